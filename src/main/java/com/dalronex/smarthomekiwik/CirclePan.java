/*
 * Shows item views on a circular arc around a large centre button, one page at a time. setViewList
 * hands over the full list, and onNextPageButton takes that page's slice and adds the optional
 * previous and next page items. It then attaches them to the inner RelativeLayout, and drawViews
 * moves each one onto the arc. nPageIndex is shared by every paging path; after a draw it holds
 * one past the page on screen, which is why going back subtracts two.
 */
package com.dalronex.smarthomekiwik;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinewidget.BtTouchListener;

import java.util.ArrayList;

public class CirclePan extends LinearLayout{
	private Context ctx;
	/**
	 * Told of the page index after a page item is tapped. It stays null unless the scene passed in
	 * is exactly a SceneActivity, because getClass equality rejects subclasses.
	 */
	private SceneActivity parentsScene;

	private final int delta = 30;
	private int startAngle = 210;
	private int endAngle = 330;
	private int angle = 0;
	private ArrayList<View> listIn;
	private ArrayList<View> listShow = new ArrayList<View>();
	private String lvName;

	private int mWidth;
	Context context;
	
	/**
	 * Items per page after the first; page 0 shows one extra, so it holds 11.
	 */
	private static final int MAX_CIRC_ITEMS = 10;

	private View vPrepage;
	private View vNextpage;
	private int nPageIndex = 0;
	private boolean bNextVisibility;
	private boolean bPreVisibility;

	private static final float BT_SELECTED[] = { 2, 0, 0, 0, 2, 0, 2, 0,
			0, 2, 0, 0, 2, 0, 2, 0, 0, 0,
			1, 0
	};

	public CirclePan(Context context, AttributeSet attrs,Object scene) {
		super(context, attrs);
		
		this.context = context;
		ctx = context;

		bNextVisibility = false;
		bPreVisibility = false;
		vPrepage = null;
		vNextpage = null;

		if(scene!=null && scene.getClass() == SceneActivity.class)
			parentsScene = (SceneActivity)scene;
		else if(scene == null)
			Log.d("..........", "null scene : "+scene);	
		else
			Log.d("..........", "unknow CirclePan Object : "+scene.getClass());	


		Log.d("..........", "new CirclePan ");
		LayoutInflater.from(context).inflate(
				RC.get(ctx,"R.layout.item_circle_pan"), this, true);
					
		// Both page items are built once and reused on every page. Each click redraws first, then
		// reports the new nPageIndex.
		vPrepage = creatItemView(ctx.getString(RC.get(ctx,"R.string.prepage")), "R.drawable.scene_lastpage_160x160", new OnClickListener() {
			@Override
			public void onClick(View v) {
		   		onPrePageButton();
		   		
		   		if(parentsScene!=null)
		   			parentsScene.updateCirclePageIndex(nPageIndex);
			}	
	    });
		
		vNextpage = creatItemView(ctx.getString(RC.get(ctx,"R.string.nextpage")), "R.drawable.scene_more_160x160", new OnClickListener() {
			@Override
			public void onClick(View v) {
		   		onNextPageButton();
		   		
		   		if(parentsScene!=null)
		   			parentsScene.updateCirclePageIndex(nPageIndex);
			}
	    });
		    	
	}

	public CirclePan(Context context,Object scene) {
		this(context, null,scene);
	}

	public int  getCurrentPageIndex(){
		return nPageIndex;
	}

	public void setCurrentPageIndex(int index){
		nPageIndex = index;
	}
	
	/**
	 * These default to hidden and only take effect on the next redraw.
	 */
	public void setDefaultFlag(boolean bPre, boolean bNext){
		bPreVisibility = bPre;
		bNextVisibility = bNext;
	}
	
	/**
	 * The drawable name is also stored as the image's tag. Clicks go to the image, not the whole
	 * cell.
	 */
	private View creatItemView(String name, String strDraw, OnClickListener OnClickListener) {
		View vv = inflate(ctx, RC.get(ctx, "R.layout.item_scene"), null);
		
		ImageView iv = (ImageView) vv.findViewById(RC.get(ctx,
				"R.id.ItemImage"));

		TextView tv = (TextView) vv.findViewById(RC.get(ctx,
				"R.id.ItemText"));
		tv.setText(name);
		iv.setImageResource(Integer.valueOf(RC.get(ctx,strDraw)));
		iv.setTag(strDraw);

		iv.setOnTouchListener(new BtTouchListener());
		iv.setOnClickListener(OnClickListener);
		
		return vv;
	}

	/**
	 * listin must not be null. It is kept by reference, so the caller's later changes appear on
	 * the next page change.
	 */
	public void setViewList(String name, ArrayList<View> listin) {
		Log.d("..........", "setViewList listin.size : "+listin.size()+", currentPageIndex : "+nPageIndex);
		
		lvName = name;
		listIn = listin;
	
		// A positive stored index is one past the shown page, so stepping back by one redraws the
		// same page with the new list.
		if(nPageIndex<=0)
			nPageIndex = 0;
		else{
			nPageIndex-=1;
		
			// page index beyond the list: fall back to the last page
			if(nPageIndex*MAX_CIRC_ITEMS+1>=listIn.size()){
				nPageIndex = 0;
				// Example: 15 items and a stored index of 3 give page 2, which starts at 21, past
				// the end. 15 minus 11 leaves 4, one loop pass, so page 1 (items 11 to 14) is
				// shown.
				int lsSize = listIn.size();
				lsSize-=MAX_CIRC_ITEMS+1;
				while(lsSize>0){
					nPageIndex+=1;
					lsSize-=MAX_CIRC_ITEMS;
				}
				Log.d("..........", "setViewList listin.size : "+listin.size()+", guess : "+nPageIndex);		
			}
		}
	
		onNextPageButton();		
	}

	private void onNextPageButton(){
		RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(RC.get(ctx,"R.id.RelativeLayout1"));

		// The old page's views are detached first, because re-adding a view that already has a
		// parent would throw.
		for(int i=0;i< listShow.size();i++){
			relativeLayout.removeView(listShow.get(i));
		}
		listShow.clear();

		int i = 0;	
		
		if(bPreVisibility && nPageIndex>0){
			listShow.add(vPrepage);
		}
		
		// Page 0 holds indices 0 to 10. Page p holds indices p*10+1 to p*10+10.
		if(nPageIndex==0){
			for(i=0;i<listIn.size() && i<MAX_CIRC_ITEMS+1;i++){
				listShow.add(listIn.get(i));
			}
		}else{			
			for(i=nPageIndex*MAX_CIRC_ITEMS+1;i<listIn.size() && i<(nPageIndex+1)*MAX_CIRC_ITEMS+1;i++){
				listShow.add(listIn.get(i));
			}
		}
		
		// i ends at the first index not shown, so the next item appears only when items remain.
		// For example, 12 items leave index 11 for page 1.
		if(i<listIn.size() && bNextVisibility){
			listShow.add(vNextpage);
		}
		nPageIndex+=1;
		
		for(i=0;i<listShow.size();i++){
			// These sizes are provisional, since drawViews replaces them. drawViews also needs the
			// views to carry RelativeLayout params, so they must be added here first.
			RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(GlobalFunction.dip2px(context, 64.0f, true), GlobalFunction.dip2px(context, 64.0f, true));
			int m = GlobalFunction.dip2px(context, 5.0f, true);
			ps.setMargins(m, m, m, m);		
			relativeLayout.addView(listShow.get(i),ps);
		}
		drawViews(lvName,startAngle);			
	}
	
	private void onPrePageButton(){
		// One step undoes the advance made by the last draw, and the second step goes back a page.
		nPageIndex-=2;
		if(nPageIndex<0)
			nPageIndex = 0;
		onNextPageButton();
	}
	
	/**
	 * Shows the given views unpaged and without page items. The caller's list becomes listShow
	 * itself, so a later page change clears it.
	 */
	public void setViewList1(String name, ArrayList<View> l) {
		RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(RC.get(ctx,"R.id.RelativeLayout1"));
		for(int i=0;i<listShow.size();i++){
			relativeLayout.removeView(listShow.get(i));
		}
		
		listShow = l;

		for(int i=0;i<listShow.size();i++){
			RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(GlobalFunction.dip2px(context, 64.0f, true), GlobalFunction.dip2px(context, 64.0f, true));
			int m = GlobalFunction.dip2px(context, 5.0f, true);
			ps.setMargins(m, m, m, m);		
			relativeLayout.addView(listShow.get(i),ps);
		}
		drawViews(name, startAngle);
	}

	private void drawViews(String n, int sa) {
		angle = sa;

		// The centre is fixed at (160dp, 240dp), not taken from the measured size.
		int iR = GlobalFunction.dip2px(context, 130.0f, true);
		Button buttonCenter = (Button) this.findViewById(RC.get(ctx,"R.id.buttonCenter"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonCenter.getLayoutParams();
        params.width = GlobalFunction.dip2px(context, 180.0f, true);
        params.height = GlobalFunction.dip2px(context, 180.0f, true);
		buttonCenter.setLayoutParams(params);
		buttonCenter.setBackgroundResource(RC.get(ctx,"R.drawable.icon_bigcircle"));
		buttonCenter.setText("");
		
		TextView tv = (TextView)this.findViewById(RC.get(ctx,"R.id.textViewName"));
		tv.setText(n);
		
		int centerX = GlobalFunction.dip2px(context, 160.0f, true);
		int centerY = GlobalFunction.dip2px(context, 240.0f, true);
		int iw = GlobalFunction.dip2px(context, 48.0f, true);
		int ih = GlobalFunction.dip2px(context, 70.0f, true);

		// place the items on a circle arc, 30 degrees apart
		for (int i = 0; i < listShow.size(); i++) {
			// Example: item 0 sits at 210 degrees (cos -0.866, sin -0.5), so about 113dp left of
			// and 65dp above the centre. Twelve items fill the whole circle.
			double nx = (angle + i * 30) * Math.PI / 180;
			double tempX = centerX + (iR * Math.cos(nx)) + 0.5;
			double tempY = centerY + (iR * Math.sin(nx)) + 0.5;

			View v = listShow.get(i);
			RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) v
					.getLayoutParams();
			ps.width = iw;
			ps.height = ih;
			// Subtracting half the cell size puts the cell's middle on the arc point, and the
			// earlier +0.5 rounds it.
			ps.leftMargin = (int) (tempX - ps.width / 2);
			ps.topMargin = (int) (tempY - ps.height / 2);
			v.setLayoutParams(ps);

			if (nx >= startAngle) {

			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Returns true, so the panel consumes every touch event it receives.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

	    int action = event.getAction();

	    switch (action) {
	   
	       
	    }

	    return true;
	}

	
}
