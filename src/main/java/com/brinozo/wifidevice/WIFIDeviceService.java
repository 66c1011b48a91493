/*
 * Runs an Android background service that talks to Wi-Fi home-automation hosts over UDP. It
 * reaches them either directly on the local network or through a relay server. onCreate acquires a
 * multicast lock and reads the broadcast address and relay address from preferences. It then opens
 * one local socket and one relay socket and starts the helper threads. Outgoing commands are built
 * with ProtocolCodec and routed per host by the state of the host's own slave entry: state 1 goes
 * out locally, state 2 goes through the relay. dealMsg takes decoded replies, updates the shared
 * device list in GlobalClass, and rebroadcasts each handled message to the app's own package.
 */
package com.brinozo.wifidevice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dalronex.database.Master;
import com.dalronex.database.Signal;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.remotedata.RegularTaskValue;
import com.dalronex.tools.RC;

import java.net.DatagramSocket;
import java.util.ArrayList;

public class WIFIDeviceService extends Service
{
	/**
	 * WIFI设备服务程序，用来控制WIFI设备的交互
	 */
	
	private WifiManager.MulticastLock lock;	
	/**
	 * Binder handed out by onBind; it is built with this service so bound clients can reach its
	 * public methods.
	 */
	private final IBinder binder = new LocalBinder(this);
	private String TAG = "WIFIDeviceService";
	public static String WIFIBroadCastOutStr = "android.intent.action.smarthomekiwik.wificonnectOut.app";
	public static String WIFIBroadCastInStr = "android.intent.action.smarthomekiwik.wificonnectIn.cmd";
	public static boolean DEBUG = false;
	
	//远程服务器配置
	private int remote_connect_remoteport = 9000;
	private int remote_connect_localport = 9001;
	private String remote_server = "203.0.113.10";
	
	//端口配置
	private int local_port = 8500;
	private int remote_port = 9500;
	private int SOCKET_CONNECT_TIME_OUT = 2;
	private String host_group = "255.255.255.255";
	GlobalClass gC;
	/**
	 * Flags passed to addDevice to tell whether a host was found on the local network (false) or
	 * through the relay (true).
	 */
	private boolean IN_NET = false;
	private boolean REMOTE_NET = true;
	ReceiveThread RSThread;
	RemoteReceiveThread RSRThread;
	CheckConnectThread CKThread;
	
	/**
	 * Refresh timing values: the first pair is for local traffic and the second for relay traffic,
	 * each with a step. In the code shown, only SetRefreshRate writes them.
	 */
	int updateRate = 133;
	int updateRateMax  = 4433;
	int updateRateRemote = 333;
	int updateRateRemoteMax = 5333;
	int updateRateStep = 230;
	int updateRateRemoteStep = 530;	
	
	private String SERVERIP="255.255.255.255";
	private boolean isFindIP = false;
	/**
	 * Run flag: it starts at 1, and stopService and onDestroy set it to 0.
	 */
	int Play = 1;

	/**
	 * Local socket bound to local_port. It stays null if the port cannot be bound in onCreate.
	 */
	DatagramSocket udpSk = null;	
	UdpSender kUDP;
	
	/**
	 * Relay socket bound to remote_connect_localport. It also stays null if binding fails.
	 */
	DatagramSocket udpRemoteSk = null;	
	UdpSender kRUDP;
	
	
	ProtocolCodec mProtocol;
    
	/**
	 * 设置远程连接协议
	 */	
	//远程协议
	final int ConnectTimeout = 6;
	int ConnectTime = ConnectTimeout;
	boolean IsConnectVerify = false;
	final int RemoteConnectTimeout = 10;
	int RemoteConnectTime = RemoteConnectTimeout;
	boolean IsRemoteConnectVerify = false;
	/**
	 * Counts the relay connection timer down by one per call; nothing here resets it.
	 */
	private void CheckRemoteConnect()
	{
		RemoteConnectTime--;
	}
	private void DeviceConnectTimerInit()
	{
		//1秒后启动定时任务
		Handler mHandler2 = new Handler();  
        // The Handler is created on the calling thread, which is the main thread when called from
        // onCreate, so ConnectTimerTask first runs there one second later.
        mHandler2.postDelayed(new ConnectTimerTask(WIFIDeviceService.this, mHandler2), 1000);
		
	}
	
	/**
	 * Broadcasts a discovery request (command 9). The destination ID is 12 bytes of 0xFF and the
	 * slave ID is 12 zero bytes.
	 */
	final void GetDevicesInnet()
	{
		//获取本地所有设备
		byte[] ID = new byte[12];
		for(int i=0;i<12;i++)
		{
			ID[i] = (byte) 0xFF;
		}
		byte[] ID3 = new byte[12];
		for(int i=0;i<12;i++)
		{
			ID3[i] = (byte) 0;
		}
		byte[] ID2 = new byte[2];
		ID2[0] = 0;
		ID2[1] = 1;
		// The payload is {0,1} while a host search is active; otherwise it is 12 zero bytes.
		if(!gC.getDevicelist().isSearchMaster())
		{
			ID2 = ID3.clone();
		}
		byte[] datasend = mProtocol.buildMessage(9, ID2, 0, ID3, ID);
		WriteBytesInnetBroadcast(datasend);
	}
	final void GetDevicesRemote(Master tgtMaster)
	{
		if(tgtMaster.getMaster_id()==null) return;
		// Only a full 12-byte host ID can be addressed through the relay, so shorter or missing
		// IDs send nothing.
		if(tgtMaster.getMaster_id().length != 12) return;
		//获取远程所有设备
		byte[] ID3 = new byte[12];
		for(int i=0;i<12;i++)
		{
			ID3[i] = (byte) 0;
		}
		// Here the 12 zero bytes serve as both payload and slave ID, and the destination is the
		// host's own ID.
		byte[] datasend = mProtocol.buildMessage(9, ID3, 0, ID3, tgtMaster.getMaster_id());
		WriteBytes(tgtMaster,datasend,true);
	}
	/**
	 * Recomputes every slave's state from its two activity counters. Pass true to count them down
	 * first, as a periodic tick would; pass false to only reclassify, as after a discovery reply.
	 */
	final void UpdateDeviceStatus(boolean IsMinus)
	{
		//更新设备的状态，时间自减以及是否激活
		ArrayList<Slave> sList = gC.getDevicelist().getSlaveList();
		for(int i=0;i<sList.size();i++)
		{
			if(IsMinus)
			{
				sList.get(i).minusAcitveTime();
			}
			// The counter read with false wins. The counter read with true is checked only when
			// the first has run out, so a slave seen both ways shows as DEVICE_STATE_INNET.
			if(sList.get(i).getActiveTime(false)>0)
			{//如果当前在线
				sList.get(i).setSlave_state(GlobalFunction.DEVICE_STATE_INNET);
			}else{//如果当前离线
				if(sList.get(i).getActiveTime(true)>0)
				{
					sList.get(i).setSlave_state(GlobalFunction.DEVICE_STATE_REMOTE);
				}else{
					sList.get(i).setSlave_state(GlobalFunction.DEVICE_STATE_OFFLINE);
				}
			}
		}		
	}
	/**
	 * Each call starts a new thread running one WriteTask, so the caller never blocks on the
	 * network. The order of sends from separate calls is not fixed.
	 */
	private void WriteBytesInThread(final Master tgtMaster, final byte[] buffer, final boolean IsRemote)
	{
		//开启一个单独发送线程
		WriteTask mTask = new WriteTask(this, tgtMaster, buffer, IsRemote);
		Thread mThread2 = new Thread(mTask);
		mThread2.start();
	}
	//修改设备的默认名称
	private void changeName(Slave sl[])
	{
		// Overwrites each slave's name with the localized default for its type. Types not listed
		// here keep the name they were decoded with.
		for(int i=0;i<sl.length;i++)
		{
			Slave csl = sl[i];
			if(csl.getSlave_type()==GlobalFunction.DEVICE_TYPE_MASTER)
			{
				//主机统一名称
				csl.setSlave_name(getString(RC.get(gC, "R.string.kc1")));
			}else if(csl.getSlave_type() == GlobalFunction.DEVICE_TYPE_IR ||
					csl.getSlave_type() == GlobalFunction.DEVICE_TYPE_IRNEW)
			{
				//覆盖名称
				csl.setSlave_name(getString(RC.get(gC, "R.string.ks1")));
			 }else if(csl.getSlave_type() == GlobalFunction.DEVICE_TYPE_SWITCH)
			 {
				//修改名称
				csl.setSlave_name(getString(RC.get(gC, "R.string.kt1")));
			 }else if(csl.getSlave_type() == GlobalFunction.DEVICE_TYPE_PLUG)
			 {
				//修改名称
				csl.setSlave_name(getString(RC.get(gC, "R.string.kp1")));
			 }else if(csl.getSlave_type() == GlobalFunction.DEVICE_TYPE_CURTAIN)
			 {
				//修改名称
				csl.setSlave_name(getString(RC.get(gC, "R.string.kcurtain1")));
			 }
		}
	}
	
	/**
	 * Handles one decoded reply from either socket. ISFromRemoteNet says which socket it came
	 * from, and RemoteIP/RemotePort are the sender's address. The early returns below skip the
	 * final broadcast, so the UI is told only about messages that passed these checks.
	 */
	final void dealMsg(final String RemoteIP, final int RemotePort, MSGValue recMsg, boolean ISFromRemoteNet)
	{//处理收到的信息
		//插入搜索的新设备
		if(recMsg.Cmd==9)
		{
			// A null decode drops the whole reply.
			Slave sl[] = ProtocolCodec.decodeSlaves(gC,recMsg.DATA);
			if(sl == null)
			{
				return;
			}
			changeName(sl);
			
			// The first decoded slave describes the host itself: its name and ID become the
			// Master's, and the sender address becomes the Master's IP and port.
			Master tMaster = new Master(gC);
			tMaster.setMaster_ip(RemoteIP);
			tMaster.setMaster_port(RemotePort);
			tMaster.setMaster_name(sl[0].getSlave_name());
			tMaster.setMaster_id(sl[0].getSlave_id().clone());
			// Outside a host search, only replies from hosts already in the list are accepted, so
			// strangers on the network are ignored.
			if(!gC.getDevicelist().isSearchMaster())
			{
				if(gC.getDevicelist().findMasterByID(tMaster.getMaster_id())==null)
				{
					return;
				}
			}
			if(!ISFromRemoteNet)
			{
				gC.getDevicelist().addDevice(tMaster, sl, IN_NET);
			}else{
				gC.getDevicelist().addDevice(tMaster, sl, REMOTE_NET);
			}
			// Reclassify without counting down, so hosts just added show up with their new state.
			UpdateDeviceStatus(false);

		}else if(recMsg.Cmd==2)
		{
			/**
			 * 接收学习到的红外数据
			 */

			if(recMsg.DATA==null || !gC.getDevices().GetRecordData().parseRecord(recMsg.DATA))
			{
				return;
			}
			// Marks the shared record as ready only after parseRecord accepted the data. A null or
			// rejected payload leaves the previous record untouched.
			gC.getDevices().GetRecordData().complete = true;
			
		}else if((recMsg.Cmd==7) ||(recMsg.Cmd==4))
		{
            Log.d("vz","RF REC");
			// Commands 7 and 4 fill the same shared record as command 2.
			if(recMsg.DATA==null || !gC.getDevices().GetRecordData().parseRecord(recMsg.DATA))
			{
				return;
			}
			gC.getDevices().GetRecordData().complete = true;
            Log.d("vz","RF REC2:"+gC.getDevices().GetRecordData().payload.length);
		}else if(recMsg.Cmd == 18)
        {
            // Command 18 is a timer-task reply. It is ignored unless the sending host is already
            // known and the reply carries data.
            Master m = gC.getDevicelist().findMasterByID(recMsg.MASTER_ID);
            if(m != null)
            {
                if(recMsg.DATA != null)
                {
                    // A payload of 5 to 9 bytes counts as an acknowledgement only if it starts
                    // with "succ". Any other payload of that length is dropped.
                    if((recMsg.DATA.length > 4) && (recMsg.DATA.length < 10)){
                        if((recMsg.DATA[0] == 's')&&
                            (recMsg.DATA[1] == 'u')&&
                            (recMsg.DATA[2] == 'c')&&
                            (recMsg.DATA[3] == 'c'))
                        {
                            if(recMsg.DATA.length > 4)
                            {
                                Log.d("vz", "addr:"+recMsg.DATA[4]);
                            }
                            // After an acknowledgement the host's task list is replaced with an
                            // empty one. For example, "succ" plus one address byte is 5 bytes and
                            // lands here.
                            m.setRtask(new RegularTaskValue());
                        }
                    }else{
                        // Payloads of up to 4 bytes or 10 or more bytes are treated as task data
                        // and loaded into the host's existing task object.
                        if(recMsg.DATA.length >= 1){
                            m.getRtask().Load(recMsg.DATA);
                        }
                    }
                }
            }
        }
		
		//通知前台接收到的数据
		BroadCast(WIFISERVICECMD.CMD_RECEIVE_DATA, recMsg);
		
	}
	
	/**
	 * Copies every field of the message into an intent extra; cmd is sent as the enum ordinal. A
	 * null message sends nothing.
	 */
	private void BroadCast(WIFISERVICECMD cmd, MSGValue m)
	{//发送广播
		if(m!=null)
		{
			Intent i = new Intent();
			i.putExtra("cmd", cmd.ordinal());
			i.putExtra("DATA", m.DATA);
			i.putExtra("Dev", m.Dev);
			i.putExtra("Cmd", m.Cmd);
			i.putExtra("USER_ID", m.USER_ID);
			i.putExtra("SLAVE_ID", m.SLAVE_ID);
			i.putExtra("MASTER_ID", m.MASTER_ID);
			i.putExtra("USER_ID_LEN", m.USER_ID_LEN);
			i.putExtra("SLAVE_ID_LEN", m.SLAVE_ID_LEN);
			i.putExtra("MASTER_ID_LEN", m.MASTER_ID_LEN);
			i.setAction(WIFIBroadCastOutStr);
			// Setting the package limits delivery to receivers inside this app.
			i.setPackage(getPackageName());
			sendBroadcast(i);
		}
	}
	
    /**
     * Created during construction with no Looper given, so it is bound to the thread that builds
     * the service, normally the main thread. sShow therefore lets any thread ask for a toast.
     */
    Handler myHandler = new ServiceHandler(this);  
	private Toast toast=null;
	/**
	 * Queues the text with what = 1 rather than touching the UI directly from a worker thread.
	 */
	final void sShow(String str)
	{
		Message mm = new Message();
		mm.obj = str;
		mm.what = 1;
		myHandler.sendMessage(mm);
	}
	/**
	 * Reuses a single Toast so rapid messages replace each other instead of stacking up. This must
	 * run on a Looper thread.
	 */
	final void sToast(String InMsg)
	{
		String OutMsg;
		// Text shorter than 8 characters gets five spaces on each side; for example "OK" becomes a
		// 12-character string.
		if(InMsg.length()<8) OutMsg = "     "+InMsg+"     ";
		else OutMsg = InMsg;
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), OutMsg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(OutMsg);
		}
		// An empty string hides the current toast instead of showing a blank one.
		if(InMsg.equals("")){
			toast.cancel();
		}else{
			toast.show();
		}
		toast.setGravity(Gravity.TOP, 0, 0);
	}
	
	/**
	 * Debug helper that logs each slave ID next to its 3-byte average from CalTrID1. Lists with
	 * fewer than two slaves are skipped.
	 */
	private void sShowSlaveList(Slave [] sl)
	{
		if(sl.length<2) return;
		String show = "";
		for(int i=0;i<sl.length;i++)
		{
			byte []ID2 = new byte[3];
			ID2[0] = 0;
			ID2[1] = 0;
			ID2[2] = 0;
			CalTrID1(sl[i].getSlave_id(),ID2);
			show = show + new String(sl[i].getSlave_id())+"-"+new String(ID2)+",";
		}
		Log.d("vz",show);
	}
	
	/**
	 * Squeezes the first 12 bytes of id into 3 bytes by averaging each group of four. id needs at
	 * least 12 bytes and idout at least 3.
	 */
	void CalTrID1(byte[] id, byte[] idout)
	{
		for(int i=0;i<3;i++)
		{
			int sum = 0;
			for(int j=0;j<4;j++)
			{
				// Bytes add as signed values, so 0xFF counts as -1.
				sum = sum +id[i*4+j];
			}
			// Integer division truncates toward zero. For example, 48+49+50+51 = 198, and 198/4
			// gives 49.
			sum = sum/4;
			idout[i] = (byte)sum;
		}
	}
   
	
	ServiceBinder mybinder = new ServiceBinder(this);
	@Override  
    public void onCreate()   
    {    
    	super.onCreate();
    	// The multicast lock lets this process receive broadcast UDP while Wi-Fi is in power-save.
    	// onDestroy releases it.
    	WifiManager manager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);  
		lock = manager.createMulticastLock("localWifi");  
		lock.acquire();
		gC = (GlobalClass) this.getApplicationContext();
		// The broadcast and relay addresses come from a setting, whose defaults are the fields' values.
		host_group = gC.getSharedPreferences("SmarthomeDalronex", 0).getString("host_group", host_group);
		remote_server = gC.getSharedPreferences("SmarthomeDalronex", 0).getString("remote_server", remote_server);
		
		// Both senders and the protocol codec share the application-wide GlobalClass.
		mProtocol = new ProtocolCodec(gC);
		kUDP = new UdpSender(gC);
		kRUDP = new UdpSender(gC);
		// Four worker threads start here, before the sockets in the try blocks below are opened.
		// Each is given this service.
		RSThread = new ReceiveThread(this);
		RSThread.start();
		RSRThread = new RemoteReceiveThread(this);
		RSRThread.start();
		CKThread = new CheckConnectThread(this);
		CKThread.start();
		new KeepAliveThread(this).start();
		Log.d("vz", "WIFIServiceStart");
		
        // The 1000 ms timeout bounds each blocking receive on the local socket.
        try 
        {
        	/** 初始化内网UDP **/
        	udpSk = new DatagramSocket(local_port);  // 建立Socket连接，为广播做准备
            udpSk.setSoTimeout(1000);
        } catch (Exception e) 
        {
			Toast mToast = Toast.makeText(gC,gC.getString(RC.get(this,"R.string.portisoccupied")), Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
            e.printStackTrace();
        }        
        // On failure either socket stays null and a toast reports the port is taken. The service
        // keeps running.
        try 
        {
        	/** 初始化远程UDP **/
        	udpRemoteSk = new DatagramSocket(remote_connect_localport);
        } catch (Exception e) 
        {
			Toast mToast = Toast.makeText(gC,gC.getString(RC.get(this,"R.string.portisoccupied")), Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
            e.printStackTrace();
        }     
        // The relay sender is configured once here and again before every relay send in
        // WriteBytes.
        kRUDP.configure(udpRemoteSk,remote_server,remote_connect_localport,remote_connect_remoteport);
        DeviceConnectTimerInit();
    }      
    
    /**
     * Clears Play, then waits 100 ms on the calling thread before stopping the service.
     */
    public void stopService()
    {
    	Play = 0;
    	try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	this.stopSelf();
    }

    /**
     * Sends a status query (command 12, payload {0,dev}) to each host whose own entry is not in
     * state 0. A host whose slave list cannot be read is skipped too.
     */
    public void SearchDevices(byte dev)
    {
    	/**
    	 * 查询WIFI设备的状态，对于离线主机则跳过
    	 */
		for(int i=0;i<gC.getDevicelist().getMasterList().size();i++)
		{
			try 
			{
				Slave tSlave = gC.getDevicelist().getMasterList().get(i).getSlavesFromGlobal().get(0);
				if(tSlave.getSlave_state()==0)
				{//如果该主机当前是离线状态，不发出网络探测包
					continue;
				}
			} catch (Exception e) {
				continue;
			}
			
			// The host ID is cloned so buildMessage cannot change the stored one.
			byte[] ID = gC.getDevicelist().getMasterList().get(i).getMaster_id().clone();
			byte[] ID2 = new byte[12];
			for(int j=0;j<12;j++)
			{
				ID2[j] = (byte) 0xFF;
			}
			// The first payload byte keeps its default of 0.
			byte[] ID3 = new byte[2];
			ID3[1] = dev;
			byte[] datasend = mProtocol.buildMessage(12, ID3, 0, ID2, ID);
			WriteBytesInThread(gC.getDevicelist().getMasterList().get(i), datasend,false);
			
			try {
				// Waits 300 ms between hosts on the caller's thread, so four hosts block it for
				// about 1.2 s. These queries always go out on the local socket.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * Points the shared local sender at the broadcast address from preferences, then hands the
	 * packet to sendRepeat.
	 */
	public void WriteBytesInnetBroadcast(final byte[] buffer)
	{
		//发送二进制数组到UDP,这个为系统广播
		kUDP.configure(udpSk,host_group,local_port,remote_port);
		kUDP.sendRepeat(buffer, 0);
	}
        
    /**
     * Routing depends only on the flag: false sends straight to the host's IP on the local socket;
     * true sends through the relay socket.
     */
    public void WriteBytes(final Master tgtMaster, final byte[] buffer, boolean ISFromRemoteNet)
    {
    	//发送二进制数组到UDP,这个为单播
    	if(!ISFromRemoteNet)
    	{
    		// kUDP is shared with the broadcast path, so its target is reset before each send.
    		kUDP.configure(udpSk,tgtMaster.getMaster_ip(),local_port,remote_port);
    		kUDP.send(buffer);
    	}
    	else
    	{
    		// Relay packets go to the relay server rather than the host and carry the host ID, so
    		// the server can forward them.
    		kRUDP.configure(udpRemoteSk,remote_server,remote_connect_localport,remote_connect_remoteport);
    		kRUDP.sendSecure(buffer, (byte) 0x01,tgtMaster.getMaster_id());
    	}
    }
    
	@Override
	public IBinder onBind(Intent arg0) {
		Log.d(TAG,"onBind");
		return binder;
	}
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Log.d(TAG,"onRebind");
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d(TAG,"onStart");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Closing the sockets ends any blocking receive on them with an exception.
		if(udpSk!=null) udpSk.close();
		if(udpRemoteSk!=null) udpRemoteSk.close();
		if(lock!=null && lock.isHeld()) lock.release();
		Play = 0;
	}
	
	//////////////////////////////////////////////////////////操作相关
    public void SendMProtocolData(int CmdType, byte[] data)
    {
    	// Builds and sends a command for the currently selected slave. The target is routed
    	// locally when the slave's state is 1 and through the relay otherwise.
    	Slave curSlave = gC.getState().getSlaveNow();
    	/** 如果为433设备，则优先获取房间内的遥控器 **/
    	if(CmdType==4)
    	{
    		// For commands 4 and 3 the room's RF device is used instead. If reading the room
    		// throws, the current slave is kept; a null RF device aborts the send.
    		try {
    			curSlave = gC.getState().getRoomNow().getRfdevice();
			} catch (Exception e) {}
    		if(curSlave == null) return;
    	}
    	if(CmdType==3)
    	{
    		try {
    			curSlave = gC.getState().getRoomNow().getRfdevice();
			} catch (Exception e) {}
    		if(curSlave == null) return;
    	}
    	boolean isRemote = !(curSlave.getSlave_state()==1);
    	int type = curSlave.getSlave_type();
    	byte[] ID = curSlave.getSlave_id();
    	Master m = curSlave.getMaster();
    	byte[] MasterID = m.getMaster_id();

    	// For commands 2, 4 and 3 the slave ID is replaced by the host's ID, so the host itself
    	// handles them.
    	if(CmdType == 2)
    	{
    		ID = MasterID.clone();
    	}
    	if(CmdType == 4)
    	{
    		ID = MasterID.clone();
    	}
    	if(CmdType == 3)
    	{
    		ID = MasterID.clone();
    	}
        try {
            Log.d(TAG, "id: " + new String(MasterID) + " " + new String(ID));
        }catch(Exception e){
            Log.d(TAG, e.toString());
        }
    	byte[] datasend = mProtocol.buildMessage(CmdType, data, type, ID, MasterID);

		// While capture is armed (state 1), commands 1, 3, 6 and 23 are stored in the macro signal
		// instead of sent, and capture moves to state 2.
		if(gC.getButtons().getMaction().getIsEnableState() == 1)
		{
			if(CmdType==1||CmdType==3
					|| CmdType==6 || CmdType==23)
			{
				gC.getButtons().getMaction().getSignal().setSignal_data(datasend);
				gC.getButtons().getMaction().setIsEnableState(2);
				gC.getButtons().getMaction().setSignaltype((byte)CmdType);
			}
		}
		// The packet is sent only when capture is off (state 0). In states 1 and 2 nothing goes
		// out, even for commands that were not captured.
		if(gC.getButtons().getMaction().getIsEnableState() == 0)
		{
			WriteBytesInThread(m, datasend, isRemote);
		}


	}
    /**
     * Same as above for an explicit slave, without the RF-device substitution. It returns quietly
     * if the slave, its host or the host ID is null.
     */
    public void SendMProtocolData(int CmdType, byte[] data, Slave slave)
    {//目标设备的发送
    	if(slave==null) return;
    	boolean IsRemote = !(slave.getSlave_state()==1);
    	Master m = slave.getMaster();
    	if(m == null) return;
    	int type = slave.getSlave_type();
    	byte[] ID = slave.getSlave_id();
    	byte[] MID = m.getMaster_id();
    	if(MID == null) return;
    	// Only command 2 is redirected to the host ID here.
    	if(CmdType == 2)
    	{
    		ID = MID.clone();
    	}
        try {
            Log.d(TAG, "id: " + new String(MID) + " " + new String(ID));
        }catch(Exception e){
            Log.d(TAG, e.toString());
        }

    	byte[] datasend = mProtocol.buildMessage(CmdType, data, type, ID, MID);

		// Here capture happens in any nonzero state, and command 27 is also captured.
		if(gC.getButtons().getMaction().getIsEnableState() > 0)
		{
			if(CmdType==1||CmdType==3
					|| CmdType==6 || CmdType==23
                    || CmdType==27)
			{
				gC.getButtons().getMaction().getSignal().setSignal_data(datasend);
				gC.getButtons().getMaction().setIsEnableState(2);
				gC.getButtons().getMaction().setSignaltype((byte)CmdType);
			}
		}
		if(gC.getButtons().getMaction().getIsEnableState() == 0)
		{
			WriteBytesInThread(m, datasend, IsRemote);
		}
    }
    
    /**
     * Replays a packet that was built earlier, such as one stored during capture, without calling
     * buildMessage again.
     */
    public void SendSignal(Signal signal)
    {
		Log.d("vz", "signal:"+signal.getId());
		Log.d("vz", "slave:"+signal.getSlave_id());
		Slave slave = signal.getSlave();
		if(slave==null)
		{
			Log.d("vz", "null");
			return;
		}
    	
    	Master m = slave.getMaster();
    	if(m == null) return;
		// Signals of type 1 are sent five times, each on its own thread. All other types are sent
		// once.
		if(signal.getSignal_type()==1)
		{
			for(int i=0;i<5;i++)
			{
				if(slave.getSlave_state()==1)
				{//如果当前在局域网
					WriteBytesInThread(m, signal.getSignal_data(), false);
				}else{//如果不在局域网
					if(slave.getSlave_state()==2)
					{
						WriteBytesInThread(m, signal.getSignal_data(), true);
					}					
				}
			}
		}else{
			{
				// Slaves in states other than 1 and 2 get nothing.
				if(slave.getSlave_state()==1)
				{//如果当前在局域网
					WriteBytesInThread(m, signal.getSignal_data(), false);
				}else{//如果不在局域网
					if(slave.getSlave_state()==2)
					{
						WriteBytesInThread(m, signal.getSignal_data(), true);
					}					
				}
			}
		}
		
    }
	/**
	 * Resets the refresh value and step for one path only. The other path's values stay as they
	 * were.
	 */
	public void SetRefreshRate(boolean IsRemote)
	{
		if(!IsRemote)
		{
			updateRate = 150;
			updateRateStep = 230;
		}else{
			updateRateRemote = 266;
			updateRateRemoteStep = 500;
		}
	}
	/**
	 * Sets a slower refresh value for one path and takes its step from the caller.
	 */
	public void SetRefreshRate(boolean IsRemote, int time)
	{
		if(!IsRemote)
		{
			updateRate = 633;
			updateRateStep = time;
		}else{
			updateRateRemote = 933;
			updateRateRemoteStep = time;
		}
	}
    /**
     * Sends command 20 with the given bytes to one host. Routing uses the host's own slave entry,
     * found by its ID; if there is no such entry, nothing is sent.
     */
    public void SetUpdateUrl(Master tgtMaster, byte[] IP)
    {
    	/**
    	 * 设置主机的升级url
    	 */
    	byte[] ID = tgtMaster.getMaster_id().clone();
    	byte[] ID2 = new byte[12];
		for(int i=0;i<12;i++)
		{
			ID2[i] = 0;
		}
		Slave curSlave = gC.getDevicelist().findSlaveByID(ID);
		if(curSlave!=null){
			if(curSlave.getSlave_state()==1)
			{//如果当前在局域网
				WriteBytesInThread(tgtMaster, mProtocol.buildMessage(20, IP, 0, ID2, ID), false);
			}else{//如果不在局域网
				if(curSlave.getSlave_state()==2)
				{
					WriteBytesInThread(tgtMaster, mProtocol.buildMessage(20, IP, 0, ID2, ID), true);
				}					
			}
		}
    }

	/**
	 * Like SetUpdateUrl, but with a destination ID of 12 bytes of 0xFF and no state check. It
	 * always goes out on the local socket.
	 */
	public void SetUpdateUrl3(Master tgtMaster, byte[] IP)
	{
		byte[] ID = new byte[12];
        for(int i=0;i<12;i++)
        {
            ID[i] = (byte)0xff;
        }
		byte[] ID2 = new byte[12];
		for(int i=0;i<12;i++)
		{
			ID2[i] = 0;
		}
		WriteBytesInThread(tgtMaster, mProtocol.buildMessage(20, IP, 0, ID2, ID), false);

	}
    /**
     * Sends task bytes to one host as command 18; replies arrive in dealMsg under the same
     * command.
     */
    public void SetTask(Master tgtMaster, byte[] Task)
    {
    	/**
    	 * 更新主机任务
    	 */
    	byte[] ID = tgtMaster.getMaster_id().clone();
    	byte[] ID2 = new byte[12];
		for(int i=0;i<12;i++)
		{
			ID2[i] = 0;
		}
		Slave curSlave = gC.getDevicelist().findSlaveByID(ID);
		if(curSlave!=null){
			if(curSlave.getSlave_state()==1)
			{//如果当前在局域网
				WriteBytesInThread(tgtMaster, mProtocol.buildMessage(18, Task, 0, ID2, ID), false);
			}else{//如果不在局域网
				if(curSlave.getSlave_state()==2)
				{
					WriteBytesInThread(tgtMaster, mProtocol.buildMessage(18, Task, 0, ID2, ID), true);
				}					
			}
		}
    }
    public void DeleteTask(Master tgtMaster, byte addr)
    {
    	//删除主机中的定时任务
        byte[] ID = tgtMaster.getMaster_id().clone();
        byte[] ID2 = new byte[12];
		for(int i=0;i<12;i++)
		{
			ID2[i] = 0;
		}
		// The delete request is "cmd", then 0x01, then the task slot address: 5 bytes in all.
		byte[] b = new byte[5];
		b[0] = (byte)'c';
		b[1] = (byte)'m';
		b[2] = (byte)'d';
        b[3]= (byte)0x01;
        b[4]=addr;
		Slave curSlave = gC.getDevicelist().findSlaveByID(ID);
		if(curSlave!=null){
			if(curSlave.getSlave_state()==1)
			{//如果当前在局域网
				WriteBytesInThread(tgtMaster, mProtocol.buildMessage(18, b, 0, ID2, ID), false);
			}else{//如果不在局域网
				if(curSlave.getSlave_state()==2)
				{
					WriteBytesInThread(tgtMaster, mProtocol.buildMessage(18, b, 0, ID2, ID), true);
				}
			}
		}
    }
    /**
     * Index of the host last polled by GetTasks; it persists between calls.
     */
    private int taskI = 0;
	/**
	 * Polls one host per call, round robin. It does nothing while the host list is empty.
	 */
	public void GetTasks()
	{//遍历获取主机中的定时任务
        if(gC.getDevicelist().getMasterList().size()>0)
        {
            // The index grows before use. With 3 hosts, calls go to index 1, 2, 0, 1 and so on; if
            // the list shrinks, the modulo keeps the index in range.
            taskI ++;
            taskI = taskI % gC.getDevicelist().getMasterList().size();
            int tgtId = taskI;

            if(gC.getDevicelist().getMasterList().get(tgtId).getMaster_id()!=null)
            {
                byte[] ID = gC.getDevicelist().getMasterList().get(tgtId)
                        .getMaster_id().clone();
                byte[] ID2 = new byte[12];
                for (int i = 0; i < 12; i++) {
                    ID2[i] = 0;
                }
                // The request is "cmd" followed by two zero bytes. This asks for the task list,
                // which dealMsg loads on reply.
                byte[] b = new byte[5];
                b[0] = (byte) 'c';
                b[1] = (byte) 'm';
                b[2] = (byte) 'd';
                Slave curSlave = gC.getDevicelist().findSlaveByID(ID);
                if (curSlave != null) {
                    if (curSlave.getSlave_state() == 1) {//如果当前在局域网
                        WriteBytesInThread(gC.getDevicelist().getMasterList().get(tgtId), mProtocol.buildMessage(18, b, 0, ID2, ID), false);
                    } else {//如果不在局域网
                        if (curSlave.getSlave_state() == 2) {
                            WriteBytesInThread(gC.getDevicelist().getMasterList().get(tgtId), mProtocol.buildMessage(18, b, 0, ID2, ID), true);
                        }
                    }
                }
            }
        }
    }
	/**
	 * Account commands all use command 28; the first two payload bytes {0,n} pick the action. Here
	 * n = 3 deletes, followed by the raw account bytes.
	 */
	public void deleteAccount(Master tgtMaster, byte[] account)
	{
        byte[] ID = tgtMaster.getMaster_id().clone();
        byte[] ID2 = new byte[12];
		for(int i=0;i<12;i++)
		{
			ID2[i] = 0;
		}
        byte[] b = new byte[2+account.length];
        b[0]= (byte)0x00;
        b[1]=(byte) 0x03;
        System.arraycopy(account, 0, b, 2, account.length);
		Slave curSlave = gC.getDevicelist().findSlaveByID(ID);
		if(curSlave!=null)
		{
			if(curSlave.getSlave_state()==1)
			{//如果当前在局域网
				WriteBytesInThread(tgtMaster, mProtocol.buildMessage(28, b, 0, ID2, ID), false);
			}else{//如果不在局域网
				if(curSlave.getSlave_state()==2)
				{
					WriteBytesInThread(tgtMaster, mProtocol.buildMessage(28, b, 0, ID2, ID), true);
				}
			}
		}
	}
	public void getAccountList(Master tgtMaster)
	{

        byte[] ID = tgtMaster.getMaster_id().clone();
        byte[] ID2 = new byte[12];
		for(int i=0;i<12;i++)
		{
			ID2[i] = 0;
		}
        // {0,0} asks the host for its account list.
        byte[] b = new byte[2];
        b[0]=0;
        b[1]=0;
		Slave curSlave = gC.getDevicelist().findSlaveByID(ID);
		if(curSlave!=null)
		{
			if(curSlave.getSlave_state()==1)
			{//如果当前在局域网
				WriteBytesInThread(tgtMaster, mProtocol.buildMessage(28, b, 0, ID2, ID), false);
			}else{//如果不在局域网
				if(curSlave.getSlave_state()==2)
				{
					WriteBytesInThread(tgtMaster, mProtocol.buildMessage(28, b, 0, ID2, ID), true);
				}					
			}
		}
	}
	/**
	 * Sends a normal-account record of 18 bytes: {0,2}, then 12 account bytes, a 16-bit password,
	 * ctrltime and ctrl. account must hold at least 12 bytes.
	 */
	public void setNormalAccount(Master tgtMaster, byte[] account,int password,byte ctrltime,byte ctrl)
	{
        byte[] ID = tgtMaster.getMaster_id().clone();
        byte[] ID2 = new byte[12];
		for(int i=0;i<12;i++)
		{
			ID2[i] = 0;
		}
        byte[] b = new byte[18];
        b[0]=0;b[1]=2;    
        b[2]=(byte)account[0];b[3]=(byte)account[1];b[4]=(byte)account[2];b[5]=(byte)account[3];
        b[6]=(byte)account[4];b[7]=(byte)account[5];b[8]=(byte)account[6];b[9]=(byte)account[7];
        b[10]=(byte)account[8];b[11]=(byte)account[9];b[12]=(byte)account[10];b[13]=(byte)account[11];
        // The password goes low byte first. For example, 1234 = 0x04D2 gives 0xD2 and then 0x04;
        // any bits above 16 are dropped.
        b[14]=(byte)(password&0xff);
        b[15]=(byte)((password>>8)&0xff);
        b[16]=ctrltime;
        b[17]=ctrl;
		Slave curSlave = gC.getDevicelist().findSlaveByID(ID);
		if(curSlave!=null)
		{
			if(curSlave.getSlave_state()==1)
			{//如果当前在局域网
				WriteBytesInThread(tgtMaster, mProtocol.buildMessage(28, b, 0, ID2, ID), false);
			}else{//如果不在局域网
				if(curSlave.getSlave_state()==2)
				{
					WriteBytesInThread(tgtMaster, mProtocol.buildMessage(28, b, 0, ID2, ID), true);
				}					
			}
		}
	}

	/**
	 * The admin record is {0,1}, the 16-bit password low byte first, ctrltime and ctrl: 6 bytes
	 * with no account field.
	 */
	public void setAdminAccount(Master tgtMaster, int password,byte ctrltime,byte ctrl)
	{

        byte[] ID = tgtMaster.getMaster_id().clone();
        byte[] ID2 = new byte[12];
		for(int i=0;i<12;i++)
		{
			ID2[i] = 0;
		}
        byte[] b = new byte[6];
        b[0]=0;b[1]=1;
        b[2]=(byte)(password&0xff);
        b[3]=(byte)((password>>8)&0xff);
        b[4]=ctrltime;
        b[5]=ctrl;
		Slave curSlave = gC.getDevicelist().findSlaveByID(ID);
		if(curSlave!=null)
		{
			if(curSlave.getSlave_state()==1)
			{//如果当前在局域网
				WriteBytesInThread(tgtMaster, mProtocol.buildMessage(28, b, 0, ID2, ID), false);
			}else{//如果不在局域网
				if(curSlave.getSlave_state()==2)
				{
					WriteBytesInThread(tgtMaster, mProtocol.buildMessage(28, b, 0, ID2, ID), true);
				}					
			}
		}
	}

	/**
	 * Formats bytes as signed decimals separated by spaces, logs the result and returns it. For
	 * example, {1,-1} gives "comment||1 -1 ".
	 */
	public String ShowBytes(byte[] data, String comment)
	{
		String RequestStr = "";
		for(int i=0;i<data.length;i++)
		{
			RequestStr = RequestStr+data[i];
			RequestStr = RequestStr + " ";						
		}
		Log.d("vz", comment+"||"+RequestStr);
		return comment+"||"+RequestStr;
	}
    

	/**
	 * The ordinal of each value is sent as the "cmd" extra, so reordering or inserting values
	 * changes the numbers receivers see.
	 */
	public enum WIFISERVICECMD
	{
		CMD_STOP_SERVICE,
		CMD_CHECK_CONNECT,
		CMD_SEND_DATA,
		CMD_RECEIVE_DATA,
		CMD_DEVICE_PROCESS,
		CMD_CHECK_REMOTE_CONNECT,
		CMD_RECEIVE_REMOTE_DATA
	}
}
