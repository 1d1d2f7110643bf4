/*
 * A video-page overlay that hosts four sliding panels: course material in a web view, the user's
 * notes, public notes, and a note editor that takes typed text or handwriting. Opening a list
 * panel reads the local note database on a worker thread and posts the rows to the handler.
 * Depending on cache state, the handler either shows the rows or asks the server for more. Server
 * replies come back through onOtherHttpOver, are merged into the database off the main thread,
 * re-queried and posted back to replace the list. Saving goes through dialog 10215 and submitNote,
 * then either an FTP upload followed by onUploadToFTPOver, or a direct CREATE_NOTE request; the
 * context is cast to CssNetBaseActivity and CssActivity throughout.
 */
package com.calratra.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calratra.common.Util;
import com.calratra.common.activity.CssActivity;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.adapter.NoteListAdapter;
import com.calratra.common.bean.FtpBean;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.NoteResolver;
import com.calratra.common.cs.database.OpenNoteResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.Note;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.dialog.NoteSubmitDialog;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频专用的NotePanel
 */
public class CssVideoPanelView extends RelativeLayout implements View.OnClickListener{

	//辅助材料Panel
	private Panel coursePanel;
	//我的笔记Panel
	private Panel mynotePanel;
	//公开笔记Panel
	private Panel opennotePanel;
	//新建笔记Panel
	private Panel notePanel;
	//文字笔记输入框
	private EditText editText;
	//手写板
	private CssHandnoteLandView note;
	//我的笔记ListView
	private ListView lv_myNote;
	//公开笔记ListView
	private CssNoteListView lv_openNote;
	//查看笔记时显示手写图片
	private ImageView imageView;
	//新建笔记时 选择文字放手写板的按钮
	private ImageView wordBtn;
	//新建笔记时 选择手写版放手写板的按钮
	private ImageView handnoteBtn;
	//提交按钮
	private Button submitBtn;
	
	//回调
	private Panel.DoSomethingListener listener=null;
	//是否是第一次打开辅助材料
	private boolean isfrist=true;
	//用以判断 用户选择文字还是手写板方式进行笔记输入 -1代表文字
	private int useWay=-1;
	//全局context
	private Context context;
	//视频id
	private String videoId;
	//辅助材料的url
	private String url;
	//辅助材料加载时传入的时间点
	private String videoTime;
	//我的笔记数据库
	private NoteResolver resolver;
	//公开笔记数据库
	private OpenNoteResolver oResolver;
	//我的笔记List
	private List<Note> myNotes = new ArrayList<Note>();
	//我的笔记adapter
	private NoteListAdapter myNoteAdapter;
	
	//公开笔记List
	private List<Note> openNotes = new ArrayList<Note>();
	//公开笔记adapter
	private NoteListAdapter openNoteAdapter;
	//我的笔记 是否加载更多
	private boolean mynoteLoadMore=true;
	//公开笔记 是否加载更多
	private boolean opnoteLoadMore=true;
	//用来判断我的笔记是否是第一次刷新
	private boolean refreshMyNoteCache=true;
	//用来判断公开笔记是否是第一次刷新
	private boolean refreshOpenNoteCache=true;
	//我的笔记点击某个笔记
	private AdapterView.OnItemClickListener myNoteClickListener=new AdapterView.OnItemClickListener(){

		// The position maps straight to myNotes, because in this list the data rows come first and
		// the footer follows them.
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Setting currNote before selectNote matters, because selectNote and changeBackground
			// read it to decide what to show.
			currNote=myNotes.get(arg2);
			selectNote(1, true);
		}
		
	};
	//公开笔记点击某个笔记
	private AdapterView.OnItemClickListener openNoteClickListener=new AdapterView.OnItemClickListener(){

		// In the public list, position 1 maps to openNotes[0]. The list puts one row ahead of the
		// notes, so the index is shifted down by one.
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			currNote=openNotes.get(arg2 - 1);
			selectNote(2, false);
		}
		
	};
	
	/**
	 * 点击某个笔记内容,选中并展示笔记
	 */
	public void selectNote(int which,boolean flag){
		// Shows a saved note read-only. It hides submit, fills the text, and picks text or
		// handwriting mode by whether the note has a picture. It then closes the list panel it
		// came from (which == 1 means my notes, anything else public) and takes focus away from
		// the editor.
		submitBtn.setVisibility(View.INVISIBLE);
		//没有本地图片和图片地址时按文字笔记显示
		if(StringUtil.isNull(currNote.getNotelocalPic())&&StringUtil.isNull(currNote.getNotePicUrl())){
			editText.setText(StringUtil.nullToString(currNote.getNoteText()));
			useWay=WORD;
			changeBackground(WORD);
		}else{
			editText.setText(StringUtil.nullToString(currNote.getNoteText()));
				
				logger.e(currNote.getNotelocalPic());
				// The local image is preferred. When that file no longer exists, the picture is
				// loaded from the server URL instead.
				File f=new File(StringUtil.nullToString(currNote.getNotelocalPic()));
				if(f.exists()){
					ImageLoader.setViewImage2(getContext().getClass().getName(), imageView, currNote.getNotelocalPic());
				}else{
					ImageLoader.setViewImage(getContext().getClass().getName(), imageView, currNote.getNotePicUrl());
				}
			useWay=HANDNOTE;
			changeBackground(HANDNOTE);
			
			// changeBackground(HANDNOTE) already shows the image when currNote has a path; this
			// keeps it visible either way.
			imageView.setVisibility(View.VISIBLE);
		}
		if(which==1){
			mynotePanel.setOpen(false, true);
		}else{
			opennotePanel.setOpen(false, true);
		}
		logger.w("editText.setFocusable(false);");
		// Editing is blocked here by removing touch focus; newNote turns it back on when a fresh
		// note is started.
		editText.setFocusableInTouchMode(false);
		editText.clearFocus();
	}

	public CssVideoPanelView(Context context) {
		this(context, null);
	}

	/**
	 * Toggles the editor controls and the course and my-notes panels. The public and editor panels
	 * are left as they are.
	 */
	public void setEnable(boolean flag) {
		wordBtn.setEnabled(flag);
		handnoteBtn.setEnabled(flag);
		submitBtn.setEnabled(flag);
		coursePanel.setEnabled(flag);
		mynotePanel.setEnabled(flag);
		editText.setEnabled(flag);
		note.setEnabled(flag);
	}

	/**
	 * The resolvers are created before initView so they exist by the time any panel callback runs.
	 */
	public CssVideoPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		resolver = new NoteResolver(context);
		oResolver = new OpenNoteResolver(context);
		initView();
	}

	/**
	 * Inflates the layout and wires every panel to the single panellistener. The casts here
	 * require the context to be both a CssNetBaseActivity (footers) and a CssActivity (adapters).
	 */
	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.ne_panel_layout, this);
		
		webView=(CssWebView)findViewById(R.id.webView);
		coursePanel = (Panel) findViewById(R.id.coursePanel);
		mynotePanel = (Panel) findViewById(R.id.mynotePanel);
		opennotePanel = (Panel) findViewById(R.id.opennotePanel);
		notePanel = (Panel) findViewById(R.id.notePanel);
		editText = (EditText) findViewById(R.id.edittext);
		note = (CssHandnoteLandView) findViewById(R.id.note_2);
		lv_myNote = (ListView) findViewById(R.id.listView);
		lv_openNote = (CssNoteListView) findViewById(R.id.listview);
		imageView = (ImageView) findViewById(R.id.imageview1);
		wordBtn = (ImageView) findViewById(R.id.button3);
		handnoteBtn = (ImageView) findViewById(R.id.button4);
		submitBtn = (Button) findViewById(R.id.button2);
		
		submitBtn.setOnClickListener(this);
		// button1 starts a new note and opens the soft keyboard through newNote(true).
		findViewById(R.id.button1).setOnClickListener(this);
		wordBtn.setOnClickListener(this);
		handnoteBtn.setOnClickListener(this);

		coursePanel.setListener(panellistener);
		mynotePanel.setListener(panellistener);
		opennotePanel.setListener(panellistener);
		notePanel.setListener(panellistener);
		
		//我的笔记要加入Footer
		myNoteFooter=new CssFooterView2(getContext());
		// The footer's load-more tap fetches the next page of my notes from the server.
		myNoteFooter.setLoadMoreListener(myNoteLoadMoreListener);
		((CssNetBaseActivity)getContext()).addFooter(lv_myNote ,myNoteFooter);
		
		//公开笔记要有Footer
		openNoteFooter=new CssFooterView2(getContext());
		openNoteFooter.setLoadMoreListener(openNoteLoadMoreListener);
		((CssNetBaseActivity)getContext()).addFooter(lv_openNote , openNoteFooter);
		
		//公开笔记设置下拉刷新
		lv_openNote.setOnRefreshListener(openNoteRefreshListener);
		
		//设置adapter
		myNoteAdapter = new NoteListAdapter((CssActivity)context, myNotes, R.id.listView);
		// The adapters hold the same list objects as myNotes and openNotes. The handler refills
		// these lists in place with clear and addAll, so the adapter and the click listeners see
		// the same data.
		openNoteAdapter = new NoteListAdapter((CssActivity)context, openNotes, R.id.listview);
		lv_myNote.setAdapter(myNoteAdapter);
		lv_myNote.setOnItemClickListener(myNoteClickListener);
		lv_openNote.setAdapter(openNoteAdapter);
		lv_openNote.setOnItemClickListener(openNoteClickListener);
		imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	
		
	}
	//我的笔记的加载更多Footer
	private CssFooterView2 myNoteFooter;
	//公开笔记的加载更多Footer
	private CssFooterView2 openNoteFooter;
	//我的笔记刷新到本地数据库的最后一条
	private void refreshMyNoteView(){
		// Shows the footer's buffering state and blocks list touch focus until the handler's
		// footer message restores it. The worker's choice works like this: an empty cache or the
		// first non-empty read sends message 3, which fetches from the server; later opens only
		// re-show the cached rows.
		myNoteFooter.buffer();
		lv_myNote.setFocusableInTouchMode(false);                              
		Thread t = new Thread(){
			public void run() {
				
				List<Note> temps = resolver.queryAllNotes(videoId);
				if(temps.size() > 0){
					if(refreshMyNoteCache){
						refreshMyNoteCache=false;
						handler.sendEmptyMessage(3);
						logger.e("refreshMyNoteCache    ");
			       	}else{
			       		// The cached rows are handed to the main thread, since the list may only
			       		// be changed there.
			       		handler.sendMessage(handler.obtainMessage(HANDLER_MY_NOTE_LOADMORE , temps));
			       	}
				}else{
					handler.sendEmptyMessage(3);
				}
			}
		};
		t.start();
	}
	//公开笔记刷新到本地数据库的最后一条
	private void refreshOpenNoteView(){
		// When the public cache has rows they are shown directly. An empty cache posts
		// OPEN_NOTE_REFRESH, so the server request is made from the main thread.
		openNoteFooter.buffer();
		Thread t = new Thread(){
			public void run() {
				List<Note> temps = oResolver.queryAllNotes(videoId);
				if(temps.size() > 0){
					handler.sendMessage(handler.obtainMessage(HANDLER_OPEN_NOTE_LOADMORE,
							temps));
				}else{
					handler.sendEmptyMessage(OPEN_NOTE_REFRESH);
				}
			}
		};
		t.start();
	}
	/**
	 * 刷新公开笔记
	 */
	private void openNoteRefeash(){
		// Asks the server for public notes newer than the last refresh. The key suffix 1 + videoId
		// is the same one saved with Util.saveLastRefreshTime for public notes; my notes use 0
		// instead.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("videoId", videoId);
		map.put("noteType", NOTE_TYPE_OPEN);
		map.put("lastRefreshTime" , StringUtil.nullToString(Util.getLastRefreshTimeByClassName(getClass().getName() + 1 + videoId)));
		// maxRank comes from the highest rank stored locally, turned into a string.
		map.put("maxRank" , oResolver.queryMaxRank(videoId) + "");
		OtherHttpBean httpBean = new OtherHttpBean();
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_NOTE_LIST_REFRESH");
		httpBean.setUniqueType( HTTP_OPEN_NOTE_REFRESH);
		((CssNetBaseActivity)context).setOtherHttp(httpBean);
	}
	/**
	 * 加载更多
	 */
	private void openNoteloadmore(){
		// Requests one page of older public notes. pageSize 15 matches the ">= 15" test in
		// onOtherHttpOver, which decides whether the footer still offers more.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("videoId", videoId);
		map.put("noteType", NOTE_TYPE_OPEN);
		map.put("pageSize", String.valueOf(15));
		map.put("startTime", Long.MAX_VALUE + "");
		// endTime is the newest time held locally for this video, read from the public-notes
		// table.
		map.put("endTime",oResolver.queryMaxTime(videoId));
		map.put("lastRefreshTime" , StringUtil.nullToString(Util.getLastRefreshTimeByClassName(getClass().getName() + 1 + videoId)));
		map.put("maxRank" , oResolver.queryMaxRank(videoId) + "");
		map.put("type" , "1");
		OtherHttpBean httpBean = new OtherHttpBean();
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_NOTE_LIST_LOADMORE");
		httpBean.setUniqueType( HTTP_OPEN_NOTE_LOADMORE);
		((CssNetBaseActivity)context).setOtherHttp(httpBean);
	}
	/**
	 * 加载更多
	 */
	private void myNoteloadmore(){
		// Same page request as openNoteloadmore but for my notes, using NOTE_TYPE_MY, the local
		// my-notes table and the 0 + videoId refresh key.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("videoId", videoId);
		map.put("noteType", NOTE_TYPE_MY);
		map.put("pageSize", String.valueOf(15));
		map.put("startTime", Long.MAX_VALUE + "");
		map.put("endTime", resolver.queryMaxTime(videoId));
		map.put("lastRefreshTime" , StringUtil.nullToString(Util.getLastRefreshTimeByClassName(getClass().getName() + 0 + videoId)));
		map.put("maxRank" , resolver.queryMaxRank(videoId) + "");
		map.put("type" , "1");
		OtherHttpBean httpBean = new OtherHttpBean();
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_NOTE_LIST_LOADMORE");
		httpBean.setUniqueType( HTTP_MY_NOTE_LOADMORE);
		((CssNetBaseActivity)context).setOtherHttp(httpBean);
	}
	//下拉刷新的回调
	private CssListView.OnRefreshListener openNoteRefreshListener= new CssListView.OnRefreshListener(){
		public void onRefresh() {
			//下拉刷新是加载最新的，用新连接
			openNoteRefeash();
		}
	};
	//loadmore的加载更多的回调
	private CssFooterView2.OnLoadmoreListener myNoteLoadMoreListener=new CssFooterView2.OnLoadmoreListener(){
        public void loadmore() {
        	myNoteloadmore();
        }
	};
	//loadmore的加载更多的回调
	private CssFooterView2.OnLoadmoreListener openNoteLoadMoreListener=new CssFooterView2.OnLoadmoreListener(){
		public void loadmore() {
			openNoteloadmore();
		}
	};
	
	/**
	 * Clicks and animation starts are forwarded to the outer listener only for the course and
	 * editor panels. The two list panels are handled entirely inside this view.
	 */
	private Panel.DoSomethingListener panellistener=new Panel.DoSomethingListener(){
		//辅助材料或新建笔记Panel的点击转给外部回调
		@Override
		public void doSomethingClick(int id) {

			if(listener!=null && (id==coursePanel.getId() || id==notePanel.getId()) ){
				listener.doSomethingClick(id);
			}
			
		}
		//辅助材料或新建笔记Panel动画开始前转给外部回调
		@Override
		public void doSomethingBeforeAnim(int id) {

			if(listener!=null && (id==coursePanel.getId() || id==notePanel.getId()) ){
				listener.doSomethingBeforeAnim(id);	
			}
			
		}
		//动画结束后
		@Override
		public void doSomethingEndAnim(int id) {
			
			// The web view loads only on the first open that has a URL. If url is empty, isfrist
			// stays true, so a later setUrl can still load on the next open.
			if(id==coursePanel.getId()){
				//班级辅材的id
				if(coursePanel.isOpen() && isfrist){
					//如果是第一次点击班级辅材 
					if(!StringUtil.isNull(url)){
						//url不为空
						new Thread(){
							public void run() {
								//webView加载
								webView.loadUrl(url,videoTime);
							}
						}.start();
						
						isfrist=false;
					}
					
				}
			}else if(id==notePanel.getId()){
				//切换新建笔记Panel时重置为新笔记
				editText.setText("");
				
				// Opening or closing the editor panel drops any selected note and closes both list
				// panels.
				currNote=null;
				mynotePanel.setOpen(false, false);
				opennotePanel.setOpen(false, false);
				
				if(notePanel.isOpen()){
					// newNote(false) resets the editor without toggling the soft keyboard.
					newNote(false);
				}
			} else if (id == mynotePanel.getId()) {
				// My notes are re-read on every open. The editor controls are disabled while the
				// list is open and re-enabled once it closes.
				if(mynotePanel.isOpen()){
					//我的笔记的onResume
					refreshMyNoteView();
				}
				setEnable(mynotePanel.isOpen()?false:true);
			}else if(id == opennotePanel.getId()){
				// Public notes load from cache only on the first open. After that they change only
				// through pull-to-refresh or the load-more footer.
				if (opennotePanel.isOpen() && refreshOpenNoteCache) {
					//公开笔记的onResume 
					refreshOpenNoteView();
					refreshOpenNoteCache=false;
				}
				setEnable(opennotePanel.isOpen()?false:true);
			}
			
			// The outer listener hears the end of the animation only after the internal handling
			// above has run.
			if(listener!=null && (id==coursePanel.getId() || id==notePanel.getId()) ){
				listener.doSomethingEndAnim(id);
			}
			
		}
		
	};

	/**
	 * 点击添加笔记的时候，初始化状态
	 * 输入法需要弹出，
	 * 
	 * @param isopen 是否弹出输入法
	 */
	public void newNote(boolean isopen){
		//笔记提交按钮显示
		submitBtn.setVisibility(View.VISIBLE);
		//editText可以允许聚焦
		editText.setFocusableInTouchMode(true);
		//在文字输入框的状态下
		if(useWay==WORD){
			// In text mode the pad is hidden and the input gets focus. The keyboard is toggled
			// only when isopen is true, as it is for a button1 click.
			editText.setVisibility(View.VISIBLE);
			note.setVisibility(View.GONE);
			editText.setText("");
			editText.requestFocus();
			if(isopen){
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			note.back();
		}else{
			// In handwriting mode the pad is shown and the stored-note image is hidden, so a new
			// drawing is not covered.
			note.back();
			note.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
			editText.setText("");
			editText.setVisibility(View.GONE);
		}
		// Clearing currNote makes the next submitNote create a new note rather than update one.
		setEnable(true);
		currNote=null;
	}
	
	@Override
	public void onClick(View v) {
		// Any click first closes both list panels.
		mynotePanel.setOpen(false, false);
		opennotePanel.setOpen(false, false);
		// Dialog 10215 is built by onCreateDialog as a NoteSubmitDialog that holds this view's
		// handler.
		if (v.getId() == R.id.button2) {
			//点击保存按钮
			((CssActivity)context).showCssDialog(10215, null);
		}else if(v.getId() == R.id.button1){
			
			newNote(true);
		} else if (v.getId() == R.id.button3) {
			//点击输入文字的按钮
			useWay=WORD;
			// changeBackground swaps the button states and which input is visible to match the
			// chosen mode.
			changeBackground(useWay);
		} else if (v.getId() == R.id.button4) {
			//点击输入手写板的按钮
			useWay=HANDNOTE;
			changeBackground(useWay);
		}else if(v.getId() == R.id.edittext){
			//如果聚焦的是edittext
			editText.setFocusable(true);
			//如果inputMessageManager取激活状况
			if(imm.isActive(editText)){
				//要隐藏掉
				imm.hideSoftInputFromWindow(editText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				editText.clearFocus();
			}else{
				//就是获取焦点
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 提交笔记
	 * @param isOpen 是否是公开笔记
	 */
	public void submitNote(boolean isOpen) {
		//输入框中的String类型，便于判断是否为空
		String noteText = editText.getText().toString();
		// The text is read and cleared before branching, so the input empties whatever happens
		// next.
		editText.setText("");
		//如果当前笔记不为空 代表更新某个笔记
		if (currNote != null) {
			// When updating, only the text and permission change. The note keeps its existing
			// picture URL, so nothing is uploaded.
			currNote.setNoteText(noteText);
			currNote.setPermission(isOpen ? 1 : 0);
			//直接提交http请求，不存在提交本地图片的问题
			sendHttpBean(currNote);
			
			currNote = null;
		} else {
			// For a new note the creation time is stamped locally, and permission is 1 for public
			// or 0 otherwise.
			Note note = new Note();
			note.setCreateTime(UIUtils.getCurrentTimeToString());
			note.setPermission(isOpen ? 1 : 0);
			note.setVideoId(videoId);
			String notepic = "";
			//手写板内容不为空时，将其保存为本地图片
			if(this.note.checkIsOk()){
				notepic=this.note.save();
			}
			logger.e("notepic==================>"+notepic);
			note.setNotelocalPic(notepic);
			note.setNoteText(noteText);
			//都为空的话
			if (StringUtil.isNull(note.getNotelocalPic())
					&& StringUtil.isNull(note.getNoteText())) {
				((CssNetBaseActivity)context).showMsg(getContext().getString(R.string.error_note_no));
			//手写板不为空的话
			} else if (!StringUtil.isNull(note.getNotelocalPic())) {
				// For example, typed text "abc" with a blank pad has no local picture, so it skips
				// this branch and goes straight to sendHttpBean. Any picture must exist as a file
				// before it is uploaded.
				try {
					File f = new File(note.getNotelocalPic());
					if (f.exists()) {
						//设置图片的上传路径后上传
						note.setNotePicUrl(Utils.getFtpUploadPath(R.string.ftp_chat_audio_path , f.getName()));
						sendFtp(note);
					} else {
						((CssNetBaseActivity)context).showMsg(getContext().getString(R.string.error_note_stroe));
					}

				} catch (Exception e) {
					((CssNetBaseActivity)context).showMsg(getContext().getString(R.string.error_note_stroe));
					logger.e(e);
				}
			//手写板内容为空  不过文字内容不为空
			} else {
				sendHttpBean(note);
			}

		}
	}

	/**
	 * Attaches the Note to the FtpBean so onUploadToFTPOver can get it back. Exceptions here are
	 * logged and nothing else.
	 */
	public void sendFtp(final com.calratra.common.cs.model.Note note) {
		try {
			FtpBean bean = new FtpBean(note.getNotelocalPic(), 
					note.getNotePicUrl());
			bean.setShowDialog(true);
			bean.setObject(note);			
			((CssNetBaseActivity)context).uploadToFTP(bean);		
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * New and edited notes both use CREATE_NOTE. noteId carries the id of the note being edited,
	 * and the null fields are sent through nullToString.
	 */
	public void sendHttpBean( com.calratra.common.cs.model.Note note) {
		OtherHttpBean bean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("videoId", videoId);
		map.put("noteText", StringUtil.nullToString(note.getNoteText()));
		map.put("notePicUrl", StringUtil.nullToString(note
				.getNotePicUrl()));
		map.put("permission", note.getPermission());
		map.put("notelocalPic", StringUtil.nullToString(note
				.getNotelocalPic()));
		map.put("noteId", StringUtil.nullToString(note.getNoteId()));
		map.put("title", StringUtil.nullToString(note.getTitle()));

		bean.setHttpDatas(map);
		bean.setRequestServerApi("CREATE_NOTE");
		Bundle b = new Bundle();
		b.putString("request_task_dialog_content",
				getContext().getString(R.string.note_create_note));
		bean.setDialogBundle(b);
		bean.setShowDialog(true);

		// NOTE_CREATE_NOTE is the tag onOtherHttpOver uses to recognise this reply.
		bean.setUniqueType(NOTE_CREATE_NOTE);
		((CssNetBaseActivity)context).setOtherHttp(bean);
	}
	/**
	 * Only id 10215 is handled here; every other id returns null.
	 */
	public Dialog onCreateDialog(int id, Bundle data) {
		if (id == 10215) {
			return new NoteSubmitDialog(context , handler);
		}
		return null;
	}

	/**
	 * 
	 * 
	 * @param videoId 视频id
	 */
	public void setVideoId(String videoId){
		this.videoId=videoId;
	}
	
	/**
	 * 用户更换输入笔记的方式后改变背景UI
	 * @param which -1代表输入文字
	 */
	public void changeBackground(int which){
		// Text mode disables its own button so the same mode can't be picked twice, hides the pad
		// and hides any stored image.
		if(which==WORD){
			handnoteBtn.setEnabled(true);
			wordBtn.setEnabled(false);
			wordBtn.setBackgroundResource(R.drawable.n_note_word_selected);
			handnoteBtn.setBackgroundResource(R.drawable.n_note_handnote_unselect);
			note.setVisibility(View.INVISIBLE);
			editText.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		}else{
			handnoteBtn.setEnabled(false);
			wordBtn.setEnabled(true);
			wordBtn.setBackgroundResource(R.drawable.n_note_word_unselect);
			handnoteBtn.setBackgroundResource(R.drawable.n_note_handnote_selected);
			editText.setVisibility(View.INVISIBLE);
			note.setVisibility(View.VISIBLE);
			// While a saved note is shown, its picture takes the pad's place. The image is hidden
			// when the note has neither a local path nor a URL.
			if(currNote!=null){
				note.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				if(StringUtil.isNull(currNote.getNotelocalPic()) && StringUtil.isNull(currNote.getNotePicUrl()) ){
					imageView.setVisibility(View.GONE);
				}
			}else{
				imageView.setVisibility(View.GONE);
			}
		}
	}

	
	
	/**
	 * 关闭已打开的辅助材料或新建笔记Panel
	 */
	public void closeAllPanel(){
		// Closes at most one panel, and the course panel is checked first.
		if(coursePanel.isOpen()){
			coursePanel.setOpen(false, true);
		}else if (notePanel.isOpen()) {
			notePanel.setOpen(false, true);
		}
	}
	/**
	 * 笔记是否有panel打开
	 */
	public boolean isopenPanel(){
		return coursePanel.isOpen() || notePanel.isOpen();
	}
	
	/**
	 * Gets back the Note that sendFtp stored in the bean and sends it on to the server.
	 */
	public void onUploadToFTPOver(FtpBean ftp , Object obj){
		sendHttpBean((com.calratra.common.cs.model.Note)ftp.getObject());
	}
	/**
	 * Sorts replies by unique type. A reply counts as success only when it is non-null with result
	 * 1. Each list branch then runs the same steps on a worker thread: save the refresh time,
	 * delete the ids under "delete", store the new notes, re-read the full table, and post it to
	 * the handler.
	 */
	public void onOtherHttpOver(OtherHttpBean mesg , Object result){
		
		if(mesg.getUniqueType() == NOTE_CREATE_NOTE){
			JSONObject json = (JSONObject)result;
			if(json != null && JsonUtil.getInt(json, "result") == 1){
				// The created note is rebuilt from the reply and written to the local table off
				// the main thread.
				final Note note = WebserviceImpl.jsonToNote(json);
				Thread t = new Thread(){
					public void run() {
						resolver.saveNotes(note);
					}
				};
				t.start();
				editText.setText("");
				this.note.back();
				currNote=null;
				((CssNetBaseActivity)context).showMsg(R.string.create_note_success);
			}else{
				((CssNetBaseActivity)context).showErrServerMsg();
			}
		}else if(mesg.getUniqueType() == HTTP_MY_NOTE_LOADMORE){
			final JSONObject json = (JSONObject)result;
			if(json != null && JsonUtil.getInt(json, "result") == 1){
				Thread t = new Thread(){
					public void run() {
						try{
							
				        	Util.saveLastRefreshTime(getContext(), CssVideoPanelView.this.getClass() , 0 + videoId , json);
				        	JSONArray ja = json.optJSONArray("delete");
				        	List<String> deleteIds = new ArrayList<String>();
				        	if(ja != null){
				        		for(int i=0 ; i<ja.length() ; i++){
				        			deleteIds.add(ja.getString(i));
				        		}
				        	}
				        	resolver.deleteByIds(deleteIds);
				        	List<Note> temps = WebserviceImpl.getNoteList(json);
				        	// A full page means more may remain. For example, 15 notes keep the
				        	// "load more" label, while 9 switch the footer to the end-of-list
				        	// label.
				        	if(temps.size() >= 15){
				        		mynoteLoadMore = true;
				        	}else{
				        		mynoteLoadMore = false;
				        	}
				        	resolver.saveNotes(temps);
				        	temps = resolver.queryAllNotes(videoId);
				        	handler.sendMessage(handler.obtainMessage(HANDLER_MY_NOTE_LOADMORE , temps));
						}catch(Exception e){
							logger.e(e);
						}
						// The footer is reset even if parsing threw, so it never stays stuck in
						// its buffering state.
						handler.sendEmptyMessage(HANDLER_MY_NOTE_FOOTER);

					}
				};
				t.start();
			
			}else{
				handler.sendEmptyMessage(HANDLER_MY_NOTE_FOOTER);
			}
		}else if(mesg.getUniqueType() == HTTP_OPEN_NOTE_LOADMORE){
			final JSONObject json = (JSONObject)result;
			if(json != null && JsonUtil.getInt(json, "result") == 1){
				Thread t = new Thread(){
					public void run() {
						try{
				        	Util.saveLastRefreshTime(getContext(), CssVideoPanelView.this.getClass() , 1 + videoId , json);
				        	JSONArray ja = json.optJSONArray("delete");
				        	List<String> deleteIds = new ArrayList<String>();
				        	if(ja != null){
				        		for(int i=0 ; i<ja.length() ; i++){
				        			deleteIds.add(ja.getString(i));
				        		}
				        	}
				        	oResolver.deleteByIds(deleteIds);
				        	List<Note> temps = WebserviceImpl.getNoteList(json);
				        	if(temps.size() >= 15){
				        		opnoteLoadMore = true;
				        	}else{
				        		opnoteLoadMore = false;
				        	}
				        	oResolver.saveNotes(temps);
				        	temps = oResolver.queryAllNotes(videoId);
				        	handler.sendMessage(handler.obtainMessage(HANDLER_OPEN_NOTE_LOADMORE , temps));
						}catch(Exception e){
							logger.e(e);
						}
						handler.sendEmptyMessage(HANDLER_OPEN_NOTE_FOOTER);

					}
				};
				t.start();
			}else{
				// A failed open-notes load-more still resets the footer; the my-notes branch does
				// the same.
				handler.sendEmptyMessage(HANDLER_OPEN_NOTE_FOOTER);
			}
		}else if(mesg.getUniqueType() == HTTP_OPEN_NOTE_REFRESH){
			final JSONObject json = (JSONObject)result;
			if(json != null && JsonUtil.getInt(json, "result") == 1){
				Thread t = new Thread(){
					public void run() {
						try{
				        	Util.saveLastRefreshTime(getContext(), CssVideoPanelView.this.getClass() , 1 + videoId , json);
				        	JSONArray ja = json.optJSONArray("delete");
				        	List<String> deleteIds = new ArrayList<String>();
				        	if(ja != null){
				        		for(int i=0 ; i<ja.length() ; i++){
				        			deleteIds.add(ja.getString(i));
				        		}
				        	}
				        	oResolver.deleteByIds(deleteIds);
				        	List<Note> temps = WebserviceImpl.getNoteList(json);
				        	oResolver.saveNotes(temps);
				        	temps = oResolver.queryAllNotes(videoId);
				        	handler.sendMessage(handler.obtainMessage(HANDLER_OPEN_NOTE_LOADMORE , temps));
						}catch(Exception e){
							logger.e(e);
						}
						// This ends the pull-to-refresh; the list itself was already replaced by
						// the HANDLER_OPEN_NOTE_LOADMORE message.
						handler.sendEmptyMessage(HANDLER_OPEN_NOTE_LOADMORE_END);

					}
				};
				t.start();
			}else{
				handler.sendEmptyMessage(HANDLER_OPEN_NOTE_LOADMORE_END);
			}
		}
		
	}

	/**
	 * The course panel is made visible only for a non-empty URL and is never hidden here.
	 */
	public void setUrl(String url, String videoTime) {
		this.url = url;
		this.videoTime = videoTime;
		//有辅助材料时才显示辅助材料Panel
		if (!StringUtil.isNull(url)) {
			coursePanel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * These message codes are shared between the worker threads and the handler. The codes 1, 2
	 * and 3 are used as plain numbers in the switch below.
	 */
	private static final int HANDLER_MY_NOTE_FOOTER = 21;
	private static final int HANDLER_OPEN_NOTE_FOOTER = 24;
	private static final int HANDLER_MY_NOTE_LOADMORE = 20;
	private static final int HANDLER_OPEN_NOTE_LOADMORE = 22;
	private static final int HANDLER_OPEN_NOTE_LOADMORE_END = 25;
	private static final int OPEN_NOTE_REFRESH = 26;
	
	/**
	 * Runs on the thread that created the view, so every list and footer change happens there.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {	
			
			// Restores list touch focus and sets the footer label from mynoteLoadMore, which the
			// worker writes before it posts this message.
			case HANDLER_MY_NOTE_FOOTER:
				lv_myNote.setFocusableInTouchMode(true);
				if (mynoteLoadMore) {
					myNoteFooter.reset(getContext().getString(R.string.loadmore));
				} else {
					myNoteFooter.reset(getContext().getString(R.string.loadmore_tolast));
				}
				break;
			case HANDLER_OPEN_NOTE_FOOTER:
				if (opnoteLoadMore) {
					openNoteFooter.reset(getContext().getString(R.string.loadmore));
				} else {
					openNoteFooter.reset(getContext().getString(R.string.loadmore_tolast));
				}
				break;
			// Message 3 comes from refreshMyNoteView and fetches my notes from the server.
			case 3:
				//从服务器加载我的笔记
				myNoteloadmore();
				break;
			case 2:
				//直接替换我的笔记列表
                myNotes = (List<Note>)msg.obj;
				
				myNoteAdapter.updateData(myNotes);
				lv_myNote.setFocusableInTouchMode(true);
				sendEmptyMessage(HANDLER_MY_NOTE_FOOTER);
				break;
			case HANDLER_MY_NOTE_LOADMORE: {
				List<Note> myNoteTemp = (List<Note>)msg.obj;
				// Clearing and refilling keeps the same list instance the adapter and click
				// listener were built with.
				myNotes.clear();
				if(myNoteTemp!=null && !myNoteTemp.isEmpty() ){
					myNotes.addAll(myNoteTemp);
				}
				
				myNoteAdapter.updateData(myNotes);
				lv_myNote.setFocusableInTouchMode(true);
				sendEmptyMessage(HANDLER_MY_NOTE_FOOTER);
				break;
			}
				
			case HANDLER_OPEN_NOTE_LOADMORE: {
				List<Note> openNoteTemp = (List<Note>)msg.obj;
				openNotes.clear();
				if(openNoteTemp!=null && !openNoteTemp.isEmpty() ){
					openNotes.addAll(openNoteTemp);
				}
				
				openNoteAdapter.updateData(openNotes);
				sendEmptyMessage(HANDLER_OPEN_NOTE_FOOTER);
				break;
			}
			case OPEN_NOTE_REFRESH:
				openNoteRefeash();
				break;
			// Tells the pull-to-refresh list that loading has finished.
			case HANDLER_OPEN_NOTE_LOADMORE_END:
				lv_openNote.onRefreshComplete();
				break;
				
			case 1:
				//提交笔记，obj为是否公开
				submitNote((Boolean)msg.obj);
				break;
			}

		}
	};

	private CssWebView webView;
	private InputMethodManager imm;
	/**
	 * Shows or removes the editor panel entirely.
	 */
	public void showNote(boolean flag) {
		if (flag) {
			notePanel.setVisibility(View.VISIBLE);
		} else {
			notePanel.setVisibility(View.GONE);

		}
	}

	/**
	 * Unique types for replies: the create request uses a positive tag and the list fetches use
	 * negative ones, so each reply is matched to the branch that handles it.
	 */
	private final static int NOTE_CREATE_NOTE = 100;
	private static final int HTTP_MY_NOTE_LOADMORE = -100;
	private static final int HTTP_OPEN_NOTE_LOADMORE = -101;
	private static final int HTTP_OPEN_NOTE_REFRESH = -102;
	
	/**
	 * 0代表我的笔记
	 */
	private static final int NOTE_TYPE_MY = 0;
	/**
	 * 1代表公开笔记
	 */
	private static final int NOTE_TYPE_OPEN = 1;
	private static final int HANDNOTE = 1;
	/**
	 * WORD matches useWay's starting value of -1, so the editor starts in text mode.
	 */
	private static final int WORD = -1;
	/**
	 * Null means the editor is composing a new note; a value means a saved note is shown and
	 * submitNote will update it.
	 */
	private com.calratra.common.cs.model.Note currNote;
}
