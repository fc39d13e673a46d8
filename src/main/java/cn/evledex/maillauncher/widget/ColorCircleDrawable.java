/*
 * Draws a filled, anti-aliased circle in one color, centred in its bounds; size only sets the
 * intrinsic width and height that layouts ask for.
 */
package cn.evledex.maillauncher.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 实心彩色圆点，size 为宽高（像素）
 */
public class ColorCircleDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;

	public ColorCircleDrawable(int color, int size) {
		paint.setColor(color);
		this.size = size;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The radius is half the shorter side, so bounds 40 px wide and 20 px high give a circle
		// of radius 10 at their centre.
		canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
				Math.min(bounds.width(), bounds.height()) / 2f, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		// Set on the paint, so it applies from the next draw on.
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// TRANSLUCENT, because the corners outside the circle stay unpainted.
		return PixelFormat.TRANSLUCENT;
	}
}
