/*
 * A paged widget that shows a ViewPager with a row of indicator dots beneath it. Its pages are
 * grid pages cut from a list of items, views supplied by a VPInitViewListener, or plain
 * default-image pages. Setters only store configuration; setData, setPages or setDefaultImage then
 * call initView, which inflates the layout once and rebuilds the dots and pages on every call, so
 * margins, spans, adapter class and listeners must be set before that call. MyPagerAdapter serves
 * the views list by position modulo pages, which lets cycling mode report a huge count. A Handler
 * advances the page every delayTime when auto change is on, and detaching clears it.
 */
package com.calratra.common.view.grideview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calratra.common.activity.CssActivity;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.List;

public class CssViewPaper extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * 界面的监听者
     *
     */
    public interface ViewPaperListener {

        /**
         * Receives the adapter position reduced modulo the number of built views, so in cycling
         * mode it is still a page index starting at 0.
         */
        void paperSelected(int select);
    }

    private ViewPaperListener paperListener;

    /**
     * One indicator per page, in page order; the enabled dot marks the current page.
     */
    protected List<ImageView> dots = new ArrayList<ImageView>();

    /**
     * Number of pages built by initViewPager. setData recomputes it from the beans unless the bean
     * list is empty.
     */
    protected int pages = 5;

    /**
     * Built page views, indexed by page number and reused for every virtual position that maps
     * onto them.
     */
    private List<View> views = new ArrayList<View>();

    private ViewPager viewPaper;

    private MyPagerAdapter paperAdapter;

    /**
     * Index of the dot that is currently enabled. initDots resets it to 0 together with the dots.
     */
    private int currentIndex = 0;

    /**
     * Items taken per grid page by newBtnPage. setData derives it as totals / columns.
     */
    protected int rows = 9;

    protected int columns = 3;

    /**
     * Adapter class made by reflection for each grid page. It must be a CssGridAdapter with a
     * public constructor that takes a CssActivity.
     */
    private Class<?> baseAdapter;

    private CssActivity activity;

    protected int right;

    protected int left;

    protected int top;

    protected int bottom;

    protected int widthSpan;

    protected int heightSpan;

    protected List<Object> beans;

    private int imageId;

    private VPInitViewListener listener;

    private AdapterView.OnItemClickListener onItemClickListener;

    private boolean isShowDots = true;

    private boolean isFirstInit = true;

    private boolean supportCycle = false;

    private boolean supportAutoChange = false;

    private long delayTime = 5000;

    protected int totals = 6;

    /**
     * Set when setData gets no beans, so that grid pages are still built in place of default-image
     * pages.
     */
    private boolean isOwner = false;

    protected int viewCount = 0;

    public void setSupportCycle(boolean supportCycle) {
        this.supportCycle = supportCycle;
    }

    public void setSupportAutoChange(boolean supportAutoChange, long delayTime) {
        this.supportAutoChange = supportAutoChange;
        this.delayTime = delayTime;
    }

    public void setViewPaperListener(ViewPaperListener paperListener) {
        this.paperListener = paperListener;
    }

    public void setShowDots(boolean isShowDots) {
        this.isShowDots = isShowDots;
    }

    public void setGridViewBaseAdapter(Class<?> baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setGrideViewSpan(int widthSpan, int heightSpan) {
        this.widthSpan = widthSpan;
        this.heightSpan = heightSpan;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Needs layout params to exist already, for example once the view has been inflated from a
     * layout or added to a parent.
     */
    public void setViewPaperSize(int width, int height) {
        this.getLayoutParams().width = width;
        this.getLayoutParams().height = height;
    }

    /**
     * 初始化界面
     *
     */
    public interface VPInitViewListener {

        /**
         * Returns the view for page index; when a listener is set it takes priority over grid and
         * default pages.
         */
        View newViewPage(int index);
    }

    public void setVPInitViewListener(VPInitViewListener listener) {
        this.listener = listener;
    }

    public void setPages(int pages) {
        this.pages = pages;
        initView();
    }

    public void setDefaultImage(int imageId) {
        this.imageId = imageId;
        initView();
    }

    public CssViewPaper(Context context) {
        this(context, null);
    }

    public CssViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // activity stays null for any other context, and null is then passed to the grid adapter
        // constructor.
        if (context instanceof CssActivity) {
            activity = (CssActivity) context;
        }
    }

    /**
     * Page count example: 20 beans with totals 9 leave a remainder of 2, so pages = 20 / 9 + 1 =
     * 3; with 18 beans pages = 2.
     */
    public void setData(List<Object> beans, int totals, int columns,
                        int pages, int viewCount) {
        this.totals = totals;
        this.columns = columns;
        // Integer division, e.g. totals 9 and columns 3 give 3 items per grid page.
        rows = totals / columns;
        this.beans = beans;
        this.viewCount = viewCount;
        // With no beans the caller's pages are used and isOwner makes initViewPager still build
        // grid pages, which then hold no items.
        if (this.beans == null || this.beans.isEmpty()) {
            this.pages = pages;
            isOwner = true;
        } else if (this.beans.size() % this.totals == 0) {
            // the page count is computed here and stored in pages
            this.pages = this.beans.size() / this.totals;
        } else {
            // Both branches compute the page count from the beans and store it in pages.
            this.pages = this.beans.size() / this.totals + 1;
        }
        initView();
    }

    private void initView() {
        // Inflating into this view only on the first call keeps repeated setData or setPages calls
        // from stacking layouts.
        if (isFirstInit) {
            LayoutInflater.from(this.getContext()).inflate(loadView(), this);
        }
        isFirstInit = false;
        // Each call removes the previous dots and builds a new set for the current pages.
        initDots();
        initViewPager();
    }

    /**
     * Subclasses may supply another layout, but it must still contain linearLayout1 and vPager,
     * which are looked up by id.
     */
    protected int loadView() {
        return R.layout.v_nine_main;
    }

    protected int loadDotView() {
        return R.layout.v_imageview_dot;
    }

    /**
     * Each dot starts disabled; setCurDot enables exactly one at a time.
     */
    protected ImageView getDotsView(int index) {
        ImageView iv = (ImageView) LayoutInflater.from(getContext()).inflate(
                loadDotView(), null);
        iv.setEnabled(false);
        return iv;
    }

    private void initDots() {
        LinearLayout cousorLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        for (ImageView dot : dots) {
            cousorLayout.removeView(dot);
        }
        dots.clear();
        currentIndex = 0;
        // With a single page no dots are created and the dot layout keeps whatever visibility it
        // already had.
        if (pages != 1) {
            cousorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < pages; i++) {
                ImageView view = getDotsView(i);
                cousorLayout.addView(view);
                dots.add(view);
            }
            // The first page is selected after every rebuild, so its dot starts enabled.
            dots.get(0).setEnabled(true);
            if (!isShowDots) {
                cousorLayout.setVisibility(View.GONE);
            } else {
                cousorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViewPager() {
        viewPaper = (ViewPager) findViewById(R.id.vPager);
        // Old page views are detached and the list is cleared before the new set is built.
        viewPaper.removeAllViews();
        views.clear();
        if (paperAdapter != null) {
            // Notifying the old adapter lets the pager drop items that refer to views just
            // removed, before the new adapter replaces it.
            paperAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < pages; i++) {
            View temp = null;
            // Page source order: the caller's listener first, then grid pages when beans exist or
            // isOwner is set, otherwise an image of imageId.
            if (listener != null) {
                temp = listener.newViewPage(i);
            } else if (isOwner || !(beans == null || beans.isEmpty())) {
                temp = newBtnPage(i);
                temp.setPadding(left, top, right, bottom);
            } else {
                temp = defaultView(i);
            }
            views.add(temp);
        }

        paperAdapter = new MyPagerAdapter();
        viewPaper.setAdapter(paperAdapter);
        viewPaper.setCurrentItem(0);
        viewPaper.setOnPageChangeListener(this);
        // Starts the auto-advance chain. Later advances are armed again by
        // onPageScrollStateChanged.
        if (supportAutoChange) {
            handler.sendEmptyMessageDelayed(1, delayTime);
        }
        if (supportCycle && pages > 2) {
            // A multiple of pages is chosen so that position % pages is 0 and the first page shows
            // with plenty of room to swipe backwards. For example, 4 pages start at position 4000.
            int current = pages * 1000;
            logger.e("current" + current);
            viewPaper.setCurrentItem(current, true);
            logger.e("current" + viewPaper.getCurrentItem());
        }
    }

    /**
     * 默认的界面
     *
     */
    protected View defaultView(int index) {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(imageId);
        return imageView;
    }

    protected View newBtnPage(int index) {

        GridView gridview = (GridView) LayoutInflater.from(getContext())
                .inflate(R.layout.v_btn_page, null);
        gridview.setNumColumns(columns);
        List<Object> temp = new ArrayList<Object>();
        // Slices the bean range for this page and skips indices past the end. With rows 3, page 1
        // takes beans 3 to 5, so a short last page holds fewer items.
        for (int i = index * rows; i < (index + 1) * rows; i++) {
            if (i < beans.size()) {
                temp.add(beans.get(i));
            }
        }
        if (baseAdapter != null) {
            try {
                // Any reflection or cast failure is only printed, and the grid is left without an
                // adapter.
                CssGridAdapter adpter = (CssGridAdapter) baseAdapter
                        .getConstructor(CssActivity.class).newInstance(activity);
                adpter.setData(temp);
                gridview.setAdapter(adpter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Consuming ACTION_MOVE keeps the grid from scrolling itself. Other actions still reach
        // it, so item clicks keep working.
        gridview.setOnTouchListener(forbidenScroll());
        gridview.setHorizontalSpacing(widthSpan);
        gridview.setVerticalSpacing(heightSpan);
        if (onItemClickListener != null) {
            gridview.setOnItemClickListener(onItemClickListener);
        }
        return gridview;
    }

    private OnTouchListener forbidenScroll() {
        return new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        };
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            logger.e("destroyItem" + position % pages);
            ((ViewPager) container).removeView(views.get(position % pages));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // Cycling fakes an endless pager with Integer.MAX_VALUE positions, all served from the
            // pages built views; it needs three or more, as a view shows at one position only.
            return supportCycle && pages > 2 ? Integer.MAX_VALUE : pages;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Virtual positions map onto the built views by modulo, e.g. position 4001 with 4
            // pages shows view 1.
            logger.e("instantiateItem" + position % pages);
            ((ViewPager) container).addView(views.get(position % pages), 0);
            return views.get(position % pages);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved or restored; a rebuild always starts at the first page.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 moves one position forward with smooth scrolling. The resulting
                    // settling state posts the next message.
                    viewPaper.setCurrentItem(viewPaper.getCurrentItem() + 1,
                            true);
                    break;
                case 2:
                    this.sendEmptyMessageDelayed(1, delayTime);
                    break;
            }
        }

    };


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes every pending message, so the auto-advance chain is restarted here.
        // Removing message 1 first avoids a duplicate timer.
        if (supportAutoChange && viewPaper != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void onPageScrollStateChanged(int arg0) {
        if (supportAutoChange) {
            // ViewPager scroll state 1 is dragging, which stops auto-advance while the user
            // swipes; state 2 is settling, which schedules the next advance.
            if (arg0 == 1) {
                logger.e("removeMessages");
                handler.removeMessages(1);
            } else if (arg0 == 2) {
                logger.e("sendMessage");
                handler.sendEmptyMessageDelayed(1, delayTime);
            }
        }
        logger.e("onPageScrollStateChanged");
    }

    public void onPageSelected(int arg0) {
        if (paperListener != null) {
            // Positions are reduced by the view count to a page index; for example, position 4002
            // with 3 views gives page 0.
            paperListener.paperSelected(arg0 % views.size());
        }
        if (pages > 1) {
            setCurDot(arg0 % views.size());
        }
    }

    private void setCurDot(int positon) {
        // Out-of-range indices and reselecting the current dot are ignored. Otherwise the new dot
        // is enabled before the old one is disabled.
        if (positon < 0 || positon > pages - 1 || currentIndex == positon) {
            return;
        }
        dots.get(positon).setEnabled(true);
        dots.get(currentIndex).setEnabled(false);
        currentIndex = positon;
    }
}
