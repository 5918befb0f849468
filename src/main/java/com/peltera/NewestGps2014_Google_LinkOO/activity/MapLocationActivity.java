/*
 * Shows the signed-in user's or device's tracked vehicles as markers on a Google map. The vehicle
 * locations are read from a local SQLite store. onCreate builds the views, attaches the listeners,
 * loads the locations and draws the markers. drawPoint fills LatLngList, inLocationList and
 * MarkList in step, so one index names the same vehicle in all three. mCount is the shared cursor
 * that the step buttons, showPopW, setView, the info window adapter and both popup button
 * listeners read and write.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapController;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltera.NewestGps2014_Google_LinkOO.logic.DeviceDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceStatusModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2014_Google_LinkOO.util.CaseData;
import com.peltera.NewestGps2014_Google_LinkOO.util.MapWrapperLayout;
import com.peltera.NewestGps2014_Google_LinkOO.util.OnInfoWindowElemTouchListener;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MapLocationActivity extends Activity {
	private MapFragment mapFragment;
	private MapWrapperLayout mapWrapperLayout;
	private GoogleMap googleMap;
	private ViewGroup infoWindow;

	private DeviceDAL deviceDAL;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private Context context;
	private ArrayList<DeviceStatusModel> locationList;
	private ArrayList<DeviceStatusModel> inLocationList;
	private List<LatLng> LatLngList;
	private List<Marker> MarkList;
	private ImageView backwardBtn, forwardBtn, changeMapTypeBtn, detailBtn,
			carDetailesBtn;
	private AppData appData;
	private CaseData caseData;
	LocationListener mLocationListener = null;
	private MapController mapController = null;
	private TextView accTxt, nameTxt, statusTxt, carsMonitor_tittleTxt;
	private int mCount = 0, typeIdInt, userIdInt, latitude, longitude,
			IconId;
	private String userStr;
	private OnInfoWindowElemTouchListener carDetailesBtnListener;
	private OnInfoWindowElemTouchListener detailBtnListener;
	private boolean isAll = false, setSatellite = false,
			changeMaptype = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The views have to be inflated and found in this order: getView needs infoWindow, and the
		// popup listeners below need the buttons that getView finds.
		super.onCreate(savedInstanceState);
		appData = (AppData) getApplication();
		setContentView(R.layout.map);
		context = this;
		caseData = new CaseData();
		LatLngList = new ArrayList<LatLng>();
		MarkList = new ArrayList<Marker>();
		inLocationList = new ArrayList<DeviceStatusModel>();
		typeIdInt = appData.getLoginType();
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(
				R.id.GoogleMap);
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
		googleMap = mapFragment.getMap();
		// MapWrapperLayout初始化
		mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));
		infoWindow = (ViewGroup) getLayoutInflater().inflate(
				R.layout.maplocation_popwindowlayout_basic, null);
		// Fills the title and the popup's text and button fields from the layout inflated just
		// above; calling it earlier would leave them null.
		getView();
		carDetailesBtnListener = new OnInfoWindowElemTouchListener(
				carDetailesBtn, getResources().getDrawable(
						R.drawable.detailes), getResources().getDrawable(
						R.drawable.detailes_down)) {
			@Override
			protected void onClickConfirmed(View v, Marker marker) {

				// Here we can perform some action triggered after clicking the
				// button
				if (typeIdInt == 0) {
					// Only for login type 0, where several devices are listed, the device under
					// the popup is stored in appData before the next screen opens; for other types
					// the ID already in appData is kept.
					appData.setDeviceID(inLocationList.get(mCount).id);
					appData.setDeviceName(inLocationList.get(mCount).name);
				}

				Intent intent = new Intent(MapLocationActivity.this,
						VehicleConditionAnalysisActivity.class);
				// 切换Activity
				startActivity(intent);
			}
		};
		carDetailesBtn.setOnTouchListener(carDetailesBtnListener);
		detailBtnListener = new OnInfoWindowElemTouchListener(detailBtn,
				getResources().getDrawable(R.drawable.detail), getResources()
						.getDrawable(R.drawable.detail)) {
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				// Here we can perform some action triggered after clicking the
				// button
				if (typeIdInt == 0) {
					appData.setDeviceID(inLocationList.get(mCount).id);
					appData.setDeviceName(inLocationList.get(mCount).name);
				}

				Intent intent = new Intent(MapLocationActivity.this,
						TrackingTabhostActivity.class);
				// 切换Activity
				startActivity(intent);
			}
		};
		detailBtn.setOnTouchListener(detailBtnListener);
		// One shared infoWindow view serves every marker, so mCount, its texts and both button
		// listeners are pointed at whichever marker is opening it.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				// Every marker is added to MarkList in drawPoint, so its index here is also its
				// index in inLocationList and LatLngList.
				mCount = MarkList.indexOf(marker);
				setView(mCount);
				detailBtnListener.setMarker(marker);
				carDetailesBtnListener.setMarker(marker);
				mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
				return infoWindow;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
		googleMap.getUiSettings().setZoomControlsEnabled(true);

		forwardBtn = (ImageView) findViewById(R.id.forwardBtn);
		forwardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 没有可显示的设备
				if (LatLngList.isEmpty()) {
					return;
				}
				// Steps to the lower index and wraps from 0 to the last entry; with three devices,
				// mCount 0 becomes 2.
				if (mCount != 0) {
					mCount--;
				} else if (LatLngList.size() > 1) {
					mCount = LatLngList.size() - 1;
				} else {
					mCount = 0;
				}
				showPopW(LatLngList.get(mCount));
				setView(mCount);
			}
		});

		backwardBtn = (ImageView) findViewById(R.id.backwardBtn);
		backwardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 没有可显示的设备
				if (LatLngList.isEmpty()) {
					return;
				}
				// Steps to the higher index and wraps from the last entry back to 0; with a single
				// device it stays at 0.
				if (LatLngList.size() > 1) {
					if (mCount == LatLngList.size() - 1) {
						mCount = 0;
					} else {
						mCount++;
					}
				} else {
					mCount = 0;
				}
				showPopW(LatLngList.get(mCount));
				setView(mCount);
			}
		});
		changeMapTypeBtn = (ImageView) findViewById(R.id.changeMapTypeBtn);
		changeMapTypeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// changeMaptype and setSatellite both start false and flip on each click, so the
				// first click shows the maptype icon and a hybrid map, and the second click goes
				// back to the normal map.
				if (changeMaptype) {
					changeMapTypeBtn.setImageResource(R.drawable.satellitemaptype);
				} else {
					changeMapTypeBtn.setImageResource(R.drawable.maptype);
				}
				changeMaptype = !changeMaptype;
				if (!setSatellite) {
					setSatellite = true;
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				} else {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					setSatellite = false;
				}
			}
		});
		try {
			deviceSQLiteDAL = new DeviceSQLiteDAL();
			// Type 0 queries by user ID and any other type queries by device ID; the key then
			// appends the type, so user 15 with type 0 gives "150".
			if (typeIdInt == 0) {
				userIdInt = appData.getUserID();
			} else {
				userIdInt = appData.getDeviceID();
			}

			userStr = userIdInt + "" + typeIdInt;
			// 加载地图点
			drawPoint(getLocationList(userStr));
			// If no device passes the filter in drawPoint, get(0) throws, the catch below logs it,
			// and the map opens without a focused marker.
			showPopW(LatLngList.get(mCount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地数据库读取位置列表
	 * 
	 * @return 位置列表
	 */
	private ArrayList<DeviceStatusModel> getLocationList(String userStr) {
		try {

			// If the query throws, this empty list is returned, so no markers are drawn.
			locationList = new ArrayList<DeviceStatusModel>();
			
				locationList = deviceSQLiteDAL.getDeviceLocation(context,
						userStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationList;
	}

	private void drawPoint(ArrayList<DeviceStatusModel> locationList) {
		// Only devices that pass the filter are appended, so indexes in the three lists can differ
		// from indexes in locationList.
		int count = locationList.size(); // 获取车辆数目
		// 跳过状态为0、4及坐标无效的设备
		for (int i = 0; i < count; i++) {
			// The coordinates are compared as exact text, so only the spellings "0.0" and "-1.0"
			// are skipped; status values 0 and 4 are skipped as well.
			if (locationList.get(i).status != 0
					&& locationList.get(i).status != 4
					&& !locationList.get(i).lat.equals("0.0")
					&& !locationList.get(i).lng.equals("0.0")
					&& !locationList.get(i).lat.equals("-1.0")
					&& !locationList.get(i).lng.equals("-1.0")) {
				// The icon resource is looked up from the device's icon name with "_270" appended,
				// together with its status.
				IconId = caseData.returnIconInt(context, "icon", "status",
						locationList.get(i).icon + "_270",
						locationList.get(i).status);
				LatLngList.add(new LatLng(Double.parseDouble(locationList
						.get(i).lat), Double.parseDouble(locationList.get(i).lng)));
				inLocationList.add(locationList.get(i));
				Marker marker = googleMap.addMarker(new MarkerOptions()
						.position(
								new LatLng(Double.parseDouble(locationList
										.get(i).lat), Double
										.parseDouble(locationList.get(i).lng)))
						.icon(BitmapDescriptorFactory.fromResource(IconId))
						.infoWindowAnchor(0.5f, 0.5f));
				MarkList.add(marker);
			}
		}
	}

	/*
	 * 将DP转化为 像素单位。一般为了适应不同手机的分辨率 可以在代码中将dip或dp转换为px像素。
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;

		// The 0.5 rounds to the nearest pixel: 59dp at density 1.5 is 88.5 + 0.5, which gives 89,
		// and at density 2.0 it is 118.5, which truncates to 118.
		return (int) (dp * scale + 0.5f);
	}

	@SuppressWarnings("deprecation")
	private void showPopW(LatLng LatLng) {

		// 修改信息分析框
		setView(mCount);
		// Animates to the given point at zoom 17. The caller passes LatLngList.get(mCount), so the
		// camera and the popup refer to the same vehicle.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(LatLng).zoom(17).build();
		googleMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
		// Opens the popup only on the current marker and hides it on all the others.
		// showInfoWindow calls the adapter, which sets mCount to the same index again.
		for (int i = 0; i < MarkList.size(); i++) {
			if (i == mCount) {
				MarkList.get(i).showInfoWindow();
			} else {
				MarkList.get(i).hideInfoWindow();
			}
		}
	}

	/**
	 * 初始化View
	 * 
	 * @param count
	 */
	private void setView(int count) {
		// count must be a valid index into inLocationList; every caller passes mCount.
		nameTxt.setText(inLocationList.get(count).name);
		accTxt.setText("ACC状态: " + caseData.returnStr(context, "acc", inLocationList.get(count).acc));
		// 状态
		String statusStr = caseData.returnStr(context, "status", inLocationList.get(count).status);
		statusTxt.setText(statusStr);
	}

	private void getView() {
		carsMonitor_tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		carsMonitor_tittleTxt.setVisibility(View.VISIBLE);
		carsMonitor_tittleTxt.setText(R.string.app_carsmonitorTittle);
		nameTxt = (TextView) infoWindow
				.findViewById(R.id.maploc_popcarstatus_name);
		accTxt = (TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_acc);
		// The ACC line stays hidden even though setView still writes its text.
		accTxt.setVisibility(View.GONE);
		statusTxt = (TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_status);
		detailBtn = (ImageView) infoWindow.findViewById(R.id.maploc_popcarstatus_btn);
		carDetailesBtn = (ImageView) infoWindow.findViewById(R.id.maploc_popcardetail_btn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lifecycle overrides only log under this tag; they do not change any map or list
		// state.
		Log.i("Trackinglift", "MapLocationActivityonDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("Trackinglift", "MapLocationActivityonPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("Trackinglift", "MapLocationActivityonResume");
	}
}
