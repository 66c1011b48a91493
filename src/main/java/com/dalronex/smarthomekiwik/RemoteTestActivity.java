/*
 * Downloads a remote-control definition from the "url" intent extra and shows it as a live,
 * testable remote. loadFromUrl parses the bytes with ButtonData into a Controller. onCreate makes
 * that Controller the current one in the shared GlobalClass state, picks the current room's IR or
 * RF device as slave and master, and has ButtonManager lay out its buttons in LayOut0. A Handler
 * polls the slave's state every two seconds and passes it to myHandler, which colours two
 * indicator lights. The menu button saves the controller and finishes with RESULT_OK, while the
 * back controls leave without saving.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Controller;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.FormatTools;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonData;
import com.brinozo.remotelayout.ButtonLayout;
import com.brinozo.remotelayout.ButtonLayoutBase;
import com.brinozo.remotelayout.ButtonManager;
import com.brinozo.selfdefinecontrol.vzButton4;
import com.brinozo.smartsearch.SearchMatchActivity;

import java.util.Locale;

import unnamed.NetworkHelper;

public class RemoteTestActivity extends Activity {

	private FileOperate foperate;
	private String url;
	private ButtonData mBd=null;
	private ButtonLayout mBl=null;
	AudioManager am=null;
	GlobalClass gC;
	String TAG="RemoteActivity";
	private int count=0;
	private int mode=0;
	/**
	 * Set only in onDestroy; it stops the polling runnable from reposting itself.
	 */
	boolean isExit=false;
	private long roomid=0;
	private boolean isShortCut=false;
	/**
	 * Static handle to the live instance; onDestroy clears it only while it still points at this
	 * instance, so a newer instance's value survives.
	 */
	public static Context mContext;
	
	/**
	 * A 4x5 colour matrix that doubles R, G and B and adds 2 to each, leaving alpha alone. A
	 * channel of 100 becomes 202 and one of 200 clamps to 255, which brightens a pressed button.
	 */
	public static final float[] BT_SELECTED = new float[] { 2, 0, 0, 0, 2, 
		0, 2, 0, 0, 2, 
		0, 0, 2, 0, 2, 
		0, 0, 0, 1, 0 };
	
	Controller rv;
	/**
	 * Asks the button layout that FindTempDisplay returns, if any, to save all values through its
	 * vzButton4 view; onDestroy calls this only when the enable state is 0.
	 */
	private void ForExit(){
		ButtonLayoutBase bl=gC.getButtons().getmBl().FindTempDisplay();
		if(bl!=null){
			((vzButton4) bl.GetView()).SaveAllValue();
		}
		
	}
	ButtonManager bm;
	
	
	@Override
	public void finish(){
		super.finish();
		Log.d("vz", "R:finsh");
	}
	
	@Override
	 protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == GlobalFunction.SCENE_RESULT_CODE) {
			this.setResult(GlobalFunction.SCENE_RESULT_CODE);
			this.finish();
		}else if(gC.getResultCode()==10){
			this.setResult(10);
			this.finish();
		}else if(resultCode==10){
			this.setResult(10);
			gC.setResultCode(10);
			this.finish();
		}else if(resultCode==100){
			
			gC.setResultCode(GlobalFunction.NORMAL_RESULT_CODE);
			
			
		}
		
	}
	
	Context ct;
	View rview;
	
	@Override
	protected void onCreate(Bundle icicle) {
		// The no-title feature has to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		ct = this;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rview = inflater.inflate(
				RC.get(ct, "R.layout.layout1_test"), null, true);
		setContentView(rview);
		mContext=this;
		foperate=new FileOperate(this);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		
		gC = (GlobalClass) this.getApplicationContext();
		if(gC.CheckForRestart(this)){
			return;
		}
		// Null means the download returned no bytes; there is then nothing to test, so the
		// activity closes.
		rv = loadFromUrl(url);
		if (rv == null){
			finish();
			return;
			
		}
		gC.getState().setControllerNow(rv);   
		// The room id and the slave and master devices below all come from the current room, so
		// without one the screen cannot work.
		if (gC.getState().getRoomNow() == null) {
			Log.d("vz", "getRoomNow:"+gC.getState().getRoomNow());
			Log.d("RemoteActivity", "no room");
			finish();
			return;
		}
		roomid = gC.getState().getRoomNow().getId();
		if (gC.getState().getRoomNow() == null){
			
			Log.d("vz", "getRoomNow:"+gC.getState().getRoomNow());
		}

		// An IR device wins over an RF device; with neither, the previous slave and master stay in
		// place.
		if (gC.getState().getRoomNow().getIrdevice() != null) {
			gC.getState().setSlaveNow(gC.getState().getRoomNow().getIrdevice());
			gC.getState().setMasterNow(
					gC.getState().getRoomNow().getIrdevice().getMaster());
		} else if (gC.getState().getRoomNow().getRfdevice() != null) {
			gC.getState().setSlaveNow(gC.getState().getRoomNow().getRfdevice());
			gC.getState()
					.setMasterNow(
							gC.getState().getRoomNow().getRfdevice()
									.getMaster());
		}
		gC.setResultCode(GlobalFunction.NORMAL_RESULT_CODE);
		gC.getButtons().setEditEnable(false);
		
		RelativeLayout rlb=((RelativeLayout) findViewById(RC
				.get(ct, "R.id.LayOut0")));
		bm=new ButtonManager(this,rlb);
		
		bm.SetGlobalClass(gC);
		bm.LoadRemote(rv);
			((TextView) findViewById(RC.get(ct,
					"R.id.FileNameInlayout1"))).setText(rv.getCname());
			
			
			
			Button btMenu = (Button) findViewById(RC.get(ct,
					"R.id.button_menu"));
			btMenu.setOnTouchListener(new BtTouchListener(this));
			btMenu.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
				
					// Only this path stores the tested controller in the database.
					rv.insert();
					setResult(Activity.RESULT_OK);
					finish();
					
					
					return;
				}
			});
			
			
			Button btPre = (Button) findViewById(RC.get(ct,
					"R.id.button_back"));
			btPre.setBackgroundResource(RC.get(ct,
					"R.drawable.icon_cross"));
			btPre.setOnTouchListener(new BtTouchListener(this));
			btPre.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
				
					// Leaves without inserting, marking the shared result code with 99999 for
					// later readers.
					gC.setResultCode(99999);
					finish();
					return;
				}
			});
			//textView_back
			TextView btPre2 = (TextView) findViewById(RC.get(ct,
					"R.id.textView_back"));
				btPre2.setText("");
				btPre2.setOnTouchListener(new BtTouchListener(this));
				btPre2.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						gC.setResultCode(99999);
						finish();
						return;
					}
				});
			
		
			// Polls once after 11 ms and then every 2000 ms. Each run reads the slave state, using
			// 0 on any exception such as no slave being set, and sends it as a what=2 message.
			final Handler handler=new Handler();
			  Runnable runnable = new Runnable() { 
			        @Override 
			        public void run() { 
			            Message msg=new Message();
		            	msg.what=2;
		            	try{
		            		msg.arg1=gC.getState().getSlaveNow().getSlave_state();
		            		
		            		
		            	}catch(Exception e){
		            		Log.d(TAG,e.toString());
		            		msg.arg1=0;
		            		
		            	}
		            	
		            	myHandler.sendMessage(msg);
			            if(!isExit)
			            handler.postDelayed(this, 2000);
			        } 
			    }; 
			    long delay2 = 11L;
			   
			    handler.postDelayed(runnable, delay2);           
			    

		
	}
	

	private int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	
	

	/**
	 * Fetches the bytes and parses their text with ButtonData, then copies type, signal,
	 * description, frequency, model and brands into a new Controller. It picks the icon by type,
	 * names it as brand plus type label (the Chinese brand under a "zh" locale), and loads the
	 * layout from an asset file. For example, type 3 uses asset "t3".
	 */
	private Controller loadFromUrl(String urlStr) {
		
		byte[] bs;
		String[] fstr=new String[]{" "};
		
		NetworkHelper nl=new NetworkHelper(this);
		bs = nl.fetchBytes(urlStr);
		

		if (bs == null) {
			return null;
		}

		@SuppressWarnings("unused")
		String txt = new String(bs);
		fstr = new String[1];
		fstr[0] = txt;
		ButtonData mBd=new ButtonData(this);
		mBd.LoadData(fstr);

		Controller rv = new Controller(gC);
		rv.setCtype(mBd.getmType());
		// REMOTE_DEFAULT_IMAGE is indexed directly by the parsed type.
		Drawable d = gC.getResources().getDrawable(GlobalFunction.REMOTE_DEFAULT_IMAGE[rv.getCtype()]);
		
		rv.setCicon(FormatTools.getInstance().Drawable2Bytes(d));
		rv.setCsignal(mBd.getmSignalType());
		rv.setCdescription(mBd.getmDesc());
		rv.setCfreq(mBd.getmFreq());
		rv.setCmodel(mBd.getmModel());
		rv.setCbrand(mBd.getmBrand());
		rv.setCbrandchn(mBd.getmBrandChn());
		if(rv.getCtype()>=0 && rv.getCtype()<SearchMatchActivity.ModeSpinnerStr.length){
			if("zh".equals(Locale.getDefault().getLanguage()))
				rv.setCname(rv.getCbrandchn()+SearchMatchActivity.ModeSpinnerStr[rv.getCtype()]);
			else
				rv.setCname(rv.getCbrand()+SearchMatchActivity.ModeSpinnerStr[rv.getCtype()]);
		}else{
			rv.setCname("IR Remote");

		}
		
		String fn = "t" + rv.getCtype();
		
		// Type 4 with new-format data and a key sequence of 14 switches to "t4_2" in place of
		// "t4".
		if(rv.getCtype()==4 && mBd.isNewData() && mBd.getM_key_squency()==14  ){
			fn = "t" + rv.getCtype()+"_2";
			Log.d("vz", "fn:"+fn);
		}
		
		// The raw downloaded text is kept as the controller data, so rv.insert later stores
		// exactly what was parsed.
		rv.setCdata(fstr[0].getBytes());
		rv.setClayout(foperate.ReadRfAssetsFile(fn));
		return rv;
	}

	@Override
	protected void onPause() {
		super.onPause();
	    StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume re-registers this screen as the current context and resets the button mode
		// to 0.
		StatService.onResume(this);
		gC.getState().setContextNow(this);
		gC.getButtons().setButtonMode(0);
		// An enable state of 2 makes the screen finish with RESULT_OK as soon as it comes to the
		// front.
		if (gC.getButtons().getMaction().getIsEnableState() == 2) {
			this.setResult(Activity.RESULT_OK);
			this.finish();
			return;
		}
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A run already scheduled still fires once and sends one last update, but it no longer
		// reposts itself.
		isExit=true;
		if (mContext == this) {
			mContext = null;
		}
		if (gC.getButtons().getMaction().getIsEnableState() == 0){
			ForExit();
		}
			
	}

	/**
	 * Message 1 reloads the remote into the button manager. Message 2 sets both lights red when
	 * arg1 is 0 and green for any other state.
	 */
	Handler myHandler = new Handler(){
    	
    	
		@Override
	    public void handleMessage(Message msg){
				TextView light,light2;
				
	    		switch(msg.what){
	    		
	    		 case 1:
	                 bm.LoadRemote(rv);
	                 return;
	    		case 2:
	    			light=(TextView)rview.findViewById(RC.get(ct,"R.id.light"));
	    			light2=(TextView)rview.findViewById(RC.get(ct,"R.id.light2"));
	              	 if(msg.arg1==0){
	              		 light.setBackgroundResource(RC.get(ct,"R.drawable.colorstyle_light_red"));
	              		light2.setBackgroundResource(RC.get(ct,"R.drawable.colorstyle_light_red"));
	              	 }
	              	 else{
	              		 light.setBackgroundResource(RC.get(ct,"R.drawable.colorstyle_light_green"));
	              		light2.setBackgroundResource(RC.get(ct,"R.drawable.colorstyle_light_green"));
	              	 }
		             	 

		           
		             	break;
	             	 
	    		
	             	 }
	    		
	    	}
	};
	
	/**
	 * Brightens a view's background with BT_SELECTED on ACTION_DOWN and keeps it on ACTION_MOVE.
	 * Any other action, such as up or cancel, clears the filter.
	 */
	class BtTouchListener implements OnTouchListener {
		RemoteTestActivity activity;

		BtTouchListener(RemoteTestActivity activity) {
			this.activity = activity;
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v.getBackground() != null) {
					v.getBackground().setColorFilter(
							new ColorMatrixColorFilter(BT_SELECTED));
					v.setBackgroundDrawable(v.getBackground());
				}
				break;
			case MotionEvent.ACTION_MOVE:

				break;
			default:
				if (v.getBackground() != null) {
					v.getBackground().clearColorFilter();
					v.setBackgroundDrawable(v.getBackground());
				}
			}
			// Returning false leaves the event unconsumed, so the view's click listener still
			// fires.
			return false;
		}
	}
	
	
	
	
}
