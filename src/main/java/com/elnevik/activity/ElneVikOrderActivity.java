/*
 * Runs the screen for booking one service order. It reads the service id tnid from the launching
 * intent, then loads three things over Volley: the vouchers, the service cities and the service's
 * item list, each reply filling its own widget. Items are laid out three to a row as clickable
 * cells. Each cell has a hidden CheckBox at the same index that holds whether it is selected, and
 * getcontent rebuilds the shown names and the id string str from those boxes after every change.
 * Picking a city fetches its districts. On submit the form is checked field by field and posted,
 * and a successful reply opens the success screen with the returned order id.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elnevik.activity.datedialog.DateTimePickerDialog;
import com.elnevik.model.Model;
import com.elnevik.utils.MyUtils;
import com.elnevik.utils.NormalPostRequest;
import com.elnevik.utils.T;
import com.ralneno.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElneVikOrderActivity extends Activity {
    /**
     * Shared by every request the screen sends, including the district loads and the order post;
     * onDestroy stops it when the screen goes away.
     */
    private RequestQueue requestQueue;
    /**
     * Shown once the start-up requests are queued and again on submit; only the item-list request
     * and the order post dismiss it.
     */
    private LoadingDialog loadingDialog;
    private TextView Service_time,Address,Customer,Tel,edit_comment,Gservice,CleanItem,Introduce,SeledItem,Item_title;
    private Button submit_order;
    private Spinner spinner,city,district;
    private ImageView ivClose;
    private ArrayAdapter<String> adapter;
    private LinearLayout SelContent,layout;
    /**
     * Comma-separated cat_id values of the checked items, sent as service_item. getcontent
     * rebuilds it with a trailing comma, the CleanItem button empties it, and submit strips the
     * comma.
     */
    String str="";
    /**
     * The whole item-list reply as received, handed to the introduction screen; it stays empty
     * until that reply arrives.
     */
    String IntroStr="";
    /**
     * Service id from the launching intent, put in place of tnid_parm in the voucher and item URLs
     * and sent with the order.
     */
    String tnid="";
    /**
     * Te and Ch are parallel arrays of length num: Te[i] is the visible cell for item i and Ch[i]
     * is its hidden CheckBox.
     */
    private TextView[] Te;
    private CheckBox[] Ch;  
    /**
     * num counts the loaded items. The selection, clear and submit loops stop at it, so before the
     * list loads it is 0 and those loops do nothing.
     */
    int num,year;
    /**
     * Pixel width given to each cell of the row being built; it is recomputed at the start of
     * every row.
     */
    double Twidth;
    private final int REQUEST_CODE = 1; 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guangmingorder);
		SelContent=(LinearLayout)findViewById(R.id.SelContent);
		SelContent.setOrientation(LinearLayout.VERTICAL);
		SeledItem=(TextView)findViewById(R.id.SeledItem);
		Item_title=(TextView)findViewById(R.id.Item_title);
		spinner =(Spinner)findViewById(R.id.Spinner01);
		city=(Spinner)findViewById(R.id.city);
    	district=(Spinner)findViewById(R.id.district);
    	loadingDialog = new LoadingDialog(
        		ElneVikOrderActivity.this,
        		getString(R.string.layout_loading_name2),
        		0
        );
    	
    	requestQueue = Volley.newRequestQueue(getApplicationContext());
    	// The launching intent must carry a "value" bundle; if it is missing, reading tnid on the
    	// next line throws.
    	Bundle bundle = this.getIntent().getBundleExtra("value");
		tnid=bundle.getString("tnid");
		//获取可用代金券
		JsonObjectRequest S_jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				MyUtils.getUidTokenUrl(Model.URL_BASE + Model.SERVICE_VOUCHER_URL).replaceAll("tnid_parm", tnid), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("status").equals("1")) {
								String data = response.getString("data");
								if(!data.equals("")){
									 Bind(data);
								}
							} else {
								String msg = response.getString("msg");
								T.showShort(ElneVikOrderActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		requestQueue.add(S_jsonObjectRequest);
		//获取可用服务区域
		JsonObjectRequest C_jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				Model.URL_BASE + Model.SERVICE_CITYT_URL, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("status").equals("1")) {
								String data = response.getString("data");
								if(!data.equals("")){
									SelCITY(data);
								}
							} else {
								String msg = response.getString("msg");
								T.showShort(ElneVikOrderActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(ElneVikOrderActivity.this,"网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(C_jsonObjectRequest);
		
		// Loads this service's details and items. Every outcome of this request dismisses the
		// loading dialog: success, an error status, bad JSON and network failure. It is therefore
		// the request that ends the start-up wait.
		JsonObjectRequest L_jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				(Model.URL_BASE + Model.SERVICE_GET_URL).replaceAll("tnid_parm", tnid), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("status").equals("1")) {
								final String data = response.getString("data");
								loadingDialog.dismiss();
								if(!data.equals("")){
									// The cells take a third of SelContent's width, so they are built
									// once it is laid out; a cached reply can come before that.
									SelContent.post(new Runnable() {
										public void run() {
											getJson(data);
										}
									});
								}
							} else {
								loadingDialog.dismiss();
								String msg = response.getString("msg");
								T.showShort(ElneVikOrderActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadingDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						loadingDialog.dismiss();
					}
				});
		requestQueue.add(L_jsonObjectRequest);
		loadingDialog.show();
    	
    	initView();
    }

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so requests still waiting are not processed after the
		// screen is torn down.
		requestQueue.stop();
		super.onDestroy();
	}

	/**
	 * Builds the item grid from the service reply. service_info supplies the title, and
	 * service_item is an array of objects, each with cat_id and cat_name. Rows are created on the
	 * fly and appended to SelContent; bad JSON stops the build at the failing item and leaves the
	 * rows made so far.
	 */
	private void getJson(String obj)
	{
		try {
			JSONObject dataJson = new JSONObject(obj);
			JSONObject NdataJson = dataJson.getJSONObject("service_info");
			JSONArray datalist = dataJson.getJSONArray("service_item");
			// Kept whole so the introduction screen can read the same reply.
			IntroStr=obj.toString();
			Item_title.setText(NdataJson.getString("cat_name").toString());
			//截取行数
			num = datalist.length();
			// Sized from the reply so that indices 0 to num-1 match the item order.
			Te=new TextView[num];
		    Ch = new CheckBox[num];  //复选按钮数组
		    for(int i=0;i<num;i++)
		    {
				String StrName=datalist.getString(i).toString();
				JSONObject GetName = new JSONObject(StrName);
				
				// Each multiple of three starts a new horizontal row: items 0 to 2 go in the first
				// row, 3 to 5 in the second, so seven items give rows of 3, 3 and 1.
				if(i%3==0){
					Twidth=0;
					//实例化
					layout=new LinearLayout(this);
					//设置布局参数
					LinearLayout.LayoutParams Top = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					Top.setMargins(0,25, 0, 0);
					layout.setLayoutParams(Top);
					layout.setDividerDrawable(getResources().getDrawable(R.drawable.divider));
					layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					SelContent.addView(layout);
					// Divides by 3.3 rather than 3 so three cells plus the dividers fit in a row:
					// a SelContent 990 px wide gives 990 / 3.3 = 300 px per cell.
					Twidth = SelContent.getWidth();
					Twidth=Twidth/3.3;
		        }
				Te[i] = new TextView(this);
				// The id is the item's index, which the click listener reads back to find Te and
				// Ch; the tag is the cat_id that getcontent copies into str.
				Te[i].setId(i);
				Te[i].setTag(GetName.getString("cat_id").toString());
			    Te[i].setText(GetName.getString("cat_name").toString());
			    Te[i].setTextSize(14);
			    Te[i].setGravity(Gravity.CENTER_HORIZONTAL);
	   			Te[i].setPadding(0,20,0,20);
	   			Te[i].setClickable(true);
		        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) new LinearLayout.LayoutParams(
		        		LinearLayout.LayoutParams.WRAP_CONTENT, 
		        		LinearLayout.LayoutParams.WRAP_CONTENT);
		        linearParams.width=(int)Twidth;
		        Te[i].setLayoutParams(linearParams);
		        Te[i].setBackgroundResource(R.drawable.tit);
		        
		        // This box is never shown; it only stores the selected state that getcontent and
		        // the clear button read.
		        Ch[i]=new CheckBox(this);
		  		Ch[i].setId(i);
		  		Ch[i].setVisibility(View.GONE);
				  //给部件添加事件监听
		  		Te[i].setOnClickListener(new View.OnClickListener() {

		  			@Override
		  			public void onClick(View v) {
		  				// Takes the index from the clicked view's id, flips the box, swaps the
		  				// cell between the tit and tited backgrounds, then rebuilds the selection
		  				// text.
		  				int i=Integer.valueOf(v.getId());
		  				if(Ch[i].isChecked()){
		  					Te[i].setBackgroundResource(R.drawable.tit);
		  					Te[i].setTextColor(Color.BLACK);
		  					Ch[i].setChecked(false);
		  		        }else{
		  		        	Te[i].setBackgroundResource(R.drawable.tited);
		  		        	Te[i].setTextColor(Color.WHITE);
		  		        	Ch[i].setChecked(true);
		  		        }
		  		      getcontent();
		  			}
		  		});
		  		// The box goes in before its cell, but because it is GONE only the cell takes
		  		// space in the row.
		  		layout.addView(Ch[i]);
		  		layout.addView(Te[i]);
			}
			} catch (JSONException e) {
				System.out.println("信息处理错误！");
				e.printStackTrace();
			}
	}
	/**
	 * Rebuilds both selection strings from scratch by walking Ch in index order. For checked items
	 * A (id 3) and B (id 7), Gstr becomes "A , B , " and loses its last three characters to give
	 * "A , B", while str becomes "3,7,". With nothing checked both stay empty and the shown text
	 * is cleared.
	 */
	private void getcontent()
	{
		String Gstr="";
		str="";
		for(int j=0;j<num;j++){
  			if(Ch[j].isChecked()){
  				Gstr+=Te[j].getText().toString()+" , ";
  				str+=Te[j].getTag().toString()+",";
  			}
  		}
		if(Gstr.length()>1){
  			Gstr=Gstr.substring(0, Gstr.length()-3);
  		}
		SeledItem.setText(Gstr);
	}
	/**
	 * Binds the form fields and routes the clickable ones to one shared MyOnclickListener.
	 * Service_time starts at the current time in MM-dd HH:mm form, with no year. It is not
	 * focusable, so a tap goes to the click listener, which opens the date-time picker instead of
	 * text editing.
	 */
	private void initView() {
    	ivClose = (ImageView) findViewById(R.id.ivClose);
    	Gservice = (TextView) findViewById(R.id.Gservice);
    	submit_order = (Button) findViewById(R.id.submit_order);
    	Service_time = (TextView) findViewById(R.id.Service_time);
    	Address = (TextView) findViewById(R.id.Address);
    	Customer = (TextView) findViewById(R.id.customer);
    	Tel = (TextView) findViewById(R.id.Tel);
    	edit_comment = (TextView) findViewById(R.id.edit_comment);
    	CleanItem=(TextView)findViewById(R.id.CleanItem);
    	Introduce=(TextView)findViewById(R.id.Introduce);
    	Service_time.setFocusable(false);
    	          //获取当前时间
    	SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");  
    	String date = sDateFormat.format(new Date());  
    	Service_time.setText(date);
		MyOnclickListener mOnclickListener = new MyOnclickListener();
		ivClose.setOnClickListener(mOnclickListener);
		Gservice.setOnClickListener(mOnclickListener);
		submit_order.setOnClickListener(mOnclickListener);
		CleanItem.setOnClickListener(mOnclickListener);
		Service_time.setOnClickListener(mOnclickListener);
		Introduce.setOnClickListener(mOnclickListener);
	}
	public void showDialog(){
		// The picker opens at the current moment, whatever time the field now shows; the chosen
		// time replaces the field in the same MM-dd HH:mm form as the default.
		DateTimePickerDialog dialog = new DateTimePickerDialog(
				ElneVikOrderActivity.this, System.currentTimeMillis());
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener(){
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				Service_time.setText(getStringDate(date));
			}
		});
		dialog.show();
	} 
	//-------日期格式化
	public static String getStringDate(Long date) 
	{
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");      
		String dateString = formatter.format(date);      
		return dateString; 
	} 
	/**
	 * Each time a city is selected, the districts for its region_id are requested and replace the
	 * district spinner's list.
	 */
	private class ProvOnItemSelectedListener implements AdapterView.OnItemSelectedListener {  
  	      
  	    @Override  
  	    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)   
  	    {  
  	    	  String sInfo=((SpinnerData)city.getSelectedItem()).getValue(); 
  	    	  createdistrict(sInfo);
  	    } 
  	    @Override  
  	    public void onNothingSelected(AdapterView<?> arg0) {  
  	          
  	    }  
  	}
	//------------------数据邦定------------------
	private void SelCITY(String CITY)
	{
		try {
			List<SpinnerData> Cst = new ArrayList<SpinnerData>();
			JSONArray datalist = new JSONArray(CITY);
			int Tnum = datalist.length();
			for (int i = 0; i < Tnum; i++) {
				String StrName = datalist.getString(i).toString();
				JSONObject GetName = new JSONObject(StrName);
				SpinnerData E=new SpinnerData(GetName.getString("region_id").toString(),GetName.getString("region_name").toString());
				Cst.add(E);
			}
			ArrayAdapter<SpinnerData> Adapter =new ArrayAdapter<SpinnerData>(this, R.layout.spinner_style, Cst);
			Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			city.setAdapter(Adapter);
			city.setOnItemSelectedListener(new ProvOnItemSelectedListener());
		 } catch (JSONException e) {
	     System.out.println("信息处理错误！");
	     e.printStackTrace();
	     }
	}
	/**
	 * Requests one city's districts, with the city id put in place of tnid_parm. Replies can come
	 * back in a different order from the picks, and each reply replaces the district list, so the
	 * last reply to arrive wins.
	 */
	private  void createdistrict(String cityid)
	{
		JsonObjectRequest D_jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				(Model.URL_BASE + Model.SERVICE_DISTRICT_URL).replaceAll("tnid_parm", cityid), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("status").equals("1")) {
								String data = response.getString("data");
								if (!data.equals("")) {
									SelDISTRICT(data);
								}
							} else {
								String msg = response.getString("msg");
								T.showShort(ElneVikOrderActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A failed load empties the district spinner so that districts from a
						// previously chosen city cannot be submitted with the new one; submit then
						// stops at the district check.
						district.setAdapter(new ArrayAdapter<SpinnerData>(ElneVikOrderActivity.this, R.layout.spinner_style, new ArrayList<SpinnerData>()));
						Toast.makeText(ElneVikOrderActivity.this,"网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(D_jsonObjectRequest);
	}
	/**
	 * Same shape as the city list, except that each entry gives district as the value and caption
	 * as the label.
	 */
	private void SelDISTRICT(String DISTRICT)
	{
		try {
			List<SpinnerData> Dst = new ArrayList<SpinnerData>();
			JSONArray datalist = new JSONArray(DISTRICT);
			int Tnum = datalist.length();
			for (int i = 0; i < Tnum; i++) {
				String StrName = datalist.getString(i).toString();
				JSONObject GetName = new JSONObject(StrName);
				SpinnerData E=new SpinnerData(GetName.getString("district").toString(),GetName.getString("caption").toString());
				Dst.add(E);
			}
			ArrayAdapter<SpinnerData> Adapter =new ArrayAdapter<SpinnerData>(this, R.layout.spinner_style, Dst);
			Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			district.setAdapter(Adapter);
		 } catch (JSONException e) {
	     System.out.println("信息处理错误！");
	     e.printStackTrace();
	     }
	}
	/**
	 * Reads the service_bonus array from the voucher reply, where each entry gives bonus_id and
	 * type_name, then appends a "0" entry meaning no voucher. A spinner starts at position 0, so
	 * when vouchers exist the first one is selected by default; with none, the "0" entry is the
	 * only choice.
	 */
	private void Bind(String GList)
	{
		try {
			JSONObject GGList = new JSONObject(GList);
			JSONArray datalist = GGList.getJSONArray("service_bonus");
			List<SpinnerData> lst = new ArrayList<SpinnerData>();
			int Tnum = datalist.length();
			for (int i = 0; i < Tnum; i++) {
				String StrName = datalist.getString(i).toString();
				JSONObject GetName = new JSONObject(StrName);
				SpinnerData c=new SpinnerData(GetName.getString("bonus_id").toString(),GetName.getString("type_name").toString());
				lst.add(c);
			}
			SpinnerData sd=new SpinnerData("0","不使用服务券");
			lst.add(sd);
			ArrayAdapter<SpinnerData> Adapter =new ArrayAdapter<SpinnerData>(this, R.layout.spinner_style, lst);
			Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(Adapter);
		 } catch (JSONException e) {
	     System.out.println("信息处理错误！");
	     e.printStackTrace();
	     }
	}
 
	/**
	 * Dispatches on the clicked view's id through separate if blocks; the ids differ, so each
	 * click runs one branch.
	 */
	private class MyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int mID = v.getId();
			if (mID == R.id.ivClose) {
				finish();
			}
			if (mID == R.id.Gservice) {
				Intent intent = new Intent();
				intent.setClass(ElneVikOrderActivity.this, ElneVikServiceItem.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			// Resets every cell, its box and str together; SeledItem is emptied directly instead
			// of through getcontent.
			if (mID == R.id.CleanItem) {
				SeledItem.setText("");
				str="";
				for(int j=0;j<num;j++){
					Te[j].setBackgroundResource(R.drawable.tit);
					Te[j].setTextColor(Color.BLACK);
	  				Ch[j].setChecked(false);
	  		    }
			}
			if (mID == R.id.Introduce) {
				Intent intent = new Intent();
				intent.setClass(ElneVikOrderActivity.this, Introduceactivity.class);
				Bundle bund = new Bundle();
				// Hands over the raw item-list reply, which is empty if that request has not yet
				// succeeded.
				bund.putString("Toval", IntroStr);
				intent.putExtra("value", bund);
				startActivityForResult(intent, REQUEST_CODE);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			if (mID == R.id.Service_time) {
				  showDialog();
			}
			if (mID == R.id.submit_order) {
				// A user who is not logged in is sent to the login screen, nothing is posted, and
				// the form keeps what was entered.
				if(! MyUtils.isLogin()) {
					Intent intent = new Intent(ElneVikOrderActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					String GTime=Service_time.getText().toString().trim();
					String GAddress=Address.getText().toString().trim();
					String GCustomer=Customer.getText().toString().trim();
					String GTel=Tel.getText().toString().trim();
					String GComment=edit_comment.getText().toString().trim();
					// getSelectedItem returns the SpinnerData placed in each adapter, or null while a
					// list has not loaded: no voucher is then "0", and a missing city or district
					// stops the submit.
					String coupon =spinner.getSelectedItem()==null ? "0" : ((SpinnerData)spinner.getSelectedItem()).getValue();
					SpinnerData cityItem=(SpinnerData)city.getSelectedItem();
					SpinnerData districtItem=(SpinnerData)district.getSelectedItem();
					if(cityItem==null || districtItem==null){
						Toast.makeText(ElneVikOrderActivity.this,"请选择服务城市和区域！", Toast.LENGTH_SHORT).show();
						return;
					}
					String Gcity=cityItem.getValue();
					String Gdistrict=districtItem.getValue();
					// drop the trailing comma only once, so repeated submits keep the item ids intact
					if(str.length()>1 && str.endsWith(","))
					{
						str = str.substring(0,str.length()-1);
					}
				    // Checks stop at the first failure, in this order: items, time, address,
				    // customer, phone. The comment may be left empty.
				    if(str.length()<1){
				    	Toast toast=Toast.makeText(ElneVikOrderActivity.this,"请选择服务项！", Toast.LENGTH_SHORT);
			    		toast.show();
					}else if("".equals(GTime)){
						Toast toast=Toast.makeText(ElneVikOrderActivity.this,"请输入正确的日期信息！", Toast.LENGTH_SHORT);
			    		toast.show();
					}else if("".equals(GAddress)){
						Toast toast=Toast.makeText(ElneVikOrderActivity.this,"请输入正确的服务地址！", Toast.LENGTH_SHORT);
			    		toast.show();
					}else if("".equals(GCustomer)){
						Toast toast=Toast.makeText(ElneVikOrderActivity.this,"请输入正确的客户名称！", Toast.LENGTH_SHORT);
			    		toast.show();
					}else if("".equals(GTel)){
						Toast toast=Toast.makeText(ElneVikOrderActivity.this,"请输入正确的联系电话！", Toast.LENGTH_SHORT);
			    		toast.show();
					}else{
						// Keys are the form fields that are posted. The map is then replaced by
						// the one MyUtils.getPostUidTokenUrl returns, and that map is what the
						// post sends.
						Map<String, String> map = new HashMap<String, String>();
						map.put("action","addappointment");
						map.put("actual_time",GTime );
						map.put("address",GAddress);
						map.put("contact",GCustomer);
						map.put("phone",GTel);
						map.put("description", GComment);
						map.put("city", Gcity);
						map.put("district", Gdistrict);
						map.put("coupon", coupon);
						map.put("service_item", str);
						map.put("tnid", tnid);
						map = MyUtils.getPostUidTokenUrl(map);
						
						String url = Model.URL_BASE + Model.SERVICE_POST_URL;
						Request<JSONObject> request = new NormalPostRequest(url,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(
											JSONObject response) {
										Log.d("TAG", "response -> " + response.toString());
										try{
											if (response.getString("status").equals("1")) {
												// On status "1" the data field holds the new order
												// id, which is passed to the success screen; this
												// screen is finished before that one is started.
												Intent intent = new Intent(ElneVikOrderActivity.this, ElneVikSucceed.class);
												Bundle bund = new Bundle();
												bund.putString("orderId", response.getString("data").toString());
												intent.putExtra("value", bund);
												finish();
												startActivityForResult(intent, REQUEST_CODE);
												
											} else {
												String msg = response.getString("msg");
												T.showShort(ElneVikOrderActivity.this, msg);
											}
										}catch(JSONException e) {
											e.printStackTrace();
										}
										// Runs after either status branch and after a JSON error,
										// so the dialog shown at submit always closes once a reply
										// is parsed.
										loadingDialog.dismiss();
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										Log.e("TAG", error.getMessage(), error);
										loadingDialog.dismiss();
									}
								}, map);
						requestQueue.add(request);
						// Shown once the post is queued; the listener or error listener above
						// dismisses it.
						loadingDialog.show();
					}
				}
			}
		}
	}
	//---------------设置下拉框默认数据和类别------------------
	public class SpinnerData {
		/**
		 * Id sent to the server: a region_id, a district, a bonus_id, or "0" for no voucher.
		 */
		private String value = "";		//下拉框选的值
		private String text = "";	//下拉框显示的文本
		public SpinnerData(){
			value = "";
			text = "";
		}
		public SpinnerData(String _value, String _text){
			this.value = _value;
			this.text = _text;
		}
		@Override
		public String toString(){
			return this.text;
		}
		public String getValue(){
			return this.value;
		}
		public String getText(){
			return this.text;
		}
	}
}
