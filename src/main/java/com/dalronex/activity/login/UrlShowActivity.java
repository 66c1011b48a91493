/*
 * Shows a web page in a WebView, picked by the "id" extra of the launching Intent, under a title
 * and back label taken from its other extras. Ids 0, 1 and 2 each load a fixed page, and any other
 * id leaves the WebView empty. When there is no connected network, ids 0 and 1 are handed to
 * ImageShowActivity with the same extras and this activity finishes at once. Back handling,
 * StatService reporting and registering the current context follow the same steps as
 * ImageShowActivity.
 */
package com.dalronex.activity.login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;
import com.zalronor.R;

public class UrlShowActivity extends FragmentActivity {
    private String parentname="      ";
    private Context ct;
    private GlobalClass gC;
    private int id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无Title栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);     
        ct=this;     
        setContentView(R.layout.layout_urlshow);
        
        Intent it=getIntent();
        parentname=it.getStringExtra("parentname");
        // Defaults to -1, which reaches the default case below and loads nothing.
        id=it.getIntExtra("id", -1);
        String title=it.getStringExtra("title");
        
        gC=(GlobalClass)getApplicationContext();
        gC.getState().setRamCheck((byte)1);//充许内存检查
        
        // When this returns true, setup stops before the views are bound or any page is loaded.
        if(gC.CheckForRestart(this)){
        	return;
        }
        
        TextView textViewTitle=(TextView) findViewById(RC.get(ct, "R.id.deivcelight"));
        textViewTitle.setText(title);
        
        TextView textViewBack=(TextView) findViewById(RC.get(ct, "R.id.textView_back"));
        if(parentname==null){
        	parentname="      ";
        }
        textViewBack.setText(parentname);
        textViewBack.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				UrlShowActivity.this.finish();//销毁当前Activity
			}
		});
        
        Button buttonBack=(Button) findViewById(RC.get(ct, "R.id.button_back"));    
        buttonBack.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				UrlShowActivity.this.finish();//销毁当前Activity
			}
		});        
        
        // 没有网络时，关于(0)和购买(1)改为显示本地的图片页
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both null and
        // not-connected count as offline. Id 2 has no local page and still goes on to loadUrl
        // below.
        if ((id == 0 || id == 1) && (network == null || !network.isConnected())) {
            // Copying the received Intent carries over parentname, id and title, so
            // ImageShowActivity picks the image matching the same id.
            Intent image = new Intent(it);
            image.setClass(this, ImageShowActivity.class);
            startActivity(image);
            // Finishing here means that leaving the image page goes back past this screen rather
            // than to an empty web page.
            finish();
            return;
        }

        WebView webView = (WebView) findViewById(R.id.webView);
        switch (id) {
		case 0:
			webView.loadUrl("http://app.vendor.example/mobile/about_smart_home.php");
			break;
		case 1:
			webView.loadUrl("http://app.vendor.example/mobile/package.php");
			break;
		case 2:
			webView.loadUrl("http://app.vendor.example/mobile/credit_terms.php");
			break;

		// Any other id leaves the WebView blank.
		default:
			break;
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
         gC.getState().setContextNow(this);
    }
}
