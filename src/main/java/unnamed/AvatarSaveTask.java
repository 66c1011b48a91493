package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dalronex.smarthomekiwik.SmartHomeDalronexActivity;
import com.dalronex.tools.FileOperate;

class AvatarSaveTask implements Runnable {

	AvatarSaveTask(RegisterEmail2Activity activity) {
		this.activity = activity;
	}

	final RegisterEmail2Activity activity;

	@Override
	public void run() {
		byte[] result = null;
		try {
			result = activity.downloadBytes(activity.avatarUrl);
		} catch (Exception e) {
			Log.d("vz", "avatarImg:" + e.toString());
		}
		if (result != null) {
			FileOperate fileOperate = new FileOperate(activity);
			fileOperate.WriteFile(result, FileOperate.FilePath + activity.email + "-avatar.jpg");
			SmartHomeDalronexActivity.avatar = Drawable.createFromPath(FileOperate.FilePath + activity.email + "-avatar.jpg");
			Log.d("vz", "write jpg:" + FileOperate.FilePath + activity.email + "-avatar.jpg");
		} else {
			Log.d("vz", "write jpg:null");
		}
	}
}
