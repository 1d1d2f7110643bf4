/*
 * Shows a square article page: the intent's item is the starting state, and a GET_SQUARE_DETAIL
 * request fetches fresh counts, share text and the page URL, which the web view then loads. It
 * uses the base class's other request path. doParseJsonAndUpdateDB parses the reply, saves a
 * merged clone and puts it in the result map under "list". onOtherHttpSuccess then posts that
 * clone to updateHandler, which replaces video, redraws counters and title, and loads the page.
 * The loading dialog is requested through the bean instead of being shown directly.
 */
package com.calratra.business.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calratra.business.activity.life.LifeVideoCommentActivity;
import com.calratra.common.activity.CssNetBaseActivity;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.VideoSquareResolver;
import com.calratra.common.cs.http.WebserviceImpl;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.view.CssWebView;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SquareDetailWordActivity extends CssNetBaseActivity implements
		View.OnClickListener {

	private IVideo video;// 操作的video实体类

	private static final int HTTP_LIST = 3;
	private TextView tvTitle;
	private Button commentBtn;
	private CssWebView webView;

	private VideoSquareResolver resolver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		resolver = new VideoSquareResolver(this);
		// Assigned before super.onCreate so the item is already set if the base class calls back
		// into this activity while it is created.
		video = (IVideo) getIntent().getSerializableExtra("video");
		super.onCreate(savedInstanceState);
		initViews();
		getVideoDetails();
	}

	/**
	 * 获取视频详情接口
	 */
	public void getVideoDetails() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", Utils.getLoginUserId());
		map.put("contentId", video.getVideoId());
		map.put("category", video.getCategory());
		OtherHttpBean videoBean = new OtherHttpBean();
		videoBean.setHttpDatas(map);
		videoBean.setRequestServerApi("GET_SQUARE_DETAIL");
		videoBean.setUniqueType(HTTP_LIST);
		// Asks for a request dialog whose text is given in the bundle built below.
		videoBean.setShowDialog(true);
		Bundle b = new Bundle();
		b.putString("request_task_dialog_content",
				getString(R.string.square_video_get_detail));
		videoBean.setDialogBundle(b);

		setOtherHttp(videoBean);

	}

	protected void onResume() {
		super.onResume();
	}

	public void initViews() {
		tvTitle = (TextView) this.findViewById(R.id.videoTitle);
		webView = (CssWebView) findViewById(R.id.word_webview);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar is hidden only at 100 and shown again for any lower value, so a later
				// page load makes it reappear.
				if (progress == 100) {
					findViewById(R.id.word_progress_bar).setVisibility(
							View.GONE);
				} else {
					findViewById(R.id.word_progress_bar).setVisibility(
							View.VISIBLE);
				}
				ProgressBar p = (ProgressBar) findViewById(R.id.word_progress_bar);
				p.setProgress(progress);

			}
		});
		commentBtn = (Button) findViewById(R.id.commentBtn);
		commentBtn.setOnClickListener(this);
		findViewById(R.id.shareBtn).setOnClickListener(this);
	}

	/**
	 * Redraws each counter as its label followed by the number and sets the title from the current
	 * video; nullToString covers a null title.
	 */
	private void refresh() {
		((TextView) (findViewById(R.id.d_comment))).setText(this
				.getString(R.string.videodetail_commithits)
				+ video.getCommentHits());
		((TextView) (findViewById(R.id.d_share))).setText(this
				.getString(R.string.videodetail_sharehits)
				+ video.getShareHits());
		((TextView) (findViewById(R.id.d_read)))
				.setText(this.getString(R.string.videodetail_reads)
						+ video.getReader());
		tvTitle.setText(StringUtil.nullToString(video.getVideoTitle()));
	}

	@Override
	public int getLayout() {
		return R.layout.l_square_detail_word;
	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		// The title bar text comes from the "OPTIONTITLE" extra, not from the item, so it stays
		// the same after the refresh.
		bar.setTitle(StringUtil.nullToString(getIntent()
				.getStringExtra("OPTIONTITLE")));
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id == R.id.commentBtn) {
			Intent intent = new Intent();
			intent.setClass(this, LifeVideoCommentActivity.class);
			intent.putExtra("KEY_VIDEO", video);
			startActivity(intent);
		} else if (id == R.id.shareBtn) {
			new SquareShare().share(this, video);
		}
	}

	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HTTP_LIST:
				// The object is the clone that doParseJsonAndUpdateDB stored under "list".
				video = (IVideo) msg.obj;
				refresh();
				// The page is loaded only here, after the reply, using the URL from the server
				// copy, with the update time as the second argument.
				webView.loadUrl(
						StringUtil.nullToString(video.getHtmlUrl()),
						StringUtil.nullToString(video.getUpdateTime()));
				break;
			}
		}
	};

	/**
	 * Returning true turns on the base class's request handling that the two overrides below take
	 * part in.
	 */
	protected boolean supportNewHttp() {
		return true;
	};

	@Override
	protected void doParseJsonAndUpdateDB(OtherHttpBean mesg,
			JSONObject resultJSON, Map<String, Object> map) {
		super.doParseJsonAndUpdateDB(mesg, resultJSON, map);
		if (mesg.getUniqueType() == HTTP_LIST) {
			// Unlike the video page, this merge also copies htmlUrl, which updateHandler loads;
			// the rest of the clone keeps the intent's values.
			final IVideo temps = WebserviceImpl.getNewSquareVideo(resultJSON);
			IVideo t = video.clone();
			t.setShareContent(temps.getShareContent());
			t.setShareTitle(temps.getShareTitle());
			t.setShareHits(temps.getShareHits());
			t.setReader(temps.getReader());
			t.setCommentHits(temps.getCommentHits());
			t.setHtmlUrl(temps.getHtmlUrl());
			// The "list" entry is how the clone reaches onOtherHttpSuccess.
			map.put("list", t);
			resolver.saveVideo(t);
		}
	}

	@Override
	protected void onOtherHttpSuccess(OtherHttpBean mesg,
			Map<String, Object> map, int resultInt, String desc) {
		super.onOtherHttpSuccess(mesg, map, resultInt, desc);
		// Only result code 1 shows the refreshed item; any other code shows the server's
		// description text instead.
		if (resultInt == 1) {
			updateHandler.sendMessage(updateHandler.obtainMessage(HTTP_LIST,
					map.get("list")));
		} else {
			showMsg(desc);
		}
	}

}
