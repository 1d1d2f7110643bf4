/*
 * Downloads a URL into a local file with blocking stream copies, and reads a local file back into
 * memory. Both download methods follow the same steps: delete any file already at the path, create
 * it again empty, check that it can be read and written, copy the connection's stream into it in
 * 1024-byte chunks, and report success only when the length the server reported is not larger than
 * the file written. The player-plugin variant also stores the reported length through MyPreference
 * and runs chmod on the finished file.
 */
package com.calratra.common.cs.download;

import com.calratra.common.CalratraApplication;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

// 这里会阻塞主进程。不要在主进程里调用此方法。
public class DownloadFile {

    /**
     * Returns false at once when StringUtil.isNull rejects either argument, before any file is
     * touched.
     */
    public static boolean downLoadFile(String httpUrl, String path) {
        if (StringUtil.isNull(httpUrl) || StringUtil.isNull(path)) {
            return false;
        }
        File f = new File(path);
        try {
            // Deleting and recreating the file makes it start empty, so the length check below
            // counts only the bytes of this download.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            if (f.exists() && f.canRead() && f.canWrite()) {

                URL url = new URL(httpUrl);
                URLConnection conn = url.openConnection();

                InputStream in = conn.getInputStream();
                // getContentLength returns -1 when the server sends no length, and then the check
                // below passes for any copy that finished.
                int len = conn.getContentLength();

                FileOutputStream fos = new FileOutputStream(f);
                byte[] b = new byte[1024];
                int len1;
                while ((len1 = in.read(b)) != -1) {
                    fos.write(b, 0, len1);
                    fos.flush();
                }
                fos.close();
                in.close();
                // ----下载是否完全
                logger.e("len from server : " + len + "---len from file :　" + f.length());
                // Example: the server reports 5000 and 5000 bytes were written, so 5000 <= 5000
                // returns true; if the stream ended after 4096 bytes, the method falls through to
                // return false and the partial file stays on disk.
                if (len <= f.length()) {
                    return true;
                }
            } else {
                logger.e("---------can't write the testpaper plugin file-------");
            }

        } catch (Exception e) {
            logger.e(e);
            // On any exception the partly written file is removed, so a download that throws
            // leaves no file at the path.
            if (f.exists()) {
                f.delete();
            }
        }
        return false;
    }

    public static boolean downLoadPlayerPluginFile(String httpUrl, String path) {
        File f = new File(path);
        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            if (f.exists() && f.canRead() && f.canWrite()) {

                URL url = new URL(httpUrl);
                URLConnection conn = url.openConnection();

                InputStream in = conn.getInputStream();
                int len = conn.getContentLength();
                // 存储大小
                MyPreference.getInstance(CalratraApplication.getInstance()).storePlayPluginSize(len);
                FileOutputStream fos = new FileOutputStream(f);
                byte[] b = new byte[1024];
                int len1;
                while ((len1 = in.read(b)) != -1) {
                    fos.write(b, 0, len1);
                    fos.flush();
                }
                fos.close();
                in.close();
                // ----下载是否完全
                logger.e("len from server : " + len + "---len from file :　" + f.length());
                if (len <= f.length()) {
                    // Mode 644 gives the owner read and write and everyone else read; Runtime.exec
                    // starts chmod without waiting for it, so true can be returned before the mode
                    // changes.
                    String[] command = { "chmod", "644", path };
                    Runtime runtime = Runtime.getRuntime();
                    runtime.exec(command);
                    return true;
                } else {
                    return false;
                }
            } else {
                logger.e("---------can't write the player plugin file-------");
            }

        } catch (Exception e) {
            logger.e(e);
            if (f.exists()) {
                f.delete();
            }
        }
        return false;
    }

    /**
     * 
     * @描述: 根据文件绝对路径返回 以byte[]的形式文件
     * @输入: @param path
     * @输入: @return
     * @返回值: byte[]
     */
    public static byte[] fileToByteArray(String path) {
        try {
            // Reads the whole file into memory in 2048-byte chunks; a file that can't be opened or
            // a failed read gives null, with the error logged or printed.
            InputStream is = new FileInputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[2048];
            int len;
            try {
                while ((len = is.read(b)) != -1) {
                    baos.write(b, 0, len);
                    baos.flush();
                }
            } catch (IOException e) {
                logger.e("::::::::::::::::::::::: error : " + e.getMessage());
                return null;
            } finally {
                if (baos != null)
                    baos.close();
                if (is != null)
                    is.close();
            }
            // Closing a ByteArrayOutputStream has no effect, so its bytes are still available here
            // after the finally block.
            return baos.toByteArray();// 将输出流化为bytes[]

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
