/*
 * Shows a static help screen. The shared title bar gets the help title and a back button that
 * finishes the activity, and the body text view is filled from a string resource.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2015_Google_Linkoo.R;

public class HelpActivity extends Activity {
	private TextView textview_title;
	private ImageView button_Back;
	private TextView helpContentTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helplayout);
		// initView must run first, because the listener is attached to button_Back, which it looks
		// up.
		initView();
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
	}

	private void initView() {

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_help);
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);
		helpContentTxt = (TextView) findViewById(R.id.helpTxt);
		helpContentTxt.setText(R.string.helpcontent);

	}
}
