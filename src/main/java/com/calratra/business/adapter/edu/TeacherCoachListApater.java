/*
 * Binds ITeacher entries to rows showing a photo, a filtered and shortened name, a tag text and a
 * filtered description. Rows are recycled with their views cached in a ViewHolder tag. Any
 * exception during binding is logged and the row is returned as it stands.
 */
package com.calratra.business.adapter.edu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.cs.model.ITeacher;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.cs.utils.image.ImageLoader;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class TeacherCoachListApater extends CssAdapter<List<ITeacher>> {

	public TeacherCoachListApater(CssActivity cxt, List<ITeacher> datas,
			int listViewId) {
		super(cxt, datas, listViewId);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.edu_teacher_list_adapter,
					null);
		}
		try {
			ITeacher teacher = datas.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.videoDetail = (ImageView) convertView
						.findViewById(R.id.iv_detail);

				holder.teacherName = (TextView) convertView
						.findViewById(R.id.teacherName);
				holder.teacherDesc = (TextView) convertView
						.findViewById(R.id.teacherDesc);
				holder.teacherClass = (TextView) convertView
						.findViewById(R.id.textView);
				convertView.setTag(holder);
			}

			// Uses the setViewImageFriends variant of the image loader for the teacher photo,
			// passing the activity's class name.
			ImageLoader.setViewImageFriends(this.activity.getClass().getName(),
					holder.videoDetail, teacher.getPicUrl());

			String name = Utils.StringFilter(teacher.getTeacherName());
			// names longer than 10 chars are cut to 7 plus an ellipsis
			if (name.length() > 10) {
				name = name.substring(0, 7);
				name = name + "...";
			}
			holder.teacherName.setText(name);
			// The tag text goes into the view found by the generic textView id.
			holder.teacherClass.setText(StringUtil.nullToString(teacher
					.getTag()));
			String desc = Utils.StringFilter(teacher.getTeacherDesc());
			holder.teacherDesc.setText(desc);
		} catch (Exception e) {
			logger.e("ERROR VideoList getView()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView videoDetail;
		TextView teacherName;
		TextView teacherDesc;
		TextView teacherClass;
	}

}
