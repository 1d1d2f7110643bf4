/*
 * Lists test papers by title and hides the detail arrow on every row; when isTest is true, it
 * appends the test length in minutes.
 */
package com.calratra.business.fragment.collect;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.fragment.CssFragmentAdapter;
import com.calratra.common.cs.model.TestPaper;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.List;

/**
 * 处理课后测试列表
 * 
 */
public class CollectQuestionAdapter extends
		CssFragmentAdapter<List<TestPaper>> {
	private boolean isTest = false;
	/**
	 * Used as scratch space for the current row's text; no value is carried between calls.
	 */
	private String display = null;
	public CollectQuestionAdapter(Fragment cxt, List<TestPaper> datas,
			int listViewId, boolean isTest) {
		super(cxt, datas, listViewId);
		this.isTest = isTest;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		// Any failure while binding is logged, and the row is returned as it is, which can leave
		// text from a recycled view.
		try {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.v_testpaper_list_adapter, null);
			}
			TestPaper testPaper = datas.get(position);
			TextView paperTitle = (TextView) convertView
					.findViewById(R.id.paper_text);
			ImageView ivDetail = ((ImageView) convertView
					.findViewById(R.id.iv_detail));
			ivDetail.setVisibility(View.GONE);
			display = StringUtil.nullToString(testPaper
					.getTestPaperTitle());
			if (isTest) {
				// getTestTime is divided by 60 with integer division, so 150 shows as (2分钟) and
				// any value under 60 shows as 0.
				display += "("
						+ (testPaper.getTestTime() / 60) + "分钟" + ")";

			}
			paperTitle.setText(display);
		} catch (Exception e) {
			logger.e(e);
		}
		return convertView;
	}
}
