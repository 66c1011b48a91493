package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dalronex.smarthomekiwik.SmartHomeDalronexActivity;
import com.dalronex.tools.FileOperate;

class AvatarDownloader implements Runnable{

	AvatarDownloader(LoginActivity2 activity){
		this.activity = activity;
	}

	final LoginActivity2 activity;

	@Override
	public void run() {
		// A failed download is only logged. A file is written only when data arrived, named after
		// the account email plus -avatar.jpg; it is the avatar the "me" tab shows.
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
		}
		else
		{
			Log.d("vz", "write jpg:null");
		}
	}

}
