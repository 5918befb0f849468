/*
 * Shows the login form for one of two modes chosen by the "LoginType" intent extra (0 for account,
 * 1 for number/IMEI). It restores the server host and any remembered credentials from the
 * "MY_GPS_UserInfo" preferences, and can start a login automatically. Background work runs on a
 * fixed thread pool. LoginThread calls LoginDAL.getLoginData with the accountStr and passwordStr
 * fields, then posts an empty message to LoginHandler, which reads the result from the same
 * LoginDAL on the UI thread. On success the handler fills AppData and opens MainTabhostActivity.
 * The version check runs UpdateManager.checkUpdate on a pool thread, then CheckVersionHandler
 * deletes any downloaded APK and closes the check dialog.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.peltera.NewestGps2014_Google_LinkOO.logic.LoginDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceInfoModel;
import com.peltera.NewestGps2014_Google_LinkOO.model.UserInfoModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2014_Google_LinkOO.util.CaseData;
import com.peltera.NewestGps2014_Google_LinkOO.util.Check;
import com.peltera.NewestGps2014_Google_LinkOO.util.UpdateManager;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends Activity
{
	private Resources res;
	/**
	 * Preference file shared with LoginTabhostActivity, which reads the "loginType" key written
	 * here to choose its starting tab.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private final String savePath = "/sdcard/NewGPS2013_android_Baidu/";
	private final String saveFileName = "/sdcard/NewGPS2013_android_Baidu/NewGPS2013_android_Baidu.apk";
	private SharedPreferences sp;
	private Intent intent;
	private ProgressDialog mProgressDialogSend;
	private ProgressDialog mProgressDialogCheck;

	/**
	 * Version name scaled by 100 and rounded, then passed to UpdateManager.checkUpdate.
	 */
	private int versionNumber;

	private LoginDAL loginDal;

	private Button settingBtn;
	private Button loginBtn;
	private EditText account;
	private EditText password;
	/**
	 * Set on the UI thread, by a click or by LoadUserData, before a LoginThread is submitted; that
	 * thread then reads these two fields as the credentials to send.
	 */
	private String accountStr;
	private String passwordStr;
	private CheckBox loginRemember;
	private boolean isChecked;
	private CheckBox autologinRemember;
	private boolean isAuto;

	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private CaseData caseState;
	private String toastStr;
	private ExecutorService executorService;
	private static int THREADPOOL_SIZE = 5;
	private Handler LoginHandler;
	private Handler CheckVersionHandler;
	/**
	 * Last result code read from LoginDAL by LoginHandler; non-zero values are turned into toast
	 * text by CaseData.
	 */
	private int state;
	private AppData appData;

	private int loginType = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginnewlayout);
		appData = (AppData) getApplicationContext();
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		// Both handlers are created here on the UI thread, so their handleMessage runs on the main
		// looper even when a pool thread sends the message.
		CheckVersionHandler = new CheckVersionHandler();
		res = getResources();
		// 0 = login by account, 1 = login by number/IMEI
		loginType = getIntent().getIntExtra("LoginType", 0);
		loginDal = new LoginDAL();
		LoginHandler = new LoginHandler();
		account = (EditText) findViewById(R.id.login_account);
		password = (EditText) findViewById(R.id.login_password);
		loginRemember = (CheckBox) findViewById(R.id.login_checkbox_remember);
		autologinRemember = (CheckBox) findViewById(R.id.login_checkbox_automaticlogin);
		if (loginType == 0)
		{
			account.setHint(R.string.loginByAccount);
			password.setHint(R.string.loginPassword);
			loginRemember.setText(R.string.login_remember_account);
		}
		else if (loginType == 1)
		{
			account.setHint(R.string.loginByNumberIMEI);
			password.setHint(R.string.loginPassword);
			loginRemember.setText(R.string.login_remember_numberIMEI);
		}
		LoadUserData(loginType);
		// 检查版本更新 (after LoadUserData has set the host)
		try
		{
			// versionName is parsed as a decimal number, e.g. "2.05" gives 205. A name such as
			// "1.2.3", or a null name, makes parsing throw; the catch then skips both the check
			// dialog and the update check.
			versionNumber = (int) Math.round(Double.parseDouble(getVersionName()) * 100);
			mProgressDialogCheck = new ProgressDialog(this);
			mProgressDialogCheck.setMessage(res.getText(R.string.app_dialog_loading));
			mProgressDialogCheck.show();
			executorService.submit(new CheckVersionThread());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		loginBtn = (Button) findViewById(R.id.login_btn_login);
		loginBtn.setText(R.string.app_login);
		loginBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// When Check.isConnecting returns false the click does nothing and shows no
					// message.
					if (Check.isConnecting(LoginActivity.this))
					{
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						// Both fields must be non-empty after trimming; otherwise only a warning
						// toast is shown and nothing is saved or sent.
						if (!accountStr.equals("") && !passwordStr.equals(""))
						{
							// Save or clear the remembered credentials depending on the checkboxes
							sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							isChecked = loginRemember.isChecked();
							isAuto = autologinRemember.isChecked();
							// With remember unchecked, only the current mode's credential keys are
							// blanked and the other mode's saved values stay. isSave, isAuto and
							// loginType are shared keys rewritten on every login, so the last
							// login decides what both tabs restore and which tab opens first.
							if (!isChecked)// no select checkbox
							{
								if (loginType == 0)
								{
									sp.edit().putString("userAccount", "").putString("userPassword_Account", "").putBoolean("isSave", isChecked)
											.putBoolean("isAuto", isAuto).putInt("loginType", 0).commit();
								}
								else if (loginType == 1)
								{
									sp.edit().putString("userNumberIMEI", "").putString("userPassword_NumberIMEI", "")
											.putBoolean("isSave", isChecked).putBoolean("isAuto", isAuto).putInt("loginType", 1).commit();
								}
							}
							else
							{
								if (loginType == 0)
								{
									sp.edit().putString("userAccount", accountStr).putString("userPassword_Account", passwordStr)
											.putBoolean("isSave", isChecked).putBoolean("isAuto", isAuto).putInt("loginType", 0).commit();
								}
								else if (loginType == 1)
								{
									sp.edit().putString("userNumberIMEI", accountStr).putString("userPassword_NumberIMEI", passwordStr)
											.putBoolean("isSave", isChecked).putBoolean("isAuto", isAuto).putInt("loginType", 1).commit();
								}
							}
							// The result comes back through LoginHandler, which dismisses
							// mProgressDialogSend.
							executorService.submit(new LoginThread());
							mProgressDialogSend = new ProgressDialog(LoginActivity.this);
							mProgressDialogSend.setMessage(res.getText(R.string.app_dialog_logining));
							mProgressDialogSend.setCancelable(true);
							mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialogSend.show();
						}
						else
						{
							Toast.makeText(LoginActivity.this, R.string.warming_account_password_null, 5000).show();
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();

				}
			}
		});
	}

	/**
	 * getPackageInfo throws PackageManager.NameNotFoundException if the package is not found;
	 * onCreate's catch then skips the update check.
	 */
	private String getVersionName() throws Exception
	{
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}

	// Restores the saved host and credentials and starts auto login if enabled
	private void LoadUserData(int loginTypeInt)
	{
		// The two branches differ only in which credential keys they read. Each first copies the
		// saved "url" into AppData as the host (an empty string when it was never stored), then
		// restores the fields only when isSave is true.
		if (loginTypeInt == 0)
		{
			try
			{
				sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				String urlStr;
				urlStr = sp.getString("url", "");
				appData.setHost(urlStr);
				if (sp.getBoolean("isSave", false))
				{
					String userName = sp.getString("userAccount", "");
					String userPassword = sp.getString("userPassword_Account", "");
					// The fields are filled when at least one saved value is non-empty. After a
					// login without remember both values are blank, so the fields stay empty and
					// the remember box stays unchecked.
					if (!"".equals(userName) || !"".equals(userPassword))
					{
						account.setText(userName);
						password.setText(userPassword);
						loginRemember.setChecked(true);
					}
					// Auto login needs both isSave and isAuto. The credentials come from the
					// fields just filled, and unlike a button click, no emptiness or connectivity
					// check runs before LoginThread is submitted.
					if (sp.getBoolean("isAuto", false))
					{
						autologinRemember.setChecked(true);
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						mProgressDialogSend = new ProgressDialog(LoginActivity.this);
						mProgressDialogSend.setMessage(res.getText(R.string.app_dialog_logining));
						mProgressDialogSend.setCancelable(true);
						mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialogSend.show();
						executorService.submit(new LoginThread());
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (loginTypeInt == 1)
		{
			try
			{
				sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				String urlStr;
				urlStr = sp.getString("url", "");
				appData.setHost(urlStr);
				if (sp.getBoolean("isSave", false))
				{
					String userName = sp.getString("userNumberIMEI", "");
					String userPassword = sp.getString("userPassword_NumberIMEI", "");
					if (!"".equals(userName) || !"".equals(userPassword))
					{
						account.setText(userName);
						password.setText(userPassword);
						loginRemember.setChecked(true);
					}
					if (sp.getBoolean("isAuto", false))
					{
						autologinRemember.setChecked(true);
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						mProgressDialogSend = new ProgressDialog(LoginActivity.this);
						mProgressDialogSend.setMessage(res.getText(R.string.app_dialog_logining));
						mProgressDialogSend.setCancelable(true);
						mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialogSend.show();
						executorService.submit(new LoginThread());
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// shutdown accepts no new tasks but does not interrupt running ones, so a login or version
		// check already in progress keeps running after the activity is gone.
		executorService.shutdown();
		super.onDestroy();
	}

	// Removes a previously downloaded update APK
	private void deleteApk()
	{
		try
		{
			// Deletes only when the path exists and is a regular file; the boolean result of
			// delete is ignored.
			File file = new File(saveFileName);
			if (file.exists() && file.isFile())
			{
				file.delete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	class LoginHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				Log.i("LoginThread loginDal.returnState", "In");
				// The message carries no data; the result is read from the shared loginDal, which
				// LoginThread filled before posting.
				state = loginDal.returnState();
				Log.i("LoginThread loginDal.returnState", "Out");
				mProgressDialogSend.dismiss();
				// state 0 means login succeeded
				if (state == 0)
				{
					// Session data for the rest of the app goes into the application-wide AppData:
					// user ID and time zone for account login; device ID, time zone and name for
					// number/IMEI login.
					AppData appData = (AppData) getApplicationContext();
					appData.setLoginType(loginType);
					if (loginType == 0)
					{
						userInfo = loginDal.returnUserModel();
						appData.setUserID(userInfo.userID);
						appData.setTimeZone(userInfo.timeZone);
					}
					else if (loginType == 1)
					{
						deviceInfo = loginDal.returnDeviceModel();
						appData.setDeviceID(deviceInfo.deviceID);
						appData.setTimeZone(deviceInfo.timeZone);
						appData.setDeviceName(deviceInfo.deviceName);
					}
					intent = new Intent();
					intent.setClass(LoginActivity.this, MainTabhostActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
				}
				else
				{
					caseState = new CaseData();
					// Any non-zero state is mapped to display text by CaseData under the "state"
					// key.
					toastStr = caseState.returnStr(LoginActivity.this, "state", state);
					Toast.makeText(LoginActivity.this, toastStr, 5000).show();
				}
			}
			catch (Exception ex)
			{
				// Any exception while reading the result or filling AppData is reported as a
				// failure to reach the host, and the progress dialog is closed.
				ex.printStackTrace();
				Toast.makeText(LoginActivity.this, res.getString(R.string.login_not_connect_host),
						5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	// Performs the login request in the background and notifies LoginHandler
	class LoginThread implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				// A message is posted whether getLoginData returns or throws, so LoginHandler
				// always runs and closes the progress dialog.
				loginDal.getLoginData(LoginActivity.this, accountStr, passwordStr, loginType);
				Message msg = LoginHandler.obtainMessage();
				LoginHandler.sendMessage(msg);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				LoginHandler.sendMessage(LoginHandler.obtainMessage());
			}
		}
	}

	class CheckVersionHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the UI thread once checkUpdate has returned: any earlier downloaded APK is
			// removed, then the check dialog is closed.
			deleteApk();
			mProgressDialogCheck.dismiss();
		}
	}

	class CheckVersionThread implements Runnable
	{
		@Override
		public void run()
		{
			// prepare attaches a Looper to this pool thread before UpdateManager is created on it.
			// loop at the end processes that thread's queue and does not return until the looper
			// is quit, so the pool thread stays held.
			Looper.prepare();
			try
			{
				UpdateManager update = new UpdateManager(LoginActivity.this);
				update.checkUpdate(versionNumber);
				Message msg = CheckVersionHandler.obtainMessage();
				CheckVersionHandler.sendMessage(msg);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				mProgressDialogCheck.dismiss();
			}
			Looper.loop();
		}
	}
}
