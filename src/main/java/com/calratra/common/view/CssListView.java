package com.calratra.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calratra.edu.haitian2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh list view. Its first row is a header (the layout from getHandLayout) that stays
 * hidden until the list, scrolled to its top, is pulled down; releasing it far enough shows
 * "refreshing" and calls the OnRefreshListener, and onRefreshComplete hides it again. Because of
 * that header row, adapter positions in item listeners are one higher than the data index.
 */
public class CssListView extends ListView {
	/** Header hidden, nothing going on. */
	private static final int DONE = 0;
	/** Header partly pulled in; releasing now cancels. */
	private static final int PULL_TO_REFRESH = 1;
	/** Header fully pulled in; releasing now refreshes. */
	private static final int RELEASE_TO_REFRESH = 2;
	/** Header shown while the listener's refresh runs, until onRefreshComplete. */
	private static final int REFRESHING = 3;
	/** The header follows the finger at a third of its speed. */
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headContentHeight;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/** Whether startY holds the touch position where the pull began. */
	private boolean isRecored;
	private int startY;
	private int state = DONE;

	private OnRefreshListener refreshListener;

	public CssListView(Context context) {
		super(context);
		init(context);
	}

	public CssListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The layout of the header row; it must contain head_arrowImageView, head_progressBar,
	 * head_tipsTextView and head_lastUpdatedTextView. Called from the constructor.
	 */
	public int getHandLayout() {
		// This runs from the constructor, so an override cannot rely on its own class's fields.
		return R.layout.v_listview_header;
	}

	private void init(Context context) {
		// The list is passed only for layout params; the header is attached by addHeaderView
		// below.
		headView = LayoutInflater.from(context).inflate(getHandLayout(), this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured before any layout to get its natural height, which serves both as the hidden
		// offset and as the pull needed to refresh.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// A negative top padding as tall as the header pushes it out of sight.
		headView.setPadding(headView.getPaddingLeft(), -headContentHeight,
				headView.getPaddingRight(), headView.getPaddingBottom());
		// Not selectable, so clicks on it never reach the item listeners.
		addHeaderView(headView, null, false);

		// Turns the arrow half a turn about its centre; fillAfter keeps it turned when the
		// animation ends.
		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// Starts hidden with the pull text set.
		changeHeaderViewByState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener there is nothing to refresh, so the list scrolls as a plain list.
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can only begin while the header row (position 0) is the first visible
				// row.
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Letting go of a short pull cancels it; letting go of a full pull starts the
				// refresh. The state is set before onRefresh, so a listener that calls
				// onRefreshComplete right away still ends in DONE.
				if (state == PULL_TO_REFRESH) {
					setState(DONE);
				} else if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				}
				// The next gesture records its own start.
				isRecored = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A gesture that began further down starts recording once it scrolls the list back
				// to the top.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = tempY;
				}
				// While refreshing, moves leave the header where it is.
				if (state != REFRESHING && isRecored) {
					// Example: with a 60 px header, a finger 150 px below startY gives pulled 50
					// (PULL_TO_REFRESH); 180 px gives 60, enough for RELEASE_TO_REFRESH.
					int pulled = (tempY - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						// Keeps the header on screen while it is being pulled.
						setSelection(0);
						if (pulled <= 0) {
							setState(DONE);
						} else if (pulled < headContentHeight) {
							setState(PULL_TO_REFRESH);
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (pulled <= 0) {
							setState(DONE);
						} else if (pulled >= headContentHeight) {
							setState(RELEASE_TO_REFRESH);
						}
					} else if (state == DONE && pulled > 0) {
						setState(PULL_TO_REFRESH);
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// Top padding of pulled minus the header height: for pulled 50 and a 60 px
						// header it is -10, so 10 px of the header are still hidden.
						setHeaderTop(pulled - headContentHeight);
					}
				}
				break;
			}
		}
		// Every event still goes to ListView, so scrolling and clicks keep working during a pull.
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		int oldState = state;
		state = newState;
		// The new state is read from the field; the old one only steers the arrow.
		changeHeaderViewByState(oldState);
	}

	private void setHeaderTop(int top) {
		headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(),
				headView.getPaddingBottom());
	}

	/** Shows the header for the current state; oldState decides the arrow's turn. */
	private void changeHeaderViewByState(int oldState) {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.release_refresh);
			// The animation has to be cleared first, or a new start would not turn the arrow again
			// from 0.
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.drop_down_refresh);
			arrowImageView.clearAnimation();
			// Turning the arrow back only when the user pushed the header up again.
			if (oldState == RELEASE_TO_REFRESH) {
				arrowImageView.startAnimation(reverseAnimation);
			}
			break;
		case REFRESHING:
			// Padding 0 shows the whole header while refreshing.
			setHeaderTop(0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.be_refreshing);
			break;
		case DONE:
		default:
			// Hides the header again.
			setHeaderTop(-headContentHeight);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.drop_down_refresh);
			break;
		}
	}

	/**
	 * Shows the header in its refreshing state, as if the user had pulled it, without calling the
	 * listener; the caller starts the refresh itself and ends it with onRefreshComplete.
	 */
	public void listViewShowRefresh() {
		setState(REFRESHING);
		// Scrolls to the top so the header is in view.
		setSelection(0);
	}

	/** Hides the header after a refresh and records the time of this update in it. */
	public void onRefreshComplete() {
		// Uses the device's locale and time zone.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
		lastUpdatedTextView.setText(getContext().getString(R.string.last_refresh) + " " + time);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		// Null turns pull-to-refresh off.
		this.refreshListener = refreshListener;
	}

	/** Called when the user releases the pulled header. */
	public interface OnRefreshListener {
		void onRefresh();
	}
}
