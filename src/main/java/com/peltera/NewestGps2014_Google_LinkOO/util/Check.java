/*
 * Single static network check: it looks at the active network and, when none is connected, shows a
 * short toast itself, so callers need only branch on the result.
 */
package com.peltera.NewestGps2014_Google_LinkOO.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.peltera.NewestGps2015_Google_Linkoo.R;

/** 网络检查 */
public class Check {

	/** 有网络连接时返回 true；否则提示 app_netconnect_error 并返回 false */
	public static boolean isConnecting(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// cm is guarded for null; that case and having no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		Toast.makeText(context, R.string.app_netconnect_error, Toast.LENGTH_SHORT).show();
		return false;
	}
}
