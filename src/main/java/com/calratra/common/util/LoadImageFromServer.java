package com.calratra.common.util;

import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 从服务器下载图片
 */
public class LoadImageFromServer {

    /**
     * 下载网络图片
     * 
     * @param url
     *            网络图片地址
     * @param handler
     *            下载进度发送器
     * @return 本地文件路径，失败时为null
     */
    public static String downloadFile(String url, Handler handler) {
        try {
            URL serverUrl = new URL(url);
            URLConnection cn = serverUrl.openConnection();

            InputStream is = cn.getInputStream();

            // Can be -1 when the server sends no length; the percentage below then turns negative,
            // and 0 would throw ArithmeticException.
            int fileSize = cn.getContentLength();

            String filePath = ServertoLocal(url);

            File file = new File(filePath);
            // An existing file of the same name is reused without downloading, so a half-written
            // file left by an interrupted process is returned as if complete.
            if (!file.exists()) {
                try {
                    FileOutputStream fos = new FileOutputStream(file);

                    int numread, totle = 0;
                    byte[] buf = new byte[1024 * 16];
                    while ((numread = is.read(buf)) > 0) {
                        totle = totle + numread;

                        // Progress uses what 1 with an integer percent, e.g. 8192 of 32768 bytes
                        // gives 25.
                        handler.sendMessage(handler.obtainMessage(1, totle * 100 / fileSize));
                        fos.write(buf, 0, numread);
                    }

                    //完成
                    handler.sendMessage(handler.obtainMessage(1, 100));

                    fos.flush();

                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                }
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A write failure inside the inner try removes the partial file, so no path is returned
            // for it.
            return file.exists() ? file.getAbsolutePath() : null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only the last path segment of the URL is kept, so two URLs ending in the same name share one
     * cache file.
     */
    public static String ServertoLocal(String saveName) {
        File file = new File(saveName);
        return DirUtils.getInstance().getCacheContentImagePath() + file.getName();
    }

    /**
     * 获取本地临时文件路径
     * @param file
     * @return
     */
    public static String LocaltoLocal(File file) {
        // The "temp_" prefix keeps the temporary copy apart from the cached file of the same name.
        return DirUtils.getInstance().getCacheContentImagePath() + "temp_" + file.getName();
    }
}
