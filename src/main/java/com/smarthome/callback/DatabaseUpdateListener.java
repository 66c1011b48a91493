package com.smarthome.callback;

import android.content.Context;

public interface DatabaseUpdateListener {

    /**数据库更新时回调
     * @param context  当前Activity的Context对象
     * @param appData  更新的数据
     * @return true 需要成功处理，false未处理
     */
	boolean onUpdate(Context context, String appData);
}
