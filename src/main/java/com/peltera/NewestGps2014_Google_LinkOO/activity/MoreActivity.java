/*
 * Builds a four-entry menu from string resources and opens a screen for the tapped entry. init
 * fills actionData in the order the click handler's switch expects: positions 0 to 2 open the
 * diagnostic, password-change and help screens, and any other position opens about. The adapter
 * shows each string in a reused row view.
 */
package com.peltera.NewestGps2014_Google_LinkOO.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2015_Google_Linkoo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu: diagnostic, change password, help, about.
 */
public class MoreActivity extends Activity {

	private ListView actionListView;
	private List<String> actionData;
	private MoreListAdapter moreListAdapter;
	/**
	 * The activity itself, kept for use inside the listener and adapter inner classes.
	 */
	private Context context;
	private TextView tittleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		context = this;
		// init must run before the adapter is set, since it finds the list view and fills
		// actionData.
		init();
		moreListAdapter = new MoreListAdapter();
		actionListView.setAdapter(moreListAdapter);

		actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 按位置打开对应页面
				Intent intent = new Intent();
				// Positions follow the insertion order in init, so adding or reordering entries
				// there needs the same change here.
				switch (position) {
				case 0:
					intent.setClass(context, DiagnosticActivity.class);
					break;
				case 1:
					intent.setClass(context, ChangePasswordActivity.class);
					break;
				case 2:
					intent.setClass(context, HelpActivity.class);
					break;
				default:
					intent.setClass(context, AboutActivity.class);
					break;
				}
				startActivity(intent);
			}
		});
	}

	private void init() {
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_more);
		tittleText.setVisibility(View.VISIBLE);

		actionListView = (ListView) findViewById(R.id.more_ListView);
		actionData = new ArrayList<String>();
		actionData.add(getResources().getString(R.string.app_diagnostic));
		actionData.add(getResources().getString(R.string.app_changepassword));
		actionData.add(getResources().getString(R.string.app_help));
		actionData.add(getResources().getString(R.string.app_about));
	}

	private class MoreListAdapter extends BaseAdapter {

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
			View itemView = convertView;
			if (itemView == null) {
				// A row is inflated only when no recycled view is passed in. The text is set on
				// every call because a recycled row still shows its old entry.
				itemView = LayoutInflater.from(context).inflate(R.layout.devicelistitemview, null);
			}
			TextView nameTxt = (TextView) itemView.findViewById(R.id.nameTxt);
			nameTxt.setText(actionData.get(position));
			return itemView;
		}
	}
}
