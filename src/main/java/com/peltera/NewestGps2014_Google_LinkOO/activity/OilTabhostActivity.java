/*
 * Sets up the fuel consumption screen: a title bar whose back button finishes the activity, and a
 * TabHost with a single tab. The tab's indicator is an inflated maintabhost_tab view with the fuel
 * label, and its content is AvgFuelActivity, started through an Intent.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.peltera.NewestGps2015_Google_Linkoo.R;

/**
 * Fuel consumption screen: title bar with back, one tab holding AvgFuelActivity.
 */
public class OilTabhostActivity extends TabActivity {

	private TabHost tabHost;
	private TextView tittleText;
	private ImageView backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicestatustabhost);

		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_fuel_consumption);
		tittleText.setVisibility(View.VISIBLE);
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// TabActivity finds its TabHost through the layout's android:id/tabhost, so the layout set
		// above has to provide that id.
		tabHost = getTabHost();
		View avgFuelView = View.inflate(this, R.layout.maintabhost_tab, null);
		((TextView) avgFuelView.findViewById(R.id.tabDownTxt)).setText(R.string.app_fuel_consumption);
		TabSpec avgFuelTabSpec = tabHost.newTabSpec("avgFuel").setIndicator(avgFuelView).setContent(new Intent(this, AvgFuelActivity.class));
		tabHost.addTab(avgFuelTabSpec);
		// With a single tab, this makes AvgFuelActivity the tab shown at start.
		tabHost.setCurrentTab(0);
	}
}
