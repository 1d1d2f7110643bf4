/*
 * Records a short video with the device camera and hands the saved file path back to the caller as
 * this activity's result. onCreate builds a fullscreen landscape screen with a progress dialog and
 * a blinking note. The surface callbacks then open the camera and start the preview. Tapping the
 * play image starts recording and a one-second timer thread; a second tap, reaching the time limit
 * or leaving the screen ends it. Most models drive the camera and recorder by reflection through
 * InvokeHelper, using classes chosen in initializeClasses and kept in static fields. Models whose
 * name contains "MB860" use the plain camera and recorder instance fields instead. Worker threads
 * send view updates to the Handler hd as messages.
 */
package com.calratra.common.activity.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.common.Util;
import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.List;

/**
 * Serves as the play-button click listener, the surface lifecycle callback and the invocation
 * handler behind the autofocus callback proxy, so one object ties the UI, the surface and the
 * camera together.
 */
public class CameraActivity extends CssBaseActivity implements
		OnClickListener, Callback, InvocationHandler {

	/**
	 * Message codes understood by hd; threads post these instead of touching views directly.
	 */
	private static final int UPDATE_TIME = 1;
	private static final int FINISH = 2;
	/**
	 * Number of blink steps for the note image. At FLICKER_TIME of 500 ms each, 10 steps give
	 * about 5 seconds of blinking.
	 */
	private static final int TIME = 10;
	private static final int SHOW_NOTE = 3;
	private static final int DIS_NOTE = 4;
	private static final int TIME_UP = 5;
	private static final int CAMERA_ERROR = 6;
	private static final int FLICKER_TIME = 500;
	private static final int SET_ALPHA_TIME = 2000;
	/**
	 * Camera, recorder and holder state is static, so it is shared by every instance of this
	 * activity; clearCamera and clearMR reset it to null.
	 */
	private static Class m_cRecorderClass;
	private static Class m_cClassAutoFocus;
	private Class m_cOnInfoListenerClass;
	private InvocationHandler m_cHandlerSimpleAF;
	private Object m_cInvokeSimpleAF = null;
	private static Class m_cCameraClass;
	private static boolean start = true;
	private static Object m_cCameraParam;
	private static SurfaceHolder m_cHolder;
	private static Object m_cRecorder;
	static Object m_cCamera;
	private static String m_s2;
	private static String m_strAntiBanding;
	private static Point m_ptSize;
	public Camera camera;
	private static final String path = DirUtils.getInstance()
			.getCachePhotoMesgPath();
	/**
	 * True while the next play tap should start recording, and false while a recording is running.
	 */
	private boolean isplay = true;

	private static String m_strModel;
	Handler hd;
	SurfaceView mSurfaceView;
	private ProgressDialog pd;

	private TextView tvTime;

	private ImageView play;
	private Animation alphaAn = null;

	private TextView tvAllTime;
	private ImageView ivNote;
	private MediaRecorder recorder;
	/**
	 * Seconds recorded so far. The timer thread increments it and playOK resets it to 0.
	 */
	int countSecond = 0;
	/**
	 * Keeps the timer thread looping. It is cleared on stop, on time up and on failure, which ends
	 * that thread.
	 */
	private boolean timeGo = false;

	/**
	 * Cache of the camera's supported focus modes, filled once by getSupportedFocusMode.
	 */
	private static List m_cArFocusMode;
	private static final String videoName = "v_";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature and fullscreen flags are applied before super.onCreate. The
		// findViewById calls below rely on the layout being installed by that call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview1);
		m_cHolder = mSurfaceView.getHolder();
		m_cHolder.addCallback(this);
		// Older Android versions need a push-buffers surface for a camera preview.
		m_cHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		m_strModel = Build.MODEL.toUpperCase();
		// Only models without "MB860" in their name go through the manufacturer detection and
		// reflective class setup; the others later use the plain camera field.
		if (m_strModel.indexOf("MB860") < 0){
			initParameter();			
		}
		
		// Stays visible until initCamera posts FINISH.
		pd = ProgressDialog.show(CameraActivity.this, null, getText(R.string.dialog_camera));

		play = (ImageView) findViewById(R.id.camera_play);
		play.setOnClickListener(this);

		tvTime = (TextView) findViewById(R.id.camera_time);
		tvAllTime = (TextView) findViewById(R.id.camera_alltime);
		// gettime(30) yields "00:30", so the label reads "/00:30".
		tvAllTime.setText("/" + gettime(TIME_LIMIT));

		ivNote = (ImageView) findViewById(R.id.camera_note);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(backClick);
		initAnimation();

		hd = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DIS_NOTE:
					ivNote.setVisibility(View.GONE);
					break;
				case SHOW_NOTE:
					ivNote.setVisibility(View.VISIBLE);
					break;
				case UPDATE_TIME:
					String msgStr = msg.getData().getString("time");
					tvTime.setText(msgStr);
					break;
				// dismiss can throw if the window is already gone, so the exception is caught and
				// pd is dropped either way.
				case FINISH:
					try{
						pd.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}					
					pd = null;
					break;
				case TIME_UP:
					playOK();
					break;
				case CAMERA_ERROR:
					dialog();
					break;
				}
			}
		};

		// Alternates SHOW_NOTE and DIS_NOTE every 500 ms for 10 steps, which gives five shows and
		// five hides starting with a show. The final DIS_NOTE leaves the note hidden.
		new Thread() {
			int time = TIME;
			boolean flag = true;

			@Override
			public void run() {
				while (time > 0) {
					if (flag) {
						hd.sendEmptyMessage(SHOW_NOTE);
					} else {
						hd.sendEmptyMessage(DIS_NOTE);
					}
					flag = !flag;
					time--;
					try {
						Thread.sleep(FLICKER_TIME);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				hd.sendEmptyMessage(DIS_NOTE);
			}

		}.start();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Action 0 is ACTION_DOWN, so only the first touch of a gesture focuses. Every event is
		// consumed.
		if (event.getAction() != 0)
			return true;
		MakeFocus((int) event.getX(), (int) event.getY());
		return true;		
	}

	private boolean m_bStarted;
	private String filePath;
	private File outVideoFile;
	private File outf;

	public static void getSperness() {
	}
	
	public static String product="";
	/**
	 * Maps the upper-cased manufacturer string to the codes 1 to 4 that prepareCamera branches on.
	 * Two codes need an exact case-insensitive match and two need a prefix match. It also fixes
	 * the video size at 640x480 and makes this object the autofocus proxy handler before loading
	 * classes.
	 */
	public void initParameter() {

		
		product = String.valueOf(
				InvokeHelper.getStaticFieldValue(Build.class, "MANUFACTURER")).toUpperCase();
		if (product.equalsIgnoreCase("samsung"))
			m_nManufacturer = 2;
		if (product.equalsIgnoreCase("htc"))
			m_nManufacturer = 3;
		if (product.indexOf("LG") == 0)
			m_nManufacturer = 1;
		if (product.indexOf("SONY") == 0)
			m_nManufacturer = 4;
		m_strModel = Build.MODEL.toUpperCase();
		m_ptSize = new Point(VIDEO_WEIGHT, VIDEO_HEIGHT);

		m_cHandlerSimpleAF = this;
		this.initializeClasses();
	}

	/**
	 * 初始化摄像头和录像类，优先加载三星的厂商类
	 */
	private void initializeClasses() {
		// First tries the vendor camera classes from a system framework jar. If that works, the
		// catch chain is skipped and the null check at the end sets the recorder class to
		// MediaRecorder.
		try {
			ClassLoader classLoader = ClassLoader.getSystemClassLoader();
			PathClassLoader pathClassLoader = new PathClassLoader(
					"/system/framework/seccamera.jar", classLoader);
			m_cCameraClass = pathClassLoader
					.loadClass("com.sec.android.seccamera.SecCamera");
			m_cClassAutoFocus = pathClassLoader
					.loadClass("com.sec.android.seccamera.SecCamera$AutoFocusCallback");
		} catch (Exception e1) {
			// The vendor recorder jar is loaded with m_cCameraClass's loader. If that class was
			// never set, getClassLoader throws and control drops to the next fallback.
			try {
				ClassLoader classLoader = m_cCameraClass.getClassLoader();
				PathClassLoader pathClassLoader = new PathClassLoader(
						"/system/framework/secmediarecorder.jar",
						classLoader);
				m_cRecorderClass = pathClassLoader
						.loadClass("com.sec.android.secmediarecorder.SecMediaRecorder");
				m_cOnInfoListenerClass = pathClassLoader
						.loadClass("com.sec.android.secmediarecorder.SecMediaRecorder$OnInfoListener");
				return;
			} catch (Exception e2) {
				// Third choice: the standard platform camera and recorder classes.
				try {
					m_cRecorderClass = Class
							.forName("android.media.MediaRecorder");
					m_cOnInfoListenerClass = Class
							.forName("android.media.MediaRecorder$OnInfoListener");
					m_cCameraClass = Class.forName("android.hardware.Camera");
					m_cClassAutoFocus = Class
							.forName("android.hardware.Camera$AutoFocusCallback");
					return;
				} catch (Exception e3) {
					// Last choice: build a proxy implementing the autofocus callback interface
					// whose calls land in invoke.
					try {
						ClassLoader loader = m_cOnInfoListenerClass
								.getClassLoader();
						Class interfaces[] = new Class[] { m_cClassAutoFocus };
						InvocationHandler h = m_cHandlerSimpleAF;
						m_cInvokeSimpleAF = Proxy.newProxyInstance(loader,
								interfaces, h);
						return;
					} catch (Exception e4) {
						e4.printStackTrace();
					}
				}
			} finally {
				// Whatever the inner levels did, a still-missing recorder class falls back to
				// MediaRecorder.
				if (m_cRecorderClass == null) {
					try {
						m_cRecorderClass = Class
								.forName("android.media.MediaRecorder");
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (m_cRecorderClass == null) {
			try {
				m_cRecorderClass = Class.forName("android.media.MediaRecorder");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shown on CAMERA_ERROR. Its button dismisses the dialog and closes the activity, since
	 * recording cannot go on without a camera.
	 */
	protected void dialog() {
		new AlertDialog.Builder(CameraActivity.this)
				.setTitle("错误")
				.setMessage(getResources().getString(R.string.camera_error))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						CameraActivity.this.finish();
					}
				}).show();
	}

	public void initAnimation() {
		// Fades the play image from full opacity to 0.3 over 2 seconds. mylister then chains the
		// reverse fade.
		alphaAn = new AlphaAnimation(1.0f, 0.3f);
		alphaAn.setDuration(SET_ALPHA_TIME);
		alphaAn.setAnimationListener(mylister);
	}

	private boolean isFlag = true;
	private Button backBtn;

	/**
	 * MediaRecorder requires the camera to be unlocked before setCamera hands it over. Both steps
	 * run only when the camera object has an unlock method.
	 */
	private static void InitMR() throws Exception {
		m_cRecorder = m_cRecorderClass.newInstance();
		if (InvokeHelper.isMethodExist(m_cCamera, "unlock")) {
			InvokeHelper.invokeMethodFastTE(m_cCamera, "unlock");
			InvokeHelper.invokeMethodFast(m_cRecorder, "setCamera", m_cCamera);
		}
	}

	/**
	 * 30000 ms matches TIME_LIMIT of 30 seconds, so the recorder limit and the on-screen timer
	 * agree.
	 */
	public static final int MAX_DURATION_MS = 30000;
	public static final int TIME_LIMIT = 30;
	public static final int AudioChannels = 1;
	public static final int VideoBitRate = 768000;
	/**
	 * Used as the audio encoding bit rate in the "MB860" path.
	 */
	public static final int AudioBitRate = 44100;
	public static final int VideoFrameRate = 15;
	/**
	 * Constant VIDEO_WEIGHT*/
	public static final int VIDEO_WEIGHT = 640;
	/**
	 * Constant VIDEO_HEIGHT
	 */
	
	public static final int VIDEO_HEIGHT = 480;

	/**
	 * Configures the reflective recorder in the order the MediaRecorder state machine demands.
	 * Sources come first, then the output format, then size, rate and encoders, then the preview
	 * surface and output file, and prepare and start come last.
	 */
	private void StartRecordInternal() {
		int auidoSource = MediaRecorder.AudioSource.MIC;
		try {
			InitMR();
			InvokeHelper.invokeMethodFast(m_cRecorder, "setCamera", m_cCamera);
			InvokeHelper.invokeMethodFast(m_cRecorder, "setAudioSource",
					auidoSource);

			InvokeHelper.invokeMethodFast(m_cRecorder, "setVideoSource",
					MediaRecorder.VideoSource.CAMERA);
			InvokeHelper.invokeMethodFast(m_cRecorder, "setOutputFormat",
					MediaRecorder.OutputFormat.MPEG_4);
			InvokeHelper.invokeMethodFast(m_cRecorder, "setVideoFrameRate",
					VideoFrameRate);

			InvokeHelper.invokeMethodFast(m_cRecorder, "setVideoSize",
					m_ptSize.x, m_ptSize.y);
			if (InvokeHelper.isMethodExist(m_cRecorder, "setVideoEncodingBitRate")) {
				InvokeHelper.invokeMethodFast(m_cRecorder,
						"setVideoEncodingBitRate", VideoBitRate);
			}
			InvokeHelper.invokeMethodFast(m_cRecorder, "setVideoEncoder",
					MediaRecorder.VideoEncoder.H264);
			// For the AMR_WB encoder, audio is set to 23850 bps at a 16000 Hz sampling rate, each
			// only when the recorder class has that method.
			if (m_nAudioEncoder == MediaRecorder.AudioEncoder.AMR_WB) {
				if (InvokeHelper.isMethodExist(m_cRecorder, "setAudioEncodingBitRate"))
					InvokeHelper.invokeMethodFast(m_cRecorder, "setAudioEncodingBitRate", 23850);	
				if (InvokeHelper.isMethodExist(m_cRecorder, "setAudioSamplingRate"))
					InvokeHelper.invokeMethodFast(m_cRecorder, "setAudioSamplingRate", 16000);
			}
			InvokeHelper.invokeMethodFast(m_cRecorder, "setAudioEncoder",
					m_nAudioEncoder);
			InvokeHelper.invokeMethodFast(m_cRecorder, "setMaxDuration",
					MAX_DURATION_MS);
			InvokeHelper.invokeMethodFast(m_cRecorder, "setPreviewDisplay",
					Surface.class, m_cHolder.getSurface());
			// The output name is the cache video directory plus "v_", the formatted current date
			// and ".3gp". filePath keeps it for playOK.
			StringBuffer sBuffer = new StringBuffer(DirUtils.getInstance().getCacheVideoMesgPath());
			Date date=new Date();
			sBuffer.append(videoName);
			sBuffer.append(Util.dateToString(date));
			sBuffer.append(".3gp");
			filePath=sBuffer.toString();
			InvokeHelper.invokeMethodFast(m_cRecorder, "setOutputFile", filePath);

			InvokeHelper
					.invokeMethodFast(
							m_cRecorder,
							"setParameters",
							String.format("video-param-encoding-bitrate=%d",
									VideoBitRate));
			InvokeHelper.invokeMethodFastTE(m_cRecorder, "prepare");
			InvokeHelper.invokeMethodFastTE(m_cRecorder, "start");
			timeGo = true;
		} catch (Exception e) {
			timeGo = false;
			clearMR();
			clearCamera();
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * The camera field is cleared only when release returns normally; errors are just printed.
	 */
	public static void clearCamera() {
		try{
			InvokeHelper.invokeMethodFastTE(m_cCamera, "release");
			m_cCamera = null;
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	public static void clearMR() {
		try{
			// reset runs before release, and the field is cleared only if both calls succeed.
			InvokeHelper.invokeMethodFastTE(m_cRecorder, "reset");
			InvokeHelper.invokeMethodFastTE(m_cRecorder, "release");
			m_cRecorder = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public void onClick(View v) {
		if (v == play) {
			// First tap: start the pulsing animation and recording. Any later tap while recording
			// stops it.
			if (isplay) {
				play.startAnimation(alphaAn);
				isplay = false;
				try {
					if (m_strModel.indexOf("MB860") < 0) {
						StartRecordInternal();
					} else {
						// This path lets MediaRecorder open the camera itself, so the preview
						// camera is released first.
						camera.release();
						recorder = new MediaRecorder();

						recorder.setPreviewDisplay(m_cHolder.getSurface());
						// The file gets a generated temporary name with the "v_" prefix and ".mp4"
						// suffix in the cache video directory.
						outf = File.createTempFile(videoName,
								".mp4", new File(DirUtils.getInstance().getCacheVideoMesgPath()));
						recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
						recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						recorder.setAudioEncodingBitRate(AudioBitRate);

						recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
						recorder.setVideoSize(VIDEO_WEIGHT, VIDEO_HEIGHT);
						recorder.setVideoFrameRate(VideoFrameRate);

						recorder.setVideoEncodingBitRate(VideoBitRate);
						recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
						recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						recorder.setMaxDuration(MAX_DURATION_MS);
						filePath = outf.getAbsolutePath();
						recorder.setOutputFile(filePath);
						recorder.prepare();
						recorder.start();
						timeGo = true;
					}
					// Ticks once per second. For example, after 30 ticks countSecond is 30, the
					// label shows "00:30" and TIME_UP is posted. It keeps posting each second
					// until playOK clears timeGo.
					new Thread() {
						public void run() {
							while (timeGo) {
								countSecond = countSecond + 1;
								setTime();
								if (countSecond >= TIME_LIMIT) {
									hd.sendEmptyMessage(TIME_UP);
								}
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
					isplay = true;
					timeGo = false;
				}
			} else {
				// Stops both recording paths: the reflective recorder and camera through clearMR
				// and clearCamera, and the plain recorder when one exists. playOK then returns the
				// file.
				timeGo = false;
				clearMR();
				clearCamera();
				if (recorder != null) {
					recorder.stop();
					recorder.release();
					recorder = null;
				}

				isplay = true;
				playOK();
			}

		}
	}

	Button.OnClickListener backClick = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private AnimationListener mylister = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Swaps the fade direction each time one fade ends, so the play image pulses between
			// 1.0 and 0.3 every 2 seconds until the activity closes.
			if (isFlag) {
				alphaAn = new AlphaAnimation(0.3f, 1.0f);
				isFlag = false;
			} else {
				alphaAn = new AlphaAnimation(1.0f, 0.3f);
				isFlag = true;
			}
			alphaAn.setDuration(SET_ALPHA_TIME);
			play.startAnimation(alphaAn);
			alphaAn.setAnimationListener(this);

		}
	};

	/**
	 * Reached by a stop tap or by TIME_UP. It halts the timer, disables the button and returns the
	 * "tag" and "filePath" extras to the caller with RESULT_OK before finishing.
	 */
	public void playOK() {
		timeGo = false;
		play.setEnabled(false);
		countSecond = 0;
		setTime();
		isplay = true;

		Intent intent = new Intent(this, CameraSubmitActivity.class);
		Bundle b = new Bundle();
		b.putString("tag", "CameraActivity");
		b.putString("filePath", filePath);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Fills m_cArFocusMode from the camera parameters on first use. Later calls return at once
	 * because the list is cached.
	 */
	public static void getSupportedFocusMode() {
		Object result;
		if (m_cArFocusMode != null) {
			result = m_cArFocusMode;
			return;
		}

		result = m_cCamera;
		try {
			result = InvokeHelper.InvokeMethodFast(m_cCamera,
					"getParameters", true);
			result = InvokeHelper.InvokeMethodFast(result,
					"getSupportedFocusModes", true);
			m_cArFocusMode = (List) result;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A bright-screen wake lock keeps the display on while this screen is in the foreground.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "Acticity");
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		// Leaving the screen releases the wake lock and tears down whichever recorder and camera
		// are active.
		super.onPause();
		if (wakeLock != null)
			wakeLock.release();
		if (recorder != null) {
			try {
				recorder.stop();
				recorder.release();
				recorder = null;
			} catch (Exception e) {
				logger.e(e);
			}
		}

		clearMR();
		clearCamera();
	}

	/**
	 * Releases both the reflective objects and the plain camera. surfaceDestroyed calls it when
	 * the preview surface goes away.
	 */
	public void desCamera() {
		clearMR();
		clearCamera();
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Formats countSecond as mm:ss with zero padding; for example 75 gives "01:15". The text is
	 * posted to hd because this runs on the timer thread.
	 */
	public void setTime() {
		int second = countSecond % 60;
		int min = countSecond / 60;

		String msgStr = "" + (min <= 9 ? "0" + min : min) + ":"
				+ (second <= 9 ? "0" + second : second) + "";

		Bundle b = new Bundle();
		b.putString("time", msgStr);
		Message msg = new Message();
		msg.setData(b);
		msg.what = UPDATE_TIME;
		hd.sendMessage(msg);
	}

	/**
	 * For example 3725 seconds gives min 62, which wraps to 2, and second 5, so the result is
	 * "02:05".
	 */
	public String gettime(int i) {

		/** 取秒分，用以显示时间格式 00:00 */
		int min = i / 60;// min
		int second = i % 60;// second
		/** 分钟超过60时取余 */
		min = min % 60;

		return String.format("%02d:%02d", min, second);
	}

	private static int m_nManufacturer;
	/**
	 * Gates the one-time reading of focus and flash settings in initCamera.
	 */
	private static boolean first = true;
	private static int m_nCameraNum = 1;
	private static int m_nAudioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
	/**
	 * Starts as "auto"; initCamera asks the device for its focus mode only when this is null.
	 */
	private static String m_strFocusModeVideo = "auto";
	/**
	 * Flash mode read once in initCamera. MakeFocus compares it against "torch".
	 */
	private static String m_strFlashVideo;
	private static int m_cSharpness = 1;
	private static List<Integer> sharpness;
	private static Object m_CameraParam;

	/**
	 * The reflective path opens the camera only when none is held and reads settings once. It
	 * posts CAMERA_ERROR on failure and FINISH in every case, so the progress dialog goes away.
	 * The "MB860" path opens a plain camera and starts its preview on a worker thread.
	 */
	public void initCamera() {
		if (m_strModel.indexOf("MB860") < 0) {
			try {
				if (m_cCamera == null)	
					m_cCamera = Camera.open();
				if (first) {
					Object m_cCameraParam = InvokeHelper.invokeMethodFastTE(
							m_cCamera, "getParameters");
					if (m_strFocusModeVideo == null) {

						m_strFocusModeVideo = String
								.valueOf(InvokeHelper.invokeMethodFastTE(m_cCameraParam,
										"getFocusMode"));
						getSupportedFocusMode();						
						String flashFocus = null;
						for(Object mesg : m_cArFocusMode){
							flashFocus+=mesg.toString();
						}		
						Toast.makeText(this, flashFocus, Toast.LENGTH_LONG).show();
					}
					if (m_strFlashVideo == null) {
						m_strFlashVideo = String.valueOf(InvokeHelper
								.invokeMethodFastTE(m_cCameraParam,
										"getFlashMode"));
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
				hd.sendEmptyMessage(CAMERA_ERROR);			
			}
			hd.sendEmptyMessage(FINISH);
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						camera = Camera.open();
						Camera.Parameters p = camera.getParameters();
						p.setPreviewSize(VIDEO_WEIGHT, VIDEO_HEIGHT);// 设置预览照片的大小

						camera.setParameters(p);
						camera.setPreviewDisplay(m_cHolder);
						camera.startPreview();
					} catch (Exception e) {
						e.printStackTrace();
						// CAMERA_ERROR is posted only when open had already produced a camera.
						if(camera !=null){
							camera.release();
							camera  = null;
							 hd.sendEmptyMessage(CAMERA_ERROR);
						}
						 
					}
					hd.sendEmptyMessage(FINISH);
				}
			}.start();
		}

	}

	/**
	 * Opens and configures the camera before attaching the holder and starting preview. It is
	 * called from surfaceCreated, so the holder's surface exists by then.
	 */
	public void StartPreview() {
		try {
			initCamera();
			prepareCamera();
			InvokeHelper.invokeMethodFast(m_cCamera, "setPreviewDisplay",
					SurfaceHolder.class, m_cHolder);
			InvokeHelper.invokeMethodFastTE(m_cCamera, "startPreview");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the camera parameters, sets autofocus and applies keys chosen by the manufacturer code
	 * and model string, then sharpness, capture mode and sizes. The result is written back to the
	 * camera.
	 */
	private void prepareCamera() {
		try {
			Method getParametersMethod = m_cCamera.getClass().getDeclaredMethod(
					"getParameters", new Class[0]);
			getParametersMethod.setAccessible(true);
			getParametersMethod.getReturnType();
			Object params = getParametersMethod.invoke(m_cCamera, new Object[0]);
			String focusMode = m_strFocusModeVideo;

			InvokeHelper.invokeMethodFast(params, "setFocusMode", "auto");
			if (m_nManufacturer == 1) {
				// Code 1 turns the "touch-aec" and "enable-caf" keys off.
				InvokeHelper.invokeMethodFast(params, "set", "touch-aec", "off");
				InvokeHelper.invokeMethodFast(params, "set", "enable-caf", "off");
			}
			if (m_nManufacturer == 3) {
				// Code 3 sets video mode, plus two extra keys on models containing "P970".
				InvokeHelper.invokeMethodFast(params, "set", "mode","video-mode");
				if (m_strModel.indexOf("P970") >= 0) {
					InvokeHelper.invokeMethodFast(params, "set", "low-light","1");
					InvokeHelper.invokeMethodFast(params, "set", "dynamic-lighting","1");
				}
			}
			if (m_nManufacturer == 2) {
				String key = m_s2;
				InvokeHelper.invokeMethodFast(params, "set", key, 1);
				if (m_strModel.indexOf("9100") >= 0) {
					if (m_ptSize.x > 800)
						InvokeHelper.invokeMethodFast(params, "set",
								"cam_mode", 1);
					InvokeHelper.invokeMethodFast(params, "set",
							"cam_mode", 0);
				}
				if (m_strModel.indexOf("7000") >= 0) {
					if (m_ptSize.x <= 1280 && (m_ptSize.x != 1280
							|| m_ptSize.y != 720))
						InvokeHelper.invokeMethodFast(params, "set",
								"cam_mode", 1);
					InvokeHelper.invokeMethodFast(params, "set",
							"cam_mode", 1);
				}
				// m_ptSize.x is 640 from initParameter, so m_ptSize.x < 800 holds. For code 2 this
				// means cam_mode ends at 1 whatever the model checks above set.
				if (m_nManufacturer == 2) {
					if ((m_strModel.indexOf("9100") < 0 && m_strModel
							.indexOf("7000") < 0) || m_ptSize.x < 800
							|| Build.VERSION.SDK_INT < 14) {
						InvokeHelper.invokeMethodFast(params, "set",
								"cam_mode", 1);
					}
				}
			}
			InvokeHelper.invokeMethodFast(params, "setFocusMode", "auto");
			InvokeHelper.invokeMethodFast(params, "setSharpness",
					m_cSharpness);
			InvokeHelper.invokeMethodFast(params, "set", "capture-mode",
					"high");
			InvokeHelper.invokeMethodFast(params, "setPreviewSize", 640, 480);
			// With m_ptSize at 640x480 this yields "640x480".
			InvokeHelper.invokeMethodFast(params, "set", "video-size",
					String.format("%dx%d",
							new Object[] { Integer.valueOf(m_ptSize.x),
									Integer.valueOf(m_ptSize.y) }));

			InvokeHelper.invokeMethodFast(m_cCamera, "setParameters", params);
			((Camera) m_cCamera)
					.setParameters((android.hardware.Camera.Parameters) params);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * While m_bStarted is false, it switches the flash to torch when the stored flash mode is not
	 * already torch. It then points tracking at the touch point and starts touch and normal
	 * autofocus, with m_cInvokeSimpleAF as the callback.
	 */
	public void MakeFocus(int x, int y) {
		if (m_cCamera == null) {
			return;
		}

		try {
			int i = 1;
			if (!this.m_bStarted) {
				String flashMode = m_strFlashVideo;
				Object params = InvokeHelper.invokeMethodFast(m_cCamera,
						"getParameters", Boolean.valueOf(true));
				if (!flashMode.equalsIgnoreCase("torch")) {
					InvokeHelper.invokeMethodFast(params, "setFlashMode",
							"torch");
					InvokeHelper.invokeMethodFast(m_cCamera, "setParameters",
							params);
				}
			}
			if (m_nManufacturer != i) {
				Log.e("lgCamera", "touch autofocusing");
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		InvokeHelper.invokeMethodFast(m_cCamera, "setObjectTrackingPosition",
				new Object[] { x, y });
		InvokeHelper.invokeMethodFastTE(m_cCamera, "startTouchAutoFocus");
		InvokeHelper.invokeMethodFast(m_cCamera, "autoFocus", m_cClassAutoFocus,
				m_cInvokeSimpleAF);
		Log.d("lgCamera", "simple autofocusing");
		return;
	}

	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The reflective path configures and starts the preview here. The "MB860" path does both
		// inside initCamera's worker thread.
		if (m_strModel.indexOf("MB860") < 0) {
			StartPreview();
		} else {
			initCamera();
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		desCamera();
	}

	/**
	 * Whatever a launched activity returns is passed on as this activity's result with RESULT_OK,
	 * and the screen closes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Handles every method call on the autofocus callback proxy by switching the camera flash to
	 * torch. It returns the camera, or null when reading or applying the parameters fails.
	 */
	@Override
	public Object invoke(Object proxy, Method method,
			Object[] args) throws Throwable {
		Object cameraObject;
		try {
			cameraObject = m_cCamera;
			boolean bool = true;
			Object params = InvokeHelper.invokeMethodFast(cameraObject,
					"getParameters", Boolean.valueOf(bool));
			InvokeHelper.invokeMethodFast(params, "setFlashMode", "torch");
			InvokeHelper.invokeMethodFast(cameraObject, "setParameters",
					params);
		} catch (Exception e) {
			e.printStackTrace();
			cameraObject = null;
		}
		return cameraObject;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Action 0 is ACTION_DOWN. Back closes the screen without setting a result here.
		if ((event.getAction() == 0)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created and acquired in onResume, released in onPause.
	 */
	PowerManager.WakeLock wakeLock;

	@Override
	public int getLayout() {
		return R.layout.camera_main;
	}
}
