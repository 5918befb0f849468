/*
 * Plays back a device's stored location history on a Google map, adding one marker per timer tick.
 * onCreate reads the device ID, time range and time zone from the application object and submits
 * getDataThread to a thread pool. The fetch result reaches getDataHandler, which stores the batch
 * and starts a service; that service's broadcasts reach DevicesHistoryReceiver, which turns each
 * one into a message for UIChangedHandler. Halfway through each batch a new fetch is submitted,
 * starting at that batch's last date, so batches chain one after another. Both handlers are
 * created in onCreate, so they run on the main thread, and they share the list fields and counters
 * with the pool thread.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltera.NewestGps2014_Google_LinkOO.logic.DeviceHistoryDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.GetAddressDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.DeviceHistoryModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2014_Google_LinkOO.util.CaseData;
import com.peltera.NewestGps2014_Google_LinkOO.util.MapWrapperLayout;
import com.peltera.NewestGps2014_Google_LinkOO.util.OnInfoWindowElemTouchListener;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class DevicesHistoryActivity extends Activity {
	/**
	 * timeCount is the index of the next point to play in deviceHistoryListBackUp and is reset to
	 * 0 whenever a new batch is swapped in. pointCount counts every tick since playback began and
	 * indexes deviceHistoryListClick.
	 */
	private int timeCount = 0;
	private int pointCount = 0;
	/**
	 * Set to LatLngPointList.size() on every tick that plays a point.
	 */
	private int size;

	private String timeZoneStr;
	private int deviceIDInt;
	private String startTimeStr;
	private String endTimeStr;
	/**
	 * Both values are fixed in onCreate, to 1 and "Google", and are passed unchanged to every
	 * fetch.
	 */
	private int showLBSInt;
	private String mapTypeStr;

	private LatLng latLngPoint;
	private int latitude;
	private int longitude;

	/**
	 * Holds every marker added, in the order they were added, so the second-to-last entry is the
	 * one from two ticks back.
	 */
	private List<Marker> MarkList;
	private List<LatLng> LatLngPointList;

	/**
	 * deviceHistoryListBackUp is the batch being played. deviceHistoryListClick collects every
	 * batch played so far, so the ever-growing pointCount stays a valid index into it.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryListBackUp;
	private ArrayList<DeviceHistoryModel> deviceHistoryListClick;

	private DeviceHistoryDAL devicehistoryDal;
	/**
	 * The most recently fetched batch that has not been played yet. getDataHandler sets it, and
	 * UIChangedHandler swaps in a fresh empty list once it has copied it out.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private Resources res;

	private ProgressDialog mProgressDialogAddress;
	private ProgressDialog mProgressDialogSend;

	/**
	 * deviceHistoryM is the point drawn on this tick. deviceHistoryclickM is the entry at
	 * pointCount in the running list, and its fields are what setPopView shows.
	 */
	private DeviceHistoryModel deviceHistoryM;
	private DeviceHistoryModel deviceHistoryclickM;

	private GetAddressDAL getAddress;
	private String adressStr;
	
	private AppData appData;
	private CaseData caseData;
	/**
	 * Result code that devicehistoryDal reports after a fetch. Zero lets the list be read; any
	 * other value is turned into a toast text by caseData.
	 */
	private int state;
	private String toastStr;

   private  ImageView  hisPlay, hisPause, hisStop;
	private LinearLayout actionBar;
	private MapFragment mapFragment;
	private GoogleMap googleMap;
	private MapWrapperLayout mapWrapperLayout;
	private OnInfoWindowElemTouchListener carDetailesBtnListener;
	private ViewGroup infoWindow;
	private String LanguageStr;
	private TextView deviceHistoryTittleTxt;
	private ImageView deviceHistoryBackBtn;
	private TextView popHistoryLat;
	private TextView popHistoryLng;
	private TextView popHistoryTime;
	private TextView popHistoryAcount;

	private int IconId;
	// 服务相关
	// ExecutorService
	private ExecutorService executorService;
	// handlerDeviceHistory
	private Handler UIChangedHandler;
	private Handler getDataHandler;

	private IntentFilter filter;

	private DevicesHistoryReceiver devicesHisReceiver;

	/**
	 * Set by the Stop button or by a failed fetch. The next Play reads it to choose between
	 * resuming and restarting from scratch.
	 */
	private boolean STOP = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift", "DevicesHistoryActivityonCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appData = (AppData) getApplicationContext();
		setContentView(R.layout.devicehistory);
		getAddress = new GetAddressDAL();
		// Only "zh" and "en" are widened to a region-tagged form; any other language keeps its
		// bare code.
		LanguageStr = Locale.getDefault().getLanguage();
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}

		caseData = new CaseData();
		timeZoneStr = appData.getTimeZone();
		deviceIDInt = appData.getDeviceID();
		startTimeStr = appData.getStartTime();
		endTimeStr = appData.getEndTime();
		showLBSInt = 1;
		mapTypeStr = "Google";
		MarkList = new ArrayList<Marker>();
		LatLngPointList = new ArrayList<LatLng>();
		deviceHistoryListBackUp = new ArrayList<DeviceHistoryModel>();
		deviceHistoryListClick = new ArrayList<DeviceHistoryModel>();
		actionBar = (LinearLayout) findViewById(R.id.maplayout);
		actionBar.setVisibility(View.VISIBLE);

		res = getResources();

		mapFragment = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.GoogleMap));
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);

		googleMap = mapFragment.getMap();
		// The dp value becomes pixels through getPixelsFromDp; for example, 59 dp at density 2.0
		// gives 118 px.
		mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));

		infoWindow = (ViewGroup) getLayoutInflater().inflate(
				R.layout.popwindowlayout_history, null);
		getView();

		// Every marker gets the same inflated infoWindow, so it shows whatever setPopView wrote
		// last. getInfoContents is only consulted when getInfoWindow returns null, which this
		// adapter never does.
		googleMap
				.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

					@Override
					public View getInfoWindow(final Marker marker) {
 
						mapWrapperLayout
								.setMarkerWithInfoWindow(marker, infoWindow);
						return infoWindow;
					}

					@Override
					public View getInfoContents(Marker marker) {
						return null;
					}
				});
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		executorService = Executors.newCachedThreadPool();

		devicehistoryDal = new DeviceHistoryDAL();
		getDataHandler = new getDataHandler();
		UIChangedHandler = new UIChangedHandler();
		// The loading dialog is created further down in this method. It exists by the time
		// getDataHandler dismisses it, because that message is handled on the main thread only
		// after onCreate returns.
		executorService.submit(new getDataThread());
		mProgressDialogAddress = new ProgressDialog(this);
		mProgressDialogAddress.setMessage(res
				.getText(R.string.app_dialog_getaddress));
		mProgressDialogAddress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogAddress.setCancelable(true);

		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage(res
				.getText(R.string.app_dialog_loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.show();
		hisPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					try {
						// Restart after Stop: the counters, all lists and the map are cleared, and
						// the time range is reread from appData, which drops the start time that
						// chained fetches had moved forward. A new fetch is then submitted with a
						// fresh loading dialog, and ticks arrive once getDataHandler starts the
						// service again.
						if (STOP) {
							STOP = false;
							pointCount = 0;
							deviceHistoryListClick.clear();
							registerReceiver(devicesHisReceiver, filter);
							timeCount = 0;
							startTimeStr = appData.getStartTime();
							endTimeStr = appData.getEndTime();

							googleMap.clear();
							LatLngPointList.clear();
							MarkList.clear();
							deviceHistoryList.clear();
							deviceHistoryListBackUp.clear();
							executorService.submit(new getDataThread());
							mProgressDialogSend = new ProgressDialog(
									DevicesHistoryActivity.this);
							mProgressDialogSend.setMessage(res
									.getText(R.string.app_dialog_loading));
							mProgressDialogSend
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialogSend.show();
						} else {
							// After Pause the service kept running, so re-registering alone
							// resumes ticks from the same counters.
							registerReceiver(devicesHisReceiver, filter);
							Log.i("STOP", String.valueOf(STOP));
						}

						Log.i("Button Play", "Play");						
					} catch (Exception e) {
						e.printStackTrace();
					}
              }			
			}		
		);

		hisPause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The service keeps broadcasting, but nothing receives those broadcasts, so
					// the counters stay where they are until Play.
					unregisterReceiver(devicesHisReceiver);
					Log.i("Button Pause", "Pause");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		hisStop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The receiver is released so that the next Play, which registers it again,
					// gets each tick once. STOP changes what that Play does.
					if (timerService != null) {
						stopService(timerService);
					}
					STOP = true;
					unregisterReceiver(devicesHisReceiver);
					Log.i("Stop", String.valueOf(STOP));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		deviceHistoryBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	/**
	 * Finds the title bar and playback views in the activity layout and the popup's text views in
	 * infoWindow, so it must run after infoWindow is inflated.
	 */
	private void getView() {
		hisPlay = (ImageView) findViewById(R.id.hisPlay);
		hisPause = (ImageView) findViewById(R.id.hisPause);
		hisStop = (ImageView) findViewById(R.id.hisStop);
		popHistoryTime = (TextView) infoWindow.findViewById(R.id.history_time);
		popHistoryAcount = (TextView) infoWindow.findViewById(R.id.history_Count);
		
		popHistoryLat = (TextView) infoWindow
				.findViewById(R.id.deviceHistoryLat);
		popHistoryLng = (TextView) infoWindow
				.findViewById(R.id.deviceHistoryLon);

		deviceHistoryTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTittleTxt.setVisibility(View.VISIBLE);
		deviceHistoryTittleTxt.setText(appData.getDeviceName());
		deviceHistoryBackBtn = (ImageView) findViewById(R.id.main_title_button_left);

		deviceHistoryBackBtn.setVisibility(View.VISIBLE);
		deviceHistoryBackBtn.setImageResource(R.drawable.back_btn);
	}

	
	/**
	 * Writes deviceHistoryclickM's date, latitude and longitude, plus the index passed in, into
	 * the shared info window. Callers run this before showInfoWindow so the window draws the new
	 * text.
	 */
	private void setPopView(int i) {
		popHistoryTime.setText("时间:" + deviceHistoryclickM.date);
		popHistoryAcount.setText(i+"");
		popHistoryLat.setText(res
				.getString(R.string.popcarstatus_la)
				+ deviceHistoryclickM.lat);
		popHistoryLng.setText(res
				.getString(R.string.popcarstatus_lo)
				+ deviceHistoryclickM.lng);
	}

	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 59 dp at density 1.5 gives
		// 88.5 + 0.5 = 89.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Builds a two-point polyline graphic from startPos to endPos, drawn opaque green with width
	 * 5.
	 */
	public Graphic drawLine(GeoPoint startPos, GeoPoint endPos) {
		Geometry lineGeometry = new Geometry();
		GeoPoint[] linePoints = new GeoPoint[2];
		linePoints[0] = startPos;
		linePoints[1] = endPos;
		lineGeometry.setPolyLine(linePoints);
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 0;
		lineColor.green = 255;
		lineColor.blue = 0;
		lineColor.alpha = 255;
		lineSymbol.setLineSymbol(lineColor, 5);
		Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
		return lineGraphic;
	}
	
	private void startTimeService(){
		Log.i("MainActivity.startTimeService", "In");
		// The Intent is kept in timerService so Stop, onPause, onDestroy and the error path can
		// stop the same service. setPackage limits the match to this app's package.
		timerService = new Intent(
				"com.peltera.NewestGps2015_Google_Linkoo.service.action.DeviceHistory");
		timerService.setPackage(getPackageName());
		startService(timerService);
	}
	

	private Intent timerService;// 定时任务 定义

	/**
	 * Each resume creates and registers a new receiver for the action the service uses. The
	 * service is restarted only if a batch has already been swapped in; on first launch the start
	 * comes from getDataHandler after the initial fetch.
	 */
	@Override
	protected void onResume() {
		Log.i("Trackinglift", "DevicesHistoryActivityonResume()");
		try {
			
			devicesHisReceiver = new DevicesHistoryReceiver();
			filter = new IntentFilter();
			filter.addAction("com.peltera.NewestGps2015_Google_Linkoo.service.action.DeviceHistory");
			registerReceiver(devicesHisReceiver, filter);
			if (deviceHistoryListBackUp.size() != 0) {
				startTimeService();
			}
			System.out.println("DeviceHistoryActivity --->onResume");
		} catch (Exception e) {
			e.printStackTrace();
		
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i("Trackinglift", "DevicesHistoryActivityonPause()");
		try{
		// The service is stopped first, because unregisterReceiver throws
		// IllegalArgumentException if the receiver is not registered, for example after Pause.
		if (timerService != null) {
			stopService(timerService);
		}
		unregisterReceiver(devicesHisReceiver);

		System.out.println("DeviceHistoryActivity --->onPause");
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Only the service is stopped here; the receiver is handled in onPause, which runs before
		// onDestroy.
		Log.i("Trackinglift", "DevicesHistoryActivityonDestroy()");
		try {
		Log.i("DeviceHistoryActivity", "In");
		if (timerService != null) {
			stopService(timerService);
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();

	}

	// 服务相关UI类广播接收
	public class DevicesHistoryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context receiverContext,
				final Intent receiverIntent) { // 接收到广播后执行
			// Each matching broadcast becomes one empty message, so UIChangedHandler advances
			// playback by at most one point per broadcast.
			if (receiverIntent
					.getAction()
					.equals("com.peltera.NewestGps2015_Google_Linkoo.service.action.DeviceHistory")) {
				Message msg = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg);
			}
		}
	}

	class getDataThread implements Runnable {
		@Override
		public void run() {

			try {
				
				// Runs on a pool thread with the current startTimeStr. getDataHandler reads the
				// results back from devicehistoryDal rather than from the message. If this call
				// throws, the exception is printed and no message is sent.
				devicehistoryDal.getDeviceData(DevicesHistoryActivity.this,
						deviceIDInt, startTimeStr, endTimeStr, timeZoneStr,
						showLBSInt, mapTypeStr);
				
				Log.i("getDataThread devicehistoryDal.startTimeStr",
						startTimeStr + "          " + endTimeStr);
				Message msg = getDataHandler.obtainMessage();
				getDataHandler.sendMessage(msg);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 操作UIhandler
	 */
	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Swap in the latest fetched batch when nothing has played yet or every point of
				// the current batch has played. The same batch is also appended to the running
				// list. Until the next fetch returns, the tick waits instead of replaying.
				if (deviceHistoryListBackUp.size() == 0
						|| timeCount == deviceHistoryListBackUp.size()) {
					// When no new batch is waiting, the tick returns before either counter moves,
					// so the next broadcast tries again.
					if (deviceHistoryList.size() == 0) {
						return;
					}
					// Appending at swap time keeps pointCount aligned with this list. For example,
					// after a first batch of 4 points (pointCount 0 to 3), pointCount 5 reads
					// index 1 of the second batch.
					deviceHistoryListClick.addAll(deviceHistoryList);
					deviceHistoryListBackUp.clear();

					deviceHistoryListBackUp.addAll(deviceHistoryList);
					deviceHistoryList = new ArrayList<DeviceHistoryModel>();
					timeCount = 0;
				}
				int n = deviceHistoryListBackUp.size();

				// Before this tick's marker is added, the last marker in the list is from the
				// previous tick, so this hides the popup of the marker added two ticks ago.
				if (MarkList.size() >= 2) {
					MarkList.get(MarkList.size() - 2).hideInfoWindow();
				}
				if (timeCount < n) {

					deviceHistoryM = deviceHistoryListBackUp.get(timeCount);
					deviceHistoryclickM = deviceHistoryListClick
							.get(pointCount);

					// Points whose c field trims to "999" get the lbsmark icon; every other point
					// gets gpsmark.
					if (deviceHistoryM.c.trim().equals("999")) {
						IconId = R.drawable.lbsmark;
					} else {
						IconId = R.drawable.gpsmark;
					}

					// latLngPoint is reset to null at the end of this block, so a normal tick runs
					// it and adds exactly one marker.
					if (latLngPoint == null) {
						latLngPoint = new LatLng(
								Double.parseDouble(deviceHistoryM.lat),
								Double.parseDouble(deviceHistoryM.lng));
						// Filled before addMarker and showInfoWindow so the popup shows this
						// tick's text, labelled with pointCount.
						setPopView(pointCount);

						Marker marker = googleMap
								.addMarker(new MarkerOptions()
										.position(latLngPoint)
										.icon(BitmapDescriptorFactory
												.fromResource(IconId))
										.infoWindowAnchor(0.5f, 0.5f));

						// Each tick moves the camera to the new point at zoom 15 without
						// animation.
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(latLngPoint).zoom(15).build();

						marker.showInfoWindow();
						MarkList.add(marker);
						googleMap.moveCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));

						LatLngPointList.add(latLngPoint);
						latLngPoint = null;
					}

					size = LatLngPointList.size();

				}
				
				// Halfway through the current batch, fetch the next batch starting at its last point
				if (timeCount ==(int)Math.ceil(n/2) && n>0) {
					// n/2 is integer division, so with n = 7 it gives 3 and the fetch is sent
					// while index 3 plays, starting from index 6's date. With n = 1 it gives 0, so
					// the fetch is sent on the first tick.
					startTimeStr = deviceHistoryListBackUp.get(n-1).date;
					executorService.submit(new getDataThread());
				}
				timeCount++;
				pointCount++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 操作数据的handler.
	 */
	class getDataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			try {
				// Runs once per finished fetch, including chained ones, so dismiss is also called
				// when the dialog is already gone.
				state = devicehistoryDal.returnState();
				mProgressDialogSend.dismiss();
				if (state == 0) {

					deviceHistoryList = devicehistoryDal
							.returnDeviceHistoryList();

					Log.i("deviceHistoryList.size", deviceHistoryList.size()
							+ "");
					if (deviceHistoryList.size() != 0) {
						// Called for every non-empty batch, not only the first, while the service
						// may already be running.
						startTimeService();
					}

				} else {
					/**
					 * 联网不成功state状态显示
					 */
					toastStr = caseData.returnStr(DevicesHistoryActivity.this,
							"state", state);
					// A nonzero state ends the activity; the toast is shown after finish, using
					// the message caseData mapped from the state.
					finish();
					Toast.makeText(DevicesHistoryActivity.this, toastStr, 5000)
							.show();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				// Error with nothing played yet: the service is stopped, the dialog is closed and
				// the activity finishes, with STOP set.
				if(deviceHistoryListBackUp.size() == 0){
					
					if (timerService != null) {
						stopService(timerService);
					}
					if (mProgressDialogSend.isShowing()) {
						mProgressDialogSend.dismiss();
					}
					Toast.makeText(
							DevicesHistoryActivity.this,
							res.getString(R.string.deviceshistory_error_stop), 5000).show();
					STOP = true;
					finish();
				
				}else{
					// timeCount is the next index to play, so equality with size - 1 means a
					// single point of the current batch is left. Playback then stops and the
					// activity finishes.
					if (timeCount == (deviceHistoryListBackUp.size() - 1)) { 
						deviceHistoryList.clear();
						if (timerService != null) {
							stopService(timerService);
						}						
						Toast.makeText(
								DevicesHistoryActivity.this,
								res.getString(R.string.deviceshistory_error_stop), 5000).show();
						STOP = true;
						finish();

					} else {
						// Otherwise the pending batch is emptied and the fetch is retried from the
						// current batch's last date, while the remaining points keep playing.
						deviceHistoryList.clear();
						startTimeStr = deviceHistoryListBackUp.get(deviceHistoryListBackUp.size()-1).date;
						executorService.submit(new getDataThread());
					}
				}
			}
		}
	}

}
