/*
 * Copies six tables (controllers, masters, rooms, scenes, signals, slaves) between the app's main
 * database, reached through GlobalClass, and a second SQLite database opened by SdCardDBHelper.
 * backup reads every record from the main database, empties the backup tables and rewrites them
 * through the IOS row classes. restore does the reverse: loadSdDataBase fills the six list fields,
 * then the main tables are emptied and refilled through insertSimple. The list fields are the only
 * state passed from loading to writing, so restore must load before it writes.
 */
package com.dalronex.database.ios;

import android.util.Log;

import com.dalronex.database.Controller;
import com.dalronex.database.Master;
import com.dalronex.database.Room;
import com.dalronex.database.Scene;
import com.dalronex.database.Signal;
import com.dalronex.database.Slave;
import com.dalronex.device.camera.CameraDriver;
import com.dalronex.device.camera.driver.CameraMasterHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.FileOperate;
import com.videogo.openapi.EzvizAPI;

import java.util.ArrayList;

public class BackupDB
{
	public static String filename=FileOperate.FilePath2+"/"+SdCardDBHelper.DATABASE_NAME;
	private GlobalClass gC;
	private SdCardDBHelper helper;
	/**
	 * Filled by loadSdDataBase and read by restore. Each load replaces these list objects rather
	 * than adding to them.
	 */
	private ArrayList<IOSController> ctrlList=new ArrayList<IOSController>();
	private ArrayList<IOSMaster> masterList=new ArrayList<IOSMaster>();
	private ArrayList<IOSRoom> roomList=new ArrayList<IOSRoom>();
	private ArrayList<IOSScene> sceneList=new ArrayList<IOSScene>();
	private ArrayList<IOSSignal> signalList=new ArrayList<IOSSignal>();
	private ArrayList<IOSSlave> slaveList=new ArrayList<IOSSlave>();
				
	
	public BackupDB(GlobalClass g,SdCardDBHelper sd)
	{
		helper=sd;
		gC=g;
	}
	/**
	 * A null where clause deletes every row. restore calls this inside its write transaction, so
	 * the emptying commits or rolls back together with the reinserts.
	 */
	private void cleanDataBase()
	{
		gC.getDatabase().getDbw().delete("controller", null, null);
		gC.getDatabase().getDbw().delete("master", null, null);
		gC.getDatabase().getDbw().delete("room", null, null);
		gC.getDatabase().getDbw().delete("scene", null, null);
		gC.getDatabase().getDbw().delete("signal", null, null);
		gC.getDatabase().getDbw().delete("slave", null, null);
	}
	private void cleanSdDataBase()
	{
		helper.getWritableDatabase().delete("Controller", null, null);
		helper.getWritableDatabase().delete("Master", null, null);
		helper.getWritableDatabase().delete("Room", null, null);
		helper.getWritableDatabase().delete("Scene", null, null);
		helper.getWritableDatabase().delete("Signal", null, null);
		helper.getWritableDatabase().delete("Slave", null, null);
	}
	
	private boolean loadSdDataBase()
	{
		helper.getReadableDatabase().beginTransaction();
		ctrlList=IOSController.getAll(helper);
		masterList=IOSMaster.getAll(helper);
		roomList=IOSRoom.getAll(helper);
		sceneList=IOSScene.getAll(helper);
		signalList=IOSSignal.getAll(helper);
		slaveList=IOSSlave.getAll(helper);
		helper.getReadableDatabase().setTransactionSuccessful();
		helper.getReadableDatabase().endTransaction();
		return false;
	}
	
	public boolean backup()
	{
		//加载原有数据库
		gC.getDatabase().getDbr().beginTransaction();
		ArrayList<Slave>slaves=Slave.getAll(gC);
		ArrayList<Controller>controllers=Controller.getAll(gC);
		ArrayList<Master> masters=Master.getAll(gC);
		ArrayList<Room> rooms=Room.getAll(gC);
		ArrayList<Scene>scenes=Scene.getAll(gC);
		ArrayList<Signal> signals=Signal.getAll(gC);
		gC.getDatabase().getDbr().setTransactionSuccessful();
		gC.getDatabase().getDbr().endTransaction();
		//将原有数据库备份到SD中
		helper.getWritableDatabase().beginTransaction();
		// The backup tables are emptied inside the same transaction as the inserts, so the old
		// backup is replaced only if the transaction is marked successful.
		this.cleanSdDataBase();
		// Controllers go through save, which updates a row whose id already exists, so after the
		// clear a second controller with id 7 overwrites the first. Masters, rooms and slaves go
		// through insert, which skips an id already written, so for them the first one wins.
		for(Controller c:controllers)
		{IOSController newC=new IOSController(helper);
			newC.set(c);newC.save();
		}
		for(Master m:masters)
		{
			IOSMaster newM=new IOSMaster(helper);
			newM.set(m);
			newM.insert();
		}
		int i=0;
		for(Room r:rooms)
		{
			IOSRoom newR=new IOSRoom(helper);
			// Rooms are renumbered by their position in the list from Room.getAll, so three rooms
			// get room_index 0, 1 and 2 whatever they held before. The index is set on the Room
			// itself so that set copies it into newR.
			r.setRoom_index(i++);
			newR.set(r);
			newR.insert();
		}
		for(Scene s:scenes)
		{
			IOSScene newS=new IOSScene(helper);
			newS.set(s);
			newS.save();
		}
		for(Signal s:signals)
		{
			IOSSignal newS=new IOSSignal(helper);
			newS.set(s);
			newS.save();
		}
		for(Slave m:slaves)
		{
			IOSSlave newM=new IOSSlave(helper);
			newM.set(m);
			newM.insert();
		}
		helper.getWritableDatabase().setTransactionSuccessful();
		helper.getWritableDatabase().endTransaction();
		
	
		return false;
	}
	
	public boolean restore()
	{
		 Log.d("vz", "sddbr.ver:"+helper.getReadableDatabase().getVersion());
		 Log.d("vz", "sddbw.ver:"+helper.getWritableDatabase().getVersion());
		 
		//加载SD数据库内容
		loadSdDataBase();
		//将加载的数据写进ROM
		gC.getDatabase().getDbw().beginTransaction();
		cleanDataBase();
		for(IOSController c:ctrlList)
		{
			Controller newC=new Controller(gC);
			newC.set(c);
			newC.insertSimple();
		}
		for(IOSMaster m:masterList)
		{
			Master newC=new Master(gC);
			newC.set(m);
			newC.insertSimple();
		}
		for(IOSRoom r:roomList)
		{
			Room newR=new Room(gC);
			newR.set(r);
			
			newR.insertSimple();
		}
		for(IOSScene s:sceneList)
		{
			Scene newS=new Scene(gC);
			newS.set(s);
			
			newS.insertSimple();
		}
		for(IOSSignal s:signalList)
		{
			Signal newS=new Signal(gC);
			newS.set(s);
			newS.insertSimple();
		}
		for(IOSSlave s:slaveList)
		{
			Slave newS=new Slave(gC);
			newS.set(s);
			newS.insertSimple();
		}
		gC.getDatabase().getDbw().setTransactionSuccessful();
		gC.getDatabase().getDbw().endTransaction();
		
		
		// Runs after the commit, so the device list is rebuilt from the restored rows.
		gC.getDevicelist().DataBaseInit();
		
		//判断是否使用了摄像机，若是则复制摄像机的access token
		try{
		// Any exception while looking up the camera master or applying its token is caught and
		// ignored, so restore still returns once the tables are restored. A null token leaves the
		// SDK's current token unchanged.
		String astr=CameraMasterHelper.getAccessToken(CameraDriver.getCameraMaster(gC, CameraDriver.SDK_MANUFACTORY_EZVIZ));
		if(astr!=null)
		{
			EzvizAPI.getInstance().setAccessToken(astr);
		
		}}catch(Exception e){}
		return false;
	}
}
