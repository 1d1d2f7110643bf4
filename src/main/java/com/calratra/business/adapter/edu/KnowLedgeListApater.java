/*
 * Fills rows from a list of KnowledgePoint items, giving each a numbered title and making both the
 * row layout and its button clickable through the owning activity. Rows are recycled with a cached
 * ViewHolder, and setData replaces the list and triggers a redraw.
 */
package com.calratra.business.adapter.edu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.bean.TagBean;
import com.calratra.common.cs.model.KnowledgePoint;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class KnowLedgeListApater extends CssAdapter<List<KnowledgePoint>> {

	public KnowLedgeListApater(CssActivity cxt, List<KnowledgePoint> datas,
			int listViewId) {
		super(cxt, datas, listViewId);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v_knowledge_list_adapter,
					null);
		}
		try {
			KnowledgePoint video = datas.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.knowLedgeDetail = (TextView) convertView
						.findViewById(R.id.knowledge_text);
				holder.detailBtn = (Button) convertView
						.findViewById(R.id.konwledge_train);
				holder.knowledgelistLayout = (RelativeLayout) convertView
						.findViewById(R.id.knowledgelistLayout);
				convertView.setTag(holder);
			}
			// Numbering starts at 1: position 2 shows "3、" followed by the point's title.
			holder.knowLedgeDetail.setText(StringUtil.nullToString(position + 1
					+ "、" + video.getKnowledgeTitle()));
			// Both views get an equal TagBean under the shared tag key, built from the row
			// position, this adapter's list id and the constant 4. A click on either one therefore
			// identifies the same row of this list.
			holder.detailBtn.setTag(R.string.tag_tag_bean, new TagBean(position,
					listViewId, 4));
			holder.knowledgelistLayout.setTag(R.string.tag_tag_bean, new TagBean(
					position, listViewId, 4));
			// Registered on every bind, since the tag values change whenever a recycled view takes
			// a new position.
			activity.setAdapterClick(holder.detailBtn);
			activity.setAdapterClick(holder.knowledgelistLayout);
		} catch (Exception e) {
			logger.e("ERROR VideoList getView()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		return convertView;
	}

	public void setData(List<KnowledgePoint> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		Button detailBtn;
		TextView knowLedgeDetail;
		RelativeLayout knowledgelistLayout;

	}
}
