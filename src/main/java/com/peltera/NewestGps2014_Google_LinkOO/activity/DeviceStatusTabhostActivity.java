/*
 * Builds a device-list screen with three tabs that each host HomeActivity, differing only in a
 * StatusType extra of 0, 1 or 2. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, rewrites the three tab labels with device counts carried in the intent extras. The
 * title bar's left button opens SearchActivity, and its right button sends a refresh broadcast.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.peltera.NewestGps2015_Google_Linkoo.R;

public class DeviceStatusTabhostActivity extends TabActivity {
	private TabHost tabHost;
	private Resources res;
	private RefreshReceiver refreshReceiver;
	/**
	 * Counts from the most recent title broadcast, overwritten on each receipt and used only to
	 * build the tab labels and the log line.
	 */
	private int all;
	private int online;
	private int outline;
	private TextView allText;
	private TextView onlineText;
	private TextView outlineText;
	private ImageView selectBtn, refreshBtn;
	private TextView deviceListTittleTxt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicestatustabhost);
		// Registration here is paired with unregisterReceiver in onDestroy; unregistering a
		// receiver that was never registered throws IllegalArgumentException, so the two must stay
		// matched.
		refreshReceiver = new RefreshReceiver();
	IntentFilter filter = new IntentFilter();
	filter.addAction("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
	registerReceiver(refreshReceiver, filter);
		tabHost = getTabHost();
		res=getResources();
		// All three tabs start the same activity class, and the StatusType extra (0 all, 1 online,
		// 2 offline) is the only difference between them.
		Intent allIntent=new Intent(this,HomeActivity.class);
		Intent onLineIntent=new Intent(this,HomeActivity.class);
		Intent offLineIntent=new Intent(this,HomeActivity.class);
		allIntent.putExtra("StatusType", 0);
		onLineIntent.putExtra("StatusType", 1);
		offLineIntent.putExtra("StatusType", 2);
		// Each tab inflates its own copy of the tab layout, so the three label TextViews are
		// separate objects that the receiver can update independently.
		View tab0=View.inflate(this, R.layout.statustabhost_tab, null);
		 allText=(TextView) tab0.findViewById(R.id.statustabText);
		allText.setText(R.string.app_all);
		TabSpec spec0=tabHost.newTabSpec("all").setIndicator(tab0).setContent(allIntent);
		tabHost.addTab(spec0);
		View tab1=View.inflate(this, R.layout.statustabhost_tab, null);
		 onlineText=(TextView) tab1.findViewById(R.id.statustabText);
		 onlineText.setText(R.string.app_online);
		TabSpec spec1=tabHost.newTabSpec("online").setIndicator(tab1).setContent(onLineIntent);
		tabHost.addTab(spec1);
		View tab2=View.inflate(this, R.layout.statustabhost_tab, null);
		 outlineText=(TextView) tab2.findViewById(R.id.statustabText);
		 outlineText.setText(R.string.app_offline);
		TabSpec spec2=tabHost.newTabSpec("offline").setIndicator(tab2).setContent(offLineIntent);
		tabHost.addTab(spec2);
	tabHost.setCurrentTab(0);
	selectBtn = (ImageView) findViewById(R.id.main_title_button_left);
	selectBtn.setVisibility(View.VISIBLE);
	selectBtn.setImageResource(R.drawable.search_btn);
	refreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
	refreshBtn.setVisibility(View.VISIBLE);
	refreshBtn.setImageResource(R.drawable.refresh_btn);
	deviceListTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
	deviceListTittleTxt.setVisibility(View.VISIBLE);
	deviceListTittleTxt.setText(R.string.app_devicelistTittle);
	selectBtn.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(DeviceStatusTabhostActivity.this,SearchActivity.class);
			startActivity(intent);
		}
	});
	refreshBtn.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends an action with no extras; this activity's own receiver only filters the title
			// action, so it does not react to this broadcast.
			Intent refreshIntent = new Intent();
			refreshIntent
					.setAction("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome");
			sendBroadcast(refreshIntent);
		} 
	});
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	/**
	 * Inner class, so it can write the enclosing activity's count fields and tab label views.
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		 
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle")) {
				// getInt returns 0 for a missing key, so a broadcast carrying only all=5 shows
				// counts of 5, 0 and 0.
				all = intent.getExtras().getInt("all");
				 online = intent.getExtras().getInt("online");
				 outline = intent.getExtras().getInt("outline");
				// Appends the count in brackets to the base label text; for example, all=12 shows
				// the "all" string followed by "[12]".
				allText.setText(res.getText(R.string.app_all)+"["+all+"]");
				onlineText.setText(res.getText(R.string.app_online)+"["+online+"]");
				outlineText.setText(res.getText(R.string.app_offline)+"["+outline+"]");
				Log.i("DeviceStatusTabhostActivityRefreshReceiver", "all="+all+"  online="+online+"  outline"+outline);
				}
		} 
 
	} 
}
