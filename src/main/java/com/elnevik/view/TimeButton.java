package com.elnevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button that, once clicked, is disabled and counts down ("59秒后重新获取") for the set length,
 * then shows its "before" text and can be clicked again.
 */
public class TimeButton extends Button implements View.OnClickListener {
	private long lenght = 60 * 1000;
	private String textafter = "秒后重新获取";
	private String textbefore = "获取验证码";
	private long time;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			time -= 1000;
			if (time <= 0) {
				setEnabled(true);
				setText(textbefore);
			} else {
				setText(time / 1000 + textafter);
				postDelayed(this, 1000);
			}
		}
	};

	public TimeButton(Context context) {
		this(context, null);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		time = lenght;
		setEnabled(false);
		setText(time / 1000 + textafter);
		removeCallbacks(tick);
		postDelayed(tick, 1000);
	}

	public TimeButton setTextAfter(String text1) {
		this.textafter = text1;
		return this;
	}

	public TimeButton setTextBefore(String text0) {
		this.textbefore = text0;
		setText(textbefore);
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	/** Stops the countdown; called when the screen goes away. */
	public void onDestroy() {
		removeCallbacks(tick);
	}
}
