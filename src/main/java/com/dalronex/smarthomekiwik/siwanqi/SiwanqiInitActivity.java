/*
 * Screen for setting up a Siwanqi remote: the user enters an ID, name, model and region, can send
 * an initialisation RF packet to the device, and then saves the remote as a Controller record.
 * onCreate reads the intent extras. It then either builds a new Controller (mode 0) or takes an
 * existing one from SiwanqiActivity.siwanqis (mode 1) before calling init(). init() needs that
 * order, because the controller is handed to the preview widget and later changed and saved by the
 * save button.
 */
package com.dalronex.smarthomekiwik.siwanqi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Controller;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.FormatTools;
import com.dalronex.tools.RC;
import com.brinozo.remotelayout.ButtonData;

public class SiwanqiInitActivity extends FragmentActivity {

	Context ct;
    GlobalClass gC;
    /**
     * Replaced by the intent's "parentname" extra in onCreate, and reset to spaces there if that
     * extra is null.
     */
    private String parentname = "      ";
    private String name;
    private int icon;
    private String model;
    private int id;
    private int ID;
    private int region;
    Controller controller;
    int type;
    Vibrator vibrator;
    int mode = 0;       //0新学习，1修改信号
	private SiwanqiIRWidget mainWidget;

	/**
	 * The ButtonData is a template; its fields are copied one by one into a new Controller. The
	 * stored type is offset by 200 and the layout is read from an asset named after the raw type,
	 * e.g. type 24 gives ctype 224 and reads sklayout/sk_24.json. cdata holds the first JSON
	 * string from GenerateJsonString.
	 */
	private Controller createRemote(int ID,String name) {
		ButtonData gB = new ButtonData(this);
		gB.setmType(type + 200);//红外类型	
		gB.setmSignalType(ID);//红外信号值	
		gB.setmDesc(" ");
		gB.setmFreq(38000);//发射频率	
		gB.setmBrand("思万奇");
		gB.setmBrandChn("Savekey");
		gB.setmModel(model);			
			
		Controller controller = new Controller(gC);
		controller.setCtype(gB.getmType());
		controller.setCicon(FormatTools.getInstance().Drawable2Bytes(gC.getResources().getDrawable(icon)));
		controller.setCsignal(gB.getmSignalType());
		controller.setCdescription(gB.getmDesc());
		controller.setCfreq(gB.getmFreq());
		controller.setCmodel(gB.getmModel());
		controller.setCbrand(gB.getmBrand());
		controller.setCbrandchn(gB.getmBrandChn());
		controller.setCname(name);
		controller.setCdata(gB.GenerateJsonString()[0].getBytes());
		
		FileOperate fOperate = new FileOperate(this);
		controller.setClayout(fOperate.ReadCommonAssetsFile("sklayout/sk_" + type + ".json"));
		Log.d("vz", "controller11:" + controller.getClayout() + ";" + type);
		
		return controller;		
	}
	
	private void init() {
		final EditText et_id = (EditText) findViewById(RC.get(ct, "R.id.EditText1"));					
		final EditText et_name = (EditText) findViewById(RC.get(ct, "R.id.EditText2"));		
		final EditText et_model = (EditText) findViewById(RC.get(ct, "R.id.EditText3"));		
		final EditText et_region = (EditText) findViewById(RC.get(ct, "R.id.EditText4"));	
		// ID is clamped to 1..250 and region to 0..255, which keeps both within one byte for the
		// packing done on save.
		setRegion(et_id, 1, 250);
		setRegion(et_region, 0, 255);
		
		// -1 is the default when no "ID" extra is given, so the field is left empty.
		if(ID >= 0) {
			et_id.setText(new StringBuilder(String.valueOf(ID)).toString());
		}
		et_name.setText(name);
		et_model.setText(model);
		et_region.setText(new StringBuilder(String.valueOf(region)).toString());		
		
		initSiwanqi();		

		// 新遥控器红外学习button
		final Button button1 = (Button) findViewById(RC.get(ct, "R.id.button1"));
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// If the ButtonData signal type is 1 and the current room has no IR device, the
				// add-device tip is shown instead of sending anything.
				if (gC.getButtons().getmBd().getmSignalType() == 1 && gC.getState().getRoomNow().getIrdevice() == null) {
					GlobalFunction.addDeviceTips(gC, 0);
				} else if ("".equals(et_id.getText().toString())) {
					GlobalFunction.sToast(gC, getString(RC.get(ct, "R.string.siwanqipleaseinputid")), Gravity.CENTER);
				} else if ("".equals(et_name.getText().toString())) {
					GlobalFunction.sToast(gC, getString(RC.get(ct, "R.string.siwanqipleaseinputname")), Gravity.CENTER);
				} else if ("".equals(et_region.getText().toString())) {
					GlobalFunction.sToast(gC, getString(RC.get(ct, "R.string.siwanqipleaseinputregion")), Gravity.CENTER);
				} else {
					int idValue = Integer.parseInt(et_id.getText().toString());
					int regionValue = Integer.parseInt(et_region.getText().toString());
					
					int type0;
					int subType = 0;
					// Maps type to a device group and sub-type: up to 23 gives group 17 with
					// subType equal to type; 24–25 gives group 18 with subType 1–2; 26–27 gives
					// group 19 with subType 1–2; anything larger gives group 17 with subType 0.
					// For example, type 25 gives type0 18 and subType 2.
					if(type <= 23) {
						type0 = 17;
						subType = type;
					} else if(type <= 25){
						type0 = 18;
						subType = type - 23;
					} else if(type <= 27){
						type0 = 19;
						subType = type - 25;
					} else {
						type0 = 17;
					}
					// The init packet is built from the group, the sub-type, the entered ID and 0,
					// then sent at 38000 Hz.
					byte[] ud = new SiwanqiDriver().createInitData(type0, subType, idValue, 0);
					gC.getDevices().SendRfData(ud, 38000, 1);					
					if (gC.getSettings().isVibrateFlag())
						vibrator.vibrate(20); 
				}
			}
		});
		
		
		// 更新信号value值button
		final Button button_menu = (Button) findViewById(RC.get(ct, "R.id.button_menu"));
		button_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				if ("".equals(et_id.getText().toString())) {
					GlobalFunction.sToast(gC, getString(RC.get(ct, "R.string.siwanqipleaseinputid")), Gravity.CENTER);
				} else if ("".equals(et_name.getText().toString())) {
					GlobalFunction.sToast(gC, getString(RC.get(ct, "R.string.siwanqipleaseinputname")), Gravity.CENTER);
				} else if ("".equals(et_region.getText().toString())) {
					GlobalFunction.sToast(gC, getString(RC.get(ct, "R.string.siwanqipleaseinputregion")), Gravity.CENTER);
				} else {	
					int valueID = Integer.parseInt(et_id.getText().toString());
					int valueRegion = Integer.parseInt(et_region.getText().toString());
					// ID goes in the low byte and region in the next byte, e.g. ID 12 and region 3
					// give 12 + 768 = 780.
					int value = (valueID + (valueRegion << 8));
					
					// c is the same object as the field, so these changes also reach the
					// controller the preview widget was given.
					Controller c = controller;
					c.setCsignal(value);//红外信号值	
					c.setCname(et_name.getText().toString());	
					ButtonData gB = new ButtonData(SiwanqiInitActivity.this);
					// The stored JSON is reloaded, its signal is overwritten and it is
					// regenerated, so that cdata agrees with csignal.
					gB.LoadData(c.getCdata());
					gB.setmSignalType(value);
					c.setCdata(gB.GenerateJsonString()[0].getBytes());
					
					if(mode == 0) {
						c.insert();		//添加数据库
					} else {
						c.update();		//修改数据库
					}					
					// Returns RESULT_OK to the launching activity and closes this screen.
					setResult(RESULT_OK);
					finish();
				}	
			}
		});
	}

	/**
	 * 解析配置文件，添加按键
	 */
	private void initSiwanqi() {
		// The widget is a 280dp square box. Its drawn height is width × 16.47 / 16.8, e.g. 840 px
		// wide gives (int) 823.5 = 823 px.
		int scr_width = GlobalFunction.dip2px(this, 280, true);
		LayoutParams p0 = new LayoutParams(scr_width, scr_width);
		p0.topMargin = GlobalFunction.dip2px(this, 30, true);
		p0.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout rl_IRWidget = (RelativeLayout) findViewById(RC.get(ct, "R.id.RelativeLayout22"));
		mainWidget = new SiwanqiIRWidget(SiwanqiInitActivity.this);
		rl_IRWidget.addView(mainWidget, p0);
		mainWidget.setEditMode();
		// Needs controller to be set already, which onCreate does before it calls init().
		mainWidget.initData(gC, null, controller);
		mainWidget.initLayout(scr_width, (int)(scr_width * 16.47 / 16.8), 0);
		mainWidget.setAlpha(255);
	}
	
	private void setRegion (final EditText et, final int min, final int max) {	
		et.addTextChangedListener(new TextWatcher() {  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before,  
					int count) {    
				// Only runs when the edit starts at the third character or later; a min or max of
				// -1 turns clamping off. Values above max are replaced by max and values below min
				// by min.
				if (start > 1 && min != -1 && max != -1) {
					int value = Integer.parseInt(s.toString());
					if(value > max) {
						String str = String.valueOf(max);
						et.setText(str);
					}
					else if(value < min)
					{
						et.setText(String.valueOf(min));
					}
				}
			}    
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count,  
					int after) {    
			}    
			@Override  
			public void afterTextChanged(Editable s) {    
				// Only the upper bound is enforced here; text that fails to parse leaves value at
				// 0, which never exceeds max. Calling setText inside the watcher triggers it
				// again, but the new text equals max, so the loop stops.
				if (s != null && !s.equals("") && min != -1 && max != -1) {				
					int value = 0;
					try {
						value = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						//无须显示异常
					}
					if(value > max)
						et.setText(String.valueOf(max));
				}
			}
		});
	}  
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the title bar feature cannot be removed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ct = this;
        setContentView(RC.get(ct, "R.layout.layout_siwanqi_init"));        
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);		
        
        Intent i = getIntent();
        // id is the index into SiwanqiActivity.siwanqis used in mode 1; it is separate from ID,
        // the remote ID shown in the first field.
        id = i.getIntExtra("id", -1);
        mode = i.getIntExtra("mode", 0);
        parentname = i.getStringExtra("parentname");
        name = i.getStringExtra("name");
        model = i.getStringExtra("model");
        type = i.getIntExtra("type", 0);
        icon = i.getIntExtra("icon", 0);
        ID = i.getIntExtra("ID", -1);
        region = i.getIntExtra("region", 0);
         
        gC = ((GlobalClass)getApplicationContext());
        // If this returns true, onCreate stops here, before any views or the controller are set
        // up.
        if(gC.CheckForRestart(this)) return;		
        
      // 标题
      	TextView textView_back = (TextView) findViewById(RC.get(ct, "R.id.textView_back"));	
      	if (parentname == null) parentname = "      ";
      	textView_back.setText(parentname);
      	textView_back.setOnClickListener(new OnClickListener() {
      		public void onClick(View v) {
      			finish();	
      		}
      	});			
      	Button button_back = (Button) findViewById(RC.get(ct, "R.id.button_back"));
    	button_back.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			finish();	
    		}
    	});	
    	
		// A new remote starts with placeholder signal 1 and name "dalronex"; both are replaced from
		// the fields on save.
		if (mode == 0) {
			controller = createRemote(1, "dalronex");
		}
		// 修改信号
		else if (mode == 1) {
			// Edit mode works on the Controller already held in the list, so saving updates that
			// same object.
			controller = SiwanqiActivity.siwanqis.get(id).getController();
		}
		init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the StatService.onResume call so each visit is recorded with a start and an
        // end.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Records this activity as the current context in the shared global state.
        gC.getState().setContextNow(this);	
    }
}
