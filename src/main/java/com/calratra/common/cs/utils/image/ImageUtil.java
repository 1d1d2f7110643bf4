package com.calratra.common.cs.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.calratra.common.util.logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Bitmap helpers for the image loader: rounded corners, saving a bitmap to a file, the cache file
 * name of an image URL and whether a path names an image file.
 */
public class ImageUtil {

	/**
	 * The dot is part of each extension, so a name like "xjpg" does not match.
	 */
	private static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	/**
	 * A copy of the bitmap with its corners rounded to the given radius in pixels; null gives
	 * null.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 keeps an alpha channel, which the transparent corners need; the copy has the
		// source's size.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Clears the new bitmap to fully transparent, so everything outside the rounded rectangle
		// stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// Only the pixels inside the rounded rectangle just drawn take the picture.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Writes the bitmap to the path as a JPEG and returns it; a bitmap that could not be written
	 * is still returned, null gives null.
	 */
	public static Bitmap bitmapToFile(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Quality 90 of 100. JPEG keeps no transparency, so corners rounded by toRoundCorner
			// are not transparent in the file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			logger.e(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.e(e);
				}
			}
		}
		return bitmap;
	}

	/**
	 * The name of the cache file for an image URL: the hex MD5 of the URL, so every URL gets its
	 * own short name that is safe on any file system.
	 */
	public static String exchangeToLocalFileName(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// String.valueOf turns a null URL into the text "null", so null gets the same name as
			// the URL "null".
			byte[] digest = md.digest(String.valueOf(url).getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Two hex digits per byte, high half first; the 0xF masks drop the sign of
				// negative bytes, so byte -1 gives "ff". The 16 digest bytes give 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True when the path ends with an image extension (jpg, jpeg, png, gif, bmp, webp), in any
	 * case.
	 */
	public static boolean isImgFile(String path) {
		if (path == null) {
			return false;
		}
		// Locale.US keeps the lowercasing the same on every device; some locales map "I" to a
		// different letter.
		String lower = path.toLowerCase(Locale.US);
		for (String ext : IMAGE_EXTENSIONS) {
			if (lower.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}
}
