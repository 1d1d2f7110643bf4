/*
 * Uploads one local file to an FTP server with Apache Commons Net, resuming when the server
 * already holds a shorter copy, and reports status to an optional Android Handler. submitTask
 * loads the account, calls connect, then upload, which enters the target directory through
 * CreateDirecroty and hands the transfer to uploadFile. Status goes out as Handler messages: 1
 * started, 2 progress, 3 canceled, 4 failed, 5 completed. Failed attempts are resubmitted through
 * taskFailed until the retry limit.
 */
package com.calratra.common.cs.utils;

import android.os.Handler;
import android.os.Message;

import com.calratra.common.CalratraApplication;
import com.calratra.common.Util;
import com.calratra.common.cs.model.FtpInfo;
import com.calratra.common.util.logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtil {

	private FTPClient ftpClient = null;
	/**
	 * Polled between 1024-byte chunks in uploadFile; setting it stops the copy and sends message
	 * 3.
	 */
	public boolean mIsCanceled = false;
	public boolean mIsDeled = false;
	/**
	 * Set only when the local file was read to its end; submitTask needs it to report a fresh or
	 * resumed upload as completed.
	 */
	public boolean mIsOver = false;
	public boolean mIsFailed = false;
	private int mProgress;
	/**
	 * Retries already made by taskFailed; at retries (2) the failure message is sent instead, so a
	 * task runs at most three times.
	 */
	private int failTimes = 0;
	private final static int retries = 2;
	/**
	 * Sent unchanged as arg2 of every Handler message.
	 */
	public int newPosition = -1;
	private String localPath;
	private String serverPath;
	
	private FtpInfo ftpInfo = null;

	private Handler UPHandler = null;

	public FtpUtil() {
		this.ftpClient = new FTPClient();
		// The true flag hides the login password while protocol commands are echoed to standard
		// output.
		ftpClient.addProtocolCommandListener(new PrintCommandListener(
				new PrintWriter(System.out), true));
	}

	public static FtpUtil getInstance() {
		return new FtpUtil();
	}

	/**
	 * 连接到FTP服务器
	 * 
	 * @param ftpinfo
	 *            服务器地址、端口、用户名和密码
	 * @return 是否连接成功
	 * @throws IOException
	 */
	public boolean connect(FtpInfo ftpinfo) throws IOException {
		// 设置默认超时为30秒，可以更改
		ftpClient.setDefaultTimeout(30*1000);
		// A non-positive reply or a rejected login disconnects and returns false; connection
		// errors themselves still throw.
		ftpClient.connect(ftpinfo.getFtpServer(), ftpinfo.getFtpPort());
		if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
			if (ftpClient.login(ftpinfo.getFtpUserName(), ftpinfo.getFtpPassword())) {
				return true;
			}
		}
		disconnect();
		return false;
	}

	/**
	 * 上传文件
	 * 
	 * @param localFile
	 *            本地完整文件名
	 * @param serverFile
	 *            服务器文件名
	 * @return 上传结果
	 * @throws IOException
	 */
	public int upload(String localFile, String serverFile) throws IOException {

		// Result codes: 1 directory not created, 2 server file already full size, 3 server file
		// larger, 4 resume ok, 5 delete before re-upload failed, 6 full upload ok, 7 full upload
		// failed, 8 resume failed.
		ftpClient.enterLocalPassiveMode();
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		String name = serverFile;
		if (serverFile.contains("/")) {
			name = serverFile.substring(serverFile.lastIndexOf("/")+1);
			int flag = CreateDirecroty(serverFile, ftpClient);
			if(flag == 1){
				return 1;
			}
		}
		// ftp服务器上是否存在这个文件，重传只能对已经存在的文件才能有效
		FTPFile[] ftpFiles = ftpClient.listFiles(name);
		// Only a single matching entry counts as an existing file; any other listing leads to a
		// full upload from offset 0.
		if (ftpFiles.length == 1) {// 如果存在这个文件
			long ftpSize = ftpFiles[0].getSize();
			File file = new File(localFile);
			long localFileSize = file.length();
			if (ftpSize == localFileSize) {
				// 文件已经上传成功了
				return 2;
			} else if (ftpSize > localFileSize) {
				// 错误，本地文件小于服务器文件
				return 3;
			} else {
				// 断点上传：服务器上的文件小于本地文件，从已上传的位置继续上传；
				// 续传失败则删除服务器文件后重新上传。
				int result = uploadFile(name, file, ftpClient,
						ftpSize);
				// A failed resume leaves the connection open, so the partial server file can be
				// deleted here and the whole file sent again.
				if (result == 8) {
					boolean del = ftpClient.deleteFile(name);
					if (del == false) {
						disconnect();
						return 5;
					}else{
						int retrcode = uploadFile(name, file, ftpClient,
								0);
						return retrcode;
					}
				}else{
					return result;
				}
			}
		} else {// 如果不存在这个文件
			return uploadFile(name, new File(localFile), ftpClient,0);
		}
	}

	/**
	 * Returns 0 once the working directory is the directory part of remote, creating missing
	 * levels, or 1 on a failed create. For "/a/b/f.txt" the loop visits "a" (start 1, end 2), then
	 * "b" (start 3, end 4), and stops when indexOf returns -1.
	 */
	public int CreateDirecroty(String remote, FTPClient ftpClient) throws IOException {
		
		String path = remote.substring(0, remote.lastIndexOf("/")+1);
		// A bare "/" means the file goes to the root, so nothing is changed; otherwise one direct
		// change of directory is tried first.
		if(!path.equalsIgnoreCase("/")){
			if(ftpClient.changeWorkingDirectory(path)){
				return 0;
			}
		}else{
			return 0;
		}
		int start = 0;
		int end = 0;
		if(path.startsWith("/")) {
			start = 1;
		}
			end = path.indexOf("/", start);
		do {
			String subDirectory = remote.substring(start, end);
			if(!ftpClient.changeWorkingDirectory(subDirectory)) {
				if(ftpClient.makeDirectory(subDirectory)) {
					ftpClient.changeWorkingDirectory(subDirectory);
				} else {
					logger.e("创建目录失败");
					return 1;
				}
			}
			start = end + 1;
			end = path.indexOf("/", start);

		}while(end > start);
		return 0;
	}

	/**
	 * 上传文件
	 * 
	 * @param serverFile
	 *            服务器文件名
	 * @param localFile
	 *            本地文件
	 * @param remoteSize
	 *            远程文件大小
	 * @return 上传结果
	 * @throws IOException
	 */
	public int uploadFile(String serverFile, File localFile, FTPClient ftpClient, long remoteSize)
		throws IOException {
		
		int localper = 0;
		// Bytes per percent, at least 1 to avoid division by zero. For a 250,000-byte file tp is
		// 2,500, and resuming at 100,000 bytes starts at 40 percent.
		long tp = Math.max(localFile.length() / 100, 1L);
		long localreadbytes = 0L;// 本地已读字节的大小
		RandomAccessFile raf = new RandomAccessFile(localFile, "r");
		// The stream appends to the server file; the seek below skips the bytes already there.
		OutputStream out = ftpClient.appendFileStream(serverFile);

		if (remoteSize > 0L) {
			ftpClient.setRestartOffset(remoteSize);
			localper = (int) (remoteSize / tp);
			localreadbytes = remoteSize;
			raf.seek(remoteSize);
		}

		byte[] bytes = new byte[1024];
		int c;
		while (!(mIsCanceled || mIsDeled)) {
			c = raf.read(bytes);
			if (c == -1) {
				mIsOver = true;
				break;
			}
			
			try {
				out.write(bytes, 0, c);
				localreadbytes += c;
				// Progress is sent only when the whole percent changes, not on every chunk.
				if ((localreadbytes / tp) != localper) {
					localper = (int) (localreadbytes / tp);
					logger.i("上传进度:" + localper);
					mProgress = Integer.parseInt(String.valueOf(localper));
					if(UPHandler != null){
						taskProgress();
					}
				}
			} catch (Exception e) {
				// A write error ends the copy; the return code still comes from
				// completePendingCommand below.
				logger.e(e.getMessage());
				mIsFailed = true;
				break;
			}
		}
		
		if(mIsCanceled){
			taskCanceled();
		}else if(mIsDeled){
			taskCanceled();
		}else if(mIsOver){
			// 完成由调用方根据返回值通知
		}else if(mIsFailed){
			logger.d("-- tdFailed start ----");
			// 失败由调用方根据返回值处理
			logger.d("-- tdFailed end ----");
		}else{
			logger.d("--aaaaaaaa----");
		}
		out.flush();
		raf.close();
		out.close();
		// Must follow closing the stream: it reads the server's final reply for the transfer.
		boolean result = ftpClient.completePendingCommand();
		try {
			// 续传失败时保留连接，由调用方删除后重传
			if (result || remoteSize == 0L) {
				ftpClient.disconnect();
			}
		} catch (Exception e) {
			logger.w(e.getMessage());
		}
		
		logger.d("-- ftpClient.completePendingCommand ----"+result);
		if (remoteSize > 0L) {
			return result ? 4 : 8;//续传
		} else {
			return result ? 6 : 7;
		}
	}

	/**
	 * 断开与远程服务器的连接
	 * 
	 * @throws IOException
	 */
	public void disconnect() throws IOException {
		if (ftpClient.isConnected()) {
			ftpClient.disconnect();
		}
	}

	public FTPClient getFtpClient() {
		return this.ftpClient;
	}

	
	/**
	 * Returns true whenever connect succeeded, even if the upload then failed or was canceled;
	 * outcomes reach the caller as Handler messages.
	 */
	public boolean submitTask(String localPath, String serverPath) {
		taskStarted();

		logger.i("localPath:"+localPath+", serverPath:"+serverPath);
		if (StringUtil.isNull(localPath) || StringUtil.isNull(serverPath)) {
			// Putting failTimes at the limit makes taskFailed send message 4 at once, with no
			// retry.
			failTimes = retries;
			taskFailed();
			return false;
		}
		
		try{
			if(ftpInfo == null){
				// Up to three attempts to load the account; if all fail, false is returned with no
				// failure message.
				for(int i=0;i<3;i++){
					if(ftpInfo == null){
						ftpInfo = Util.initFtpAccount(CalratraApplication.getInstance());
					}else{
						break;
					}
				}
			}
			
			if(ftpInfo == null){
				return false;
			}

			this.localPath = localPath;
			this.serverPath = serverPath;
			if(connect(ftpInfo)){
				int result = upload(localPath, serverPath);
				// Codes 2 and 3 mean no transfer was needed or possible, and are reported as
				// completed too.
				if(mIsOver && (6 == result || 4 == result)){
					taskCompleted();
				}else if(2 == result || 3 == result){
					taskCompleted();
				}else if(mIsCanceled || mIsDeled){
					// 已发送取消消息，不再重试
				}else{
					taskFailed();
				}
			}else{
				taskFailed();
				return false;
			}
			return true;
			
		}catch(Exception e){
			failTimes = retries;
			taskFailed();
			logger.w(e.getMessage());
		}
		return false;
	}

	public void setHandler(Handler handler) {
		this.UPHandler = handler;
	}
	
	public void sendMessage(int which) {
		if(this.UPHandler != null) {
			Message msg = new Message();
			msg.what = which;
			msg.arg1 = this.mProgress;
			msg.arg2 = this.newPosition;
			this.UPHandler.sendMessage(msg);
		}
	}

	public void cancelTask() {
		this.mIsCanceled = true;
	}

	public void delTask() {
		this.mIsDeled = true;
	}

	public boolean isCanceled() {
		return this.mIsCanceled;
	}

	public synchronized void taskStarted() {
		logger.v("taskStarted() ---> Enter");
		sendMessage(1);
		logger.v("taskStarted() ---> Exit");
	}

	public synchronized void taskProgress() {
		logger.v("taskProgress() ---> Enter");
		sendMessage(2);
		logger.v("taskProgress() ---> Exit");
	}

	public synchronized void taskCanceled() {
		logger.v("taskCanceled() ---> Enter");
		sendMessage(3);
		logger.v("taskCanceled() ---> Exit");
	}

	public synchronized void taskCompleted() {
		logger.v("taskCompleted() ---> Enter");
		mProgress = 100;
		sendMessage(5);
		logger.v("taskCompleted() ---> Exit");
	}

	public synchronized void taskFailed() {
		logger.v("taskFailed() ---> Enter");
		logger.d("taskFailed() ---> failTimes:"+failTimes);
		// Below the limit the task is resubmitted recursively, which sends message 1 again.
		if (failTimes >= retries) {
			sendMessage(4);
		} else {
			failTimes++;
			submitTask(localPath, serverPath);
		}
		logger.v("taskFailed() ---> Exit");
	}
}
