/*
 * Runs a timed test paper. onCreate reads the paper from the intent, shows a loading dialog and
 * asks the server for the question details. onOtherHttpOver passes a non-zero result to getUrl on
 * a background thread. getUrl reads the question list and time limit from a cached or downloaded
 * XML file, marks saved questions through processList, and messages the handler. On the main
 * thread the handler shows the first question and runs a once-per-second countdown that ends in
 * stop(). Ticking options writes answers into the shared paperList, which stop() hands with the
 * paper to the analysis screen.
 */
package com.calratra.business.activity.edu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.activity.other.HtmlUtils;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.ContentValidResolver;
import com.calratra.common.cs.database.QuestionResolver;
import com.calratra.common.cs.download.DownloadFile;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 试卷
 * 
 */
public class TestingPaperActivity extends CssNetBaseActivity {
	/**
	 * Intent extra keys under which stop() passes the paper and the answered question list.
	 */
	public static final String TEST_PAPER = "TEST_PAPER";
	public static final String QUESTION_LIST = "QUESTION_LIST";
	public static final String TEST_EXTRA = "TEST_EXTRA";
	/**
	 * Option letters: the char at position i labels option slot i, and indexOf maps a letter back
	 * to its slot, e.g. "C" to 2.
	 */
	private static final String STRING_TYPE = "ABCDEF";
	/** The options ticked on the question shown; showTestQuestion sets them from its answer. */
	private boolean[] index_string = { false, false, false, false, false,
			false };

	private RelativeLayout radiobuttonLay, checkboxLay;
	public RadioGroup mRadioGroup1;
	private Button preBtn, nextBtn, submitBtn;
	private WebView mWebView;
	private TextView tvTime;
	private TestPaper paper;
	private List<TestQuestion> paperList = new ArrayList<TestQuestion>();
	/**
	 * Time limit in seconds, set in getUrl from the paper's minutes; stays 0 until the questions
	 * load.
	 */
	private int time = 0;

	public RadioButton[] rb = new RadioButton[6];
	public CheckBox[] cb = new CheckBox[6];
	private int[] rbId = { R.id.myRadioButton1, R.id.myRadioButton2,
			R.id.myRadioButton3, R.id.myRadioButton4, R.id.myRadioButton5,
			R.id.myRadioButton6 };
	private int[] cbId = { R.id.myCheck1, R.id.myCheck2, R.id.myCheck3,
			R.id.myCheck4, R.id.myCheck5, R.id.myCheck6 };

	private QuestionResolver cache = null;
	/**
	 * Index into paperList of the question on screen; the previous and next buttons step it.
	 */
	private int currpostion = 0;
	/**
	 * Kept false while showTestQuestion sets the controls itself, so the listeners do not write
	 * those changes back as user answers.
	 */
	private boolean isUse = true;

	private int paperType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The paper is read before super.onCreate, and initTilteBar reads its title.
		paper = (TestPaper) getIntent().getSerializableExtra(
				"KEY_TEST_PAPER");
		paperType = getIntent().getIntExtra("paperType", 0);
		super.onCreate(savedInstanceState);

		new ContentValidResolver(this).updateTimes(paper.getContentId(),
				paper.getValidType());
		
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTime.setVisibility(View.VISIBLE);
		mWebView = (WebView) findViewById(R.id.myWebView);
		WebSettings wSet = mWebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setPluginsEnabled(true);
		wSet.setBuiltInZoomControls(true);

		radiobuttonLay = (RelativeLayout) findViewById(R.id.ll_answerR);
		checkboxLay = (RelativeLayout) findViewById(R.id.ll_answerC);
		mRadioGroup1 = (RadioGroup) findViewById(R.id.myRadioGroup);
		mRadioGroup1.setOnCheckedChangeListener(radioClick);
		radiobuttonLay.setVisibility(View.GONE);
		checkboxLay.setVisibility(View.GONE);

		for (int i = 0; i < rb.length; i++) {
			rb[i] = (RadioButton) findViewById(rbId[i]);
		}
		for (int i = 0; i < cb.length; i++) {
			cb[i] = (CheckBox) findViewById(cbId[i]);
			cb[i].setOnCheckedChangeListener(ckCilck);
		}

		preBtn = (Button) findViewById(R.id.preBtn);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		submitBtn = (Button) findViewById(R.id.stopBtn);

		preBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		// The bottom buttons stay hidden until handler message 1 finds a non-empty question list.
		showBottomButtons(false);
		Bundle b = new Bundle();
		b.putString("request_task_dialog_content",
				getString(R.string.edu_get_example));
		// Dialog 10201 is the loading dialog; handler message 6 dismisses it.
		showCssDialog(10201, b);
		tvTime.setText(getTimeStr(0));
		refreshNewData();
		// The cache is used by processList once the response arrives on the background thread.
		cache = new QuestionResolver(this);
	}

	/**
	 * Builds the comma-separated letters of the ticked slots. For example, slots 0 and 2 ticked
	 * give "A,C,", count 2, and substring(0, 3) yields "A,C". With nothing ticked it returns null.
	 */
	public String stringPro() {
		String st = null;
		StringBuffer result = new StringBuffer();
		int count = 0;
		for (int i = 0; i < index_string.length; i++) {
			if (index_string[i]) {
				result.append(STRING_TYPE.charAt(i));
				result.append(",");
				count++;
			}
		}
		if (count > 0) {
			st = result.substring(0, count * 2 - 1).toString();
		}
		return st;

	}

	/**
	 * Asks for the question details of this paper for the logged-in user; the reply arrives in
	 * onOtherHttpOver.
	 */
	public void refreshNewData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("testPaperId", paper.getTestPaperId());
		map.put("paperType", "" + paperType);
		OtherHttpBean httpBean = new OtherHttpBean();
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("GET_TEST_QUESTIONS_DETAIL");
		setOtherHttp(httpBean);
	}

	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		super.onOtherHttpOver(mesg, result);
		final JSONObject jsonObj = (JSONObject) result;

		if (result == null) {
			handler.sendEmptyMessage(6);
			showMsg(getString(R.string.error_no_net));
		} else {
			int status = JsonUtil.getInt(jsonObj, "result");

			if (0 != status) {
				new Thread() {
					@Override
					public void run() {
						getUrl(jsonObj);
					}
				}.start();
			} else {
				handler.sendEmptyMessage(6);
				showMsg(JsonUtil.getString(jsonObj, "desc"));
			}

		}
	}

	/**
	 * Status 1 always downloads the XML. Status 2 first tries the cached file at localXmlPath and
	 * falls back to downloading if it is missing or does not parse. Any other status sends no
	 * message.
	 */
	public void getUrl(JSONObject jsonObj) {
		int status = JsonUtil.getInt(jsonObj, "result");
		String localXmlPath = DirUtils.getInstance().getCacheXmlPath(
				paper.getTestPaperId());

		if (1 == status || 2 == status) {
			File localXmlFile = new File(localXmlPath);

			Map<String, Object> dataMap = null;

			if ((2 == status) && localXmlFile.exists()) {
				dataMap = Utils.getTestQuestion(localXmlPath);
			}

			if (null == dataMap) {

				// The download location comes from the response's "path"; if it is empty, message
				// 2 reports a server error.
				String downloadUrl = JsonUtil.getString(jsonObj, "path");
				if (!StringUtil.isNull(downloadUrl)) {

					boolean isDownload = DownloadFile.downLoadFile(downloadUrl,
							localXmlPath);
					if (isDownload) {
						dataMap = Utils.getTestQuestion(localXmlPath);
						if (null == dataMap) {
							handler.sendEmptyMessage(3);
							handler.sendEmptyMessage(6);
							return;
						}
						paperList = (List<TestQuestion>) dataMap
								.get("testQuestion");
						// testPaper_newtime is in minutes, so 45 becomes 2700 seconds.
						time = (Integer) dataMap.get("testPaper_newtime") * 60;
						processList();
						// Message 1 moves the rest of the work to the main thread, where the views
						// may be touched.
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}

				} else {

					handler.sendEmptyMessage(2);
				}

			} else {
				// Reached when status 2 found a cached file that parsed; the file is parsed again
				// here.
				Map<String, Object> dataMap1 = Utils
						.getTestQuestion(localXmlPath);
				paperList = (List<TestQuestion>) dataMap1
						.get("testQuestion");
				time = (Integer) dataMap1.get("testPaper_newtime") * 60;
				processList();
				handler.sendEmptyMessage(1);
			}
		}

	}

	/**
	 * Marks as collected each loaded question that equals one stored in the cache for this paper.
	 * The scan position carries over from one stored question to the next, so matching walks both
	 * lists once, in paper order.
	 */
	public void processList() {

		List<TestQuestion> store = cache.queryAllQuestion(paper
				.getTestPaperId());
		// With nothing stored or nothing loaded there is nothing to mark.
		if (null == store || store.size() == 0 || null == paperList
				|| paperList.size() == 0) {
			return;
		}

		int index = 0;
		for (TestQuestion tq : store) {
			for (; index < paperList.size(); index++) {
				TestQuestion tempQue = paperList.get(index);
				if (tq.equals(tempQue)) {
					tempQue.setCollect(true);
					break;
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Saves the checked radio button's text as the current question's answer; -1 means the group
	 * was cleared.
	 */
	RadioGroup.OnCheckedChangeListener radioClick = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (isUse) {
				int radioId = group.getCheckedRadioButtonId();
				if (radioId != -1) {
					RadioButton rb = (RadioButton) findViewById(radioId);
					String answer = rb.getText().toString();
					TestQuestion tq = paperList.get(currpostion);
					tq.setUserAnswer(answer);
				}
			}

		}
	};
	/**
	 * Finds the checkbox's slot from its letter, updates index_string, and rebuilds the whole
	 * answer string with stringPro.
	 */
	CompoundButton.OnCheckedChangeListener ckCilck = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isUse) {
				CheckBox cb = (CheckBox) buttonView;
				String s = cb.getText().toString();
				int index = STRING_TYPE.indexOf(s);
				index_string[index] = isChecked;
				paperList.get(currpostion).setUserAnswer(stringPro());

			}
		}
	};

	String exampleHtml = null;
	/**
	 * Messages: 1 questions loaded, 2 server or download error, 3 unreadable paper file, 4
	 * countdown tick with the elapsed seconds in obj, 5 time up, 6 dismiss the loading dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				this.sendEmptyMessage(6);
				if (null != paperList&&paperList.size()!=0) {
					showBottomButtons(true);
					showTestQuestion(0);
					// Starts the countdown at 0 seconds elapsed.
					this.sendMessage(this.obtainMessage(4, 0));
				}else{
					showMsg(R.string.err_download_testpaper);
				}

			} else if (msg.what == 2) {
				showMsg(R.string.err_server);
				this.sendEmptyMessage(6);
			} else if (msg.what == 3) {
				showMsg(R.string.err_download_testpaper);
			} else if (msg.what == 4) {

				int temp = (Integer) msg.obj;
				// Shows the remaining time; with time 2700 and temp 5 that is 2695 seconds, shown
				// as 44 minutes 55 seconds.
				tvTime.setText(getTimeStr(time - temp));
				// At the limit, the submit dialog is closed if toEnd says it is showing, further
				// ticks are dropped, and message 5 calls stop().
				if (temp >= time) {
					if (toEnd) {
						dismissCssDialog(10204);
					}
					this.removeMessages(4);
					this.sendEmptyMessage(5);

				} else {
					temp++;
					Message mesg = new Message();
					mesg.what = 4;
					mesg.obj = temp;
					// Re-posts the tick one second later with the count raised by one.
					this.sendMessageDelayed(mesg, 1000);
				}

			} else if (msg.what == 5) {
				stop();
			} else if (msg.what == 6) {
				dismissCssDialog(10201);
			}
		}
	};
	StringBuffer notice = null;
	/**
	 * True from the submit click until the user cancels the submit dialog.
	 */
	private boolean toEnd = false;
 
	@Override
	public int getLayout() {
		return R.layout.l_edu_testing_paper;
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(Html.fromHtml(StringUtil.nullToString(paper
				.getTestPaperTitle())));
	}

	/**
	 * Replaces the title-bar action with a collect toggle whose icon follows flag. Tapping it on
	 * an uncollected question saves that question to the cache and redraws the icon filled. On a
	 * collected question it opens dialog 10216 to confirm removal.
	 */
	private void chageRightText(final boolean flag) {
		if (paperList != null) {
			int count = getTitleBar().getActionCount();
			// The old action is removed first, so repeated calls keep a single collect action.
			if (count > 0) {
				getTitleBar().removeActionAt(0);
			}
			getTitleBar().addAction(new ActionBar.Action() {

				@Override
				public void performAction(View view) {
					if (paperList.size() > currpostion) {
						TestQuestion question = paperList.get(currpostion);
						if (question.isCollect()) {
							Bundle b = new Bundle();
							b.putSerializable("question", question);
							showCssDialog(10216, b);
						} else {
							chageRightText(true);
							question.setCollect(true);

							cache.saveUpload(question, paper.getTestPaperId(),
									paper.getTestPaperTitle());
							Toast.makeText(TestingPaperActivity.this,
									R.string.edu_collect_success,
									Toast.LENGTH_LONG).show();
						}

					}

				}

				@Override
				public int getDrawable() {
					return flag ? R.drawable.n_collect
							: R.drawable.n_collect_not;
				}
			});
		}
	};

	/**
	 * Resets all six controls, then shows radio buttons for type 1 and checkboxes otherwise.
	 * Options beyond getOptionCount are hidden, and the saved answer is restored.
	 */
	public void showTestQuestion(int postion) {

		radiobuttonLay.setVisibility(View.VISIBLE);
		checkboxLay.setVisibility(View.VISIBLE);
		submitBtn.setVisibility(View.VISIBLE);
		isUse = false;
		for (int i = 0; i < rb.length; i++) {
			rb[i].setVisibility(View.VISIBLE);
			cb[i].setVisibility(View.VISIBLE);
			rb[i].setChecked(false);
			cb[i].setChecked(false);
			// index_string is cleared, so stringPro reflects only this question's ticks.
			index_string[i] = false;
		}
		mRadioGroup1.clearCheck();

		if (paperList.get(postion).getQueType() == 1) {
			radiobuttonLay.setVisibility(View.VISIBLE);
			checkboxLay.setVisibility(View.GONE);

			for (int i = paperList.get(postion).getOptionCount(); i < rb.length; i++) {
				rb[i].setVisibility(View.GONE);
			}
			String useraswer = paperList.get(postion).getUserAnswer();
			if (!StringUtil.isNull(useraswer)) {
				// A single answer is one letter, so indexOf gives its slot, e.g. "B" gives 1.
				int index = STRING_TYPE.indexOf(useraswer);
				rb[index].setChecked(true);
			}

		} else {
			radiobuttonLay.setVisibility(View.GONE);
			checkboxLay.setVisibility(View.VISIBLE);

			for (int i = paperList.get(postion).getOptionCount(); i < cb.length; i++) {
				cb[i].setVisibility(View.GONE);
			}
			String useraswer = paperList.get(postion).getUserAnswer();
			if (!StringUtil.isNull(useraswer)) {
				// A multiple answer such as "A,C" is split, and each letter's checkbox and slot
				// are set again.
				String[] s = useraswer.split(",");
				for (String ss : s) {
					int index = STRING_TYPE.indexOf(ss);
					cb[index].setChecked(true);
					index_string[index] = true;
				}
			}

		}
		isUse = true;
		nextBtn.setVisibility(View.VISIBLE);
		preBtn.setVisibility(View.VISIBLE);
		// Hiding next on the last question and previous on the first keeps onClick inside the
		// list.
		if (postion >= paperList.size() - 1) {
			nextBtn.setVisibility(View.GONE);
		}
		if (postion == 0) {
			preBtn.setVisibility(View.GONE);
		}
		TestQuestion tq = paperList.get(postion);
		chageRightText(tq.isCollect());
		StringBuffer queTitle = new StringBuffer();
		StringBuffer queItem = new StringBuffer();
		// The title is numbered from 1 and, together with the question item, is put into the
		// testpaper.html asset template for the WebView.
		queTitle.append(String.format(getString(R.string.serial_number), ""
				+ (postion + 1)));
		queTitle.append(tq.getQueTitle());
		queItem.append(tq.getQueItem());
		String testPaper = HtmlUtils.getAssetsFile("testpaper.html");
		testPaper = HtmlUtils.setTitle(testPaper, queTitle.toString());
		testPaper = HtmlUtils.setContent(testPaper, queItem.toString());
		loadWebViewData(mWebView, testPaper);
	}

	/**
	 * Splits seconds into minutes and seconds with the localized unit strings, e.g. 125 gives 2
	 * minutes 5 seconds.
	 */
	public String getTimeStr(int time) {

		int second = time % 60;
		int minute = time / 60;
		return minute + " " + getString(R.string.data_minute) + second + " "
				+ getString(R.string.data_second);

	}

	@Override
	public void onClick(View v) {
		if (v == preBtn) {
			currpostion--;
			showTestQuestion(currpostion);
		} else if (v == nextBtn) {
			currpostion++;
			showTestQuestion(currpostion);
		} else if (v == submitBtn) {

			// toEnd() must run before dialog 10204 is built, because getDialog reads notice.
			toEnd();
			showCssDialog(10204, null);

		}
	}

	/**
	 * Submit removes pending tick and timeout messages before stop(), so stop() cannot run twice;
	 * cancel clears toEnd.
	 */
	private Dialog getDialog(Bundle data) {
		Dialog dialog = null;

		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
		dialog_builder.setTitle(getString(R.string.edu_test_end_title));
		dialog_builder.setMessage(notice.toString());
		dialog_builder.setPositiveButton(
				getString(R.string.edu_test_end_submit),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						handler.removeMessages(4);
						handler.removeMessages(5);
						stop();
					}
				});
		dialog_builder.setNegativeButton(
				getString(R.string.edu_test_end_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toEnd = false;
						dialog.cancel();
					}
				});
		dialog = dialog_builder.create();
		return dialog;
	}

	/**
	 * Passes the answered list and the paper to TestingAnylseActivity and closes this screen.
	 */
	public void stop() {
		Intent intent = new Intent(this, TestingAnylseActivity.class);
		intent.putExtra(QUESTION_LIST, (Serializable) paperList);
		intent.putExtra(TEST_PAPER, paper);
		startActivity(intent);
		finish();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case 10204:
			return getDialog(null);

		default:
			return super.onCreateDialog(id);
		}

	}

	/**
	 * Counts the questions with a non-empty answer and builds the notice text from the total, the
	 * answered count and the surrounding strings.
	 */
	private void toEnd() {

		notice = new StringBuffer();
		toEnd = true;
		int count = 0;
		for (TestQuestion tq : paperList) {
			if (!StringUtil.isNull(tq.getUserAnswer())) {
				count++;
			}

		}
		notice.append(getString(R.string.edu_test_end_content_1));
		notice.append(paperList.size());
		notice.append(getString(R.string.edu_test_end_content_2));
		notice.append(getString(R.string.edu_test_end_content_3));
		notice.append(count);
		notice.append(getString(R.string.edu_test_end_content_2));
		notice.append(getString(R.string.edu_test_end_content_4));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(4);
		handler.removeMessages(5);
	}

	public void showBottomButtons(boolean flag) {
		if (flag) {
			findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, final Bundle b) {
		switch (id) {
		case 10216:
			return getEnsureCancleDialog(b);

		default:
			return super.onCreateDialog(id, b);
		}
	}

	/**
	 * Confirm clears the question's collected flag, redraws the icon as not collected and deletes
	 * the question from the cache by paper id and question id.
	 */
	public Dialog getEnsureCancleDialog(final Bundle b) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.edu_ensure_cancle);
		builder.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface,
					int paramInt) {
				TestQuestion question = (TestQuestion) b
						.getSerializable("question");
				question.setCollect(false);
				chageRightText(false);
				cache.deleteMessageById(paper.getTestPaperId(), ""
						+ question.getQueID());
			}
		});
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface,
					int paramInt) {

			}
		});

		return builder.create();
	}
}
