/*
 * Shows the same floating window layout as a full-screen, centred overlay added straight to
 * WindowManager, with a spinning image and a percentage label. A Toast is built only to wrap the
 * inflated view, and this code never shows that Toast. show and dismiss toggle a flag so the view
 * is added and removed in pairs. setProgress writes a jittered number into the label.
 */
package cn.evledex.automail.ui.floatingwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.automail.utils.ResourceUtils;

import java.util.Random;

/**
 * 带旋转动画和进度数字的悬浮进度窗口
 *
 */
public class ProgressToast {
    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private MessageHandler handler;

    private View toastView;
    private ImageView progressView;
    private TextView progressNumView;
    private int progressViewId;
    private int progressNumViewId;
    private RotateAnimation rotateAnimation;

    /**
     * True while this object has not attached the view, so the first show adds it and every
     * dismiss makes the next show add it again.
     */
    private boolean dismissed = true;

    private double ratio;

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }

    private ProgressToast(Context context, double ratio) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A Handler built with no arguments binds to the calling thread's Looper, so create must
        // run on a thread that has one, such as the main thread.
        handler = new MessageHandler();
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(ResourceUtils.getResourceId(context, "automailsdk_float_window", ResourceUtils.ResourceType.Layout), null);
        progressViewId = ResourceUtils.getResourceId(context, "auto_mail_filling_progress", ResourceUtils.ResourceType.Id);
        progressView = (ImageView) v.findViewById(progressViewId);
        progressNumViewId = ResourceUtils.getResourceId(context, "auto_mail_filling_progress_num", ResourceUtils.ResourceType.Id);
        progressNumView = (TextView) v.findViewById(progressNumViewId);
        toast.setView(v);
        toastView = toast.getView();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = LayoutParams.FILL_PARENT;
        layoutParams.width = LayoutParams.FILL_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = -1;
        layoutParams.type = LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("Toast");
        layoutParams.gravity = Gravity.CENTER;
        // The overlay takes no focus and no touches, so input passes to the window beneath, and it
        // keeps the screen on while attached.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_KEEP_SCREEN_ON;
        this.ratio = ratio;
    }

    /**
     * 创建一个ProgressToast
     *
     * @param context Context
     * @param ratio
     * @return
     */
    public static ProgressToast create(Context context, double ratio) {
        return new ProgressToast(context, ratio);
    }

    /**
     * 显示
     */
    public void show() {
        // Adds the window only while it is not shown, so show may be repeated or follow dismiss.
        if (dismissed) {
            windowManager.addView(toastView, layoutParams);
        }
        dismissed = false;
        if (rotateAnimation != null) rotateAnimation.cancel();
        // Each show replaces any running rotation with a fresh one: a full turn about the image
        // centre every 1.5 s, linear and repeating until dismiss cancels it.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        //设置动画的插值器
        rotateAnimation.setInterpolator(new LinearInterpolator());

        //设置动画播放次数
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setStartOffset(0);
        progressView.startAnimation(rotateAnimation);
    }

    public void setProgress(int progress) {
        if (progressNumView != null) {
            // Shows progress plus 4 to 8, since nextInt(10) % 5 is 0 to 4. Example: progress 50
            // gives 54 to 58, and progress 100 is capped to 99, so the label never reads 100.
            int value = (new Random()).nextInt(10) % 5 + progress + 4;
            if (value > 99) {
                value = 99;
            }
            progressNumView.setText(value + "");
        }
    }

    public void reset() {
    }

    /**
     * 关闭
     */
    public void dismiss() {
        dismissed = true;
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        handler.removeMessages(2);
        if (toastView != null) {
            // removeView throws IllegalArgumentException when the view is not attached, as on a
            // dismiss without a prior show; that case is caught and logged.
            try {
                windowManager.removeView(toastView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.d("取消", "触发 1");
            }
        }
    }
}
