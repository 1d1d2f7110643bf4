/*
 * Runs a note panel for one video inside a dialog, with a text or handwriting editor and two
 * sliding panels listing the user's own notes and open notes. Opening a panel reads the matching
 * local table through NoteResolver or OpenNoteResolver on a worker thread, then asks the server
 * through the hosting CssNetBaseActivity. Server replies arrive in onOtherHttpOver, are merged
 * into the database on another thread, and reach the lists only as messages on the handler.
 * Submitting goes through NoteSubmitDialog, an optional FTP upload of the drawing, and a
 * CREATE_NOTE request. setVideoId must be called before any panel opens or note is sent, since
 * every query and request uses videoId.
 */
package com.calratra.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.calratra.common.util.logger;
import com.calratra.common.view.CssFooterView2;
import com.calratra.common.view.CssHandnoteView;
import com.calratra.common.view.CssListView;
import com.calratra.common.view.CssNoteListView;
import com.calratra.common.view.Panel;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Context passed to the constructor must be usable as both a CssNetBaseActivity and a
 * CssActivity, because requests, footers, dialogs and adapters are all reached by casting it.
 */
public class VideoNoteDialog extends CssDialog implements View.OnClickListener {
	public VideoNoteDialog(Context c, Bundle b) {
		super(c, b);
		// context is stored before initView because initPanelView builds resolvers, footers and
		// adapters from it; field initializers such as myNotes and handler have already run after
		// super, so the adapters receive existing lists.
		this.context=c;
		initView();
	}
	private Context context;

	private void initView() {
		setContentView(R.layout.n_note_video_dialog_2);
		resolver=new NoteResolver(context);
		oResolver=new OpenNoteResolver(context);
		initPanelView();
	}
	private Note currNote;
	/**
	 * Shows currNote for reading, so callers must set currNote first. A note with neither a local
	 * nor a remote picture path is shown as text; otherwise the local file is used when it exists
	 * on disk and the remote URL when it does not, and the editor switches to handwriting mode.
	 * which 1 closes the my-note panel, any other value the open-note panel. The submit button is
	 * hidden and the text box loses touch focus, so the shown note cannot be typed into by touch.
	 */
	public void selectNote(int which,boolean isMyNote) {
		submitBtn.setVisibility(View.INVISIBLE); 
		 
		if(StringUtil.isNull(currNote.getNotelocalPic())&&StringUtil.isNull(currNote.getNotePicUrl())){
			editText.setText(StringUtil.nullToString(currNote.getNoteText()));
			useWay=WORD;
			changeBackground(WORD);
		}else{
			editText.setText(StringUtil.nullToString(currNote.getNoteText()));
			
			logger.e(currNote.getNotelocalPic());
			File f=new File(StringUtil.nullToString(currNote.getNotelocalPic()));
			if(f.exists()){
				ImageLoader.setViewImage2(getContext().getClass().getName(), imageView, currNote.getNotelocalPic());
			}else{
				ImageLoader.setViewImage(getContext().getClass().getName(), imageView, currNote.getNotePicUrl());
			}
			useWay=HANDNOTE;
			changeBackground(HANDNOTE);
			imageView.setVisibility(View.VISIBLE);
		}
		if(which==1){
			mynotePanel.setOpen(false, true);
		}
		else{
			opennotePanel.setOpen(false, true);
		}
		logger.w("editText.setFocusable(false);");
		editText.setFocusableInTouchMode(false);
		editText.clearFocus();
	}

	/**
	 * Called with false while a list panel is open and with true when it closes or a new note
	 * starts, so the editor cannot be used underneath an open panel.
	 */
	public void setEnable(boolean b){
		wordBtn.setEnabled(b);
		handnoteBtn.setEnabled(b);
		submitBtn.setEnabled(b);
		mynotePanel.setEnabled(b);
		editText.setEnabled(b);
		note.setEnabled(b);
	}
	
	private Panel mynotePanel, opennotePanel;
	private EditText editText;
	private ImageView wordBtn, handnoteBtn;
	private CssHandnoteView note;
	private Button submitBtn;
	private ListView lv_myNote;
	private CssNoteListView lv_openNote;
	private CssFooterView2 myNoteFooter,openNoteFooter;
	private InputMethodManager imm;
	private ImageView imageView;
	/**
	 * Looks up the views, routes the four buttons through onClick and wires both panels to
	 * panellistener. Each list gets a CssFooterView2 whose load-more callback sends a server page
	 * request, and the open-note list also gets a pull refresh. Both adapters wrap the same
	 * myNotes and openNotes lists that the handler later refills.
	 */
	public void initPanelView() {
		mynotePanel = (Panel) findViewById(R.id.mynotePanel);
		opennotePanel = (Panel) findViewById(R.id.opennotePanel);
		editText = (EditText) findViewById(R.id.edittext);
		note = (CssHandnoteView) findViewById(R.id.note_2);
		lv_myNote = (ListView) findViewById(R.id.listView);
		lv_openNote = (CssNoteListView) findViewById(R.id.listview);
		imageView = (ImageView) findViewById(R.id.imageview1);
		wordBtn = (ImageView) findViewById(R.id.button3);
		handnoteBtn = (ImageView) findViewById(R.id.button4);
		submitBtn = (Button) findViewById(R.id.button2);
		
		submitBtn.setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);wordBtn.setOnClickListener(this);
		handnoteBtn.setOnClickListener(this);
		mynotePanel.setListener(panellistener);
		opennotePanel.setListener(panellistener);
		
		
		myNoteFooter=new CssFooterView2(context);
		myNoteFooter.setLoadMoreListener(myNoteLoadMoreListener);
		((CssNetBaseActivity)context).addFooter(lv_myNote, myNoteFooter);
		
		openNoteFooter =new CssFooterView2(context);
		openNoteFooter.setLoadMoreListener(openNoteLoadMoreListener);
		((CssNetBaseActivity)context).addFooter(lv_openNote, openNoteFooter);
		
		
		lv_openNote.setOnRefreshListener(openNoteRefreshListener);
		myNoteAdapter = new NoteListAdapter((CssActivity)context, myNotes,R.id.listView);
		openNoteAdapter = new NoteListAdapter((CssActivity)context, openNotes,R.id.listview);
		lv_myNote.setAdapter(myNoteAdapter);
		lv_myNote.setOnItemClickListener(myNoteClickListener);
		lv_myNote.setOnItemLongClickListener(myNoteLongClick);
		lv_openNote.setAdapter(openNoteAdapter);
		lv_openNote.setOnItemClickListener(openNoteClickListener);
		imm=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Reads cached notes on a worker thread. On the first opening with a cache (refreshMyNoteCache
	 * still true), or whenever the cache is empty, message 3 sends a server page request instead;
	 * later openings with cached rows post them directly. Example: first open with 4 cached notes
	 * sends a server request; the second open posts those 4 notes with HANDLER_MY_NOTE_LOADMORE.
	 */
	private void refreshMyNoteView(){
		myNoteFooter.buffer();
		// Touch focus stays off until the handler has filled the list or reset the footer.
		lv_myNote.setFocusableInTouchMode(false);
		Thread t=new Thread(){
			public void run(){
				List<Note> temps=resolver.queryAllNotes(videoId);
				if(temps.size()>0){
					if(refreshMyNoteCache){
						refreshMyNoteCache=false;
						//首次打开时从服务器加载
						handler.sendEmptyMessage(3);
						logger.e("refreshMyNoteCache    ");
					}else{
						handler.sendMessage(handler.obtainMessage(HANDLER_MY_NOTE_LOADMORE, temps));
					}
				}else{
					handler.sendEmptyMessage(3);
				}
			}
		};
		t.start();
	}
	
	/**
	 * Posts the cached open notes at once if there are any, then always asks for a server refresh
	 * through HANDLER_OPEN_NOTE_REFRESH, which runs openNoteRefeash on the handler's thread.
	 */
	private void refreshOpenNoteView(){
		openNoteFooter.buffer();
		Thread t=new Thread(){
			public void run(){
				List<Note> temps=oResolver.queryAllNotes(videoId);
				if(temps.size()>0){
					handler.sendMessage(handler.obtainMessage(HANDLER_OPEN_NOTE_LOADMORE, temps));
				}
				handler.sendEmptyMessage(HANDLER_OPEN_NOTE_REFRESH);
			}
		};
		t.start();
	}
	
	/**
	 * Asks for open notes changed since the last stored refresh time. That time is looked up under
	 * the class name plus "1" plus videoId, the same "1"+videoId suffix onOtherHttpOver passes to
	 * Util.saveLastRefreshTime; maxRank is the highest rank in the local open-note table. The
	 * reply returns tagged HTTP_OPEN_NOTE_REFRESH.
	 */
	private void openNoteRefeash() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId",  Utils.getLoginUserId());
		map.put("videoId", videoId);
		map.put("noteType", NOTE_TYPE_OPEN);
		map.put("lastRefreshTime", StringUtil.nullToString(Util.getLastRefreshTimeByClassName(getClass().getName()+1+videoId)));
		map.put("maxRank", ""+oResolver.queryMaxRank(videoId));
		OtherHttpBean httpBean = new OtherHttpBean();
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_NOTE_LIST_REFRESH");
		httpBean.setUniqueType(HTTP_OPEN_NOTE_REFRESH);
		((CssNetBaseActivity) context).setOtherHttp(httpBean);
	}
	
	/**
	 * Requests a page of 15 open notes; startTime is the largest long value and endTime comes from
	 * oResolver.queryMaxTime for this video. The page size of 15 matches the threshold
	 * onOtherHttpOver uses to decide whether more pages remain.
	 */
	private void openNoteloadmore() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId",  Utils.getLoginUserId());
		map.put("videoId", videoId);
		map.put("noteType", NOTE_TYPE_OPEN);
		map.put("pageSize", String.valueOf(15));
		map.put("startTime", "9223372036854775807");
		map.put("endTime", oResolver.queryMaxTime(videoId));
		map.put("lastRefreshTime", StringUtil.nullToString(Util.getLastRefreshTimeByClassName(getClass().getName()+1+videoId)));
		map.put("maxRank", ""+oResolver.queryMaxRank(videoId));
		map.put("type", "1");
		OtherHttpBean httpBean = new OtherHttpBean();
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_NOTE_LIST_LOADMORE");
		httpBean.setUniqueType(HTTP_OPEN_NOTE_LOADMORE);
		((CssNetBaseActivity) context).setOtherHttp(httpBean);
	}
	/**
	 * Same page request for the user's own notes, using resolver, noteType 0 and the "0"+videoId
	 * refresh-time suffix; message 3 also calls it when the my-note panel needs server data.
	 */
	private void myNoteloadmore() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId",  Utils.getLoginUserId());		map.put("videoId", videoId);
		map.put("noteType", NOTE_TYPE_MY);
		map.put("pageSize", String.valueOf(15));
		map.put("startTime", "9223372036854775807");
		map.put("endTime", resolver.queryMaxTime(videoId));
		map.put("lastRefreshTime", StringUtil.nullToString(Util.getLastRefreshTimeByClassName(getClass().getName()+0+videoId)));
		map.put("maxRank", ""+resolver.queryMaxRank(videoId));
		map.put("type", "1");
		OtherHttpBean httpBean = new OtherHttpBean();
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_NOTE_LIST_LOADMORE");
		httpBean.setUniqueType(HTTP_MY_NOTE_LOADMORE);
		((CssNetBaseActivity) context).setOtherHttp(httpBean);
	}
	/**
	 * Whether the last server page was full (15 notes); the handler picks the footer text from it.
	 * Written by the reply threads in onOtherHttpOver and read on the handler's thread.
	 */
	private boolean opnoteLoadMore=true;
	private boolean mynoteLoadMore=true;
    private CssFooterView2.OnLoadmoreListener openNoteLoadMoreListener=new CssFooterView2.OnLoadmoreListener(){
		@Override
		public void loadmore() {
			openNoteloadmore();
		}
	};
	private CssFooterView2.OnLoadmoreListener myNoteLoadMoreListener=new CssFooterView2.OnLoadmoreListener(){
		@Override
		public void loadmore() {
			myNoteloadmore();
		}
	};
	/**
	 * True until refreshMyNoteView first finds cached notes, so the first opening with a cache
	 * still fetches from the server.
	 */
	private boolean refreshMyNoteCache=true;
	
	private CssListView.OnRefreshListener openNoteRefreshListener = new CssListView.OnRefreshListener() {
		public void onRefresh() {
			openNoteRefeash();
		}
	};
	
	private OpenNoteResolver oResolver;
	private NoteResolver resolver;
	
	/**
	 * Negative codes tag HTTP requests and are matched in onOtherHttpOver; positive codes are
	 * handler message kinds. HANDNOTE and WORD are the two editor modes, and HANDNOTE (1) also
	 * serves as the handler code that runs submitNote.
	 */
	private static final int HTTP_MY_NOTE_LOADMORE=-100;
	private static final int HTTP_OPEN_NOTE_LOADMORE=-101;
	private static final int HTTP_OPEN_NOTE_REFRESH=-102;
	private static final int HTTP_NOTE_CREATE_NOTE=-103;
	private static final int HTTP_DELETE_NOTE=-104;
	private static final int HANDLER_OPEN_NOTE_LOADMORE = 22;
	private static final int HANDLER_OPEN_NOTE_LOADMORE_END = 25;
	private static final int HANDLER_OPEN_NOTE_REFRESH = 26;
	private static final int HANDLER_OPEN_NOTE_FOOTER = 24;
	private static final int HANDLER_MY_NOTE_LOADMORE=20;
	private static final int HANDLER_MY_NOTE_FOOTER=21;
	private static final int HANDNOTE=1;
	private static final int WORD=-1;

	/**
	 * Optional outside listener; panellistener forwards each panel event to it when it is set.
	 */
	private Panel.DoSomethingListener listener=null;
	private String videoId;
	/**
	 * Current editor mode, WORD or HANDNOTE; newNote reads it to decide which editor to reset.
	 */
	private int useWay=WORD;
	
	private Panel.DoSomethingListener panellistener = new Panel.DoSomethingListener() {
		public void doSomethingClick(int viewId) {
			if (listener != null) {
				listener.doSomethingClick(viewId);
			}
		}

		public void doSomethingBeforeAnim(int viewId) {
			if (listener != null) {
				listener.doSomethingBeforeAnim(viewId);
			}
		}

		// After a panel finishes animating, an opened panel loads its list and disables the
		// editor, and a closed one re-enables it. Example: the my-note panel opens, so
		// refreshMyNoteView runs and setEnable(false) follows.
		public void doSomethingEndAnim(int viewId) {
			if (viewId == mynotePanel.getId()) {
				if(mynotePanel.isOpen()){
					refreshMyNoteView();
				}
				setEnable(mynotePanel.isOpen()?false:true);
			} else if (viewId == opennotePanel.getId()) {
				if(opennotePanel.isOpen()){
					refreshOpenNoteView();
				}
				setEnable(opennotePanel.isOpen()?false:true);
			}
			if (listener != null) {
				listener.doSomethingEndAnim(viewId);
			}
		}
	};

	private List<Note> myNotes = new ArrayList<Note>();
	private List<Note> openNotes = new ArrayList<Note>();
	private NoteListAdapter myNoteAdapter,openNoteAdapter;
	/**
	 * Sent as noteType; the values equal the literal 0 and 1 used in the refresh-time keys.
	 */
	private static final int NOTE_TYPE_MY=0,NOTE_TYPE_OPEN=1;
	private AdapterView.OnItemClickListener myNoteClickListener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			currNote=myNotes.get(arg2);
			selectNote(1,true);
		}
		
	};
	private AdapterView.OnItemClickListener openNoteClickListener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The position is reduced by one before indexing openNotes, while the my-note list
			// indexes myNotes with the position as given.
			currNote=openNotes.get(arg2-1);
			selectNote(2,false);
		}
	};
	
	/**
	 * Position of the last long-pressed my-note row; deleteNote uses it to pick the note id from
	 * myNotes.
	 */
	private int currentPos=0;
	
	private AdapterView.OnItemLongClickListener myNoteLongClick=new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			// Returning true consumes the long press, so no item click follows it.
			currentPos=arg2;
			((CssActivity)context).showCssDialog(10228, null);
			return true;
		}
		
	};

	public void setListener(Panel.DoSomethingListener l) {
		this.listener = l;
	}

	/**
	 * Resets the editor for a fresh note in the current mode: text mode clears and focuses the
	 * text box, optionally toggling the keyboard; handwriting mode clears the drawing with
	 * note.back() and hides the picture view. currNote is cleared last so submitNote builds a new
	 * Note rather than updating the one shown.
	 */
	public void newNote(boolean showKeyBoard) {
		submitBtn.setVisibility(View.VISIBLE); 
		editText.setFocusableInTouchMode(true);
		if(useWay==WORD){
			editText.setVisibility(View.VISIBLE);
			note.setVisibility(View.GONE);
			editText.setText("");
			editText.requestFocus();
			if(showKeyBoard){
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			note.back();
		}else{
			note.back();
			note.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
			editText.setText("");
			editText.setVisibility(View.GONE);
		}
		setEnable(true);
		currNote=null;
	}

	@Override
	public void onClick(View arg0) {
		// Any click handled here first closes both panels.
		mynotePanel.setOpen(false, false);
		opennotePanel.setOpen(false, false);
		// Dialog 10215 is a NoteSubmitDialog holding this dialog's handler; a message with what
		// HANDNOTE and a Boolean obj on that handler runs submitNote.
		if (arg0.getId() ==R.id.button2) {//提交
			((CssActivity)context).showCssDialog(10215, null);
		} else if (arg0.getId()==R.id.button1) {//新建
			newNote(true);
		} else if (arg0.getId()==R.id.button3) {//键盘
			useWay=WORD;
			changeBackground(useWay);
		}else if (arg0.getId()==R.id.button4) {//手写
			useWay=HANDNOTE;
			changeBackground(useWay);
		}else if(arg0.getId()==R.id.edittext){//输入框获得焦点，弹出&隐藏键盘
			editText.setFocusable(true);
			// isActive tells whether the keyboard is serving this field; if so it is hidden and
			// focus dropped, otherwise the keyboard is toggled on.
			if(imm.isActive(editText)){
				imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				editText.clearFocus();
			}else{
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}


	/**
	 * Runs on the thread that created the dialog, so every list and footer update posted from the
	 * worker threads is applied here.
	 */
	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Refills myNotes in place with the posted query result (null or empty leaves it
			// empty), then resets the footer.
			case HANDLER_MY_NOTE_LOADMORE:
				List<Note> temp=(List<Note>)msg.obj;
				myNotes.clear();
				if(temp!=null&&!temp.isEmpty()){
					myNotes.addAll(temp);
				}
				myNoteAdapter.updateData(myNotes);
				lv_myNote.setFocusableInTouchMode(true);
				handler.sendEmptyMessage(HANDLER_MY_NOTE_FOOTER);
				break;
			// The footer text depends on mynoteLoadMore, which reflects whether the last server
			// page held 15 notes.
			case HANDLER_MY_NOTE_FOOTER:
				lv_myNote.setFocusableInTouchMode(true);
				if(mynoteLoadMore){
					myNoteFooter.reset(getContext().getString(R.string.loadmore));
				}else{
					myNoteFooter.reset(getContext().getString(R.string.loadmore_tolast));
				}
				break;
			case HANDLER_OPEN_NOTE_LOADMORE:
				List<Note> openNoteTemp=(List<Note>)msg.obj;
				openNotes.clear();
				if(openNoteTemp!=null&&!openNoteTemp.isEmpty()){
					openNotes.addAll(openNoteTemp);
				}
				openNoteAdapter.updateData(openNotes);
				handler.sendEmptyMessage(HANDLER_OPEN_NOTE_FOOTER);
				break;
			case HANDLER_OPEN_NOTE_FOOTER:
				if(opnoteLoadMore){
					openNoteFooter.reset(getContext().getString(R.string.loadmore));
				}else{
					openNoteFooter.reset(getContext().getString(R.string.loadmore_tolast));
				}
				break;
			// The Boolean becomes the note permission in submitNote: true gives 1, false gives 0.
			case HANDNOTE:
				boolean isQuotas=(Boolean) msg.obj;
				submitNote(isQuotas);
				break;
			// Ends the pull-refresh animation after a refresh reply, successful or not.
			case HANDLER_OPEN_NOTE_LOADMORE_END:
				lv_openNote.onRefreshComplete();
			break;
			case HANDLER_OPEN_NOTE_REFRESH:
				openNoteRefeash();
			break;
			// Posted after a delete; unlike the load-more case, myNotes is replaced by the posted
			// list object instead of being refilled.
			case 2:
				myNotes=(List<Note>)msg.obj;
				myNoteAdapter.updateData(myNotes);
				lv_myNote.setFocusableInTouchMode(true);
				handler.sendEmptyMessage(HANDLER_MY_NOTE_FOOTER);
				break;
			// Server page request for my notes, posted from refreshMyNoteView when the cache is
			// empty or on the first opening.
			case 3:
				myNoteloadmore();
			default:
				break;
			}
		};
	};
	
	
	
	
	/**
	 * Takes the typed text and clears the box. With currNote set, only its text and permission
	 * change and it is resent with its own id. Otherwise a new Note is built: the drawing is saved
	 * to a local file only when checkIsOk passes; with neither picture path nor text an error
	 * shows; with a picture the file must exist and is uploaded by FTP first; with text only it
	 * goes straight to CREATE_NOTE.
	 */
	public void submitNote(boolean isQuotas){
		String noteText=editText.getText().toString();
		editText.setText("");
		if(currNote!=null){
			currNote.setNoteText(noteText);
			currNote.setPermission(isQuotas?1:0);
			sendHttpBean(currNote);
			currNote=null;
		}else{
			Note note=new Note();
			note.setCreateTime(UIUtils.getCurrentTimeToString());
			note.setPermission(isQuotas?1:0);
			note.setVideoId(videoId);
			String localUrl="";
			if(this.note.checkIsOk()){
				localUrl=this.note.save();
			}
			
			logger.e("notepic==================>"+localUrl);
			note.setNotelocalPic(localUrl);
			note.setNoteText(noteText);
			if(StringUtil.isNull(note.getNotelocalPic())&&StringUtil.isNull(note.getNoteText())){
				((CssNetBaseActivity)context).showMsg(getContext().getString(R.string.error_note_no));
			}else if(!StringUtil.isNull(note.getNotelocalPic())){
				try {
					File file=new File(note.getNotelocalPic());
					if(file.exists()){
						// The remote path is built from the FTP path resource and the local file
						// name; onUploadToFTPOver later sends this note with sendHttpBean.
						note.setNotePicUrl(Utils.getFtpUploadPath(R.string.ftp_chat_audio_path,file.getName()));
						sendFtp(note);
					}else{
						((CssNetBaseActivity)context).showMsg(getContext().getString(R.string.error_note_stroe));
					}
				} catch (Exception e) {
					((CssNetBaseActivity)context).showMsg(getContext().getString(R.string.error_note_stroe));
					logger.e(e);
				}
			}else{
				sendHttpBean(note);
			}
		}
	}
	  
	/**
	 * The note rides along as the bean's object so onUploadToFTPOver can recover it after the
	 * upload.
	 */
	public void sendFtp(Note note){
		try {
			FtpBean bean = new FtpBean(note.getNotelocalPic(), note.getNotePicUrl());
			bean.setShowDialog(true);
			bean.setObject(note);
			((CssNetBaseActivity) context).uploadToFTP(bean);
		} catch (Exception e) {
			logger.e(e);
		}
	}
	
	/**
	 * New and edited notes both use CREATE_NOTE; noteId comes from the note itself, so an edited
	 * note carries its existing id. The reply returns tagged HTTP_NOTE_CREATE_NOTE.
	 */
	public void sendHttpBean(Note note){
		OtherHttpBean bean=new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("videoId", this.videoId);
		map.put("noteText", StringUtil.nullToString(note.getNoteText()));
		map.put("notePicUrl", StringUtil.nullToString(note.getNotePicUrl()));
		map.put("permission", note.getPermission());
		map.put("notelocalPic", StringUtil.nullToString(note.getNotelocalPic()));
	    map.put("noteId", StringUtil.nullToString(note.getNoteId()));
		map.put("title", StringUtil.nullToString(note.getTitle()));
		bean.setHttpDatas(map);
		bean.setRequestServerApi("CREATE_NOTE");
		Bundle b=new Bundle();
		b.putString("request_task_dialog_content", getContext().getString(R.string.note_create_note));
		bean.setDialogBundle(b);
		bean.setShowDialog(true);
		bean.setUniqueType(HTTP_NOTE_CREATE_NOTE);
		((CssNetBaseActivity) context).setOtherHttp(bean);
	}
	
	/**
	 * Builds the dialogs requested through showCssDialog: 10215 is the submit dialog sharing this
	 * handler, 10228 the delete confirmation whose positive button runs deleteNote. Other ids
	 * return null.
	 */
	@SuppressWarnings("deprecation")
	public Dialog onCreateDialog(int type,Bundle bundle){
		Dialog dialog=null;
		if(type==10215){
			dialog=new NoteSubmitDialog(context,handler);
		}else if(type == 10228) {
			AlertDialog.Builder b = new android.app.AlertDialog.Builder(context);
			b.setTitle(R.string.edu_test_end_title);
			b.setMessage(R.string.video_note_delete);
			b.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			b.setPositiveButton(R.string.ensure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteNote();
							dialog.dismiss();
						}
					});
			dialog = b.create();
		}
		return dialog;
	}
	
	/**
	 * Deletes the note at currentPos in myNotes on the server; the noteId placed in the map is
	 * read back through getHttpDatas when the reply arrives, to remove the local row.
	 */
	private void deleteNote() {
			OtherHttpBean bean= new OtherHttpBean();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId",  Utils.getLoginUserId());
			map.put("videoId",videoId);
			map.put("noteId",myNotes.get(currentPos).getNoteId());
			bean.setHttpDatas(map);
			bean.setRequestServerApi("DELETE_MY_NOTE");
			bean.setShowDialog(true);
			bean.setUniqueType(HTTP_DELETE_NOTE);
			((CssNetBaseActivity) context).setOtherHttp(bean);
	}
	
	/**
	 * Every query, request and refresh-time key uses this id, so it is set before the panels are
	 * used.
	 */
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	
	/**
	 * The selected mode's button is disabled so it cannot be picked again. In handwriting mode a
	 * shown note (currNote set) displays its picture instead of the drawing canvas, and the
	 * picture view is hidden too when the note has neither path; with no shown note the canvas
	 * shows and the picture view is gone.
	 */
	public void changeBackground(int type) {
		if (type ==WORD) {
			handnoteBtn.setEnabled(true);
			wordBtn.setEnabled(false);
			wordBtn.setBackgroundResource(R.drawable.n_note_word_selected);
			handnoteBtn.setBackgroundResource(R.drawable.n_note_handnote_unselect);
			note.setVisibility(View.INVISIBLE);
			editText.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		} else{
			handnoteBtn.setEnabled(false);
			wordBtn.setEnabled(true);
			wordBtn.setBackgroundResource(R.drawable.n_note_word_unselect);
			handnoteBtn.setBackgroundResource(R.drawable.n_note_handnote_selected);
			editText.setVisibility(View.INVISIBLE);
			note.setVisibility(View.VISIBLE);
			if(currNote!=null){
				note.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				if(StringUtil.isNull(currNote.getNotelocalPic())&&StringUtil.isNull(currNote.getNotePicUrl())){
					imageView.setVisibility(View.GONE);
				}
			}else{
				imageView.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Second step for a note with a picture: once the upload is over, the note stored in the bean
	 * is sent to the server.
	 */
	public void onUploadToFTPOver(FtpBean mesg, Object result) {
		sendHttpBean((Note)mesg.getObject());
	};
	
	/**
	 * Dispatches server replies by the unique type set on each request. A reply counts as success
	 * only when it is a JSONObject whose result is 1. Database work runs on new threads, and the
	 * lists are touched only through handler messages.
	 */
	public void onOtherHttpOver(final OtherHttpBean mesg, Object result) {
		if(mesg.getUniqueType()==HTTP_NOTE_CREATE_NOTE){
			// On success the stored copy is the server's version of the note from jsonToNote; the
			// editor is cleared and currNote dropped, so the next submit makes a new note.
			final JSONObject resultJson = (JSONObject) result;
			if(resultJson!=null&&JsonUtil.getInt(resultJson,"result")==1){
 
				final Note note = WebserviceImpl.jsonToNote(resultJson);
				
				Thread t = new Thread() {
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
		}else if(mesg.getUniqueType()==HTTP_MY_NOTE_LOADMORE){
			final JSONObject resultJson = (JSONObject) result;
			if(resultJson!=null&&JsonUtil.getInt(resultJson,"result")==1){
				Thread t = new Thread() {
					public void run() {
						try {
							// The order matters: the refresh time is stored, the ids listed under
							// delete are removed, the page is saved, and only then is the whole
							// table reread for this video and posted, so the list shows the cache
							// merged with the changes.
							Util.saveLastRefreshTime(getContext(), VideoNoteDialog.this.getClass(), 0+videoId, resultJson);
							
							JSONArray ja=resultJson.optJSONArray("delete");
							List<String> deleteIds=new ArrayList<String>();
							if(ja!=null){
								for(int i=0;i<ja.length();i++){
									deleteIds.add(ja.getString(i));
								}
							}
							resolver.deleteByIds(deleteIds);
							
							List<Note> temps=WebserviceImpl.getNoteList(resultJson);
							// Example: a page of 15 notes keeps the load-more text on the footer;
							// a page of 9 switches it to the end-of-list text.
							if(temps.size()>=15){
								mynoteLoadMore=true;
							}else{
								mynoteLoadMore=false;
							}
							
							resolver.saveNotes(temps);
							temps=resolver.queryAllNotes(videoId);
							handler.sendMessage(handler.obtainMessage(HANDLER_MY_NOTE_LOADMORE, temps));
						} catch (Exception e) {
							logger.e(e);
						}
						// The footer is reset after the try block as well, so a failed parse still
						// leaves its loading state.
						handler.sendEmptyMessage(HANDLER_MY_NOTE_FOOTER);
					};
				};
				t.start();
			}else{
				handler.sendEmptyMessage(HANDLER_MY_NOTE_FOOTER);
			}
		}else if(mesg.getUniqueType()==HTTP_OPEN_NOTE_LOADMORE){
			final JSONObject resultJson = (JSONObject) result;
			if(resultJson!=null&&JsonUtil.getInt(resultJson,"result")==1){
				Thread t = new Thread() {
					public void run() {
						try {			
							Util.saveLastRefreshTime(getContext(), VideoNoteDialog.this.getClass(), 1+videoId, resultJson);
							
							JSONArray ja=resultJson.optJSONArray("delete");
							List<String> deleteIds=new ArrayList<String>();
							if(ja!=null){
								for(int i=0;i<ja.length();i++){
									deleteIds.add(ja.getString(i));
								}
							}
							
							oResolver.deleteByIds(deleteIds);
							
							List<Note> temps=WebserviceImpl.getNoteList(resultJson);
							if(temps.size()>=15){
								opnoteLoadMore=true;
							}else{
								opnoteLoadMore=false;
							}
							oResolver.saveNotes(temps);
							temps=oResolver.queryAllNotes(videoId);
							handler.sendMessage(handler.obtainMessage(HANDLER_OPEN_NOTE_LOADMORE, temps));
						} catch (Exception e) {
							logger.e(e);
						}
						handler.sendEmptyMessage(HANDLER_OPEN_NOTE_FOOTER);
					};
				};
				t.start();
			}else{
			    // A failed open-note page still resets the footer, as a failed my-note page does.
			    handler.sendEmptyMessage(HANDLER_OPEN_NOTE_FOOTER);
			}
		}else if(mesg.getUniqueType()==HTTP_OPEN_NOTE_REFRESH){
			final JSONObject resultJson = (JSONObject) result;
			if(resultJson!=null&&JsonUtil.getInt(resultJson,"result")==1){
				Thread t = new Thread() {
					public void run() {
						try {
							Util.saveLastRefreshTime(getContext(), VideoNoteDialog.this.getClass(), 1+videoId, resultJson);
							
							JSONArray ja=resultJson.optJSONArray("delete");
							List<String> deleteIds=new ArrayList<String>();
							if(ja!=null){
								for(int i=0;i<ja.length();i++){
									deleteIds.add(ja.getString(i));
								}
							}
							
							oResolver.deleteByIds(deleteIds);
							// A refresh leaves opnoteLoadMore unchanged; it only merges the
							// changes and then ends the pull animation.
							List<Note> temps=WebserviceImpl.getNoteList(resultJson);
							oResolver.saveNotes(temps);
							temps=oResolver.queryAllNotes(videoId);
							handler.sendMessage(handler.obtainMessage(HANDLER_OPEN_NOTE_LOADMORE, temps));
						} catch (Exception e) {
							logger.e(e);
						}
						handler.sendEmptyMessage(HANDLER_OPEN_NOTE_LOADMORE_END);
					};
				};
				t.start();
			}else{
				handler.sendEmptyMessage(HANDLER_OPEN_NOTE_LOADMORE_END);
			}
		}else if(mesg.getUniqueType()==HTTP_DELETE_NOTE){
			final JSONObject resultJson=(JSONObject)result;
			if(resultJson!=null&&JsonUtil.getInt(resultJson,"result")==1){
				Thread t = new Thread() {
					public void run() {
						// The id comes from the request map filled by deleteNote; the reread list
						// replaces myNotes through message 2.
						resolver.deleteByNoteId((String)mesg.getHttpDatas().get("noteId"));
						handler.sendMessage(handler.obtainMessage(2, resolver.queryAllNotes(videoId)));
					}
				};
				t.start();
			}else{
				((CssNetBaseActivity)context).showErrServerMsg();
			}
		}
	}
}
