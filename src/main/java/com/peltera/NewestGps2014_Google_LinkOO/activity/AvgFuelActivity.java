/*
 * Shows a month's average fuel use per 100 km as a text figure and as a line chart with one point
 * per day, for the device and time zone held in the application's AppData. The chosen month is
 * kept in dateStr as a "yyyy-MM" string. The previous and next buttons step it by one month
 * through a Calendar, and the picker dialog sets it directly. Each change, and every onResume,
 * shows a blocking spinner and starts an AsyncLoader, which fetches the month through AvgFuelDAL
 * in the background and then refills the single chart series and repaints. The chart view is built
 * once and draws the shared mDataset and mRenderer, so later loads only change what those objects
 * hold.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2014_Google_LinkOO.logic.AvgFuelDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.AvgFuelModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2014_Google_LinkOO.util.MDatePickerDialog;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AvgFuelActivity extends Activity{
	/** 百公里油耗 */
	private TextView avgFuelTxt;
	
	/** 上个月 */
	private Button beforeBtn;
	/** 日期 */
	private Button dateBtn;
	/** 下个月 */
	private Button nextBtn;
	
	/** 当前月 */
	private String dateStr;
	/** 时间处理 */
	private Calendar calendar;
	private SimpleDateFormat dateFormat;
	
	/** 等待进度条 */
    private ProgressDialog mProgressDialogDownload;
	
	/** 选择日期 */
	private MDatePickerDialog mDatePickerDialog;
	
	/** 绘图 */
	private  XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private  XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer ;
	private String mDateFormat;
	private GraphicalView mChartView;
	
	private AvgFuelModel avgFuelModel;
	private AvgFuelDAL avgFuelDAL;
	
	private AppData appData;
	private int deviceId;
	private String TimeZoneStr;
	
	private Context context;
	private Resources res;
	
	public static final String TYPE = "type";
	
	/**
	 * mCurrentSeries is taken from the restored dataset rather than read from its own key. That
	 * way it is the same series object the chart draws, and points added later show up on a
	 * repaint.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
	    mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
	    mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
	    mCurrentSeries = mDataset.getSeriesAt(0);
	    mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
	    mDateFormat = savedState.getString("date_format");
	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putSerializable("dataset", mDataset);
	    outState.putSerializable("renderer", mRenderer);
	    outState.putSerializable("current_series", mCurrentSeries);
	    outState.putSerializable("current_renderer", mCurrentRenderer);
	    outState.putString("date_format", mDateFormat);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avgfuel);
		
		context = AvgFuelActivity.this;
		res = context.getResources();
		
		appData = (AppData) getApplicationContext();
		
		// The same pattern parses and formats dateStr in the month-step and picker handlers, so
		// any string stored in dateStr has to keep the "yyyy-MM" shape or those parses fail.
		dateFormat = new SimpleDateFormat("yyyy-MM");
		
		String[] titles = new String[] { res.getString(R.string.app_oilFuel)};
	    XYSeries series = new XYSeries(titles[0]);
	    mDataset.addSeries(series);
	    mCurrentSeries = series;

	    XYSeriesRenderer renderer = new XYSeriesRenderer();
	    renderer.setColor(Color.CYAN);
	    renderer.setFillBelowLine(false);
	    renderer.setFillPoints(true);
	    renderer.setPointStyle(PointStyle.CIRCLE);
	    renderer.setLineWidth(3);
	    mRenderer.addSeriesRenderer(renderer);
	    mRenderer.setLabelsTextSize(15);
	    mRenderer.setAxisTitleTextSize(20);
	    mRenderer.setChartTitleTextSize(20);
	    // With X running from 0 to 32, day indices 1 to 31 fit with a margin at each end. Y starts
	    // at -1 so that a zero value is not drawn on the axis line.
	    mRenderer.setYAxisMin(-1);
	    mRenderer.setYAxisMax(20);
	    mRenderer.setXAxisMin(0);
	    mRenderer.setXAxisMax(32);
	    mRenderer.setShowGrid(true);
	    mRenderer.setXLabels(15);
	    mRenderer.setAxesColor(Color.BLACK);
	    mRenderer.setLabelsColor(Color.BLACK);
	    mRenderer.setChartTitle(res.getString(R.string.avgFuel_monthAvgFuelPer100KM));
	    mRenderer.setXTitle(res.getString(R.string.avgFuel_date));
	    mRenderer.setYTitle(res.getString(R.string.avgFuel_100KMFuel));
	    mRenderer.setMarginsColor(Color.WHITE);
	    mCurrentRenderer = renderer;
	    
	    avgFuelDAL = new AvgFuelDAL();
	    
	    deviceId = appData.getDeviceID();
	    TimeZoneStr = appData.getTimeZone();
	    
	    // init must run before the listeners below, because it assigns the buttons they are
	    // attached to and sets the first dateStr to the current month.
	    init();
	    
	    beforeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换上一个月的数据
				Date date = new Date();
				calendar = Calendar.getInstance();
				
				try {
					// Parsing "yyyy-MM" gives the first day of that month, so adding -1 month
					// never overflows a short month. Month 01 rolls back to month 12 of the
					// previous year. If the parse fails, dateStr and the chart stay as they were.
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.MONTH, -1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					
					// 等待转圈
					mProgressDialogDownload.show();

					// 请求数据
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
	    nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换下一个月的数据
				Date date = new Date();
				calendar = Calendar.getInstance();
				
				try {
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.MONTH, 1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					
					// 等待转圈
					mProgressDialogDownload.show();

					// 请求数据
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
	    dateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePickerDialog.show();
			}
		});
	    
	    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int yearSelect,
					int monthOfYear, int dayOfMonth) {
				
				// monthOfYear is zero-based, so 1 is added. A month below 10 gets a leading zero
				// so the string still matches "yyyy-MM": for example, monthOfYear 2 gives "-03".
				if ((monthOfYear + 1) < 10){
					dateStr = yearSelect + "-0" + (monthOfYear + 1);
				} else {
					dateStr = yearSelect + "-" + (monthOfYear + 1);
				}
				
				setDateBtnTxt(dateStr);
				Date date = new Date();
				try {
					date = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// calendar is never null here, because it is set at the end of onCreate before the
				// dialog can be shown. If the parse failed, date is still the current time.
				calendar.setTime(date);
				
				// 等待转圈
				mProgressDialogDownload.show();

				// 请求数据
				new AsyncLoader().execute(dateStr);
			}
		};
		
		// The same Calendar supplies the dialog's starting year and month and is later reused by
		// onDateSet.
		calendar = Calendar.getInstance();
		mDatePickerDialog = new MDatePickerDialog(AvgFuelActivity.this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}
	
	/** dateBtn上面显示的内容 */
	private void setDateBtnTxt(String str) {
		dateBtn.setText(str);
	}
	
	 @Override
	 protected void onResume() {
		 super.onResume();
		 // A new dialog and a new load on every resume, so the shown month is fetched again each
		 // time the activity comes back to the foreground. dateStr keeps the chosen month. A
		 // dialog still shown by an unfinished load is closed first.
		 if (mProgressDialogDownload != null) mProgressDialogDownload.dismiss();
		 mProgressDialogDownload = new ProgressDialog(context);
         mProgressDialogDownload.setMessage(
        		 res.getText(R.string.app_dialog_downloading));
         mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         mProgressDialogDownload.setCancelable(false);
         mProgressDialogDownload.show();
		 
        // 请求数据
		new AsyncLoader().execute(dateStr);

		// The first load in onResume is started before this block, but its onPostExecute runs on
		// the UI thread only after onResume returns, so mChartView is already set when it
		// repaints.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.avgfuel_chart);
			mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
			layout.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		}
	 }
	
	private void init(){
		beforeBtn = (Button) findViewById(R.id.avgFuel_beforeBtn);
		dateBtn = (Button) findViewById(R.id.avgFuel_dataBtn);
		nextBtn = (Button) findViewById(R.id.avgFuel_nextBtn);
		avgFuelTxt = (TextView) findViewById(R.id.avgFuelTxt_content);
		
		// 初始化当前月
		dateStr = getNowTimeStr();
		
		// dateBtn上面显示的内容
		setDateBtnTxt(dateStr);
	}
	
	/**
	* 获取现在时间
	* 
	* @return 返回短时间字符串格式yyyy-MM
	*/
	private String getNowTimeStr() { 
		SimpleDateFormat formatter;
		String nowTimeStr = null;
		try {
			formatter = new SimpleDateFormat("yyyy-MM");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		    nowTimeStr = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowTimeStr; 
	}
	
	class AsyncLoader extends AsyncTask<String, Integer, AvgFuelModel> {
		@Override
		protected AvgFuelModel doInBackground(String... params) {
			try {
				avgFuelModel = new AvgFuelModel(); 
				
				// The fetch has to finish before returnAvgFuelModel is read. If it throws,
				// avgFuelModel stays the empty model created just above.
				avgFuelDAL.getMonthAvgFuelData(context, deviceId, params[0], TimeZoneStr);
				avgFuelModel = avgFuelDAL.returnAvgFuelModel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return avgFuelModel;
		}

		@Override
		protected void onPostExecute(AvgFuelModel avgFuelModel) {
			// This is the dialog that the most recent onResume or button handler showed.
			mProgressDialogDownload.dismiss();
			
			// Points from the previous month are removed first, so each load draws only the month
			// just fetched.
			mCurrentSeries.clear();
			
			// 显示百公里油耗
			avgFuelTxt.setText(avgFuelModel.monthAvgFuelStr);
			
			try {
				// Each string in the list becomes one point, with X as the day number: for
				// example, ["5.2", "6.0"] plots (1, 5.2) and (2, 6.0). A null list or an
				// unparsable value jumps to the catch.
				for (int i = 0; i < avgFuelModel.fuelLvDataList.size(); i++) {
					double X = i + 1;
					double Y = Double.parseDouble(avgFuelModel.fuelLvDataList.get(i));
					mCurrentSeries.add(X, Y);
				}
				
				mChartView.repaint();
				
			} catch (Exception e) {
				
				// 解析出错，说明没有数据
				e.printStackTrace();
				// In this case the chart gets a single zero point at day 1, so it is not left
				// empty.
				avgFuelTxt.setText(R.string.driving_noData);
				
				// 没有数据时只画一个零点
				for(int i = 0; i < 1; i++){
					double X = i + 1;
					double Y = 0;
					mCurrentSeries.add(X, Y);
				}
				mChartView.repaint();
			}
		}
	}
}
