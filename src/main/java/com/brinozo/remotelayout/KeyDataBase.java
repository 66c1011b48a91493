package com.brinozo.remotelayout;

import android.content.Context;

import java.util.ArrayList;

/**
 * 按键数据类
 */
public class KeyDataBase {
    private Context mContext;
	//mainkey数据
    private String md5="";
	private String mBrand="Gree";
	private String mModel="YB0F2";
	private int mType=0;
	private int mFreq=38000;
	private int mSignalType=1;
	private int mProtocal=0;

	/**
	 * LoadData fills this list through getmBdbList, so replacing it with setmBdbList while loading
	 * loses the buttons already added.
	 */
	private ArrayList<ButtonDataBase> mBdbList;

    public KeyDataBase(Context context){
    	
       mContext=context;
       mBdbList = new ArrayList<ButtonDataBase>();
    }

    /**
     * Writes bytes as unsigned decimals joined by commas, e.g. {10, -56} gives "10,200"; KeyData
     * writes "-56" for the same byte. String2ByteArray reads both forms back to the same byte.
     */
    public String ByteArray2String(byte[] dat){
	    	String ret;
	    	ret = "";
	    	if(dat != null)
	    	{
	    		for(int i = 0;i < dat.length;i++)
	    		{
	    			ret += String.valueOf((dat[i] & 0xff));
	    			if(i != (dat.length-1))
	    				ret += ",";
	    			else
	    				break;
	    		
	    		}
	    	}
	    	return ret;
    }

    /**
     * strArray must not be null. Same parsing as KeyData, but a bad part gives null without
     * logging.
     */
    public byte[] String2ByteArray(String strArray){
	String[] strData  = strArray.split(",");
	byte[] d = null;
	try {
	    if(strData != null)
		{
		d = new byte[strData.length];

		for(int i = 0;i < d.length;i++)
		    {
			d[i] = (byte) Integer.parseInt(strData[i]);
		    }		
		}
	} catch (Exception e) {
	    return null;
	}
	return d;
    }

	/**
	 * @return the mBdbList
	 */
	public ArrayList<ButtonDataBase> getmBdbList() {
		return mBdbList;
	}

	/**
	 * @return the mBrand
	 */
	public String getmBrand() {
		return mBrand;
	}

	/**
	 * @return the mFreq
	 */
	public int getmFreq() {
		return mFreq;
	}

	/**
	 * @return the mModel
	 */
	public String getmModel() {
		return mModel;
	}

	/**
	 * @return the mProtocal
	 */
	public int getmProtocal() {
		return mProtocal;
	}

	/**
	 * @return the mSignalType
	 */
	public int getmSignalType() {
		return mSignalType;
	}

	/**
	 * @return the mType
	 */
	public int getmType() {
		return mType;
	}

	/**
	 * @param mBdbList the mBdbList to set
	 */
	public void setmBdbList(ArrayList<ButtonDataBase> mBdbList) {
		this.mBdbList = mBdbList;
	}

	/**
	 * @param mBrand the mBrand to set
	 */
	public void setmBrand(String mBrand) {
		this.mBrand = mBrand;
	}

	/**
	 * @param mFreq the mFreq to set
	 */
	public void setmFreq(int mFreq) {
		this.mFreq = mFreq;
	}

	/**
	 * @param mModel the mModel to set
	 */
	public void setmModel(String mModel) {
		this.mModel = mModel;
	}

	/**
	 * @param mProtocal the mProtocal to set
	 */
	public void setmProtocal(int mProtocal) {
		this.mProtocal = mProtocal;
	}

	/**
	 * @param mSignalType the mSignalType to set
	 */
	public void setmSignalType(int mSignalType) {
		this.mSignalType = mSignalType;
	}

	/**
	 * @param mType the mType to set
	 */
	public void setmType(int mType) {
		this.mType = mType;
	}

	/**
	 * @return the md5
	 */
	public String getmd5() {
		return md5;
	}

	/**
	 * @param md5 the md5 to set
	 */
	public void setmd5(String md5) {
		this.md5 = md5;
	}

	
}
