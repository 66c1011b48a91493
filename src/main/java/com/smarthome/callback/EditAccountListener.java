package com.smarthome.callback;

import android.content.Context;

public interface EditAccountListener {
	
	/**用户修改了账户信息
	 * @param context  当前Activity的Context对象
	 * @param userName  用户昵称
	 * @return true 需要成功处理，false未处理
	 */
	boolean onUpdate(Context context, String userName);
}
