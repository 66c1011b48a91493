package com.smarthome.callback;

import android.content.Context;

public interface RestoreListener {

    /**用户点击恢复时回调：请做好解密处理
     * @param context  当前Activity的Context对象
     * @param appData  恢复的实体类中有数据的话，直接使用
     * @return true 需要成功处理，false未处理
     */
	boolean onRestore(Context context, String appData);
}
