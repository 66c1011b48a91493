/*
 * Shows one slave device as a panel with a title, a network-state icon, a delete icon and one
 * light button per switch, and routes taps by the current mode (0 normal, 1 rename/delete, 2
 * disable). Init must run first: it stores the GlobalClass and slave, reads the switch bitmask and
 * count from the slave's status values, builds the per-switch views into btlist, then calls
 * Refresh. Refresh repaints the title, network state and lights from the bitmask, while SetMode
 * sizes the delete icon and paints check marks. Each switch view's tag is shared state, holding
 * on/off in mode 0 and the checked flag in mode 2.
 */
package com.brinozo.selfdefinecontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinewidget.BtTouchListener;

import java.util.ArrayList;

public class DalronexSwitch extends LinearLayout {
	 View view;
	 Slave  slave = null;
	 Context ct;
	 Context context;
	 Vibrator vibrator;
	 private int switchState = 0x0;   //最新状态的临时记录
	 private int switchNum = 0;       //开关数量
	 private ArrayList<View> btlist = new ArrayList<View>();  //控制按钮组
	 int mode = 0;			  //模式，常规模式，重命名模式，禁用模式
	 /**
	  * Base for the runtime ids of the per-switch views, so switch 3 gets id 1048579.
	  */
	 private final int ID_START = 1048576;
	 private String TAG ="DalronexSwitch";
	 /**
	  * Holds the per-switch on/off picked in the action-selection dialog; while the action state
	  * is nonzero, Refresh copies these flags into switchState so the picked values override the
	  * slave's reported bits.
	  */
	 boolean[] ledStatus = new boolean[16];    //最新状态的记录	
	 GlobalClass gC = null;
	public DalronexSwitch(Context context) {
		this(context,null);
	}
	
	public DalronexSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.ct   = context;
		// With attachToRoot true, inflate returns this layout itself, so view is the whole panel;
		// the delete handler later collapses it through its layout params.
		view = LayoutInflater.from(context)
				  .inflate(RC.get(ct,"R.layout.item_switch"),this,true);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}


	/**
	 * 获取key，SharedPreferences存储灯名时使用
	 */
	final String getSwitchKey (int index){
		// Example: index 2 gives "switch2" followed by the slave id as a string, so light names
		// are kept per slave and per light; Init, taskcallback and the light rename dialog all use
		// this key.
		return "switch"+index +new String(slave.getSlave_id());
	}
	
	
	/**
	 * 编辑面板名称对话框
	 */
	final void renameSlaveDialog (){

		final EditText text = new EditText(context);
		text.setText(slave.getSlave_name());
		new AlertDialog.Builder(context)		
	   .setTitle(context.getString(RC.get(ct,"R.string.inputswitchnametips")))
	   .setIcon(RC.get(ct,"android.R.drawable.ic_dialog_info"))
	   .setView(text)
	   .setPositiveButton(context.getString(RC.get(ct,"R.string.yes")),
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	            String newname = text.getText().toString();
	            // Empty input leaves the name unchanged; otherwise the title text, the slave's
	            // name and its stored record are all updated.
	            if(!"".equals(newname)){
			    TextView xx = (TextView)findViewById(RC.get(ct,"R.id.ItemText")); 
				xx.setText(newname);
				slave.setSlave_name(newname);
				slave.update();
				
	            }
			}
			})
	   .setNegativeButton(context.getString(RC.get(ct,"R.string.no")),
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
			})
	    .setCancelable(false)
	    .show();
	}
	
	/**
	 * 设置复选框
	 * @param index   灯的索引
	 * @param status  复选框状态
	 */
	final void setCheck(final int index,boolean status ){		
		int checkState = slave.getSlave_status_mask();
		// Disable flags start at bit 18 of the status mask, so index 3 uses 1<<21; SetMode reads
		// them back by shifting the mask right by 18.
		int mask = 1<<(18+index);
		if(status)
			checkState |=mask;
		else
			checkState &=(~mask);
		slave.setSlave_status_mask(checkState);
		// index must already be in btlist, which Init fills.
		ImageView check= (ImageView)(btlist.get(index).findViewById(RC.get(ct,"R.id.imageView11")));
		if(status)
			check.setImageResource(RC.get(ct,"R.drawable.check"));
		else
		    check.setImageResource(RC.get(ct,"R.drawable.uncheck"));
	}
	
   /**
    * 完成选择灯并发送任务
    * @param index  灯的索引
    * @param status 当前灯的状态
    */
   final void taskcallback(final int index,final boolean status ){
	   // Only action state 2 prompts for confirmation; any other state returns without doing
	   // anything.
	   if(gC.getButtons().getMaction().getIsEnableState()==2){//模态行为				 
			    String ledname = this.context.getSharedPreferences("SmarthomeNoname",0)
					   .getString(this.getSwitchKey(index),"L"+index);
			    String switchStatus = "";
			    if(status)
			    	switchStatus = "-"+this.context.getString(
						RC.get(ct,"R.string.on"));
			    else
			    	switchStatus = "-"+this.context.getString(
							RC.get(ct,"R.string.off"));
				StringBuilder sb2 = new StringBuilder()
				.append(context.getString(RC.get(ct,"R.string.slecttips")))
				.append("'")
				.append(GlobalFunction.getString(gC,ledname))
				.append(switchStatus)
				.append("'");
				// Signal name without the prompt text and quotes: the light name, "-" and the on
				// or off string.
				final StringBuilder sb21 =  new StringBuilder()
				.append(GlobalFunction.getString(gC,ledname))
				.append(switchStatus);
		        new AlertDialog.Builder(this.context)
				.setTitle(this.context.getString(RC.get(ct,"R.string.tips")))
				.setMessage(sb2.toString())
				.setIcon(RC.get(ct,"android.R.drawable.ic_dialog_info"))
				.setPositiveButton(this.context.getString(RC.get(ct,"R.string.yes")),
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Confirming fills the pending action's signal with this name, type 1, a
					// "room-slave" detail and the slave id, sets the current master, then ends the
					// action's activity with RESULT_OK.
					gC.getButtons().getMaction().getSignal().setSignal_name(sb21.toString());
				    StringBuilder sb3 = new StringBuilder()
				    .append(gC.getState().getRoomNow().getRoom_name())
				    .append("-")
				    .append(slave.getSlave_name());
				    gC.getButtons().getMaction().getSignal().setSignal_type(1);
				    gC.getButtons().getMaction().getSignal().setSignal_detail(sb3.toString());
				    gC.getButtons().getMaction().getSignal().setSlave_id(slave.getId());	
				    gC.getState().setMasterNow(slave.getMaster());
					// The action's context has to be an Activity for this cast to succeed.
					Activity ac = (Activity)gC.getButtons().getMaction().getContext();
					ac.setResult(Activity.RESULT_OK);
					ac.finish();					 					
				}
				})
				.setNegativeButton(this.context.getString(RC.get(ct,"R.string.no")),
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
				})
				.show();
	   }
   }
	
   /**
    * 初始化控件 
    * @param gClass
    * @param sl
    */
	public void Init (GlobalClass gClass,Slave sl) {	
		gC = gClass;
		slave = sl;
		int viewStyle = slave.getSlave_status();  //获取装饰状态
		// With bit 2 clear nothing is wired up and btlist stays empty.
		if((viewStyle>>2&1)==0)return;			  //第2位未置位时不初始化
		int switchIndex = 0;         //状态值数组中的索引
		// Each set bit among bits 0 and 1 adds 2 to the index, giving 0, 2 or 4. Example:
		// viewStyle 7 gives index 4, so switchState is values[4] and the count is values[5].
		if((viewStyle>>0&1)!=0)
			 switchIndex = 2;	
		if((viewStyle>>1&1)!=0)
			 switchIndex = switchIndex+2;     
		switchState = slave.getSlave_status_value()[switchIndex];
		switchNum   = slave.getSlave_status_value()[switchIndex+1];
		Log.d(TAG,"SW:"+switchNum);
		mode = 0;        //0,通常状态，1为重命名状态，2为禁用状态
		// SetMode runs before btlist is filled, so its per-switch loop exits on the size check and
		// only the delete icon is sized.
		this.SetMode(mode);	
		TextView xx = (TextView)findViewById(RC.get(ct,"R.id.ItemText")); 
		// The title only reacts in mode 1, where it opens the panel rename dialog.
		xx.setOnTouchListener(new BtTouchListener());
		xx.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mode==1){    //重命名对话框
				renameSlaveDialog();
			 }}});		

		ImageView img = (ImageView)findViewById(RC.get(ct,"R.id.imageView1")); 
		img.setOnTouchListener(new BtTouchListener());
		img.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {		
			if(mode==1){    //删除确认对话框
		    new AlertDialog.Builder(context)
		    .setTitle(context.getString(RC.get(ct,"R.string.confirmdelete")))
		    .setIcon(RC.get(ct,"android.R.drawable.ic_dialog_info"))
		    .setPositiveButton(context.getString(RC.get(ct,"R.string.yes1")),
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					// Removes the slave from the current room, saves the room, then collapses the
					// panel to height 0; the cast assumes the panel's parent is a LinearLayout.
					gC.getState().getRoomNow().removeSlave(slave); 
					gC.getState().getRoomNow().update();					
					LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
					params.height = 0;
					view.setLayoutParams(params);
					}
					})
		    .setNegativeButton(context.getString(RC.get(ct,"R.string.no1")),
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
					})

		    .show();				
			}}
		});	
		//动态生成组件		
		LinearLayout ll = (LinearLayout)this.view.findViewById(RC.get(ct,"R.id.LinearLayoutLayout1"));	
		// One item_single_switch per switch, each with weight 1.0 so they share the row equally.
		for(byte i=0;i<switchNum;i++){
			LinearLayout.LayoutParams LParams=new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1.0f);
		    final byte index=i;final View  switchView= LayoutInflater.from(context)
	        .inflate(RC.get(ct,"R.layout.item_single_switch"),this,false);
		    // Inflated without attaching, then added to the row; position i in btlist matches
		    // switch index i.
		    switchView.setId(ID_START+index);			
			//动态生成到动态布局（Layout）中
		    ll.addView(switchView, LParams);
			btlist.add(switchView);
			// Every switch starts off; the Refresh call at the end of Init sets the real states.
			switchView.setTag(Boolean.valueOf(false));       //初始为关
			ledStatus[index]=Boolean.valueOf(false);             //初始为关
			Button bt = (Button)switchView.findViewById(RC.get(ct,"R.id.button1"));
			bt.setBackgroundResource(RC.get(ct,"R.drawable.light_off_120x120"));
	        TextView xc = (TextView)switchView.findViewById(RC.get(ct,"R.id.textView1")); 
	        xc.setText(context.getSharedPreferences("SmarthomeNoname",0)
				   .getString(this.getSwitchKey(index),"L"+index));
            bt.setOnTouchListener(new BtTouchListener());
            bt.setOnClickListener(new OnClickListener(){
           	@Override
			public void onClick(View v) {	           		
	           		if(mode==0){ //正常模式         	
	    			// In mode 0 the tag holds the switch's current on/off.
	    			boolean status = (Boolean) switchView.getTag();
	    			// State 0 sends the inverse of the tag directly; any other state opens an
	    			// On/Off dialog whose choice is stored in ledStatus and the tag, sent, and
	    			// passed to taskcallback.
	    			if(gC.getButtons().getMaction().getIsEnableState()==0) //直接控制
	    				gC.getDevices().SwitchControl(slave,index,!status);	   			
	    		    else	    		    { //选择动作时弹出开关选择
	    					new AlertDialog.Builder(context)
	    				    .setPositiveButton(context.getString(RC.get(ct,"R.string.on")),
	    							new DialogInterface.OnClickListener() {
	    							public void onClick(DialogInterface dialog, int which) {
	    								ledStatus[index] = true;
	    								switchView.setTag(Boolean.valueOf(ledStatus[index]));
	    								gC.getDevices().SwitchControl(slave,index,ledStatus[index]);
	    								//更新数据后执行相应操作
	    								taskcallback(index,ledStatus[index]);
	    							}
	    							})
	    				    .setNegativeButton(context.getString(RC.get(ct,"R.string.off")),
	    							new DialogInterface.OnClickListener() {
	    							public void onClick(DialogInterface dialog, int which) {
	    								ledStatus[index] = false;
	    								switchView.setTag(Boolean.valueOf(ledStatus[index]));
	    								gC.getDevices().SwitchControl(slave,index,ledStatus[index]);
	    								//更新数据后执行相应操作
	    								taskcallback(index,ledStatus[index]);
	    								}
	    							})				    
	    				    .show();
	    			    }
	           			//震动30ms 
	    			if(gC.getSettings().isVibrateFlag())	
	    			vibrator.vibrate(30);
	            	// The icon follows the status read at the start of this tap; Refresh repaints
	            	// it later from switchState.
	            	Button bt = (Button)switchView.findViewById(RC.get(ct,"R.id.button1"));
	    			if(status){	    
		    		bt.setBackgroundResource(RC.get(ct,"R.drawable.light_on_120x120"));
	    			}else{
	    		    bt.setBackgroundResource(RC.get(ct,"R.drawable.light_off_120x120"));
	    		    }	    			
			     }
	    		else if(mode==1){  //重命名模式           		    			
	    			final EditText text = new EditText(context);
	    			// Starts empty rather than with the current name.
	    			text.setText("");
	    			new AlertDialog.Builder(context)
	    		   .setTitle(context.getString(RC.get(ct,"R.string.inputswitchlightnametips")))
	    		   .setIcon(RC.get(ct,"android.R.drawable.ic_dialog_info"))
	    		   .setView(text)
	    		   .setPositiveButton(context.getString(RC.get(ct,"R.string.yes")),
	    				new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    		            String switchname = text.getText().toString();
	    		            // Empty input is ignored; otherwise the name is saved under the same
	    		            // key Init reads for the label, and the label is updated.
	    		            if(!"".equals(switchname)){
	                    	SharedPreferences ref = context.getSharedPreferences("SmarthomeNoname",0);
	       				    SharedPreferences.Editor editor = ref.edit();
	       				    editor.putString(DalronexSwitch.this.getSwitchKey(index),switchname);
	       				    editor.commit();
	       				    TextView xc = (TextView)switchView.findViewById(RC.get(ct,"R.id.textView1")); 
	    			        xc.setText(switchname); 
	       				   }
	    				}
	    				})
	    		   .setNegativeButton(context.getString(RC.get(ct,"R.string.no")),
	    				new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    				}
	    				})
	    		    .setCancelable(false)
	    		    .show();
	           		}
	    		else if(mode==2){  //于禁用模式
		    			// In mode 2 the tag holds the checked flag set by SetMode(2); it is
		    			// flipped here and setCheck writes bit 18+index and swaps the image.
		    			boolean status = (Boolean) switchView.getTag();
		    			switchView.setTag(Boolean.valueOf(!status));
		    			status = (Boolean) switchView.getTag();
		    			DalronexSwitch.this.setCheck(index,status);
	           		}
                }});    			
		}	
		// Needs slave, the GlobalClass and btlist set above.
		this.Refresh();
	}
	
	/**
	 * 刷新数据
	 */
	public void Refresh(){
		//小控制面板		
		TextView xx = (TextView)findViewById(RC.get(ct,"R.id.ItemText"));
		xx.setText(slave.getSlave_name());
		// State 1 shows the in-network text and LAN icon, 2 shows the remote text and network
		// icon, any other value shows offline.
		int pr = slave.getSlave_state();
		if(pr==1)
		{			((TextView)findViewById(RC.get(ct,"R.id.textView_state")))
			.setText(context.getString(RC.get(ct,"R.string.innet")));
			((ImageView)findViewById(RC.get(ct,"R.id.imageView2")))
			.setImageResource(RC.get(ct,"R.drawable.lan"));
		}else 
			if(pr==2)
		{			((TextView)findViewById(RC.get(ct,"R.id.textView_state")))
					.setText(context.getString(RC.get(ct,"R.string.remotenet")));
			((ImageView)findViewById(RC.get(ct,"R.id.imageView2")))
					.setImageResource(RC.get(ct,"R.drawable.network"));
		}else{			   ((TextView)findViewById(RC.get(ct,"R.id.textView_state")))
			   .setText(context.getString(RC.get(ct,"R.string.offline")));			((ImageView)findViewById(RC.get(ct,"R.id.imageView2")))
			.setImageResource(RC.get(ct,"R.drawable.offline"));
		}		
		int viewStyle = slave.getSlave_status();  //获取装饰状态
		// Same gate and index formula as Init; the bitmask and count are re-read so a new status
		// value is shown.
		if((viewStyle>>2&1)==0)return;                    
		int l = 0;         //状态值数组中的索引
		if((viewStyle>>0&1)!=0)
			 l = 2;			
		if((viewStyle>>1&1)!=0)
			 l = l+2;     
		this.switchState = this.slave.getSlave_status_value()[l];	
		this.switchNum = this.slave.getSlave_status_value()[l+1];
		for(byte i=0;i<switchNum;i++){
			View switchView = btlist.get(i);
			Button bt = (Button)switchView.findViewById(RC.get(ct,"R.id.button1"));	
			switchView.setTag(Boolean.valueOf(false));						
			// Example: switchNum 2, switchState 0b01, ledStatus {false, true} turns the bitmask
			// into 0b10, so light 0 shows off and light 1 on.
			if(gC.getButtons().getMaction().getIsEnableState()!=0){
				if(ledStatus[i])
					switchState = switchState|(1<<i);
				else
					switchState = switchState&(~(1<<i));
			}    		    
    	    // Bit i of the bitmask sets both the tag and the icon for switch i.
    	    if(((this.switchState>>i)&1)!=0){
    		switchView.setTag(Boolean.valueOf(true));
    		bt.setBackgroundResource(RC.get(ct,"R.drawable.light_on_120x120"));	
    	    }else{
    	    switchView.setTag(Boolean.valueOf(false));
    		bt.setBackgroundResource(RC.get(ct,"R.drawable.light_off_120x120"));
    	    }
		}
	}
		
	/**
	 * 设置模式 0,普通模式 1,重命名/删除模式 2,禁用模式
	 * @param flag
	 */
	public void SetMode(int flag) {
		this.mode = flag;
		// The delete icon is shrunk to zero size in modes 0 and 2 and shown at WRAP_CONTENT in
		// mode 1; any other mode value leaves its size as it was.
		if(this.mode==0){	
			ImageView img = (ImageView)findViewById(RC.get(ct,"R.id.imageView1")); 
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
			params.height = 0;
			params.width = 0;
			img.setLayoutParams(params);
		}else if(this.mode==1){
			ImageView img = (ImageView)findViewById(RC.get(ct,"R.id.imageView1")); 
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			img.setLayoutParams(params);
		}else if(this.mode==2){  //于禁用模式
			ImageView img = (ImageView)findViewById(RC.get(ct,"R.id.imageView1")); 
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
			params.height = 0;
			params.width = 0;
			img.setLayoutParams(params);
		}
		for(byte i=0;i<switchNum;i++){
	    if(btlist.size()==0) break;	    
		View switchView = btlist.get(i);	    
		// Every tag is reset; outside mode 2 they stay false until Refresh rewrites them, and the
		// transparent images hide the check marks.
		switchView.setTag(Boolean.valueOf(false));                       //初始为关
		// Check bit i equals mask bit 18+i, so a mask with bit 19 set shows switch 1 as checked in
		// mode 2.
		int check = (this.slave.getSlave_status_mask()>>18);       
		LinearLayout F6 = (LinearLayout)switchView.findViewById(RC.get(ct,"R.id.LinearLayout1"));
		ImageView check1 = (ImageView)switchView.findViewById(RC.get(ct,"R.id.imageView11"));
		if(this.mode!=2){
		F6.setBackgroundResource(RC.get(ct,"R.drawable.btn_transparent"));
		check1.setImageResource(RC.get(ct,"R.drawable.btn_transparent"));
		
		 }
		else{
		if(((check>>i)&1)!=0)	{
		switchView.setTag(Boolean.valueOf(true));
		check1.setImageResource(RC.get(ct,"R.drawable.check"));
	    }else{	
	    switchView.setTag(Boolean.valueOf(false));	
		check1.setImageResource(RC.get(ct,"R.drawable.uncheck"));
		}}}
	}
	/**
	 * Returns null until Init has run.
	 */
	public Slave getSlave() {
		return slave;
	}
}
