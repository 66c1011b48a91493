/*
 * Sends a tap on AddControllerActivity's grid to the screen that adds that controller type, using
 * the activity's fields and shared GlobalClass state. With the 13 cells built there, position 0
 * opens learning mode and positions 1 to 9 open the brand list. Position 10 opens AddRfActivity,
 * 11 opens the panel screen, and 12, the custom cell, opens AddModelActivity. Each screen is
 * started with request code 1, so the activity's onActivityResult can close it on success.
 */
package com.dalronex.smarthomekiwik;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalronex.global.GlobalFunction;
import com.dalronex.smarthomekiwik.siwanqi.SiwanqiAddPanelActivity;
import com.dalronex.tools.FileOperate;
import com.brinozo.remotestudy.StudyActivity;
import com.brinozo.smartsearch.AddModelActivity;
import com.brinozo.smartsearch.BrandListActivity;

import java.util.HashMap;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final AddControllerActivity activity;
	ItemClickListener(AddControllerActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		HashMap<String,Object> map = (HashMap<String, Object>)arg0.getItemAtPosition(arg2);
		if(arg2==0){
			// Position 0 starts learning mode with the "t0" asset layout, and resets the shared
			// button description to type 0 and model "001" with an empty list.
			Intent intent = new Intent(activity.context,StudyActivity.class);
			intent.putExtra("ActivityMode", 1);//self study
			intent.putExtra("SceneName", activity.SceneName);	
			
			FileOperate file = new FileOperate(activity.context);
			activity.globalClass.getButtons().getmBl().LoadLayout(file.ReadRfAssetsFile("t0"));
			activity.startActivityForResult(intent, 1);
			activity.globalClass.getButtons().getmBd().setmType(0);
			activity.globalClass.getButtons().getmBd().setmBrand(" ");
			activity.globalClass.getButtons().getmBd().setmBrandChn(" ");
			activity.globalClass.getButtons().getmBd().setmDesc(" ");
			activity.globalClass.getButtons().getmBd().setmModel("001");
			activity.globalClass.getButtons().getmBd().getmBdbList().clear();
			
			// If the room has no IR device, getIrdevice() is null and getMaster() throws; the
			// empty catch leaves that case to the check below.
			try {
				activity.globalClass.getState().setMasterNow(activity.globalClass.getState().getRoomNow().getIrdevice().getMaster());
				activity.globalClass.getState().setSlaveNow(activity.globalClass.getState().getRoomNow().getIrdevice());			
			} catch (Exception e) {
			}
			
			activity.globalClass.getButtons().getmBd().setmSignalType(1);
			//检测设备是否能选取
			if(activity.globalClass.getState().getRoomNow().getIrdevice()==null){
				//没有红外设备
				GlobalFunction.addDeviceTips(activity.globalClass, 0);
				// Without an IR device, handling ends after the tip. With one, position 0 matches
				// none of the later branches anyway.
				return;
			}		
		}
		// Positions 1 to length-3 (1 to 9 with 12 types) use brand search. Type is the position
		// minus one, so position 3, labelled typelist2, sends Type 2.
		if(arg2>=1 && arg2<activity.mTextviewArrayId.length-2){
			Intent intent = new Intent(activity.getApplication(),BrandListActivity.class);
			intent.putExtra("SceneName", activity.SceneName);
			intent.putExtra("parentname", activity.parentname);		
			intent.putExtra("Type", arg2-1);
			intent.putExtra("Flag", 0);
			activity.startActivityForResult(intent, 1);
			//检测设备是否能选取
			if(activity.globalClass.getState().getRoomNow().getIrdevice()==null){
				//没有红外设备
				GlobalFunction.addDeviceTips(activity.globalClass, 0);
			}else{
				// Master and slave are set only when a device exists, but the chain is still
				// guarded against exceptions.
				try {
					activity.globalClass.getState().setMasterNow(activity.globalClass.getState().getRoomNow().getIrdevice().getMaster());
					activity.globalClass.getState().setSlaveNow(activity.globalClass.getState().getRoomNow().getIrdevice());					
				} catch (Exception e) {
				}
			}
		}else if(arg2==activity.mTextviewArrayId.length-2){
			// Position length-2, which is 10, is the RF custom cell.
			Intent intent = new Intent(activity.getApplication(),AddRfActivity.class);
			intent.putExtra("SceneName",activity. SceneName);
			intent.putExtra("parentname", activity.parentname);
			activity.startActivityForResult(intent, 1);
		}
		else if(arg2==activity.mTextviewArrayId.length-1){
			//四万气面板
			Intent intent = new Intent(activity.getApplication(),SiwanqiAddPanelActivity.class);
			// Position length-1, which is 11, is the last built-in type.
			intent.putExtra("SceneName",activity. SceneName);
			intent.putExtra("parentname", activity.parentname);
			activity.startActivityForResult(intent, 1);
		}else if(arg2==activity.items.size()-1){//自定义
			// Reached only at items.size()-1, which is 12. Because items is one longer than
			// mTextviewArrayId, this position never overlaps the earlier branches.
			Intent intent = new Intent(activity.getApplication(),AddModelActivity.class);
			intent.putExtra("SceneName",activity. SceneName);
			intent.putExtra("parentname", activity.parentname);
			activity.startActivityForResult(intent, 1);
		}
	}
}
