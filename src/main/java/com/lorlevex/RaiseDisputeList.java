/*
 * Lists the signed-in user's recharge records so one can be disputed. onCreate reads the user id
 * and member type from LoginPrefs and starts DownloadDispute, which clears the shared list,
 * fetches the RDISLIST JSON in the background and turns each array element into a string map keyed
 * for RaiseDisputListAdapter. On completion it either reports failure or sets a new adapter and
 * shows the record count. The list is filled on the worker thread and read on the UI thread only
 * after onPostExecute runs.
 */
package com.lorlevex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class RaiseDisputeList extends Activity {

	Context context;
	TextView norecord, totalrecord;
	MyProgressDialog progressDialog;
	ListView listView;
	String useridrecharge;
	SystemBarTintManager tintManager;
	String membertype;
	/**
	 * Filled by DownloadDispute and handed by reference to the adapter.
	 */
	ArrayList<HashMap<String, String>> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.raise_dispute_list);
		context = this;

		this.getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#055c92")));
		this.getActionBar().setTitle("");
		getActionBar().setIcon(R.drawable.main_logo1);

		SharedPreferences settings = context.getSharedPreferences(
				"LoginPrefs", Context.MODE_PRIVATE);
		// Both values go into the request URL; a missing preference yields an empty word in the
		// command.
		useridrecharge = settings.getString("userid", "").toString();
		membertype = settings.getString("membertype", "").toString();

		norecord = (TextView) findViewById(R.id.no_record);
		totalrecord = (TextView) findViewById(R.id.totalrecord);
		listView = (ListView) findViewById(R.id.raise_disput_listview);
		progressDialog = new MyProgressDialog(context);
		// Not cancelable, so the user waits until onPostExecute closes it.
		progressDialog.setCancelable(false);
		list = new ArrayList<HashMap<String, String>>();
		new DownloadDispute().execute();
	}

	/**
	 * Performs a blocking GET and returns the body with line breaks removed; errors are logged and
	 * give an empty string.
	 */
	public static String GET(String url) {

		String result = "";
		// create HttpClient
		HttpClient httpclient = new DefaultHttpClient();
		try {

			// make GET request to the given URL
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			// receive response as inputStream
			InputStream inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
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

	private class DownloadDispute extends AsyncTask<Void, Void, Void> {
		/**
		 * Set by any exception in doInBackground and checked in onPostExecute.
		 */
		boolean failed;

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			norecord.setVisibility(View.INVISIBLE);
			// Cleared before loading so a reload never appends to old rows.
			list.clear();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			
			try {
			
			
				// With member type 5 and user 42 the message parameter is 5%20RDISLIST%2042.
				JSONObject json = JSONfunctions
						.getJSONfromURL(getString(R.string.domain_name)+""+"?from=123&message="+membertype+"%20RDISLIST%20"+useridrecharge);
				
				// A null result or a missing RDISLIST key throws and sets failed; rows added
				// before an exception stay in the list but are not shown.
				JSONArray jsonarray = json.getJSONArray("RDISLIST");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// Serial numbers are 1-based positions in the reply.
					map.put("sn", (i + 1) + "");
					map.put("history_id", jsonobject.optString("HistoryID"));
					map.put("mobileno", jsonobject.optString("MobileNo"));
					map.put("amount", jsonobject.optString("RechargeAmount"));
					map.put("transid", jsonobject.optString("TransID"));
					map.put("Status", jsonobject.optString("Status"));
					// optString gives an empty string when the key is absent, which the adapter
					// treats as disputed.
					map.put("dispute", jsonobject.optString("DisputeID"));
					map.put("APItrans", jsonobject.optString("APITransID"));
					map.put("APImessage", jsonobject.optString("APIMessage"));
					map.put("operator", jsonobject.optString("OperatorName"));
					map.put("date", jsonobject.optString("AddDate"));

					list.add(map);
				}
			
			} catch (Exception e) {
				failed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void args) {

			progressDialog.cancel();
			if (failed) {
				Toast.makeText(context, "Failed ! try again", Toast.LENGTH_SHORT).show();
				// On failure no adapter is set, so the list keeps whatever it showed before.
				return;
			}
			RaiseDisputListAdapter adapter = new RaiseDisputListAdapter(context,
					useridrecharge, list);
			listView.setAdapter(adapter);
			// Both branches set the same count text; only the visibility of the no-record label
			// differs.
			if (list.size() == 0) {
				norecord.setVisibility(View.VISIBLE);
				totalrecord.setText("Total Records : " + list.size());
			} else {

				norecord.setVisibility(View.INVISIBLE);
				totalrecord.setText("Total Records : " + list.size());
			}
		}

	}
}
