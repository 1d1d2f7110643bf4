/*
 * Renders each Note as one text row. The row shows the note's text, or, when the text is empty but
 * a server or local picture exists, a fixed label. A ViewHolder kept in the row's tag saves
 * repeated view lookups on recycled rows.
 */
package com.calratra.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.cs.model.Note;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

public class NoteListAdapter extends CssAdapter<List<Note>> {

	public NoteListAdapter(CssActivity cxt, List<Note> datas, int listViewId) {
		super(cxt, datas, listViewId);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Note note = datas.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v_note_adapter, null);
			
		} 
			try {
				// The holder is created on the first bind of a newly inflated row; later binds
				// reuse its cached TextView.
				ViewHolder holder = (ViewHolder) convertView.getTag();
				if (holder == null) {
					holder = new ViewHolder();
					holder.noteView = (TextView) convertView.findViewById(R.id.text);
					convertView.setTag(holder);
				}
				// Text takes priority over pictures, and either picture field alone is enough to
				// show the label.
				if(!StringUtil.isNull(note.getNoteText())){
					holder.noteView.setText(note.getNoteText());
				}else if (!StringUtil.isNull(note.getNotePicUrl())||!StringUtil.isNull(note.getNotelocalPic())){
					holder.noteView.setText("手写图片");
				}

			} catch (Exception e) {
				// Any failure while binding is only logged, and the row is still returned.
				logger.e("ERROR VideoList getView()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
			return convertView;
	}

	/**
	 * Caches the row's TextView so it is looked up once per inflated row.
	 */
	static class ViewHolder {
		// 笔记
		private TextView noteView;
	}
}
