/*
 * Shows a swipeable intro of four full-screen images. You leave it through a button on the last
 * page. onCreate reads the "flag" extra, then gives the pager a page count and a page factory. The
 * factory builds each page with createImageView, which wires the button only on the final image.
 * The button either just closes this screen (flag true) or opens EnterpriseLoginActivity and
 * closes this one. The back key cannot leave.
 */
package com.calratra.common.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.view.grideview.CssViewPaper;
import com.calratra.common.view.grideview.CssViewPaper.VPInitViewListener;
import com.calratra.common.view.grideview.CssViewPaper.ViewPaperListener;
import com.calratra.edu.haitian2.R;

public class WelcomeActivity extends CssBaseActivity implements OnClickListener
{

    private CssViewPaper viewPaper;

    /**
     * Page order is array order. Its length sets the page count in onCreate and decides which page
     * counts as last.
     */
    private int[] imageId =
        {
            R.drawable.n_w_1, R.drawable.n_w_2, R.drawable.n_w_3, R.drawable.n_w_4
        };

    /**
     * Selection changes are received but not acted on.
     */
    private ViewPaperListener paperListener = new ViewPaperListener()
    {

        @Override
        public void paperSelected(int position)
        {
        }
    };

    private VPInitViewListener viewListener = new VPInitViewListener()
    {

        @Override
        public View newViewPage(int page)
        {
            return createImageView(page);
        }

    };

    /**
     * Builds the page for index image, which must lie in 0..imageId.length-1 or the array lookup
     * throws. With four images, only index 3 gets a visible button with this activity as its
     * listener; pages 0 to 2 hide it.
     */
    private View createImageView(int image)
    {
        View view = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.n_welcome_adapter,
                null);
        ImageView iv = (ImageView) view.findViewById(R.id.imageView);
        iv.setBackgroundResource(imageId[image]);
        // only the last page shows the enter button
        if (image == imageId.length - 1)
        {
            view.findViewById(R.id.button1).setOnClickListener(this);
            view.findViewById(R.id.button1).setVisibility(View.VISIBLE);
        }
        else
        {
            view.findViewById(R.id.button1).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * True when the caller asked for the intro to simply close when done instead of opening the
     * login screen. It is false when the extra is absent.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        flag = getIntent().getBooleanExtra("flag", false);
        viewPaper = (CssViewPaper) findViewById(R.id.linearlayout1);
        viewPaper.setViewPaperListener(paperListener);
        viewPaper.setVPInitViewListener(viewListener);
        viewPaper.setShowDots(false);
        viewPaper.setPages(imageId.length);
    }

    @Override
    public int getLayout()
    {
        return R.layout.n_welcome;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button1:
                if (flag)
                {
                    finish();
                }
                else
                {
                    Intent intent = new Intent(WelcomeActivity.this, EnterpriseLoginActivity.class);
                    // If a login activity is already in the task, CLEAR_TOP finishes everything
                    // above it, so the login screen comes to the top instead of being stacked
                    // twice.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // the back key is swallowed on this screen
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Only the press is consumed. Other keys and actions fall through to the default
            // handling, which leaves the last-page button as the only way out.
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:

                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();
        Utils.systemGC(this);
    }

}
