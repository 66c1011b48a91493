package com.dalronex.smarthomekiwik;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.Room;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FormatTools;

/**
 * Adds a room (roomid -1) or edits one: its name and its picture, one of ROOM_DEFAULT_IMAGE, which
 * a tap on the picture steps through. OK saves and closes; back closes without saving.
 */
public class AddRoomActivity extends FragmentActivity
{
	private String parentname = "      ";
	private Context context;
	private GlobalClass globalClass;
	private long roomid = -1;
	private int room_index = 0;
	private Room room;
	/** Index into ROOM_DEFAULT_IMAGE; -1 keeps the picture the room already has. */
	private int picture = -1;

	private void showPicture(ImageView iv)
	{
		if (picture >= 0)
			iv.setImageResource(GlobalFunction.ROOM_DEFAULT_IMAGE[picture]);
		else
			iv.setImageBitmap(FormatTools.getInstance().Bytes2Bitmap(room.getRoom_tn()));
	}

	private void save(String name)
	{
		room.setRoom_name(name);
		room.setRoom_index(room_index);
		if (picture >= 0)
		{
			// As createRoomIfNull does: room_bg holds the picture's index, room_tn a 200x150 thumbnail.
			room.setRoom_bg(new byte[] { (byte) picture });
			Bitmap bitmap = FormatTools.getInstance().drawable2Bitmap(getResources().getDrawable(GlobalFunction.ROOM_DEFAULT_IMAGE[picture]));
			Bitmap resizeBitmap = FormatTools.ResizeBitmap(bitmap, 200, 150);
			room.setRoom_tn(FormatTools.getInstance().Bitmap2Bytes(resizeBitmap));
			bitmap.recycle();
			resizeBitmap.recycle();
		}
		if (roomid == -1)
			room.insert();
		else
			room.update();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(com.dalronex.tools.RC.get(context, "R.layout.layout_add_room"));
		parentname = getIntent().getStringExtra("parentname");      //receive parent name
		roomid = getIntent().getLongExtra("roomid", -1);
		room_index = getIntent().getIntExtra("room_index", 0);
		globalClass = ((GlobalClass) getApplicationContext());
		// On restart the rest of the setup is skipped. globalClass is already set, so onResume can
		// still use it.
		if (globalClass.CheckForRestart(this))
		{
			return;
		}
		room = roomid == -1 ? null : Room.get(globalClass, roomid);
		if (room == null)
		{
			roomid = -1;
			room = new Room(globalClass);
			picture = 0;
		}
		// The name and picture fields go below the bar of layout_add_room.
		ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		getLayoutInflater().inflate(com.dalronex.tools.RC.get(context, "R.layout.add_room_fields"), root, true);
		final EditText editText_roomname = (EditText) findViewById(com.dalronex.tools.RC.get(context, "R.id.editText_roomname"));
		editText_roomname.setText(room.getRoom_name());
		final ImageView imageView_room = (ImageView) findViewById(com.dalronex.tools.RC.get(context, "R.id.imageView_room"));
		showPicture(imageView_room);
		imageView_room.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				picture = (picture + 1) % GlobalFunction.ROOM_DEFAULT_IMAGE.length;
				showPicture(imageView_room);
			}
		});
		TextView textView_back = (TextView) findViewById(com.dalronex.tools.RC.get(context, "R.id.textView_back"));
		// Falls back to the six-space placeholder when the caller sent no parent name.
		if (parentname == null)
			parentname = "      ";
		textView_back.setText(parentname);
		textView_back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Button button_back = (Button) findViewById(com.dalronex.tools.RC.get(context, "R.id.button_back"));
		button_back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView textView_ok = (TextView) findViewById(com.dalronex.tools.RC.get(context, "R.id.textView_ok"));
		textView_ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String name = editText_roomname.getText().toString();
				if ("".equals(name))
				{
					GlobalFunction.sToast(context, getString(com.dalronex.tools.RC.get(context, "R.string.inputnametips")));
					return;
				}
				save(name);
				finish();
			}
		});

	}


	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
		// Registers this screen as the current context on every resume.
		globalClass.getState().setContextNow(this);
	}

}
