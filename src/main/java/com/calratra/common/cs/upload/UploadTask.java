/*
 * Uploads one UploadItem's local file over FTP on the thread running this Runnable, resuming from
 * the remote file's size when the server already holds a shorter copy. sendDataToServer checks the
 * item's flags, connects through the FtpUtil singleton and calls upload, which enters the target
 * directory and picks a fresh upload, a resume, or nothing. uploadFile streams 1 KB chunks and
 * polls mIsCanceled and mIsDeled each chunk, so cancelTask and delTask from another thread stop
 * it. Outcomes set item.status (2 failed, 3 canceled, 4 finished) and reach the listener, which
 * must be set before run.
 */
package com.calratra.common.cs.upload;

import android.content.Context;
import android.os.Environment;

import com.calratra.common.CalratraApplication;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.model.UploadItem;
import com.calratra.common.cs.utils.DateUtil;
import com.calratra.common.cs.utils.FtpUtil;
import com.calratra.common.util.logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadTask implements Runnable {

	private HttpPost mPost;
	private UploadItem mItem;
	private UploadTaskListener mListener;
	/**
	 * Starts at -1 and is changed only through setTransId.
	 */
	private long mTransId = -1;
	private DefaultHttpClient mHttpClient;

	public UploadTask(UploadItem item) {
		super();
		mItem = item;
		mTransId = -1;
	}

	public long getTransId() {
		return mTransId;
	}

	public void setTransId(long mTransId) {
		this.mTransId = mTransId;
	}

	public UploadItem getUploadItem() {
		return mItem;
	}

	protected void setUploadItem(UploadItem item) {
		mItem = item;
	}

	protected void cancelTask() {
		mItem.mIsCanceled = true;
	}

	protected void delTask() {
		mItem.mIsDeled = true;
	}

	public boolean isCanceled() {

		return mItem.mIsCanceled;
	}

	/**
	 * Returns without any callback when external storage is not mounted; an item already canceled,
	 * deleted or finished only repeats its listener callback and never connects.
	 */
	private void sendDataToServer() throws Exception {
		logger.i("sendDataToServer start!");

		// 判断sd卡是否存在
		String sdcardState = Environment.getExternalStorageState();

		if (!sdcardState.equals(Environment.MEDIA_MOUNTED))

		{

			return;

		}
		if (mItem.mIsCanceled) {
			this.tdCancel();
			return;
		} else if (mItem.mIsDeled) {
			this.tdDel();
			return;
		} else if (mItem.mIsOver) {
			this.tdFinish();
			return;
		}

		// 上传文件
		FtpUtil ftpUtil = FtpUtil.getInstance();
		FTPClient ftpClient = null;

		try {

			if (ftpUtil.connect(null)) {
				ftpClient = ftpUtil.getFtpClient();
				int uoloadFlag = upload(ftpClient, mItem.localPath,
						mItem.serverPath + mItem.serverFileName);
				// Flags 4 and 6 come from uploadFile; flag 2 (remote already complete) also sets
				// mIsOver but is not logged here.
				if (mItem.mIsOver) {// 4 断点上传完毕，6 无断点上传完毕
					if (6 == uoloadFlag || 4 == uoloadFlag) {
						logger.i("调用上传接口 通知服务器上传成功!");
					}
				}
			}

		} catch (Exception e) {

			logger.d("status:" + mItem.status + ", mIsFailed:"
					+ mItem.mIsFailed);
			logger.e(e.toString());
			mItem.mIsFailed = true;
			this.tdFailed();

		} finally {

			// Runs on every path, including after uploadFile already disconnected, so the
			// isConnected check avoids a second disconnect.
			if (ftpClient != null && ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (Exception ioe) {
					logger.e(ioe.toString());
				}
			}

		}

	}

	/**
	 * Returns -1 initially; 1 directory creation failed, 2 remote same size as local (finished), 3
	 * remote larger (nothing sent), 5 could not delete a failed partial, otherwise uploadFile's 4,
	 * 6, 7 or 8. For "/a/b/c.mp4" the working directory becomes a/b and the file is handled as
	 * "c.mp4".
	 */
	public int upload(FTPClient ftpClient, String uploadfile,
			String remoteFileName) throws IOException {
		ftpClient.enterLocalPassiveMode();
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		int ReturnState = -1;

		String oldremoteFileName = remoteFileName;
		if (remoteFileName.contains("/")) {
			oldremoteFileName = remoteFileName.substring(remoteFileName
					.lastIndexOf("/") + 1);

			int posReult = this.CreateDirecroty(remoteFileName, ftpClient);
			if (1 == posReult) {
				ReturnState = 1;
				return ReturnState;
			}
		}
		FTPFile[] files = ftpClient.listFiles(oldremoteFileName);
		// Exactly one listing entry means the remote file exists; its size decides between done,
		// skip and resume.
		if (files.length == 1) {
			long remoteSize = files[0].getSize();
			File f = new File(uploadfile);

			long localSize = f.length();
			if (remoteSize == localSize) {
				ReturnState = 2;
				mItem.mIsOver = true;
				this.tdFinish();
			} else if (remoteSize > localSize) {
				ReturnState = 3;
			} else {
				// 断点续传
				ReturnState = uploadFile(oldremoteFileName, f, ftpClient,
						remoteSize);
				if (ReturnState == 8) {
					// 续传失败时删除远程文件后重新上传
					if (!ftpClient.deleteFile(oldremoteFileName)) {
						ReturnState = 5;
					} else
						ReturnState = uploadFile(oldremoteFileName, f,
								ftpClient, 0);
				}
			}
		} else {
			ReturnState = uploadFile(oldremoteFileName, new File(uploadfile),
					ftpClient, 0);
		}
		return ReturnState;
	}

	/**
	 * Returns 0 after entering the directory part of remote (up to the last "/"), or 1 when a
	 * segment can be neither entered nor created. For "/a/b/c.mp4" the directory is "/a/b/"; after
	 * a direct change fails, "a" then "b" are entered or created, each relative to the current
	 * working directory.
	 */
	public int CreateDirecroty(String remote, FTPClient ftpClient)
			throws IOException {
		int ReturnState = 0;
		String remoteDirectory = remote.substring(0,
				remote.lastIndexOf("/") + 1);

		if (!remoteDirectory.equalsIgnoreCase("/")
				&& !ftpClient.changeWorkingDirectory(remoteDirectory)) {

			int start = 0;

			int end = 0;

			if (remoteDirectory.startsWith("/")) {

				start = 1;

			}

			end = remoteDirectory.indexOf("/", start);

			while (true) {

				String subDirectory = remote.substring(start, end);

				if (!ftpClient.changeWorkingDirectory(subDirectory)) {

					if (ftpClient.makeDirectory(subDirectory)) {

						ftpClient.changeWorkingDirectory(subDirectory);

					} else {

						logger.e("创建目录失败");
						return 1;

					}

				}

				start = end + 1;

				end = remoteDirectory.indexOf("/", start);

				// 检查所有目录是否创建完毕

				if (end <= start) {

					break;

				}

			}

		}
		return ReturnState;
	}

	// remoteFile 相对路径
	public int uploadFile(String remoteFile, File localFile,
			FTPClient ftpClient, long remoteSize) throws IOException {
		int ReturnState = -1;
		// Progress counts hundredths of the file: a 250,000-byte file has step 2500, so 5,000
		// bytes sent reports 2; step is at least 1 so the division below never fails.
		long step = localFile.length() / (long) 100;
		if (step == 0) {
			step = 1;
		}
		long process = 0;
		long localreadbytes = 0L;
		RandomAccessFile raf = new RandomAccessFile(localFile, "r");
		OutputStream out = ftpClient.appendFileStream(remoteFile);

		// On resume the local read starts where the remote copy ends and progress starts at the
		// matching hundredth, so bytes already on the server are not resent.
		if (remoteSize > 0) {
			ftpClient.setRestartOffset(remoteSize);
			process = remoteSize / step;
			raf.seek(remoteSize);
			localreadbytes = remoteSize;
		}
		byte[] bytes = new byte[1024];
		int c;

		// Ends at end of file (mIsOver), on a cancel or delete flag set by another thread, or on a
		// write error (mIsFailed).
		while (!mItem.mIsCanceled && !mItem.mIsDeled) {
			c = raf.read(bytes);
			if (c == -1) {
				mItem.mIsOver = true;
				break;
			}
			try {
				out.write(bytes, 0, c);
				localreadbytes += c;
				if (localreadbytes / step != process) {
					process = localreadbytes / step;
					logger.i("上传进度:" + process);
					// 汇报上传进度
					mItem.mProgress = Integer.parseInt(process + "");
					if (mListener != null) {
						mListener.taskProgress(this);
					}
				}

			} catch (Exception e) {
				logger.e(e.getMessage());
				mItem.mIsFailed = true;
				break;
			}
		}

		// 取消或者删除
		if (mItem.mIsCanceled) {
			this.tdCancel();
		} else if (mItem.mIsDeled) {
			this.tdDel();
		} else if (mItem.mIsOver) {
			this.tdFinish();
			try {
				Context context = CalratraApplication.getInstance();
				// 系统备份
				boolean isBackup = MyPreference.getInstance(context)
						.isBackup();
				// The local copy is removed after a finished upload unless the backup preference
				// is on.
				if (!isBackup) {
					localFile.delete();
					logger.d("-- localFile delete success! ----");
				}
			} catch (Exception e) {
				logger.w(e.getMessage());
			}
		} else if (mItem.mIsFailed) {
			logger.d("-- tdFailed start ----");
			this.tdFailed();
			logger.d("-- tdFailed end ----");
		} else {
			logger.d("--aaaaaaaa----");
		}

		out.flush();
		raf.close();
		out.close();
		// Reads the server's final reply for the transfer; its result decides between the success
		// and failure codes below.
		boolean result = ftpClient.completePendingCommand();
		try {
			// 续传失败时保留连接，由 upload 删除后重传
			if (result || remoteSize == 0) {
				ftpClient.disconnect();
			}
		} catch (Exception e) {
			logger.w(e.getMessage());
		}
		logger.d("-- ftpClient.completePendingCommand ----" + result);
		// 4 and 8 mean resumed success or failure, 6 and 7 fresh success or failure.
		if (remoteSize > 0) {
			ReturnState = result ? 4 : 8;
		} else {
			ReturnState = result ? 6 : 7;
		}

		return ReturnState;
	}

	@Override
	public void run() {
		// Exceptions are only logged; failure callbacks come from sendDataToServer itself.
		try {
			sendDataToServer();
		} catch (final Exception e) {
			logger.e(e);
		}
	}

	public void setUploadListener(UploadTaskListener listener) {
		mListener = listener;
	}

	/**
	 * videoTime is stamped only when a listener is set.
	 */
	private void tdFinish() {
		mItem.status = 4;

		if (mListener != null) {
			/**
			 * 上传完毕后记录当前的报时时间
			 */
			this.getUploadItem().videoTime = DateUtil.getNowTime();
			mListener.taskCompleted(this);
		}

	}

	/**
	 * Unlike the other outcomes, a delete leaves item.status unchanged.
	 */
	private void tdDel() {

		if (mListener != null) {
			mListener.taskDel(this);
		}
	}

	private void tdCancel() {
		mItem.status = 3;
		if (mListener != null) {
			mListener.taskCanceled(this);
		}
	}

	private void tdFailed() {
		mItem.status = 2;
		if (mListener != null) {
			mListener.taskFailed(this);
		}
	}

}
