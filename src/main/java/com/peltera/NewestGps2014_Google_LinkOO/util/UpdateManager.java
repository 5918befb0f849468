package com.peltera.NewestGps2014_Google_LinkOO.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.peltera.NewestGps2014_Google_LinkOO.logic.UpdateDAL;
import com.peltera.NewestGps2015_Google_Linkoo.R;

/**
 * Asks the service for the newest version and prompts the user when it is newer than the
 * running one. checkUpdate blocks on the network, so it runs off the main thread.
 */
public class UpdateManager {
	private Context contextCon;

	public UpdateManager(Context context) {
		contextCon = context;
	}

	/** currentVersion 与服务版本同样按 100 倍取整 */
	public void checkUpdate(int currentVersion) {
		UpdateDAL updateDAL = new UpdateDAL();
		updateDAL.getVersionData(contextCon);
		if (updateDAL.returnVersion() > currentVersion) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showNoticeDialog();
				}
			});
		}
	}

	/** 提示有新版本 */
	private void showNoticeDialog() {
		if (contextCon instanceof Activity && ((Activity) contextCon).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(contextCon)
				.setTitle(R.string.app_prompt)
				.setMessage(R.string.app_update_message)
				.setPositiveButton(R.string.app_confirm, null)
				.show();
	}
}
