/*
 * Shows and edits a device's account permissions, using the master found from the "id" extra. A
 * MessageReceiver feeds device replies into mAccount and sets isRefresh. A timer posts message 2
 * to myHandler every 2500 ms while the activity lives. Each tick asks the device for the account
 * list, fetches usernames over HTTP every fourth tick, and calls refreshView when new data has
 * arrived. Switch changes update mAccount first and then send the full admin setting back through
 * setAdminAccount.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Master;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.remotedata.MasterAccount;
import com.dalronex.remotedata.RemoteDevice;
import com.dalronex.tools.ResourceLookup;
import com.brinozo.selfdefinewidget.UISwitchButton;
import com.brinozo.wifidevice.WIFIDeviceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkHelper;

public class MasterAccountActivity extends Activity{
	Context context;
	private MySimpleAdapter adapter;
	GlobalClass globalClass;
	/**
	 * Shared state: MessageReceiver parses device replies into it, and the switches, refreshView,
	 * getData and MySimpleAdapter all read it.
	 */
	MasterAccount mAccount;
	private MessageReceiver receiver;
	private UISwitchButton openSwitch;
	private UISwitchButton findSwitch;
	private UISwitchButton remoteSwitch;
	/**
	 * Default blank back label; it is re-applied after getStringExtra returns null for a missing
	 * "parentname" extra.
	 */
	private String parentname="      ";
	/**
	 * Set in onDestroy; the polling runnable checks it before rescheduling, so the loop ends with
	 * the activity.
	 */
	boolean exitflag=false;
	/**
	 * -1 means the intent carried no "id"; the master lookup is then skipped and master stays
	 * null.
	 */
	private long id=-1;
	Master master=null;
	/**
	 * Filled by HttpGetUserName from the server reply; getUserName searches it by "userid".
	 */
	private ArrayList<HashMap<String, String>> userList = new ArrayList<HashMap<String, String>>();
	/**
	 * Set by MessageReceiver when a reply changed mAccount; cleared by the poll tick that redraws.
	 */
	boolean isRefresh=false;
	/**
	 * Gates redraws in the poll tick; message 0 sets it true.
	 */
	boolean isRefreshViewEnable=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);		
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    context=this;
	    setContentView(ResourceLookup.get(context, "R.layout.layout_master_account"));
	    
	    mAccount=new MasterAccount();
	    
	    Intent intent = getIntent();
        id = intent.getLongExtra("id", -1);
    	parentname = intent.getStringExtra("parentname");
    	globalClass=((GlobalClass) getApplicationContext());
        // When CheckForRestart returns true, onCreate returns before wiring views, registering the
        // receiver or starting the poll loop.
        if(globalClass.CheckForRestart(this)){
			return;
		}
        TextView textView= (TextView) findViewById(ResourceLookup.get(context, "R.id.textView_back"));
        if(parentname==null)parentname="      ";
        textView.setText(parentname);
        textView.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        Button button= (Button)findViewById(ResourceLookup.get(context, "R.id.button_back"));
        button.setOnClickListener(new Button.OnClickListener() {
 			public void onClick(View v) {
 				finish();
 			}
 		});
        // Any exception while resolving the master finishes the activity before the receiver is
        // registered or polling starts.
        if(id!=-1){
        		try {
        			master=globalClass.getDevicelist().findSlave(id).getMaster();
        		}catch(Exception e){
        			finish();
        			return;
        		}
        }
        
        IntentFilter intentFilter = new IntentFilter();
		receiver = new MessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Only broadcasts carrying the service's output action reach MessageReceiver.
		filter.addAction(WIFIDeviceService.WIFIBroadCastOutStr);
		this.registerReceiver(receiver, filter);
		
		RelativeLayout layout = (RelativeLayout) findViewById(ResourceLookup.get(context, "R.id.RelativeLayout2"));
		// The main panel stays hidden until refreshView finds account data.
		layout.setVisibility(View.GONE);
		final Handler handler = new Handler(); 
		// First tick after 10 ms, then every 2500 ms. Each tick posts message 2 only while
		// isRefreshViewEnable is true, and it stops rescheduling once exitflag is set.
		handler.postDelayed(new Runnable() {
			public void run() {
				if(!exitflag){
					if(isRefreshViewEnable){
						myHandler.sendEmptyMessage(2);
					}
					handler.postDelayed(this, 2500);
				}
			}
		}, 10);
		
		openSwitch = (UISwitchButton) findViewById(ResourceLookup.get(context, "R.id.uISwitchButton0"));
		findSwitch = (UISwitchButton) findViewById(ResourceLookup.get(context, "R.id.uISwitchButton1"));
		remoteSwitch = (UISwitchButton) findViewById(ResourceLookup.get(context, "R.id.uISwitchButton2"));
		// Records the open state locally and then sends it with the current source id and access
		// mode. refreshView later shows or hides the other rows based on this state.
		openSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mAccount.setOpenState(1);
					globalClass.getDevices().setAdminAccount(master, mAccount.getSourceId(), (byte) 1, (byte) mAccount.getAccessMode());
				}else{
					mAccount.setOpenState(0);
					globalClass.getDevices().setAdminAccount(master, mAccount.getSourceId(), (byte) 0, (byte) mAccount.getAccessMode());
				}
			}
		});
		findSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Returns at once unless mAccount reports the account as opened, so a non-admin
				// account never sends a change from this switch.
				if(!mAccount.getOpened())return;
				if(isChecked){
					// On sends source id 0xffff and off sends 0; refreshView treats any nonzero
					// source id as checked.
					mAccount.setSourceId(0xffff);
					globalClass.getDevices().setAdminAccount(master, 0xffff, (byte) mAccount.getOpenState(), (byte) mAccount.getAccessMode());
				}else{
					mAccount.setSourceId(0);
					globalClass.getDevices().setAdminAccount(master, 0, (byte) mAccount.getOpenState(), (byte) mAccount.getAccessMode());
				}
			}
		});
		remoteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Same admin guard; access mode 1 or 0 is sent along with the current open state
				// and source id.
				if(!mAccount.getOpened())return;
				if(isChecked){
					mAccount.setAccessMode(1);
					globalClass.getDevices().setAdminAccount(master, mAccount.getSourceId(), (byte) mAccount.getOpenState(), (byte) 1);
				}else{
					mAccount.setAccessMode(0);
					globalClass.getDevices().setAdminAccount(master, mAccount.getSourceId(), (byte) mAccount.getOpenState(), (byte) 0);
				}
			}
		});
	    
	    // Binds the list once; later redraws refill the same list object and notify the adapter
	    // instead of rebinding.
	    InitView();
	}
	
	private void InitView(){
		ListView lv = (ListView) findViewById(ResourceLookup.get(context, "R.id.listView1"));
		adapter = new MySimpleAdapter(
				this,
				this,
				getData(),// 数据来源
				ResourceLookup.get(context, "R.layout.item_master_account"),// ListItem的XML实现
				new String[] { "textView_name","textView_account"},
				new int[] {ResourceLookup.get(context, "R.id.textView_name"), ResourceLookup.get(context, "R.id.textView_account")});
		lv.setAdapter(adapter);
		GlobalFunction.setListViewHeightBasedOnChildren(lv, 0);
	}
	
	/**
	 * Builds a JSON array holding the first 8 bytes of each remote address, decoded with the
	 * platform charset. For two remotes the result is a two-string array. Returns null when there
	 * are no remotes, so the poll tick skips the HTTP request. An address shorter than 8 bytes
	 * makes the String constructor throw.
	 */
	final String createStrings(){
    	ArrayList<RemoteDevice> remotes=mAccount.getRemotes();
    	
        if(remotes.size()==0)return null;
        
        JSONArray jsonArray = new JSONArray();
        
        for (int i = 0; i < remotes.size(); i++) {
			String str= new String(remotes.get(i).getAddress(),0,8);
			jsonArray.put(str);
		}
        String strings=jsonArray.toString();
        return strings;
	}
	
	/**
	 * Backing list handed to the adapter in InitView; getData clears and refills this same object
	 * so notifyDataSetChanged sees the new rows.
	 */
	private List<Map<String, Object>> list =  new ArrayList<Map<String, Object>>();
	/**
	 * One row per remote in remote order, so row position equals the index MySimpleAdapter uses
	 * into mAccount.getRemotes().
	 */
	private List<Map<String, Object>> getData(){// 描述数据
		list.clear();
		Map<String, Object> map = new HashMap<String, Object>();
		for(int i=0;i<mAccount.getRemotes().size();i++){
			map = new HashMap<String, Object>();
			map.put("textView_name", getNickName(mAccount.getRemotes().get(i).getAddress()));
			map.put("textView_account", getUserName(mAccount.getRemotes().get(i).getAddress()));
			list.add(map);
		}
		
		return list;
	}
	
	/**
	 * Counts poll ticks. The username fetch runs when webCount is 1, 5, 9 and so on, about once
	 * every 10 s at 2500 ms per tick.
	 */
	int webCount=0;
	/**
	 * Created during construction with no Looper argument, so it runs on the main thread. Message
	 * 0 re-enables redraws, 1 closes the activity and 2 is the poll tick.
	 */
	Handler myHandler = new Handler() {  
			     
			public void handleMessage(Message msg) {   
			     switch (msg.what) {   
			     case 0:  
			    	 	isRefreshViewEnable=true;
			     		break;
			     case 1:
			    	 	finish();
			    	 	break;
			     case 2:
			    	 	// Re-requests the account list on every tick; the reply arrives through
			    	 	// MessageReceiver, which may set isRefresh for a later tick.
			    	 	globalClass.getDevices().getAccountList(master);
				        if(webCount%4==1){
				        	String lname=createStrings();
				        	// HttpGetUserName returns the parsed result directly, so this tick
				        	// does not continue until the request comes back.
				        	if(lname!=null)
				        		HttpGetUserName(lname);
				        }
				        webCount++;
				        // Redraws only when a reply changed data and redraws are enabled; clearing
				        // isRefresh first means one reply yields one redraw.
				        if(isRefresh&&isRefreshViewEnable){
				        	isRefresh=false;
				        	refreshView();
					    }
			            break;
			     }   
		} 
	};
	
	/**
	 * Returns SmartHomeDalronexActivity.account for every id. The argument is not used.
	 */
	private String getNickName(byte[] _id){
		return SmartHomeDalronexActivity.account;
	}
	
	/**
	 * Matches the 8-byte prefix of the id against userList. Without a match, for example before
	 * the first username fetch succeeds, it falls back to decoding the whole id array as a string.
	 */
	private String getUserName(byte[] _id){
		String tmp=new String(_id,0,8);
		String username=null;
		for(int i=0;i<userList.size();i++){
			HashMap<String, String> map=userList.get(i);
			if(tmp.equals(map.get("userid"))){
				username=map.get("username");
				break;
			}
		}
		if(username==null){	
			username=new String(_id);
		}
		return username;
	}
	
	/**
	 * Three outcomes are possible. With no account and no remotes, it shows a toast and closes the
	 * activity after 1000 ms. For an opened (admin) account, the three switches mirror mAccount
	 * and the list is refilled. Otherwise it shows the first remote's kind and flag as read-only
	 * switches.
	 */
	final void refreshView(){
		RelativeLayout layout= (RelativeLayout) findViewById(ResourceLookup.get(context, "R.id.RelativeLayout2"));
		RelativeLayout layout1= (RelativeLayout) findViewById(ResourceLookup.get(context, "R.id.RelativeLayoutMid"));
		TextView textView0= (TextView) findViewById(ResourceLookup.get(context, "R.id.textView0"));
		TextView textView1= (TextView) findViewById(ResourceLookup.get(context, "R.id.textView1"));
		TextView textView2= (TextView) findViewById(ResourceLookup.get(context, "R.id.textView2"));
		TextView textView1_tips= (TextView) findViewById(ResourceLookup.get(context, "R.id.textView1_tips"));
		TextView textView2_tips= (TextView) findViewById(ResourceLookup.get(context, "R.id.textView2_tips"));
		TextView textView_isadmin= (TextView) findViewById(ResourceLookup.get(context, "R.id.textView_isadmin"));
		RelativeLayout layout2= (RelativeLayout) findViewById(ResourceLookup.get(context, "R.id.RelativeLayoutAdmin0"));
		RelativeLayout layout3= (RelativeLayout) findViewById(ResourceLookup.get(context, "R.id.RelativeLayoutAdmin1"));
		RelativeLayout layout4= (RelativeLayout) findViewById(ResourceLookup.get(context, "R.id.RelativeLayoutAdmin2"));
		ListView listView1 = (ListView) findViewById(ResourceLookup.get(context, "R.id.listView1"));
		
		
		
        if(mAccount.getAccount()==null&&mAccount.getRemotes().size()==0){
        	layout.setVisibility(View.GONE);
        	GlobalFunction.sToast(this,this.getString(ResourceLookup.get(context, "R.string.authoritynotallow")), Gravity.CENTER);
			// Message 1 is handled by myHandler, which calls finish.
			myHandler.sendEmptyMessageDelayed(1, 1000);
        }else{
        	layout.setVisibility(View.VISIBLE);
        	if(mAccount.getOpened()){
        		textView_isadmin.setText(ResourceLookup.get(context, "R.string.administrator"));
        		textView0.setVisibility(View.VISIBLE);
        		textView0.setText(this.getString(ResourceLookup.get(context, "R.string.authorityallowopen")));
        		textView1.setText(this.getString(ResourceLookup.get(context, "R.string.authorityallowfind")));
    			textView2.setText(this.getString(ResourceLookup.get(context, "R.string.authorityallowremote")));
    			textView1_tips.setText(this.getString(ResourceLookup.get(context, "R.string.authorityallowfindtips")));
    			textView2_tips.setText(this.getString(ResourceLookup.get(context, "R.string.authorityallowremotetips")));
        		// A zero open state hides the find row, the remote row, the list and the middle
        		// section; a nonzero one shows them.
        		if(mAccount.getOpenState()!=0){
        			openSwitch.setChecked(true);
        			layout3.setVisibility(View.VISIBLE);
        			layout4.setVisibility(View.VISIBLE);
        			listView1.setVisibility(View.VISIBLE);
        			layout1.setVisibility(View.VISIBLE);
        		}else{
        			openSwitch.setChecked(false);
        			layout3.setVisibility(View.GONE);
        			layout4.setVisibility(View.GONE);
        			listView1.setVisibility(View.GONE);
        			layout1.setVisibility(View.GONE);
        		}
        		if(mAccount.getSourceId()!=0){
        			findSwitch.setChecked(true);
        		}else{
        			findSwitch.setChecked(false);
        		}
        		if(mAccount.getAccessMode()!=0){
        			remoteSwitch.setChecked(true);
        		}else{
        			remoteSwitch.setChecked(false);
        		}
        		// The middle section is hidden again when there are no remotes, even if the open
        		// state is on.
        		if(mAccount.getRemotes().size()==0){
        			layout1.setVisibility(View.GONE);
        		}
        		// Refills the shared list in place so the adapter redraws its rows from the
        		// current remotes.
        		getData();
        		adapter.notifyDataSetChanged();
        	}else{
        		// Non-admin view: the middle section and the open row are hidden, and the labels
        		// switch to the normal-account texts.
        		textView_isadmin.setText(ResourceLookup.get(context, "R.string.otheraccount"));
        		layout1.setVisibility(View.GONE);
        		layout2.setVisibility(View.GONE);
        		textView1.setText(this.getString(ResourceLookup.get(context, "R.string.authorityallowctrl")));
    			textView2.setText(this.getString(ResourceLookup.get(context, "R.string.authorityallowremote")));
    			textView1_tips.setText(this.getString(ResourceLookup.get(context, "R.string.authorityallownormalctrltips")));
    			textView2_tips.setText(this.getString(ResourceLookup.get(context, "R.string.authorityallownormalremotetips")));
    			if(mAccount.getRemotes().get(0).getKind()!=0){
        			findSwitch.setChecked(true);
        		}else{
        			findSwitch.setChecked(false);
        		}
        		if(mAccount.getRemotes().get(0).getFlag()!=0){
        			remoteSwitch.setChecked(true);
        		}else{
        			remoteSwitch.setChecked(false);
        		}
        		// Disabled so these switches only display the state; their listeners would ignore
        		// changes anyway, because the account is not opened.
        		findSwitch.setEnabled(false);
        		remoteSwitch.setEnabled(false);
        	}
        }
	}
	
	/**
	 * Posts the id array as "user_id". On code 200 it replaces userList with the username,
	 * nickname and user_id of each entry in result.data. Other codes show the server's "msg" as a
	 * toast. Returns true only for a parsed 200 reply; a null response leaves userList as it was,
	 * and a JSON error is printed and returns false.
	 */
	public boolean HttpGetUserName(final String lname) {
		boolean isok=false;
	    NetworkHelper helper=new NetworkHelper(this);
	    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	    paramsList.add(new BasicNameValuePair("user_id", lname));
	    String url="https://www.smarthome.example/account/app/profile/thumbnail/";
		String rlt = helper.postParamsWithExtra(paramsList,url,this.getString(ResourceLookup.get(context, "R.string.pleasewait")));
		if(rlt!=null){
			try {
				JSONObject lJsonObj = new JSONObject(rlt);
				if(lJsonObj.getInt("code")==200){
					JSONArray data=lJsonObj.getJSONObject("result").getJSONArray("data");
					// Cleared only after the code check passes, so a non-200 reply keeps the
					// previous names.
					userList.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject=data.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("username", jsonObject.getString("username"));
						map.put("nickname", jsonObject.getString("nickname"));
						map.put("userid", jsonObject.getString("user_id"));
						userList.add(map);
					}
					isok=true;
				}else{
					GlobalFunction.pToast(this,lJsonObj.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isok;
	}
	
	@Override  
	protected void onDestroy() {  
	    super.onDestroy();  
	    // Stops the polling runnable from rescheduling. receiver is null when onCreate returned
	    // before registering it, hence the check.
	    exitflag=true;
	    if(receiver!=null)unregisterReceiver(receiver);  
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
	    // Marks this activity as the current context in the shared state each time it returns to
	    // the foreground.
	    globalClass.getState().setContextNow(this);
	}
}
