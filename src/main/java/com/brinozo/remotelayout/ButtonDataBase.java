/*
 * Holds the recorded signal samples for one remote button and compares them to find which
 * positions of the decoded signal differ between recordings. Samples are added as SubButtonValue
 * objects. AnalyseRfData decodes each sample's bytes into integers and checks that the lengths
 * match. It stores the differing indices in effectiveI and sets a conflict flag; the getters run
 * that analysis lazily on first use.
 */
package com.brinozo.remotelayout;

import android.content.Context;

import java.util.ArrayList;

public class ButtonDataBase {

	
	private Context mContext = null;
	private int Id;
	private String Name;
	/**
	 * Filled by AnalyseRfData. It stays null while the analysis fails, so the lazy getters retry
	 * the analysis on each call until one succeeds.
	 */
	private ArrayList<Integer> effectiveI = null;//动态分析设置可以学习的通道
	private boolean conflictFlag = false;//按键学习数据是否有歧义？初始没有，即可以学习
	
	
	private ArrayList<SubButtonValue> sBvList = new ArrayList<SubButtonValue>();
	
	public void addSubBvList(SubButtonValue k){//将被分析的一组按键数据添加入数组
		sBvList.add(k);
	}
	public void clearSubBvList(){
		sBvList.clear();
	}
	
	public ArrayList<SubButtonValue> getSubBvList(){
		return sBvList;
	}

	
	private int subI = 0;
	
	/**
	 * A sample may differ from the first sample's value by 2 plus this fraction of it. For a first
	 * value of 100 the allowed difference is 32.
	 */
	private double fixRate = 0.3;//允许的原始数据偏差率
	
	/**
	 * Needs at least two samples and compares at most the first 15 against sample 0. Missing data
	 * or a length mismatch among those sets the conflict flag and returns null. The result lists
	 * each index where some sample is out of tolerance; for example, 100 against 140 differs by
	 * 40, which is more than 32. An out-of-tolerance index among the last 11 positions (above
	 * length-12) also sets the conflict flag.
	 */
	public ArrayList<Integer> AnalyseRfData(){//分析红外库数据——寻找有效值
		if(sBvList.size()>1){//有学习过
			for(int i=0;i<sBvList.size();i++){
				sBvList.get(i).RefreshIntData();
			}
			if(sBvList.get(0).idata == null){
				conflictFlag = true;
				return null;
			}
			int[] strPstChange = new int[sBvList.get(0).idata.length];
			ArrayList<Integer> effList = new ArrayList<Integer>();
			int tLearnTimes = sBvList.size();//分析的学习数据量
			if(tLearnTimes>15)	tLearnTimes = 15;
			int dIndex=1;//数据缺失或长度不一致则返回错误
			for(dIndex=1;dIndex<tLearnTimes;dIndex++){
				if(sBvList.get(dIndex).idata == null || sBvList.get(0).idata ==null || sBvList.get(dIndex).idata.length != sBvList.get(0).idata.length){
					break;
				}
			}
			if(dIndex < tLearnTimes){
				conflictFlag = true;
				return null;
			}
			int ks = sBvList.get(0).idata.length-12;
			conflictFlag = false;
			for(int i=0;i<sBvList.get(0).idata.length;i++){//对于每个字符
				int ttb = sBvList.get(0).idata[i];
				int j=1;
				for(j=1;j<tLearnTimes;j++){
					if(Math.abs(ttb-sBvList.get(j).idata[i])>2.0+ttb*fixRate)
						break;
				}
				if(j >= tLearnTimes){
					strPstChange[i] = 0;
				}
				else{
					strPstChange[i] = 1;
					if(i > ks){//自动分析是否存在错误位
						conflictFlag = true;
					}
					effList.add(i);//保存有效通道
				}
			}
			effectiveI = effList;
		    return effList;
		}
		else{
			conflictFlag = true;
			return null;
		}
	}
	public String AnalyseRfDataForShow(){//分析并显示
		ArrayList<Integer> effList = AnalyseRfData();
		String str = Name + ":";
		if(effList==null)
			str+="数据不完整";
		else
			for(int i =0;i<effList.size();i++)	str+= effList.get(i) + " ";
		return str;
	}
	
	/**
	 * Swaps all fields except fixRate, including the sample list objects and contexts. Lists
	 * obtained earlier through getSubBvList therefore now belong to the other object.
	 */
	public void Exchange(ButtonDataBase sb){//将其两个按键库交换
		int Tid = Id;
		String TName = Name;
		ArrayList<Integer> tEffectiveI = effectiveI;
		boolean TconflictFlag = conflictFlag;
		ArrayList<SubButtonValue> ttsBvList = sBvList;
		int TsubI = subI;
		Context mmContext = mContext;
		
		this.Id = sb.Id;
		this.Name = sb.Name;
		effectiveI = sb.effectiveI;
		conflictFlag = sb.conflictFlag;
		sBvList = sb.sBvList;
		subI = sb.subI;
		mContext = sb.mContext;
		
		sb.Id = Tid;
		sb.Name = TName;
		sb.effectiveI = tEffectiveI;
		sb.conflictFlag = TconflictFlag;
		sb.sBvList = ttsBvList;
		sb.subI = TsubI;
		sb.mContext = mmContext;
	}


	public ButtonDataBase(Context c){//建立一个对象
		mContext = c;
	}

	public void setId(int id){
		Id = id;
	}
	public int getId(){
		return Id;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getName(){
		return Name;
	}
	public ArrayList<Integer> getEffectiveI(){
		if(effectiveI==null)
			effectiveI = AnalyseRfData();
		return effectiveI;
	}
	public void setConflictFlag(boolean cl){
		conflictFlag = cl;
	}
	/**
	 * Returns the flag from the cached analysis. Samples added after the first successful analysis
	 * are not re-examined unless AnalyseRfData is called again.
	 */
	public boolean getConflictFlag(){//获得按键数据库的有效性
		if(effectiveI==null)
			effectiveI = AnalyseRfData();
		return conflictFlag;
	}
	
	/**
	 * A non-static inner class, so each instance must be created through an enclosing
	 * ButtonDataBase.
	 */
	public class SubButtonValue {
		
		public int id;
		public String name;
		public byte[] data;//用于和APP接口交换的红外数据
		/**
		 * Decoded form of data, built by RefreshIntData. getIdata builds it only when it is null,
		 * while AnalyseRfData rebuilds it on every run.
		 */
		int[] idata;//用于程序处理的内部整形数据
		public SubButtonValue(){
			id = 0;
			name = " ";
			data = null;
			idata=null;
		}
	
		public int[] getIdata(){
			if(idata == null)
				RefreshIntData();
			return idata;
		}
		
		/**
		 * Byte 255 is an escape: the next two bytes form one value, low byte first, so FF 34 12
		 * gives 0x1234 = 4660. Any other byte becomes its unsigned value. A 255 without two bytes
		 * after it ends decoding, and null data gives null idata.
		 */
		public void RefreshIntData(){
			int i;//转换成内部用整形值
			i=0;
			byte[] b = data;
			if(b!=null){
				ArrayList<Integer> tt= new ArrayList<Integer>();
				for(i=0;i<b.length;i++){
					if((int)(b[i] & 0x00ff)==255){
						if(i+2<b.length){
							tt.add(((int)(b[i+2] & 0x00ff))*256 + (int)(b[i+1] & 0x00ff));
							i+=2;
						}
						else{
							break;
						}
					}
					else{
						tt.add((int)(b[i] & 0x00ff));
					}
				}
				idata = new int[tt.size()];
				for(i=0;i<idata.length;i++){
					idata[i] = tt.get(i);
				}
			}
			else{
				idata=null;
			}
		}
	}
}//end of class ButtonDataBase
