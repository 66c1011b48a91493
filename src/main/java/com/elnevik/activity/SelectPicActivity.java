package com.elnevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.ralneno.app.R;

import java.io.File;

/**
 * Takes a photo or picks one from the gallery and returns its file path as the extra
 * "photo_path" (RESULT_OK). Cancel returns nothing.
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {
	private static final String KEY_PHOTO_PATH = "photo_path";
	private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private String picPath;
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			photoFile = (File) savedInstanceState.getSerializable("photo_file");
		}
		setContentView(R.layout.activity_select_pic);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photo_file", photoFile);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_take_photo) {
			photoFile = new File(getExternalFilesDir(null), "photo_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		}
		if (id == R.id.btn_pick_photo) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
		}
		if (id == R.id.btn_cancel) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			picPath = photoFile.getAbsolutePath();
		} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO && data != null && data.getData() != null) {
			Uri uri = data.getData();
			picPath = uri.getPath();
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					picPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
		}
		String lower = picPath == null ? "" : picPath.toLowerCase();
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			Intent intent = new Intent();
			intent.putExtra(KEY_PHOTO_PATH, picPath);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
		}
	}
}
