package com.calratra.common.view.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.common.Comm_R;
import com.calratra.edu.haitian2.R;

/**
 * Title bar of the screens (R.id.title_bar in their layouts): a home button on the left, the
 * title, and a row of action buttons on the right. Each button shows its Action's drawable and
 * runs the Action when tapped. The title can be given in the layout with the title attribute.
 */
public class ActionBar extends RelativeLayout implements View.OnClickListener {
	private final LayoutInflater inflater;
	private final ImageButton homeBtn;
	private final TextView titleView;
	private final LinearLayout actionsView;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout's views to the bar, so the lookups below
		// find them.
		inflater.inflate(R.layout.actionbar, this);
		homeBtn = (ImageButton) findViewById(R.id.actionbar_home_btn);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		actionsView = (LinearLayout) findViewById(R.id.actionbar_actions);
		// No home button until setHomeAction gives one.
		homeBtn.setVisibility(View.GONE);

		// The TypedArray must be recycled after use; nothing between here and recycle() may return
		// early.
		TypedArray a = context.obtainStyledAttributes(attrs, Comm_R.styleable.ActionBar);
		CharSequence title = a.getString(Comm_R.styleable.ActionBar_title);
		if (title != null) {
			setTitle(title);
		}
		a.recycle();
	}

	/** Shows the home button with the action's drawable; tapping it runs the action. */
	public void setHomeAction(Action action) {
		// The Action travels in the tag and onClick reads it back, so a later call replaces the
		// earlier home action.
		homeBtn.setOnClickListener(this);
		homeBtn.setTag(action);
		homeBtn.setImageResource(action.getDrawable());
		homeBtn.setVisibility(View.VISIBLE);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitle(int resid) {
		titleView.setText(resid);
	}

	/** Adds a button for the action after the ones already there. */
	public void addAction(Action action) {
		// Inflated against actionsView only for its layout params; it is not attached here but by
		// addView below.
		View view = inflater.inflate(R.layout.actionbar_item, actionsView, false);
		ImageButton button = (ImageButton) view.findViewById(R.id.actionbar_item);
		button.setImageResource(action.getDrawable());
		// Tag and listener sit on the item's root view, not on the inner ImageButton.
		view.setTag(action);
		view.setOnClickListener(this);
		actionsView.addView(view);
	}

	public void removeAllActions() {
		actionsView.removeAllViews();
	}

	/** Removes the action button at that index, counted from the left. */
	public void removeActionAt(int index) {
		// The index must lie from 0 to getActionCount() - 1.
		actionsView.removeViewAt(index);
	}

	public int getActionCount() {
		return actionsView.getChildCount();
	}

	@Override
	public void onClick(View view) {
		// Views whose tag is not an Action are ignored.
		Object tag = view.getTag();
		if (tag instanceof Action) {
			((Action) tag).performAction(view);
		}
	}

	/** A button of the bar: its picture and what a tap on it does. */
	public interface Action {
		/** The drawable resource shown on the button. */
		int getDrawable();

		void performAction(View view);
	}
}
