/*
 * Turns a locked video file into a playable temporary MP4 and broadcasts its path for local
 * playback. Every reading method expects the same layout: a four-byte length, that many
 * DES-encrypted header bytes, then the remaining bytes stored as is. The constructor creates a
 * fresh empty output file and prepares the ciphers. unLockDuration or unLock then writes the
 * decrypted header followed by the plain remainder, and unLockDurationFromByteArray patches later
 * bytes in place. unLockDurationFrom0 and unLockDurationFromByteArray return at once, and
 * unLockDuration stops copying, whenever the DownloadInfo's URL hash differs from
 * Constants.CURRENTPLAYVIDEOURLHASHCODE.
 */
package com.calratra.common.util;

import android.content.Intent;

import com.calratra.common.Constants;
import com.calratra.common.CalratraApplication;
import com.calratra.common.cs.download.DownloadInfo;
import com.calratra.common.exception.CssException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.ByteArrayBuffer;

public class CssDes {
    private static final String TEMP_DES_KEY = "YOUR_DES_KEY";

    private Key mKey;
    private Cipher mEncryptCipher;
    private Cipher mDecryptCipher;

    private String outPath = null;

    public static final int SPACE = 12;

    private DownloadInfo db;

    public CssDes(DownloadInfo db) throws Exception {
        // The output name joins the temp play folder, the temp_ prefix and the current time in
        // milliseconds. Any file already there is deleted and a new empty one created; a failure
        // throws out of the constructor.
        outPath = DirUtils.getInstance().getTempPlayPath() + DirUtils.PRE_LOCAL + System.currentTimeMillis() + ".mp4";
        File outFile = new File(outPath);
        if (outFile.exists()) {
            outFile.delete();
        }
        outFile.createNewFile();
        this.db = db;
        initKey(TEMP_DES_KEY);
        initCipher();
    }

    /**
     * Uses the first eight bytes of the string's default-charset encoding as the DES key. Shorter
     * strings leave the remaining bytes zero, and longer ones are cut at eight.
     */
    public void initKey(String aKeyRule) {
        byte[] byteKey = aKeyRule.getBytes();
        byte[] byteTemp = new byte[8];
        for (int i = 0; i < byteTemp.length && i < byteKey.length; i++) {
            byteTemp[i] = byteKey[i];
        }
        mKey = new SecretKeySpec(byteTemp, "DES");
    }

    /**
     * Both ciphers use the provider's defaults for plain "DES" and are reused by every decryption
     * in this object.
     */
    private void initCipher() throws Exception {
        mEncryptCipher = Cipher.getInstance("DES");
        mEncryptCipher.init(Cipher.ENCRYPT_MODE, mKey);
        mDecryptCipher = Cipher.getInstance("DES");
        mDecryptCipher.init(Cipher.DECRYPT_MODE, mKey);
    }

    /**
     * Extras carry the DownloadInfo, status 5 and the output path under "localplayurl".
     */
    private void sendBoradcast(String file) {
        Intent intent = new Intent("com.calratra.common.action.com.calratra.edu.haitian2.download.status");
        intent.putExtra("DOWNLOADBEAN", db);
        intent.putExtra("status", 5);
        intent.putExtra("localplayurl", file);
        CalratraApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Returns at once unless this download is the one now playing. Otherwise the copy runs on a
     * new thread so the caller is not blocked.
     */
    public void unLockDurationFrom0(final int hashcode, final int endPos, final String sourcePath, final int space, final int predownloadsize) throws CssException {
        if (Constants.CURRENTPLAYVIDEOURLHASHCODE != db.getUrlHashCode()) {
            logger.e("not playing  break break break!");
            return;
        }
        Thread t = new Thread() {

            @Override
            public void run() {
                unLockDuration(hashcode, endPos, sourcePath, space, predownloadsize);
            }
        };
        t.start();
    }

    /**
     * The decrypted header goes first, then plain bytes are copied in 2048-byte chunks until
     * count, which starts at the decrypted header length, reaches endPos. Example: the header
     * decrypts to 1000 bytes and endPos is 5000; one full chunk brings count to 3048, the next
     * read is cut to 1952, and the loop ends at 5000.
     */
    public void unLockDuration(final int hashcode, final int endPos, final String sourcePath, final int space, final int predownloadsize) {
        long t = System.currentTimeMillis();
        File inFile = new File(sourcePath);
        File outFile = new File(outPath);
        boolean start = true;
        if (inFile.exists()) {
            try {
                if (!outFile.exists())
                    outFile.createNewFile();

                logger.e("--unlock--unlock--unlock--");
                RandomAccessFile in = new RandomAccessFile(inFile, "r");
                RandomAccessFile os = new RandomAccessFile(outPath, "rw");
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

                    // Checked before every chunk, so switching to another video stops the copy
                    // early.
                    if (Constants.CURRENTPLAYVIDEOURLHASHCODE != db.getUrlHashCode()) {
                        logger.e("not playing  break break break!");
                        break;
                    }
                    int temp = endPos - count;
                    // Trims the last read to the bytes still needed. If count already equals
                    // endPos, the read asks for zero bytes and the else branch breaks.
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
                    // The first time the output passes predownloadsize, the path is broadcast so
                    // playback can start while copying continues.
                    if (start && count > predownloadsize) {
                        start = false;
                        sendBoradcast(outPath);
                    }

                }
                // Runs when the loop ended without crossing the threshold, for any reason, so the
                // broadcast still goes out once.
                if (start) {
                    sendBoradcast(outPath);
                }
                os.close();
                in.close();
                logger.e("jie mi success time : " + (System.currentTimeMillis() - t));

            } catch (Exception e) {
                logger.e(e);
            }
        }

    }

    /**
     * Writes the given bytes unchanged at startPos, overwriting or extending the output file. It
     * is skipped unless this download is the one now playing.
     */
    public void unLockDurationFromByteArray(byte[] datas, int hashcode, final int startPos) {
        if (Constants.CURRENTPLAYVIDEOURLHASHCODE != db.getUrlHashCode()) {
            logger.e("not playing  break break break!");
            return;
        }

        try {
            File outFile = new File(outPath);
            if (!outFile.exists())
                outFile.createNewFile();
            RandomAccessFile os = new RandomAccessFile(outPath, "rw");

            os.seek(startPos);
            os.write(datas, 0, datas.length);

            os.close();
        } catch (Exception e) {
            logger.e(e);
        }

    }

    /**
     * 计算加密头部与解密后头部的长度差（含长度数字的字节数）
     * 
     * @param lockPath
     * @return
     * @throws CssException
     */
    public int getSpaceSize(String lockPath) throws CssException {
        // Stays 0 when the file is missing or when reading or decrypting fails.
        int space = 0;
        File inFile = new File(lockPath);
        if (inFile.exists()) {

            try {
                RandomAccessFile in = new RandomAccessFile(inFile, "r");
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
                in.close();
                // Adds four bytes for the int length prefix to the shrinkage from decryption.
                // Example: a 1008-byte encrypted header decrypting to 1000 bytes gives 8 + 4 = 12.
                space = length - count + Integer.SIZE / Byte.SIZE;
                logger.e("space : " + space);
                return space;
            } catch (Exception e) {
                logger.e(e);
            }
        }
        return space;
    }

    /**
     * 解密整个文件后发送本地播放广播
     * 
     * @param hashcode
     * @param allLength
     * @param lockPath
     * @throws CssException
     */
    public void unLock(int hashcode, int allLength, String lockPath) throws CssException {

        File inFile = new File(lockPath);
        File outFile = new File(outPath);
        try {
            if (!outFile.exists())
                outFile.createNewFile();
        } catch (IOException e1) {
            logger.e(e1);
        }
        // Unlike unLockDuration, copies everything after the header to end of file, with no length
        // limit and no playing check.
        if (inFile.exists()) {
            long t = System.currentTimeMillis();
            try {
                logger.e("--unlock--unlock--unlock--");
                RandomAccessFile in = new RandomAccessFile(inFile, "r");
                RandomAccessFile os = new RandomAccessFile(outPath, "rw");
                int length = in.readInt();
                byte[] bytes = new byte[1024 * 2];
                byte[] title = new byte[length];

                in.read(title);

                int len = title.length;
                ByteArrayInputStream bai = new ByteArrayInputStream(title, 0, len);
                CipherInputStream cin = new CipherInputStream(bai, mDecryptCipher);
                ByteArrayBuffer bab = new ByteArrayBuffer(1024 * 2);
                while ((len = cin.read(title)) > 0) {
                    bab.append(title, 0, len);
                }

                long count = bab.length();
                os.write(bab.toByteArray());
                cin.close();
                while (true) {
                    int len1 = in.read(bytes);
                    if (len1 > 0) {
                        count = count + (long) len1;
                        os.write(bytes, 0, len1);
                    } else {

                        break;
                    }
                }
                os.close();
                in.close();
                logger.e("jie mi success time : " + (System.currentTimeMillis() - t));

            } catch (Exception e) {
                logger.e(e);

            }
        }
        // Sent even when the locked file is missing or decryption failed; in that case the path
        // may name an empty or partial file.
        sendBoradcast(outPath);
    }
}
