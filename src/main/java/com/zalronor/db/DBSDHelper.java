/*
 * Configures smarthome.db at version 2, in the directory AbFileUtil gives for database downloads,
 * with UserInfoMode as the one entity class passed to the base helper.
 */
package com.zalronor.db;

import android.content.Context;

import com.ab.db.orm.AbSDDBHelper;
import com.ab.util.AbFileUtil;
import com.zalronor.mode.UserInfoMode;

public class DBSDHelper extends AbSDDBHelper{
	
	private static final String DBNAME = "smarthome.db";
		
	private static final int DBVERSION = 2;
	
    private static final Class<?>[] clazz = {UserInfoMode.class};

    public DBSDHelper(Context context) {
        super(context,AbFileUtil.getDbDownloadDir(context),DBNAME, null,DBVERSION,clazz);
    }

}
