/*
 * Gives ORM access to UserInfoMode rows, backed by the database that DBSDHelper opens for the
 * given context.
 */
package com.zalronor.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.zalronor.db.DBSDHelper;
import com.zalronor.mode.UserInfoMode;

public class UserSDDao extends AbDBDaoImpl<UserInfoMode> {

	public UserSDDao(Context context) {
		super(new DBSDHelper(context), UserInfoMode.class);
	

	}

}
