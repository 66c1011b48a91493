package com.dalronex.smarthomekiwik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalronex.database.ios.BackupDB;
import com.dalronex.database.ios.DatabaseContext;
import com.dalronex.database.ios.SdCardDBHelper;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;
import com.smarthome.callback.SmarthomeCallback;
import com.zalronor.ZalroNorActivity;

import unnamed.NetworkHelper;

/**
 * Tab 3 "me": the account, device management, partners, and the account callbacks
 * (backup, restore, nickname, avatar) that the account screen installs.
 */
public class FragmentPage3 extends Fragment implements View.OnClickListener {

	private GlobalClass gC;
	private Activity ct;
	private View rootview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = getActivity();
		gC = (GlobalClass) ct.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(RC.get(ct, "R.layout.fragment_3"), null);
		for (String id : new String[] { "button_account", "button_devicemanage", "button_partners", "button_backup",
				"button_restore", "button_nickname", "button_homeservice", "button_login", "button_checkversion", "imageView_avatar" })
			rootview.findViewById(RC.get(ct, "R.id." + id)).setOnClickListener(this);
		return rootview;
	}

	private String me() {
		return getString(RC.get(ct, "R.string.me"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == RC.get(ct, "R.id.button_account")) {
			startActivity(new Intent(ct, ZalroNorActivity.class));
		} else if (id == RC.get(ct, "R.id.button_devicemanage")) {
			Intent intent = new Intent(ct, DeviceManageActivity.class);
			intent.putExtra("parentname", me());
			startActivityForResult(intent, 1);
		} else if (id == RC.get(ct, "R.id.button_partners")) {
			Intent intent = new Intent(ct, PartnersActivity.class);
			intent.putExtra("parentname", me());
			startActivity(intent);
		} else if (id == RC.get(ct, "R.id.button_backup")) {
			if (notLoggedIn(SmarthomeCallback.backupListener))
				return;
			new BackupDB(gC, new SdCardDBHelper(new DatabaseContext(ct), SdCardDBHelper.DATABASE_NAME)).backup();
			runCallback(true);
		} else if (id == RC.get(ct, "R.id.button_restore")) {
			if (!notLoggedIn(SmarthomeCallback.restoreListener))
				runCallback(false);
		} else if (id == RC.get(ct, "R.id.button_nickname")) {
			if (notLoggedIn(SmarthomeCallback.editAccountListener))
				return;
			final EditText name = new EditText(ct);
			name.setText(SmartHomeDalronexActivity.nickName);
			new AlertDialog.Builder(ct).setTitle(getString(RC.get(ct, "R.string.me_nickname"))).setView(name)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							final String nick = name.getText().toString();
							if ("".equals(nick)) {
								GlobalFunction.sToast(ct, getString(RC.get(ct, "R.string.inputnametips")));
								return;
							}
							new Thread() {
								public void run() {
									SmarthomeCallback.editAccountListener.onUpdate(ct, nick);
									ct.runOnUiThread(new Runnable() {
										public void run() {
											showAccount();
										}
									});
								}
							}.start();
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		} else if (id == RC.get(ct, "R.id.button_login")) {
			Intent intent = new Intent(ct, SmartHomeDalronexActivity.class);
			intent.putExtra("visible", true);
			startActivity(intent);
		} else if (id == RC.get(ct, "R.id.button_checkversion")) {
			new NetworkHelper(ct).checkVersion(1);
		} else if (id == RC.get(ct, "R.id.button_homeservice")) {
			startActivity(new Intent(ct, com.elnevik.activity.MainActivity.class));
		} else if (id == RC.get(ct, "R.id.imageView_avatar")) {
			if (!notLoggedIn(SmarthomeCallback.avatarUpdateListener))
				SmarthomeCallback.avatarUpdateListener.onUpdate(ct, (ImageView) v);
		}
	}

	/** The callbacks are installed by the account screen; without them the user is sent there first. */
	private boolean notLoggedIn(Object listener) {
		if (listener != null)
			return false;
		GlobalFunction.sToast(ct, getString(RC.get(ct, "R.string.me_pleaselogin")));
		startActivity(new Intent(ct, ZalroNorActivity.class));
		return true;
	}

	/** Uploads (backup) or downloads and restores the backup file off the UI thread. */
	private void runCallback(final boolean backup) {
		new Thread() {
			public void run() {
				final boolean ok = backup ? SmarthomeCallback.backupListener.onBackup(ct, BackupDB.filename)
						: SmarthomeCallback.restoreListener.onRestore(ct, BackupDB.filename);
				ct.runOnUiThread(new Runnable() {
					public void run() {
						if (ok && !backup)
							new BackupDB(gC, new SdCardDBHelper(new DatabaseContext(ct), SdCardDBHelper.DATABASE_NAME)).restore();
						GlobalFunction.sToast(ct, ct.getString(RC.get(ct, ok ? "R.string.me_succeed" : "R.string.me_failed")));
					}
				});
			}
		}.start();
	}

	private void showAccount() {
		((TextView) rootview.findViewById(RC.get(ct, "R.id.textView_nickname"))).setText(SmartHomeDalronexActivity.nickName);
		((TextView) rootview.findViewById(RC.get(ct, "R.id.textView_account"))).setText(SmartHomeDalronexActivity.account);
		if (SmartHomeDalronexActivity.avatar != null)
			((ImageView) rootview.findViewById(RC.get(ct, "R.id.imageView_avatar"))).setImageDrawable(SmartHomeDalronexActivity.avatar);
	}

	@Override
	public void onResume() {
		super.onResume();
		showAccount();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
