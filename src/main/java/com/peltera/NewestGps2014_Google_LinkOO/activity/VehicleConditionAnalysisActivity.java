/*
 * Shows the latest vehicle readings of the device held in AppData. onCreate sets up the title bar
 * and back button, binds six text views and starts AsyncVehicleCondition. The task calls
 * VehicleConditionAnalysisDAL with the device ID and time zone on a background thread.
 * onPostExecute then writes each reading after its label string, or shows a toast with the state
 * message on failure.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2014_Google_LinkOO.logic.VehicleConditionAnalysisDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2014_Google_LinkOO.util.CaseData;
import com.peltera.NewestGps2015_Google_Linkoo.R;

/**
 * The current device's last car status (date, speed, rpm, water temperature, voltage, fuel).
 */
public class VehicleConditionAnalysisActivity extends Activity {

	private TextView textview_title;
	private ImageView button_Back;
	private TextView dateTxt, speedTxt, rpmTxt, waterTempTxt, voltageTxt, fuelTxt;
	private AppData appData;
	/**
	 * Cached Resources, used for the label strings on the UI thread.
	 */
	private Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehicleconditionanalysis);
		appData = (AppData) getApplicationContext();
		res = getResources();

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_vehicle_condition);
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dateTxt = (TextView) findViewById(R.id.vehicle_date);
		speedTxt = (TextView) findViewById(R.id.vehicle_speed);
		rpmTxt = (TextView) findViewById(R.id.vehicle_rpm);
		waterTempTxt = (TextView) findViewById(R.id.vehicle_waterTemp);
		voltageTxt = (TextView) findViewById(R.id.vehicle_voltage);
		fuelTxt = (TextView) findViewById(R.id.vehicle_fuel);

		// Runs once per onCreate; the text views keep their layout content until the reply
		// arrives.
		new AsyncVehicleCondition().execute(0);
	}

	/**
	 * 获取车况 异步执行
	 */
	class AsyncVehicleCondition extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Set only when the state is 0, and read only in that branch of onPostExecute.
		 */
		private VehicleConditionAnalysisModel model;

		@Override
		protected Integer doInBackground(Integer... params) {
			// 2002 stays as the result when an exception stops the real state from being read, so
			// the failure branch shows a message.
			int state = 2002;
			try {
				VehicleConditionAnalysisDAL vehicleDAL = new VehicleConditionAnalysisDAL();
				vehicleDAL.getVehicleConditionAnalysisData(VehicleConditionAnalysisActivity.this,
						appData.getDeviceID(), appData.getTimeZone());
				// The state decides whether the model is read at all.
				state = vehicleDAL.returnState();
				if (state == 0) {
					model = vehicleDAL.returnVehicleConditionAnalysisModel();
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
					// Each line is the label string followed by the raw value through string
					// concatenation, so a null field shows as "null".
					dateTxt.setText(res.getString(R.string.vehicle_date_label) + model.date);
					speedTxt.setText(res.getString(R.string.vehicle_speed_label) + model.speed);
					rpmTxt.setText(res.getString(R.string.vehicle_rpm_label) + model.rpm);
					waterTempTxt.setText(res.getString(R.string.vehicle_waterTemp_label) + model.waterTemp);
					voltageTxt.setText(res.getString(R.string.vehicle_voltage_label) + model.voltage);
					fuelTxt.setText(res.getString(R.string.vehicle_fuel_label) + model.fuel);
				} else {
					// CaseData maps the state code to a message; a new instance is created because
					// this activity keeps none.
					String toastStr = new CaseData().returnStr(VehicleConditionAnalysisActivity.this, "state", state);
					Toast.makeText(VehicleConditionAnalysisActivity.this, toastStr, 5000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
