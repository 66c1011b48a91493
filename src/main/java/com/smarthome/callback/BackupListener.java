package com.smarthome.callback;

import android.content.Context;

public interface BackupListener {

    /**用户点击备份时回调：请做好加密处理
     * @param context  当前Activity的Context对象
     * @param appData  备份的实体类中的数据
     * @return true 需要成功处理，false未处理
     */
	boolean onBackup(Context context, String appData);
}
