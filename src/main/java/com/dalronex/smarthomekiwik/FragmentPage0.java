/*
 * Home tab fragment that centres a 320 by 480 dp circular CirclePan panel in its layout and fills
 * it with five icon-and-label items under a title. onCreate resolves the parallel name and icon
 * resource arrays by name, and onCreateView depends on them. Tapping the image of any item
 * switches MainActivity's tab host to tab 1.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinewidget.BtTouchListener;

import java.util.ArrayList;

public class FragmentPage0 extends Fragment {

	private Activity mActivity;
	private Context mContext;
	private GlobalClass gC;
	private Context ct;

    public static LocalActivityManager manager = null;
    private String TAG = "FragmentPage0";
    private static View rootview = null;
    private ArrayList<View> list = null;  
    private CirclePan circlePan;
    
    private int[] iconList;
    private int[] nameList;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        mActivity = this.getActivity();
        // The application context is kept rather than the activity, and it is also the object cast
        // to GlobalClass.
        mContext = mActivity.getApplicationContext();
		this.gC = ((GlobalClass)mActivity.getApplicationContext());
        ct = mContext;
        
        // nameList and iconList are read with the same index, so entry i of one belongs to entry i
        // of the other and both must keep the same length.
        nameList=new int[]{
        		RC.get(ct,"R.string.security"),
        		RC.get(ct,"R.string.video"),
        		RC.get(ct,"R.string.lightup"),
        		RC.get(ct,"R.string.television"),
        		RC.get(ct,"R.string.morectrl")
        };
        
        iconList=new int[]{
        		RC.get(ct,"R.drawable.icon_leading_security"),
        		RC.get(ct,"R.drawable.icon_leading_camera"),
        		RC.get(ct,"R.drawable.icon_leading_light"),
        		RC.get(ct,"R.drawable.icon_leading_tv"),
        		RC.get(ct,"R.drawable.icon_leading_more")
        };
    }

	@Override
	public void onStart() {
		super.onStart();
		Log.d("vz", "onStart0");
		
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {

		// Inflated with no parent, so the root's XML layout params are not applied. The static
		// rootview is replaced on every call.
		rootview = inflater.inflate(RC.get(ct, "R.layout.fragment_0"), null);

		RelativeLayout relative_layout = (RelativeLayout) rootview.findViewById(RC.get(ct, "R.id.relative_layout"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalFunction.dip2px(mContext, 320, true), GlobalFunction.dip2px(mContext, 480, true));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		circlePan = new CirclePan(mContext,null);
		relative_layout.addView(circlePan,params);

		ArrayList<View> list=new ArrayList<View>();  

		// Each pass inflates a fresh item view, and every item's click leads to the same place,
		// tab 1.
		for(int i = 0;i < iconList.length;i++){
		    View view = inflater.inflate(RC.get(ct, "R.layout.item_scene"), null);		      
			ImageView ItemImage = (ImageView) view.findViewById(RC.get(ct, "R.id.ItemImage"));		      
			TextView  ItemText = (TextView) view.findViewById(RC.get(ct,"R.id.ItemText"));
			ItemImage.setImageResource(iconList[i]);
			ItemText.setText(this.getString(nameList[i]));
			
            // Both listeners are attached only to the image, which receives the touch feedback and
            // the click.
            ItemImage.setOnTouchListener(new BtTouchListener());  
            ItemImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						MainActivity.mTabHost.setCurrentTab(1);
				}  
            });
			list.add(view);  
		}
        
        // The panel receives the title string together with the finished list of item views, in
        // array order.
        circlePan.setViewList(getString(RC.get(ct, "R.string.smartcontrol")),list); 
		return rootview;
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
