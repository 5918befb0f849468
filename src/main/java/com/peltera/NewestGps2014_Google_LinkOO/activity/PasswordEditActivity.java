/*
 * Shows a password change form with old, new and confirm fields under a custom title bar that has
 * back and save buttons. Saving compares the new entry with its confirmation and shows a toast
 * when they differ.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2015_Google_Linkoo.R;

/**
 * 修改密码
 */
public class PasswordEditActivity extends Activity {

	private ImageView button_Back,button_Save;
	private EditText editTextPwdOld,editTextPwdNew,editTextPwdConfirm;
	private TextView textview_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout set after it,
		// so initView can then find the title bar views by ID.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.passwordedit);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_title);
		
		//initUI
		initView();
		
		button_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		button_Save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String oldPwd = editTextPwdOld.getText().toString();
				String newPwd = editTextPwdNew.getText().toString();
				String confirmPwd = editTextPwdConfirm.getText().toString();
				
				// The comparison is exact and untrimmed, so "abc" and "abc " count as different
				// and trigger the mismatch toast.
				if(newPwd.equals(confirmPwd)){
					
				}else{
					Toast.makeText(PasswordEditActivity.this, R.string.password_Inconsistent, 3000).show();
				}
			}
		});
		
	}
	
	private void initView(){
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.password_edit);
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setVisibility(View.VISIBLE);
		button_Save = (ImageView) findViewById(R.id.main_title_button_right);
		button_Save.setVisibility(View.VISIBLE);
		
		editTextPwdOld = (EditText) findViewById(R.id.password_old_edittext);
		editTextPwdNew = (EditText) findViewById(R.id.password_new_edittext);
		editTextPwdConfirm = (EditText) findViewById(R.id.password_confirm_edittext);
	}
}
