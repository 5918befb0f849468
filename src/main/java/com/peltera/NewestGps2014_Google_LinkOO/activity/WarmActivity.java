/*
 * Lists alarms fetched by WarmListDAL. onCreate chooses whose alarms to request and records it as
 * ID with typeID: the current device (typeID 1) when the Type extra is 1 or the login is a device
 * account, otherwise all devices of the logged-in user (typeID 0). AsyncWarmList fetches with that
 * pair and the time zone off the UI thread. It then replaces the contents of warmList and
 * refreshes WarmListAdapter, or shows a toast for any non-zero state. Rows reuse the device list
 * layout and its DevicesView holder to show device name, alarm time, alarm type text and a fixed
 * warning icon.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Google_LinkOO.logic.WarmListDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.WarmModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2014_Google_LinkOO.util.CaseData;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Alarm list. Extra "Type" 1 lists the current device's alarms, otherwise the alarms of the
 * logged in user (or device).
 */
public class WarmActivity extends Activity {

	private ListView warmListView;
	private WarmListAdapter warmListAdapter;
	private List<WarmModel> warmList;
	private TextView tittleText;
	private AppData appData;
	private CaseData caseData;
	private int ID, typeID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);

		appData = (AppData) getApplicationContext();
		caseData = new CaseData();
		// Device logins take this branch whatever Type says; for example, Type 0 with login type 1
		// still requests the current device's alarms.
		if (getIntent().getIntExtra("Type", 0) == 1 || appData.getLoginType() != 0) {
			// 当前设备的报警
			ID = appData.getDeviceID();
			typeID = 1;
		} else {
			// 用户所有设备的报警
			ID = appData.getUserID();
			typeID = 0;
		}

		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_warning);
		tittleText.setVisibility(View.VISIBLE);

		// Shared with the adapter and changed only in onPostExecute on the UI thread.
		warmList = new LinkedList<WarmModel>();
		warmListView = (ListView) findViewById(R.id.more_ListView);
		warmListAdapter = new WarmListAdapter();
		warmListView.setAdapter(warmListAdapter);

		new AsyncWarmList().execute(0);
	}

	/**
	 * 报警列表适配器
	 */
	private class WarmListAdapter extends BaseAdapter {

		public int getCount() {
			return warmList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SearchActivity.DevicesView warmview;
			// Each row is inflated once and its child views are cached in a DevicesView tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.devicelist_item, null);
				warmview = new SearchActivity.DevicesView();
				warmview._deviceName = (TextView) convertView.findViewById(R.id.deviceStatus_Name);
				warmview._deviceCar = (TextView) convertView.findViewById(R.id.deviceStatus_Car);
				warmview._deviceStatus = (TextView) convertView.findViewById(R.id.deviceStatus_Status);
				warmview._deviceImage = (ImageView) convertView.findViewById(R.id.deviceStatus_Image);
				convertView.setTag(warmview);
			} else {
				warmview = (SearchActivity.DevicesView) convertView.getTag();
			}

			WarmModel warm = warmList.get(position);
			warmview._deviceName.setText(warm.deviceName);
			// In these rows the car column shows the alarm time, and the status column shows the
			// alarm type text from CaseData.
			warmview._deviceCar.setText(warm.time);
			warmview._deviceStatus.setText(caseData.returnStr(WarmActivity.this, "notificationType", warm.type));
			// Every alarm gets the same icon, whatever its type.
			warmview._deviceImage.setImageResource(R.drawable.warn_tab);
			return convertView;
		}
	}

	/**
	 * 获取报警列表 异步执行
	 */
	class AsyncWarmList extends AsyncTask<Integer, Integer, Integer> {
		private ArrayList<WarmModel> resultList;

		@Override
		protected Integer doInBackground(Integer... params) {
			// 2002 stays as the result when an exception stops the real state from being read, so
			// the toast branch runs.
			int state = 2002;
			try {
				WarmListDAL warmListDAL = new WarmListDAL();
				warmListDAL.getWarmListData(WarmActivity.this, ID, typeID, appData.getTimeZone());
				state = warmListDAL.returnState();
				if (state == 0) {
					resultList = warmListDAL.returnWarmList();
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
					// The list is cleared and refilled rather than replaced, because the adapter
					// reads this same instance.
					warmList.clear();
					warmList.addAll(resultList);
					warmListAdapter.notifyDataSetChanged();
				} else {
					// CaseData maps any non-zero state, including 2002, to the message shown.
					Toast.makeText(WarmActivity.this, caseData.returnStr(WarmActivity.this, "state", state), 5000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
