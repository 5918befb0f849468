/*
 * Lets the user view, create and delete circular geofences for the current device on a Google map
 * centred on the car's last saved position. Each resume fetches the fence list into
 * defultgeofenceModelList. A long press appends an unsaved fence as the last element, the seek bar
 * sets its radius, and drawPoint redraws the car, every fence and the selected fence's info popup
 * after each change. Saving runs from the confirm dialog through an optional delete of the earlier
 * fence, then a send, then a refetch, each step started from the previous task's onPostExecute.
 * Radii are kept in meters locally and in steps of radiusUnit on the server.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltera.NewestGps2014_Google_LinkOO.logic.DelectGeoFenceDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.GetGeofenceListDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.GetResponseDAL;
import com.peltera.NewestGps2014_Google_LinkOO.logic.SendGeoFenceDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.GeofenceModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2014_Google_LinkOO.util.MapWrapperLayout;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.util.ArrayList;

/**
 * All five task classes are inner classes, so they read and write this activity's fields directly;
 * the list, currentPoint and the flags below are the state they share with the map and button
 * listeners.
 */
@SuppressLint("NewApi")
public class GeoFecneMapSet  extends Activity{
	private ImageView backBtn;
	private ImageView deviceListBtn;
	private TextView tittleCenterTxt;
	private Resources res;
	private ProgressDialog mProgressDialogSend;
	private String MapType;
	private GoogleMap googleMap;
	private MapFragment mapFragment;
	private SeekBar radiusSeekBar;
	private TextView radiusTxt;
	private Button geoFenceAddBtn;
	private Button geoFenceChangeBtn;
	private Button geoFenceDelectBtn;
	private PopupWindow popupWindow;
	private String TemporaryLat = "", TemporaryLng = "";
	private AppData appData;
	private LatLng latlng;
	/**
	 * Meters per seek bar step and per server radius unit: a server radius of 3 becomes 300 m
	 * after a fetch, and 300 m is sent back as 3.
	 */
	private int radiusUnit = 100;
	private int deviceInt;
	private int UserId;
	private double latDou = 0;
	private double lngDou = 0;
	/**
	 * Fences drawn on the map, in fetch order, with radii in meters; while isExistNewGeoFecne is
	 * true the last element is the unsaved fence from a long press.
	 */
	private ArrayList<GeofenceModel> defultgeofenceModelList;
	private GetGeofenceListDAL getGeofenceListDAL;
	private SendGeoFenceDAL sendGeoFenceDAL;
	private DelectGeoFenceDAL deleteGeofenceNewDAL;
	private GetResponseDAL getResponseDAL;
	private String alarmType = "null";
	private String commandID;
	/**
	 * Index in defultgeofenceModelList of the selected fence; after a fetch it is reset to 0 only
	 * if it falls past the end of the new list.
	 */
	private int currentPoint = 0;		
	/**
	 * Selected fence's radius in seek bar steps, at least 1 once the seek bar has moved; drawPoint
	 * uses it for the selected circle except on the first draw after a fetch.
	 */
	private int Progress = 0;
	/**
	 * True right after a fetch, so the next drawPoint sets the seek bar from the stored radius
	 * rather than from Progress.
	 */
	private boolean isFirst = true;
	private boolean isAdd = false;
	/**
	 * True while the last list element is an unsaved fence; a successful fetch sets it false
	 * because the list is replaced.
	 */
	private boolean isExistNewGeoFecne = false;
	private Circle circle;
	private Marker centerMarker;
	private int state;
	private LatLng latLngPoint;
	private String timezone;
	private AsyncGetGeofenceList asyncGetGeofenceList;
	private AsyncSendGeoFenceNew asyncSendGeoFenceNew;
	private AsyncDelectGeoFenceNew asyncDelectGeoFenceNew;
	private AsyncDelectGeoFenceAuto asyncDelectGeoFenceAuto;
	private AsyncGetResponse asyncGetResponse;
	private LatLng CarLocationLatlng;
	/**
	 * Guards against reentry: drawPoint calls setProgress, which fires onProgressChanged, which
	 * would otherwise call drawPoint again.
	 */
	private boolean isDrawPoint = false;
	private boolean isAddlast = false;
	/**
	 * Set when a send succeeds; the response and delete handlers copy it into
	 * isAddSuccessResponse.
	 */
	private boolean isAddSuccess = false;
	/**
	 * While true, the next long press appends a new fence instead of replacing the last one; that
	 * press clears it again.
	 */
	private boolean isAddSuccessResponse = false;
	/**
	 * True until the first long press in this activity instance.
	 */
	private boolean isFirstAdd = true;
	private Drawable marker;
	/**
	 * Id of the first fence in the last non-empty fetch; confirm deletes it before sending when
	 * the list holds more than one element. Stays -1 until such a fetch.
	 */
	private int oldGeofanceId = -1;
	private SharedPreferences globalvariablesp;
	private ViewGroup mPopupW;
	private MapWrapperLayout mapWrapperLayout;
	private TextView PopfenceNo;
	private TextView PopfenceName;
	private TextView PopfenceRadius;
	private TextView PopfenceAlarmType;
	private ImageView PopfenceInformation;

	private PopupWindow GeoFecnepopupWindow;
	private Context context;
	
	/**
	 * Wires up the map, popup views, buttons and listeners; the fence list itself is loaded later
	 * by onResume. The task fields are created here so the cancel listener always has objects to
	 * cancel, and each later start makes a fresh task because an AsyncTask instance runs only
	 * once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		defultgeofenceModelList = new ArrayList<GeofenceModel>();
		appData = (AppData) getApplicationContext();
		setContentView(R.layout.geofenceset);
		globalvariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		res = getResources();
		context = this;
		getGeofenceListDAL = new GetGeofenceListDAL();
		sendGeoFenceDAL = new SendGeoFenceDAL();
		deleteGeofenceNewDAL = new DelectGeoFenceDAL();
		getResponseDAL = new GetResponseDAL();
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
		asyncGetResponse = new AsyncGetResponse();
		asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
		asyncDelectGeoFenceAuto = new AsyncDelectGeoFenceAuto();
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_getdata));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// Cancelling the spinner cancels all five tasks whether or not they are running; a
		// cancelled AsyncTask calls onCancelled instead of onPostExecute, so its result is not
		// shown.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

				asyncGetGeofenceList.cancel(true);
				asyncSendGeoFenceNew.cancel(true);
				asyncGetResponse.cancel(true);
				asyncDelectGeoFenceNew.cancel(true);
				asyncDelectGeoFenceAuto.cancel(true);
			}
		});
		deviceInt = appData.getDeviceID();
		UserId = appData.getUserID();
		MapType = "Google";
		timezone = appData.getTimeZone();
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.geofenceMapview_google);
		mapWrapperLayout=(MapWrapperLayout) findViewById(R.id.map_relative_layout);
		// The offset passed is 39 + 20 = 59 dp, converted by getPixelsFromDp; at density 2.0 that
		// is (int)(118 + 0.5) = 118 px.
		mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 39 + 20));
		googleMap = mapFragment.getMap();
		googleMap.getUiSettings().setZoomControlsEnabled(true);
	
		mPopupW = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.popwindowlayout_geofecne, null);
		PopfenceNo = (TextView)mPopupW.findViewById(R.id.fenceNo);
		PopfenceNo.setVisibility(View.GONE);
		PopfenceName = (TextView)mPopupW.findViewById(R.id.geogecneName);
		PopfenceRadius = (TextView)mPopupW.findViewById(R.id.radius);
		
		PopfenceAlarmType = (TextView)mPopupW.findViewById(R.id.AlarmType);
		PopfenceInformation = (ImageView)mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		PopfenceInformation.setVisibility(View.GONE);
		
		 
		// Every marker gets the same mPopupW view, so the popup shows whatever setPopView wrote
		// last; because getInfoWindow never returns null, getInfoContents is not used.
		googleMap.setInfoWindowAdapter(new InfoWindowAdapter()
		{
			public View getInfoContents(Marker marker)
			{
				return null;
			}

			public View getInfoWindow(Marker marker)
			{
				mapWrapperLayout.setMarkerWithInfoWindow(marker, mPopupW);
				return mPopupW;
			}
		});
		
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		
		// The car position comes from the Latitude and Longitude strings saved in the
		// globalvariable preferences; both must parse as numbers or parseDouble throws here.
		CarLocationLatlng = new LatLng(Double.parseDouble(globalvariablesp.getString("Latitude", "")), Double.parseDouble(globalvariablesp.getString("Longitude", "")));
		addCarLocationMark(CarLocationLatlng);
		
		backBtn = (ImageView)findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		// Returns to TrackingTabhostActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance
		// is brought forward with the activities above it closed, then finishes this one;
		// onKeyDown does the same for the Back key.
		backBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(context, TrackingTabhostActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				
			}
		});
		radiusSeekBar = (SeekBar) findViewById(R.id.geoFenceSeekBar);
		radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Ignored while no fence is listed. Progress 0 is raised to 1 so the selected circle
			// never has radius 0, and progress 4 gives 400 m. Only when the selection is the last
			// list element, the pending or last fetched fence, is its stored radius changed; for
			// other selections only the redrawn circle uses Progress.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (defultgeofenceModelList.size() != 0) {
					if (progress > 0) {
						Progress = progress;
					} else {
						Progress = 1;
						radiusTxt.setText(radiusUnit * 1 + "M");
					}
					if(currentPoint == defultgeofenceModelList.size() -1){
						defultgeofenceModelList.get(currentPoint).radius = Progress *radiusUnit;	
						
					}
					// Skipped when drawPoint's own setProgress caused this call.
					if (!isDrawPoint)
						drawPoint(defultgeofenceModelList);
				}
			}
		});
		radiusTxt = (TextView) findViewById(R.id.geoFence_SeekBar_CurrentTxt);
		// Shows 0M until the first drawPoint writes the selected radius.
		radiusTxt.setText(radiusUnit * 0 + "M");
		geoFenceAddBtn = (Button) findViewById(R.id.geoFenceAddBtn);
		// With an unsaved fence pending, opens the name and alarm type dialog; otherwise shows the
		// GeoFecneMapSet_pen_addication message in a one-button box.
		geoFenceAddBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if(isExistNewGeoFecne && defultgeofenceModelList.size() != 0){
					GeoFecneInformationPop();
				}else{
					String promptStr = getString(R.string.GeoFecneMapSet_pen_addication);
					popoFilterMenu(promptStr, 100);
				}
			}
		});
		geoFenceChangeBtn = (Button) findViewById(R.id.geoFenceChangeBtn);
		geoFenceChangeBtn.setVisibility(View.GONE);
		geoFenceDelectBtn = (Button) findViewById(R.id.geoFenceDelectBtn);
		// Refuses when no fence is listed or when the selection is the unsaved fence, which has
		// not been sent yet; otherwise deletes the selected fence by id and shows the spinner.
		geoFenceDelectBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if(defultgeofenceModelList.size() == 0){
					String promptStr = getString(R.string.GeoFecneMapSet_pen_list);
					popoFilterMenu(promptStr, 100);
					return;
				}else if(isExistNewGeoFecne && currentPoint == defultgeofenceModelList.size() -1){
					String promptStr = getString(R.string.GeoFecneMapSet_pen_deletecation);
					popoFilterMenu(promptStr, 100);
					return;
				}else{
					
					asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
					asyncDelectGeoFenceNew.execute(0);
					mProgressDialogSend.show();
				}
			}
		});

		// Each branch builds a fence at the pressed point with radius 100 m and EntryExit 0,
		// appends it and selects it, so Progress becomes 100 / 100 = 1. The first press and the
		// first press after a successful add only append; any other press first removes the
		// previous unsaved fence if one exists.
		googleMap.setOnMapLongClickListener(new OnMapLongClickListener() {   //设置一个地图的长按事件
			public void onMapLongClick(LatLng latlng) {
				Log.v("你点击了长按事件", "======");
				//重新设定一个新的
				if (isFirstAdd) {   //第一次添加
					isFirstAdd = false;
					isExistNewGeoFecne = true;
					GeofenceModel geofenceModel = new GeofenceModel();
					geofenceModel.EntryExit = 0;
					geofenceModel.name = "";
					geofenceModel.radius = 100;
					geofenceModel.latitude = String.valueOf(latlng.latitude);
					geofenceModel.longitude = String.valueOf(latlng.longitude);
					Log.v("点击的经纬度：","纬度："+geofenceModel.latitude+",经度："+geofenceModel.longitude);
					Log.v("点击的经纬度2：","纬度："+String.format("%.6f", (latlng.latitude))+",经度："+String.format("%.6f", (latlng.longitude)));
					defultgeofenceModelList.add(geofenceModel);
					currentPoint = defultgeofenceModelList.size() -1 ;
					defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(latlng.latitude);
					defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(latlng.longitude);
					Progress = defultgeofenceModelList.get(currentPoint).radius / radiusUnit;
					drawPoint(defultgeofenceModelList);
				}else if(isAddSuccessResponse){  //当前处在添加成功后的状态
					isAddSuccessResponse = false;
					isExistNewGeoFecne = true;
					GeofenceModel geofenceModel = new GeofenceModel();
					geofenceModel.EntryExit = 0;
					geofenceModel.name = "";
					geofenceModel.radius = 100;
					geofenceModel.latitude = String.valueOf(latlng.latitude);
					geofenceModel.longitude = String.valueOf(latlng.longitude);
					Log.v("点击的经纬度：","纬度："+geofenceModel.latitude+",经度："+geofenceModel.longitude);
					Log.v("点击的经纬度2：","纬度："+String.format("%.6f", (latlng.latitude))+",经度："+String.format("%.6f", (latlng.longitude)));
					defultgeofenceModelList.add(geofenceModel);
					currentPoint = defultgeofenceModelList.size() -1 ;
					//重新绘点
					defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(latlng.latitude);
					defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(latlng.longitude);
					Progress = defultgeofenceModelList.get(currentPoint).radius / radiusUnit;
					drawPoint(defultgeofenceModelList);
				}else{
					//移除原来的点，添加现在的点
					if (isExistNewGeoFecne) defultgeofenceModelList.remove(defultgeofenceModelList.size() - 1);
					isExistNewGeoFecne = true;
					GeofenceModel geofenceModel = new GeofenceModel();
					geofenceModel.EntryExit = 0;
					geofenceModel.name = "";
					geofenceModel.radius = 100;
					geofenceModel.latitude = String.valueOf(latlng.latitude);
					geofenceModel.longitude = String.valueOf(latlng.longitude);
					Log.v("点击的经纬度：","纬度："+geofenceModel.latitude+",经度："+geofenceModel.longitude);
					Log.v("点击的经纬度2：","纬度："+String.format("%.6f", (latlng.latitude))+",经度："+String.format("%.6f", (latlng.longitude)));
					defultgeofenceModelList.add(geofenceModel);
					currentPoint = defultgeofenceModelList.size() -1 ;
					//重新绘点
					defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(latlng.latitude);
					defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(latlng.longitude);
					Progress = defultgeofenceModelList.get(currentPoint).radius / radiusUnit;
					drawPoint(defultgeofenceModelList);
				}
				
			}
		});
		// 增加点击事件
		googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			// Selects each fence whose stored latitude and longitude strings equal the marker
			// position formatted with six decimals, then redraws; returning false keeps the map's
			// default handling, which centres the marker and opens its info window.
			public boolean onMarkerClick(Marker marker) {
				Log.v("你点击标记事件", "你点击标记事件"+marker.getPosition());
				for(int i = 0; i<defultgeofenceModelList.size();i++){
					if(String.format("%.6f", (marker.getPosition().latitude)).equals(defultgeofenceModelList.get(i).latitude)
							&& String.format("%.6f", (marker.getPosition().longitude)).equals(defultgeofenceModelList.get(i).longitude)){
						Log.v("i:", "第"+i+"个");
						currentPoint = i;
						Progress = defultgeofenceModelList.get(i).radius / radiusUnit;
						drawPoint(defultgeofenceModelList);
					}
				}
				
				return false;
			}
		});
		
		
	}
	/**
	 * Converts dp to pixels, adding 0.5 before truncation to round to the nearest pixel: 59 dp at
	 * density 1.5 is (int)(88.5 + 0.5) = 89.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int)(dp * scale + 0.5f);
	}
	/**
	 * Adds a plain marker at the fence centre anchored by its top middle, moves the camera there
	 * at zoom 15 and opens the info window; setPopView runs before showInfoWindow so the shared
	 * popup view is already filled when the adapter returns it.
	 */
	@SuppressLint("InflateParams")
	public void showPopwindow(GeofenceModel geofenceModel){
		Log.v("显示", "1111111111");
		LatLng geoPoint = new LatLng(Double.parseDouble(geofenceModel.latitude), Double.parseDouble(geofenceModel.longitude));   
		Marker marker = googleMap.addMarker(new MarkerOptions()
		.position(geoPoint)
		.anchor(0.5f, 0.0f)
		);
		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(new LatLng(Double.parseDouble(geofenceModel.latitude),Double.parseDouble(geofenceModel.longitude))) // Sets the center of the map to the fence location
        .zoom(15.0f) // Sets the zoom
        .build(); // Creates a CameraPosition from the builder
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		setPopView(geofenceModel);
		marker.showInfoWindow();
	}
	/**
	 * Fills the shared popup with the fence name, radius and alarm type. Entry and Exit are
	 * compared as the strings True and False: True/False, False/True and True/True pick the three
	 * alarm texts, and any other pair leaves the type text empty.
	 */
	public void setPopView(GeofenceModel geofenceModel){
		PopfenceName.setText(geofenceModel.name);
		PopfenceRadius.setText(this.getString(R.string.GeoFecneMapSet_radius_text1)+geofenceModel.radius+this.getString(R.string.GeoFecneMapSet_radius_text2));
		String AlarmTypeStr = "";
		if(geofenceModel.Entry.equals("True") && geofenceModel.Exit.equals("False")){
			AlarmTypeStr =this.getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr1);
		}else if(geofenceModel.Entry.equals("False") && geofenceModel.Exit.equals("True")){
			AlarmTypeStr =this.getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr2);
		}else if(geofenceModel.Entry.equals("True") && geofenceModel.Exit.equals("True")){
			AlarmTypeStr =this.getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr3);
		}
		PopfenceAlarmType.setText(this.getString(R.string.GeoFecneMapSet_radius_text3)+ AlarmTypeStr);
	}
	//添加汽车定位点
	private void addCarLocationMark(LatLng latlng){
		// Draws the car icon centred on its position and moves the camera there at zoom 15 without
		// animation.
		googleMap.addMarker(new MarkerOptions()
		.position(latlng)
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.item_27_0_xx))
		.anchor(0.5f, 0.5f)
		);
		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(latlng) // Sets the center of the map to the car location
           .zoom(15.0f) // Sets the zoom
           .build(); // Creates a CameraPosition from the builder
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}
	
	/**
	 * Only builds the options; nothing is drawn until they are passed to addCircle.
	 */
	private CircleOptions drawCircle(LatLng geoPoint, int radiusInt) {
		CircleOptions circleOptions = new CircleOptions(); 
		circleOptions.center(geoPoint); 
		circleOptions.radius(radiusInt); 
		circleOptions.fillColor(Color.alpha(Color.BLUE)); 
		circleOptions.strokeWidth(2); 
		return circleOptions;
	}
	 
	/**
	 * Alarm type chosen in the dialog: 2 for IN, 1 for OUT, 0 for ALL, matching
	 * GeofenceModel.EntryExit.
	 */
	private int EntryExit;
	/**
	 * Edits the last list element, which the add button only allows when an unsaved fence is
	 * pending. Confirm writes the trimmed name and chosen type into it, then sends it directly
	 * when it is the only element; otherwise it first deletes the fence with oldGeofanceId, and
	 * AsyncDelectGeoFenceAuto sends on success. The popup is created focusable so its text field
	 * takes input.
	 */
	@SuppressLint("InflateParams")
	private void GeoFecneInformationPop(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.geofecneinformation_popview, null, true);
		final EditText GeofecneName = (EditText) menuView.findViewById(R.id.GeofecneName);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		RadioGroup AlarmTypeRadioGroup = (RadioGroup) menuView.findViewById(R.id.AlarmTypeRadioGroup);
		final RadioButton RadioIN = (RadioButton) menuView.findViewById(R.id.IN);
		final RadioButton RadioOUT = (RadioButton) menuView.findViewById(R.id.OUT);
		final RadioButton RadioALL = (RadioButton) menuView.findViewById(R.id.ALL);
		
		confirm.setText(R.string.GeoFecneMapSet_radius_confirm1);
		GeofecneName.setText(defultgeofenceModelList.get(defultgeofenceModelList.size() -1).name);
		// Preselects the radio button from the fence's EntryExit code; a fence from a long press
		// has 0, so ALL starts checked.
		if(defultgeofenceModelList.get(defultgeofenceModelList.size() -1).EntryExit == 2){
			RadioIN.setChecked(true);
		}else if(defultgeofenceModelList.get(defultgeofenceModelList.size() -1).EntryExit == 1){
			RadioOUT.setChecked(true);
		}else if(defultgeofenceModelList.get(defultgeofenceModelList.size() -1).EntryExit == 0){
			RadioALL.setChecked(true);
		}
		alarmType = "";
		// The radio buttons are checked before this listener is attached, so EntryExit starts at
		// the pending fence's own code and changes only when the user taps a button.
		EntryExit = defultgeofenceModelList.get(defultgeofenceModelList.size() -1).EntryExit;
		AlarmTypeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (RadioIN.getId() == checkedId) {
					EntryExit = 2;
				} else if (RadioOUT.getId() == checkedId) {
					EntryExit = 1;
				} else if (RadioALL.getId() == checkedId) {
					EntryExit = 0;
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Name and type go into the list element before any task starts, because the send
				// task reads them from the list.
				defultgeofenceModelList.get(defultgeofenceModelList.size() -1).name = GeofecneName.getText().toString().trim();
				defultgeofenceModelList.get(defultgeofenceModelList.size() -1).EntryExit = EntryExit;
				if(defultgeofenceModelList.size() == 1){
					Log.v("defultgeofenceModelList", "222222222222222");
					asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
					asyncSendGeoFenceNew.execute(0);
				}else{	
					Log.v("defultgeofenceModelList", "3333333333333333"+" 围栏id"+oldGeofanceId);
					asyncDelectGeoFenceAuto = new AsyncDelectGeoFenceAuto();
					asyncDelectGeoFenceAuto.execute(oldGeofanceId);
				}
				// The spinner stays up through the chain; each task dismisses it in onPostExecute
				// and a chained step shows it again.
				GeoFecnepopupWindow.dismiss();
				mProgressDialogSend.show();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GeoFecnepopupWindow.dismiss();
			}
		});
		GeoFecnepopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		GeoFecnepopupWindow.showAtLocation((View) this.findViewById(R.id.geoFenceTittle),Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}
	
	/**
	 * Clears the map and draws the car, then one marker and circle per fence. The selected circle
	 * uses Progress, or its stored radius on the first draw after a fetch, and the seek bar and
	 * label are set to match. Each DraggableCircle fills the popup from the selected fence and
	 * opens its marker's window; the map keeps one open, so the last wins. The selected fence is
	 * drawn again after the loop at its stored meters, so its marker holds the window.
	 * currentPoint must index the list.
	 */
	private void drawPoint(ArrayList<GeofenceModel> geofenceModelList) {
		isDrawPoint = true;
		googleMap.clear();
		//画车辆具体位置点
		googleMap.addMarker(new MarkerOptions()
		.position(CarLocationLatlng)
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.item_27_0_xx))
		.anchor(0.5f, 0.5f));
		for (int i = 0; i < geofenceModelList.size() ;i ++) {
			Log.v("geofenceModelList.size()", "--"+geofenceModelList.size());
			LatLng latlng = new LatLng(Double.parseDouble(geofenceModelList.get(i).latitude),Double.parseDouble(geofenceModelList.get(i).longitude));
			int RadiusInt;
			if(i == currentPoint){
				Log.v("..........","选中第"+i+"个");
				if(isFirst){
					// First draw after a fetch: a stored 300 m gives 3 steps.
					RadiusInt = geofenceModelList.get(i).radius / radiusUnit;
					radiusSeekBar.setProgress(RadiusInt);
					isFirst = false;
				}else{
					RadiusInt = Progress;
				}
				// setProgress fires onProgressChanged, which updates Progress but does not redraw
				// because isDrawPoint is set.
				radiusSeekBar.setProgress(RadiusInt);
				radiusTxt.setText(RadiusInt * radiusUnit + "M");
			}else{
				RadiusInt = geofenceModelList.get(i).radius / radiusUnit;
			}
			Log.v("latlng,RadiusInt", "纬度:"+geofenceModelList.get(i).latitude+",经度："+geofenceModelList.get(i).longitude+",RadiusInt:"+RadiusInt);
			Log.v("RadiusInt:", "" + RadiusInt * radiusUnit);

			new DraggableCircle(latlng, RadiusInt*radiusUnit,geofenceModelList.get(currentPoint));

		}
		LatLng latlng = new LatLng(Double.parseDouble(geofenceModelList.get(currentPoint).latitude),Double.parseDouble(geofenceModelList.get(currentPoint).longitude));
		new DraggableCircle(latlng, geofenceModelList.get(currentPoint).radius,geofenceModelList.get(currentPoint));
		isDrawPoint = false;
	}

	/**
	 * Shows a centred, focusable message box titled titleText. mark 2 or 3 hides the text field;
	 * mark 100 also hides cancel, leaving only a confirm button that closes it. Every caller here
	 * passes 100.
	 */
	private void popoFilterMenu(String titleText, int mark) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.setlocationwarmdialog, null, true);
		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		EditText edittext = (EditText) menuView.findViewById(R.id.locationwarmEdi);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		if (mark == 2 || mark == 3) {
			edittext.setVisibility(View.GONE);
		}
		if (mark == 100) {
			edittext.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		titleTxt.setText(titleText);
		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) this .findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Refetches the list each time the activity comes to the foreground, which on success drops
	 * any unsaved fence; a fresh task is made because an AsyncTask instance runs only once.
	 */
	@Override
	protected void onResume() {
		asyncGetGeofenceList = new AsyncGetGeofenceList();   
		asyncGetGeofenceList.execute(0);
		mProgressDialogSend.show();
		super.onResume();
	}


	/**
	 * Loads the device's fences off the UI thread and redraws on it.
	 */
	class AsyncGetGeofenceList extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * Returns 100 on any exception, else the DAL's state, where 0 means the list is ready.
		 */
		protected Integer doInBackground(Integer... arg0) {
			try {
				getGeofenceListDAL = new GetGeofenceListDAL();
				getGeofenceListDAL.getGetGeofenceList(context, deviceInt, timezone, "Google");
			} catch (Exception e) {
				
				e.printStackTrace();
				return 100;
			}

			return getGeofenceListDAL.returnState();
		}

		/**
		 * 0 replaces the list, converts each radius from steps to meters (3 becomes 300) and
		 * redraws; an empty list or any code other than 0 and 100 leaves only the car marker. 100
		 * only shows a timeout toast and keeps the current drawing. Exceptions from drawPoint are
		 * caught and dropped so the spinner is still dismissed.
		 */
		protected void onPostExecute(Integer returnState) {
			if (returnState == 0) {
				isExistNewGeoFecne = false;
				isFirst = true;
				TemporaryLat = "";
				TemporaryLng = "";
				defultgeofenceModelList = getGeofenceListDAL.returnGeofenceModelList();
					
				if (defultgeofenceModelList.size() > 0) {
					oldGeofanceId = defultgeofenceModelList.get(0).id;
					// Keeps the selection across refetches while the index still fits: index 2
					// with a new list of two fences resets to 0.
					if(currentPoint >= defultgeofenceModelList.size()){
						currentPoint = 0;
					}
					Log.v("AsyncGetGeofenceList++currentPoint", currentPoint+" 11111111111");
					for(int i = 0;i<defultgeofenceModelList.size();i++){
						defultgeofenceModelList.get(i).radius = defultgeofenceModelList.get(i).radius * radiusUnit;
					}
					try {
						drawPoint(defultgeofenceModelList);
					} catch (Exception e) {
					}
				}else{
					Log.v("AsyncGetGeofenceList++currentPoint", currentPoint+" 2222222222");
					googleMap.clear();
					googleMap.addMarker(new MarkerOptions()
					.position(CarLocationLatlng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.item_27_0_xx))
					.anchor(0.5f, 0.5f));
				}
			} else if (returnState == 100) {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			} else{
				defultgeofenceModelList.clear();
				googleMap.clear();
				googleMap.addMarker(new MarkerOptions()
				.position(CarLocationLatlng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.item_27_0_xx))
				.anchor(0.5f, 0.5f));
				
			}
			mProgressDialogSend.dismiss();
		}
	}

	/**
	 * Sends the last list element, which is the fence just confirmed in the dialog.
	 */
	class AsyncSendGeoFenceNew extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Radius goes out in steps, so 300 m becomes 3; the literal 0 and MapType are passed as
		 * they stand. Any exception yields -1, else the DAL's state.
		 */
		protected Integer doInBackground(Integer... arg0) {
			try {
				Log.v("AsyncSendGeoFenceNew", "围栏半径："+defultgeofenceModelList.get(defultgeofenceModelList.size() -1).radius);
				sendGeoFenceDAL.sendGeoFence(context, deviceInt, UserId, 0, defultgeofenceModelList.get(defultgeofenceModelList.size() -1).latitude, defultgeofenceModelList.get(defultgeofenceModelList.size() -1).longitude, 
						defultgeofenceModelList.get(defultgeofenceModelList.size() -1).name, defultgeofenceModelList.get(defultgeofenceModelList.size() -1).radius/radiusUnit, defultgeofenceModelList.get(defultgeofenceModelList.size() -1).EntryExit, MapType,
						defultgeofenceModelList.get(defultgeofenceModelList.size() -1).description);

			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return sendGeoFenceDAL.returnState();
		}

		/**
		 * 0 shows the success message, sets both add flags so the next long press appends, and
		 * refetches; any other state, or an exception here, shows the failure message.
		 */
		protected void onPostExecute(Integer state) {
			try{
				mProgressDialogSend.dismiss();
				if (state == 0) {
					popoFilterMenu(res.getString(R.string.weilan_addsuccess), 100);
					isAddSuccess = true;
					isAddSuccessResponse = true;
					asyncGetGeofenceList = new AsyncGetGeofenceList();   
					asyncGetGeofenceList.execute(0);
				}else{
					popoFilterMenu("添加失败", 100);
				}
			}catch(Exception e){
				popoFilterMenu("添加失败", 100);
			}
		}
	}

	/**
	 * Polls the reply to commandID up to 12 times, sleeping 5 s after each blank reply, so it
	 * waits at most about 60 s plus request time before returning the last value.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {

		protected String doInBackground(Integer... params) {
			String stateStr = null;

			for (int i = 1; i <= 12; i++) {
				getResponseDAL.getResponse(context, commandID);
				stateStr = getResponseDAL.returnStateStr(context);

				// Error is replaced by a timeout text and any other non-blank reply ends the loop;
				// a blank reply after all 12 tries is returned as it is.
				if (stateStr.trim().equals("Error")) {
					stateStr = "网络连接超时....";
					break;
				} else if (stateStr.trim().length() > 0) {
					break;
				} else{
					try {

						Thread.sleep(1000 * 5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return stateStr;
		}

		/**
		 * A non-blank result is shown, copies isAddSuccess into isAddSuccessResponse and triggers
		 * a refetch; a blank one shows the nodevicereturn message. Any exception in this handling
		 * shows a toast and still closes the spinner.
		 */
		protected void onPostExecute(String resultStr) {

			try {

				if (resultStr.trim().length() > 0) {
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
					if(isAddSuccess){
						isAddSuccessResponse = true;
					}
					asyncGetGeofenceList = new AsyncGetGeofenceList();  
					asyncGetGeofenceList.execute(0);
				} else {
					popoFilterMenu(getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Deletes the selected stored fence by its id.
	 */
	class AsyncDelectGeoFenceNew extends AsyncTask<Integer, Integer, String> {

		/**
		 * Returns 1 on any exception and an empty string otherwise; the server's result is read
		 * from the DAL later on the UI thread.
		 */
		@Override
		protected String doInBackground(Integer... arg0) {
			String state = "";
			try {
				deleteGeofenceNewDAL = new DelectGeoFenceDAL();
				deleteGeofenceNewDAL.delectGeoFence(context, defultgeofenceModelList.get(currentPoint).id);
				Log.v("AsynDeleteGeo", defultgeofenceModelList.get(currentPoint).id+"");
			} catch (Exception e) {
				e.printStackTrace();
				state = "1";
			}
			return state;
		}

		/**
		 * The state assigned below is the activity's int field. 1001, 1002 and 2001 map to error
		 * texts; 0 maps to the success text, copies isAddSuccess into isAddSuccessResponse and
		 * refetches.
		 */
		protected void onPostExecute(String returnState) {
			mProgressDialogSend.dismiss();
			Log.v("delectGeoFenceDAL", returnState);
			String str = "";
			if (returnState.equals("1")) {
				str = "服务器连接出错，请检查网络";
			} else {
				state = deleteGeofenceNewDAL.returnState();
				if (state == 1001) {
					str = res.getString(R.string.geoFence_status_1001);
				} else if (state == 1002) {
					str = "围栏无效，该围栏可能被删除";
				} else if (state == 2001) {
					str = res.getString(R.string.geoFence_status_2001);
				} else if (state == 0) {
					str = res.getString(R.string.geoFence_status_3001);
					if(isAddSuccess){
						isAddSuccessResponse = true;
					}
					asyncGetGeofenceList = new AsyncGetGeofenceList();   
					asyncGetGeofenceList.execute(0);
				}
				
			}
			popoFilterMenu(str, 100);
		}
	}
	
	/**
	 * Constructing one draws a fence: a draggable red centre marker and a circle, stored in
	 * centerMarker and circle, which each new instance overwrites.
	 */
	private class DraggableCircle {
		/**
		 * radius is in meters. The popup is filled from geofenceModel rather than from the fence
		 * at center, so the window text describes the fence passed in, which drawPoint makes the
		 * selected one.
		 */
		public DraggableCircle(LatLng center, double radius,GeofenceModel geofenceModel) {
			centerMarker = googleMap.addMarker(new MarkerOptions().position(center).draggable(true)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.iconmarka_red)).infoWindowAnchor(0.5f, 0));
			// Alpha 140 of 255 makes the stroke and fill about 55 percent opaque.
			circle = googleMap.addCircle(new CircleOptions().center(center).radius(radius)
					.strokeWidth(2).strokeColor(Color.argb(140, 73, 190, 212)).fillColor(Color.argb(140, 73, 190, 212)));
			setPopView(geofenceModel);
			centerMarker.showInfoWindow();
		}
	}
	/**
	 * Deletes the fence whose id is passed to execute; confirm passes oldGeofanceId.
	 */
	class AsyncDelectGeoFenceAuto extends AsyncTask<Integer, Integer, String> {
		/**
		 * Returns 1 on any exception and an empty string otherwise.
		 */
		@Override
		protected String doInBackground(Integer... arg0) {
			String state = "";
			try {
				Log.v("AsynDeleteGeo", arg0[0]+"");
				deleteGeofenceNewDAL = new DelectGeoFenceDAL();
				deleteGeofenceNewDAL.delectGeoFence(context, arg0[0]);
			} catch (Exception e) {
				e.printStackTrace();
				state = "1";
			}
			return state;
		}
		protected void onPostExecute(String returnState) {
			Log.v("delectGeoFenceDAL", returnState);
			String str;
			mProgressDialogSend.dismiss();
			// "1" marks an exception. On a result of 0 the delete is chained to the send, so the
			// old fence is removed before the new one is added, and the dialog shows again.
			if (!returnState.equals("1")) {
				// state is the activity's int field; 1001, 1002 and 2001 show their messages and
				// end the chain without sending.
				state = deleteGeofenceNewDAL.returnState();
				if (state == 1001) {
					str = res.getString(R.string.geoFence_status_1001);
					popoFilterMenu(str, 100);
				} else if (state == 1002) {
					str = res.getString(R.string.geoFence_status_1002);
					popoFilterMenu(str, 100);
				} else if (state == 2001) {
					str = res.getString(R.string.geoFence_status_2001);
					popoFilterMenu(str, 100);
				} else if (state == 0) {
					mProgressDialogSend.show();
					asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
					asyncSendGeoFenceNew.execute(0);
				}
			} else {
				popoFilterMenu("服务器连接出错，请检查网络", 100);
			}
		}
	}
	
	/**
	 * A Back press with repeat count 0, only the first event of a held key, goes to
	 * TrackingTabhostActivity like the title back button and is consumed by returning true; other
	 * keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(context, TrackingTabhostActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
