/*
 * Embeds either the scene screen or the task screen, each run as a child activity, inside this
 * fragment's layout. A static LocalActivityManager created in onCreate and destroyed in onDestroy
 * runs the child. StartView places the child window's decor view into the relative layout.
 * lastViewI remembers the last choice so that onStart can show it again.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

public class FragmentPage2 extends Fragment {
	   /**
	    * A value of 0 selects the scene screen, and any other value selects the task screen.
	    */
	   private static int lastViewI = 0;

	  private Activity mActivity;
	  private Context mContext;
	  private GlobalClass gC;
	  private Context ct;
	  public static LocalActivityManager manager = null;
	  private String TAG = "FragmentPage2";
	  private static View rootview = null;
	
	  /**
	   * Needs both manager and rootview to be set, so it works only between onCreateView and
	   * onDestroyView; outside that span they are null.
	   */
	  public static void StartView(Context context, int i){
		  lastViewI = i;
		  if(i==0){
				Intent intent = new Intent(context,SceneActivity.class);
      			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      			View view = getView("scene", intent);
      			RelativeLayout relative_layout = (RelativeLayout) rootview.findViewById(RC.get(context, "R.id.relative_layout"));
      			// Clearing first leaves only one embedded view, and -1 for both width and height
      			// means MATCH_PARENT.
      			relative_layout.removeAllViews();
      			relative_layout.addView(view, -1, -1);
	    	}
	    	else{
				Intent intent = new Intent(context,TaskActivity.class);
      			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      			View view = getView("task", intent);
	            RelativeLayout relative_layout = (RelativeLayout) rootview.findViewById(RC.get(context, "R.id.relative_layout"));
	            relative_layout.removeAllViews();
	            relative_layout.addView(view, -1, -1);
	    	}		  
	  } 

	  /**
	   * 获取子级界面的view 并使用LocalActivityManager管理。
	   */
	  public static View getView(String id, Intent intent) {
	          // The id names the child within the manager, so the scene screen and the task screen
	          // each keep their own.
	          return manager.startActivity(id, intent).getDecorView();
	  }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        mActivity = this.getActivity();
        mContext = mActivity.getApplicationContext();
        ct = mContext;
        this.gC = ((GlobalClass)mActivity.getApplicationContext());
        // Static, created with the host activity and released in onDestroy. singleMode true keeps one
        // child resumed at a time.
        if (manager == null) {
        	manager = new LocalActivityManager(mActivity,true);
        	manager.dispatchCreate(savedInstanceState);
        }
    }

 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {

		rootview = inflater.inflate(RC.get(ct, "R.layout.fragment_2"), null);
		
	    return rootview;
	}
	@Override
	 public void onStart() {
	      super.onStart();
	      // onStart runs after onCreateView, so rootview is ready, and the last shown screen is
	      // restored.
	      StartView(mActivity,lastViewI);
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The static field is cleared together with the view, so no detached layout stays
		// referenced.
		rootview = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			// Passing true finishes the children, and nulling the field lets the next onCreate
			// build a fresh manager.
			manager.dispatchDestroy(true);
			manager = null;
		}
	}
}
