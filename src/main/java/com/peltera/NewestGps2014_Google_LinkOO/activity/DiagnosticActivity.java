/*
 * Shows a fixed menu of five diagnostic entries and opens a different activity for the tapped one.
 * init builds the label list from string resources, the adapter draws that same list, and the
 * click listener maps a tapped label back to its target by comparing it with the same resources,
 * so each entry is tied to its target only through its text. onCreate must call init before
 * setListener and setAdapter, because both use the list view that init looks up.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagnosticActivity extends Activity{
	
	private ListView actionListView;
	private List<String> actionData;
	private DiagnosticListAdapter diagnosticListAdapter;
	private Context context;
	private TextView tittleText;
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);	    
         setContentView(R.layout.more);   
         context=this;
         // The adapter can be built before init because it reads actionData only when the list
         // asks for rows, which starts after setAdapter.
         diagnosticListAdapter=new DiagnosticListAdapter();
         init();
         setListener();
         actionListView.setAdapter(diagnosticListAdapter);
	 }
	 private void init(){
		 
		 tittleText=(TextView) findViewById(R.id.main_title_textview_center);
		 tittleText.setText(R.string.app_diagnostic);
		 tittleText.setVisibility(View.VISIBLE);
		 
		 actionListView=(ListView) findViewById(R.id.more_ListView);
		 // The order of these adds is the order of the rows on screen and the positions the click
		 // listener receives.
		 actionData=new ArrayList<String>();
		 actionData.add(getResources().getString(R.string.app_fault));
		 actionData.add(getResources().getString(R.string.app_vehicle_condition));
		 actionData.add(getResources().getString(R.string.app_fuel_consumption));
		 actionData.add(getResources().getString(R.string.app_mileage));
		 actionData.add(getResources().getString(R.string.app_journey));
	 } 
	 private void setListener(){
		 actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The tapped label is checked against every resource string with separate ifs
					// rather than else-ifs, so if two resources had the same text the last
					// matching check would decide the target.
					String itemStr=actionData.get(position);
					Intent intent=new Intent();
			        if(itemStr.equals(context.getResources().getString(R.string.app_fault))){

			        	intent.setClass(context, AboutActivity.class);
			        	 
			         }
			        if(itemStr.equals(context.getResources().getString(R.string.app_vehicle_condition))){
			        	
			        	intent.setClass(context, VehicleConditionAnalysisActivity.class);
			        	 
			         }
			        if(itemStr.equals(context.getResources().getString(R.string.app_fuel_consumption))){
			        	
			        	intent.setClass(context, OilTabhostActivity.class);
			        }
			        if(itemStr.equals(context.getResources().getString(R.string.app_mileage))){
			        	
			        	intent.setClass(context, DistanceActivity.class);
			        }
			        if(itemStr.equals(context.getResources().getString(R.string.app_journey))){
			        	
			        	intent.setClass(context, GetPhotoPickerActivity.class);
			        }
					// Every label in actionData comes from one of the five resources checked
					// above, so the intent has a target class by the time it is started.
					startActivity(intent);
				}
			});
	 }
	 
	private class DiagnosticListAdapter extends BaseAdapter{
	   	
    	/**
    	 * Rows are cached by position and returned as they are on later calls; convertView is not
    	 * used, so each of the five entries keeps its own view for the adapter's lifetime.
    	 */
    	private Map<Integer, View> moreViews=new HashMap<Integer, View>(); 
    	private String itemStr;
		@Override
		public int getCount() {
			return actionData.size();
		}

		@Override
		public Object getItem(int position) {
			return actionData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View setupView = moreViews.get(position);
			if(setupView==null){
			   LayoutInflater flater = LayoutInflater.from(context);
			   setupView = flater.inflate(R.layout.devicelistitemview, null);
			   TextView nameTxt = (TextView)setupView.findViewById(R.id.nameTxt);
			   // The label is trimmed only for display, while the click listener compares the
			   // untrimmed resource text.
			   itemStr=actionData.get(position).trim();
			   nameTxt.setText(itemStr);
			}
			return setupView;
		}
    	
    }
}
