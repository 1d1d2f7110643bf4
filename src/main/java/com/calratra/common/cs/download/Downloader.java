/*
 * Downloads a video's list of files one after another into the video directory, resuming each file
 * from a partial temp file and reporting progress through broadcasts and a DownloadInfoResolver
 * database. Construction either loads the saved per-file DownloadInfo rows or creates new rows and
 * saves them. startDownload then bumps runId and starts two threads: one refreshes file sizes, the
 * other (ThreadDownload) walks the infos starting at threadId. The state field is shared between
 * caller threads (pause, userPause) and the download thread, which checks it after each chunk. A
 * changed runId makes older threads stop, and a timed-out or failed item is retried by a new
 * thread up to RETRY times.
 */
package com.calratra.common.cs.download;

import android.content.Intent;
import android.util.Log;

import com.calratra.common.CalratraApplication;
import com.calratra.common.cs.database.DownloadInfoResolver;
import com.calratra.common.cs.http.HttpConstant;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader{
	
	/**
	 * 提前下载文件大小（单位字节）
	 */
	public final static int MINPREDOWNLOADSIZE = 600*1024;
	
	public final static float FILEPERCENTAGE = 0.05f;
	
	/**
	 * 状态,1：未开始，2：正在下载，3：暂停，4：完成，6：用户暂停
	 */
	public int state = DownloadInfoResolver.INIT;
	
	/**
	 * One entry per file, in the same order as httpUrl; indexes into this list are used as item
	 * ids.
	 */
	private List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
	
	private List<String> localUrl = new ArrayList<String>();
	
	private List<String> httpUrl;
	
	private int threadId = 0;
	private boolean lock = false;
	/**
	 * Each ThreadDownload copies this when it is built; startDownload increments it, so any thread
	 * holding an older value stops at its next chunk.
	 */
	private volatile int runId = 0;
	private DownloadInfoResolver resolver;
	private String videoId;
	
	public static final String DOWNLOADBEAN = "DOWNLOADBEAN";
	public static final String LOCALPLAYURL = "localplayurl";
	
	public static final String STATUS = "status";
	
	private String videoName;
	private String htmlUrl;
	private int videoType;
	private String picUrl;
	private String updateTime;
	

	
	public Downloader(String videoId,List<String> downLoadHttpUrl,String videoName,String htmlUrl,int videoType,String picUrl,String updateTime,DownloadInfoResolver resolver,List<Long> fileSize){
		this(resolver);
		this.videoId = videoId;
		logger.e("======================>"+videoId);
		this.httpUrl = downLoadHttpUrl;
		// Each local path is the video directory plus the last '/'-separated segment of the URL,
		// e.g. ".../a/b/c.mp4" gives dir + "c.mp4".
		for(String currHttpUrl:downLoadHttpUrl){
			String[] s = currHttpUrl.split("/");
			localUrl.add(DirUtils.getInstance().getVideoFilePath() + s[s.length-1]);
		}
		
		this.videoName = videoName;
		this.htmlUrl = htmlUrl;
		this.videoType = videoType;
		this.picUrl = picUrl;
		this.updateTime = updateTime;
		
		getDownloaderInforsAndInit(videoId,fileSize);
	}
	
	
	public Downloader(DownloadInfoResolver downloadInfoResolver) {
		this.resolver = downloadInfoResolver;
	}
	
	/**
	 * 获得downloader里面的信息 包括下载的完成度和停止位置
	 * @param videoId 
	 * @param fileSize 
	 */
	@SuppressWarnings("unchecked")
	private void getDownloaderInforsAndInit(String videoId, List<Long> fileSize) {
		// This branch runs when the resolver reports no saved rows for the video; it builds one
		// row per URL with zero progress and stores them.
		if (!isFirst(videoId)) {
				if(!(httpUrl == null || localUrl == null || httpUrl.size() == 0 || localUrl.size() == 0)){
					for (int i=0;i<httpUrl.size();i++) {
						DownloadInfo info = new DownloadInfo(i, 0, 0, 0,httpUrl.get(i),videoId,videoName);
						
						info.setHtmlUrl(htmlUrl);
						info.setVideoType(videoType);
						info.setPicUrl(picUrl);
						info.setUpdateTime(updateTime);
						if(fileSize != null && !fileSize.isEmpty()){
							try{
								// A shorter fileSize list throws here on get(i), so that item
								// falls back to -1 (unknown).
								info.setFileSize(fileSize.get(i));
							}catch(Exception e){
								info.setFileSize(-1);
							}
						}else{
							info.setFileSize(-1);
						}
						
						infos.add(info);
					}
					resolver.saveInfos(infos);
				}
		} else {
			// 得到数据库中保存的所有的下载信息
			infos = resolver.queryDownloadInfoByVideoId(videoId).first;
		}
	}

	/**
	 * 判断数据库中是否已有该视频的下载信息
	 * 
	 * @return
	 */
	private boolean isFirst(String videoId) {
		return resolver.isHasInfors(videoId);
	}

	public void startDownload(){
		logger.e("enter");
		 
		// Spins while a pause request (lock) is pending but the state still reads DOWNLOADING.
		while(lock && state == DownloadInfoResolver.DOWNLOADING){
			
		}
		lock = false;
		if(infos != null){
			// Because lock was just cleared, this returns whenever a download is already running,
			// so a second call does not start duplicate threads.
			if(state == DownloadInfoResolver.DOWNLOADING && ! lock){
				return;
			}
			state = DownloadInfoResolver.DOWNLOADING;
			// Incrementing before the threads are created gives them the new id and makes any
			// earlier ThreadDownload return RETURN on its next chunk.
			runId++;
			(new ThreadGetInfo()).start();
			(new ThreadDownload(threadId)).start();
		}
		logger.e("out");
	}
	
	class ThreadGetInfo extends Thread{
		/**
		 * Runs alongside ThreadDownload and refreshes each item's size by index; the database row
		 * is matched by the URL's hashCode.
		 */
		public void run() {
			if (httpUrl == null || httpUrl.size() == 0) {
				return;
			}
			for(int i = 0;i < httpUrl.size(); i++){
				try{
					long fileSize = getFileSizeForNet(httpUrl.get(i),videoId);
					infos.get(i).setFileSize(fileSize);
					resolver.updataFileSize(fileSize, httpUrl.get(i).hashCode());
				}catch(Exception e){
					logger.e(e);
				}
			}
		}
	}
	
	/**
	 * Opens a GET and reads Content-Length without reading the body; returns -1 when the header is
	 * absent or any exception occurs.
	 */
	private long getFileSizeForNet(String urlString,String videoId){
		long fileSize = -1l;
		
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			// 设置超时间为10秒
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			fileSize = conn.getContentLength();
			conn.disconnect();
			
		}catch (Exception e) {
			logger.e(e);
		}
		return fileSize;
	}
	

	/**
	 * Result codes of downloadItem for the item loop: BREAK stops the loop, CONTINUE skips to the
	 * next item, RETURN leaves run with no final report, and NOTHING_TO_DO moves on to the next
	 * item.
	 */
	private final static int NOTHING_TO_DO = 2;
	private final static int BREAK = 1;
	private final static int CONTINUE = 0;
	private final static int RETURN = 3;
	/**
	 * Retry limit: attempts with count 0 and 1 start a new thread, so an item gets at most two
	 * extra attempts.
	 */
	public final static int RETRY = 2;
	
	/**
	 * Suffix of the partial file; it is renamed to the plain local path only after the whole body
	 * has been read.
	 */
	private final static String FILE_SUFFIX = ".css";
	
	class ThreadDownload extends Thread{
		
		private int firstId = 0;
		
		/**
		 * Captured from runId when the thread object is built, not when it starts.
		 */
		private final int run = runId;
		
		private int count = 0;
		
		public ThreadDownload(int firstId,int count){
			this.firstId = firstId;
			this.count = count;
		}
		
		public ThreadDownload(int firstId){
			this(firstId,0);
		}
		
		private boolean error = false;
		private boolean popError = false;
		@Override
		public void run() {
			
			setPriority(Thread.MAX_PRIORITY-2);
			
			error = false;
			// Clears the video's error flags in the database before every attempt, including
			// retries.
			resolver.updataResetErrorStates(videoId);
			
			if(infos == null || infos.size() == 0){
				return;
			}
			
			File f = new File(DirUtils.getInstance().getVideoFilePath());
			if(! f.exists()){
				f.mkdirs();
			}
			
			if(firstId < infos.size()){
				this.setName((videoId +" "+ videoName));
				// From the start index round to the item before threadId, where the download
				// began (setFirstUrl may move it): items before a chosen start are downloaded
				// too, and a retry does not walk the items already done again.
				int items = (threadId - firstId + infos.size() - 1) % infos.size() + 1;
				// Example with 4 infos and threadId 2: firstId 2 gives 4 items (2,3,0,1); a retry
				// with firstId 3 gives (2-3+3)%4+1 = 3 items (3,0,1).
				for(int n = 0; n < items; n++){
					int i = (firstId + n) % infos.size();
					DownloadInfo tempInfo = infos.get(i);
					
					int res = downloadItem(tempInfo,count,i);
					logger.e(res);
					if(res == BREAK){
						break;
					}else if(res == CONTINUE){
						continue;
					}else if(res == RETURN){
						return;
					}
					
				}
				
				// error stays false only if every visited item ended with CONTINUE or
				// NOTHING_TO_DO; status 4 is then sent once, using the first info.
				if(error != true){
					sendBoradcast(infos.get(0),4);
					
					state = DownloadInfoResolver.FINISH;
					logger.e("======================>"+videoId);
					DownloadUtil.getInstance().completeByVideoId(videoId);
				}else{
					// popError is false when a retry thread was started, so this thread ends
					// quietly and leaves the report to the retry.
					if(popError){
						resolver.updataErrorStates(videoId);
						DownloadUtil.getInstance().handleOtherError(videoId);
					}								
				}
			}else{
				// A firstId past the end of the list means nothing can be downloaded, so the
				// downloader is paused.
				pause();
				return;
			}
		}
		
		private int downloadItem(DownloadInfo tempInfo,int currCount,int threadId){
			
			HttpURLConnection conn = null;
			RandomAccessFile randOut = null;
			InputStream inStream = null;
			File tempFile = null;
			long readed = 0;
			try {
				
				//先检测本地地址是否存在
				if(StringUtil.isNull(tempInfo.getLocalUrl())){
					tempInfo.setLocalUrl(DownloadUtil.getLocalUrl(tempInfo.getUrl()));
					resolver.updateLocalUrlByUrl(tempInfo.getUrl().hashCode(),tempInfo.getLocalUrl());
				}
				
				long locFileSize = -1l;
					// A fresh size from the server wins; when it is not positive, the size stored
					// in the info is used.
					locFileSize = getFileSizeForNet(tempInfo.getUrl(),videoId);
				
				if(locFileSize > 0){
					resolver.updataFileSize(locFileSize,tempInfo.getUrlHashCode());
					tempInfo.setFileSize(locFileSize);
				}else{
					locFileSize = tempInfo.getFileSize();
				}
				
				// Without a known size or mounted storage the item goes to the generic catch,
				// which pauses and reports error -100.
				if(locFileSize > 0 && DirUtils.getInstance().getMounted()){
					File localFile = new File(tempInfo.getLocalUrl());
					if(localFile.exists()){
						//检查本地文件大小即可
						if(localFile.length() >= locFileSize){
							
							sendBoradcast(tempInfo,-1);
							
							resolver.updataStates(tempInfo.getUrlHashCode(), DownloadInfoResolver.FINISH);
							
							resolver.updataInfos(tempInfo.getFileSize(),tempInfo.getUrlHashCode());
								
							return CONTINUE;
						}
						//删除文件
						else{							
							localFile.delete();
						}
					}
					
					tempFile = new File(tempInfo.getLocalUrl() + FILE_SUFFIX);
					if(! tempFile.exists()){
						tempFile.createNewFile();			
					}		
					resolver.updataStates(tempInfo.getUrlHashCode(), DownloadInfoResolver.DOWNLOADING);
					
					
					sendBoradcast(tempInfo,2);
					
				}else {
					throw new Exception();
				}

				
				// Mode "rwd" writes file content to storage synchronously; the temp file's current
				// length is the resume point.
				randOut = new RandomAccessFile(tempFile.getAbsolutePath(), "rwd");
				readed = randOut.length();
				randOut.seek(readed);
				
				resolver.updataInfos(readed,tempInfo.getUrlHashCode());
				URL url = new URL(tempInfo.getUrl());
				conn = (HttpURLConnection) url.openConnection();
										
				conn.setConnectTimeout(30 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.setRequestMethod("GET");
				// Asks the server to resume from the bytes already held, e.g. a 1000-byte temp
				// file gives "bytes=1000-".
				conn.setRequestProperty("Range", "bytes=" + readed + "-");
				
				inStream = conn.getInputStream();
				
				int j = 0;
				byte[] buffer = null;
				if(HttpConstant.getNET_TYPE() == "2"){
					buffer = new byte[1024];
				}else if(HttpConstant.getNET_TYPE() == "3"){
					buffer = new byte[2048];
				}else{                                
					buffer = new byte[4096];
				}
			
				
				
				long fileSize = tempInfo.getFileSize();
				while ((j = inStream.read(buffer)) != -1) {
					if (run != runId) {
						return RETURN;
					}
						
					randOut.write(buffer, 0, j);
					
					readed += j;
					currCount = 0;
					logger.d("compeleteSize:"+readed+"------- fileSize:"+fileSize);
					tempInfo.setCompeleteSize(readed);
					
					// Saves progress when the truncated percentage is a multiple of 5, e.g. 5000
					// of 100000 bytes is 5%; every chunk that lands between 5.0% and 5.99% also
					// saves.
					if(((int)(((float)readed/fileSize)*100)) % 5 == 0){
						resolver.updataInfos(readed,tempInfo.getUrlHashCode());	
					}
					
					// A pause is only seen between chunks; the partial temp file stays for the
					// next resume.
					if (state == DownloadInfoResolver.PAUSE) {
						resolver.updataStates(tempInfo.getUrlHashCode(), DownloadInfoResolver.PAUSE);
						
						sendBoradcast(tempInfo,3);
						
						lock = false;
						return RETURN;
					}else if(state == DownloadInfoResolver.USER_PAUSE){
						resolver.updataStates(tempInfo.getUrlHashCode(), DownloadInfoResolver.USER_PAUSE);

						sendBoradcast(tempInfo,3);
						
						lock = false;
						return RETURN;
					}
					
					
				}
				resolver.updataInfos(readed,tempInfo.getUrlHashCode());

				
				resolver.updataStates(tempInfo.getUrlHashCode(), DownloadInfoResolver.FINISH);

				// Runs only after the stream reaches end of data; a return inside the loop leaves
				// the data in the temp file.
				renameFile(tempFile.getAbsolutePath(), tempInfo.getLocalUrl());
				
			} catch (SocketTimeoutException s){  //链接超时就重试
				
				logger.e(s);
				logger.e(currCount);
				logger.e(Boolean.valueOf(popError));
				
				Log.e("com.calratra.edu.haitian2",String.valueOf(s.getMessage()));
					
					
				error = true;
				
				// 如果超时自动重新连接 最多重连2次，每次连接间隔为2秒
				retryDownload(threadId, tempInfo, currCount);
				
				
			} catch(SocketException e){
				logger.e(e);
				logger.e(currCount);
				logger.e(Boolean.valueOf(popError));
				Log.e("com.calratra.edu.haitian2",String.valueOf(e.getMessage()));
				
				String errorMsg = e.getMessage();
				// Only socket errors whose message mentions "timeout" are retried; any other
				// socket error pauses and reports -100.
				if(null != errorMsg && errorMsg.contains("timeout")){  //超时去连接
									
					error = true;
					
					// 如果超时自动重新连接 最多重连2次，每次连接间隔为2秒
					retryDownload(threadId, tempInfo, currCount);
					
				}else{  //未知的异常
					error = true;
					
					handleError(tempInfo,readed);
					
					popError = true;				
				}						
					
			} catch(IOException e){//IO异常就重试
				
				Log.e("com.calratra.edu.haitian2",String.valueOf(e.getMessage()));
					
				logger.e(e);
				logger.e(currCount);
				logger.e(Boolean.valueOf(popError));
					
					
				error = true;
				
				// 自动重新连接 最多重连2次，每次连接间隔为2秒
				retryDownload(threadId, tempInfo, currCount);
				
			}catch (Exception e) {
				
				Log.e("com.calratra.edu.haitian2",String.valueOf(e.getMessage()));
				logger.e(e);
				logger.e(currCount);
				error = true;
				
				handleError(tempInfo,readed);
				
				popError = true;

			}finally {

				try {
					if (inStream != null) {
						inStream.close();
					}
					if (randOut != null) {
						randOut.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (Exception e) {
					// A failure while closing also pauses and marks the item as failed.
					pause();
					logger.e(e);
					error = true;
				}
			}

			// Any caught failure, retried or not, ends this thread's item loop.
			if(error){
				logger.e("break");
				return BREAK;
			}
			return NOTHING_TO_DO;
		}
		
		/**
		 * threadId here is the item index, so the retry thread starts at the failed item with the
		 * count raised by one.
		 */
		private void retryDownload(int threadId,DownloadInfo tempInfo,int currCount){
			if (run != runId) {
				return;
			}
			if (currCount < RETRY) {
				try {
					sleep(2000);
					logger.e("sleep 2000 retry time ---=---"+currCount);
				} catch (InterruptedException e1) {
				}
				// Checked again after the 2-second sleep because startDownload may have started a
				// newer run meanwhile.
				if (run != runId) {
					return;
				}
				// 重新下载
				ThreadDownload retry = new ThreadDownload(threadId,currCount+1);
				retry.start();
				
				popError = false; //重试
			} else {
				// 超过重试次数就把下载弹出 线程结束
				handleError(tempInfo,0);
				popError = true;
			}
		}
	}
	
	/**
	 * Sends status -100 and pauses; readed is not used.
	 */
	private void handleError(DownloadInfo tempInfo,long readed){
		
		sendBoradcast(tempInfo,-100);

		pause();
	}
	
	public void pause(){
		logger.e("PAUSE========================================PAUSE");
		lock = true;
		state = DownloadInfoResolver.PAUSE;
	}
	
	public void userPause(){
		lock = true;
		state = DownloadInfoResolver.USER_PAUSE;
	}

	public void reset() {
		state = DownloadInfoResolver.INIT;
	}

	public List<DownloadInfo> getInfos() {
		return infos;
	}
	
	public boolean isDownloading(){
		return state == DownloadInfoResolver.DOWNLOADING;
	}

	public int getState() {
		return state;
	}

	public void setInfos(List<DownloadInfo> infos) {
		this.infos = infos;
	}

	/**
	 * Sets the starting item to the first info whose URL matches; with no match threadId keeps its
	 * value.
	 */
	public void setFirstUrl(String url){
		for(int i = 0; i < infos.size(); i++){
			if(infos.get(i).getUrl().equals(url)){
				threadId = i;
				break;
			}
		}
	}
	
	/**
	 * An existing target is deleted first so the temp file can take its name.
	 */
	private void renameFile(String sourceFile, String targetFile){
		try{				
			File desFile = new File(targetFile);
			if(desFile.exists()){
				desFile.delete();
			}
			File oldFile = new File(sourceFile);
			oldFile.renameTo(desFile);
		}catch(Exception e){
			logger.e(e);
		}
	}
	
	/**
	 * 发送message
	 * @param info
	 */
	private void sendBoradcast(DownloadInfo info,int status){
		logger.e("--------send--------mesg--------");
		Intent intent = new Intent("com.calratra.common.action.com.calratra.edu.haitian2.download.status");
		intent.putExtra(DOWNLOADBEAN, info);  
		intent.putExtra(STATUS, status);  
		intent.putExtra(LOCALPLAYURL, info.getLocalUrl());  

		CalratraApplication.getInstance().sendBroadcast(intent);
	}
	
	public void setThreadId(int id){
		this.threadId = id;
	}
	
	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
