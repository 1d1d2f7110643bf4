/*
 * Abstract base for a video player screen: subclasses start the actual playback for HTTP, RTSP or
 * local-path URLs and supply the IPlayer view, while this class reads the URL list and saved
 * history, drives the controls, timers and anchor questions, and reports how far playback got.
 * onCreate picks the first URL and calls jamesPlay, which dispatches on the URL prefix;
 * onPrepared_2 and onCompletion_2 then size the view, seek to the saved position and step through
 * the list. One Handler carries two message kinds: a repeating PROGRESS_CHANGED tick and a delayed
 * HIDE_CONTROLER that hides the top and bottom bars. Leaving goes through doBack, which stops
 * playback and sends the history request, and the activity only finishes in doBackEnd once
 * onOtherHttpOver receives that request's response.
 */
package com.calratra.common.activity.player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.FtpBean;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.ContentValidResolver;
import com.calratra.common.cs.database.PlayExtendsResolver;
import com.calratra.common.cs.database.WrongQuestionResolver;
import com.calratra.common.cs.model.Anchor;
import com.calratra.common.cs.model.PlayExtends;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.dialog.AnthologieDialog;
import com.calratra.common.dialog.VideoNoteDialog;
import com.calratra.common.dialog.VideoWorkDialog;
import com.calratra.common.dialog.WebViewDialog;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 播放器基类
 * 功能：左上角返回按钮
 *      中间播放按钮
 *      底部进度条
 * 1.状态处理
 *      onCreate
 *      播放完毕，自动提交播放历史
 *      连按2次返回键，退出播放器
 */
public abstract class CommPlayerActivity extends CssNetBaseActivity {
	
	protected abstract void preHttpPlay(String paths);
	
	protected abstract void preRtspPlay(String paths);
	
	/**
	 * Called by jamesPlay for a path starting with "/", after isLocal is set true.
	 */
	protected abstract void preLocalPlay(String paths);
	/** 返回播放View对象，方便事件处理 */
	protected abstract IPlayer getPlayerView();
	/** 进度条子类改变 */
	public abstract void onProgressChanged_2(SeekBar seekBar, int progress, boolean fromUser);
	/** 进度更新时调用，方便子类处理进度条 */
	protected void showSecondSeekBar(SeekBar seekBar){}
    /**
     * Tags the history-commit request so onOtherHttpOver can tell its response apart from other
     * requests.
     */
    private static final int HTTP_TYPE_COMMIT_PE = 10000;
    /**
     * Both codes are Handler message kinds; PROGRESS_CHANGED is the self-rescheduling tick.
     */
    protected static final int PROGRESS_CHANGED = 0;
    protected static final int HIDE_CONTROLER = 1;
    private SeekBar seekBar = null;
    /**
     * Milliseconds the bars stay visible after showController before HIDE_CONTROLER hides them.
     */
    private static final int TIME = 6000;
    private TextView durationTextView = null;
    private TextView playedTextView = null;
    private GestureDetector mGestureDetector = null;
    private ImageView button_play = null;
    /** 笔记对话框 */
    private VideoNoteDialog notDialog = null;
    private View topLayout = null;
    private View bottomLayout = null;
    private View centerLayout = null;
    /**
     * User pause state, flipped only by doPlayButton; dialog cancel listeners check it so they do
     * not restart a video the user paused.
     */
    private boolean isPaused = false;
    private boolean isFullScreen = false;
    /**
     * Waiting counter in milliseconds, shown in timeCountTv while the player is not yet prepared.
     */
    private int currRecordTime = 0;
    private TextView timeCountTv;
    /** 单位毫秒 */
    private int timeCountSpan = 100;
	/**
	 * Static, so the size read by getScreenSize is shared by all instances of this class.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * Index into playUrls of the item now playing.
	 */
	private int playIndex = 0;
    private List<String> playUrls;
    /**
     * Switches the Handler tick from the waiting counter to progress updates.
     */
    private boolean isPrepared = false;
    protected IPlayer player = null;
    /**
     * Milliseconds; -1 means no saved position. Updated on each playing tick, passed to
     * player.start in onPrepared_2 and saved as history by doBack.
     */
    protected int currentPlayPosition = -1;
    private String playName;
    private PlayExtends extendsInfo;
    private PlayExtendsResolver resolver = null;
    /**
     * True only when the stored record exists and holds at least one anchor.
     */
    private boolean canShowAnchor = false;
    /** 最后检查过锚点的秒数 */
    private int lastAnchorSecond = -1;
    /** 用户错误题目记录 */
    private WrongQuestionResolver questionResolver = null;
    /** 是否本地播放 */
    protected boolean isLocal = false;
    /** 在线播放，用于精彩一点下页面的显示 */
    private String htmlUrl;
    /**
     * Sent to the web dialog together with htmlUrl.
     */
    private String updateTime;
    /**
     * If the Intent carries none, onCreate replaces it with the current time in milliseconds as a
     * string.
     */
    private String videoId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the screen awake while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
        topLayout = findViewById(R.id.ll_top);
        centerLayout = findViewById(R.id.playload);
        bottomLayout = findViewById(R.id.ll_bottom);
        
        findViewById(R.id.backBtn).setOnClickListener(onClickListener);
        findViewById(R.id.jiangyi).setOnClickListener(onClickListener);
        findViewById(R.id.biji).setOnClickListener(onClickListener);
        findViewById(R.id.anchor_list).setOnClickListener(onClickListener);
        bottomLayout.setOnClickListener(onClickListener);

        button_play = (ImageView) findViewById(R.id.button_play);
        button_play.setOnClickListener(onClickListener);
        durationTextView = (TextView) findViewById(R.id.duration);
        playedTextView = (TextView) findViewById(R.id.has_played);
        timeCountTv = (TextView) findViewById(R.id.record_time);

        /** 子类播放View */
        player = getPlayerView();
        
        seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        
        // Must run before any scaling, since setVideoScaleDefault and setVideoScaleFull size the
        // video from these values.
        getScreenSize();
        mGestureDetector = new GestureDetector(simpleOnGestureListener);
        // Starts with bars hidden and the tick running; before preparation the tick only advances
        // the waiting counter.
        hideController();
        showProgressChanged();
        
        // A null or empty list, or an empty first entry, makes the code below show an error and
        // finish.
        playUrls = (List<String>) getIntent().getSerializableExtra("extra_playerUrls");
        playName = getIntent().getStringExtra("extra_video_name");
        this.videoId = getIntent().getStringExtra("extra_video_id");
        htmlUrl = getIntent().getStringExtra("extra_htmlurl");
        updateTime = getIntent().getStringExtra("extra_update_time");
        //精彩一点的Url判断处理，如果有则显示，

        if(StringUtil.isNull( htmlUrl)){
        	findViewById(R.id.jiangyi).setVisibility(View.GONE);
        }
        //数据处理，增加查询纪录，
        resolver = new PlayExtendsResolver(this);
        questionResolver = new WrongQuestionResolver(this);
       
        // Saved history is either a millisecond count or "over"; "over" or an empty value leaves
        // currentPlayPosition at -1 so playback starts from the beginning.
        extendsInfo = resolver.queryByVideoId(videoId);
        if(extendsInfo!=null){
        	String temp = extendsInfo.getPlayHistory();
        	if(!StringUtil.isNull(temp) && !"over".equals(temp)){
        		currentPlayPosition = Integer.parseInt(temp);
        	}
        	canShowAnchor = extendsInfo.getAnchors() != null && extendsInfo.getAnchors().size() > 0;
        }

        if(canShowAnchor){//设置右上角按钮显示
        	findViewById(R.id.anchor_list).setVisibility(View.VISIBLE);
        }else{
        	findViewById(R.id.anchor_list).setVisibility(View.GONE);
        }
        //纪录点击取出来口号
        if(StringUtil.isNull(videoId)) videoId = System.currentTimeMillis() + "";
        else{
        	//设置这个口号点击次数
        	new ContentValidResolver(this).updateTimes(videoId,1);
        }
        
        // Only the first entry is checked here; later entries are checked by jamesPlay when
        // onCompletion_2 reaches them.
        if (playUrls != null && playUrls.size() > 0 && !StringUtil.isNull( playUrls.get(0))) {
        	playIndex = 0;  	
        	jamesPlay();
        } else {
        	logger.e(new Exception("you must provider the player list ..."));
        	Utils.showToast(this, R.string.error_url, false);
        	finish();
        }
        //统计播放次数
        StatisticUtil.playVideoEvent(this, playName, videoId, true, false);
        logger.e("oncreate out");
        // Sent when the player opens; onDestroy sends a different action when it closes.
        sendBroadcast(new Intent("com.calratra.edu.haitian2.action.Download_fdas"));
	}
	
	/**
	 * The flag picks the icon, not the state: true shows the play icon (playback stopped), false
	 * shows the pause icon.
	 */
	public void setPlayButtonDrable( boolean isplay){
        if(isplay)button_play.setImageResource(R.drawable.v_play_2_bg);
    	else button_play.setImageResource(R.drawable.v_pause_2_bg);
	}
	
	/**
	 * Resets the position so the next item does not start at the previous item's offset; after the
	 * last item, doBack(true) records "over" as history.
	 */
	public void onCompletion_2(){
		currentPlayPosition = -1;
		playIndex ++;
		if(playUrls != null && playIndex < playUrls.size()){
			player.stopPlayback();
			jamesPlay();
		}
		else doBack(true);
	}
    
    /**
     * Always returns false here; subclasses can override it.
     */
    public boolean onError_2(int what, int extra) {
    	return false;
    }
    
    /**
     * isPrepared is set first so the next tick shows progress instead of the waiting counter.
     */
    public void onPrepared_2(){
    	logger.e("onPrepared");
        isPrepared = true;
        centerLayout.setVisibility(View.GONE);
        setVideoScaleDefault();
        showController();
        int duration = (int) player.getDuration();
        Log.d("onCompletion", duration + "");
        // The seek bar maximum is in milliseconds, matching the positions the tick writes.
        // Example: 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, so the label
        // reads 01:02:05.
        seekBar.setMax(duration);
        duration/=1000;
        int second = duration%60;
        int minute = (duration/60)%60;
        int hours = (duration/60)/60;
        String result = String.format("%02d:%02d:%02d", hours,minute,second);
        durationTextView.setText(result);
        // Resumes at the saved or last sampled position.
        player.start(currentPlayPosition);
        setPlayButtonDrable(false);
    }
	
	/**
	 * The note button is shown only for http and rtsp paths, and it is hidden when the Intent sets
	 * extra_mesg_play. A local path starts with the play icon, while network paths start with the
	 * pause icon.
	 */
	protected void jamesPlay(){
		boolean mesagePlay = true;
    	String playPath = playUrls.get(playIndex);
        if (playPath.startsWith("http://")) {
        	isLocal = false;
        	preHttpPlay(playPath);
        	setPlayButtonDrable( false);
        } else if (playPath.startsWith("rtsp://")) {
        	isLocal = false;
        	preRtspPlay( playPath );
        	setPlayButtonDrable( false);
        } else if (playPath.startsWith("/")) {
        	isLocal = true;
        	mesagePlay = false;
        	preLocalPlay(playPath);
        	setPlayButtonDrable( true);
        } else {
        	mesagePlay = false;
            logger.e(playPath);
            logger.e(new Exception("you must provider the player list ..."));
            Utils.showToast( getBaseContext(), "地址错误" , false);
        }
        if(getIntent().getBooleanExtra("extra_mesg_play", false)) mesagePlay = false;
        findViewById(R.id.biji).setVisibility( mesagePlay? View.VISIBLE : View.GONE);
	}
	
	/**  播放状态按钮的变化  */
	private void doPlayButton(){
        // Resuming restarts the tick; pausing cancels it, so the position is not sampled while
        // paused.
        if(isPaused){
        	showProgressChanged();
        	player.start();
            setPlayButtonDrable( false);
        }else{
        	cancelProgressChanged();
        	player.pause();
            setPlayButtonDrable( true);
        }
        // Flipped after acting, so the branch above reads the state from before the tap.
        isPaused = !isPaused;
	}
	
	/**
	 * One listener serves every control and dispatches on the clicked view's id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		    if (v.getId() == R.id.button_play) {
		    	doPlayButton();
		    } else if(v.getId() == R.id.backBtn){
		    	toBack();
		    }else if(v.getId() == R.id.biji){//笔记提交
		    	// Pauses and shows the bars before opening the note dialog; cancelling that dialog
		    	// resumes playback unless the user had paused.
		    	setOnDialogShow();
				showDialog(10224, null);
		    } else if (v.getId() == R.id.jiangyi) {
				// Auto-hide is cancelled so the bars stay while the dialog is up; the dialog's
				// cancel listener calls showController, which starts the countdown again.
				showController();
				cancelDelayHide();
				Bundle b = new Bundle();
				b.putString("extra_url", htmlUrl);
				b.putString("extra_updateTime", updateTime);
				showDialog(10225, b);
		    } else if (v.getId() == R.id.anchor_list) {
				showController();
				cancelDelayHide();
				Bundle data = new Bundle();
				// Dialog height is the screen height minus twice the height of the button's
				// parent. Example: a 720 px screen and a 60 px parent give 600.
				data.putInt("HEIGHT", screenHeight - ((View)v.getParent()).getHeight() * 2);
				// extendsInfo is non-null here because onCreate makes this button visible only
				// when canShowAnchor is true.
				data.putSerializable("LIST_DATA", (Serializable) extendsInfo.getAnchors());
				showDialog(10226, data);
		    } else if (v.getId() == R.id.ll_bottom) {
		    	showController();
		    }
		}
	};
	
    /**
     * Dragging cancels auto-hide, and releasing restarts it through showController; progress
     * changes are handed to the subclass.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekbar, int progress,
                boolean fromUser) {
        	onProgressChanged_2( seekbar, progress, fromUser);
        }
        public void onStartTrackingTouch(SeekBar seekBar) {
        	cancelDelayHide();
        }
        public void onStopTrackingTouch(SeekBar seekBar) {
        	showController();
        }
    };
    
    /**
     * Removing the pending hide first means repeated calls restart the 6 s countdown instead of
     * stacking hide messages.
     */
    private void showController() {
    	cancelDelayHide();
    	topLayout.setVisibility(View.VISIBLE);
    	bottomLayout.setVisibility(View.VISIBLE);
    	myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
    }
    
    private void cancelDelayHide() {
    	myHandler.removeMessages(HIDE_CONTROLER);
    }
    
    private void cancelProgressChanged() {
    	myHandler.removeMessages(PROGRESS_CHANGED);
    }
    
    private void showProgressChanged() {
    	// Cancelling before sending keeps a single tick chain, so calling this twice does not
    	// double the tick rate.
    	cancelProgressChanged();
    	myHandler.sendEmptyMessage(PROGRESS_CHANGED);
    }
    
    /** 专门为显示作业而做的一个管理箭头，在进度条与时间的变化事件中，进行处理 */
	private void showAnchor(int temp, List<Anchor> list) {
		// temp is a whole second; second 0 and below are never matched. The first anchor with that
		// time is used, and only if it carries a question, which pauses playback and opens the
		// answer dialog.
		if(list==null || temp <= 0) return;
		Anchor anchor = null;
		for(Anchor anc : list){
			if(anc != null && anc.getAnchorTime() == temp){
				anchor = anc;
				break;
			}
		}
		if(anchor!=null && anchor.getQuestion()!=null){
			player.pause();
			Bundle bundle = new Bundle();
			bundle.putSerializable("TEST_QUESTION", anchor);
			showCssDialog(10227, bundle);
		}
	}
    
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so all
     * messages run on the UI thread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PROGRESS_CHANGED) {
            	// Before preparation the tick repeats every timeCountSpan ms (100); after it,
            	// every 1000 ms, even while paused.
            	if(isPrepared){
	            	if(player.isPlaying()){
	            		// Position is sampled only while playing; paused ticks keep rescheduling
	            		// without changing it.
	            		currentPlayPosition = (int)player.getCurrentPosition();
	            		seekBar.setProgress(currentPlayPosition);
                        showSecondSeekBar(seekBar);
	            		// Anchor matching uses whole seconds. With the 1000 ms tick, a second
	            		// passed over by drift is checked on the next tick, but a second sampled
	            		// twice may show its question again.
	            		int temp = currentPlayPosition/1000;
	                    int second = temp%60;
	                    int minute = (temp/60)%60;
	                    int hours = (temp/60)/60;
	                    String result = String.format("%02d:%02d:%02d", hours,minute,second);
	                    playedTextView.setText(result);
	                    /** 时间到了后， 需要显示错误口号按钮 */
	                    if(canShowAnchor) {
	                    	// If the current second is at most 2 past the last checked one,
	                    	// checking resumes at the next unchecked second; otherwise only the
	                    	// current second is checked. Example: last 10 and now 12 checks 11 and
	                    	// 12; last 10 and now 40 checks only 40. The loop stops once a
	                    	// question pauses playback.
	                    	int from = (temp > lastAnchorSecond && temp - lastAnchorSecond <= 2) ? lastAnchorSecond + 1 : temp;
	                    	for(int s = from; s <= temp && player.isPlaying(); s++){
	                    		lastAnchorSecond = s;
	                    		showAnchor(s, extendsInfo.getAnchors());
	                    	}
	                    }
	            	}
            		sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
            	}else{
            		// Shows the value before adding the span. Example: 65300 ms reads "1:5.3".
            		String time = convertTime(currRecordTime);
                    currRecordTime += timeCountSpan;
                    timeCountTv.setText(time);
                    sendEmptyMessageDelayed(PROGRESS_CHANGED, timeCountSpan);
            	}
            } else if (msg.what == HIDE_CONTROLER) {
                hideController();
            }
        }
    };
    
    /**
     * Records that onPause, not the user, stopped playback, so onResume restarts the video only in
     * that case.
     */
    private boolean isOnPause = false;
	@Override
	protected void onPause() {
		// The tick is stopped while the activity is in the background and restarted in onResume.
		cancelProgressChanged();
    	if(player.isPlaying()){
    		isOnPause = true;
    		player.pause();
    	}
		
    	setPlayButtonDrable( true);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		showProgressChanged();
		if(isOnPause){
    		isOnPause = false;
    		player.start();
    		// The icon changes only if the player actually reports playing after start.
    		if(player.isPlaying()) setPlayButtonDrable(false);
    	}
		super.onResume();
	}
	
    /**
     * Each cleanup step has its own try block, so a failure while removing dialogs or stopping
     * playback still reaches the history commit. The activity is not finished here; doBackEnd does
     * that when the response arrives.
     */
    protected void doBack(boolean over) {
    	String histroy = over? "over" : (currentPlayPosition+"");
    	 try{
            removeDialog(10224);
            removeDialog(10225);
            removeDialog(10226);
         }catch(Exception e){logger.e(e);}
    	try{
    		if (player != null) player.stopPlayback();
    		 Utils.systemGC(this);
    	}catch(Exception e){logger.e(e);}
    		cleanPlayerFile();
        commitPlayExtends(histroy);
    }
    
    /**
     * Empty by default; runs after playback stops and before the history is sent.
     */
    protected void cleanPlayerFile() {}

	/**
	 * syncStatus records whether the server accepted the history; it is stored locally along with
	 * that history.
	 */
	protected void doBackEnd(boolean syncStatus, String history) {
        resolver.update( syncStatus, videoId, history);
        finish();
    }
	
	protected void onDestroy() {
		// Both pending messages are removed so no tick or hide runs after destruction.
		cancelProgressChanged();
		cancelDelayHide();
	//	播放统计
    	StatisticUtil.playVideoEvent(this, playName, videoId, false, false);	
		sendBroadcast(new Intent("com.calratra.edu.haitian2.action.DOWNLOAD_START_fdas"));
		super.onDestroy();
	};
	
    /**
     * Time of the last back press that showed the exit prompt.
     */
    protected long mExitTime = 0l;
    
    protected void toBack(){
        // A second press within 2000 ms of the prompt exits; any later press shows the prompt
        // again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
        	Utils.showToast(getBaseContext()
        			, "再按一次退出播放器",false);
            mExitTime = System.currentTimeMillis();
        } else {
            doBack(false);
        }
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean is = false;
        // Only the first event of a held back key is handled; repeats go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	toBack();
            is = true;
        } else {
        	is = super.onKeyDown(keyCode, event);
        }
        return is;
    }
	
	public boolean onTouchEvent(MotionEvent event){
		// The gesture detector gets the event first; the superclass sees it only if no gesture
		// consumed it.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result) result = super.onTouchEvent(event);
		return result;
	}
	
	/**
	 * Ids of anchors answered wrongly; removing before adding keeps each id once, moved to the
	 * end. commitPlayExtends sends them as errorPids.
	 */
	private List<String> errorAnchors = new ArrayList<String>();
	
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// Toggles between fitted and full-screen sizing; hiding then showing restarts the
		// auto-hide countdown.
		public boolean onDoubleTap(MotionEvent e) {
			if(isFullScreen)
				setVideoScaleDefault();
			else
				setVideoScaleFull();
			hideController();
			showController();
			return true;
		}
		
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Bar visibility is judged by the top bar alone.
			if(topLayout.getVisibility() == View.GONE)
				showController();
			else
				hideController();
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			// A long press acts like tapping the play button.
			doPlayButton();
		}
		
	};
	
	protected void getScreenSize() {
		Display localDisplay = getWindowManager().getDefaultDisplay();
		// Fills the static screen fields used by both scaling methods.
		screenHeight = localDisplay.getHeight();
		screenWidth = localDisplay.getWidth();
	}
	
	protected void hideController() {
		topLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
	}
	
	protected void setVideoScaleFull() {
	    // Uses the whole screen size whatever the video's aspect ratio, and adds the window
	    // fullscreen flag.
	    isFullScreen = true;
	    logger.e("screenWidth: " + screenWidth +" screenHeight: " + screenHeight);
	    setVideoScale(screenWidth, screenHeight);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	protected void setVideoScaleDefault() {
	    isFullScreen = false;
	    int w = player.getVideoWidth();
	    int h = player.getVideoHeight();
	    int mWith = screenWidth;
	    int mHight = screenHeight;
	    if (w > 0 && h > 0) {
			// Cross-multiplying compares aspect ratios without division. Example: a 1280x720 video
			// on a 1024x768 screen gives 983040 > 737280, so the height becomes 1024*720/1280 =
			// 576. If either video size is 0, the full screen size is used.
			if (w * mHight > mWith * h) {
			    mHight = mWith * h / w;
			} else if (w * mHight < mWith * h) {
			    mWith = mHight * w / h;
			}
	    }
	    setVideoScale(mWith, mHight);
	}
	
	protected void setVideoScale(int width, int height) {
	    // Changes the existing layout params and sets them back so the player view is laid out
	    // again.
	    ViewGroup.LayoutParams lp = player.getLayoutParams();
	    lp.height = height;
	    lp.width = width;
	    player.setLayoutParams(lp);
	}
	
	/**
	 * Returns minutes, then seconds truncated to one decimal place.
	 */
	private static String convertTime(long tmp) {
        float time = tmp / 1000.0f;
        int minute = (int) (time / 60.0f);
        time = (int) ((time % 60.0f) * 10);
        time = time / 10;
        return minute + ":" + time;
    }
	
	
    /**
     * showDialog builds each id once through this method and then reuses it; the 10225 cancel
     * listener calls removeDialog so the next open is rebuilt with fresh arguments.
     */
    protected Dialog onCreateDialog(int id, Bundle args) {
    	Dialog dialog = null;
    	switch (id) {
    		case 10215://必须借用VideoNoteDialog传值
    		case 10228:
    			// These ids go to the note dialog once it exists, and to the superclass before
    			// that.
    			if(notDialog!=null) {
    				dialog = notDialog.onCreateDialog(id, args);
    				break;
    			}
    			dialog = super.onCreateDialog(id, args);
    		break;
            case 10224:
            	// Stored in notDialog so the HTTP and FTP callbacks, and the ids handled above,
            	// reach it.
            	notDialog = new VideoNoteDialog(this, args);
            	dialog = notDialog;
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                notDialog.setVideoId(videoId);
                notDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						showController();
						//只要没有停止，就继续播放
						if(!player.isPlaying() && !isPaused)
							player.start();
					}
                });
                break;
            case 10225:
            	WebViewDialog webDialog = new WebViewDialog(this, args);
            	dialog = webDialog;
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						removeDialog(10225);
						showController();
					}
                });
                break;
            case 10226:
            	AnthologieDialog ad = new AnthologieDialog(this, args);
            	dialog = ad;
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						showController();
					}
                });
                break;
            case 10227:
            	VideoWorkDialog vwd = new VideoWorkDialog(this, args);
            	// Not cancelable, so the dialog only closes through the answer listener, which
            	// resumes playback unless the user had paused.
            	vwd.setCancelable(false);
            	vwd.setListener(new VideoWorkDialog.OnAnswerEndListener() {
					public void answerEnd(boolean result, Anchor answer) {
						if(result){//回答正确的话，继续播放
							Utils.showToast(getBaseContext(),"恭喜你回答正常！", false);
						}else{//回答错误的话，添加到错误自动中
							// A wrong answer saves the question locally with its paper id and
							// title.
							questionResolver.saveUpload(answer.getQuestion()
									, answer.getQuestion().getPaperId(), answer.getQuestion().getPaperTitle());
							Utils.showToast(getBaseContext(),"Sorry！回答错误！", false);
							errorAnchors.remove(answer.getAnchorId());
							errorAnchors.add(answer.getAnchorId());
						}
						if(!player.isPlaying() && !isPaused)
							player.start();
					}
				});
            	dialog = vwd;
            	
            	break;
            default:
            	dialog =  super.onCreateDialog(id, args);
            	break;
        }
        return dialog;
    }

    /***
     * 弹出对话框前显示控制栏并暂停播放
     */
    private void setOnDialogShow(){
    	// Bars stay visible with auto-hide cancelled while the note dialog is open.
    	showController();
    	cancelDelayHide();
    	if(player.isPlaying())player.pause();
    }
    
    @Override
    public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
    	// Every response is forwarded to the note dialog first, if it exists.
    	super.onOtherHttpOver(mesg, result);
    	if(null != notDialog) notDialog.onOtherHttpOver(mesg, result);
    	if(mesg.getUniqueType() == HTTP_TYPE_COMMIT_PE){//提交播放历史
    		logger.e(result);
    		boolean isFlag = false;
    		try{
    			JSONObject json = (JSONObject) result;
    			// Success only when the JSON field result equals 1; a missing field or a non-JSON
    			// result throws, is logged, and leaves isFlag false.
    			if( json!=null && json.getInt("result") == 1){
        			isFlag = true;
        			Utils.showToast(getBaseContext(),"播放历史提交成功！", false);
        		}
    		}catch(Exception e){
    			logger.e(e);
    		}
    		// Called on success or failure, so the activity always finishes; the history is read
    		// back from the request's own data.
    		doBackEnd( isFlag, (String)mesg.getHttpDatas().get("playHistory"));
    	}
    }
    
    @Override
    public void onUploadToFTPOver(FtpBean mesg, Object result) {
    	super.onUploadToFTPOver( mesg, result);
    	// Upload results are forwarded to the note dialog, if it exists.
    	if(null != notDialog) notDialog.onUploadToFTPOver(mesg, result);
    }
    
    /***
     * 提交播放记录
     */
    private void commitPlayExtends(String history){
    	// Builds errorPids as ids joined with commas, each followed by a comma. Example: ids 3 and
    	// 7 give "3,7,".
    	StringBuffer b = new StringBuffer("");
    	for(String s : errorAnchors)
    		b.append(s).append(",");
    	OtherHttpBean mesg = new OtherHttpBean();
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("userId", Utils.getLoginUserId());
		map.put("videoId", videoId);
		map.put("playHistory", history);
		map.put("errorPids", b.toString());
		mesg.setHttpDatas(map);
		// A progress dialog with the text below is shown while the request runs.
		mesg.setShowDialog(true);
		Bundle _b = new Bundle();
		_b.putString("request_task_dialog_content", "正在提交播放历史记录");
		mesg.setDialogBundle(_b);
		mesg.setRequestServerApi("SUBMIT_PLAYER_EXTEND_INFO");
		mesg.setUniqueType(HTTP_TYPE_COMMIT_PE);
		setOtherHttp(mesg);
    }
}
