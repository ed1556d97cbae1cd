package com.lorlevex;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Loads the plans of one operator and circle into show_list, then pages them: all, Top-Ups, SMS
 * and special plans.
 */
public class TabPagerActivity extends FragmentActivity implements ActionBar.TabListener {
	public static ArrayList<HashMap<String, String>> show_list = new ArrayList<HashMap<String, String>>();
	private static final String[] KEYS = { "Validity", "Price", "Description",
			"OperatorName", "ServiceType", "CircleName", "category" };
	private static final String[] TITLES = { "All", "Top-Ups", "SMS", "Special" };
	ViewPager pager;
	MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_pager);
		setTitle(getIntent().getStringExtra("op_name") + " - "
				+ getIntent().getStringExtra("circle_name"));
		pager = (ViewPager) findViewById(R.id.pager);
		progressDialog = new MyProgressDialog(this);
		progressDialog.setCancelable(false);
		String membertype = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("membertype", "");
		new DownloadPlans().execute(getString(R.string.domain_name) + "?from=123&message="
				+ membertype + "%20PLANS%20" + getIntent().getStringExtra("operator")
				+ "%20" + getIntent().getStringExtra("circle"));
	}

	private class DownloadPlans extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... urls) {
			ArrayList<HashMap<String, String>> plans = new ArrayList<HashMap<String, String>>();
			try {
				JSONArray jsonarray = JSONfunctions.getJSONfromURL(urls[0]).getJSONArray("PlanList");
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					for (String key : KEYS)
						map.put(key, jsonarray.getJSONObject(i).optString(key));
					plans.add(map);
				}
			} catch (Exception e) {
			}
			return plans;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> plans) {
			progressDialog.cancel();
			show_list.clear();
			show_list.addAll(plans);
			showPages();
		}
	}

	private void showPages() {
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 1:
					return new Topup_plan();
				case 2:
					return new SMSPlan();
				case 3:
					return new SpecialRecharge_Plan();
				default:
					return new BrowsePlan();
				}
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				getActionBar().setSelectedNavigationItem(position);
			}
		});
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String title : TITLES)
			getActionBar().addTab(getActionBar().newTab().setText(title).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
