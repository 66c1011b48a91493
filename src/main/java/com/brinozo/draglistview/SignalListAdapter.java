/*
 * Adapter over two parallel lists, row maps and Signal objects, kept aligned by position:
 * swapItems and the row dialogs change both. getView builds each row with its name, description
 * and delay, a delete icon and a delay dialog, all bound to that row's position. DragListView
 * calls swapItems while a row is dragged.
 */
package com.brinozo.draglistview;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalronex.database.Signal;
import com.dalronex.global.GlobalClass;
import com.dalronex.tools.RC;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignalListAdapter extends BaseAdapter{
	/**
	 * Row maps read through the keys "id", "textView_name", "textView_decribe" and "interval", the
	 * last in milliseconds.
	 */
	List<Map<String, Object>> items;
	Context context;
	GlobalClass globalClass;
	ArrayList<Signal> signals;
	public boolean dragActive = false; //用于控制子项的显示状态
	
	public SignalListAdapter(GlobalClass globalClass, Context context, List<Map<String, Object>> items,ArrayList<Signal> signals ){
		this.globalClass = globalClass;
		this.context = context;
		this.items = items;
		this.signals = signals;
	}
	
	/**
	 * 交换两项
	 * @param start 开始项
	 * @param down 下移项
	 */
	public void swapItems(int start, int down) {
		// After Signal.swap on the two stored ids, for neighbouring rows such as start 2 and down
		// 3, the ids are exchanged between the maps. The map from 2 then moves to 3, which swaps
		// the two maps, so each position keeps its id while names, descriptions and intervals
		// change places.
		Signal.swap(globalClass, (Long)items.get(start).get("id"), (Long)items.get(down).get("id"));
		
		Signal ss = signals.get(start);
		Signal dd = signals.get(down);
		signals.set(start, dd);
		signals.set(down, ss);
		
		long sid = (Long)items.get(start).get("id");
		items.get(start).put("id", (Long)items.get(down).get("id"));
		items.get(down).put("id", sid);
		
		Map<String, Object> item = items.get(start);
		// For positions further apart, the remove and add also shift every row between them by
		// one.
		items.remove(start);
		items.add(down, item);
		Log.d("vz", "start:" + start + " down:" + down);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, not the stored signal id.
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {	    	    

		Log.d("vz", "getView:"+position);
	    // A new row is inflated on every call; its listeners capture this position, so they act on
	    // whatever row holds that position when clicked.
	    View view = LayoutInflater.from(context).inflate(
	    		RC.get(globalClass, "R.layout.drag_list_item"), null);		
				
	    final TextView text = (TextView) view.findViewById(RC.get(globalClass, "R.id.textView_name"));
		
	    ImageView deletebtn = (ImageView) view.findViewById(RC.get(globalClass, "R.id.imageView1"));
	    deletebtn.setOnClickListener(new DeleteClickListener(this, position));
		
	    text.setText((String)items.get(position).get("textView_name"));

		TextView subtext = (TextView)view.findViewById(RC.get(globalClass, "R.id.textView_decribe"));
		subtext.setText((String)items.get(position).get("textView_decribe"));
		
		TextView delaytext = (TextView)view.findViewById(RC.get(globalClass, "R.id.textView_interval"));
		
		// The format gives three decimals and at least one integer digit: an interval of 2500
		// gives "2.500" and 500 gives "0.500"; the same text seeds the dialog's field.
		DecimalFormat df = new DecimalFormat("######0.000");
		int delay_t = (Integer)items.get(position).get("interval");
		String str = ""+df.format(delay_t/1000.0);
		delaytext.setText(globalClass.getString(RC.get(globalClass, "R.string.delay"))+":"+str+"s");	
		final EditText delay_in = new EditText(context);
		delay_in.setText(str);
		delay_in.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		AlertDialog delay_in_dlg = new AlertDialog.Builder(context).setTitle(context.getString(RC.get(globalClass, "R.string.setdelay")))
				.setIcon(RC.get(globalClass, "android.R.drawable.ic_dialog_info"))
						.setView(delay_in)
						.setPositiveButton(context.getString(RC.get(globalClass, "R.string.yes")),new DelayInputListener(this, delay_in, position))
						.setNegativeButton(context.getString(RC.get(globalClass, "R.string.no")), null).create();			
		
		LinearLayout ll = (LinearLayout)view.findViewById(RC.get(globalClass, "R.id.delaylly"));
		ll.setOnClickListener(new ShowDelayDialogListener(delay_in_dlg, delay_in));
		
	    return view;
	}

	
	
}
