/*
 * Shows the user's cashback wallet history and their coupon code. onCreateView reads the user id
 * and member type from "LoginPrefs" and starts two tasks at once. DownloadTransactions reads the
 * CBWList JSON array into list and shows it through WalletTransAdapter with a record count.
 * HttpAsyncTask fetches a comma-separated reply and puts its second field into the coupon code
 * box. Both tasks show and cancel the same progress dialog, so it closes when the first of them
 * finishes.
 */
package com.lorlevex;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class CashBackWalletTranactionReaport extends Fragment {

	// Declare Variables
	ListView listView;
	/**
	 * Filled on the background thread by DownloadTransactions and handed to the adapter only in
	 * onPostExecute, after the fill is done.
	 */
	ArrayList<HashMap<String, String>> list;
	MyProgressDialog progressDialog;
	TextView norecord, totalrecord;
	String useridrecharge, membertype;
	EditText couponcode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.cashback_wallettransaction,
				container, false);
		SharedPreferences settings = getActivity().getSharedPreferences(
				"LoginPrefs", Context.MODE_PRIVATE);
		useridrecharge = settings.getString("userid", "").toString();
		membertype = settings.getString("membertype", "").toString();
		norecord = (TextView) rootView.findViewById(R.id.no_record);
		totalrecord = (TextView) rootView.findViewById(R.id.totalrecord);
		listView = (ListView) rootView.findViewById(R.id.trans_list);
		couponcode = (EditText) rootView.findViewById(R.id.couponcode);
		// Created once here and shared by both tasks rather than made per task.
		progressDialog = new MyProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		list = new ArrayList<HashMap<String, String>>();
		new DownloadTransactions().execute();
		new HttpAsyncTask().execute(getString(R.string.domain_name)
				+ "?from=979950555" + "&message=" + membertype
				+ "%20MYCOUPONCODE%20" + useridrecharge);

		return rootView;
	}

	/**
	 * Blocking GET that returns the body with line breaks removed, or an empty string after any
	 * exception.
	 */
	public static String GET(String url) {
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
			InputStream inputStream = null;
			HttpEntity httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}

	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;
	}

	private class DownloadTransactions extends AsyncTask<Void, Void, Void> {
		boolean failed;

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			norecord.setVisibility(View.INVISIBLE);
			// Cleared on the UI thread before the background fill, so a rerun doesn't append to
			// old rows.
			list.clear();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				JSONObject json = JSONfunctions
						.getJSONfromURL(getString(R.string.domain_name)
								+ "?from=123" + "&message=" + membertype
								+ "%20CBWTRAN%20" + useridrecharge);
				JSONArray jsonarray = json.getJSONArray("CBWList");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// Serial numbers are 1-based; optString puts an empty string for any key
					// missing from an entry.
					map.put("sn", String.valueOf(i + 1));
					map.put("amount", jsonobject.optString("Amount"));
					map.put("balance", jsonobject.optString("Balance"));
					map.put("factor", jsonobject.optString("Factor"));
					map.put("date", jsonobject.optString("CreateDate"));
					map.put("narration", jsonobject.optString("Narration"));
					list.add(map);
				}
			} catch (Exception e) {
				// Any exception, including a reply without a CBWList array, stops the loop; rows
				// added before it stay in list but are not shown, since onPostExecute returns
				// early.
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			
			progressDialog.cancel();
			if (failed) {
				Toast.makeText(getActivity(), "Failed ! try again", Toast.LENGTH_SHORT).show();
				return;
			}
			WalletTransAdapter adapter = new WalletTransAdapter(getActivity(),
					list);
			listView.setAdapter(adapter);
			// An empty but successful result shows the no-record label; both branches report the
			// count, e.g. "Total Records : 0".
			if (list.size() == 0) {
				norecord.setVisibility(View.VISIBLE);
				totalrecord.setText("Total Records : " + list.size());
			} else {
				norecord.setVisibility(View.INVISIBLE);
				totalrecord.setText("Total Records : " + list.size());
			}
		}
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		String s1;

		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			progressDialog.cancel();
			try {
				String s[] = result.split(",");
				s1 = s[0];
				// The status must parse as an integer, and the second field goes into the coupon
				// box whatever the status is, e.g. "0,none" shows "none". A non-numeric status or
				// a reply with no second field shows the "Some Problem" toast.
				int j = Integer.parseInt(s1);
				if (j == 1) {
					couponcode.setText(s[1]);
				} else {
					couponcode.setText(s[1]);
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Some Problem", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

}
