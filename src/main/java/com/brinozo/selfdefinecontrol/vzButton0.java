/*
 * A layout that inflates one kwButton and forwards refresh, global class, name, style and width
 * calls to it, finding it again by ID on every call. Its touch handler takes every event without
 * acting on it.
 */
package com.brinozo.selfdefinecontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.kwButton;

/**
 * 包装单个kwButton的普通键控件
 */
public class vzButton0 extends LinearLayout {
	private static final float[] BT_SELECTED = new float[] { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };
	private int mWidth;
	Context context;
	private Context ct;

	public vzButton0(Context context) {
		this(context, null);
	}

	/**
	 * Inflates with this as parent, so the kwButton looked up by its ID is a child of this layout.
	 */
	public vzButton0(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		ct = context;
		LayoutInflater factory = LayoutInflater.from(context);
		int intLayo = RC.get(ct, "R.layout.vzbutton0");
		factory.inflate(intLayo, this, true);
	}

	/**
	 * 刷新所有按钮
	 */
	public void RefreshAll() {
		kwButton kwb = ((kwButton) findViewById(RC.get(ct, "R.id.kwButton1")));
		kwb.RefreshAll();
	}

	/**
	 * 设置全局接口
	 */
	public void SetGlobalClass(GlobalClass gc) {
		kwButton kwb = ((kwButton) findViewById(RC.get(ct, "R.id.kwButton1")));
		kwb.SetGlobalClass(gc);
	}

	/**
	 * 设置名称
	 */
	public void SetName(String name) {
		kwButton kwb = ((kwButton) findViewById(RC.get(ct, "R.id.kwButton1")));
		kwb.SetName(name);
	}

	/**
	 * 设置按钮风格
	 */
	public float SetType(int stiles) {
		kwButton kwb = ((kwButton) findViewById(RC.get(ct, "R.id.kwButton1")));
		// Returns whatever value the wrapped kwButton gives back for the style.
		return kwb.SetType(stiles);
	}

	/**
	 * 设置按钮宽度
	 */
	public void SetWidth(int swidth) {
		kwButton kwb = ((kwButton) findViewById(RC.get(ct, "R.id.kwButton1")));
		kwb.SetWidth(swidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			return true;
		}
		return true;
	}

}
