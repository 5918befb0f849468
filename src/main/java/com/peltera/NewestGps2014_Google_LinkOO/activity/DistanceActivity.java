/*
 * Shows one month of daily distances for the device held in AppData as a bar chart, plus that
 * month's total and daily average. The shared string dateStr, in "yyyy-MM" form, is the selected
 * month: the previous and next buttons and the date picker change it, show a blocking progress
 * dialog and start an AsyncLoader with it. The loader fetches through DistanceDAL off the main
 * thread, then onPostExecute closes the dialog and refills the single chart series and the two
 * text views. The chart view is built once in onResume, and the dataset and renderers are kept
 * across recreation through the saved-state bundle.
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
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2014_Google_LinkOO.logic.DistanceDAL;
import com.peltera.NewestGps2014_Google_LinkOO.model.DistanceModel;
import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2014_Google_LinkOO.util.MDatePickerDialog;
import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DistanceActivity extends Activity{

	public static final String TYPE = "type";
	private String TimeZoneStr;
	private Button dateBtn,beforeBtn,nextBtn;
	private TextView distanceTittleTxt,monthDistanceTxt,dayAvgDistanceTxt;
	private ImageView backButton;
	private ProgressDialog mProgressDialogDownload;
	private Context context;
	private MDatePickerDialog mDatePickerDialog;
	private SimpleDateFormat dateFormat;
	private Calendar calendar;
	private String dateStr;
	private DistanceDAL distanceDAL;
	private DistanceModel distanceModel;
	private int deviceId;
	private AppData appData;
	private GraphicalView mChartView;
	private Resources res;
	private String mDateFormat;
	/**
	 * Built when the field is set so onCreate can add the series to it; onRestoreInstanceState
	 * replaces both objects with the saved ones.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// Runs after onCreate and before onResume, so the chart view built in onResume uses the
		// restored dataset and renderer; the current series is taken as the dataset's first
		// series, the only one onCreate adds.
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
        requestWindowFeature(Window.FEATURE_NO_TITLE); 					//窗口不显示标题
        setContentView(R.layout.distancelayout);						//布局
         
        context=this;
        res=context.getResources();
        appData=(AppData) getApplicationContext();						//全局变量
        // The one formatter used to parse and build dateStr in the month buttons and the date
        // picker, so all of them share the "yyyy-MM" form the loader receives.
        dateFormat = new SimpleDateFormat("yyyy-MM");
        
        String title = res.getString(R.string.app_distance);
        // The chart has a single series; each load clears and refills it with the selected month's
        // values.
        XYSeries series = new XYSeries(title);
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();				//实例点（点的样子）
		renderer.setColor(Color.CYAN);
		renderer.setFillBelowLine(false);								//折线以下内容填充
		renderer.setFillPoints(true);									//折线各点显示
		renderer.setPointStyle(PointStyle.CIRCLE);						//点的样子
		renderer.setLineWidth(3);
		mRenderer.addSeriesRenderer(renderer);		
		
		mRenderer.setLabelsTextSize(15);									//设置标签坐标字体的大小
		mRenderer.setAxisTitleTextSize(20);								//设置轴标题的大小	
		mRenderer.setChartTitleTextSize(20);								//标题字体大小
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);							//标签颜色
		// Fixed axis ranges: X from -1 to 32 frames the bar positions 1 to 31 that onPostExecute
		// uses for days, and Y runs from -1 to 300.
		mRenderer.setYAxisMin(-1);										//Y轴开始值
		mRenderer.setYAxisMax(300);										//Y轴结束值
		mRenderer.setXAxisMin(-1);										//X轴开始值
		mRenderer.setXAxisMax(32);										//X轴可以达到的最大值
		mRenderer.setShowGrid(true);  									//在绘图区域中显示网格
		mRenderer.setXLabels(15);										//横轴可以显示的最大标签数
		mRenderer.setYLabels(5);										//纵坐标可以显示的最大标签数
		
		mRenderer.setChartTitle(res.getString(R.string.distance_monthDistance));			//设置图表标题
		mRenderer.setXTitle(res.getString(R.string.avgFuel_date));						//横轴标题
		mRenderer.setYTitle(res.getString(R.string.distance_dayDistance));					//纵轴标题
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setBarSpacing(0.5);                                  
		mRenderer.setFitLegend(true);
		
		mCurrentRenderer = renderer;
        
		distanceDAL=new DistanceDAL();
		// The device id and time zone are read once here and sent with the month to every load.
		deviceId=appData.getDeviceID();
		TimeZoneStr=appData.getTimeZone();
		init();
		backButton.setOnClickListener(new View.OnClickListener() {   // 关闭返回按钮
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});

		beforeBtn.setOnClickListener(new View.OnClickListener() {   // 前一月按钮
			// 计算前一月的日期，并刷新图表
			@Override
			public void onClick(View v) {
				Date date=new Date();
				calendar=Calendar.getInstance();
				try {
					// dateStr is parsed back to a date so Calendar can do the month arithmetic; if
					// parsing fails, dateStr stays the same and no load starts.
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					// Calendar.add carries into the year, so a value ending in "-01" becomes the
					// previous year's "-12".
					calendar.add(Calendar.MONTH, -1);
					dateStr=dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);	
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					
					e.printStackTrace();
				}
			}
		});
		
		nextBtn.setOnClickListener(new View.OnClickListener() {  // 后一月按钮
			// 计算后一月的日期，并刷新图表
			@Override
			public void onClick(View v) {
				
				Date date=new Date();
				calendar=Calendar.getInstance();
				try {
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					// A value ending in "-12" becomes "-01" of the next year, for the same reason.
					calendar.add(Calendar.MONTH, 1);
					dateStr=dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);	
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					
					e.printStackTrace();
				}
				
			}
		});
		
		dateBtn.setOnClickListener(new View.OnClickListener() {       // 显示日期按钮
			
			@Override
			public void onClick(View v) {			
				mDatePickerDialog.show();	
			}
		});	
		
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				
				// month is zero-based, so it is raised by one and padded to two digits to match
				// "yyyy-MM": month 8 gives "-09", month 11 gives "-12".
				if(month+1<10){
					dateStr = year + "-0" + (month + 1);
				}else{
					dateStr = year + "-" + (month + 1);
				}
				
				setDateBtnTxt(dateStr);	
				Date date=new Date();
				try {
					date = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Keeps the shared calendar on the picked month; the parse cannot fail here
				// because the string was just built in the formatter's own pattern.
				calendar.setTime(date);
		
				mProgressDialogDownload.show();
				 new AsyncLoader().execute(dateStr);   
			}
		};
		// The picker opens on the current year and month.
		calendar =Calendar.getInstance();
		mDatePickerDialog  =new MDatePickerDialog(this,dateListener,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    }
	private void setDateBtnTxt(String dateStr){
		dateBtn.setText(dateStr);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// A new dialog is made and the data is reloaded every time the activity comes back to the
		// foreground. A dialog still shown by an unfinished load is closed first.
		if (mProgressDialogDownload != null) mProgressDialogDownload.dismiss();
		mProgressDialogDownload = new ProgressDialog(context);
	    mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
	    mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
	    mProgressDialogDownload.setCancelable(false);
	    mProgressDialogDownload.show();
	    new AsyncLoader().execute(dateStr);
	    // onPostExecute is posted to the main thread and cannot run until this method returns, so
	    // mChartView is set before the loader that was just started tries to repaint it.
	    if (mChartView == null) {
	    	LinearLayout layout = (LinearLayout) findViewById(R.id.distance_chart);
			mChartView = ChartFactory.getBarChartView(this, mDataset, mRenderer, BarChart.Type.DEFAULT);
	      	layout.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	    }
	}
	private void init(){
		beforeBtn=(Button) findViewById(R.id.distance_beforeBtn);
		dateBtn=(Button) findViewById(R.id.distance_dataBtn);
		nextBtn=(Button) findViewById(R.id.distance_nextBtn);
		monthDistanceTxt=(TextView) findViewById(R.id.distance_monthDistanceTxt);
		dayAvgDistanceTxt=(TextView) findViewById(R.id.distance_dayAvgDistanceTxt);
		distanceTittleTxt=(TextView) findViewById(R.id.main_title_textview_center);
		distanceTittleTxt.setText(res.getString(R.string.distance_distanceTotal));
		distanceTittleTxt.setVisibility(View.VISIBLE);
		backButton=(ImageView) findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.back_btn);
		backButton.setVisibility(View.VISIBLE);
		
		//获取当前时间
		
		dateStr=getNowTimeStr();
		setDateBtnTxt(dateStr);	
	} 
	
	/**
	 * Formats the current time as "yyyy-MM" for the first load; it returns null only if formatting
	 * throws.
	 */
	private String getNowTimeStr(){
		
		String dateString = null;
		try{
			 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
			 Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间     
			 dateString = formatter.format(curDate);
			
		}catch(Exception e){
		 e.printStackTrace();
		}
		return dateString;
	}
	
	/**
	 * Takes the month string as its only parameter and returns the model the DAL fills for it.
	 */
	class AsyncLoader extends AsyncTask<String, Integer, DistanceModel> {

		@Override
		protected DistanceModel doInBackground(String...params) {
			
	        try {
	        	// Works on the shared distanceModel field; if either DAL call throws, the empty
	        	// model created here is what onPostExecute receives.
	        	distanceModel=new DistanceModel();
	        	distanceDAL.getDistanceData(context, deviceId, params[0], TimeZoneStr);
	        	distanceModel=distanceDAL.returnDistanceModel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return distanceModel;
		}
		@Override
		protected void onPostExecute(DistanceModel distanceModel) {
			mProgressDialogDownload.dismiss();
			// Clearing first makes each load replace the previous month's bars instead of adding
			// to them.
			mCurrentSeries.clear();
			monthDistanceTxt.setText(res.getString(R.string.distance_totalMonthDistance)+distanceModel.monthTotalDistanceStr+"KM");
			dayAvgDistanceTxt.setText(res.getString(R.string.distance_dayAvgDistance)+distanceModel.dayAvgDistanceStr+"KM");
			try {
				// Entry i is drawn at x = i + 1, so the first value is day 1; for example, "12.5"
				// and "0" give bars at (1, 12.5) and (2, 0). An entry that does not parse as a
				// double, or a missing list, goes to the catch block.
				for (int i=0;i<distanceModel.distanceDataList.size();i++) {
					double x=i+1;
					double y=Double.parseDouble(distanceModel.distanceDataList.get(i));
					mCurrentSeries.add(x, y);
				}
				mChartView.repaint();
			} catch (Exception e) {
				e.printStackTrace();
				// On failure both texts show "No Data" and a single zero bar at x = 1 is added
				// before the chart is redrawn.
				monthDistanceTxt.setText("No Data");
				dayAvgDistanceTxt.setText("No Data");
				for (int i=0;i<1;i++) {
					double x=i+1;
					double y=0;
					mCurrentSeries.add(x, y);
				}
				mChartView.repaint();
			}
		} 
	}

}
