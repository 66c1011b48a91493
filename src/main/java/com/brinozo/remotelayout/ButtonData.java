/*
 * Holds one device record (type, brand, model, description, signal settings and a list of
 * ButtonDataBase entries) and converts it to and from JSON text with a META object and a DATA
 * object. LoadData fills the fields from that text and sorts each button's codes by id.
 * GenerateJsonString writes them back after Sequence reorders the buttons by type, so generating
 * changes the list order too. Codes are stored as comma-separated signed decimal bytes. isNewData
 * decides whether the extra format, c3rv, matchs and sequence fields are written and which version
 * META carries.
 */
package com.brinozo.remotelayout;

import android.content.Context;
import android.util.Log;

import com.dalronex.global.paramclass.IRTools;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.ProtocolCodec;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ButtonData {
	private Context mContext;
	
	private int mType;
	private String mBrand;
	private String mBrandChn;
	private String mModel;
	private String mDesc;
	private int mSignalType;
	private int mFreq;
	private int mProtocal;	
	
	private byte[] format_string;
	private int m_key_squency;
	private byte[] mC3rv;
	private String matchs;
	
	//新格式
	public String[] seqList;
	/**
	 * Holds the sequence string as read by LoadData; seqList holds ProtocolCodec.decode's output
	 * for it.
	 */
	private String[] seqListDecoded;
	
	private FileOperate FileWR;
	private ArrayList<ButtonDataBase> mBdbList;
	private String[] jsonresult;
	private String author = "anonymous";
	
	//按类型(mType%100)排列在前面的按键id顺序
	int[][] table = {
		{2,3},
		{2,10,26,11},
		{2,10,26,11},
		{2,10,26,11},
		{57,53,54,58},
		{2,15,17,18},
		{2,10,26,11},
		{2,34,45,12},
		{2},
		{2,3,51},
		{2,44,45,12},
		{2},
		{2,10,26,11},
		{2},
		{2},
		{2}
	};
	
	/**
	 * Moves the button ids of table row mType%100 to the front in row order: for mType 5, row
	 * {2,15,17,18} sends id 2 to slot 0, id 15 to slot 1 and so on, by calling Exchange between
	 * the found button and the one in the slot. Types above 100 are left as they are.
	 */
	private void Sequence()
	{
		int i,j;
		if(mType > 100)return;
		int[] seq = table[mType%100];
		if(mBdbList == null)return;
		// The search starts after slot i, so a button already in its slot is left alone; an absent
		// id leaves slot i unchanged, and the next id targets slot i+1.
		for(i=0;i<mBdbList.size()-1 && i<seq.length;i++)
		{
			for(j=i+1;j<mBdbList.size();j++)
				if(mBdbList.get(j).getId() == seq[i]){
					mBdbList.get(j).Exchange(mBdbList.get(i));
					break;
				}
		}
	}

	public ButtonData(Context c)
	{
		mContext = c;
		mBrand = " ";
		mBrandChn = " ";
		mModel = " ";
		mDesc = " ";
		mSignalType = 1;
		mFreq = 38000;
		mProtocal = 0;
		format_string = null;
		m_key_squency = 0;
		mC3rv = null;
		matchs = "null";
		mBdbList = new ArrayList<ButtonDataBase>();
		FileWR = new FileOperate(mContext);
	}
	
	public void setFormat_string(byte[] format_string) {
		this.format_string = format_string;
	}

	public void setM_key_squency(int m_key_squency) {
		this.m_key_squency = m_key_squency;
	}
	
	/**
	 * Writes each byte as a signed decimal with commas between: {1, -2, 3} gives "1,-2,3"; null or
	 * empty input gives the empty string.
	 */
	public String ByteArray2String(byte[] dat)
	{
		String buffer = "";
		if(dat != null)
		{
			for(int i=0;i<dat.length;i++)
			{
				buffer += String.valueOf(dat[i]);
				if(i == dat.length-1)break;
				buffer += ",";
			}
		}
		return buffer;
	}

	public String[] GenerateJsonString()
	{
		// Returns null when building fails, otherwise a one-element array holding the whole JSON
		// text.
		jsonresult = null;
		JSONObject filejson = new JSONObject();
		try{
			JSONObject metaobj = new JSONObject();
			filejson.put("META", metaobj);
			metaobj.put("header", "acme!");
			if(this.isNewData()) {
				metaobj.put("ver", "2.0");
			} else {
				metaobj.put("ver", "1.0");
			}
			metaobj.put("checksum", "null");
			metaobj.put("author", author);
			
			JSONObject dataobj = new JSONObject();
			filejson.put("DATA", dataobj);
			
			dataobj.put("type", mType);
			dataobj.put("brand", mBrand);
			dataobj.put("brand_chn", mBrandChn);
			dataobj.put("model", mModel);
			dataobj.put("desc", mDesc);
			dataobj.put("signal", mSignalType);
			dataobj.put("freq", mFreq);
			dataobj.put("protocal", mProtocal);
			if(this.isNewData()) {
				dataobj.put("format_string", IRTools.byte2hex(format_string));
				dataobj.put("m_key_squency", m_key_squency);
				dataobj.put("c3rv", IRTools.byte2hex(mC3rv));
				dataobj.put("matchs", matchs);
				// Writes the sequence string as read by LoadData, not the decoded seqList; a seqList
				// set in code, with nothing read, is written as it is.
				dataobj.put("sequence", seqListDecoded != null ? seqListDecoded[0] : seqList[0]);
			}

			JSONArray jsonarray = new JSONArray();
			dataobj.put("buttons", jsonarray);
			
			// Reorders mBdbList itself before writing, so the caller's list order changes too.
			this.Sequence();
			
			for(int i=0;i<mBdbList.size();i++)
			{
				ButtonDataBase b = mBdbList.get(i);
				JSONObject btData = new JSONObject();
				jsonarray.put(btData);
				btData.put("bt_id", b.getId());
				btData.put("name", b.getName());
				JSONArray btarray = new JSONArray();
				btData.put("codes", btarray);
				for(int j=0;j<b.getSubBvList().size();j++)
				{
					JSONObject binData = new JSONObject();
					btarray.put(binData);
					binData.put("sub_bt_id", ((ButtonDataBase.SubButtonValue)b.getSubBvList().get(j)).id);
					binData.put("name", ((ButtonDataBase.SubButtonValue)b.getSubBvList().get(j)).name);
					binData.put("code", ByteArray2String(((ButtonDataBase.SubButtonValue)b.getSubBvList().get(j)).data));
				}
				
			}			
			
			jsonresult = new String[1];
			jsonresult[0] = filejson.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.d("vz", "bt get json error:" + e.toString());
		}				
		return jsonresult;
	}
	
	public boolean LoadData(JSONObject js)
	{
        JSONObject jt;
        try
        {
            // Accepts a wrapper whose DATA member holds the record, or the record object itself.
            jt = (JSONObject)js.get("DATA");
        }
        catch(Exception e)
        {
            jt = js;
        }

        try
        {
    		// A missing or mistyped field here ends the load through the outer catch, leaving the
    		// button list as it was.
    		mType = jt.getInt("type");
    		mBrand = jt.getString("brand");
    		mBrandChn = jt.getString("brand_chn");
    		mModel = jt.getString("model");
    		mDesc = jt.getString("desc");
    		mSignalType = jt.getInt("signal");
    		mFreq = jt.getInt("freq");
    		mProtocal = jt.getInt("protocal");
            
            // The extra fields are reset first, so a record lacking them reads as old data. They
            // are read in this order, and the first missing one stops the rest; e.g. a record
            // without c3rv keeps format_string and m_key_squency but fails isNewData.
            format_string = null;
            m_key_squency = 0;
            mC3rv = null;
            matchs = "null";
            seqListDecoded = null;
            seqList = null;
            try {
            	format_string = IRTools.hex2byte(jt.getString("format_string"));
            	m_key_squency = jt.getInt("m_key_squency");
            	mC3rv = IRTools.hex2byte(jt.getString("c3rv"));
            	matchs = jt.getString("matchs");
            	seqListDecoded = new String[]{jt.getString("sequence")};
            	seqList = new String[1];
            	ProtocolCodec.decode(seqListDecoded, seqList);
            }catch(Exception e) {
            	Log.d("vz", "ButtonData:" + e.toString());
            }

    		String s = jt.getString("buttons");
    		JSONArray jsona = new JSONArray(s);
    		// Buttons are appended to mBdbList, which this overload does not clear; the String[]
    		// overload clears it first.
    		for(int i=0;i<jsona.length();i++)
    		{
    			JSONObject j = (JSONObject)jsona.opt(i);
    			ButtonDataBase bdb = new ButtonDataBase(mContext);
    			bdb.setId(j.getInt("bt_id"));
    			bdb.setName(j.getString("name"));
    			String s1 = j.getString("codes");
    			JSONArray jsona1 = new JSONArray(s1);
    			for(int j1 = 0;j1<jsona1.length();j1++)
    			{
    				JSONObject d = (JSONObject)jsona1.opt(j1);
    				ButtonDataBase.SubButtonValue bv = bdb.new SubButtonValue();
    				bv.id = d.getInt("sub_bt_id");
    				bv.name = d.getString("name");
    				bv.data = String2ByteArray(d.getString("code"));
    				bdb.addSubBvList(bv);
    			}
    			
    			//Sort Sub Button Value
    			ButtonDataBase.SubButtonValue swap = bdb.new SubButtonValue();
    			// Exchange sort by ascending sub-button id that copies the three fields through a
    			// scratch value rather than moving the objects: ids 3, 1, 2 end as 1, 2, 3.
    			ArrayList<ButtonDataBase.SubButtonValue> sList = bdb.getSubBvList();
    			for(int m=0;m<sList.size()-1;m++)
    				for(int k=m+1;k<sList.size();k++)
    					if(sList.get(m).id > sList.get(k).id)
    					{
    						swap.data = sList.get(m).data;
    						swap.id = sList.get(m).id;
    						swap.name = sList.get(m).name;
    	
    						sList.get(m).data = sList.get(k).data;
    						sList.get(m).id = sList.get(k).id;
    						sList.get(m).name = sList.get(k).name;
    	
    						sList.get(k).data = swap.data;
    						sList.get(k).id = swap.id;
    						sList.get(k).name = swap.name;
    					}
    			mBdbList.add(bdb);
    		}
        }
        catch(Exception e)
        {
            Log.d("vz", "buttondata:" + e.toString());    
        }
				
		// Returns true whenever reached, even after a logged failure; buttons parsed before the
		// failure stay in the list.
		return true;
	}
	
	public boolean LoadData(byte[] dat)
	{
		boolean gg = false;
		// Bytes are turned into text with the platform default charset; null input gives false.
		if(dat != null)gg = LoadData(new String[]{new String(dat)});
		return gg;
	}
	
	public boolean LoadData(String[] jsons)
	{
		// Clears the list, then returns false only when the first string does not parse as a JSON
		// object or the list is null.
		boolean gg = false;
		if(mBdbList != null)
		{
			mBdbList.clear();
			try
			{
				JSONObject jo = new JSONObject(jsons[0]);
				gg = LoadData(jo);
			}
			catch(Exception e){}
		}
		return gg;
	}

	public byte[] String2ByteArray(String str)
	{
		byte[] dat = null;
		String regexS = ",";
		// Each comma-separated part is parsed as an int and cut to a byte, so "200" becomes -56.
		// Any part that is not a number, including the single empty part of an empty string, makes
		// the whole result null.
		String[] datas = str.split(regexS);
		if(datas != null)
		{
			dat = new byte[datas.length];
			for(int i=0;i<dat.length;i++)
			{
				try{dat[i] = (byte)Integer.parseInt(datas[i]);}
				catch(Exception e){
					Log.d("vz:buttondata", dat.length +""+e.toString());
					return null;
					}
			}
		}
		return dat;
	}
	
	public ButtonDataBase getButtonData(int id,String name)
	{
		// Returns the first button with the id; ids below 2 must also match the name, and a button
		// with no name never matches them.
		if(mBdbList == null)return null;
		for(int i=0;i<mBdbList.size();i++)
			if(id < 2)
			{
				if(mBdbList.get(i).getId() == id)
					if(mBdbList.get(i).getName() != null)
						if(mBdbList.get(i).getName().equals(name))
							return mBdbList.get(i);
			}
			else
			{
				if(mBdbList.get(i).getId() == id)return mBdbList.get(i);
			}
		return null;
	}

	public byte[] getFormat_string() {
		return format_string;
	}

	public int getM_key_squency() {
		return m_key_squency;
	}
	
	public ArrayList<ButtonDataBase> getmBdbList() {
		return mBdbList;
	}

	public String getmBrand() {
		return mBrand;
	}

	public String getmBrandChn() {
		return mBrandChn;
	}

	public byte[] getmC3rv() {
		return mC3rv;
	}

	public String getmDesc() {
		return mDesc;
	}

	public int getmFreq() {
		return mFreq;
	}

	public String getmModel() {
		return mModel;
	}

	public int getmProtocal() {
		return mProtocal;
	}

	public int getmSignalType() {
		return mSignalType;
	}

	public int getmType() {
		return mType;
	}

	public void setmBdbList(ArrayList<ButtonDataBase> mBdbList) {
		this.mBdbList = mBdbList;
	}

	public void setmBrand(String mBrand) {
		this.mBrand = mBrand;
	}

	public void setmBrandChn(String mBrandChn) {
		this.mBrandChn = mBrandChn;
	}

	public void setmC3rv(byte[] mC3rv) {
		this.mC3rv = mC3rv;
	}

	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}

	public void setmFreq(int mFreq) {
		this.mFreq = mFreq;
	}

	public void setmModel(String mModel) {
		this.mModel = mModel;
	}

	public void setmProtocal(int mProtocal) {
		this.mProtocal = mProtocal;
	}

	public void setmSignalType(int mSignalType) {
		this.mSignalType = mSignalType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}
	
	/**
	 * True only when format_string, mC3rv and seqList are all set and m_key_squency is 14, 3000 or
	 * 15000.
	 */
	public boolean isNewData() {
		if(format_string != null &&
		   mC3rv != null &&
		   seqList != null &&
		   (m_key_squency == 14 || m_key_squency == 3000 || m_key_squency == 15000))
			return true;
		return false;
	}
}
