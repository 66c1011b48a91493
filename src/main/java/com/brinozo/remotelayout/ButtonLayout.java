/*
 * Keeps the list of on-screen button descriptions for one remote. It loads that list from, and
 * saves it to, a JSON array of objects with the keys DisplayType, ButtonType, IconType,
 * ButtonWidth, X, Y and Name. SetRelativeLayout gives the items their container. Show then hands
 * each item the shared GlobalClass and has it build and add its own view.
 */
package com.brinozo.remotelayout;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dalronex.global.GlobalClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*屏幕的按键相关处理函数*/	
public class ButtonLayout {

	private ArrayList<ButtonLayoutBase> mBlbList;//按键数组存储
	Context mContext;
	RelativeLayout mLayout;
	
	
	
	public ButtonLayout(Context c){
		mContext = c;
		mBlbList = new ArrayList<ButtonLayoutBase>();
	}
	
	public ArrayList<ButtonLayoutBase> GetmBlbList() {
		return mBlbList;
	}
	
	
/*****************************显示*************************/
	public void SetRelativeLayout(Context c,RelativeLayout rl){//在这里首次增加layout
		// Items loaded later also get this container, because LoadLayout passes the current
		// mLayout to each new item.
		mContext = c;
		mLayout = rl;
		if(mBlbList!=null){
			for(int i=0;i<mBlbList.size();i++){
				mBlbList.get(i).setmLayout(mLayout);
			}
		}
	}
	/**
	 * The global object has to be set before CreateButton, which takes view ids and the edit state
	 * from it.
	 */
	void Show(GlobalClass gC){
		if(mBlbList.size()!=0){
			for(int j=0;j<mBlbList.size();j++){
				mBlbList.get(j).SetGlobalClass(gC);
				mBlbList.get(j).CreateButton();
			}
		}
	}
/******************************文件读取处理*********************/  
	
	public boolean LoadLayout(byte[] lay){
		// Clears the list, then adds one item per array element, reading the bytes with the
		// platform default charset. A missing key or bad JSON is logged and ends loading, keeping
		// the items added so far. Any non-null input returns true; null returns false and leaves
		// the list untouched.
		boolean result = false;
		if(lay != null){
			String cLayout = new String(lay);
			mBlbList.clear();
			try {
				JSONArray jArray = new JSONArray(cLayout);
				
				for(int j=0;j<jArray.length();j++){
					JSONObject jobject = (JSONObject) jArray.opt(j);
					ButtonLayoutBase newB = new ButtonLayoutBase(mContext,mLayout);
					newB.SetDisplayType(jobject.getInt("DisplayType"));
					newB.SetButtonType(jobject.getInt("ButtonType"));
					newB.SetIconType(jobject.getInt("IconType"));
					newB.SetWidth(jobject.getInt("ButtonWidth"));
					newB.SetPos(jobject.getInt("X"), jobject.getInt("Y"));
					newB.SetName(jobject.getString("Name"));
					mBlbList.add(newB);
				}
			} catch (Exception e) {
				Log.d("vz","job2");
			}
			result = true;
		}
		
		return result;
	}
	
	public String GenerateJsonString(){
		String re = "";
		
		try {
			JSONArray buttonarray = new JSONArray();
			for(int i=0;i<mBlbList.size();i++){
				ButtonLayoutBase temp = mBlbList.get(i);
				JSONObject tempObject = new JSONObject();
				buttonarray.put(tempObject);
				tempObject.put("DisplayType", temp.GetDisplayType());
				tempObject.put("ButtonType", temp.GetButtonType());
				tempObject.put("IconType", temp.GetIconType());
				tempObject.put("ButtonType", temp.GetButtonType());
				tempObject.put("X", temp.GetX());
				tempObject.put("Y", temp.GetY());
				tempObject.put("ButtonWidth", temp.GetWidth());
				tempObject.put("Name", temp.GetName());
			}
			// If building the JSON throws, the method returns the empty initial string.
			re = buttonarray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;	
		
	}
	/**
	 * Returns the first item of button type 4, the temperature display, or null if there is none.
	 */
	public ButtonLayoutBase FindTempDisplay(){//寻找温度显示
		if(mBlbList==null || mBlbList.size()==0)	return null;
		for(int i =0;i<mBlbList.size();i++)	if(mBlbList.get(i).GetButtonType()==4)	return mBlbList.get(i);
		return null;
	}
}
