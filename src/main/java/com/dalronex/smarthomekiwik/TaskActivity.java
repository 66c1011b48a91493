/*
 * Shows the scheduled tasks of every master device in one list, and lets the user delete a task or
 * open the screen for making a new one. onCreate wires the buttons, builds the list through
 * ViewInit, and starts a poll. Every 3 seconds, while the activity is not paused, the poll asks
 * the devices for their tasks and posts REFRESH_LIST to myHandler one second later. REFRESH_LIST
 * refills datalist0 in place and notifies the adapter, while NEW_LIST, sent after a delete, builds
 * a fresh adapter. getData1 and RefreshList share datalist0, which also backs the adapter rows and
 * their delete buttons.
 */
package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Master;
import com.dalronex.database.Slave;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.remotedata.RegularTaskValue;
import com.dalronex.tools.RC;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TaskActivity extends Activity {
	
	String TAG = "TaskActivity";
	Context ct;
	/**
	 * Message codes for myHandler: REFRESH_LIST keeps the current adapter and reloads its rows,
	 * while NEW_LIST replaces the adapter.
	 */
	private static final int REFRESH_LIST = 2;
	private static final int NEW_LIST = 3;
	/**
	 * Label for the back text; onCreate overwrites it with the "parentname" extra and falls back
	 * to this all-blank value when the extra is missing.
	 */
	private String parentname = "      ";
	/**
	 * Filled in onCreate; repeatMode is indexed by a task's periodtype, and weeks by bit position
	 * in the weekday mask, Monday first.
	 */
	private String[] repeatMode;
	private String[] weeks;
	/**
	 * isExit stops the polling runnable from rescheduling itself; isPause makes each run skip the
	 * device query and the refresh.
	 */
	boolean isExit = false;
	boolean isPause = false;
	GlobalClass gC;
	/**
	 * Flat row list for the visible list, one map per task across all masters, shared by getData1,
	 * RefreshList, the adapter and its delete buttons.
	 */
	ArrayList<Map<String, Object>> datalist0 = new ArrayList<Map<String, Object>>();
	/**
	 * Child rows per group and the group headers read by MyExpandableListAdapter; child maps use
	 * the same keys as the rows built by RefreshList.
	 */
	ArrayList<ArrayList<Map<String,Object>>> expandList = new ArrayList<ArrayList<Map<String,Object>>>();
	ArrayList<Map<String,Object>> headerList = new ArrayList<Map<String,Object>>();
	MySimpleAdapter adapter;
	
	/**
	 * Created on the main thread, so both refresh paths run there and may touch views.
	 */
	Handler myHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				ViewRefresh();
				break;
			case NEW_LIST:
				ViewInit();
				break;
			}
		}
	};
	
	/**
	 * Appends one row per task of master m onto datalist0 itself and returns that same list, so
	 * calling it once per master accumulates all masters' tasks. Each map holds addr and master
	 * for deletion, plus four display strings keyed as in the adapter's from array. Any exception
	 * ends the loop for this master but keeps the rows already added.
	 */
	private ArrayList<Map<String, Object>> RefreshList(Master m) {
		Map<String, Object> tempmap = null;
		ArrayList<Map<String, Object>> childlist = datalist0;
		try {
			RegularTaskValue curtask = m.getRtask();
			// A master with no task set adds no rows.
			if (curtask == null || curtask.getTvalue() == null)
				return childlist;
			for (int i=0;i<curtask.getTvalue().length;i++) {
				tempmap = new HashMap<String, Object>();
				// content starts with the task-list label, then gets one numbered line per
				// non-null data entry, with the bytes turned into text in the platform charset.
				String content = getString(RC.get(ct, "R.string.tasklist")) + ":" + "\r\n";
				for (int j=0;j<curtask.getTvalue()[i].taskData.size();j++) {
					if (curtask.getTvalue()[i].taskData.get(j).data == null)
						continue;
					// The number comes from the index in taskData, so entries skipped for a null data
					// still use up a number.
					content += ((j+1) + ". ");
					content += new String(curtask.getTvalue()[i].taskData.get(j).data);
					// A line break is added only when j is not the last index. With three entries
					// of which the first is null, the text after the label is "2. " plus the
					// second entry, a break, then "3. " plus the third. If the last entry is null,
					// the text ends with a break.
					if (j != (curtask.getTvalue()[i].taskData.size() - 1)) {
						content += "\r\n";
					}
				}
				// addr is stored widened to int and is narrowed back to byte when the delete
				// button is bound.
				tempmap.put("addr", (int)curtask.getTvalue()[i].addr);
				tempmap.put("master", m);
				// triggerType 0 is a timed task; any other value is shown as a task triggered by a
				// device.
				if (curtask.getTvalue()[i].triggerType == 0) {
					tempmap.put("textTask", new String(content));
					tempmap.put("textName", getString(RC.get(ct, "R.string.tasktime")));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			        TimeZone.getDefault();
			        // time is in seconds and is scaled to milliseconds; the formatter uses the
			        // default time zone, so 0 shows as 1970-01-01 08:00 at UTC+8.
			        Date date = new Date((long)curtask.getTvalue()[i].time*1000);
					tempmap.put("textTime", getString(RC.get(ct, "R.string.time")) + ":" + sdf.format(date));
					String period = getString(RC.get(ct, "R.string.repeat")) + ":";
					// Periodtype 2 means a weekday mask, with bit 0 for Monday through bit 6 for
					// Sunday, so a period of 0x05 shows Monday and Wednesday. Other values index
					// repeatMode; a value outside 0..2 throws, and the catch then drops this task
					// and the master's later ones.
					if (curtask.getTvalue()[i].periodtype == 2) {
						byte ttt = (byte)curtask.getTvalue()[i].period;
						for (int j=0;j<7;j++) {
							if ((byte)(ttt>>j&0x01) == 1)
								period += (weeks[j] + " ");
						}
					} else {
						period += repeatMode[(int)(curtask.getTvalue()[i].periodtype)];
					}
					tempmap.put("textRepeat", period);
				} else {
					tempmap.put("textTask", new String(content));
					tempmap.put("textName", getString(RC.get(ct, "R.string.triggerclick")));
					tempmap.put("textTime", " ");
					// Shows the trigger device's name when the device list finds it; otherwise its
					// raw ID bytes are turned into text.
					Slave s = gC.getDevicelist().findSlaveByID(curtask.getTvalue()[i].slaveID);
					if (s != null)
						tempmap.put("textRepeat", getString(RC.get(ct, "R.string.triggerdevice")) + ":" + s.getSlave_name());
					else
						tempmap.put("textRepeat", getString(RC.get(ct, "R.string.triggerdevice")) + ":" + new String(curtask.getTvalue()[i].slaveID));
				}
				childlist.add(tempmap);
			}
			return childlist;
		} catch (Exception e) {
			return childlist;
		}
	}
    
    /**
     * Builds a new adapter over the rows from getData1 and attaches it; the from keys and the to
     * view IDs pair up by position. Used at start and after a delete; any exception leaves the
     * list as it was.
     */
    final void ViewInit() {
    	try {
    		ListView listview = (ListView) findViewById(RC.get(ct, "R.id.listView1"));
	        adapter = new MySimpleAdapter(this,this.getData1(),
	        		RC.get(ct, "R.layout.item_tasklistview"),
	                new String[]{"textName","textTime","textRepeat","textTask"},
	                new int[]{RC.get(ct, "R.id.textView_name"),RC.get(ct, "R.id.textView_time"),RC.get(ct, "R.id.textView_repeat"),RC.get(ct, "R.id.textView_task")}); 
	        listview.setSelector(RC.get(ct, "R.drawable.grid_view_selector"));
	        listview.setAdapter(adapter);
    	} catch (Exception e) {}
    }
    
    /**
     * Refills datalist0 in place. notifyDataSetChanged shows the new rows because the adapter was
     * built over this same list object.
     */
    final void ViewRefresh() {
    	this.getData1();
		adapter.notifyDataSetChanged();
    }
       
	/**
	 * After the default binding, each row gets a fixed width and a delete button bound to that
	 * row's task.
	 */
	class MySimpleAdapter extends SimpleAdapter{
        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                               int resource, String[] from, int[] to) {
        		super(context, data, resource, from, to);
        }
         
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        		View view = super.getView(position, convertView, parent);
        		RelativeLayout rL = (RelativeLayout) view.findViewById(RC.get(ct, "R.id.RelativeLayout2"));
    		    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) rL.getLayoutParams(); 
    		    // dip2px turns 320 dp into pixels, so the inner layout gets that width whatever
    		    // width the list gives.
    		    linearParams.width = GlobalFunction.dip2px(TaskActivity.this, 320, true);
    		    rL.setLayoutParams(linearParams);
        		final Button button_delete = (Button) view.findViewById(RC.get(ct, "R.id.button_delete"));
        		// Read from datalist0 at the same position as the row the adapter binds, so the
        		// button deletes the task shown in this row.
        		final byte addr = (byte)((Integer) datalist0.get(position).get("addr")).intValue();
        		final Master master = (Master)(datalist0.get(position).get("master"));
                button_delete.setOnClickListener(new View.OnClickListener(){
                	 @Override
                 	public void onClick(View v) {
                 		new AlertDialog.Builder(TaskActivity.this).setTitle(getString(RC.get(ct, "R.string.confirmdelete")))
                 		.setIcon(RC.get(ct, "android.R.drawable.ic_dialog_info"))
                 		.setPositiveButton(getString(RC.get(ct, "R.string.yes1")), 
                 				new DialogInterface.OnClickListener() {
                 				@Override
                 				public void onClick(DialogInterface dialog, int which) {
                 					// Deletion goes through the device layer; one second later the
                 					// list is rebuilt with a new adapter, rather than the row
                 					// being removed here.
                 					gC.getDevices().DeleteTask(master, addr);
                 					myHandler.sendEmptyMessageDelayed(NEW_LIST, 1000);
                 				}
                 			}
                 		)
                 	    .setNegativeButton(getString(RC.get(ct, "R.string.no1")),new DialogInterface.OnClickListener() {
                 	     @Override
                 	     public void onClick(DialogInterface dialog, int which) {
                 	    	 return;
                 	     }
                     }).show();
                	}
                });
        		return view;
        }
    }

    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ct = this;
        setContentView(RC.get(ct, "R.layout.layout_task"));
        repeatMode = new String[]{
        		getString(RC.get(ct, "R.string.oneday")),
        		getString(RC.get(ct, "R.string.everyday")),
        		getString(RC.get(ct, "R.string.selfdefineday"))};
        weeks = new String[]{
        		getString(RC.get(ct, "R.string.monday")),
        		getString(RC.get(ct, "R.string.tuesday")),
        		getString(RC.get(ct, "R.string.wednesday")),
        		getString(RC.get(ct, "R.string.thursday")),
        		getString(RC.get(ct, "R.string.friday")),
        		getString(RC.get(ct, "R.string.saturday")),
        		getString(RC.get(ct, "R.string.sunday"))};
        this.parentname = getIntent().getStringExtra("parentname"); 
        gC = (GlobalClass) this.getApplicationContext();
        // When CheckForRestart returns true, setup stops here: no listeners, list or polling are
        // set up.
        if (gC.CheckForRestart(this)) {
			return;
        }
        TextView apptext = (TextView) findViewById(RC.get(ct, "R.id.textView_back"));
        if (parentname == null) {
        	parentname = "      ";
        }
        apptext.setText(parentname);
        apptext.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		TaskActivity.this.finish();
        	}
        });
        Button imagnowb = (Button) findViewById(RC.get(ct, "R.id.button_back"));
        imagnowb.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		TaskActivity.this.finish();
        	}
        });
        apptext = (TextView) findViewById(RC.get(ct, "R.id.textView_ok"));
        apptext.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// Opens the new-task screen with request code 1; onActivityResult reads nothing
        		// back, and a new task shows up through the regular poll.
        		Intent i = new Intent(getApplication(), NewSmartTaskActivity.class);
        		i.putExtra("parentname", getString(RC.get(ct, "R.string.task")));
        		startActivityForResult(i, 1);
        	}
        });
        ViewInit();
        Log.d(TAG, "TAKS INIT");
        // Polling loop: the first run comes 1001 ms after start, then one every 3000 ms. Each run
        // while not paused requests the tasks and schedules a list refresh one second later.
        final Handler handler = new Handler();  
        Runnable runnable = new Runnable() {  
            @Override  
            public void run() {  
                if (isPause != true) {
            	    gC.getDevices().GetTasks();
            	    myHandler.sendEmptyMessageDelayed(REFRESH_LIST, 1000);
                }
            	// Only onDestroy sets isExit; a run already queued still executes once, then stops
            	// rescheduling.
            	if (!isExit)
            		handler.postDelayed(this, 3000);
            }  
        };  
        handler.postDelayed(runnable, 1001);// 打开定时器，执行操作
        apptext=(TextView) findViewById(RC.get(ct, "R.id.scene"));
        apptext.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		try {
        			// Hands the parent activity and 0 to FragmentPage2.StartView; any exception is
        			// swallowed, so the tap then does nothing.
        			FragmentPage2.StartView(getParent(),0);
            	} catch (Exception e) {
            	}
        	}
        });
     }
    
    /**
     * Clears datalist0 and rebuilds it from every master in order; because RefreshList returns the
     * same list, the reassignment keeps one list object across calls. Two masters with 2 and 3
     * tasks give 5 rows, the first master's first, minus any tasks dropped by a caught exception.
     */
    private ArrayList<Map<String, Object>> getData1() {
        final List<Master> masterlist = gC.getDevicelist().getMasterList();
        datalist0.clear();
        for (int i=0;i<masterlist.size();i++) {
        	datalist0 = RefreshList(masterlist.get(i));
        }
        return datalist0;
	}
    
	/**
	 * Expandable variant: each group is a list in expandList, titled by the ItemText of the
	 * matching headerList map, and its children are task maps.
	 */
	class MyExpandableListAdapter extends BaseExpandableListAdapter {

		//重写ExpandableListAdapter中的各个方法
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return expandList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// IDs are positions, and hasStableIds reports them as stable.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return expandList.get(groupPosition).size();
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
								 ViewGroup parent) {
			Log.d(TAG, "getChildView");
			// Reuses a recycled view when one is given; the texts and the delete listener are set
			// again each time, so a reused view never keeps another row's data.
			if (convertView == null) {
				convertView = View.inflate(TaskActivity.this, RC.get(ct, "R.layout.item_tasklistview"), null);
			}

			RelativeLayout rL = (RelativeLayout) convertView.findViewById(RC.get(ct, "R.id.RelativeLayout2"));
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) rL.getLayoutParams();
			linearParams.width = GlobalFunction.dip2px(TaskActivity.this, 320, true);
			rL.setLayoutParams(linearParams);

			TextView textView_name = (TextView) convertView.findViewById(RC.get(ct, "R.id.textView_name"));
			TextView textView_time = (TextView) convertView.findViewById(RC.get(ct, "R.id.textView_time"));
			TextView textView_repeat = (TextView) convertView.findViewById(RC.get(ct, "R.id.textView_repeat"));
			TextView textView_task = (TextView) convertView.findViewById(RC.get(ct, "R.id.textView_task"));
			Button button_delete = (Button) convertView.findViewById(RC.get(ct, "R.id.button_delete"));
			textView_name.setText((String) expandList.get(groupPosition).get(childPosition).get("textName"));
			textView_time.setText((String) expandList.get(groupPosition).get(childPosition).get("textTime"));
			textView_repeat.setText((String) expandList.get(groupPosition).get(childPosition).get("textRepeat"));
			textView_task.setText((String) expandList.get(groupPosition).get(childPosition).get("textTask"));
			final byte addr = (byte)((Integer) expandList.get(groupPosition).get(childPosition).get("addr")).intValue();
			final Master master = (Master)(expandList.get(groupPosition).get(childPosition).get("master"));
			button_delete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(TaskActivity.this).setTitle(getString(RC.get(ct, "R.string.confirmdelete")))
							.setIcon(RC.get(ct, "android.R.drawable.ic_dialog_info"))
							.setPositiveButton(getString(RC.get(ct, "R.string.yes1")),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {
												// A failure from DeleteTask is swallowed, and then
												// no rebuild is scheduled.
												gC.getDevices().DeleteTask(master, addr);
												myHandler.sendEmptyMessageDelayed(NEW_LIST, 1000);
											} catch (Exception e) {
												return;
											}
										}
									}
							)
							.setNegativeButton(getString(RC.get(ct, "R.string.no1")),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									return;
								}
							}).show();
				}
			});
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return expandList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return expandList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		private int lastgroupPosition = -1;
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(TaskActivity.this, RC.get(ct, "R.layout.item_expandheader_noimage"), null);
			}
			TextView text = (TextView) convertView.findViewById(RC.get(ct, "R.id.ItemText"));
			text.setText((String) headerList.get(groupPosition).get("ItemText"));
			final ImageView button = (ImageView) convertView.findViewById(RC.get(ct, "R.id.ItemCheck"));
			// The icon reflects whether the group is expanded or collapsed.
			if (isExpanded) {
				button.setImageResource(RC.get(ct, "R.drawable.icon_expand_88x88"));
			} else {
				button.setImageResource(RC.get(ct, "R.drawable.icon_unexpand_88x88"));
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is read from the result of the new-task screen.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {   
		super.onDestroy();   
		// Stops the polling runnable from rescheduling.
		isExit = true;
	}

	@Override
	protected void onPause(){  
		super.onPause();
		StatService.onPause(this);
		// The polling runnable keeps being scheduled while paused, but it skips the device query
		// and the refresh until onResume clears this flag.
		isPause = true;
	}
	    
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		isPause = false;
	}  
}
