package com.smarthome.callback;

import android.content.Context;
import android.widget.ImageView;

public interface AvatarUpdateListener {
	
	/**用户修改了头像
	 * @param context  当前Activity的Context对象
	 * @param imageView  显示头像的控件
	 * @return true 需要成功处理，false未处理
	 */
	boolean onUpdate(Context context, ImageView imageView);
}
