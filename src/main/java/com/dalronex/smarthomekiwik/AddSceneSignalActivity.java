/*
 * Shows each room as an expandable group whose one child row is a grid of device tiles, and lets
 * the user pick a device when adding an action. getdata builds headerList (room name and image)
 * and expandList (tile maps) from Room.getAll, and the adapter draws headers and grids from those
 * two lists. Tapping a tile sets the shared button action on GlobalClass to state 1 and opens the
 * matching device screen in mode 1 for a result. onActivityResult then finishes with RESULT_OK
 * once that action holds signal data and either its state is 2 or the child returned RESULT_OK.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Controller;
import com.dalronex.database.Room;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.smarthomekiwik.siwanqi.SiwanqiActivity;
import com.dalronex.tools.FormatTools;
import com.dalronex.tools.RC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddSceneSignalActivity extends Activity 
{
	
	/**
	 * Placeholder label for the back text; overwritten by the "parentname" extra and restored if
	 * that extra is null.
	 */
	private String parentname="      ";
	
	Context ct;
	/**
	 * Entry i holds the tiles of the room whose header is entry i of headerList, because getdata
	 * appends to both lists in the same pass.
	 */
	ArrayList<ArrayList<Map<String, Object>>> expandList = new ArrayList<ArrayList<Map<String, Object>>>(); // 二级数据
	ArrayList<Map<String, Object>> headerList = new ArrayList<Map<String, Object>>(); // 一级数据
	
	 GlobalClass gC;
	 @Override
	 public void onCreate(Bundle savedInstanceState) 
	 {
		    super.onCreate(savedInstanceState);
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    ct = this;
			setContentView(RC.get(ct, "R.layout.layout_addsignal"));
			
			Intent intent=getIntent();
			parentname=intent.getStringExtra("parentname");
			gC=(GlobalClass)getApplicationContext();
			// When CheckForRestart reports true, setup stops here, so no listeners or list are
			// attached.
			if(gC.CheckForRestart(this))
				return;
			
			TextView TV_back=(TextView)findViewById(RC.get(ct, "R.id.textView_back"));
			if(parentname==null)
				parentname="      ";
			TV_back.setText(parentname);
			TV_back.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					AddSceneSignalActivity.this.finish();
				}
			});
			Button bt_back=(Button)findViewById(RC.get(ct, "R.id.button_back"));
			bt_back.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					AddSceneSignalActivity.this.finish();
				}
			});		
			ViewInit();
	 }
	 
	 private void ViewInit()
	 {
		 getdata(); 		      
		 MyExpandableListAdapter adapter = new MyExpandableListAdapter(this); 
		 ExpandableListView expandlist = (ExpandableListView) findViewById(RC.get(ct, "R.id.expandableListView1")); 
		 expandlist.setAdapter(adapter);
		 expandlist.setGroupIndicator(null);
		 // Opens the first room by default.
		 expandlist.expandGroup(0);
		 // Returning false leaves child clicks unconsumed; actual selection is handled by each
		 // grid's item click listener.
		 expandlist.setOnChildClickListener(new OnChildClickListener() 
		 {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return false;
			}
		});
	 }
	 
	 
	 private void getdata()
	 {
		 Room rooms[]=Room.getAll(gC,false);
			
			// Both lists are cleared together so their indexes stay aligned on reload.
			headerList.clear();
			expandList.clear();
		 
			  
			  for (int i = 0; i < rooms.length; i++) 
			  		{
				  ArrayList<Map<String, Object>> nextlist = new ArrayList<Map<String, Object>>(); 
				  ArrayList<Controller>controllers=rooms[i].getControllers();
				  ArrayList<Slave>slaves=rooms[i].getSlaves();//中性设备
				  // These flags give at most one switch tile and one plug tile per room, however
				  // many such slaves it has, while every curtain gets its own tile; e.g. 3
				  // switches and 2 curtains give 1 switch tile plus 2 curtain tiles.
				  boolean selfSwitch=false;
				  boolean selfPlug=false;
				  for(int j=0;j<slaves.size();j++)
				  {
					  if(slaves.get(j).getSlave_type()==GlobalFunction.DEVICE_TYPE_SWITCH)
					  {
						  if(selfSwitch==false)
						  {
							  selfSwitch=true;
							  Map<String, Object> map1 = new HashMap<String, Object>();
				              map1.put("ItemText", getString(RC.get(ct, "R.string.kswitch")));
				              map1.put("ItemImage", RC.get(ct, "R.drawable.remote_switch_160x160"));
				              // Negative ids act as markers that onItemClick checks before
				              // treating the id as a controller id.
				              map1.put("id", (long)-2);//切换到中性
				              map1.put("roomid", rooms[i].getId());
				              nextlist.add(map1);
						  }
					  }
					  else if(slaves.get(j).getSlave_type()==GlobalFunction.DEVICE_TYPE_PLUG)
					  {
						  if(selfPlug==false)
						  {
							  selfPlug=true;
							  Map<String, Object> map1 = new HashMap<String, Object>();
				              map1.put("ItemText", getString(RC.get(ct, "R.string.plugin")));
				              map1.put("ItemImage", RC.get(ct, "R.drawable.remote_plugin_160x160"));
				              map1.put("id", (long)-3);//切换到中性
				              map1.put("roomid", rooms[i].getId());
				              nextlist.add(map1);
						  }
					  }
					  else if(slaves.get(j).getSlave_type()==GlobalFunction.DEVICE_TYPE_CURTAIN)
					  {
						  Map<String, Object> map1 = new HashMap<String, Object>();
			              map1.put("ItemText", getString(RC.get(ct, "R.string.kcurtain1")));
			              map1.put("ItemImage", RC.get(ct, "R.drawable.remote_curtain_160x160"));
			              
			              map1.put("id", (long)-4);//切换到窗帘
			              // Curtain tiles keep the slave's own id because all curtain tiles share
			              // the marker id -4.
			              map1.put("slave_id",slaves.get(j).getId());
			              map1.put("roomid", rooms[i].getId());
			              nextlist.add(map1);
					  }
				  }
				  if(controllers!=null)
				  {
					  for(int j=0;j<controllers.size();j++)
					  {
						  // Only the first controller with ctype in 200..299 adds a tile; the
						  // later per-controller loop skips every controller in that range.
						  if(controllers.get(j).getCtype()>=200&&controllers.get(j).getCtype()<300)//万趣控制面板部分
						  {
							  Map<String, Object> map1 = new HashMap<String, Object>();
					          map1.put("ItemText", getString(RC.get(ct, "R.string.siwanqipannel")));
					          map1.put("ItemImage", RC.get(ct, "R.drawable.remote_siwanqi_ir_160x160"));
					          map1.put("id", (long)-GlobalFunction.DEVICE_TYPE_SIWANQIIRPANEL);
					          map1.put("roomid", rooms[i].getId());
					          nextlist.add(map1);
							  break;//只加第一个
						  }
					  }
				  }   
				  // Rooms with no tiles and no controllers are skipped before the header is added,
				  // so headerList and expandList stay the same length.
				  if (nextlist.size()+controllers.size() == 0)
					  continue; // 如果该二级目录下无数据，则不显示
				  Map<String, Object> map = new HashMap<String, Object>();
				  map.put("ItemText", rooms[i].getRoom_name()); // 一级目录的名称及图片
				  map.put("ItemImage", rooms[i].getRoom_tn());
				  headerList.add(map);
			   
			  // 获得所有二级目录内的值,并装进子列表数组中,二级目录名称通过map键值对存入数组中，访问key,value即可
			  for (int j = 0; j < controllers.size(); j++) 
			  {
				  
				  Map<String, Object> map1 = new HashMap<String, Object>();
				  map1.put("ItemText", controllers.get(j).getCname());
				  
				  // The image is picked by ctype: ctype 5 uses REMOTE_DEFAULT_IMAGE[5], ctype 105
				  // uses REMOTE_RF_DEFAULT_IMAGE[5]; ctype 200 and above falls to continue and
				  // adds no tile here.
				  if(controllers.get(j).getCtype()<100)//红外设备
				  {
					  map1.put("ItemImage", GlobalFunction.REMOTE_DEFAULT_IMAGE[controllers.get(j).getCtype()]);
				  }
				  else if(controllers.get(j).getCtype()<200)//射频设备，因为红外设备已部分处理了，所以这只处理射频
				  {
					  map1.put("ItemImage", GlobalFunction.REMOTE_RF_DEFAULT_IMAGE[controllers.get(j).getCtype()%100]);
				  }
				  else//该ctype为万趣红外控制器大于等于200小于300
				  {
					  continue;
				  }

				  map1.put("id", controllers.get(j).getId());
				  map1.put("roomid", rooms[i].getId());
				  nextlist.add(map1);
			  	}
				  // Appended right after the room's header so index i matches in both lists.
				  expandList.add(nextlist);
			}
	 }

	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			try
			{
				// Any exception in this chain, such as a null link, is swallowed and the activity
				// stays open.
				if(gC.getButtons().getMaction().getSignal().getSignal_data()!=null)//表示已经新建信号并返回了
				{
					// State 2 finishes regardless of resultCode; otherwise the child screen must
					// return RESULT_OK.
					if(gC.getButtons().getMaction().getIsEnableState()==2)//延时执行
					{
						setResult(RESULT_OK);
						finish();
					}
					if(resultCode==RESULT_OK)
					{
						setResult(RESULT_OK);
						finish();
					}
				}
			}
			catch(Exception ex)
			{}
		}
	 
		@Override
		protected void onPause() {
			super.onPause();
			StatService.onPause(this);
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			StatService.onResume(this);
		}
	 
	 class MyExpandableListAdapter extends BaseExpandableListAdapter 
	 {
		 /**
		  * Outer activity used as the context for inflation, resources and the shared GlobalClass.
		  */
		 final AddSceneSignalActivity activity; 
		 MyExpandableListAdapter(AddSceneSignalActivity activity) 
		 { 
			 this.activity = activity;
		 }
		 
		 private void GridViewRefresh(View v, final List<Map<String, Object>> Controllers)
		 {

			 // Height of one grid row in pixels.
			 int dp130=GlobalFunction.dip2px(activity, 130, true);
			 
			 GridView gridView= (GridView) v.findViewById(RC.get(activity.ct, "R.id.gridview1")); 
			
			 // The grid is set up only while it has no children.
			 if(gridView.getChildCount()==0)
			 {
				 RelativeLayout.LayoutParams lp=(LayoutParams)gridView.getLayoutParams();
				 // Height is the row count times dp130, rounded up for three tiles per row; e.g. 7
				 // tiles give 7/3 = 2 rows plus 1 for the remainder, so 3*dp130.
				 lp.height=(Controllers.size()/3)*dp130;
				 if(Controllers.size()%3!=0)
					 lp.height+=dp130;
				 gridView.setLayoutParams(lp);
				 
				 gridView.setSelector(RC.get(activity.ct, "R.drawable.grid_view_selector")); // 光标(点击item时)形状

				 SimpleAdapter saImageItems = new SimpleAdapter(activity, Controllers,
						 RC.get(activity.ct, "R.layout.item"),
						 new String[] {"ItemImage","ItemText"},
						 new int[] {RC.get(activity.ct, "R.id.ItemImage"),RC.get(activity.ct, "R.id.ItemText")});  
				 // Byte-array images are decoded to bitmaps here; returning false lets
				 // SimpleAdapter bind other values itself, such as the drawable ids stored by
				 // getdata.
				 saImageItems.setViewBinder(new SimpleAdapter.ViewBinder()
				 {  
		   
					  @Override  
					  public boolean setViewValue(View view, Object data,  
		    	                String textRepresentation)
					  {  
							boolean ret;
							if(view instanceof ImageView && data instanceof byte[])
							{
								ImageView iv = (ImageView)view;
								//转换Bitmap
								Bitmap bmpout=FormatTools.getInstance().Bytes2Bitmap((byte [])data);
								iv.setImageBitmap(bmpout);
								ret = true;
							}
							else
								ret=false;
							return ret;
					  }
				 });
				 gridView.setAdapter(saImageItems);

				 gridView.setOnItemClickListener(new MyItemClickListener(Controllers)); 
			 }
		 }

		 class MyItemClickListener implements OnItemClickListener
		 {
			 private List<Map<String, Object>> items;

			 public MyItemClickListener(List<Map<String, Object>> items)
			 {
				 this.items = items;
			 }

			 // 当点击GridView中的item项时执行 
			 public void onItemClick(AdapterView<?> parent, View view, 
					 int position, long rowId) // 注意position:索引item项ID 
			 { 
				 // Reset to 1 before launching, so onActivityResult's state-2 shortcut only
				 // applies if the device screen changes this state.
				 activity.gC.getButtons().getMaction().setIsEnableState(1);//暂时处理定义状态为立即触发
				 
				 // The tile's id picks the target screen: -2 switch, -3 plug, -4 curtain, the
				 // negated panel type for the panel, anything else a controller.
				 long id=(Long) items.get(position).get("id");
				
				if(id==-2)//中性
				{
					Intent intent=new Intent(activity.getApplication(),RemoteSwitchActivity.class);
                	intent.putExtra("id", id);
                	
                	intent.putExtra("parentname", activity.getString(RC.get(activity.ct, "R.string.addaction")));
					intent.putExtra("mode",1);
                	intent.putExtra("roomid",((Long)items.get(position).get("roomid")).longValue());
					// Request code 1; the outcome is handled in onActivityResult.
					AddSceneSignalActivity.this.startActivityForResult(intent,1);
					
				}
				else if(id==-3)//插座
				{
					
				}
				else if(id==-4)//窗帘
				{
					
						Intent intent=new Intent(activity.getApplication(),CurtainActivity.class);
						// The curtain screen receives the slave id, not the shared marker id.
						intent.putExtra("id",((Long) items.get(position).get("slave_id")).longValue());//传递的是窗帘ID
						intent.putExtra("parentname", activity.getString(RC.get(activity.ct, "R.string.addaction")));
						intent.putExtra("mode",1);
	                	intent.putExtra("roomid",((Long) items.get(position).get("roomid")).longValue());
						AddSceneSignalActivity.this.startActivityForResult(intent,1);
					
				}
				else if(id==-GlobalFunction.DEVICE_TYPE_SIWANQIIRPANEL)//万趣控制面板
				{
					
						// No id is sent; the panel screen gets only the room id.
						Intent intent=new Intent(activity.getApplication(),SiwanqiActivity.class);
						intent.putExtra("parentname",activity.getString(RC.get(activity.ct, "R.string.addaction")));
						intent.putExtra("mode",1);
	                	intent.putExtra("roomid",((Long) items.get(position).get("roomid")).longValue());
						AddSceneSignalActivity.this.startActivityForResult(intent,1);
					
				}
				else
				{
					// The tile id here is the controller's own id from getdata.
					Intent intent=new Intent(activity.getApplication(),RemoteActivity.class);
                	intent.putExtra("id", id);
                	
                	intent.putExtra("parentname",activity.getString(RC.get(activity.ct, "R.string.addaction")));
					intent.putExtra("mode",1);
                	intent.putExtra("roomid",((Long) items.get(position).get("roomid")).longValue());
                	
					AddSceneSignalActivity.this.startActivityForResult(intent,1);
				}		 						

			 } 
		 }

		 // 二级目录中的信息获取
		  public Object getChild(int groupPosition, int childPosition)
		  { 
			  return expandList.get(groupPosition).get(childPosition); 
		  } 
		  // 二级目录的id
		  public long getChildId(int groupPosition, int childPosition) 
		  { 
			  // Child id is its position, which matches the position-based ids declared stable
			  // below.
			  return childPosition; 
		  }
		  
		  private int lastgroupPosition=-1;
		  
		  // 获取二级目录对应的视图
		  public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) 
		  { 
			  
			  lastgroupPosition=groupPosition;
			  
			  View v;
			  // A new view is inflated on every call and convertView is ignored, so the grid is
			  // rebuilt each time.
			  v = View.inflate(activity, RC.get(activity.ct, "R.layout.item_gridview"), null);
			  	 
			  GridViewRefresh(v,expandList.get(groupPosition));
			  
			  return v; 
		  }
		  
		  // 二级目录下的记录数
		  public int getChildrenCount(int groupPosition) 
		  { 
			  // A group has one child, the whole grid, when its tile list is non-empty, else none;
			  // e.g. a room whose only controllers have ctype 300 or above shows a header with no
			  // grid.
			  return expandList.size()>groupPosition? expandList.get(groupPosition).size()>0?1:0 : 0; 
		  }
		  
		  // 一级目录中的信息获取
		  public Object getGroup(int groupPosition)
		  { 
			  // Returns the group's tile list; the header data lives in headerList.
			  return expandList.get(groupPosition);
		  }
		  
		  // 一级目录下的记录数
		  public int getGroupCount() 
		  { 
			  // Group count comes from expandList, which getdata keeps the same length as
			  // headerList.
			  return expandList.size();
		  }
		  
		  // 一级目录id
		  public long getGroupId(int groupPosition) 
		  { 
			  return groupPosition; 
		  }
		  
		  // 获取一级目录对应的视图 
		  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				  ViewGroup parent)
		  { 
			  View v;
			  
				  v = View.inflate(activity, RC.get(activity.ct, "R.layout.item_expandheader"), null); 
							ImageView imageview = (ImageView) v.findViewById(RC.get(activity.ct, "R.id.ItemImage")); 
				     
				     // The room thumbnail stored by getdata is cast to byte[] and decoded to a
				     // bitmap.
				     Bitmap bmp=FormatTools.getInstance().Bytes2Bitmap((byte [])headerList.get(groupPosition).get("ItemImage"));	
					imageview.setImageBitmap(bmp);
					
					TextView ItemText = (TextView) v.findViewById(RC.get(activity.ct, "R.id.ItemText"));
	                ItemText.setText((String)headerList.get(groupPosition).get("ItemText"));
	                
	                ImageView ItemCheck = (ImageView) v.findViewById(RC.get(activity.ct, "R.id.ItemCheck"));
					 
	                // The indicator icon follows the group's expanded state, since the default
	                // group indicator is turned off in ViewInit.
	                if(isExpanded)  //展开
	                	ItemCheck.setImageResource(RC.get(activity.ct, "R.drawable.icon_expand_88x88"));
	                else//隐藏
	                	ItemCheck.setImageResource(RC.get(activity.ct, "R.drawable.icon_unexpand_88x88"));    
			  
			  return v; 
		  }
		  
		  public boolean hasStableIds() 
		  { 
			  return true;
		  }
		  
		  // 当选择子节点的时候，调用该方法
		  public boolean isChildSelectable(int groupPosition, int childPosition)
		  { 
			  // Children report selectable, though taps on tiles go through the grid's own
			  // listener.
			  return true;
		  }
	 }
}
