/*
 * Draws a 270-degree arc that turns while running. start turns the flag on, and each onDraw
 * advances the angle and schedules the next redraw, so the animation is a chain of delayed
 * invalidations that ends once the flag is off.
 */
package com.velvotix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velvotix.R;

/**
 * A round spinner: an arc that turns while it runs.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int angle = 0;
	private boolean running = false;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(getResources().getColor(R.color.dark_blue));
	}

	public final void start() {
		running = true;
		invalidate();
	}

	public final void stop() {
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by 4 px so half of the 6 px stroke (3 px) stays inside the view.
		bounds.set(4, 4, getWidth() - 4, getHeight() - 4);
		canvas.drawArc(bounds, angle, 270, false, paint);
		if (running) {
			// 10 degrees every 30 ms makes one turn in about 1.08 s. stop only clears the flag, so
			// the pending redraw draws once more and schedules no further one.
			angle = (angle + 10) % 360;
			postInvalidateDelayed(30);
		}
	}
}
