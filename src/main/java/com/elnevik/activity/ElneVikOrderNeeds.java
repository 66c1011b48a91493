/*
 * Collects a service request (time, address, contact, phone, description, city and district, plus
 * an optional photo) and submits it as an upload. On creation it fetches the city list with
 * Volley. Filling the city spinner installs a listener that fetches districts for the chosen
 * city's id. Submit copies the validated inputs into the G* fields and posts TO_UPLOAD_FILE to the
 * handler, which calls toUploadFile. The upload callbacks post back to the same handler, which
 * parses the reply and opens the success screen with the returned order id.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.elnevik.utils.T;
import com.elnevik.utils.UploadUtil;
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

/**
 * Registers itself as the upload listener in toUploadFile, so UploadUtil reports progress and
 * completion through the public callbacks below.
 */
public class ElneVikOrderNeeds extends Activity implements UploadUtil.OnUploadProcessListener{
	
	private ImageView ivClose;
	private TextView edit_comment,Service_time,Gservice,Address,Customer,Tel;
	private Spinner city,district;
	private Button submit_order;
	private ArrayAdapter<String> adapter;
	/**
	 * Filled only by the submit click, after validation, and read by toUploadFile when it builds
	 * the form map.
	 */
	private String GTime,GAddress,GCustomer,GTel,GComment,Gcity,Gdistrict;
	private RequestQueue requestQueue;
	private LoadingDialog loadingDialog;  
	    
	private ImageView camera,showimage;
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * Static, so the value outlives a single screen instance; null means no photo was picked and
	 * is passed to the upload as is.
	 */
	public static String picPath = null;     
	/**
	 * Request code for the success screen; onActivityResult acts only on TO_SELECT_PHOTO, so
	 * results under this code go straight to super.
	 */
	private final int REQUEST_CODE=1;
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;      
	private static final String TAG = "uploadImage";  
    /**
     * Created on the main thread with the activity, so every message it handles runs on the UI
     * thread, including those posted from upload callbacks.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The literal 1 is TO_UPLOAD_FILE, sent by the submit click once every check passes.
			case 1:
				toUploadFile();
				break;   
			case UPLOAD_FILE_DONE:
				try {
	    			// msg.obj is the raw response body. A missing "status" or "data" key throws,
	    			// shows a toast, and leaves the user on this screen.
	    			JSONObject  dataJson = new JSONObject(msg.obj.toString());
	    			String status = dataJson.getString("status");
	    			String orderId = dataJson.getString("data");
	    			// Only status "1" moves on; any other status leaves the form as it is with no
	    			// message.
	    			if(status.equals("1")){
	    				Intent intent = new Intent(ElneVikOrderNeeds.this,ElneVikSucceed.class);
		   	        	Bundle bund = new Bundle();
		   	    		bund.putString("orderId", orderId);
		   	    		intent.putExtra("value", bund);
		    			startActivityForResult(intent, REQUEST_CODE);
	    			}
		   		} catch (JSONException e) {
					System.out.println("信息处理错误！");
					Toast.makeText(ElneVikOrderNeeds.this,"信息处理错误！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}	
				break;	
			}
			super.handleMessage(msg);
		}
	};    
    
    
	@Override   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangmingorderneeds);
		// A new need starts without a photo; the static path still holds the last need's.
		picPath = null;
		loadingDialog = new LoadingDialog(this, getString(R.string.layout_loading_name2), 0);    
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		// Loads cities as soon as the screen opens. With status "1" and non-empty data, SelCITY
		// fills the spinner; otherwise the server's "msg" text is shown.
		JsonObjectRequest C_jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,Model.URL_BASE+Model.SERVICE_CITYT_URL, null,new Response.Listener<JSONObject>() {@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("status").equals("1")){
		    			String data = response.getString("data");
		    			if(!data.equals("")){ 
							SelCITY(data);
						}
					}else{
						String msg = response.getString("msg"); 
						T.showShort(ElneVikOrderNeeds.this, msg); 
					}
				} catch (JSONException e) {
					e.printStackTrace();  
				}
            }}, 
        new Response.ErrorListener() {@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ElneVikOrderNeeds.this,"网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
				}});
		requestQueue.add(C_jsonObjectRequest);
		// Volley delivers responses on the main thread after onCreate returns, so the views are
		// found here before SelCITY can touch the city spinner.
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue so pending city or district requests are not dispatched for a destroyed
		// screen.
		requestQueue.stop();
		super.onDestroy();
	}

	
	
	private void initView(){
		ivClose = (ImageView) findViewById(R.id.ivClose);
		Gservice = (TextView) findViewById(R.id.Gservice);
		city = (Spinner) findViewById(R.id.city);
		Address = (TextView) findViewById(R.id.Address);
		Customer = (TextView) findViewById(R.id.customer);
		Tel = (TextView) findViewById(R.id.Tel);
		district = (Spinner) findViewById(R.id.district);
		submit_order = (Button) findViewById(R.id.submit_order);
		edit_comment = (TextView) findViewById(R.id.edit_comment);
		camera = (ImageView) findViewById(R.id.camera);
		showimage = (ImageView) findViewById(R.id.showimage);
		final MyOnclickListener mOnclickListener = new MyOnclickListener();   
		ivClose.setOnClickListener(mOnclickListener);   
		Service_time = (TextView) findViewById(R.id.Service_time);
		// With focus off, a tap triggers the click listener and opens the picker instead of
		// editing the text.
		Service_time.setFocusable(false);
		// Pre-fills the current time as month-day hour:minute with no year, the same pattern
		// getStringDate uses for picked times.
		SimpleDateFormat   sDateFormat  =   new SimpleDateFormat( "MM-dd HH:mm"); 
		String   date   =   sDateFormat.format(new   Date());
		Service_time.setText(date);
		Service_time.setOnClickListener(mOnclickListener);
		Gservice.setOnClickListener(mOnclickListener);
		submit_order.setOnClickListener(mOnclickListener);
		camera.setOnClickListener(mOnclickListener);
	}

	/**
	 * Forwards the uploaded byte count to the handler in arg1.
	 */
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	/**
	 * Forwards the total file size to the handler in arg1.
	 */
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}
	
		       
	/**
	 * Shows the loading dialog before the upload; onUploadDone dismisses it. The form keys are the
	 * names the server reads, and the map is replaced by whatever MyUtils.getPostUidTokenUrl
	 * returns before sending.
	 */
	private void toUploadFile(){
		  loadingDialog.show();
		  String fileKey = "img";
          UploadUtil uploadUtil = UploadUtil.getInstance();
          uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态
          Map<String, String> map = new HashMap<String, String>();
          map.put("action", "addappointment");
          map.put("actual_time", GTime); 
          map.put("address", GAddress);
          map.put("contact", GCustomer);
          map.put("phone", GTel);
          map.put("description", GComment);
          map.put("city", Gcity);
          map.put("district", Gdistrict);
          map = MyUtils.getPostUidTokenUrl(map);
          String Url = Model.URL_BASE + Model.requestURL;
          uploadUtil.uploadFile(picPath, fileKey, Url, map);
	} 

	/**
	 * Hands the raw reply body to the handler as msg.obj for parsing on the UI thread.
	 */
	public void onUploadDone(int responseCode, String message, String data) {
		loadingDialog.dismiss();
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;   
		msg.obj = data;
		handler.sendMessage(msg);   
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the photo picker is handled. BitmapFactory.decodeFile
		// returns null for an unreadable file, which leaves the preview blank while picPath still
		// keeps the path.
		if (resultCode == RESULT_OK) {
			if (requestCode == TO_SELECT_PHOTO) {
				showimage.setImageBitmap(null);    
				picPath = data.getStringExtra("photo_path");
				Bitmap bm=BitmapFactory.decodeFile(picPath);
				showimage.setImageBitmap(bm);
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Opens the picker at the current time and writes the chosen moment back into Service_time.
	 */
	public void showDialog(){   
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis());    
	    dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener(){
			public void OnDateTimeSet(AlertDialog dialog, long date) {
		        Service_time.setText(getStringDate(date));
		    }   
		});
		dialog.show();
	}

   // 将日期以毫秒为单位转换为字符串   
public static String getStringDate(Long date) {
	    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
	    String dateString = formatter.format(date);
	    return dateString;
	}
   
	   
private class MyOnclickListener implements View.OnClickListener{   
		   
	    @Override
		public void onClick(View v) {   
	    	// The checks are separate ifs, but the view ids differ, so at most one branch runs per
	    	// click.
	    	int mID = v.getId();
	    	if(mID == R.id.ivClose)ElneVikOrderNeeds.this.finish();
	    	if(mID == R.id.Service_time){   
	    		showDialog();   
	    	}
	    	if(mID == R.id.Gservice){   
	    		Intent intent = new Intent();
	    		intent.setClass(ElneVikOrderNeeds.this, ElneVikServiceItem.class);
	    		startActivity(intent);
	    		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	    	}
	    	if(mID == R.id.camera){
	    		Intent intent = new Intent(ElneVikOrderNeeds.this, SelectPicActivity.class);   
	            startActivityForResult(intent, TO_SELECT_PHOTO);
	    	}
	    	if(mID == R.id.submit_order){     
	    		GTime = Service_time.getText().toString().trim();
		    	GAddress = Address.getText().toString().trim();
		    	GCustomer = Customer.getText().toString().trim();
		    	GTel = Tel.getText().toString().trim();
		    	GComment = edit_comment.getText().toString().trim(); 
		    	// A selection is null when its spinner has no adapter or an empty list, for
		    	// example after a failed city load or the district error handler.
		    	SpinnerData cityItem = (SpinnerData)city.getSelectedItem();
		    	SpinnerData districtItem = (SpinnerData)district.getSelectedItem();
		    	if(cityItem == null || districtItem == null){
		    		Toast.makeText(ElneVikOrderNeeds.this,"请选择服务城市和区域！", Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	Gcity = cityItem.getValue();
		    	Gdistrict = districtItem.getValue();
		    	// Checks run in order: description, time, address, contact, phone. The first empty
		    	// one shows its message and stops submission.
		    	if("".equals(GComment)){
		    		Toast.makeText(ElneVikOrderNeeds.this,"请输入您的需求信息！", Toast.LENGTH_SHORT).show();
		    		return;
		    	}else if("".equals(GTime)){
		    		Toast.makeText(ElneVikOrderNeeds.this,"请输入正确的日期信息！", Toast.LENGTH_SHORT).show();
		    		return;
		    	}else if("".equals(GAddress)){
		    		Toast.makeText(ElneVikOrderNeeds.this,"请输入正确的服务地址！", Toast.LENGTH_SHORT).show();
		    		return;  
		    	}else if("".equals(GCustomer)){
		    		Toast.makeText(ElneVikOrderNeeds.this,"请输入正确的客户名称！", Toast.LENGTH_SHORT).show();
		    		return;
		    	}else if("".equals(GTel)){
		    		Toast.makeText(ElneVikOrderNeeds.this,"请输入正确的联系电话！", Toast.LENGTH_SHORT).show();  
		    		return;  
		    	}else{     
		    		// The upload is started through handler case 1 rather than called directly.
		    		handler.sendEmptyMessage(TO_UPLOAD_FILE);
		    	}
	    	}
	    }   
	   
	}   
	   
	   
private class ProvOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		   
   @Override   
   public void onItemSelected(AdapterView<?> adapter, View view, int position,long id) {
	   // Reads the city from the spinner itself. A Spinner reports its first item as selected
	   // after an adapter is set, so districts load for the default city without user action.
	   String sInfo = ((SpinnerData)city.getSelectedItem()).getValue();
	   createdistrict(sInfo);
   }
   	   
   @Override   
   public void onNothingSelected(AdapterView<?> parent) {
	   
   }
}
   
/**
 * The "tnid_parm" placeholder in the district URL is replaced by the selected city's region_id.
 */
private void createdistrict(String cityid){
	   JsonObjectRequest D_jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,(Model.URL_BASE+Model.SERVICE_DISTRICT_URL).replaceAll("tnid_parm", cityid), null,new Response.Listener<JSONObject>() {@Override
	        public void onResponse(JSONObject response) {   
	        	try {
					if(response.getString("status").equals("1")){
		    			String data = response.getString("data");
		    			if(!data.equals("")){
		    				SelDISTRICT(data);    
						}
					}else{
						String msg = response.getString("msg"); 
						T.showShort(ElneVikOrderNeeds.this, msg); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	      }},   
	        new Response.ErrorListener() {@Override
	        	public void onErrorResponse(VolleyError error) {    
	        		
	        		// Clears the district list so districts from a previous city cannot be
	        		// submitted; submit then reports the missing selection.
	        		district.setAdapter(new ArrayAdapter<SpinnerData>(ElneVikOrderNeeds.this, R.layout.spinner_style, new ArrayList<SpinnerData>()));
	        		Toast.makeText(ElneVikOrderNeeds.this,"网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
	        	}});
	   requestQueue.add(D_jsonObjectRequest);
	}     
   
   /**
    * CITY is a JSON array string. Each element is read as text and parsed again as an object,
    * giving region_id as the value and region_name as the label. Any bad element aborts the whole
    * list and leaves the spinner unchanged.
    */
   private void SelCITY(String CITY){
	   try{
			List <SpinnerData> Cst = new ArrayList<SpinnerData>();
			JSONArray  datalist = new JSONArray(CITY);
			int Tnum=datalist.length();
			for(int i=0;i<Tnum;i++){
				String StrName = datalist.getString(i).toString();
				JSONObject GetName = new JSONObject(StrName);
				SpinnerData item=new SpinnerData(GetName.getString("region_id").toString(),
		  		GetName.getString("region_name").toString()); 
		  		Cst.add(item);
			}
			
			ArrayAdapter <SpinnerData> Adapter = new ArrayAdapter < SpinnerData >(this, R.layout.spinner_style,Cst);
			Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
			city.setAdapter(Adapter);
			// The listener is attached after the adapter, and each later change of city triggers a
			// new district request.
			city.setOnItemSelectedListener(new ProvOnItemSelectedListener());
			
		}catch (JSONException e) {
			System.out.println("信息处理错误！");
			e.printStackTrace();
	  }			
   }
   
   /**
    * Parses the same way as SelCITY, using "district" as the submitted value and "caption" as the
    * label.
    */
   private void SelDISTRICT(String DISTRICT){
	   try{
			List <SpinnerData> Dst = new ArrayList<SpinnerData>();
			JSONArray  datalist = new JSONArray(DISTRICT);
			int Tnum=datalist.length();
			for(int i=0;i<Tnum;i++){
				String StrName = datalist.getString(i).toString();
				JSONObject GetName = new JSONObject(StrName);
				SpinnerData item=new SpinnerData(GetName.getString("district").toString(),
		  		GetName.getString("caption").toString()); 
		  		Dst.add(item);
			}
			ArrayAdapter <SpinnerData> Adapter = new ArrayAdapter < SpinnerData >(this, R.layout.spinner_style,Dst);
			Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
			district.setAdapter(Adapter);
		}catch (JSONException e) {
			System.out.println("信息处理错误！");
			e.printStackTrace();
	  }			
   }
   
   /**
    * Pairs the id sent to the server with the label shown; ArrayAdapter displays items through
    * toString, so the spinners show text and submission reads getValue.
    */
   public class SpinnerData{   
	    private String value = "";     
	    private String text = "";   
	    public SpinnerData() {   
	        this.value = "";   
	        this.text = "";   
	    }   
	    
	    public SpinnerData(String _value, String _text) {   
	        this.value = _value;   
	        this.text = _text;   
	    }	    
	    
	    public String toString() {   
	        return text;   
	    }   
	    
	    public String getValue() {   
	        return value;   
	    }   
	    
	    public String getText() {   
	        return text;   
	    }   
   }   
}
