/*
 * Builds and shows a share chooser for a video. share asks the system for the apps that accept a
 * plain-text ACTION_SEND and fills fixed slots for Sina Weibo, Tencent Weibo and SMS when a
 * matching package is found. Every other app goes into a hidden others list, and both lists are
 * sorted by position. show lists the fixed slots in a dialog: an installed app gets the video's
 * share title and text, a missing one shows a hint, and the "more" entry swaps itself for the
 * others and reopens the dialog. MyInfo status drives these cases: 0 launchable, 1 expand, 2 not
 * installed.
 */
package com.calratra.business.activity.square;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssAdapter;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SquareShare {
	public void share(final CssBaseActivity cxt, final IVideo video) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			List<ResolveInfo> activities = cxt.getPackageManager()
					.queryIntentActivities(sendIntent, 0);
			// datas holds the fixed slots at indices 0 to 3, which the loop below addresses by
			// index, so they must be added in this order.
			final List<MyInfo> datas = new ArrayList<SquareShare.MyInfo>();
			final List<MyInfo> others = new ArrayList<SquareShare.MyInfo>();
			// Status 2 with a hint means no matching app has been found yet; a match in the loop
			// flips the slot to 0.
			datas.add(new MyInfo(null, 2, 0, cxt.getString(R.string.share_to_sina),
					cxt.getResources().getDrawable(R.drawable.sina_icon), "建议您先安装手机版新浪微博客户端!"));
			datas.add(new MyInfo(null, 2, 1, cxt.getString(R.string.share_to_qq),
					cxt.getResources().getDrawable(R.drawable.qq_icon), "建议您先安装手机版腾讯微博客户端!"));
			datas.add(new MyInfo(null, 2, 2, cxt.getString(R.string.share_to_sms), null, null));
			datas.add(new MyInfo(null, 1, 3, cxt.getString(R.string.share_to_other),
					cxt.getResources().getDrawable(R.drawable.more_share), null));

			for (ResolveInfo rs : activities) {
				String name = rs.activityInfo.packageName;
				String iname = rs.activityInfo.loadLabel(
						cxt.getPackageManager()).toString();
				Drawable idrawable = rs.activityInfo.loadIcon(cxt
						.getPackageManager());
				logger.e(name);
				// Matching is a substring test on the package name; if several activities match
				// the same slot, the last one wins.
				if (name.contains("com.sina.weibo")) {
					datas.get(0).info = rs;
					datas.get(0).status = 0;
					datas.get(0).name = iname;
					datas.get(0).image = idrawable;
				} else if (name.contains("com.tencent.WBlog")) {
					datas.get(1).info = rs;
					datas.get(1).status = 0;
					datas.get(1).name = iname;
					datas.get(1).image = idrawable;
				} else if (name.contains("com.android.mms")) {
					datas.get(2).info = rs;
					datas.get(2).status = 0;
					datas.get(2).name = iname;
					datas.get(2).image = idrawable;
				} else {
					// Every unmatched app gets position 4, so after sorting they keep their query
					// order, since Collections.sort is stable.
					MyInfo io = new MyInfo(rs, 0, 4, null, null);
					io.name = iname;
					io.image = idrawable;
					others.add(io);
				}
			}
			// position is the index of the "more" entry that show removes on expansion: 3
			// normally, or 2 when the SMS slot is dropped, as in [Sina, QQ, more], where "more"
			// sits at index 2.
			int position = 3;
			if (datas.get(2).status == 2) {
				// An unmatched SMS slot has no hint to show, so it is removed instead of kept with
				// status 2.
				datas.remove(2);
				position = 2;
			}
			Collections.sort(datas);
			Collections.sort(others);
			show(cxt, video, datas, others, position);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	private void show(final CssBaseActivity act, final IVideo video,
			final List<MyInfo> datas, final List<MyInfo> others,
			final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(act.getString(R.string.share_title));
		final ShareIntentListAdapter adapter = new ShareIntentListAdapter(act,
				datas, R.layout.v_share_adapter);
		builder.setAdapter(adapter,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MyInfo info = (MyInfo) adapter.getItem(which);
						// The intent names the chosen activity by package and class, so no system
						// chooser comes up.
						if (info.status == 0) {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setClassName(
									info.info.activityInfo.packageName,
									info.info.activityInfo.name);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_SUBJECT,
									video.getShareTitle());
							intent.putExtra(Intent.EXTRA_TEXT,
									video.getShareContent());
							act.startActivity(intent);
							StatisticUtil.shareEvent(act, video.getVideoTitle(), video.getVideoId(), info.info.activityInfo.packageName);
						} else if(info.status== 1){
							// The "more" entry is replaced by the others in the same list and the
							// dialog is rebuilt; since that entry is then gone, the expansion can
							// happen only once.
							datas.remove(position);
							datas.addAll(others);
							adapter.notifyDataSetChanged();
							show(act, video, datas, others, position);
						} else if (info.status == 2) {
							// An unmatched Sina or Tencent slot shows its install hint instead of
							// launching anything.
							act.showMsg(info.missMsg);
						}
					}
				}).create().show();
	}

	public class ShareIntentListAdapter extends CssAdapter<List<MyInfo>> {

		public ShareIntentListAdapter(CssActivity cxt, List<MyInfo> datas,
				int listViewId) {
			super(cxt, datas, listViewId);
		}

		/**
		 * Reuses the recycled row when one is given and only rebinds its label and icon.
		 */
		public View getView(int paramInt, View paramView,
				ViewGroup paramViewGroup) {
			MyInfo info = datas.get(paramInt);
			if (paramView == null) {
				paramView = inflater.inflate(listViewId, null);
			}

			ImageView image = (ImageView) paramView
					.findViewById(R.id.iv_friendImg);
			TextView text = (TextView) paramView.findViewById(R.id.nickName);
			text.setText(info.name);
			image.setImageDrawable(info.image);
			return paramView;
		}
	}

	/**
	 * One row of the chooser: status selects the click action and position is the sort key.
	 */
	class MyInfo implements Comparable<MyInfo> {
		public ResolveInfo info;
		public int status;
		public int position;
		public String name;
		public Drawable image;
		public String missMsg;

		public MyInfo(final ResolveInfo info, int s, int p, String name,
				Drawable image) {
			this(info, s, p, name, image, null);
		}

		public MyInfo(final ResolveInfo info, int s, int p, String name,
				Drawable image, String msg) {
			this.info = info;
			this.status = s;
			this.position = p;
			this.name = name;
			this.image = image;
			this.missMsg = msg;
		}

		@Override
		public int compareTo(MyInfo another) {
			// Orders rows by ascending position; equal positions compare as 0, which keeps the
			// others list in query order.
			return position > another.position ? 1
					: (position < another.position ? -1 : 0);
		}

	}
}
