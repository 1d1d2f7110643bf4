/*
 * Shows the videos saved in the local collection database and opens a tapped video in
 * VideoClassroomDetailActivity. Every load goes through loadDataFromDB, which queries
 * CollectVideoResolver and posts REFRESH to UIHandler; the handler then switches between the list
 * and the no-data view and passes the list to the adapter. A reload happens when the view is
 * created, on return from the detail screen when it reports a change, and when the base class
 * calls doVideoListRefresh.
 */
package com.calratra.business.fragment.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calratra.business.activity.edu.VideoClassroomDetailActivity;
import com.calratra.common.activity.fragment.CssNetFragment;
import com.calratra.common.cs.database.CollectVideoResolver;
import com.calratra.common.cs.model.IVideo;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssListView;
import com.calratra.edu.haitian2.R;

import java.util.List;

/**
 * 视频课堂
 * 
 */
public class CollectVideoFragment extends CssNetFragment  {


	private CollectVideoAdapter listApater ;

	private View noData;

	private CssListView listView = null;

	private List<IVideo> videoList ;
	private CollectVideoResolver resolver = null;
	private static final int REFRESH = 0;
	private static final int WAIT=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	         Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		resolver=new CollectVideoResolver(getActivity());
		noData = layout.findViewById(R.id.no_data);
		noData.setVisibility(View.GONE);
		listView = (CssListView) layout.findViewById(R.id.video_listview);
		// videoList is still null at this point; the adapter receives real data only through
		// updateData in the REFRESH handler.
		listApater = new CollectVideoAdapter(this, videoList, R.id.video_listview);
		listView.setAdapter(listApater);
		listView.setOnItemClickListener(onItemClickListener);
		loadDataFromDB();

		return layout;
	}
	private void loadDataFromDB(){
		// The query runs on the calling thread; only the view update is posted, so it runs on the
		// handler's looper after the current call returns.
		videoList =resolver.queryAllSquareVideo();
		UIHandler.sendMessage(UIHandler.obtainMessage(REFRESH));
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A missing result Intent counts as a change; the reload is skipped only when the extras
		// hold flag set to false.
		boolean videoChanged  = true;
		if( data!= null) videoChanged = data.getBooleanExtra("flag" ,true );
		// The reload also needs the 1000 request code used for the detail screen and RESULT_OK.
		if( requestCode ==  1000 && resultCode == Activity.RESULT_OK && videoChanged){
			loadDataFromDB();
		}
	}
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
				final int position, long paramLong) {
			try{
				// The list position is shifted down by one, so position 1 maps to videoList index
				// 0.
				selectPosition=position-1;
				logger.e("position : "+position );
				if (videoList != null && videoList.size() > selectPosition ) {
					
					IVideo video = videoList.get(selectPosition);

					Intent intent = new Intent(getActivity(), VideoClassroomDetailActivity.class);
					intent.putExtra("GET_VIDEO", video.clone());
					intent.putExtra("videoType", "collect_video");

					// Request code 1000 is the one matched in onActivityResult.
					startActivityForResult(intent , 1000);
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
	};
	/**
	 * Set on each tap and read only inside the click listener.
	 */
	private int selectPosition = 0;

	boolean doRefreshOnce =  true;
	 public static CollectVideoFragment newInstance(Bundle bundle) {
	    	CollectVideoFragment videoFragment = new CollectVideoFragment();
	        videoFragment.setArguments(bundle);
	        return videoFragment;
	    }
	@Override
	public int getLayout() {
		return R.layout.l_collect_video_list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getData() {
		return videoList;
	}

	@Override
	public void setData(Object data) {

	}
	
	@Override
	public void whichOperate(Object which) {
	}

	@Override
	protected void doVideoListRefresh(Intent data) {
		// The base handling runs first, then the list is reloaded from the database.
		super.doVideoListRefresh(data);
		loadDataFromDB();
	}


	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment, normally the main thread, which lets handleMessage touch views.
	 */
	Handler UIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what){
				case REFRESH:
					// Only a non-empty list is passed to the adapter; for a null or empty result,
					// the adapter keeps its earlier contents behind the no-data view.
					if (videoList != null && ! videoList.isEmpty() ){
						listView.setVisibility(View.VISIBLE);
						noData.setVisibility(View.GONE);
						listApater.updateData(videoList);
					}else{
						noData.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}

					break;
			}
		}
	};
}
