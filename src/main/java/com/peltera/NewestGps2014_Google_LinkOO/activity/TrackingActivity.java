/*
 * Shows one vehicle's live position on a Google map, draws a green trail between the positions it
 * receives, and lets the user switch between the phone's own position and the vehicle. onResume
 * starts a tracking service by action and registers TrackingReceiver for the same action. Each
 * broadcast replaces trackingMod and the state code, starts AsyncGetTrackingAdress to look up a
 * street address, and posts a message to UIChangedHandler, which redraws the marker, camera, info
 * window and trail on the main thread. The my-location button unregisters the receiver so
 * broadcasts stop redrawing over the user's marker until the car button registers it again.
 * onPause unregisters the receiver and stops the service.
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
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.peltera.NewestGps2014_Google_LinkOO.logic.GetAddressDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.TrackingModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2014_Google_LinkOO.util.CaseData;
import com.peltera.NewestGps2014_Google_LinkOO.util.MapWrapperLayout;
import com.peltera.NewestGps2014_Google_LinkOO.util.OnInfoWindowElemTouchListener;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrackingActivity extends Activity {
	
	private String TAG = "TrackingActivity";
	private GoogleMap googleMap; // 声明一个地图的实例对象
	private ImageView trackingBackBtn,orderSetBtn,MylocationBtn,CarlocationBtn,changeMapTypeBtn; //返回按钮,排序按钮,定位车辆位置按钮
	private TextView trackingLocationAddressTxt,trackingTittleTxt; //跟车面板地址
	
	private Intent timerService;
	private Bundle bundle;                      // 绑定信息
    private TrackingModel trackingMod;          // 车辆实时跟踪数据
    /**
     * Status code from the last broadcast; 0 means the vehicle was located, and any other value is
     * turned into a toast message through CaseData.returnStr.
     */
    private int state;                          // 跟踪是否成功
    private LocationManager locationManager;
	
	private List<Overlay> overlays;
	private Location mylastknowlocation;
	/**
	 * Every vehicle position handled in state 0, in arrival order; it is never cleared while the
	 * activity lives, so the trail redrawn by UIChangedHandler grows with each update.
	 */
	private List<LatLng> latLngPointList;
	/**
	 * Holds the newest vehicle position only within one handleMessage pass, which builds it,
	 * appends it to latLngPointList and resets it to null, so the next state-0 message enters the
	 * same branch again.
	 */
	private LatLng latLngPoint ;    //追踪的图标经纬度
	private LocationListener locationListener;
	/**
	 * Name chosen by getBestProvider among enabled providers, or null when none matches, which the
	 * my-location button checks before requesting updates.
	 */
	private String provider;
	private Context context;                    //当前的activity
	private AppData appData;
	private CaseData caseData;
	
	private GetAddressDAL getAddress; //转换经纬度
	private String LanguageStr,addressStr;           //语言类型,文本
	private Resources res;  // 资源
	private String toastStr;
	private TrackingReceiver trackingRecever;
	private Handler UIChangedHandler;
	
	private int IconId;   //状态图标
	private int size;
	private ProgressDialog mProgressDialogDownload;
	
	//多个地图
	private boolean setSatellite=false;    //是否是卫星地图
	/**
	 * Flips together with setSatellite on each map-type click; its value before the flip picks the
	 * drawable the button shows.
	 */
	private boolean changeMaptype=false;   //图标是否需要变换
	/**
	 * One view reused as the info window of every marker; getView looks up the popup's text views
	 * and the details button inside it.
	 */
	private ViewGroup infoWindow;
	private MapFragment mapFragment;
	private MapWrapperLayout mapWrapperLayout;
	private ImageView carDetailesBtn; //详细信息
	private TextView popDeviceName,popLocationTime,popSpeed,popAcc;   //跟踪弹出框
	private OnInfoWindowElemTouchListener carDetailesBtnListener;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before the map fragment, wrapper layout and views below are
		// looked up.
		setContentView(R.layout.tracking);
		
		appData = (AppData)getApplicationContext();   
		caseData =new CaseData();
		context = this;     //记录当前activity
		latLngPointList = new ArrayList<LatLng>();    //保持上次定位点,画线
		trackingMod = new TrackingModel();
		getAddress = new GetAddressDAL();
		res=this.getResources();	
	    // The device language is mapped to a locale tag, but the assignment after it replaces the
	    // result, so the address lookup receives en-US.
	    LanguageStr=Locale.getDefault().getLanguage();
	    if(LanguageStr.equals("zh")) LanguageStr="zh-CN";
	    else if(LanguageStr.equals("en")) LanguageStr="en-US";
	    LanguageStr="en-US";   //强制直接英文
	    //地图==============================================
	    mapFragment =(MapFragment)this.getFragmentManager().findFragmentById(R.id.GoogleMap);
        //wrapper
        mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
        // Every later map call in this activity goes through this instance.
        googleMap = mapFragment.getMap();
        
        // MapWrapperLayout initialization
        mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 39 + 20));
          
         // We want to reuse the info window for all the markers, 
         // so let's create only one class member instance
        infoWindow = (ViewGroup)getLayoutInflater().inflate(R.layout.popwindowlayout_basic, null);
        // Must run after infoWindow is inflated, because it finds carDetailesBtn and the popup
        // fields inside it; carDetailesBtn must exist before the touch listener below is built
        // around it.
        getView();
        // Built with the normal and pressed drawables of the details button; a confirmed click
        // opens VehicleConditionAnalysisActivity.
        this.carDetailesBtnListener = new OnInfoWindowElemTouchListener(carDetailesBtn,
                this.getResources().getDrawable(R.drawable.detailes),
                this.getResources().getDrawable(R.drawable.detailes_down))
        {
        	@Override
            protected void onClickConfirmed(View v, Marker marker) {
        		//进入车辆详情页面
        		Intent intent=new Intent(TrackingActivity.this,VehicleConditionAnalysisActivity.class);
                startActivity(intent);
            }
        };
		carDetailesBtn.setOnTouchListener(carDetailesBtnListener);
		// getInfoWindow returns the shared view for every marker and hands the marker to both the
		// wrapper layout and the button listener; because it never returns null, the Maps API does
		// not use getInfoContents.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
            	carDetailesBtnListener.setMarker(marker);
            	mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
            	return infoWindow; 
            }
            
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
		
		//设置缩放控件是否开启
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		//10.创建一个控制图标改变这个线程的ui的消息处理事件
		UIChangedHandler =new UIChangedHandler();	
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Needs locationManager assigned just above, since getBestProvider reads it.
		getBestProvider();
		// Only stores the latest non-null fix; it is registered by the my-location button and
		// removed by the car button and onDestroy.
		locationListener=new LocationListener(){
			public void onLocationChanged(Location location) {
				if (location != null) {
					mylastknowlocation=location;
					Log.i("maplovation", "最新的定位坐标为："+  location.getLatitude()+ "  "+location.getLongitude());
				}
			}

			public void onProviderDisabled(String provider) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};
		
		//显示加载信息
		mProgressDialogDownload = new ProgressDialog(this.getParent());
		mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		// The spinner stays up until UIChangedHandler dismisses it after the first broadcast, on
		// success, on error or on an exception; it is cancelable so the user can close it sooner.
		mProgressDialogDownload.show();
		//8.点击追踪返回按钮,返回之前界面
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});	
		//地图转换按钮
		changeMapTypeBtn=(ImageView)findViewById(R.id.tracking_changeMapTypeBtn);
		changeMapTypeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starting with both flags false, the first click shows the maptype drawable, sets
				// both flags true and selects the hybrid map; the second click shows
				// satellitemaptype and returns to the normal map.
				if(changeMaptype) changeMapTypeBtn.setImageResource(R.drawable.satellitemaptype);
				else changeMapTypeBtn.setImageResource(R.drawable.maptype);
				setSatellite=!setSatellite;
				changeMaptype=!changeMaptype;
				if(setSatellite){
					setSatellite=true;
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				}
				else{
					setSatellite=false;
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		});
		
		//定位自己的位置
		MylocationBtn=(ImageView)findViewById(R.id.tracking_getMyLocation);
		MylocationBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//没有可用的定位提供者时不请求位置更新
				if(provider!=null){
					// Asks for updates every 3 seconds or 1 metre; getLastKnownLocation gives a
					// position at once, and the network provider is tried when that yields
					// nothing.
					locationManager.requestLocationUpdates(provider, 3000, 1, locationListener);
					mylastknowlocation = locationManager.getLastKnownLocation(provider);
				}
				if(mylastknowlocation==null){
					mylastknowlocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if(mylastknowlocation!=null){
					Log.i("maplovation", "进入个人定位");
					Log.i("maplovation", "经度："+  mylastknowlocation.getLatitude()+ "纬度："+mylastknowlocation.getLongitude());
					//清除其余坐标点
					googleMap.clear();
					// Clearing the map removes the vehicle marker and trail; the trail points stay
					// in latLngPointList and are drawn again by the next handled vehicle update.
					googleMap.addMarker(new MarkerOptions()
			        .position(new LatLng(mylastknowlocation.getLatitude(), mylastknowlocation.getLongitude()))
			        .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation))
			        .anchor(0.5f, 0.5f)
			        );
				    CameraPosition cameraPosition=new CameraPosition.Builder().target(new LatLng(mylastknowlocation.getLatitude(), mylastknowlocation.getLongitude())).zoom(15).build();
				    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				    
				    // Stops tracking broadcasts so they cannot redraw over this marker; the
				    // exception is ignored because the receiver may already be unregistered.
				    try{
						TrackingActivity.this.unregisterReceiver(trackingRecever);
			        }catch(Exception e){
			       }
				}else{
					Toast.makeText(TrackingActivity.this, R.string.warming_location, 3000).show();
				}
			}
		});
		
		//定位车辆
		CarlocationBtn=(ImageView)findViewById(R.id.tracking_getCarLocation);
		CarlocationBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					// Stops the phone location updates the my-location button may have started.
					locationManager.removeUpdates(locationListener);
				}catch(Exception e){
					
				}
				// Redraws from the last received trackingMod without waiting for a new broadcast;
				// any failure, such as an unparsable coordinate, is only logged.
				try{
					//更新地图图标,清除之前坐标点
					IconId=caseData.returnTrackingIconInt(TrackingActivity.this,"icon","status",trackingMod.icon,1);  //对应状态icon
					googleMap.clear();
					Marker marker = googleMap.addMarker(new MarkerOptions()
			            .position(new LatLng(Double.parseDouble(trackingMod.latitude), Double.parseDouble(trackingMod.longitude)))
			            .icon(BitmapDescriptorFactory.fromResource(IconId))
			            .anchor(0.5f, 0.5f)
			            );
				        CameraPosition cameraPosition=new CameraPosition.Builder().target(new LatLng(Double.parseDouble(trackingMod.latitude), Double.parseDouble(trackingMod.longitude))).zoom(15).build();
				        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				        setView();   //设置界面面板
				        marker.showInfoWindow();
				}catch(Exception e){
					e.printStackTrace();
				}
				//注册监听后台跟踪服务的跟踪广播
				try { unregisterReceiver(trackingRecever); } catch (Exception e) { }
				// Unregistering first keeps one receiver registered at a time before a fresh one
				// is registered for the tracking action.
				trackingRecever=new TrackingReceiver();
		        IntentFilter filter=new IntentFilter();
		        filter.addAction("com.peltera.NewestGps2015_Google_Linkoo.service.action.Tracking");
		        registerReceiver(trackingRecever, filter);
			}
		});
	}
	/**
	 * Converts dp to pixels, rounding to nearest: 59 dp at density 2.0 gives 59*2+0.5 = 118.5,
	 * truncated to 118; at density 1.5 it gives 89.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
	/**
	 * 得到界面UI
	 */
	private void getView(){
		trackingLocationAddressTxt = (TextView)findViewById(R.id.trackingLocationAddress);
		trackingTittleTxt =(TextView)findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);
		
		//弹出框显示的一些信息
		popDeviceName=(TextView)infoWindow.findViewById(R.id.popcarstatus_name);
		// The device name is set once here and is not refreshed by later broadcasts.
		popDeviceName.setText(appData.getDeviceName()); //当前操作设备名称
		popLocationTime=(TextView)infoWindow.findViewById(R.id.popcarstatus_time);
		popSpeed=(TextView)infoWindow.findViewById(R.id.popcarstatus_speed);
		popAcc=(TextView)infoWindow.findViewById(R.id.maploc_popcarstatus_acc);
		// Hidden, so the ACC text that setView writes is not shown.
		popAcc.setVisibility(View.GONE);//隐藏车辆acc
		
		//3.地服务菜单弹出顶部标题栏
		trackingBackBtn=(ImageView)findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(View.VISIBLE);
		orderSetBtn =(ImageView)findViewById(R.id.main_title_button_right);
		orderSetBtn.setImageResource(R.drawable.order_btn);
		orderSetBtn.setVisibility(View.VISIBLE);
		//设置设备排序
		orderSetBtn.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, OrderSetActivity.class);
				startActivity(intent);
			}
		});
		// Taken from the info window rather than from the activity layout, so touches reach it
		// through the wrapper layout and the touch listener.
		carDetailesBtn=(ImageView)infoWindow.findViewById(R.id.maploc_popcarstatus_btn);
		MylocationBtn=(ImageView)findViewById(R.id.tracking_getMyLocation);
		CarlocationBtn=(ImageView)findViewById(R.id.tracking_getCarLocation);
	}
	/**
	 * 设置界面UI
	 */
	private void setView(){
		// addressStr may be null or hold the previous position's address, because the lookup
		// started by the same broadcast may not have finished; AsyncGetTrackingAdress writes the
		// address text again when it completes.
		trackingLocationAddressTxt.setText(addressStr);
		popLocationTime.setText(trackingMod.deviceUtcDate);
		popSpeed.setText(res.getString(R.string.popcarstatus_speed)+trackingMod.speed+res.getString(R.string.app_unit));
		popAcc.setText("ACC状态: "+caseData.returnStr(TrackingActivity.this, "acc",trackingMod.acc));
	}
	//初始化获取位置方式提供商
    private void getBestProvider(){
		Criteria criteria =new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); //设置获取精准位置
		criteria.setAltitudeRequired(false); //设计不需要获取海拔方向数据
		criteria.setBearingRequired(false);//设置不需要获取方位信息，采用默认
		criteria.setCostAllowed(true);//设置允许有花费
		criteria.setPowerRequirement(Criteria.POWER_LOW);//设置低耗电模式
		// Only enabled providers are considered, so the result is null when no enabled provider
		// fits the criteria.
		provider = locationManager.getBestProvider(criteria, true);
	}
    //实时定位    定位坐标,地图中心定位点
  	private void updateToNewLocation(Location location){
  		if(location!=null){
  			new GeoPoint((int)location.getLatitude()*1000000,(int) location.getLongitude()*1000000);
  			Log.i("LocationPoint", location.getLatitude()+"<=====>"+ location.getLongitude());
  		}
  	}
    /**开启后台构造跟踪对象*/
    private void startTimeService() {
        // Implicit action intent limited to this app with setPackage; the service's results come
        // back as broadcasts with this same action.
        timerService = new Intent("com.peltera.NewestGps2015_Google_Linkoo.service.action.Tracking");
        timerService.setPackage(getPackageName());
        startService(timerService);		
    }
    
    /**后台获得车辆实时跟踪数据*/
	public class TrackingReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.peltera.NewestGps2015_Google_Linkoo.service.action.Tracking")) { 
                //构造后台实时跟踪车辆对象成功
                state  = intent.getIntExtra("state", 2002);   //获取跟踪状态
                bundle = intent.getExtras();
                trackingMod = (TrackingModel) bundle.getSerializable("TrackingMod");
                Log.e("trackingMod", ""+(trackingMod));
                // The address lookup runs off the main thread while the message below redraws the
                // map straight away, so the two can finish in either order.
                new AsyncGetTrackingAdress().execute(0);   //开始获取地址
                    Message msg=UIChangedHandler.obtainMessage();
                    UIChangedHandler.sendMessage(msg);
            }
        }
	}
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may touch the map
	 * and views.
	 */
	@SuppressLint("HandlerLeak")
	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The icon is resolved before the state check, from the status in the latest
				// trackingMod.
				IconId=caseData.returnTrackingIconInt(TrackingActivity.this,"icon","status",trackingMod.icon,1);  //对应状态icon
				Log.v(TAG, "UIChangedHandler---1 state ="+state);
				// 绘制实时车辆位置
				if (state == 0) {
					// Each success redraws from scratch: clear, one marker for the newest point,
					// then one segment for each consecutive pair in latLngPointList.
					googleMap.clear();
					if(latLngPoint==null){
						latLngPoint = new LatLng(Double.parseDouble(trackingMod.latitude), Double.parseDouble(trackingMod.longitude));
						Marker marker = googleMap.addMarker(new MarkerOptions()
				        .position(latLngPoint)
				        .icon(BitmapDescriptorFactory.fromResource(IconId))
				        .infoWindowAnchor(0.5f, 0.5f));
						CameraPosition cameraPosition=new CameraPosition.Builder().target(latLngPoint).zoom(15).build();
					    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					    setView();   //设置界面面板
					    marker.showInfoWindow();    //显示弹出框
					    latLngPointList.add(latLngPoint);
					    latLngPoint=null;
					}
					// With 3 stored points the loop adds segments 0→1 and 1→2, two polylines in
					// all; a single point draws no line.
					if(latLngPointList.size()>=2){
						size = latLngPointList.size();
						for(int i=1;i<size;i++){
							googleMap.addPolyline((new PolylineOptions())
									.add(latLngPointList.get(i-1), latLngPointList.get(i))
									.width(5).color(Color.GREEN)
									.geodesic(true));
						}
					}
					mProgressDialogDownload.dismiss();  //关闭dialog,完成定位
				}
				//错误信息提示
				else {
					// Shows the message for the error state and stops the service; the receiver
					// stays registered.
					toastStr = caseData.returnStr(TrackingActivity.this,"state", state);
					Toast.makeText(TrackingActivity.this, toastStr, 5000).show();
					stopService(timerService);
					mProgressDialogDownload.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception also dismisses the dialog so it does not stay on screen.
				mProgressDialogDownload.dismiss();
			}
		}
	}
	
	/**
	 * 根据经纬度获取地址
	 */
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params) {
			try{
				// On an exception addressStr keeps its previous value, so the text keeps showing
				// the previous address.
				getAddress.getAddressData(TrackingActivity.this,trackingMod.latitude,trackingMod.longitude,LanguageStr);
				addressStr = getAddress.returnAddress();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// The result is unused; onPostExecute reads the addressStr field instead.
			return null;
		}
		@Override
		protected void onPostExecute(String str) {
			// Runs on the main thread, so the address view can be updated here.
			trackingLocationAddressTxt.setText(addressStr); //更新地址文本内容
			super.onPostExecute(str);
		}
	}
	@Override
    protected void onResume() {
        // Each resume starts the service and registers a new receiver, and onPause undoes both,
        // keeping every resume and pause pair balanced.
        startTimeService();
        trackingRecever=new TrackingReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.peltera.NewestGps2015_Google_Linkoo.service.action.Tracking");
        registerReceiver(trackingRecever, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        try{
        	unregisterReceiver(trackingRecever);
        }catch(Exception e){
       }
        // timerService is null only if onResume has never run.
        if (timerService != null) {
            stopService(timerService);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (timerService != null) {
            stopService(timerService);
        }
        // Releases phone location updates the my-location button may still hold.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }
}
