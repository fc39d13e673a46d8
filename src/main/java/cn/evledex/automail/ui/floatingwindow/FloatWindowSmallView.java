/*
 * Inflates the floating window layout into a LinearLayout the user can drag. A press stores where
 * the finger sits inside the view and on screen. Each move sets the window's x and y to the
 * finger's screen point minus that offset, then hands the params to WindowManager. Screen y values
 * have the status bar height removed first. setParams must be called before the first drag, since
 * updatePosition writes into those params.
 */
package cn.evledex.automail.ui.floatingwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.evledex.automail.utils.ResourceUtils;

public class FloatWindowSmallView extends LinearLayout implements View.OnClickListener {

    /**
     * 记录小悬浮窗的宽度
     */
    public static int width;

    /**
     * 记录小悬浮窗的高度
     */
    public static int height;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;


    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams params;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float windowX;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float windowY;


    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float touchOffsetX;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float touchOffsetY;

    /**
     * 用于记录在点击时候手指的位置
     */
    private float downRawX;
    private float downRawY;

    private Context context;

    public FloatWindowSmallView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int layoutId = ResourceUtils.getResourceId(context, "automailsdk_float_window", ResourceUtils.ResourceType.Layout);
        LayoutInflater.from(context).inflate(layoutId, this);
        View view = findViewById(ResourceUtils.getResourceId(context, "float_window_layout", ResourceUtils.ResourceType.Id));
        // Static, so the last constructed instance sets the size every caller reads; these are the
        // layout's declared params values, not measured pixels.
        width = view.getLayoutParams().width;
        height = view.getLayoutParams().height;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() -  getStatusBarHeight();
                windowX = event.getRawX();
                windowY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: pressed at view point (20, 30) with a 60 px status bar, finger moved to
                // raw (400, 600): windowY is 540 and the window goes to x 380, y 510, so the
                // grabbed point stays under the finger.
                windowX = event.getRawX();
                windowY = event.getRawY() - getStatusBarHeight();
                // 更新悬浮球控件位置
                updatePosition();

                break;
            case MotionEvent.ACTION_UP:
                if (downRawX == windowX && downRawY == windowY) {

                }
                break;
            default:
                break;
        }
        // Consumes every event, so the move events after a press keep arriving at this view.
        return true;
    }

    /**
     * 用于更新小悬浮窗在屏幕中的位置。
     */
    private void updatePosition() {
        params.x = (int) (windowX - touchOffsetX);
        params.y = (int) (windowY - touchOffsetY);
        windowManager.updateViewLayout(this,params);
    }

    /**
     * 当前的小悬浮窗的位置参数。
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }


    private int getStatusBarHeight() {
        // Read once by reflection from the internal status_bar_height dimension and cached in a
        // static field; if the lookup fails the value stays 0, it is retried on the next call, and
        // drags use no offset.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                int resourceId = (Integer) c.getField("status_bar_height").get(o);
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }


}
