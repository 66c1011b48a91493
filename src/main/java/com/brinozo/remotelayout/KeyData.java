/*
 * Parses JSON text describing paged remote-control records into a list of KeyDataBase entries.
 * Each entry holds ButtonDataBase buttons, and each button gets one sub-button whose code is a
 * comma-separated byte list. LoadData reads the paging counters, then walks the nested "keydata"
 * and "buttons" arrays, using String2ByteArray for each code string. Entries accumulate across
 * LoadData calls until clearKeydata empties the list.
 */
package com.brinozo.remotelayout;

import android.content.Context;
import android.util.Log;

import com.dalronex.tools.FileOperate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按键数据类
 */
public class KeyData {
    private int records = 0;
    private int page = 30;
    private int curpage = 0;
    Context mContext;
    //listbutton数组
    ArrayList<KeyDataBase> keydata = new ArrayList<KeyDataBase>();
    private FileOperate FileWR;
    public KeyData(Context context){
        mContext = context;
        FileWR = new FileOperate(mContext);
    }

    public String ByteArray2String(byte[] dat){
        String ret;
        ret = "";
        if(dat != null)
        {
            for(int i = 0;i < dat.length;i++)
            {
                // Bytes are written signed, so {1,(byte)200} gives "1,-56".
                ret += String.valueOf((dat[i]));
                if(i != (dat.length-1))
                    ret += ",";
                else
                    break;
            
            }
        }
        return ret;
    }

    /**
     * The argument is the JSON text itself. It returns false only for null input or a zero
     * "records" count; a parse error is logged and still returns true.
     */
    public boolean LoadData(String  AllPath){
    	
    	if(AllPath == null){
    		
    		return false;
    		
    	}
        try 
	        {
			JSONObject jsonobj = new JSONObject(AllPath);
			// A zero count returns before the paging fields or the list are changed.
			if(jsonobj.getInt("records") == 0 )
			{
				return false;
			}
	
			records = jsonobj.getInt("records");
			page = jsonobj.getInt("page");
			curpage = jsonobj.getInt("cur_page");
			String strkey = jsonobj.getString("keydata");
			JSONArray jo_button = new JSONArray(strkey);
			for(int i = 0;i < jo_button.length();i++)
            {
				JSONObject jo_hd = (JSONObject)jo_button.opt(i);
				KeyDataBase kdb = new KeyDataBase(mContext);
				//添加到列表中
				keydata.add(kdb);
				kdb.setmd5(jo_hd.getString("md5"));
				kdb.setmBrand(jo_hd.getString("brand"));
				kdb.setmModel(jo_hd.getString("model"));
				kdb.setmType(jo_hd.getInt("type"));
				kdb.setmFreq(jo_hd.getInt("freq"));
				kdb.setmSignalType(jo_hd.getInt("signal"));
				kdb.setmProtocal(jo_hd.getInt("protocal"));
				
				String strbutton = jo_hd.getString("buttons");
				JSONArray jo_hd2 = new JSONArray(strbutton);
				for(int i2 = 0;i2 < jo_hd2.length();i2++)
                {
					JSONObject jo_bd = (JSONObject)jo_hd2.opt(i2);
					ButtonDataBase bd = new ButtonDataBase(mContext);
					//添加到列表中					
					kdb.getmBdbList().add(bd);
					
					bd.setId(jo_bd.getInt("bt_id"));
					bd.setName(jo_bd.getString("name"));
					
					String strsubbutton = jo_bd.getString("codes");
					JSONObject jo_sb = new JSONObject(strsubbutton);
					// Each button receives exactly one SubButtonValue, built from the "codes"
					// object.
					ButtonDataBase.SubButtonValue sbv = bd.new SubButtonValue();
					
					sbv.id = jo_sb.getInt("sub_bt_id");
					sbv.name = jo_sb.getString("name");
					
					String strcodes = jo_sb.getString("code");
			
					// For example, "12,-56" becomes {12,-56}; unparseable text leaves data null.
					sbv.data = this.String2ByteArray(strcodes);
					
					bd.addSubBvList(sbv);						
                }
            }
        } 
        catch (Exception e) 
	        {
			Log.d("vz",e.toString());
	        }
	return true;
    }

    public byte[] String2ByteArray(String strArray){
	// Each token goes through Integer.parseInt and is then cast to byte, so "200" becomes -56 and
	// "300" becomes 44. A non-numeric or empty token throws, and the method returns null.
	String[] strData  = strArray.split(",");
	byte[] d = null;
	try 
	    {
		if(strData != null)
		    {
			d = new byte[strData.length];

			for(int i = 0;i < d.length;i++)
			    {
				d[i] = (byte) Integer.parseInt(strData[i]);
			    }		
		    }
	    } 
	catch (Exception e) 
	    {
		Log.d("vz:buttondata",String.valueOf(d.length) + e.toString());
		return null;
	    }
	return d;
    }

	public void clearKeydata() {
		keydata.clear();
	}
    public int getCurpage() {
		return curpage;
	}
	public ArrayList<KeyDataBase> getKeydata() {
		return keydata;
	}
	public int getPage() {
		return page;
	}
	public int getRecords() {
		return records;
	}
	public void setCurpage(int curpage) {
		this.curpage = curpage;
	}
	/**
	 * LoadData appends to whichever list was set here.
	 */
	public void setKeydata(ArrayList<KeyDataBase> keydata) {
		this.keydata = keydata;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setRecords(int records) {
		this.records = records;
	}
	
}
