/*
 * Reorders rows by dragging a row's handle. A press near the handle, caught in
 * onInterceptTouchEvent, snapshots the row and shows the bitmap in a floating window. Each move
 * event in onTouchEvent then runs drag, which moves that window, swaps the dragged row toward the
 * row under the finger through SignalListAdapter, and scrolls when the finger is in the top or
 * bottom third. Release or cancel removes the window and redraws the rows. The offsets and
 * positions set at the press are read by these later steps.
 */
package com.brinozo.draglistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalronex.tools.RC;

public class DragListView extends ListView {
	private WindowManager windowManager; //窗口管理者
	private WindowManager.LayoutParams layoutParams; //窗口管理者参数
	private ImageView dragView; //被拖拽的图片
	private int dragPosition; //开始拖拽时，手指下的那个项的position
	/**
	 * Adapter position the dragged row occupies now; each swap moves it from here to dragPosition.
	 */
	private int swapFromPosition;
	private int startPosition; //起始位置
	private int itemOffsetY; //点下到item顶端的偏移
	private int rawOffsetY; //y坐标偏差,当状态栏存在时，y坐标回出现偏差
	private int scrollUpperEdge; //滚动上边界
	private int scrollLowerEdge; //滚动下边界
	private int scrollSpeed;
	private int touchSlop;
	private boolean dragging = false;
	private boolean locked;
	private Context hostContext;
	
	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		hostContext = context;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();		
	}
	
	/**
	 * 开始拖拽，创建一个拖拽的窗口
	 * @param bitmap 拖拽的图片
	 * @param dragY 按下的点相对父控件的Top坐标距离
	 */
	private void startDrag(Bitmap bitmap, int dragY) {
		// The window's y is the row's top in screen coordinates: a press at y 130 in a row whose
		// top is 100 gives itemOffsetY 30, and with the list 250 px below the screen top y is 130
		// - 30 + 250 = 350.
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP; //上方为对齐基础        
        layoutParams.x = 0;
        layoutParams.y = dragY - itemOffsetY + rawOffsetY;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window takes no focus or touches, so the gesture still reaches the list; y counts
        // from the screen top, like getRawY.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.windowAnimations = 0; //窗口所用的动画，0为无动画                    
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);    
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, layoutParams);
        dragView = imageView;
        dragging = true;
	}
	
	/**
	 * 更新，根据当前拖拽位置，获取当前hover项的position,实现拖拽数据的更新
	 * @param y 当前拖拽到的y坐标
	 */
	private void updateDragPosition(int y) {
		//确定hover项的position
		if(dragPosition < getAdapter().getCount()) {
			((SignalListAdapter)this.getAdapter()).dragActive = false;			
			
			// Moves the dragged row toward the row now hovered; swapFromPosition then tracks where
			// it landed, so the next move swaps from there.
			if(dragPosition != swapFromPosition) {
				((SignalListAdapter)this.getAdapter()).swapItems(swapFromPosition, dragPosition);
				swapFromPosition = dragPosition;
			}
		}
		int position = pointToPosition(0, y);
		if(position != INVALID_POSITION) { //注意点下的地方无View时，返回的position值为-1
			dragPosition = position;
		}
		// Above the first visible row the target is the first visible position. Below the last
		// visible row it is the last visible position.
		if(y < this.getChildAt(0).getTop()) //在第一项之上
			dragPosition = this.getFirstVisiblePosition();
		else //在最后一项之下
			if(y > this.getChildAt(this.getChildCount() - 1).getBottom())
				dragPosition = this.getLastVisiblePosition();
		
	}		
	
	/**
	 * Can run twice in one gesture, from onInterceptTouchEvent and from onTouchEvent; once the
	 * window is gone, only the flag is cleared.
	 */
	public void stopDrag() {
		if(dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
		dragging=false;
    }
	
	public void drag(int y) {
		// The floating image follows the finger only while its top stays at or below the list's
		// top; dragPosition is still updated either way.
		int offY = y - itemOffsetY;
		if(dragView != null && offY >= 0) { //防止拖拽窗口超出界，存在bug
			layoutParams.alpha = 0.5f;
			layoutParams.y = y - itemOffsetY + rawOffsetY;            
            windowManager.updateViewLayout(dragView, layoutParams);
		}
		int position = pointToPosition(0, y);
		if(position != INVALID_POSITION) { //注意点下的地方无View时，返回的position值为-1
			dragPosition = position;
		}
		
		updateDragPosition(y);
		autoScroll(y);
	}
	
	public void autoScroll(int y) {
		 // Speed grows by one pixel per ten pixels past an edge. With height 900 the edges are 300
		 // and 600: y 100 gives (300 - 100) / 10 + 1 = 21, which moves the row down and shows
		 // earlier rows; y 800 gives -(201) / 10 = -20; between the edges the speed is 0.
		 if(y < scrollUpperEdge) {
			 scrollSpeed = (scrollUpperEdge - y) / 10 + 1;
		 }
		 else if(y > scrollLowerEdge) {
			 scrollSpeed = -(y - scrollLowerEdge + 1) / 10;
		 } else {
			 scrollSpeed = 0;
		 }    				   
		 View v = this.getChildAt(dragPosition - this.getFirstVisiblePosition()); //不知这个值能否用position需测试，完毕
		 this.setSelectionFromTop(dragPosition, v.getTop() + scrollSpeed); //让不被遮盖的项也在统一位置	 
	}
	
	/**
	 * 清除拖拽状态，刷新列表
	 * @param y 抬起时手指的y坐标
	 */
	public void clearDragState(int y) {		
		// Rebuilding the rows replaces their views, which drops the highlight set on the pressed
		// row.
		if(dragPosition < getAdapter().getCount()) {
			((SignalListAdapter)this.getAdapter()).dragActive = false;
			((SignalListAdapter)this.getAdapter()).notifyDataSetChanged();
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A child that took the press also takes its release, which then never reaches onTouchEvent.
		if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
			stopDrag();
		if(ev.getAction() == MotionEvent.ACTION_DOWN && !locked) {
			int x = (int)ev.getX();
			int y = (int)ev.getY();
			dragPosition = pointToPosition(x, y);
			startPosition = dragPosition;
			swapFromPosition = dragPosition;
			
			if(dragPosition == INVALID_POSITION) { //before pressing any child of listview
				return super.onInterceptTouchEvent(ev);
			}
			//该项visible的view
			ViewGroup item = (ViewGroup)getChildAt(dragPosition - getFirstVisiblePosition());		
			// itemOffsetY is the press distance below the row top, and rawOffsetY is the list's
			// offset from the screen top; together they place the floating image over the row.
			itemOffsetY = y - item.getTop();
			rawOffsetY = (int)(ev.getRawY() - y); //由于状态栏存在与否，会出现坐标左边相差一个状态栏的高度			
			View dragger = item.findViewById(RC.get(hostContext, "R.id.drag_list_item_image"));
			// The drag area starts 20 px left of the handle view; a row without the handle never
			// starts a drag.
			if(dragger != null && x > dragger.getLeft() - 20) {
				//若按下的是draggerBox，发生拖拽行为，放弃该事件以及后续动作序列	
				scrollUpperEdge = this.getHeight() / 3;
				scrollLowerEdge = this.getHeight() * 2 / 3; 
				item.setBackgroundColor(this.getResources().getColor(RC.get(hostContext, "R.color.lightblue")));
				item.setDrawingCacheEnabled(true); 
				Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());        	       
				startDrag(bitmap, y); 
				// Returning false leaves the gesture uninterrupted here; onTouchEvent checks the
				// drag state set above.
				return false;		
			}			
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(dragView != null && dragPosition != INVALID_POSITION && !locked && dragging) {
			switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				drag((int)ev.getY());
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				int y = (int)ev.getY();
				stopDrag();
	            clearDragState(y);
				break;
			}
			return true;
		}
				
		return super.onTouchEvent(ev);
	}
	
	

}
