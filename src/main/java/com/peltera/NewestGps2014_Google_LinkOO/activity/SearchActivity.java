/*
 * Searches the device records stored on the phone for the logged-in account and opens tracking for
 * a chosen result. The search key is built from the login type and the matching user or device ID.
 * AsyncSearchData queries DeviceSQLiteDAL in the background, then replaces the shared
 * searchResultList on the UI thread and refreshes SearchListAdapter. A tap on a result may store
 * that device in AppData before starting TrackingTabhostActivity.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.peltera.NewestGps2014_Google_LinkOO.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2014_Google_LinkOO.util.CaseData;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchActivity extends Activity {

	private ImageView searchBackBtn, searchSelectBtn;
	private TextView tittleText;
	private EditText searchCondition_Edit;// 搜索条件
	private ListView searchResultListView;
	private SearchListAdapter searchListAdapter; // 搜索结果列表适配器
	private List<DeviceStatusModel> searchResultList; // 搜索结果列表
	private AppData appData;
	private CaseData caseData;
	/**
	 * typeId 0 means a user login and 1 means a device login, and ID holds the matching account
	 * ID. Any other type leaves ID at 0.
	 */
	private int typeId, ID;
	private String searchStr, userStr;
	private DeviceSQLiteDAL deviceSQLiteDAL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchlayout);

		appData = (AppData) getApplicationContext();
		caseData = new CaseData();
		deviceSQLiteDAL = new DeviceSQLiteDAL();
		typeId = appData.getLoginType();

		if (typeId == 0) {// 用户账号登录
			ID = appData.getUserID();
		}
		// 设备账号登录
		else if (typeId == 1) {
			ID = appData.getDeviceID();
		}
		// The ID and type are concatenated as text, so user ID 42 with type 0 gives "420", which
		// is passed as the second search argument.
		userStr = ID + "" + typeId;

		// 初始化
		getView();

		// 返回按钮
		searchBackBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// 搜索按钮
		searchSelectBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				searchStr = searchCondition_Edit.getText().toString().trim();
				// Input that is only spaces trims to empty, so it shows the toast instead of
				// running a query.
				if (searchStr.length() == 0) { // 输入搜索条件
					Toast
							.makeText(
									SearchActivity.this,
									R.string.search_condition_null,
									5000).show();
				} else {
					new AsyncSearchData().execute(searchStr, userStr);
				}
			}
		});

		// 列表项点击事件
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Intent intent;

				// Only a user login switches AppData to the tapped device. A device login opens
				// tracking for the device already stored.
				if (typeId == 0) {
					// 存储设备ID
					appData.setDeviceID(searchResultList.get(position).id);
					// 存储设备名称
					appData.setDeviceName(searchResultList.get(position).name);
				}

				intent = new Intent(SearchActivity.this, TrackingTabhostActivity.class);
				startActivity(intent);
			}
		});

	}

	private void getView() {
		tittleText = (TextView) this.findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_search);
		tittleText.setVisibility(View.VISIBLE);

		searchResultListView = (ListView) this.findViewById(R.id.searchList_ListView);
		searchResultList = new LinkedList<DeviceStatusModel>();

		searchListAdapter = new SearchListAdapter(this); // 创建搜索适配器
		searchResultListView.setAdapter(searchListAdapter);

		searchBackBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		searchBackBtn.setImageResource(R.drawable.back_btn);
		searchBackBtn.setVisibility(View.VISIBLE);
		searchCondition_Edit = (EditText) this.findViewById(R.id.searchEdit);
		searchSelectBtn = (ImageView) this.findViewById(R.id.searchImage);
	}

	/**
	 * 搜索适配器 内部类
	 */
	private class SearchListAdapter extends BaseAdapter {
		private Context mContext;

		public SearchListAdapter(Context mContext) {
			this.mContext = mContext;
		}

		public int getCount() {
			return searchResultList.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the model, so callers must index searchResultList
			// themselves.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DevicesView deviceview;
			// Rows are recycled. A new row caches its child views in a DevicesView tag, and a
			// reused row reads them back, so findViewById runs once per inflated row.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.devicelist_item, null);
				deviceview = new DevicesView();
				deviceview._deviceName = (TextView) convertView.findViewById(R.id.deviceStatus_Name);
				deviceview._deviceCar = (TextView) convertView.findViewById(R.id.deviceStatus_Car);
				deviceview._deviceStatus = (TextView) convertView.findViewById(R.id.deviceStatus_Status);
				deviceview._deviceImage = (ImageView) convertView.findViewById(R.id.deviceStatus_Image);

				convertView.setTag(deviceview);
			} else {
				deviceview = (DevicesView) convertView.getTag();
			}

			// CaseData converts the raw status value into display text under the "status" key.
			// Every row uses the same car image.
			String statusStr = caseData.returnStr(SearchActivity.this, "status", searchResultList.get(position).status);

			deviceview._deviceName.setText(searchResultList.get(position).name);
			deviceview._deviceCar.setText(searchResultList.get(position).car);
			deviceview._deviceStatus.setText(statusStr);
			deviceview._deviceImage.setImageResource(R.drawable.car);
			return convertView;
		}
	}

	/**
	 * 设备列表控件显示内部类
	 */
	static class DevicesView {
		TextView _deviceName;
		TextView _deviceCar;
		TextView _deviceStatus;
		ImageView _deviceImage;
	}

	/**
	 * 选中搜索 异步执行
	 */
	class AsyncSearchData extends AsyncTask<String, Integer, ArrayList<DeviceStatusModel>> {

		@Override
		protected ArrayList<DeviceStatusModel> doInBackground(String... params) {
			// Any query failure is caught and returns the empty list, so the user then sees the
			// same no-result toast as for an empty search.
			ArrayList<DeviceStatusModel> searchResultDataList = new ArrayList<DeviceStatusModel>();
			try {
				searchResultDataList.clear();
				searchResultDataList.addAll(deviceSQLiteDAL.searchDevice(SearchActivity.this, params[0], params[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchResultDataList;
		}

		@Override
		protected void onPostExecute(ArrayList<DeviceStatusModel> searchResultListData) {
			try {
				// Runs on the UI thread, which the list the adapter reads requires. The old
				// results are replaced rather than added to, so each search shows only its own
				// matches.
				searchResultList.clear();
				searchResultList.addAll(searchResultListData);
				searchListAdapter.notifyDataSetChanged();
				if (searchResultList.size() == 0) {
					searchListAdapter.notifyDataSetChanged();
					Toast.makeText(SearchActivity.this, R.string.search_result_null, 5000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
