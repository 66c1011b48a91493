package com.brinozo.selfdefinewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring-shaped progress of 0 to 100 with the percentage in the middle. setProgress may be called
 * from any thread.
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint();
	private int cricleColor = Color.GRAY;
	private int cricleProgressColor = Color.WHITE;
	private int textColor = Color.WHITE;
	private float textSize = 35f;
	private float roundWidth;
	private int max = 100;
	private volatile int progress = 0;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		roundWidth = 4 * context.getResources().getDisplayMetrics().density;
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		float radius = centre - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(cricleColor);
		canvas.drawCircle(centre, centre, radius, paint);

		// The arc starts at the top and runs clockwise: 25 draws a quarter ring.
		paint.setColor(cricleProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);

		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		String text = Math.min(progress, max) * 100 / max + "%";
		canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 3, paint);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		postInvalidate();
	}
}
