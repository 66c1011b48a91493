package com.brinozo.draggridview;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.dalronex.global.GlobalClass;

/**
 * GridView whose tiles are reordered by holding one for the drag delay and then moving the
 * finger: the held tile follows the finger from place to place. A press that moves or lifts
 * before the delay is an ordinary tap.
 */
public class DragGridView extends GridView {
	private int dragDelay = 1000;
	private GlobalClass gC;
	private Handler handler = new Handler();
	private int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private boolean dragging = false;

	private Runnable startDrag = new Runnable() {
		public void run() {
			DragGridAdapter adapter = (DragGridAdapter) getAdapter();
			dragging = true;
			adapter.dragPosition = downPosition;
			adapter.notifyDataSetChanged();
			// The grid's own press and click are cancelled once the tile is held.
			MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
			DragGridView.super.onTouchEvent(cancel);
			cancel.recycle();
			if (gC != null && gC.getSettings().isVibrateFlag())
				((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Time in ms a tile must be held before it can be dragged. */
	public void setDragDelay(int dragDelay) {
		this.dragDelay = dragDelay;
	}

	public void setGlobalClass(GlobalClass gC) {
		this.gC = gC;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			if (adapter != null && adapter.isMovable(downPosition))
				handler.postDelayed(startDrag, dragDelay);
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (position != downPosition && adapter.isMovable(position)) {
					adapter.moveItem(downPosition, position);
					downPosition = position;
				}
				return true;
			}
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)
				handler.removeCallbacks(startDrag);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(startDrag);
			if (dragging) {
				dragging = false;
				adapter.dragPosition = -1;
				adapter.notifyDataSetChanged();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
