/*
 * Shows one row per TestQuestion, with a numbered title and a verdict on the user's answer. Rows
 * are recycled with their views cached in a ViewHolder tag, and setData swaps in a new list and
 * redraws. Any binding exception is logged.
 */
package com.calratra.business.adapter.edu;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.cs.model.TestQuestion;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class TestAnylseListAdatper extends CssAdapter<List<TestQuestion>> {

	public TestAnylseListAdatper(CssActivity cxt, List<TestQuestion> datas,
			int listViewId) {
		super(cxt, datas, listViewId);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v_edu_test_anylse_adapter,
					null);
		}
		try {
			TestQuestion bean = datas.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.questionTitle = (TextView) convertView
						.findViewById(R.id.title);
				holder.answer = (TextView) convertView.findViewById(R.id.answer);
				convertView.setTag(holder);
			}
			// A null or empty user answer counts as unanswered and is shown in grey before any
			// comparison, so the equals call below only sees a non-empty answer.
			if (bean.getUserAnswer()==null||bean.getUserAnswer().equals("")) {
				holder.answer.setText(activity.getString(R.string.edu_anylse_no));
				holder.answer.setTextColor(Color.GRAY);
			} else {
				// Exact string match: a correct answer is shown in black, any difference in red.
				if (bean.getQueAnswer().equals(bean.getUserAnswer())) {
					holder.answer.setText(activity.getString(R.string.edu_anylse_correct));
					holder.answer.setTextColor(Color.BLACK);
				} else {
					holder.answer.setText(activity.getString(R.string.edu_anylse_uncorrect));
					holder.answer.setTextColor(Color.RED);
				}
			}
			
			// The serial format gets position + 1, so the first row is numbered 1, and the
			// question title is appended after the number.
			holder.questionTitle.setText(String.format(activity.getResources()
					.getString(R.string.serial_number), (position + 1)));
			holder.questionTitle.append(bean.getQueTitle());
		} catch (Exception e) {
			logger.e("ERROR VideoList getView()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		return convertView;
	}

	public void setData(List<TestQuestion> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView questionTitle;
		TextView answer;
	}
}
