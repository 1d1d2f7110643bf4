/*
 * Shows one test question in a dialog that the back key cannot close. The question comes from the
 * Anchor stored in the bundle under TEST_QUESTION, or is an empty TestQuestion when there is none.
 * Type 1 uses the radio group and any other type uses the checkboxes. Slots past the option count
 * are hidden, and a saved answer is checked again. Each selection writes the user answer straight
 * into the question: the radio text for single choice, or comma-joined letters from index_string
 * for multiple choice. The stop button closes the dialog and reports to the listener whether that
 * answer equals getQueAnswer.
 */
package com.calratra.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.calratra.common.activity.other.HtmlUtils;
import com.calratra.common.cs.model.Anchor;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.edu.haitian2.R;

public class VideoWorkDialog extends CssDialog implements View.OnClickListener {

	/**
	 * Option letters by slot. A letter's position here is its index into index_string, rb and cb,
	 * so all four must stay six long.
	 */
	private static final String STRING_TYPE = "ABCDEF";
	public static final String TEST_QUESTION = "TEST_QUESTION";

	/** 保存选中答案索引 */
	private boolean[] index_string = { false, false, false, false, false,
			false };

	/** 内容控件 */
	private WebView mWebView;
	private RelativeLayout radiobuttonLay;
	private RelativeLayout checkboxLay;
	public RadioGroup mRadioGroup1;
	public RadioButton[] rb = new RadioButton[6];
	public CheckBox[] cb = new CheckBox[6];

	/**
	 * Matched by position with rb: slot i holds the button for letter STRING_TYPE.charAt(i).
	 */
	private int rbId[] = { R.id.myRadioButton1, R.id.myRadioButton2,
			R.id.myRadioButton3, R.id.myRadioButton4, R.id.myRadioButton5,
			R.id.myRadioButton6, };

	/**
	 * Matched by position with cb, the same way as rbId is with rb.
	 */
	private int cbId[] = { R.id.myCheck1, R.id.myCheck2, R.id.myCheck3,
			R.id.myCheck4, R.id.myCheck5, R.id.myCheck6 };

	private Anchor anchor;

	/** 试题对象 */
	private TestQuestion question;

	public interface OnAnswerEndListener {
		public void answerEnd(boolean isRight, Anchor anchor);
	}

	private OnAnswerEndListener listener = null;

	public void setListener(OnAnswerEndListener listener) {
		this.listener = listener;
	}

	/**
	 * initView must run before showTestQuestion, because that method uses the views it looks up.
	 */
	public VideoWorkDialog(Context context, Bundle bundle) {
		super(context, bundle);
		setCancelable(false);
		initView();

		anchor = (Anchor) bundle.getSerializable(TEST_QUESTION);
		if (anchor != null) {
			question = anchor.getQuestion();
		} else {
			// Without an anchor an empty TestQuestion is shown, and the listener later receives a
			// null anchor.
			question = new TestQuestion();
		}

		showTestQuestion();
	}

	private void initView() {
		setContentView(R.layout.v_player_work);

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

		/* 初始化单选按钮组 */
		for (int i = 0; i < rb.length; i++) {
			rb[i] = (RadioButton) findViewById(rbId[i]);
		}
		/* 初始化多选按钮组 */
		for (int i = 0; i < cb.length; i++) {
			cb[i] = (CheckBox) findViewById(cbId[i]);
			// Only the checkboxes get their own listener. The radio buttons report through the
			// group listener set above.
			cb[i].setOnCheckedChangeListener(ckCilck);
		}

		findViewById(R.id.stopBtn).setOnClickListener(this);
	}

	/**
	 * 多选按钮选择事件监听器
	 */
	CompoundButton.OnCheckedChangeListener ckCilck = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// The label is looked up in STRING_TYPE, so it must be a single letter from A to F.
			// For example, a box labelled "C" sets index_string[2].
			CheckBox cb = (CheckBox) buttonView;
			String s = cb.getText().toString();
			int index = STRING_TYPE.indexOf(s);
			index_string[index] = isChecked;
			// The whole answer is rebuilt on every change, so unticking the last box stores null.
			question.setUserAnswer(stringPro());
		}
	};

	/**
	 * 单选按钮选择事件监听器
	 */
	RadioGroup.OnCheckedChangeListener radioClick = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A cleared group reports -1, which leaves the stored answer as it was.
			int radioId = group.getCheckedRadioButtonId();
			if (radioId != -1) {
				RadioButton rb = (RadioButton) findViewById(radioId);
				// The button text itself becomes the answer, so it must be a letter from
				// STRING_TYPE for showTestQuestion and the final check to work.
				String answer = rb.getText().toString();
				question.setUserAnswer(answer);
			}
		}
	};

	/**
	 * 多选按钮的答案处理
	 * 
	 * @return 以逗号分隔的选中项，无选中项时为null
	 */
	private String stringPro() {

		// Each ticked slot adds a letter and a comma, and cutting at count*2-1 drops the last
		// comma. With A and C ticked the buffer holds "A,C," and count 2 keeps "A,C". Letters
		// always come out in A to F order.
		StringBuffer result = new StringBuffer();
		int count = 0;

		for (int i = 0; i < index_string.length; i++) {
			if (index_string[i] == true) {
				result.append(STRING_TYPE.charAt(i));
				result.append(",");
				count++;
			}
		}
		String str = null;
		if (count > 0) {
			str = result.substring(0, count * 2 - 1).toString();
		}

		return str;
	}

	/**
	 * 显示题目
	 */
	public void showTestQuestion() {

		int i;
		radiobuttonLay.setVisibility(View.VISIBLE);
		checkboxLay.setVisibility(View.VISIBLE);

		// Resets both groups before choosing a type; unchecking boxes here also clears their
		// flags through the listener.
		for (i = 0; i < rb.length; i++) {
			rb[i].setVisibility(View.VISIBLE);
			cb[i].setVisibility(View.VISIBLE);
			rb[i].setChecked(false);
			cb[i].setChecked(false);
		}
		mRadioGroup1.clearCheck();

		/* 单选 */
		if (question.getQueType() == 1) {
			radiobuttonLay.setVisibility(View.VISIBLE);
			checkboxLay.setVisibility(View.GONE);

			// Hides the slots from the option count upward. With 4 options, slots 4 and 5 (E and
			// F) are hidden.
			for (i = question.getOptionCount(); i < rb.length; i++) {
				rb[i].setVisibility(View.GONE);
			}

			String useraswer = question.getUserAnswer();

			if (!StringUtil.isNull(useraswer)) {

				// The saved single answer must be one letter from A to F. For example, "B" gives
				// index 1.
				int index = STRING_TYPE.indexOf(useraswer);
				rb[index].setChecked(true);
			}
		}
		/* 多选 */
		else {

			radiobuttonLay.setVisibility(View.GONE);
			checkboxLay.setVisibility(View.VISIBLE);

			for (i = question.getOptionCount(); i < cb.length; i++) {
				cb[i].setVisibility(View.GONE);
			}

			String useraswer = question.getUserAnswer();
			if (!StringUtil.isNull(useraswer)) {

				// Saved answers use the comma form that stringPro builds. For example, "A,C" ticks
				// cb[0] and cb[2], and each tick goes through ckCilck, which updates index_string
				// and the answer.
				String[] s = useraswer.split(",");
				for (String ss : s) {
					int index = STRING_TYPE.indexOf(ss);
					cb[index].setChecked(true);
				}
			}
		}

		StringBuffer queTitle = new StringBuffer();
		StringBuffer queItem = new StringBuffer();
		queTitle.append(question.getQueTitle());
		queItem.append(question.getQueItem());

		// HtmlUtils places the title and the items into the testpaper.html asset template. The
		// result is then loaded as UTF-8 HTML with no base URL.
		String testPaper = HtmlUtils.getAssetsFile("testpaper.html");
		testPaper = HtmlUtils.setTitle(testPaper, queTitle.toString());
		testPaper = HtmlUtils.setContent(testPaper, queItem.toString());
		mWebView.loadDataWithBaseURL(null, testPaper, "text/html", "utf-8",
				null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.stopBtn) {
			// Dismisses before reporting. The check is an exact string match, so a null answer
			// counts as wrong and "A,C" matches only an identical stored answer.
			dismiss();
			if (listener != null) {
				String userAnswer = question.getUserAnswer();
				if (userAnswer != null && userAnswer.equals(question.getQueAnswer())) {
					listener.answerEnd(true, anchor);
				} else {
					listener.answerEnd(false, anchor);
				}
			}
		}
	}

}
