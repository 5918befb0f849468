/*
 * Shows a fixed about screen whose title, version line and body text all come from string
 * resources, with a back button in the title bar that closes the activity.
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

public class AboutActivity extends Activity{

	// 标题栏
	private TextView textview_title;
	private ImageView button_Back;
	
	private TextView aboutContentTxt;
	private TextView aboutTxtVersion;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The title feature has to be turned off before setContentView, because window features
		// cannot be requested once the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutlayout);
		
		// The views have to be looked up here first, because the listener below is attached to
		// button_Back, which is still null until initView assigns it.
		initView();
		
		button_Back.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	private void initView()
	{
		textview_title = (TextView)findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_about);
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);

		aboutContentTxt = (TextView)findViewById(R.id.aboutTxt);
		aboutTxtVersion = (TextView)findViewById(R.id.aboutTxtVersion);
		aboutTxtVersion.setText(R.string.aboutcontentVersion);
		aboutContentTxt.setText(R.string.aboutcontent);
	}
}
