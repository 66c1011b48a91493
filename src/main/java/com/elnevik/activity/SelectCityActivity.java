/*
 * Lets the user pick a service city from a JSON list passed in by the caller, and returns the
 * choice. onCreate parses the "strServiceCity" string from the "value" bundle with MyJson. It also
 * preselects the entry whose region id matches the "serviceCityId" saved in the "share"
 * preferences. Tapping an entry saves its name and id there, highlights it, and finishes with
 * RESULT_OK and the name under "serviceCityName".
 */
package com.elnevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnevik.adapter.SelectCityAdapter;
import com.elnevik.info.ServiceCityInfo;
import com.elnevik.utils.MyJson;
import com.ralneno.app.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends Activity {
	private ListView						lvSelectCity;
	private SelectCityAdapter		selectCityAdapter;
	private List<ServiceCityInfo>	listServiceCity				= new ArrayList<ServiceCityInfo>();
	/**
	 * Index of the preselected city; it stays 0, the first entry, when nothing is saved or no
	 * saved id matches.
	 */
	private int														position								= 0;
	//**************自定义控件
	private ImageView ivSelectCityClose;			//退出
	// 接收城市列表数据并刷新列表
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 200 carries a city JSON string in obj. Parsed entries are appended after
			// those already loaded instead of replacing them, and the list redraws even when obj
			// is null.
			if (msg.what == 200) {
				String value = (String) msg.obj;
				if (value != null) {
					List<ServiceCityInfo> list = new MyJson().getCityList(value);
					for (int i = 0; i < list.size(); i++) {
						listServiceCity.add(list.get(i));
					}
				}
				selectCityAdapter.notifyDataSetChanged();
			}
		}
	};
	//***************退出监控**************
	private class MyOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.ivSelectCityClose){
				SelectCityActivity.this.finish();			//直接退出
			}
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("value");
		String strServiceCity = bundle.getString("strServiceCity");
		
		SharedPreferences serviceCityFavor = getSharedPreferences("share",Context.MODE_PRIVATE);
		String sharedServiceCityId = serviceCityFavor.getString("serviceCityId", "");
		
		if (null != strServiceCity) {
			List<ServiceCityInfo> list = new MyJson().getCityList(strServiceCity);
			for (int i = 0; i < list.size(); i++) {
				// If several entries share the saved id, the last one wins because the loop keeps
				// overwriting position.
				if (sharedServiceCityId.equals(list.get(i).getRegion_id())) {
					this.position = i;
				}
				this.listServiceCity.add(list.get(i));
			}
		}
		initView();
	}
	private void initView(){
		//点击事件注册
		ivSelectCityClose=(ImageView) this.findViewById(R.id.ivSelectCityClose);
		MyOnclickListener mytListener=new MyOnclickListener();
		ivSelectCityClose.setOnClickListener(mytListener);
		//*************listview相关设置
		lvSelectCity = (ListView) findViewById(R.id.lvSelectCity);
		selectCityAdapter = new SelectCityAdapter(this, listServiceCity);
		// The selection is set before the adapter is attached, so the first draw already
		// highlights the saved city.
		selectCityAdapter.setSelectItem(position);
		lvSelectCity.setAdapter(selectCityAdapter);
		//给listview注册点击监听器
		lvSelectCity.setOnItemClickListener(new MainListOnItemClickListener());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_city, menu);
		return true;
	}
	private class MainListOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			SharedPreferences serviceCityFavor = getSharedPreferences("share", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = serviceCityFavor.edit();
			editor.putString("serviceCityName", listServiceCity.get(arg2).getRegion_name());
			editor.putString("serviceCityId", listServiceCity.get(arg2).getRegion_id());
			// commit writes synchronously, so the name and id are stored before the result is set
			// and the activity finishes.
			editor.commit();

			selectCityAdapter.setSelectItem(arg2);
			selectCityAdapter.notifyDataSetChanged();

			// Reuses the launching intent, so the returned extras keep the original "value" bundle
			// as well as serviceCityName.
			Intent intent = SelectCityActivity.this.getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("serviceCityName", listServiceCity.get(arg2).getRegion_name());
			intent.putExtras(bundle);
			SelectCityActivity.this.setResult(Activity.RESULT_OK, intent);
			SelectCityActivity.this.finish();
		}
	}

}
