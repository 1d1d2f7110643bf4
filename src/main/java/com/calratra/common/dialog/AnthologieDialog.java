/*
 * Pops up a list of Anchor items as a fixed-width panel pinned to the right edge of the screen,
 * with its vertical position and optional height taken from the Bundle. The same Bundle goes to
 * the CssDialog constructor, and calculateSize overrides that parent's hook which receives it.
 * This constructor then reads the list and builds the ListView and adapter. Callers attach an item
 * click listener and can swap the list later through updateData.
 */
package com.calratra.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calratra.common.Util;
import com.calratra.common.activity.CssActivity;
import com.calratra.common.cs.model.Anchor;
import com.calratra.common.dialog.adapter.AnthologieDialogAdapter;
import com.calratra.edu.haitian2.R;

import java.util.List;

/**
 * 选集对话框
 */
public class AnthologieDialog extends CssDialog {

    private List<Anchor> list;

    public static final String HEIGHT = "HEIGHT";
    public static final String LOCATIONY = "LOCATIONY";
    public static final String LIST_DATA = "LIST_DATA";
    /**
     * Panel width in dp. It is converted to pixels through Util.dip2px and used both as the window
     * width and for the right-aligned x offset.
     */
    private static final int WIDTH_DP = 220;
    private AnthologieDialogAdapter adapter;

    private ListView listView;
    public AnthologieDialog(Context context, Bundle args) {
        super(context,args);
        list = (List<Anchor>) args.getSerializable(LIST_DATA);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        initView();
    }

    /**
     * 计算位置
     * @param args
     */
    @Override
    protected void calculateSize(Bundle args) {
        int locationY = args.getInt(LOCATIONY);
        int height = args.getInt(HEIGHT);
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int width = Util.dip2px(context, WIDTH_DP);
        // Subtracting the width from the display width pins the panel to the right edge. For
        // example, on a 1080 px display where dip2px yields 660 px, x = 420.
        lp.x = display.getWidth()-width;
        lp.y = locationY;
        // A HEIGHT of 0 keeps the window's existing height. getInt also returns 0 when the key is
        // missing, so leaving HEIGHT out has the same effect.
        if(height!=0){
           lp.height = height;
        }
        lp.width = width;
        getWindow().setAttributes(lp);
    }


    /**
     * 初始化界面
     */
    private void initView() {
        setContentView(R.layout.v_video_xuanji);
        listView = (ListView) findViewById(R.id.listView);
        // The context is cast to CssActivity, so the dialog must be created from one or this cast
        // fails.
        adapter = new AnthologieDialogAdapter((CssActivity) context, list,R.id.listView);
        listView.setAdapter(adapter);
    }

    /**
     * 设置listView选中视屏时的处理逻辑
     * @param onItemClickListener
     */
    public void setonItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 更新list
     * @param list
     */
    public void updateData(List<Anchor> list) {
        // The field and the adapter are kept on the same list, so later reads of list match what
        // the ListView shows.
        this.list=list;
        adapter.updateData(this.list);
    }
}
