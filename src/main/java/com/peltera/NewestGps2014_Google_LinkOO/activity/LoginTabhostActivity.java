/*
 * Login entry screen with two tabs, each running LoginActivity with a "LoginType" extra of 0
 * (account login) or 1 (number/IMEI login). The starting tab follows the "loginType" value that
 * LoginActivity last saved in the shared preferences. The back key shows a confirmation dialog
 * instead of leaving directly.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

import com.peltera.NewestGps2015_Google_Linkoo.R;

public class LoginTabhostActivity extends TabActivity
{
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private TabHost tabHost;
	private Resources res;
	private SharedPreferences sp;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logintabhost);
		tabHost = getTabHost();
		res = getResources();
		
        // tab for login by account
		View accountView = View.inflate(this, R.layout.logintabhost_tab,null);
		((ImageView)accountView.findViewById(R.id.tabImage)).setImageResource(R.drawable.login_user);
		TabHost.TabSpec TabSpecAccount = tabHost.newTabSpec("LoginByAccountId").setIndicator(accountView).setContent(new Intent(this, LoginActivity.class).putExtra("LoginType", 0));
		tabHost.addTab(TabSpecAccount);
		// tab for login by number/IMEI
		View numberView = View.inflate(this, R.layout.logintabhost_tab,null);
		((ImageView)numberView.findViewById(R.id.tabImage)).setImageResource(R.drawable.login_phone);
		TabHost.TabSpec TabSpecMonitor = tabHost.newTabSpec("LoginByNumberIMEI").setIndicator(numberView).setContent(new Intent(this, LoginActivity.class).putExtra("LoginType", 1));
		tabHost.addTab(TabSpecMonitor);
		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Defaults to 0 when nothing has been saved yet. Any value other than 0 selects the second
		// tab; tab indices follow the addTab order above.
		int loginType = sp.getInt("loginType", 0);
		if (loginType == 0)
		{
			tabHost.setCurrentTab(0);
		}
		else
		{
			tabHost.setCurrentTab(1);
		}

	}

	// Asks the user to confirm exiting
	protected void dialog()
	{
		// Uses res, so it depends on onCreate having run. Confirm finishes this activity; Cancel
		// only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(res.getText(R.string.app_suretoexit));
		builder.setTitle(res.getText(R.string.app_prompt));
		builder.setPositiveButton(res.getText(R.string.app_confirm),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						LoginTabhostActivity.this.finish();
					}
				});
		builder.setNegativeButton(res.getText(R.string.app_cancel),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean ret = true;
		// back key shows the exit confirmation
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			dialog();
			ret = false;

		}
		else
		{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

}
