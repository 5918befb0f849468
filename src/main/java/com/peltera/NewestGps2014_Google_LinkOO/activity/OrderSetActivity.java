/*
 * Lists seven device command settings, collects the value for the one the user taps in an input
 * dialog, and sends it to the current device on a background task. A tap position picks both the
 * label from listText and the branch in OrderDialog. That branch checks the input, shows the
 * progress dialog and starts AsynSendCommend with a command name and value. The result code
 * decides what the user is told and whether the input dialog closes. The input dialog is kept open
 * by clearing its private mShowing flag through reflection, and the flag is set back before any
 * close.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Google_LinkOO.logic.SendCommandToFGDAL;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指令设置界面
 */
public class OrderSetActivity extends Activity {

	private Context context;
	private ImageView trackingBackBtn;
	private TextView tittleCenterTxt;
	private ListView OrderListView;
	private OrderListAdapter orderListAdapter;
	private AppData appData;
	/**
	 * The current send task. Each send replaces it with a new instance because an AsyncTask can
	 * execute only once, and the cancel listener reads this field when it fires, so it always
	 * cancels the latest task.
	 */
	private AsynSendCommend asynSendCommend;
	private SendCommandToFGDAL sendCommandDAL;
	private ProgressDialog mProgressDialogSend;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	/**
	 * The input dialog from the last positive click, kept so onPostExecute can restore its showing
	 * flag before closing it.
	 */
	private DialogInterface dialogInterface;

	/**
	 * The array order fixes positions 0 to 6, which getData copies into the list and OrderDialog's
	 * switch maps to command names, so reordering one without the others sends the wrong command.
	 */
	private static int[] listText = new int[]{
		R.string.order_change_center_number, //切换中心号码
		R.string.order_change_password, // 修改密码
		R.string.order_setNumber1, //设置主监护号码
		R.string.order_setNumber2, //设置副监护号码
		R.string.order_setNumber3, //设置副监护号码
		R.string.order_SetSos, // 设置SOS号码
		R.string.order_SetUpload // 设置追踪器上传数据间隔时间
	};

	private List<String> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetview);

		appData = (AppData) getApplicationContext();
		context = this;
		// Created here so the cancel listener set in init has a task to cancel even before the
		// first send.
		asynSendCommend = new AsynSendCommend();
		sendCommandDAL = new SendCommandToFGDAL();

		// init must run before the adapter and listener are set below, because it is what finds
		// OrderListView.
		init();
		getData();
		// 指令列表数据
		orderListAdapter = new OrderListAdapter();
		OrderListView.setAdapter(orderListAdapter);

		OrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(
					AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The clicked position selects the dialog title and is also passed as mark, which
				// chooses the command.
				OrderDialog(context.getResources().getString(listText[position]), position);
			}
		});

	}

	private void init() {

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// A cancelled AsyncTask skips onPostExecute, so after a back press the input dialog stays
		// open with its flag still cleared.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				asynSendCommend.cancel(true);
			}
		});

		tittleCenterTxt = (TextView) this.findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(context.getResources().getString(R.string.OrderSet));
		tittleCenterTxt.setVisibility(View.VISIBLE);


		trackingBackBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(View.VISIBLE);

		// 返回按钮
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		OrderListView = (ListView) this.findViewById(R.id.OrderListView);
	}

	/**
	 * Builds the list labels in listText order, one per entry, so the list shows seven rows.
	 */
	private List<String> getData() {
		data = new ArrayList<String>();
		data.add(context.getResources().getString(listText[0]));
		data.add(context.getResources().getString(listText[1]));
		data.add(context.getResources().getString(listText[2]));
		data.add(context.getResources().getString(listText[3]));
		data.add(context.getResources().getString(listText[4]));
		data.add(context.getResources().getString(listText[5]));
		data.add(context.getResources().getString(listText[6]));
		return data;
	}

	/**
	 * 方法：OrderDialog <p>
	 * 参数：@param titleText 标题名称
	 * 参数：@param mark 判断标识 <p>
	 * 返回值：void <p>
	 * 描述：弹出对话框，输入文字 <p>
	 */
	private void OrderDialog(String titleText, final int mark) {

		// 获得布局视图
		LayoutInflater factory = this.getLayoutInflater();
		final View layout = factory.inflate(R.layout.orderset_edit_view, null);
		final EditText PasswordEdi = (EditText) layout.findViewById(R.id.PasswordEdi);
		final EditText ContentEdi = (EditText) layout.findViewById(R.id.ContentEdi);

		// Only the center-number command shows the password field and relabels the content field;
		// the other commands keep the layout's defaults.
		if (mark == 0) {
			PasswordEdi.setVisibility(View.VISIBLE);
			PasswordEdi.setHint(R.string.Password);
			ContentEdi.setHint(R.string.order_center_number);
		}

		builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setView(layout);
		builder.setTitle(titleText);
		builder.setPositiveButton(context.getResources().getString(R.string.app_confirm), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialogInterface = dialog;
				switch (mark) {
					case 0: // 设置中心号码

						// Both fields must be non-blank after trimming. Password "1234" and number
						// "5551234" are sent as command "Center" with value "1234,5551234".
						if (PasswordEdi.getText().toString().trim().equals("") || //填写密码
								ContentEdi.getText().toString().trim().equals("")) { //填写中心号码
							Toast.makeText(context, R.string.order_Tips, Toast.LENGTH_SHORT).show();
						} else {

							mProgressDialogSend.show();
							asynSendCommend = new AsynSendCommend();
							asynSendCommend.execute("Center",
									PasswordEdi.getText().toString().trim() + "," + ContentEdi.getText().toString().trim());
						}
						break;
					case 1: // 修改密码

						// The new password must be exactly six characters after trimming, so
						// "12345" is rejected and " 123456 " is sent as "123456".
						if (ContentEdi.getText().toString().trim().length() != 6) { //填写新的密码
							Toast.makeText(context, R.string.order_SixNumber, Toast.LENGTH_SHORT).show();
						} else {

							mProgressDialogSend.show();
							asynSendCommend = new AsynSendCommend();
							asynSendCommend.execute("PW", ContentEdi.getText().toString().trim());
						}
						break;
					case 2: // 设置主监护号码

						if (ContentEdi.getText().toString().trim().equals("")) {
							Toast.makeText(context, R.string.order_Tips, Toast.LENGTH_SHORT).show();
						} else {

							mProgressDialogSend.show();
							asynSendCommend = new AsynSendCommend();
							asynSendCommend.execute("P1", ContentEdi.getText().toString().trim());
						}
						break;
					case 3: // 设置副监护1号码

						if (ContentEdi.getText().toString().trim().equals("")) {
							Toast.makeText(context, R.string.order_Tips, Toast.LENGTH_SHORT).show();
						} else {

							mProgressDialogSend.show();
							asynSendCommend = new AsynSendCommend();
							asynSendCommend.execute("P2", ContentEdi.getText().toString().trim());
						}
						break;

					case 4: // 设置副监护2号码

						if (ContentEdi.getText().toString().trim().equals("")) {
							Toast.makeText(context, R.string.order_Tips, Toast.LENGTH_SHORT).show();
						} else {

							mProgressDialogSend.show();
							asynSendCommend = new AsynSendCommend();
							asynSendCommend.execute("P3", ContentEdi.getText().toString().trim());
						}
						break;
					case 5: // 设置SOS号码

						if (ContentEdi.getText().toString().trim().equals("")) {
							Toast.makeText(context, R.string.order_Tips, Toast.LENGTH_SHORT).show();
						} else {

							mProgressDialogSend.show();
							asynSendCommend = new AsynSendCommend();
							asynSendCommend.execute("SOS", ContentEdi.getText().toString().trim());
						}
						break;
					case 6: // 设置上传时间

						if (ContentEdi.getText().toString().trim().equals("")) {
							Toast.makeText(context, R.string.order_Tips, Toast.LENGTH_SHORT).show();
						} else {

							mProgressDialogSend.show();
							asynSendCommend = new AsynSendCommend();
							asynSendCommend.execute("UpLoad", ContentEdi.getText().toString().trim());
						}
						break;

				}
				// 阻止对话框关闭，等待发送结果
				try {
					// The button handler closes the dialog after onClick returns, and clearing
					// mShowing makes that close a no-op. This runs even when validation fails, so
					// the user can correct the input in place.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.app_cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				try {
					// Sets the flag back to true so the close that follows this click actually
					// hides a dialog left open by an earlier positive click.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.create();
		alertDialog = builder.show();
	}

	/**
	 * 描述： 发送设置指令 <p>
	 */
	class AsynSendCommend extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String resultCode;
			try {
				sendCommandDAL = new SendCommandToFGDAL();
				// Sends the command for the device ID held in AppData, and returnState supplies
				// the result code. Any exception becomes "NetWorkError" so onPostExecute can show
				// the connection message.
				sendCommandDAL.returnSendCommandToFG(context, appData.getDeviceID(), params[0], params[1]);
				resultCode = sendCommandDAL.returnState();
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = "NetWorkError";
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only code "3001" closes the input dialog, and the flag must be restored first or
			// dismiss would do nothing. Every other result leaves the dialog open for another try.
			if (result.equals("3001")) {
				Toast.makeText(context, R.string.order_3001, Toast.LENGTH_SHORT).show();
				try {
					Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialogInterface, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				alertDialog.dismiss();
			} else if (result.equals("1002")) {
				Toast.makeText(context, R.string.order_1002, Toast.LENGTH_SHORT).show();
			} else if (result.equals("2001")) {
				Toast.makeText(context, R.string.order_2001, Toast.LENGTH_SHORT).show();
			} else if (result.equals("NetWorkError")) {
				Toast.makeText(context, R.string.app_netconnect_error, Toast.LENGTH_SHORT).show();
			} else {
				// Any unrecognised code shows the same message as "2001".
				Toast.makeText(context, R.string.order_2001, Toast.LENGTH_SHORT).show();
			}
			// The progress dialog is hidden for every result, whether the send succeeded or not.
			mProgressDialogSend.dismiss();

		}
	}

	private class OrderListAdapter extends BaseAdapter {

		private Map<Integer, View> orderViews = new HashMap<Integer, View>();

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView nameTxt;
			View orderView = orderViews.get(position);
			if (orderView == null) {
				orderView = LayoutInflater.from(OrderSetActivity.this).inflate(R.layout.order_list_item_view, null);
				nameTxt = (TextView) orderView.findViewById(R.id.OrderNameTxt);

				nameTxt.setText(data.get(position).trim());
			}
			return orderView;
		}
	}
}
