/*
 * Lets the signed-in user change their password. The user ID comes from AppData, and three text
 * fields take the old password, the new one and a confirmation. The button checks the fields on
 * the UI thread and only then starts AsyncChangePassword. That task calls ChangePasswordDAL in the
 * background, keeps the returned code in the shared state field, and reports success or failure in
 * a Toast.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Google_LinkOO.logic.ChangePasswordDAL;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2015_Google_Linkoo.R;

public class ChangePasswordActivity extends Activity{
	// 标题栏
	private TextView textview_title;
	private ImageView button_Back;
	
	// 旧密码输入框
	private EditText oldpassword;
	// 新密码输入框
	private EditText newpassword;
	// 确认密码输入框
	private EditText confirmpassword;
	// 修改密码按钮
	private Button changepassword;
	
	// 用户ID
	private int UserID;
	// App全局数据
	private AppData appData;
	// 设置密码业务处理层
	private ChangePasswordDAL changePasswordDAL;
	// 设置密码的状态
	private int state;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepasswordlayout);
		
		// 实例化业务数据处理层
		changePasswordDAL = new ChangePasswordDAL();
		
		// 实例化AppData变量值
		appData = (AppData)ChangePasswordActivity.this.getApplicationContext();
		// 取出UserID
		UserID = appData.getUserID();
		
		// initView has to assign button_Back and changepassword before the listeners below are
		// attached to them.
		initView();
		
		button_Back.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				ChangePasswordActivity.this.finish();
			}
		});
		
		// A field that is blank after trimming is rejected first. The new and confirm values are
		// then compared untrimmed, while the request sends trimmed values, so "abc " and "abc"
		// fail the match even though both would send "abc".
		changepassword.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// 密码框输入为空
				if (oldpassword.getText().toString().trim().equals("") || 
						newpassword.getText().toString().trim().equals("") ||
								confirmpassword.getText().toString().trim().equals("")){
					Toast.makeText(ChangePasswordActivity.this,
							R.string.warming_change_password_null, 5000).show();
				} else if (!newpassword.getText().toString().equals(confirmpassword.getText().toString())){
					Toast.makeText(ChangePasswordActivity.this,
							R.string.warming_change_password_equal, 5000).show();
				} else {
					new AsyncChangePassword().execute(0);
				}
			}
		});
	}
	
	// 初始化界面控件
	private void initView()
	{
		textview_title = (TextView)findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_changepassword);
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);
		
		oldpassword = (EditText)findViewById(R.id.oldpassword);
		newpassword = (EditText)findViewById(R.id.newpassword);
		confirmpassword = (EditText)findViewById(R.id.confirmpassword);
		changepassword = (Button)findViewById(R.id.changepassword_btn);
	}
			
	// 修改密码的异步类
	class AsyncChangePassword extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try
			{
				// The arguments are read from the text fields when the task runs, not when the
				// button is pressed.
				changePasswordDAL.getChangePasswordData(ChangePasswordActivity.this, 
						UserID, oldpassword.getText().toString().trim(), 
						newpassword.getText().toString().trim());
				// If the call throws, state is set to 2002, so the change is reported as failed.
				state = changePasswordDAL.returnState();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				state = 2002;
			}
			return null;
		}

		/**
		 * Only state 0 counts as success. Any other code, including 2002 from a thrown call, shows
		 * the failure message.
		 */
		@Override
		protected void onPostExecute(String result) {
			// 修改成功
			if (state == 0){
				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_sucess, 5000).show();
			} else {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.warming_change_password_fail, 5000).show();
			}
			super.onPostExecute(result);
		}
	}
}
