/*
 * An ImageView whose height follows its width times a ratio: measuring keeps the width the parent
 * gives and sets the height to width times ratio.
 */
package cn.evledex.automail.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.evledex.automail.utils.ResourceUtils;

/**
 * 等比（宽等比高）缩放图片，根据图片的原始大小等比缩放布局。
 *
 */
public class ScaleImageView extends ImageView {
    private float ratio = 1.0f;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Only the XML constructor reads the ratio, as the auto_mail_help drawable's height over
        // width. Example: a 400 by 800 bitmap gives 2.0, so a view 300 px wide measures 600 px
        // tall. The other constructors keep 1.0, a square.
        int id = ResourceUtils.getResourceId(getContext(), "auto_mail_help", ResourceUtils.ResourceType.Drawable);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        if (bitmap != null) {
            ratio = (float) bitmap.getHeight() / bitmap.getWidth();
            Log.d("ScaleImageView","RATIO = " + ratio);
        }
        setWillNotDraw(false);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0 or below keeps the plain ImageView measurement.
        if (ratio > 0f) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }

    public void setLocation(int left, int bottom) {
        // Places the view so its bottom edge sits at bottom, keeping its current width and height.
        setFrame(left, bottom - getHeight(), getWidth() + left, bottom);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
