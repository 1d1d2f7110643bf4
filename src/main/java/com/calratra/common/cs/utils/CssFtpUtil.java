/*
 * Uploads one local file to an FTP server path with Apache Commons Net, resuming from the remote
 * size when a shorter copy is already there. submitTask drives each run: it loads account details
 * once into a static field, connects and logs in, and calls upload. upload sets passive binary
 * mode, creates missing remote directories and compares remote and local sizes before handing off
 * to uploadFile. uploadFile streams the file in 1024-byte chunks, broadcasts percent progress, and
 * stops early when cancelTask or delTask has set its flag. Unexpected results go through
 * taskFailed, which retries by calling submitTask again up to the retry limit, while an exception
 * ends the attempts at once.
 */
package com.calratra.common.cs.utils;

import android.content.Context;
import android.content.Intent;

import com.calratra.common.Util;
import com.calratra.common.cs.model.FtpInfo;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssUploadProgressView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class CssFtpUtil {
    
    private String localPath;// 本地文件路径
    
    private String serverPath; // ftp服务器上传路径
    
    /**
     * Extra attempts after the first: with 2, a file is tried at most three times.
     */
    private int retries = 2;
    
    private FTPClient ftpClient = null;
    
    /**
     * mIsCanceled and mIsDeled are checked before each chunk in uploadFile, so setting them from
     * another thread stops the transfer at the next chunk.
     */
    private boolean mIsCanceled = false;
    
    private boolean mIsDeled = false;
    
    /**
     * Set only when the whole local file has been read; submitTask requires it before a 6 or 4
     * counts as success.
     */
    private boolean mIsOver = false;
    
    private boolean mIsFailed = false;
    
    /**
     * Counts retries made by taskFailed; it is not reset between submitTask calls on one instance.
     */
    private int failTimes = 0;
    
    private Context cxt = null;
    
    /**
     * When true, progress broadcasts carry the list-view id and position, and the list entry's key
     * is removed from CssUploadProgressView when the upload finishes.
     */
    private boolean flag = false;
    
    private int listViewId;
    
    private String adapterViewPosition;
    
    /**
     * Static, so the account fetched by one instance is reused by every later instance in the
     * process.
     */
    private static FtpInfo ftpInfo = null;
    
    private int mProgress;
    
    public CssFtpUtil(Context cxt, String localPath, String serverPath, boolean flag) {
        this.cxt = cxt;
        this.flag = flag;
        this.localPath = localPath;
        this.serverPath = serverPath;
        this.ftpClient = new FTPClient();
        // 输出FTP命令用于调试（不输出登录信息）
        this.ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out), true));
    }
    
    public void initListViewInfo(int listViewId, String adapterViewPosition) {
        // Needed only when flag is true, and it must be called before submitTask, or broadcasts
        // carry 0 and null.
        this.listViewId = listViewId;
        this.adapterViewPosition = adapterViewPosition;
    }
    
    /**
     * 
     * 连接ftp服务器
     * 
     * @param ftpInfo
     * @return boolean
     */
    private boolean connect(FtpInfo ftpInfo) throws IOException {
        String server = ftpInfo.getFtpServer();
        int port = ftpInfo.getFtpPort();
        String userName = ftpInfo.getFtpUserName();
        String password = ftpInfo.getFtpPassword();
        // The default timeout must be set before connect to apply to the new socket.
        this.ftpClient.setDefaultTimeout(30 * 1000);
        this.ftpClient.connect(server, port);
        boolean connect = false;
        // Both a positive greeting reply and a successful login are required; otherwise the
        // connection is closed and false is returned, and submitTask does not retry that case.
        if (FTPReply.isPositiveCompletion(this.ftpClient.getReplyCode())
                && this.ftpClient.login(userName, password)) {
            connect = true;
        }
        else {
            disconnect();
        }
        
        return connect;
    }
    
    /**
     * 
     * 上传文件
     * 
     * @param localPath
     * @param serverPath
     * @return 上传结果
     */
    private int upload(String localPath, String serverPath) throws IOException {
        // Passive mode and binary type are set on each upload, before any listing or transfer.
        this.ftpClient.enterLocalPassiveMode();
        this.ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE); // 设置上传文件的类型为二进制类型
        String remote = serverPath;
        if (serverPath.contains("/")) {
            // Example: "/docs/2/a.pdf" gives remote "a.pdf"; CreateDirecroty leaves the working
            // directory at "/docs/2/", so the bare name is used from then on.
            remote = serverPath.substring(serverPath.lastIndexOf("/") + 1);
            int resu = CreateDirecroty(serverPath, this.ftpClient);
            if (resu == 1) {
                return 1;
            }
        }
        
        int result = 0;
        // result: 1-目录创建失败 2-文件已存在 3-文件大小与服务器大于，无法续传出，4断点上传成功，5删除原文件失败,6-表示文件上传是正常的,7-表示文件上传失败了,8-续传出现异常
        FTPFile[] files = this.ftpClient.listFiles(remote); // 查找服务器端文件大小
        // Exactly one listing entry means the file is there, and its size decides: equal gives 2,
        // larger gives 3, and smaller resumes from the remote size.
        if (files.length == 1) {
            long remoteSize = files[0].getSize(); // 得到服务器文件大小
            File f = new File(localPath); // 得到本地文件
            long localSize = f.length(); // 得到本地文件大小
            if (remoteSize == localSize) {
                result = 2;
            }
            else if (remoteSize > localSize) {
                result = 3;
            }
            else {// 续传开始
                // Example: remote 400 bytes, local 1000; uploadFile appends bytes 400 to 999, and
                // if that returns 8 the partial remote file is deleted and the whole file is sent
                // from offset 0.
                result = uploadFile(remote, f, this.ftpClient, remoteSize);
                if (result == 8) {
                    if (!this.ftpClient.deleteFile(remote)) {
                        result = 5;
                        disconnect();
                    }
                    else {
                        result = uploadFile(remote, f, this.ftpClient, 0);
                    }
                }
                
            }
        }
        else {
            // With no single match, the whole file is sent.
            result = uploadFile(remote, new File(localPath), this.ftpClient, 0);
        }
        return result;
    }
    
    /**
     * 
     * 创建文件夹
     * 
     * @param remote
     * @param ftpClient
     * @return 0-创建成功 1-创建失败
     */
    private int CreateDirecroty(String remote, FTPClient ftpClient) throws IOException {
        int status = 0;
        // Keeps everything up to and including the last slash.
        String directory = remote.substring(0, remote.lastIndexOf("/") + 1);
        // Tries the whole directory first, and walks and creates each level only when that change
        // fails.
        if (!directory.equalsIgnoreCase("/") && !ftpClient.changeWorkingDirectory(directory)) {
            int start = 0;
            int end = 0;
            if (directory.startsWith("/")) {
                start = 1;
            }
            // Trace for "/a/b/": start 1 and end 2 give "a", then start 3 and end 4 give "b", then
            // end is -1, which is <= start, so the loop stops; each level is entered after it is
            // found or created, so the next name is relative to it.
            end = directory.indexOf("/", start);
            while (true) {
                String subDirectory = remote.substring(start, end);
                if (!ftpClient.changeWorkingDirectory(subDirectory)) {
                    if (ftpClient.makeDirectory(subDirectory)) {
                        ftpClient.changeWorkingDirectory(subDirectory);
                    }
                    else {
                        logger.e("创建目录失败");
                        // Any level that cannot be created ends the walk with 1, and upload
                        // returns 1 at once.
                        return 1;
                    }
                }
                start = end + 1;
                end = directory.indexOf("/", start);
                // 检查所有目录是否创建完毕
                if (end <= start) {
                    break;
                }
            }
        }
        return status;
    }
    
    /**
     * 
     * 上传文件
     * 
     * @param remoteFile
     * @param localFile
     * @param ftpClient
     * @param remoteSize
     * @return 4-断点上传成功, 6-表示文件上传是正常的, 7-表示文件上传失败了, 8-续传出现异常
     * @throws IOException
     */
    private int uploadFile(String remoteFile, File localFile, FTPClient ftpClient, long remoteSize) throws IOException {
        // 每1%的字节数, 小于100字节的文件按1计算
        long step = Math.max(localFile.length() / 100, 1L);
        // step is the byte count per percent: a 25,000-byte file has step 250, and resuming at
        // 10,000 bytes starts process at 40.
        long process = 0;
        long localreadbytes = 0L;
        RandomAccessFile raf = new RandomAccessFile(localFile, "r");
        // appendFileStream writes to the end of the remote file, which is what lets a resume
        // continue after the remote size; full sends happen only when no single remote file was
        // listed or after it was deleted.
        OutputStream out = ftpClient.appendFileStream(remoteFile);
        if (remoteSize > 0) {
            ftpClient.setRestartOffset(remoteSize);
            process = remoteSize / step;
            raf.seek(remoteSize);
            localreadbytes = remoteSize;
        }
        byte[] bytes = new byte[1024];
        int c;
        // The flags are checked before every 1024-byte read, so a cancel or delete takes effect at
        // the next chunk boundary.
        while (!mIsCanceled && !mIsDeled) {
            c = raf.read(bytes);
            if (c == -1) {
                mIsOver = true;
                break;
            }
            try {
                
                out.write(bytes, 0, c);
                localreadbytes += c;
                // A broadcast goes out only when the percent value changes, not on every chunk.
                if (localreadbytes / step != process) {
                    process = localreadbytes / step;
                    logger.i("上传进度:" + process);
                    mProgress = Integer.parseInt(String.valueOf(process));
                    taskProgress(mProgress);
                }
            } catch (Exception e) {
                logger.e(e.getMessage());
                // A write error ends the loop with mIsFailed set and mIsOver still false.
                mIsFailed = true;
                break;
            }
        }
        if (mIsCanceled) {
            cancelTask();
        }
        else if (mIsDeled) {
            delTask();
        }
        else if (!mIsOver) {
            if (mIsFailed) {
                logger.d("-- tdFailed start ----");
                // The retry is started by submitTask once this upload has returned.
                logger.d("-- tdFailed end ----");
            }
            else {
                logger.d("--aaaaaaaa----");
            }
        }
        // The stream is closed before completePendingCommand, which reads the server's reply for
        // the finished transfer.
        out.flush();
        raf.close();
        out.close();
        boolean result = ftpClient.completePendingCommand();
        
        try {
            // A failed resume keeps the connection so upload() can delete the partial file and
            // send the whole file again.
            if (remoteSize == 0 || result) {
                ftpClient.disconnect();
            }
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        logger.d("-- ftpClient.completePendingCommand ----" + result);
        
        // Resumes return 4 or 8 and full uploads 6 or 7, so upload can tell a failed resume apart
        // and resend the whole file.
        if (remoteSize > 0) {
            return result ? 4 : 8;
        }
        else {
            return result ? 6 : 7;
        }
    }
    
    public void disconnect() throws IOException {
        // Does nothing when the client is not connected.
        if (this.ftpClient.isConnected()) {
            this.ftpClient.disconnect();
        }
    }
    
    public FTPClient getFtpClient() {
        return this.ftpClient;
    }
    
    /**
     * 
     * 提交上传任务及开始上传
     * 
     * @return 是否上传成功
     */
    public boolean submitTask() {
        logger.i("localPath:" + localPath + ", serverPath:" + serverPath);
        boolean isSucess = false;
        // With an empty local or server path nothing is uploaded, but progress 101 is still
        // broadcast below.
        if (!StringUtil.isNull(localPath) && !StringUtil.isNull(serverPath)) {
            // 获取FTP账号信息
            if (ftpInfo == null) {
                // The account lookup runs up to three times, and only when no account is cached
                // yet.
                for (int i = 0; i < 3; i++) {
                    ftpInfo = Util.initFtpAccount(cxt);
                    if (ftpInfo != null) {
                        break;
                    }
                }
            }
            if (ftpInfo == null) {
                return false;
            }
            // 连接FTP服务器
            try {
                boolean connected = connect(ftpInfo);
                if (connected) {
                    int status = upload(localPath, serverPath);
                    // A 6 or 4 counts only when the whole file was read; 2 and 3 count because the
                    // server already holds a copy at least as large; every other outcome goes to
                    // taskFailed.
                    if (mIsOver && (6 == status || 4 == status)) {
                        isSucess = true; // 上传成功
                    }
                    else if (2 == status || 3 == status) {// 服务器上已存在
                        isSucess = true;
                    }
                    else {
                        // 不知道原因
                        isSucess = taskFailed();
                    }
                }
                else {
                    logger.e("----ftp---connect---is---null");
                }
            } catch (Exception e) {
                failTimes = retries; // 直接达到重试上限，停止重复上传
                isSucess = taskFailed();
                logger.e(e);
            }
        }
        // Sent after every attempt, whether it succeeded or not; when retries happen, each nested
        // submitTask call sends its own 101.
        taskProgress(101);
        if (flag) {
            CssUploadProgressView.removeFtpUploadTask(listViewId, adapterViewPosition);
        }
        return isSucess;
    }
    
    public void cancelTask() {
        mIsCanceled = true;
    }
    
    public void delTask() {
        mIsDeled = true;
    }
    
    public boolean isCanceled() {
        return mIsCanceled;
    }
    
    private void taskProgress(int mProgress) {
        // Nothing is broadcast when no Context was given.
        if (cxt != null) {
            Intent intent = new Intent("com.calratra.common.action.com.calratra.edu.haitian2.action_ftp_upload_progress");
            intent.putExtra("URL", localPath);
            intent.putExtra("SERVIERPATH", serverPath);// 上传进度的任务的服务端路径标识（即使这个任务已经被删除了,这个值也是唯一的）
            intent.putExtra("extra_ftp_process", mProgress);
            if (flag) {
                // For flagged tasks, removal happens here at 100 or more, and submitTask removes
                // the same key again after its final broadcast.
                if (mProgress >= 100) {
                    // 删除ftp任务校验缓存中的key
                    CssUploadProgressView.removeFtpUploadTask(listViewId, adapterViewPosition);
                }
                intent.putExtra("extra_ftp_list_view_id", listViewId);
                intent.putExtra("extra_ftp_list_position", adapterViewPosition);
            }
            cxt.sendBroadcast(intent);
        }
    }
    
    /**
     * 
     * 文件上传失败, 未达到重试次数时重新上传
     * 
     * @return 重新上传是否成功
     */
    private boolean taskFailed() {
        logger.d("taskFailed() ---> failTimes:" + failTimes);
        // Trace with retries 2: failTimes 0 becomes 1 and retries, 1 becomes 2 and retries, then 2
        // >= 2 returns false; each retry calls submitTask recursively with the same client and
        // flags.
        if (failTimes >= retries) {
            return false;
        }
        else {
            failTimes++;
            return submitTask();
        }
    }
    
}
