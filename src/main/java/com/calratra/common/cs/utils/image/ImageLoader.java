/*
 * Static entry point that keeps one BitmapManager per cName and forwards image requests to it.
 * Each request picks the default placeholder and the rounding and scaling flags for its kind of
 * image. Managers are created on first use and stay until clear removes them.
 */
package com.calratra.common.cs.utils.image;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.calratra.edu.haitian2.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/*
 * 异步加载图片,按 cName 分组管理 BitmapManager
 */
public class ImageLoader {

	static int defaultRound = 10;

	/**
	 * The map is synchronized so calls from several threads share one instance per name. The weak
	 * keys let an entry go once its name string is no longer referenced elsewhere.
	 */
	private static Map<String, BitmapManager> bms = Collections
			.synchronizedMap(new WeakHashMap<String, BitmapManager>());

	public static void clear(String cName) {
		if (bms.containsKey(cName)) {
			BitmapManager b = bms.get(cName);
			b.clear();
			bms.remove(cName);
		}
	}

	/**
	 * Clears each manager's caches before dropping all of them.
	 */
	public static void clear() {
		for (String key : bms.keySet()) {
			bms.get(key).clear();
		}
		bms.clear();
	}

	/**
	 * Creates and registers a manager, with its own five-thread pool, the first time a name is
	 * seen.
	 */
	private static BitmapManager getBitmapManager(String cName) {
		BitmapManager bm;
		if (bms.containsKey(cName)) {
			bm = bms.get(cName);
		} else {
			bm = new BitmapManager();
			bms.put(cName, bm);
		}
		return bm;
	}

	public static void setViewImage(String cName, ImageView imageView, int resId) {
		setViewImage(cName, imageView, resId, true);
	}

	public static void setViewImage(String cName, ImageView imageView,
			int resId, boolean flag) {
		// The background is removed so it does not show behind or around the bitmap.
		imageView.setBackgroundDrawable(null);
		getBitmapManager(cName).loadBitmap(resId, imageView, flag);
	}

	public static void setViewImageNoRounder(String cName, ImageView imageView,
			String serverImgUrl) {
		// Network load with the video placeholder, no corners and no scaling, so resetView resizes
		// the layout to fit the image.
		setViewImage(cName, imageView, serverImgUrl, R.drawable.video_img,
				false, false);
	}

	public static void setViewImage(String cName, ImageView imageView,
			String serverImgUrl) {
		setViewImage(cName, imageView, serverImgUrl, R.drawable.video_img,
				true, true);
	}

	private static void setViewImage(String cName, ImageView imageView,
			String serverImgUrl, int defautRes, boolean flag, boolean scall) {
		imageView.setBackgroundDrawable(null);
		// The placeholder resource is decoded again on every call.
		getBitmapManager(cName).loadBitmap(serverImgUrl, imageView,
				BitmapFactory.decodeResource(imageView.getResources(),
						defautRes), flag, scall);
	}
	public static void setViewImageMap(String cName, ImageView imageView,
			String serverImgUrl) {
		imageView.setBackgroundDrawable(null);
		// Map images use the location placeholder, square corners, scaling on and the hash-named
		// cache file.
		getBitmapManager(cName).loadMapBitmap(serverImgUrl, imageView,
				BitmapFactory.decodeResource(imageView.getResources(),
						R.drawable.location), false, true);
	}

	public static void setViewImageFriends(String cName, ImageView imageView,
			String serverImgUrl) {
		setViewImage(cName, imageView, serverImgUrl, R.drawable.user_img, true,
				true);
	}

	/**
	 * 本地路径加载图片
	 * 
	 * @param cName
	 * @param imageView
	 * @param localPath
	 */
	public static void setViewImage2(String cName, ImageView imageView,
			String localPath) {
		// Local files loaded through this method are never rounded.
		getBitmapManager(cName).loadBitmapFromlocal(imageView, localPath, false);
	}

	public static boolean doMsgVideo(String cName, boolean isSelf,
			ImageView videoImage, String localVideo, String thumbNail, String attachmentPic) {
		return getBitmapManager(cName).doMsgVideo(cName, isSelf, videoImage, localVideo, thumbNail, attachmentPic);
	}
	public static boolean doMsgPhoto(String cName, boolean isSelf,
			ImageView videoImage, String localContentUrl, String thumbNail, String attachmentPic) {
		return getBitmapManager(cName).doMsgPhoto(cName, isSelf, videoImage, localContentUrl, thumbNail, attachmentPic);
	}
}
