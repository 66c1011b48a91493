/*
 * Shows a full-width local image page, with a title and a back label taken from the launching
 * Intent's extras. The "id" extra chooses the drawable: 0 shows one image, and any other value
 * (including the -1 default) shows the second. The ImageView's width is set from 320 dip and its
 * height is scaled to keep the image's proportions. Either the back label or the back button ends
 * the activity. onResume and onPause report to the Baidu StatService, and onResume also records
 * this activity as the current context in the shared GlobalClass state.
 */
package com.dalronex.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

public class ImageShowActivity extends FragmentActivity {
    /**
     * Replaced by the "parentname" extra in onCreate, and reset to this blank text when that extra
     * is absent, so the back label is never given null.
     */
    private String parentname="      ";
    private Context ct;
    private GlobalClass gC;
    /**
     * Read from the "id" extra, defaulting to -1, which takes the same branch as any non-zero
     * value.
     */
    private int id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无Title栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);     
        ct=this;     
        setContentView(RC.get(ct, "R.layout.layout_imageshow"));  
        
        Intent it=getIntent();
        parentname=it.getStringExtra("parentname");
        id=it.getIntExtra("id", -1);
        String title=it.getStringExtra("title");
        
        gC=(GlobalClass)getApplicationContext();
        gC.getState().setRamCheck((byte)1);//充许内存检查
        
        // When this returns true, none of the views are bound and no listeners are set.
        if(gC.CheckForRestart(this)){
        	return;
        }
        
        TextView textViewTitle=(TextView) findViewById(RC.get(ct, "R.id.deivcelight"));
        textViewTitle.setText(title);
        
        TextView textViewBack=(TextView) findViewById(RC.get(ct, "R.id.textView_back"));
        
        // getStringExtra returns null when the extra was not sent.
        if(parentname==null){
        	parentname="      ";
        }
        textViewBack.setText(parentname);
        textViewBack.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				ImageShowActivity.this.finish();//销毁当前Activity
			}
		});
        
        Button buttonBack=(Button) findViewById(RC.get(ct, "R.id.button_back"));    
        buttonBack.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				ImageShowActivity.this.finish();//销毁当前Activity
			}
		});        
        // Only 0 selects the first image; 1, -1 and every other value fall through to the second.
        if(id==0){
        	ImageView iv=(ImageView) findViewById(RC.get(ct, "R.id.imageView1"));
        	iv.setImageResource(RC.get(ct, "R.drawable.gomorn_introduce"));
        	//调整View的位置和大小
    		LinearLayout.LayoutParams  params =    			
    		(LinearLayout.LayoutParams)iv.getLayoutParams();//取控件当前的布局参数
    		params.width = GlobalFunction.dip2px(ct, 320f,true);
    		// Height follows the 640-by-3600 image ratio. For example, a width of 960 px gives
    		// 960*3600/640 = 5400 px. Multiplying before dividing keeps integer precision.
    		params.height=params.width*3600/640;
    		iv.setLayoutParams(params);
        }else{
        	ImageView iv=(ImageView) findViewById(RC.get(ct, "R.id.imageView1"));
        	iv.setImageResource(RC.get(ct, "R.drawable.gomorn_buy"));
        	//调整View的位置和大小
    		LinearLayout.LayoutParams  params =    			
    		(LinearLayout.LayoutParams)iv.getLayoutParams();//取控件当前的布局参数
    		params.width = GlobalFunction.dip2px(ct, 320f,true);
    		// Same scaling with a 640-by-1900 ratio, so a width of 960 px gives 960*1900/640 =
    		// 2850 px.
    		params.height=params.width*1900/640;
    		iv.setLayoutParams(params);
        }
    }

    @Override
    protected void onPause() {
      super.onPause();
      StatService.onPause(this);
    }

    @Override
    protected void onResume() {
         super.onResume();
         StatService.onResume(this);
         // Each time this screen returns to the foreground, it is stored as the current context in
         // the shared state.
         gC.getState().setContextNow(this);
    }
}
