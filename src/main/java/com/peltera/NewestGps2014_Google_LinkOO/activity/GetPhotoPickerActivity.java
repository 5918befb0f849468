/*
 * Lets the user choose a time range for device history, stores it in the shared application
 * object, then opens the history screen. A radio group sets timeTypeInt (0 today, 1 the three days
 * before today, 2 custom), which both shows or hides the start and end text fields and tells
 * getTime how to build the range when confirm is pressed. In custom mode, tapping a field opens a
 * popup of five wheels filled from string arrays. Its confirm button writes the chosen values into
 * that field, and getTime later reads the field text back.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.peltera.NewestGps2014_Google_LinkOO.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2014_Google_LinkOO.WheelView.WheelView;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetPhotoPickerActivity extends Activity {

	private RadioGroup timePickerRadioGroup;
	private RadioButton timePickerRadioBtn_Today;
	private RadioButton timePickerRadioBtn_LastThreeDay;
	private RadioButton timePickerRadioBtn_SelfDefined;

	private Button comfirmBtn;
	private TextView startTimeTxt;
	private TextView endTimeTxt;

	private AppData appData;
	/**
	 * Range choice from the radio group: 0 is today, 1 is the three days before today, 2 is custom
	 * from the two text fields. init sets 0, so the today rule applies until another button is
	 * checked.
	 */
	private int timeTypeInt;

	/**
	 * Filled by getTime just before they are stored in AppData, so they hold nothing usable before
	 * the first confirm.
	 */
	private String startTimeStr;
	private String endTimeStr;

	private PopupWindow popupWindow;
	/**
	 * Inflated once in init and reused as the content of every popup, so the wheels keep their
	 * last position between openings.
	 */
	private View timePickView;

	/**
	 * Wheel contents loaded from string arrays. A wheel's current item is used directly as an
	 * index into its array, so each adapter must be built from the same array that is read on
	 * confirm.
	 */
	private String[] mins;
	private String[] year;
	private String[] month;
	private String[] day;
	private String[] hour;
	private WheelView timePicker_Year = null;
	private WheelView timePicker_Month = null;
	private WheelView timePicker_Day = null;
	private WheelView timePicker_Hour = null;
	private WheelView timePicker_Min = null;

	private Button popWinComfirmBtn;
	private Button popWinCancelBtn;

	private final int STARTTIME = 0;
	private final int ENDTIME = 1;

	/**
	 * Which text field the open popup writes into, STARTTIME or ENDTIME.
	 */
	private int timeInt;
	private TextView deviceHistoryTimePickerTittle;

	private ImageView backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistorytimepicker);
		// init must run before the listeners below, since they are attached to views it looks up.
		init();
		/**
		 * 时间单选按钮事件监听
		 */
		timePickerRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == timePickerRadioBtn_Today.getId()) {
							timeTypeInt = 0;
							editeTextShowOrClose(timeTypeInt);
						} else if (checkedId == timePickerRadioBtn_LastThreeDay
								.getId()) {
							timeTypeInt = 1;
							editeTextShowOrClose(timeTypeInt);
						} else if (checkedId == timePickerRadioBtn_SelfDefined
								.getId()) {
							timeTypeInt = 2;
							editeTextShowOrClose(timeTypeInt);
						}
					}
				});

		comfirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getTime must run first so the strings saved to AppData match the current radio
				// choice. The history activity is started with no extras, so the range reaches it
				// only through AppData.
				getTime();
				appData.setStartTime(startTimeStr);
				appData.setEndTime(endTimeStr);
				Intent intent = new Intent(GetPhotoPickerActivity.this,
						DevicesHistoryActivity.class);
				startActivity(intent);
			}
		});
		/**
		 * 设置开始时间
		 */
		startTimeTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timeInt = STARTTIME;
				popoFilterTimePicker(timeInt);
			}
		});

		/**
		 * 设置结束时间
		 */
		endTimeTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timeInt = ENDTIME;
				popoFilterTimePicker(timeInt);
			}
		});

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
	}

	private void init() {
		timeTypeInt = 0;
		timeInt = STARTTIME;
		// The cast works only if the manifest declares AppData as the application class.
		appData = (AppData) getApplicationContext();

		timePickerRadioGroup = (RadioGroup) findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
		timePickerRadioBtn_Today = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_Today);
		timePickerRadioBtn_LastThreeDay = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_LastThreeDay);
		timePickerRadioBtn_SelfDefined = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_SelfDefined);

		comfirmBtn = (Button) findViewById(R.id.deviceHistoryTimePicker_TimeConfirm);

		/**
		 * 初始化顶部控件 ，标题和回退按钮
		 */
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);

		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.back_btn);
		deviceHistoryTimePickerTittle = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTimePickerTittle
				.setText(R.string.deviceshistorytimepick_timeset);
		deviceHistoryTimePickerTittle.setVisibility(View.VISIBLE);

		startTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_StartTime);
		endTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_EndTime);

		/**
		 * 初始化时间控制器
		 */
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the attach flag has no effect, so the view comes back detached and can
		// be handed to a PopupWindow.
		timePickView = inflater.inflate(R.layout.timepicker_view,
				null, true);
		popWinComfirmBtn = (Button) timePickView
				.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView
				.findViewById(R.id.timepicker_cancelbtn);
		timePicker_Year = (WheelView) timePickView
				.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView) timePickView
				.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView) timePickView
				.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView) timePickView
				.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView
				.findViewById(R.id.timepicker_minutes);

		// Needs the wheel references found above, or the adapter calls would hit null.
		initiWheelView();

	}

	/**
	 * 获取查询时间范围
	 */
	private void getTime() {
		if (timeTypeInt == 0) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				java.util.Date curDate = new java.util.Date(System
						.currentTimeMillis());// 获取当前时间
				// Both ends use today's date, for example start "yyyy-MM-dd 0:00" and end
				// "yyyy-MM-dd 23:59" for the same day.
				startTimeStr = formatter.format(curDate) + " 0:00";
				endTimeStr = formatter.format(curDate) + " 23:59";
				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timeTypeInt == 1) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// If today is the 10th, start is the 7th at 0:00 and end is the 9th at 23:59, so
				// today itself is left out. Calendar.add also crosses month and year boundaries.
				Calendar startTimeC = Calendar.getInstance(); // 获取当前日期
				startTimeC.add(Calendar.DAY_OF_MONTH, -3);
				Calendar endTimeC = Calendar.getInstance(); // 获取当前日期
				endTimeC.add(Calendar.DAY_OF_MONTH, -1);
				startTimeStr = formatter.format(startTimeC.getTime()) + " 0:00";
				endTimeStr = formatter.format(endTimeC.getTime()) + " 23:59";
				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timeTypeInt == 2) {
			try {
				// Takes whatever text the fields show, which the popup writes as year-month-day
				// hour:min. Nothing checks that both were picked or that start comes before end.
				startTimeStr = startTimeTxt.getText().toString().trim();
				endTimeStr = endTimeTxt.getText().toString().trim();

				Log.i("timeTypeInt", timeTypeInt + "");
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据单选框选择，判断开启时间和结束时间按钮
	 * 
	 * @param timeTypeInt
	 */
	private void editeTextShowOrClose(int timeTypeInt) {
		// The fields appear only in custom mode (2); any other value shows them.
		if (timeTypeInt == 0 || timeTypeInt == 1) {
			startTimeTxt.setVisibility(View.GONE);
			endTimeTxt.setVisibility(View.GONE);
		} else {
			startTimeTxt.setVisibility(View.VISIBLE);
			endTimeTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 用PopupWindow弹出一个自定义的时间选择器
	 */
	private void popoFilterTimePicker(final int timeInt) {
		try {
			// A new window is built on each tap around the same timePickView. Focusable true lets
			// it take touch and key input. The listeners are set again so they capture this call's
			// timeInt and popupWindow.
			popupWindow = new PopupWindow(timePickView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popWinComfirmBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Each wheel's current item indexes the array loaded in initiWheelView.
					String yearStr = year[timePicker_Year.getCurrentItem()];
					String monthStr = month[timePicker_Month.getCurrentItem()];
					String dayStr = day[timePicker_Day.getCurrentItem()];
					String hourStr = hour[timePicker_Hour.getCurrentItem()];
					String minStr = mins[timePicker_Min.getCurrentItem()];
					if (timeInt == STARTTIME) {
						startTimeTxt.setText(yearStr + "-" + monthStr + "-"
								+ dayStr + " " + hourStr + ":" + minStr);
					} else if (timeInt == ENDTIME) {
						endTimeTxt.setText(yearStr + "-" + monthStr + "-"
								+ dayStr + " " + hourStr + ":" + minStr);
					}
					popupWindow.dismiss();
				}
			});
			popWinCancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// Shown over the root layout's window, placed at the right and centered vertically,
			// then moved down by the 140-pixel y offset.
			popupWindow.showAtLocation(
					(View) findViewById(R.id.deviceHistoryTimePickerLayout),
					Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 140);
			popupWindow.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initiWheelView() {
		year = this.getResources().getStringArray(R.array.timepicker_year_array);
		month = this.getResources().getStringArray(
				R.array.timepicker_month_array);
		day = this.getResources().getStringArray(R.array.timepicker_day_array);
		hour = this.getResources()
				.getStringArray(R.array.timepicker_hour_array);
		mins = this.getResources().getStringArray(R.array.timepicker_mins_array);

		timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
		timePicker_Year.setVisibleItems(7);
		// Cyclic wheels wrap from the last item back to the first.
		timePicker_Year.setCyclic(true);
		timePicker_Year.setCurrentItem(new Date().getYear() + 2);
		timePicker_Year.setLabel(this.getResources().getString(
				R.string.deviceshistorytimepick_timeset_year));

		timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
		timePicker_Month.setVisibleItems(7);
		timePicker_Month.setCyclic(true);
		// Date.getMonth is 0-based and is used directly as the wheel index.
		timePicker_Month.setCurrentItem(new Date().getMonth());
		timePicker_Month.setLabel(this.getResources().getString(
				R.string.deviceshistorytimepick_timeset_month));

		timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
		timePicker_Day.setVisibleItems(7);
		timePicker_Day.setCyclic(true);
		// Date.getDate is 1-based, so 1 is subtracted to put the first day at index 0.
		timePicker_Day.setCurrentItem(new Date().getDate() - 1);
		timePicker_Day.setLabel(this.getResources().getString(
				R.string.deviceshistorytimepick_timeset_day));

		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);
		timePicker_Hour.setCyclic(true);
		// getHours (0 to 23) and getMinutes (0 to 59) are used as indexes, so these wheels start
		// on the current time only if the hour and minute arrays begin at zero.
		timePicker_Hour.setCurrentItem(new Date().getHours());
		timePicker_Hour.setLabel(this.getResources().getString(
				R.string.deviceshistorytimepick_timeset_hour));

		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);
		timePicker_Min.setCurrentItem(new Date().getMinutes());
		timePicker_Min.setLabel(this.getResources().getString(
				R.string.deviceshistorytimepick_timeset_minute));
	}
}
