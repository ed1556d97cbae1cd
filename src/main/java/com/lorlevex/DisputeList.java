/*
 * Activity that fetches the logged-in user's dispute report and lists it. onCreate reads the login
 * prefs, wires the views and starts DownloadDispute. That task clears the shared list, downloads
 * JSON, turns each entry under DISPUTERPT into a map with the keys DisputListAdapter reads, and on
 * success sets the adapter and record count.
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

public class DisputeList extends Activity {
	Context context;
	ListView listView;
	ArrayList<HashMap<String, String>> list;
	String useridrecharge;
	String membertype;
	TextView totalrecord, norecord;
	MyProgressDialog progressDialog;
	SystemBarTintManager tintManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispute_list);
		 context = this;
		
		 // userid and membertype from these prefs form the report query; missing keys become empty
		 // strings.
		 SharedPreferences settings = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);

		 getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#055c92")));
	

    	getActionBar().setTitle("");
    	getActionBar().setIcon(R.drawable.main_logo1);
		
		 useridrecharge = settings.getString("userid", "").toString();
    		membertype = settings.getString("membertype", "").toString();
		
    		listView = (ListView) findViewById(R.id.disput_listview);
    		norecord = (TextView) findViewById(R.id.no_record);
    	
    		totalrecord = (TextView) findViewById(R.id.totalrecord);
    	
    		progressDialog = new MyProgressDialog(context);
    	
    		progressDialog.setCancelable(false);    		

    		// The list must exist before the task starts, because onPreExecute clears it and the
    		// background step appends to it.
    		list = new ArrayList<HashMap<String, String>>();
    		
    		new DownloadDispute().execute();
    
    		

	}
	
	private class DownloadDispute extends AsyncTask<Void, Void, Void> {
		/**
		 * Set only by doInBackground when any step throws, and checked in onPostExecute to skip
		 * building the list.
		 */
		boolean failed;

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			norecord.setVisibility(View.INVISIBLE);
			// Clearing on the UI thread before the download starts keeps a rerun from appending to
			// old rows.
			list.clear();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// The query message is membertype, DISPUTERPT and the user id, separated by %20.
				JSONObject jsonobject = JSONfunctions
						.getJSONfromURL(context.getString(R.string.domain_name)
								+ "?from=123&message=" + membertype
								+ "%20"+"DISPUTERPT%20" + useridrecharge);

				// A missing DISPUTERPT key, or a null result from the fetch, throws here and marks
				// the task failed.
				JSONArray jsonarray = jsonobject
						.getJSONArray("DISPUTERPT");

				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject1 = jsonarray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();

					// Left-to-right evaluation adds 1 before the string concatenation, so i = 0
					// gives "1", not "01".
					map.put("sn", i + 1+"");
					// optString gives "" for absent keys, so every map has all nine keys with
					// non-null values.
					map.put("mobileno", jsonobject1.optString("MobileNo"));
					map.put("amount", jsonobject1.optString("RechargeAmount"));
					map.put("transid", jsonobject1.optString("TransID"));
					map.put("Status", jsonobject1.optString("Status"));					
				
					map.put("APItrans",jsonobject1.optString("APITransID"));
					
					map.put("APImessage",jsonobject1.optString("APIMessage"));
					
					map.put("operator", jsonobject1.optString("OperatorName"));
					
					map.put("date", jsonobject1.optString("AddDate"));
					
					
					
					list.add(map);
					
				}
				
				
				

			} catch (Exception e) {

				// Entries added before the exception stay in the list, but no adapter is set for
				// them.
				failed = true;

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			progressDialog.cancel();
			// On failure the old adapter and visibility are left as they were; only a toast is
			// shown.
			if (failed) {
				Toast.makeText(context, "Failed ! try again", Toast.LENGTH_SHORT).show();
				return;
			}

			DisputListAdapter adapter = new DisputListAdapter(context, list);
			listView.setAdapter(adapter);

			// An empty report shows the no-record label, and both branches display the count.
			if(list.size() == 0)
			{
				norecord.setVisibility(View.VISIBLE);
				
				
				totalrecord.setText("Total Records : " + list.size());
				
				
			}
			else
			{
				norecord.setVisibility(View.INVISIBLE);

				totalrecord.setText("Total Records : " + list.size());
			}
		}

	}
	
	/**
	 * Blocking GET that returns the body with its lines joined. An exception returns "", a null
	 * stream returns "Did not work!", and the connection manager is always shut down.
	 */
	public static String GET(String url) {
		InputStream inputStream = null; 
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {

			// make GET request to the given URL
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			// receive response as inputStream
			inputStream = httpResponse.getEntity().getContent();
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

	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while((line = bufferedReader.readLine()) != null)		
			result += line;

		inputStream.close();
		return result;

	}

}
