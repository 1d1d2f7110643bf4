/*
 * Loads bitmaps into ImageViews from three sources in turn: an in-memory map of weak references
 * keyed by URL, an image file in the app's cache directory, and then the network. Network fetches
 * run on a fixed pool of five threads. Each result comes back through a Handler, is shown only if
 * the view still maps to the same URL in imageViews, and is then written to the cache file so the
 * next load takes the disk path. Resource images and local files use a second weak map, cacheRes.
 * resetView either scales a bitmap to the view's layout size or resizes the layout to fit the
 * bitmap.
 */
package com.calratra.common.cs.utils.image;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapManager {

	/**
	 * Bounds of 300 that resetView uses when it resizes the view's layout instead of scaling the
	 * bitmap to it.
	 */
	private final static int HIGHT = 300;
	private final static int WIDTH = 300;
	/**
	 * Corner radius handed to ImageUtil.toRoundCorner for every rounded image.
	 */
	private static final int defaultRound = 10;
	/**
	 * Number of attempts getNetBitmap makes before it gives up.
	 */
	private static final int RETRY_TIME = 3;

	private Bitmap defaultBmp;

	/**
	 * Screen metrics, read once from the first view's Activity in getDefault and reused after
	 * that.
	 */
	private DisplayMetrics dm = null;

	/**
	 * Resource images keyed by the resource id as text, and also looked up by absolute file path
	 * in doLocal. It is not synchronized, and the shown code touches it only from the calling
	 * thread, never from the pool.
	 */
	private HashMap<String, WeakReference<Bitmap>> cacheRes = new HashMap<String, WeakReference<Bitmap>>();

	/**
	 * Decoded bitmaps keyed by URL. It is synchronized because downloadBitmap writes to it from
	 * pool threads. Weak references let the collector reclaim bitmaps, so a hit is never
	 * guaranteed.
	 */
	private Map<String, WeakReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());

	private ExecutorService pool;

	/**
	 * Latest URL requested for each view. A download whose URL no longer matches its view's entry
	 * is dropped, so a reused view does not show a stale image. The weak keys keep the map from
	 * holding views alive.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());// 防止OOM

	/**
	 * Each manager owns its own pool of five threads, and ImageLoader keeps one manager per cName.
	 */
	public BitmapManager() {
		pool = Executors.newFixedThreadPool(5);
	}

	public void setDefaultBmp(Bitmap bmp) {
		defaultBmp = bmp;
	}

	public void loadBitmap(String url, ImageView imageView) {
		loadBitmap(url, imageView, defaultBmp);
	}

	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp) {
		loadBitmap(url, imageView, defaultBmp, true, true);// 默认圆角并缩放
	}

	/**
	 * 本地默认图的加载
	 * 
	 * @param resId
	 * @param imageView
	 * @param corner
	 */
	public void loadBitmap(int resId, ImageView imageView, boolean corner) {
		// The resource id is turned into a string key so it can share the lookup that doLocal uses
		// for file paths.
		Bitmap bitmap = getBitmapFromCacheRes(resId + "");
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			Bitmap bitm = getDefaultBitmap(imageView.getResources(), resId, corner);
			if (corner) {
				bitm = ImageUtil.toRoundCorner(bitm, defaultRound);
			}
			cacheRes.put(resId + "", new WeakReference<Bitmap>(bitm));
			imageView.setImageBitmap(bitm);

		}
	}
	
	private Bitmap getDefaultBitmap(Resources res, int drawableId, boolean corner){
		Bitmap bitmap =  BitmapFactory.decodeResource(res, drawableId);
		if(corner){
			bitmap = ImageUtil.toRoundCorner(bitmap, defaultRound);
		}
		return bitmap;
	}

	/**
	 * 从web上面加载图片
	 * 
	 * @param url
	 * @param imageView
	 * @param defaultBmp
	 * @param corner
	 * @param scall
	 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp,
			boolean corner, boolean scall) {
		// Only URLs ending in .jpg, .png or .gif are loaded. Anything else, null or empty
		// included, gets the default image and is logged.
		if (!StringUtil.isNull(url) && (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif"))) {
			// This is recorded before any lookup, so a download still pending for this view's
			// previous URL is discarded when it arrives.
			imageViews.put(imageView, url);
			Bitmap bitmap = getBitmapFromCache(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				String filepath = getCacheImageFilePath(url);
				File file = new File(filepath);
				// A cached file is decoded on the calling thread with no sampling. A decode
				// failure only logs, leaving whatever the view showed before.
				if (file.exists() && !file.isDirectory()) {
					try {

						Bitmap bmp = BitmapFactory
								.decodeStream(new FileInputStream(filepath));
						if (corner) {
							bmp = ImageUtil.toRoundCorner(bmp, defaultRound);
						}
						cache.put(url, new WeakReference<Bitmap>(bmp));
						imageView.setImageBitmap(bmp);
					} catch (Exception e) {// 已删除 文件不存在
						logger.e(e);
					}catch (OutOfMemoryError e) {// 避免OOM
						logger.e(e);
					}
				} else {
					// The default stays visible until the download finishes and handleMessage
					// replaces it.
					imageView.setImageBitmap(defaultBmp);
					queueJob(url, filepath, imageView, corner, scall);
				}
			}
		} else {
			imageView.setImageBitmap(defaultBmp);
			logger.e(url);
		}

	}
	/**
	 * 加载地图图片
	 * @param url
	 * @param imageView
	 * @param defaultBmp
	 * @param corner
	 * @param scall
	 */
	public void loadMapBitmap(String url, ImageView imageView, Bitmap defaultBmp,
			boolean corner, boolean scall) {
		// Same flow as loadBitmap, but without the extension check and with a hash-based cache
		// file name.
		if (!StringUtil.isNull(url)) {
			imageViews.put(imageView, url);
			Bitmap bitmap = getBitmapFromCache(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				String filepath = getCacheImageFilePathMap(url);
				File file = new File(filepath);
				if (file.exists() && !file.isDirectory()) {
					try {

						Bitmap bmp = BitmapFactory
								.decodeStream(new FileInputStream(filepath));
						if (corner) {
							bmp = ImageUtil.toRoundCorner(bmp, defaultRound);
						}
						cache.put(url, new WeakReference<Bitmap>(bmp));
						imageView.setImageBitmap(bmp);
					} catch (Exception e) {// 已删除 文件不存在
						logger.e(e);
					}catch (OutOfMemoryError e) {// 避免OOM
						logger.e(e);
					}
				} else {
					imageView.setImageBitmap(defaultBmp);
					queueJob(url, filepath, imageView, corner, scall);
				}
			}
		} else {
			imageView.setImageBitmap(defaultBmp);
			logger.e(url);
		}
		
	}

	/**
	 * 根据url获取在手机中的相应的文件
	 * 
	 * @param url
	 * @return
	 */
	private String getCacheImageFilePath(String url) {
		String name = ImageUtil.exchangeToLocalFileName(url);
		return DirUtils.getInstance().getCacheContentImagePath() + name;
	}
	private String getCacheImageFilePathMap(String url) {
		// For example, a URL whose hashCode is -42 is stored as map_-42 in the image cache
		// directory.
		String name = "map_"+ url.hashCode();
		return DirUtils.getInstance().getCacheContentImagePath() + name;
	}

	/**
	 * 从缓存中取
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;
		WeakReference<Bitmap> ref = cache.get(url);
		if (ref != null) {
			bitmap = ref.get();
			// A recycled bitmap cannot be drawn, so it counts as a miss, just like a collected
			// one.
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap = null;
			}
		}
		return bitmap;
	}
	/**
	 * 从缓存中取
	 * 
	 * @param resId
	 * @return
	 */
	public Bitmap getBitmapFromCacheRes(String resId) {
		Bitmap bitmap = null;
		if (cacheRes.containsKey(resId)) {
			bitmap = cacheRes.get(resId).get();
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * 线程池开线程取
	 * 
	 * @param url
	 * @param imageView
	 */
	public void queueJob(final String url, final String localPath,
			final ImageView imageView, final boolean corner, final boolean scall) {
		/* Create handler in UI thread. */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// If the view has since been given another URL, or clear emptied the map, the
				// result is neither shown nor saved. downloadBitmap has already put it in the
				// memory cache by then.
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(url)) {
					if (msg.obj != null) {
						Bitmap bitmap = (Bitmap) msg.obj;
						imageView.setImageBitmap(bitmap);
						
						// The saved bitmap is the processed one, already scaled and possibly
						// rounded, and the write runs on the handler's thread. Quality 100 is the
						// highest, and PNG ignores the quality value.
						try {
							FileOutputStream outStream = new FileOutputStream(
									localPath);
							// .png 图片按 PNG 格式保存,其余按 JPEG
							if(url.endsWith(".png")){
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
							}else{
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
							}
							outStream.close();
						} catch (Exception e) {//文件创建失败或没有创建权限
							logger.e(e);
						}catch (OutOfMemoryError e) {// 避免OOM
							logger.e(e);
						}
					}

				}
			}
		};
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				// downloadBitmap returns null on any failure, and handleMessage then leaves the
				// default image in place.
				message.obj = downloadBitmap(url, imageView, corner, scall);
				handler.sendMessage(message);
			}
		});
	}

	private Bitmap downloadBitmap(String url, ImageView view, boolean corner, boolean scall) {
		Bitmap bitmap = null;
		try {
			// Scaling or resizing comes first and rounding second, so the corner radius applies to
			// the final size.
			bitmap = getNetBitmap(url);
			bitmap = resetView(view, bitmap, scall);
			if(corner){
				bitmap = ImageUtil.toRoundCorner(bitmap, defaultRound);
			}
			cache.put(url, new WeakReference<Bitmap>(bitmap));
		} catch (Exception e) {//让其程序不至于被kill
			logger.e(e);
		}catch (OutOfMemoryError e) {// 避免OOM
			logger.e(e);
		}
		return bitmap;
	}

	private  Bitmap getNetBitmap(String url) throws Exception {
		Bitmap bitmap = null, decoded = null;
		int time = 0;
		// Up to three attempts are made, with a one-second pause between them. A
		// FileNotFoundException ends the method at once with null. After the third failure the
		// last exception is rethrown, or an OutOfMemoryError is turned into a CssException.
		do{
			try {
				URL u = new URL(url);
				URLConnection uc = u.openConnection();
				InputStream isStream = uc.getInputStream();
				// getContentLength returns -1 when the length is unknown, and getOptions turns
				// that into a sample size of 1. A stream that BitmapFactory cannot decode gives
				// null without an exception, which also ends the loop.
				decoded = BitmapFactory.decodeStream(isStream, null, getOptions(uc.getContentLength()));
				isStream.close();
				break;// 成功了
			}catch (FileNotFoundException e) {// 资源不存在
				return bitmap;
			}catch (Exception e) {
				time++;
				if(time < RETRY_TIME){// 失败则重试
					// An interrupt during the pause is swallowed, and the next attempt goes ahead.
					try {
						Thread.sleep(1000);//1S后重试
					} catch (InterruptedException e1) {
					}
				}else{
					logger.e(e);
					throw e;
				}
			}catch (OutOfMemoryError e) {// 避免OOM
				time++;
				if(time < RETRY_TIME){// 失败则重试
					try {
						Thread.sleep(1000);//1S后重试
					} catch (InterruptedException e1) {
					}
				}else{
					logger.e(e);
					throw new CssException(1, "OutOfMemoryError");
				}
			}
		}while(time < RETRY_TIME);
		bitmap = decoded;
		return bitmap;
	}

	/**
	 *  1 ,自己发送且无缩略图: 使用本地视频的缩略图,不存在则生成
	 *  2 ,否则: 有缩略图地址则从网络加载
	 * @param cName
	 * @param isSelf
	 * @param videoImage
	 * @param localVideo
	 * @param thumbNail
	 * @param attachmentPic
	 * @return
	 */
	public boolean doMsgVideo(String cName, boolean isSelf,
			ImageView videoImage, String localVideo, String thumbNail, String attachmentPic) {
		boolean flag = false;
		// A self-sent message with no thumbnail URL uses the local video; every other case needs a
		// thumbnail URL. The result is true when an image was set or a network load was queued.
		if ( isSelf &&  StringUtil.isNull(thumbNail) ) {// 1
			try {
				if (!StringUtil.isNull(localVideo)) {// 本地视频存在则读取或生成缩略图
					File f = new File(localVideo);
					if (f.exists()) {
						// The thumbnail is kept next to the video, so /x/clip.mp4 gets
						// /x/clip.mp4.jpg. Later calls then read that file through doLocal instead
						// of extracting a frame again.
						String thumbImgUrl = localVideo + ".jpg";
						File thumbImgFile = new File(thumbImgUrl);
						Bitmap bitmap;
						if(thumbImgFile.exists()){
							bitmap = doLocal(thumbImgFile, videoImage);
						}else{
							bitmap = ImageUtil
									.bitmapToFile(
											ThumbnailUtils.createVideoThumbnail(
													localVideo,
													MediaStore.Video.Thumbnails.MINI_KIND),
											thumbImgUrl);
						}
						if (bitmap != null) {
							videoImage.setImageBitmap(bitmap);
							flag = true;
						}
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
		} else{
			if(!StringUtil.isNull(thumbNail)) {
				ImageLoader.setViewImageNoRounder(cName, videoImage, thumbNail);
				flag = true;
			}
		}
		return flag;
	}
	public boolean doMsgPhoto(String cName, boolean isSelf,
			ImageView videoImage, String localContentUrl, String thumbNail, String attachmentPic) {
		boolean flag = false;
		// Same split as doMsgVideo: a self-sent photo with no thumbnail is shown from the original
		// file when it exists, and otherwise from attachmentPic over the network.
		if (isSelf && StringUtil.isNull(thumbNail)) {
			try {
				File file = new File(localContentUrl);
				if (!file.exists()) {
					if(!StringUtil.isNull(attachmentPic)) {
						ImageLoader.setViewImageNoRounder(cName, videoImage, attachmentPic);
						flag = true;
					}
					// 应该是没有了;或者原始路径不对了
				} else {//存在原图
					Bitmap bitmap = doLocal(file, videoImage);
					if(bitmap != null) {
						videoImage.setImageBitmap(bitmap);
						flag = true;
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}catch (OutOfMemoryError e) {// 避免OOM
				logger.e(e);
			}
		} else {
			if(!StringUtil.isNull(thumbNail)) {
				ImageLoader.setViewImageNoRounder(cName, videoImage, thumbNail);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 加载本地指定路径的图片
	 * @param view
	 * @param local
	 * @param flag
	 */
	public void loadBitmapFromlocal(ImageView view, String local, boolean flag) {
		Bitmap bitm = null;
		File file = new File(local);
		if (file.exists()) {
			bitm = doLocal(file, view);
			if (flag) {
				if(bitm != null){
					bitm = ImageUtil.toRoundCorner(bitm, defaultRound);
				}
			}
		}
		// The view is set even when bitm is null, which clears any old image when the file is
		// missing or cannot be decoded.
		view.setImageBitmap(bitm);
	}
	
	private Bitmap doLocal(File file, ImageView view){
		// cacheRes is checked under the absolute path before any decoding.
		Bitmap bitm = getBitmapFromCacheRes(file.getAbsolutePath());
		if(bitm == null){
			try {
				FileInputStream fis = new FileInputStream(file.getAbsolutePath());
				// The sample size is estimated from the file length. The decoded bitmap then goes
				// through resetView without scaling, so the view's layout is resized to fit it.
				Bitmap bitmap = BitmapFactory.decodeStream(fis, null, getOptions(file.length()));
				fis.close();
				bitm = resetView(view, bitmap, false);
			}  catch (Exception e) {
				//FileNotFoundException 和 IOException 是两种可能的异常
				logger.e(e);
			}  catch (OutOfMemoryError e) {
				logger.e(e);
			} 
		}
		return bitm;
	}
	
	/**
	 * The context is cast to Activity. Any other context throws here, and resetView then falls
	 * back to the bitmap's own size.
	 */
	private DisplayMetrics getDefault(ImageView view) throws Exception{
		if(dm == null){
			dm = new DisplayMetrics();
			((Activity) view.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		return dm;
	}
	
	private Bitmap resetView(ImageView view, Bitmap bitmap, boolean scall){//如果是全屏的最好将XML中设为match_parent
		if (bitmap != null) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int  w = bitmap.getWidth();
			int  h = bitmap.getHeight();
			int  wd = lp.width;
			int  hd = lp.height;
			if(scall){
				try{
					// A layout size of 0 or WRAP_CONTENT takes the bitmap's size, and MATCH_PARENT
					// takes the screen's. For example, a 400x200 bitmap in a view 100 wide with
					// WRAP_CONTENT height becomes 100x200.
					if(wd == 0 || wd == ViewGroup.LayoutParams.WRAP_CONTENT ){
						wd = w;
					}else if (wd == ViewGroup.LayoutParams.MATCH_PARENT) {
						wd = getDefault(view).widthPixels;
					}
					if (hd == 0 || hd == ViewGroup.LayoutParams.WRAP_CONTENT) {
						hd = h;
					}else if (hd == ViewGroup.LayoutParams.MATCH_PARENT) {
						hd = getDefault(view).heightPixels;
					}
				}catch (Exception e1){// 取不到屏幕尺寸时按原图大小
					wd = w;
					hd = h;
				}
				bitmap = Bitmap.createScaledBitmap(bitmap, wd, hd, true);
			}else{
				// Without scaling, the view's layout size is changed to fit. For example, 600x200
				// becomes 300 wide and 200*300/600 = 100 high.
				if(w >= WIDTH && h < HIGHT){
					lp.width = WIDTH;
					lp.height = h*WIDTH/w; 
					bitmap = Bitmap.createScaledBitmap(bitmap, lp.width, lp.height, true);
				}else if(w < WIDTH && h >= HIGHT){
					// For example, 200x600 becomes 200*300/600 = 100 wide and 300 high.
					lp.width = w*HIGHT/h;
					lp.height = HIGHT;
					bitmap = Bitmap.createScaledBitmap(bitmap, lp.width, lp.height, true);
				}else if(w > WIDTH && h > HIGHT){//长或者是宽都大于相应的
					lp.width = WIDTH*HIGHT/h;
					lp.height = WIDTH*HIGHT/w;
					bitmap = Bitmap.createScaledBitmap(bitmap, lp.width, lp.height, true);
				}else{
					lp.width = w;
					lp.height = h;
				}
				// resetView also runs on pool threads during downloads, so the new layout params
				// are applied through view.post on the UI thread.
				view.post(new Runnable() {
					@Override
					public void run() {
						view.setLayoutParams(lp);
						view.invalidate();
					}
				});
			}
		}
		return bitmap;
	}

	private BitmapFactory.Options getOptions(long length){
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// This is roughly one step per 80 KB. For 1,048,576 bytes: 1024/10 = 102, 102/8 = 12, plus
		// 1 = 13. Lengths of 0 or -1 give 1, and from 1,310,720 bytes upward the result passes 16
		// and is capped.
		long t = (length / 1024) / 10 / 8 + 1;// 按文件大小估算采样率
		logger.e(t);
		if(t > 16){// 采样率最大为16
			t = 16;
		}
		bitmapOptions.inSampleSize = (int)t;
		bitmapOptions.inJustDecodeBounds = false;
		return bitmapOptions;
	}
	
	/**
	 * Empties the three maps but leaves the thread pool running. Downloads still in flight then
	 * find no entry in imageViews and are not shown.
	 */
	public void clear(){
		imageViews.clear();
		cache.clear();
		cacheRes.clear();
	}
}
