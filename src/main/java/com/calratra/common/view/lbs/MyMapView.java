/*
 * A Baidu MapView subclass with two hooks. A Handler receives message 1 once the map has drawn for
 * the first time, and a custom touch listener sees each touch event before the map does and may
 * consume it. Both hooks are optional, and with neither set the view behaves like a plain MapView.
 */
package com.calratra.common.view.lbs;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.MapView;

public class MyMapView extends MapView {

    /**
     * MapView控件OnTouch监听接口
     * 
     */
    public interface OnTouchListener {
        /**
         * 当一个点击事件会产生时触发，此处参数即为触发该事件的MotionEvent对象，该事件先于系统中MapView.onTouchEvent()执行
         * 
         * @param event
         *            当前触发的MotionEvent对象
         * @return true，表示该事件不会继续触发MapView的相应处理，false表示该事件会继续触发MapView的相应处理
         */
        public boolean onTouchEvent(MotionEvent event);
    }

    /**
     * 绘图以后的message
     */
    private Handler handler;
    /**
     * mapView控件第一次进行绘图
     */
    private boolean firstDraw = true;
    /**
     * 触摸事件处理
     */
    private OnTouchListener onTouchListener;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 设置触摸事件监听
     * 
     * @param onTouchListener
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        // This overloads View.setOnTouchListener with a different interface. The listener is
        // called from onTouchEvent, not by the platform's own touch dispatch.
        this.onTouchListener = onTouchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstDraw) {
            // The flag is cleared even when no handler is set, so a handler assigned after the
            // first draw never receives the message.
            firstDraw = false;
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    public MyMapView(Context context) {
        this(context, null);
    }

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchListener != null) {
            // Returning true ends handling here. Returning false lets MapView process the same
            // event normally.
            if (onTouchListener.onTouchEvent(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
