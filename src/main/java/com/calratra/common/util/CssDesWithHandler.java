/*
 * Decrypts a downloaded locked video into a new temporary MP4 and reports progress through a
 * Handler instead of broadcasts. The locked file holds a four-byte length, that many DES-encrypted
 * header bytes, then plain bytes. The decrypted header is written first and the rest is copied in
 * 2048-byte chunks. START_PLAY_WITH_HANDLER carries a Pair of the locked file size and the output
 * path. FINISH_DES_WITH_HANDLER follows every call, and the streams live in fields so clean can
 * close them.
 */
package com.calratra.common.util;

import android.os.Handler;
import android.util.Pair;

import com.calratra.common.Constants;
import com.calratra.common.cs.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.ByteArrayBuffer;

public class CssDesWithHandler {
    private static final String TEMP_DES_KEY = "YOUR_DES_KEY";

    private Key mKey;
    private Cipher mEncryptCipher;
    private Cipher mDecryptCipher;

    public static final int SPACE = 12;

    private Handler myHandler = null;

    /**
     * Message codes sent to myHandler: start playing the partial output, and decryption finished.
     */
    public static final int START_PLAY_WITH_HANDLER = 300;
    public static final int FINISH_DES_WITH_HANDLER = 301;

    private RandomAccessFile in;
    private RandomAccessFile os;

    public CssDesWithHandler(Handler myHandler) throws Exception {
        this.myHandler = myHandler;
        initKey(TEMP_DES_KEY);
        initCipher();
    }

    private void initKey(String aKeyRule) {
        byte[] byteKey = aKeyRule.getBytes();
        byte[] byteTemp = new byte[8];
        for (int i = 0; i < byteTemp.length && i < byteKey.length; i++) {
            byteTemp[i] = byteKey[i];
        }
        mKey = new SecretKeySpec(byteTemp, "DES");
    }

    private void initCipher() throws Exception {
        mEncryptCipher = Cipher.getInstance("DES");
        mEncryptCipher.init(Cipher.ENCRYPT_MODE, mKey);
        mDecryptCipher = Cipher.getInstance("DES");
        mDecryptCipher.init(Cipher.DECRYPT_MODE, mKey);
    }

    public void unLockDuration(String url, boolean isDownloadWhenPlay) throws Exception {
        // Utils.deleteFile is given the whole temp play folder before the new output file is
        // created there.
        Utils.deleteFile(DirUtils.getInstance().getTempPlayPath());

        String outPath = DirUtils.getInstance().getTempPlayPath() + DirUtils.PRE_LOCAL + System.currentTimeMillis() + ".mp4";
        File outFile = new File(outPath);
        outFile.createNewFile();
        int hashcode = url.hashCode();
        // The source is the player folder plus the URL's last segment, slash included. The URL's
        // hashCode is what the playing check compares.
        String sourcePath = DirUtils.getInstance().getVideoFilePath() + url.substring(url.lastIndexOf("/"));

        long t = System.currentTimeMillis();
        File inFile = new File(sourcePath);
        // Cast to int. The whole locked length serves as the copy limit, measured against a count
        // that begins at the decrypted header size.
        int endPos = (int) inFile.length();
        // Example: a 20 MB file gives about 1 MB of buffer, while an 8 MB file gives 419,430
        // bytes, which is raised to the 614,400-byte floor.
        int predownloadsize = (int) (endPos * 0.05f);// 以文件大小的5%作为缓冲文件大小
        if (predownloadsize < 600 * 1024) {// 缓冲文件大小最少为600KB
            predownloadsize = 600 * 1024;
        }
        boolean start = true;
        // A missing or empty source skips decryption, but FINISH_DES_WITH_HANDLER is still sent.
        if (endPos > 0) {
            try {
                logger.e("--unlock--unlock--unlock--");
                in = new RandomAccessFile(sourcePath, "r");
                long filesize = in.length();

                os = new RandomAccessFile(outPath, "rw");
                in.seek(0);
                int length = in.readInt();
                byte[] title = new byte[length];

                in.read(title);

                int len = title.length;
                ByteArrayInputStream bai = new ByteArrayInputStream(title, 0, len);
                CipherInputStream cin = new CipherInputStream(bai, mDecryptCipher);
                ByteArrayBuffer bab = new ByteArrayBuffer(1024 * 2);
                while ((len = cin.read(title)) > 0) {
                    bab.append(title, 0, len);
                }

                int count = bab.length();
                os.write(bab.toByteArray());
                cin.close();
                int position = 1024 * 2;
                byte[] bytes = new byte[position];
                boolean tempflag = true;

                while (tempflag) {

                    // Clearing start here keeps a superseded video from getting a start message
                    // after the loop.
                    if (Constants.CURRENTPLAYVIDEOURLHASHCODE != hashcode) {
                        logger.e("not playing  break break break!");
                        start = false;
                        break;
                    }
                    int temp = endPos - count;
                    if (temp < position) {
                        tempflag = false;
                        position = temp;
                    }
                    int len1 = in.read(bytes, 0, position);
                    if (len1 > 0) {
                        count = count + len1;
                        os.write(bytes, 0, len1);
                    } else {

                        break;
                    }
                    // When isDownloadWhenPlay is true, this early start is skipped, so the single
                    // start message comes after the loop instead.
                    if (!isDownloadWhenPlay && start && count > predownloadsize) {
                        start = false;
                        if (myHandler != null) {
                            logger.e("-------------START_PLAY_WITH_HANDLER-------------------");
                            myHandler.sendMessage(myHandler.obtainMessage(START_PLAY_WITH_HANDLER, new Pair(filesize, outPath)));
                        }
                    }

                }
                if (start) {
                    if (myHandler != null) {
                        myHandler.sendMessage(myHandler.obtainMessage(START_PLAY_WITH_HANDLER, new Pair(filesize, outPath)));
                    }
                }
                logger.e("jie mi success time : " + (System.currentTimeMillis() - t));

            } catch (Exception e) {
                logger.e(e);
            } finally {
                // Closes both streams whether decryption succeeded or not, and keeps the output
                // file for playback.
                clean(false);
            }
        }

        if (myHandler != null) {
            myHandler.sendEmptyMessage(FINISH_DES_WITH_HANDLER);
        }
    }

    /**
     * Closes and nulls each stream independently, so a failure on one still releases the other.
     * Passing true also hands the temp play folder to Utils.deleteFile.
     */
    public void clean(boolean filedelete) {
        try {
            if (os != null) {
                os.close();
            }
        } catch (Exception e) {
            logger.e(e);
        }
        os = null;
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
            logger.e(e);
        }
        in = null;
        if (filedelete) {
            Utils.deleteFile(DirUtils.getInstance().getTempPlayPath());
        }
    }

}
