/*
 * Hosts four tabs labelled tracking, device history, geofence and warnings, each with a custom
 * indicator inflated from maintabhost_tab with its own icon and label, and each showing its own
 * activity. The warnings activity is started with the extra Type set to 1, and the tracking tab is
 * selected first.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.peltera.NewestGps2014_Google_LinkOO.util.AppData;
import com.peltera.NewestGps2015_Google_Linkoo.R;

public class TrackingTabhostActivity extends TabActivity {

    // 声明一个TabHost的对象
    private TabHost tabHost;
    private Context context;
    private Resources res; // 资源
    private AppData appData;
    /**
     * Read from AppData in onCreate.
     */
    private int isGT08 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trackingtabhost);

        tabHost = getTabHost();
        context = this;
        res = context.getResources();
        appData = (AppData) getApplicationContext();
        isGT08 = appData.getIsGT08();
        
        // 为Tabhost添加标签
        // 新建一个newTabSpec(newTabSpec)
        // 设置其标签和图标(setIndicator)
        // 设置内容(setContent)
        
        //添加一个新的选项页
        View tabView1 = View.inflate(this.getApplicationContext(), R.layout.maintabhost_tab, null);
        ((ImageView) tabView1.findViewById(R.id.tabImage)).setImageResource(R.drawable.tracking_tab); 
        ((TextView) tabView1.findViewById(R.id.tabDownTxt)).setText(R.string.app_tracking); 
        // TrackingActivity runs as a child of this TabActivity; its progress dialog is built on
        // the parent this gives it.
        TabSpec TrackingTabSpec = tabHost.newTabSpec("Tracking").setIndicator(tabView1).setContent(new Intent(this, TrackingActivity.class));
        tabHost.addTab(TrackingTabSpec);
        
        View tabView2 = View.inflate(this.getApplicationContext(), R.layout.maintabhost_tab, null);
        ((ImageView) tabView2.findViewById(R.id.tabImage)).setImageResource(R.drawable.history_tab); 
        ((TextView) tabView2.findViewById(R.id.tabDownTxt)).setText(R.string.app_deviceshistory); 
        // The device history tab shows GetPhotoPickerActivity.
        TabSpec DevicehistoryTabSpec = tabHost.newTabSpec("Devicehistory").setIndicator(tabView2).setContent(new Intent(this, GetPhotoPickerActivity.class));
        tabHost.addTab(DevicehistoryTabSpec);
        
        View more = View.inflate(context, R.layout.maintabhost_tab, null);
        ((ImageView) more.findViewById(R.id.tabImage)).setImageResource(R.drawable.geofence_tab); 
        ((TextView) more.findViewById(R.id.tabDownTxt)).setText(R.string.app_geofence); 
        // The geofence tab, tagged more, shows TiaoZhuangActivity.
        TabSpec moreTabSpec = tabHost.newTabSpec("more").setIndicator(more).setContent(new Intent(this, TiaoZhuangActivity.class));
        tabHost.addTab(moreTabSpec);
        
        View warm = View.inflate(context, R.layout.maintabhost_tab, null);
        ((ImageView) warm.findViewById(R.id.tabImage)).setImageResource(R.drawable.warn_tab); 
        ((TextView) warm.findViewById(R.id.tabDownTxt)).setText(R.string.app_warning); 
        Intent warning = new Intent(this,WarmActivity.class);
        // WarmActivity receives Type 1 from this tab.
        warning.putExtra("Type", 1);
        TabSpec warmTabSpec = tabHost.newTabSpec("warm").setIndicator(warm).setContent(warning);
        tabHost.addTab(warmTabSpec);

        // Index 0 is the tracking tab, the first one added.
        tabHost.setCurrentTab(0);
    }
}
