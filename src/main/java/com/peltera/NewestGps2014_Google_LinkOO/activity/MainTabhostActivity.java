/*
 * Main screen opened after a successful login, with four tabs added in this order:
 * DeviceStatusTabhostActivity, MapLocationActivity, WarmActivity and MoreActivity. Each tab
 * indicator is inflated from the same tab layout and given its own icon and label, and the first
 * tab is selected at start. The back key is intercepted to ask for confirmation, and Confirm
 * finishes this activity.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2015_Google_Linkoo.R;

public class MainTabhostActivity extends TabActivity
{

	private TabHost tabHost;
	private Resources res;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabhost);
		tabHost = getTabHost();
		res = getResources();
		// A separate view is inflated for each tab because a view can be attached to only one
		// parent. Its tabImage and tabDownTxt children carry the icon and the label.
		View homeView = View.inflate(this, R.layout.maintabhost_tab,null);
		((ImageView)homeView.findViewById(R.id.tabImage)).setImageResource(R.drawable.home_tab);
		((TextView)homeView.findViewById(R.id.tabDownTxt)).setText(R.string.app_home);
		TabHost.TabSpec TabSpecHome = tabHost.newTabSpec("home").setIndicator(homeView).setContent(new Intent(this, DeviceStatusTabhostActivity.class));
		tabHost.addTab(TabSpecHome);
		View mapLocationView = View.inflate(this, R.layout.maintabhost_tab,null);
		((ImageView)mapLocationView.findViewById(R.id.tabImage)).setImageResource(R.drawable.carsmonitor_tab);
		((TextView)mapLocationView.findViewById(R.id.tabDownTxt)).setText(R.string.app_map);
		TabHost.TabSpec TabSpecMap = tabHost.newTabSpec("map").setIndicator(mapLocationView).setContent(new Intent(this, MapLocationActivity.class));
		tabHost.addTab(TabSpecMap);
		View warningView = View.inflate(this, R.layout.maintabhost_tab,null);
		((ImageView)warningView.findViewById(R.id.tabImage)).setImageResource(R.drawable.warn_tab);
		((TextView)warningView.findViewById(R.id.tabDownTxt)).setText(R.string.app_warning);
		// The tags "home", "map", "warm" and "more" identify tabs by name; the indices 0 to 3 come
		// from the order of the addTab calls.
		TabHost.TabSpec TabSpecWarning = tabHost.newTabSpec("warm").setIndicator(warningView).setContent(new Intent(this, WarmActivity.class));
		tabHost.addTab(TabSpecWarning);
		View moreView = View.inflate(this, R.layout.maintabhost_tab,null);
		((ImageView)moreView.findViewById(R.id.tabImage)).setImageResource(R.drawable.more_tab);
		((TextView)moreView.findViewById(R.id.tabDownTxt)).setText(R.string.app_more);
		TabHost.TabSpec TabSpecMore = tabHost.newTabSpec("more").setIndicator(moreView).setContent(new Intent(this, MoreActivity.class));
		tabHost.addTab(TabSpecMore);
		tabHost.setCurrentTab(0);

	}

	// Asks the user to confirm exiting
	protected void dialog()
	{
		// A new dialog is built on each back press, and it needs res from onCreate. Confirm
		// finishes only this activity; Cancel just closes the dialog.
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
						MainTabhostActivity.this.finish();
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
