/*
 * Shows the devices of the logged-in account, filtered by the StatusType extra, and refreshes them
 * from the server. onCreate takes the account ID from AppData according to login type, sets up the
 * list and the refresh receiver, and starts AsyncDeviceList; each refresh broadcast starts another
 * task. The task fetches all devices through SearchAllDeviceDAL and saves them to the local
 * database under userStr. On the UI thread it then refills deviceList with the matching devices
 * and broadcasts the all, online and offline counts. Tapping a row opens TrackingTabhostActivity;
 * for a user login, the tapped device first becomes the current one.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Google_LinkOO.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.SearchAllDeviceDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2014_Google_LinkOO.util.CaseData;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Device list of one status (tab content of DeviceStatusTabhostActivity). StatusType 0 all,
 * 1 online, 2 offline.
 */
public class HomeActivity extends Activity {

	private ListView deviceListView;
	private DeviceListAdapter deviceListAdapter;
	private List<DeviceStatusModel> deviceList; // 当前显示的设备
	private AppData appData;
	private CaseData caseData;
	/**
	 * ID is the user ID when typeId is 0 and the device ID otherwise; the pair is sent with every
	 * fetch.
	 */
	private int statusType, typeId, ID;
	private String userStr;
	private RefreshReceiver refreshReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);

		appData = (AppData) getApplicationContext();
		caseData = new CaseData();
		statusType = getIntent().getIntExtra("StatusType", 0);
		typeId = appData.getLoginType();
		if (typeId == 0) {// 用户账号登录
			ID = appData.getUserID();
		} else {// 设备账号登录
			ID = appData.getDeviceID();
		}
		// Key for the local device cache, formed by concatenation: ID 12 with typeId 0 gives
		// "120". TiaoZhuangActivity builds its lookup key the same way.
		userStr = ID + "" + typeId;

		// The adapter reads this list directly, and it is changed only in onPostExecute on the UI
		// thread.
		deviceList = new LinkedList<DeviceStatusModel>();
		deviceListView = (ListView) findViewById(R.id.more_ListView);
		deviceListAdapter = new DeviceListAdapter();
		deviceListView.setAdapter(deviceListAdapter);

		// 列表项点击事件
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Only user logins copy the tapped device's id and name into AppData; for device
				// logins the stored device is left unchanged.
				if (typeId == 0) {
					appData.setDeviceID(deviceList.get(position).id);
					appData.setDeviceName(deviceList.get(position).name);
				}
				Intent intent = new Intent(HomeActivity.this, TrackingTabhostActivity.class);
				startActivity(intent);
			}
		});

		// 刷新按钮的广播
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome");
		// Registered here and unregistered in onDestroy, so refresh broadcasts are handled only
		// while the activity exists.
		registerReceiver(refreshReceiver, filter);

		new AsyncDeviceList().execute(0);
	}

	@Override
	protected void onDestroy() {
		try {
			// Caught because unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/** 离线: 0, 3, 4 (与CaseData图标规则相同) */
	private boolean isOffline(int status) {
		return status == 0 || status == 3 || status == 4;
	}

	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome")) {
				// Each broadcast starts a new task, and none is cancelled, so overlapping
				// refreshes each refill the list when they finish.
				new AsyncDeviceList().execute(0);
			}
		}
	}

	/**
	 * 设备列表适配器
	 */
	private class DeviceListAdapter extends BaseAdapter {

		public int getCount() {
			return deviceList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SearchActivity.DevicesView deviceview;
			// Each row is inflated once and its child views are cached in a DevicesView tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.devicelist_item, null);
				deviceview = new SearchActivity.DevicesView();
				deviceview._deviceName = (TextView) convertView.findViewById(R.id.deviceStatus_Name);
				deviceview._deviceCar = (TextView) convertView.findViewById(R.id.deviceStatus_Car);
				deviceview._deviceStatus = (TextView) convertView.findViewById(R.id.deviceStatus_Status);
				deviceview._deviceImage = (ImageView) convertView.findViewById(R.id.deviceStatus_Image);
				convertView.setTag(deviceview);
			} else {
				deviceview = (SearchActivity.DevicesView) convertView.getTag();
			}

			// position indexes deviceList directly, so the list must change only on the UI thread,
			// followed by notifyDataSetChanged.
			DeviceStatusModel device = deviceList.get(position);
			deviceview._deviceName.setText(device.name);
			deviceview._deviceCar.setText(device.car);
			deviceview._deviceStatus.setText(caseData.returnStr(HomeActivity.this, "status", device.status));
			deviceview._deviceImage.setImageResource(caseData.returnIconInt(HomeActivity.this, "icon", "status", device.icon, device.status));
			return convertView;
		}
	}

	/**
	 * 获取设备列表 异步执行
	 */
	class AsyncDeviceList extends AsyncTask<Integer, Integer, Integer> {
		private ArrayList<DeviceStatusModel> allList;

		@Override
		protected Integer doInBackground(Integer... params) {
			// 2002 stays as the result when an exception stops the real state from being read, and
			// onPostExecute then shows it as a toast.
			int state = 2002;
			try {
				SearchAllDeviceDAL searchAllDeviceDAL = new SearchAllDeviceDAL();
				searchAllDeviceDAL.getDeviceData(HomeActivity.this, ID, typeId, true);
				state = searchAllDeviceDAL.returnState();
				// Only state 0 reads the list, and the cache is written here on the background
				// thread rather than in onPostExecute.
				if (state == 0) {
					allList = searchAllDeviceDAL.returnDeviceList();
					// 保存到本地,供搜索和地图使用
					new DeviceSQLiteDAL().saveDeviceList(HomeActivity.this, allList, userStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) {
			try {
				if (state == 0) {
					// The counts cover all of allList whatever the filter, while deviceList keeps
					// only rows matching statusType. For example, statuses 1, 0, 3 with statusType
					// 1 give online 1, outline 2 and one listed device.
					int online = 0, outline = 0;
					deviceList.clear();
					for (DeviceStatusModel device : allList) {
						if (isOffline(device.status)) {
							outline++;
						} else {
							online++;
						}
						if (statusType == 0 || (statusType == 1 && !isOffline(device.status))
								|| (statusType == 2 && isOffline(device.status))) {
							deviceList.add(device);
						}
					}
					deviceListAdapter.notifyDataSetChanged();

					// Broadcasts the unfiltered totals in the extras "all", "online" and
					// "outline".
					Intent titleIntent = new Intent("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
					titleIntent.putExtra("all", allList.size());
					titleIntent.putExtra("online", online);
					titleIntent.putExtra("outline", outline);
					sendBroadcast(titleIntent);
				} else {
					// CaseData maps any non-zero state, including 2002, to the message shown.
					Toast.makeText(HomeActivity.this, caseData.returnStr(HomeActivity.this, "state", state), 5000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
