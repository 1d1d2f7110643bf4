/*
 * Shows a text label with an arrow icon and toggles a separate, externally supplied option panel
 * when tapped. The panel must be handed in through setView, which hides it and routes its three
 * option views back to this control's click handler. Each tap first sends message 3 to the
 * optional Handler. Picking an option then hides the panel and sends 0, 1 or 2. The isShow flag
 * and the arrow drawable are kept in step by showView, dismissView and onDismiss.
 */
package com.calratra.common.view.spinner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.edu.haitian2.R;

import java.util.Arrays;
import java.util.List;

public class CssSpinnerTextView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener {

    private Handler handler;
    private View view;

    private TextView textView;
    private ImageView imageView;

    /**
     * Labels loaded from the plan_extra_array resource and indexed by setText; Arrays.asList gives
     * a fixed-size list backed by that array.
     */
    private List<String> mList = null;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Must be called before the first tap, because showView and dismissView use the panel without
     * a null check.
     */
    public void setView(View view) {
        this.view = view;
        initPopup();
    }

    public CssSpinnerTextView(Context context) {
        this(context, null);
    }

    public CssSpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String[] array = getResources().getStringArray(R.array.plan_extra_array);
        mList = Arrays.asList(array);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.v_spinner_textview, this);

        textView = (TextView) findViewById(R.id.textView);
        imageView = (ImageView) findViewById(R.id.arrow);

        // The arrow starts pointing down, which matches isShow starting as false.
        imageView.setBackgroundResource(R.drawable.n_spinner_down);

        // A tap anywhere on the control arrives in onClick with this control's own id, which
        // selects the toggle branch.
        setOnClickListener(this);
    }

    private void initPopup() {
        view.setVisibility(View.GONE);
        view.findViewById(R.id.select_video).setOnClickListener(this);
        view.findViewById(R.id.select_test).setOnClickListener(this);
        view.findViewById(R.id.select_word).setOnClickListener(this);

    }

    private boolean isShow = false;

    public void onClick(View view) {
        if (null != handler) {
            // Sent before any other handling, so choosing an option gives the Handler two
            // messages: 3, then the option's index.
            handler.sendEmptyMessage(3);
        }
        // The parameter shadows the panel field, so here view is the view that was tapped.
        if (view.getId() == getId()) {
            if (isShow) {
                dismissView();
            } else {
                showView();
            }
        } else if (view.getId() == R.id.select_video) {
            handleClick(view.getId());
        } else if (view.getId() == R.id.select_test) {
            handleClick(view.getId());
        } else if (view.getId() == R.id.select_word) {
            handleClick(view.getId());
        }
    }

    /**
     * Hides the panel, then maps the option to an index: select_video 0, select_test 1,
     * select_word 2.
     */
    private void handleClick(int viewId) {
        dismissView();
        int index = 0;
        if (viewId == R.id.select_video) {
            index = 0;
        } else if (viewId == R.id.select_test) {
            index = 1;
        } else if (viewId == R.id.select_word) {
            index = 2;
        }
        if (null != handler) {
            handler.sendEmptyMessage(index);
        }
    }

    public void dismissView() {
        view.setVisibility(View.GONE);
        isShow = false;
        imageView.setBackgroundResource(R.drawable.n_spinner_down);
    }

    public void showView() {
        view.setVisibility(View.VISIBLE);
        isShow = true;
        imageView.setBackgroundResource(R.drawable.n_spinner_up);
    }

    /**
     * Resets only the flag and the arrow; the panel's visibility is left as it is.
     */
    public void onDismiss() {
        isShow = false;
        imageView.setBackgroundResource(R.drawable.n_spinner_down);
    }

    public void onItemClick(AdapterView<?> arg0, View view, int index, long position) {
        dismissView();
        if (null != handler) {
            // The adapter position is shifted down by one, so position 1 sends message 0 and
            // position 0 sends -1.
            handler.sendEmptyMessage(index - 1);
        }
    }

    public void setText(int position) {
        // A position outside the resource array throws IndexOutOfBoundsException.
        String string = mList.get(position);
        textView.setText(string);
    }
}
