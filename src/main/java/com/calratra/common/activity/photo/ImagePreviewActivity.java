/*
 * Shows one image full screen, loading it from a local file or, for a path containing "http", from
 * a cached copy or a background download through CssImageDownAsyncTask. That task's callbacks show
 * the progress bar, report progress through handler and hand the finished file to the shared
 * PhotoView. Touch events and the rotate, zoom-in and zoom-out buttons change this activity's
 * scale or the view's offset and degree, then ask the view to redraw. saveBitmap decodes the
 * source again at reduced size on a worker thread, writes a JPEG to filepath and posts message 2
 * so the main thread shows a toast.
 */
package com.calratra.common.activity.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.bean.RequestBean;
import com.calratra.common.util.CssImageDownAsyncTask;
import com.calratra.common.util.INetImageTake;
import com.calratra.common.util.LoadImageFromServer;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 对于放大图片的实现，外加任务重新下载，成功后对图片赋值
 * 旋转图片,big,small,保存新图片
 */
public class ImagePreviewActivity extends CssBaseActivity implements INetImageTake{
	/**计算采样率用的屏幕宽高**/
	private final static float SCREEN_HEIGHT = 800;
	/**
	 * Used only by saveBitmap to choose a sample size, never by the on-screen view.
	 */
	private final static float SCREEN_WIDTH = 480;
	
	/**放大缩小的比例**/
	private final static float SCALE_SPAN_BIG = 1.25f;
	/**
	 * Both steps are 1.25, so one zoom in followed by one zoom out returns to the same scale.
	 */
	private final static float SCALE_SPAN_SMALL = 1.25f;
	/**最大放大和最小放大倍数**/
	private final static float MAX_SCALE = 4.7683716f;
	/**
	 * MAX_SCALE is 1.25^7 and MIN_SCALE is 0.8^7, so starting from 1 either clamp is reached after
	 * exactly seven steps.
	 */
	private final static float MIN_SCALE = 0.2097152f;
	/**当两指的距离变化超过多少时才做缩放**/
	private final static int FLINT_TWO_MIN_DISANCE = 8000;
	
	/**图片来源的地址**/
	public final static String IMAGE_PATH = "imagepath";
	/**
	 * JPEG quality passed to compress in saveBitmap.
	 */
	private final static int QUALITY = 70;
	/**
	 * fristTouch stays true until the first two-finger event of a gesture, so that event only
	 * records the distance; touchFlag blocks one-finger panning once a pinch has started. Both are
	 * reset on ACTION_UP.
	 */
	private boolean fristTouch = true;
	private boolean touchFlag = false;
	
	private float  locationX;
	private float  locationY;
	/**
	 * Squared finger distance from the previous two-finger event.
	 */
	private float apart = 0;
	//确定比例
	private float scale = 1;
	
	/**保存图片的路径**/
	private String filepath = "sdcard/1.png";
	/**图片来源路径**/
	private String path;
	private RelativeLayout layout1; 
	/**
	 * Static, so every instance reaches the view created by the most recent onCreate.
	 */
	private  static PhotoView photoView;
	private ProgressBar pb;
	private Button rotateBtn,bigBtn,smallBtn;

	View.OnClickListener rotateClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			photoView.rotate();
		}
	};
	View.OnClickListener bigClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			big();
			// big only changes the scale field; the view needs setScale and a redraw to show it.
			photoView.setScale(scale);
			photoView.drawMoveBitmap();
		}
	};
	View.OnClickListener smallClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			small();
			photoView.setScale(scale);
			photoView.drawMoveBitmap();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path  = getIntent().getStringExtra(IMAGE_PATH);
		layout1 = (RelativeLayout) this.findViewById(R.id.image_layout);
		rotateBtn = (Button)findViewById(R.id.rotate);
		bigBtn = (Button)findViewById(R.id.big);
		smallBtn = (Button)findViewById(R.id.small);
		pb = (ProgressBar)this.findViewById(R.id.download_progress);
		// Hidden until onTaskPreExecute shows it for a download.
		pb.setVisibility(View.GONE);
		rotateBtn.setOnClickListener(rotateClick);
		bigBtn.setOnClickListener(bigClick);
		smallBtn.setOnClickListener(smallClick);
		//本地网络图片
		if(path.contains("http")){
			//是大图，并且本地有小图
			File tempFile = new File(LoadImageFromServer.ServertoLocal(path));
			// A finished download is renamed to the name LocaltoLocal derives, so an existing file
			// here means an earlier download completed; otherwise the view starts empty and the
			// download fills it.
			File localFile = new File(LoadImageFromServer.LocaltoLocal(tempFile));
			if(localFile.exists()){
				//加载大图
				photoView = new PhotoView(this,localFile);
			}else{
				//进行下载任务
				photoView = new PhotoView(this,null);
				// Drives onTaskPreExecute, doTaskInBackground and onTaskPostExecute below.
				new CssImageDownAsyncTask(this).execute(new String[]{path});	
			}
		}else{ //本地图片
			File file = new File(path);
			if(file.exists()){
				photoView = new PhotoView(this,file);
			}else{
				// A missing local file leaves the view blank with no message.
				photoView = new PhotoView(this,null);
			}
		}
		layout1.addView(photoView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float tempX = event.getX();
		float tempY = event.getY();
		int count = event.getPointerCount();
		//多点触控
		if(count == 2){
			touchFlag = true;
			float x1=event.getX(0);
			float y1=event.getY(0);
			float x2=event.getX(1);
			float y2=event.getY(1);
			// Squared distance, compared without a square root against squared values.
			float temp = (x1-x2)*(x1-x2)+(y1-y2)*(y1-y2);
			if(!fristTouch){
				// With apart 40000 (fingers 200 px apart), temp must exceed 48000 (about 219 px)
				// to zoom in or fall below 32000 (about 179 px) to zoom out; smaller changes leave
				// scale alone.
				if((temp-FLINT_TWO_MIN_DISANCE)>apart){
					big();
				}else if((temp+FLINT_TWO_MIN_DISANCE)<apart){
					small();
				}
			}
			// Redraws on every two-finger event, even when scale did not change.
			photoView.setScale(scale);
			photoView.drawMoveBitmap();
			apart = temp;
			fristTouch = false;
			touchFlag = true;
		}else if(count == 1 && !touchFlag){
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					locationX = tempX;
					locationY = tempY;
					break;
				case MotionEvent.ACTION_MOVE:
					float moveX = tempX - locationX;
					float moveY = tempY - locationY;
					// The delta is measured from the previous event, not from ACTION_DOWN, because
					// locationX/Y are updated after each move.
					photoView.setXY(moveX,moveY);
					photoView.drawMoveBitmap();
					locationX = tempX;
					locationY = tempY;
					break;
				default:
					break;
			}
		}
		// ACTION_UP ends the gesture and re-arms both pinch flags.
		if(event.getAction() == MotionEvent.ACTION_UP){
			fristTouch = true;
			touchFlag = false;
			locationX = 0;
			locationY = 0;
		}
		return true;	
	}
	public void big(){
		scale = scale*SCALE_SPAN_BIG;
		if(scale>=MAX_SCALE){
			scale = MAX_SCALE;
		}
	}
	public void small(){
		scale = scale/SCALE_SPAN_SMALL;
		if(scale<=MIN_SCALE){
			scale = MIN_SCALE;
		}
	}
	/**
	 * Reads path again rather than the view's bitmap and uses the current scale and the view's
	 * degree.
	 */
	public void saveBitmap(){
		new Thread(){
			FileOutputStream fos;
			public void run(){
				try{
					BitmapFactory.Options options = new BitmapFactory.Options(); 
					// The first decode only fills outWidth and outHeight without allocating
					// pixels.
					options.inJustDecodeBounds = true;
					//加载此图片
					BitmapFactory.decodeFile(path, options);
					options.inJustDecodeBounds = false;
					// Calculate inSampleSize
					final int height = options.outHeight;
					final int width = options.outWidth;
					int inSampleSize = 1;
					// The larger side decides: 2400x1600 gives 2400/480 = 5. A 300x200 image gives
					// 0, which BitmapFactory treats as 1.
					if(width >= height){
						inSampleSize = (int) (width/SCREEN_WIDTH);
					}else{
						inSampleSize = (int) (height/SCREEN_HEIGHT);
					}
					if(inSampleSize < 0){
						inSampleSize = 1;
					}
					options.inSampleSize = inSampleSize;			
					options.inJustDecodeBounds = false;
					Bitmap srcBm = BitmapFactory.decodeFile(path,options);
					// A failed decode ends the thread quietly, with no toast.
					if(srcBm == null){
						return;
					}
					
					Matrix m = new Matrix();
					m.setScale(scale, scale);//长和宽放大的缩放比,改变它，
					m.setRotate(photoView.getDegree());
					Bitmap tempBit = Bitmap.createBitmap(srcBm, 0, 0, srcBm.getWidth(), srcBm.getHeight(),m, true);
					
					File file = new File(filepath);
					fos = new FileOutputStream(file);
					if (tempBit.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos)) {  
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}  
					} 
					tempBit.recycle();
					// Message 2 makes the handler show filepath in a toast.
					handler.sendEmptyMessage(2);
				}catch(FileNotFoundException e){
					e.printStackTrace();
				}finally{
					try {  
						if(fos != null) {
							fos.close();  
						} 
					} catch (IOException e) {  
						e.printStackTrace();  
					}
				}
			}
		}.start();
	};
	/**
	 * Created on the main thread, so messages from the download and save threads are handled
	 * there; what 1 carries an Integer progress in obj.
	 */
	Handler handler=new Handler(){
		     public void handleMessage(Message msg)
		     {
		    	 if(msg.what == 1){
		    		 pb.setProgress((Integer)msg.obj);
		    	 }else if(msg.what == 2){
		    		 Toast.makeText(ImagePreviewActivity.this, filepath , Toast.LENGTH_SHORT).show();
		    	 }
		     }
		};
	
	public void back(){
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		// Every key is reported as handled; only back does anything, finishing the activity.
		return true;
	}
	/**
	 * 请求任务        @see com.calratra.common.util.INetImageTake#onTaskCancelled(com.calratra.common.bean.RequestBean)
	 */
	@Override
	public void onTaskCancelled(RequestBean requestBean) {}
	
	@Override
/**
 * 请注意，是在回到地里面setFile()再去赋值加载抖哦bitmap
 */
	public void onTaskPostExecute(RequestBean requestBean, Object result) {
		// A null result means doTaskInBackground found no downloaded file.
		if(result == null){ //失败
			Toast.makeText(this, getResources().getString(R.string.error_download_image), Toast.LENGTH_SHORT).show();
		}else{
			File file = new File((String)result);
			// Renaming to the derived name lets onCreate find this copy next time.
			File newfile = new File(LoadImageFromServer.LocaltoLocal(file));
			if(file.exists()){
				file.renameTo(newfile);
			}
			pb.setVisibility(View.GONE);
			// setFile re-arms firstLoad, so the next draw decodes the new file.
			photoView.setFile(newfile);
		}
	}
	@Override
	public void onTaskPreExecute(RequestBean requestBean) {
		//显示下载的进度条
		 pb.setVisibility(View.VISIBLE);
	}
	@Override
	/**
	 * doTaskInBackground 后台的线程，主要任务是下载大图片
	 */
	public Object doTaskInBackground(String url) {
		//更新progress bar
		String res = LoadImageFromServer.downloadFile(url,handler);
		// Returns the path only when the downloaded file exists, otherwise null.
		if(res != null){
			File file = new File(res);
			if(file != null && file.exists()){
				return res;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	@Override
	public int getLayout() {
		return R.layout.l_photo_main;
	}
	@Override
	public void initTilteBar(ActionBar actionBar) {
		super.initTilteBar(actionBar);
		//设置Title
		actionBar.setTitle(R.string.preimage_title);
	}
}
