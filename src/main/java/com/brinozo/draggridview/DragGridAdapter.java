package com.brinozo.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalronex.tools.RC;

import java.util.List;
import java.util.Map;

/**
 * Tiles of a DragGridView: "imageItem" (Bitmap), "textItem" (String) and "checkItem" (drawable
 * id). Reordering moves the maps inside the caller's own list, so the caller reads the new order
 * from that list.
 */
public class DragGridAdapter extends BaseAdapter {
	private Context ct;
	private List<Map<String, Object>> items;
	/** The tile being dragged, drawn faded; -1 when no drag is running. */
	int dragPosition = -1;

	public DragGridAdapter(Context context, List<Map<String, Object>> items) {
		this.ct = context;
		this.items = items;
	}

	/** Only tiles with a Long "id" (rooms) move; the "add" tile keeps its place. */
	boolean isMovable(int position) {
		return position >= 0 && position < items.size() && items.get(position).get("id") instanceof Long;
	}

	/** Moves the tile at from to position to; the tiles between shift by one. */
	void moveItem(int from, int to) {
		items.add(to, items.remove(from));
		dragPosition = to;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(ct).inflate(RC.get(ct, "R.layout.drag_grid_item"), parent, false);
		Map<String, Object> item = items.get(position);
		((ImageView) convertView.findViewById(RC.get(ct, "R.id.ItemImage"))).setImageBitmap((Bitmap) item.get("imageItem"));
		((TextView) convertView.findViewById(RC.get(ct, "R.id.ItemText"))).setText((String) item.get("textItem"));
		Object check = item.get("checkItem");
		((ImageView) convertView.findViewById(RC.get(ct, "R.id.imageView_check"))).setImageResource(check == null ? 0 : (Integer) check);
		convertView.setAlpha(position == dragPosition ? 0.5f : 1f);
		return convertView;
	}
}
