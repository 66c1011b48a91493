package com.zalronor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;

import com.dalronex.global.Info;
import com.dalronex.smarthomekiwik.SmartHomeDalronexActivity;

import java.io.FileOutputStream;
import java.io.InputStream;

//选择头像：从相册取一张图片，缩成方形保存为 <uuid>.jpg，交给 ZalroNorActivity 上传
public class SetAvatarActivity extends Activity {

	private static final int PICK_IMAGE = 1;
	private static final int SIZE = 160;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
		it.setType("image/*");
		startActivityForResult(it, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null
				&& ZalroNorActivity.SDFilePath != null) {
			String path = ZalroNorActivity.SDFilePath + Info.getUuid() + ".jpg";
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap bmp = BitmapFactory.decodeStream(in);
				in.close();
				Bitmap scaled = Bitmap.createScaledBitmap(bmp, SIZE, SIZE, true);
				FileOutputStream out = new FileOutputStream(path);
				scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				SmartHomeDalronexActivity.avatar = Drawable.createFromPath(path);

				Message msg = new Message();
				msg.what = ZalroNorActivity.PICK_AVATAR;
				Bundle bundle = new Bundle();
				bundle.putString("filename", path);
				msg.setData(bundle);
				ZalroNorActivity.getHandler().sendMessage(msg);
				setResult(RESULT_OK);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
