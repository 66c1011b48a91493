package com.elnevik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class BackActivity extends Activity {
	private volatile int BACK = 0;
	public void setTopText(String str) {}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * The first press returns false and opens a 1.5 s window. A press while BACK is nonzero
	 * returns true, so onBackPressed finishes.
	 */
	private boolean backToFinish() {
		 boolean flag = false;
        if (BACK == 0 ){
                BACK++;
                Toast.makeText(BackActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                // Decrements BACK off the UI thread after 1500 ms, restoring the first-press
                // state.
                new Thread(new Runnable(){
                        public void run(){
                                try {
                                        Thread.sleep(1500);
                                        BACK--;
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                }).start();
        }else if (BACK == 1){
                flag = true;
        }else {
                flag = true;
        }
        return flag;		
	}

	public void onBackPressed() {
            if (backToFinish())
                    finish();
	}
}
