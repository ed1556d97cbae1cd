/*
 * Lists the user's wallet transactions. onCreate reads userid and membertype from "LoginPrefs",
 * sets up the views and starts DownloadTransactions. That task clears the shared list on the UI
 * thread and fetches an EWTRAN report as JSON through JSONfunctions in the background. It turns
 * each element of the report's "EWList" array into a map of display fields. Back on the UI thread
 * it binds the list to a WalletTransAdapter with a record count, or shows a toast if anything
 * failed.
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

public class WalletTranactionReaport  extends Activity{
ListView listView;
MyProgressDialog progressDialog;
String membertype,useridrecharge;
ArrayList<HashMap<String, String>> list;
TextView norecord,totalrecord;
Context context;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.wallet_trans_report);
	context = this;
	getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#055c92")));
	getActionBar().setDisplayShowTitleEnabled(false);
	getActionBar().setIcon(R.drawable.main_logo1);
	
	SharedPreferences settings = context.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
	useridrecharge=settings.getString("userid", "").toString();
	membertype=settings.getString("membertype", "").toString();
	
	norecord=(TextView) findViewById(R.id.no_record);
	totalrecord=(TextView) findViewById(R.id.totalrecord);
	listView=(ListView) findViewById(R.id.trans_list);
	// One progress dialog serves the whole activity; the task shows it before the download and
	// cancels it afterwards.
	progressDialog=new MyProgressDialog(context);
	progressDialog.setCancelable(false);
	// The list is created once here and filled by the task, and the adapter is given this same
	// list object.
	list = new ArrayList<HashMap<String,String>>();
	new DownloadTransactions().execute();
}
private class DownloadTransactions extends AsyncTask<Void, Void, Void>{
	/**
	 * Set by any exception in the background step, including a missing "EWList" key; onPostExecute
	 * then leaves the list view unchanged.
	 */
	boolean failed;
 	@Override
				protected void onPreExecute() {
	
					progressDialog.show();
					norecord.setVisibility(View.INVISIBLE);
					// Cleared before the background step starts, so the list holds only the rows
					// from this download.
					list.clear();
					super.onPreExecute();
				}
				@Override
				protected Void doInBackground(Void... params) {
				try{
					JSONObject jsonobject=JSONfunctions.getJSONfromURL(getString(R.string.domain_name)+"?from=123&message="+membertype+"%20EWTRAN%20"+useridrecharge);
					JSONArray jsonarray=jsonobject.getJSONArray("EWList");
					for(int i=0;i<jsonarray.length();i++)
					{
						JSONObject json =jsonarray.getJSONObject(i);
						HashMap<String, String> map=new HashMap<String, String>();
						// sn is 1-based, so the first array element gets "1"; optString gives ""
						// for any missing key, so a partial record still shows.
						map.put("sn", ""+(i+1));
						map.put("amount", json.optString("Amount"));
						map.put("balance", json.optString("Balance"));
						map.put("factor",  json.optString("Factor"));
						map.put("date", json.optString("CreateDate"));
						map.put("narration", json.optString("Narration"));
						list.add(map);
						
					}
					return null;
				}
				catch(Exception ex){failed=true;return null;}
				}
				protected void onPostExecute(Void args){
		
					progressDialog.cancel();
					// On failure, the record count and the no-record label are not touched.
					if(failed)
					{
						Toast.makeText(context, "Failed ! try again", Toast.LENGTH_SHORT).show();
						return;
					}
					
					WalletTransAdapter adapter= new WalletTransAdapter(context, list);
					listView.setAdapter(adapter);
					// Both branches set the same count text and differ only in the no-record
					// label's visibility; for example, 0 rows shows the label with "Total Records
					// : 0".
					if(list.size()==0)
					{
						norecord.setVisibility(View.VISIBLE);
						totalrecord.setText("Total Records : "+list.size());
					}
					else
					{
						norecord.setVisibility(View.INVISIBLE);
						totalrecord.setText("Total Records : "+list.size());
					}
					
				}
			}
/**
 * A blocking helper that returns the body as one string, "Did not work!" when there is no content
 * stream, or "" after an exception, and shuts the client down in every case.
 */
public static String GET(String url){
    InputStream inputStream = null;
    String result = "";
    // create HttpClient
    HttpClient httpclient = new DefaultHttpClient();
    try {

        // make GET request to the given URL
        HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

        // receive response as inputStream
        inputStream = httpResponse.getEntity().getContent();

        // convert inputstream to string
        if(inputStream != null)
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

private static String convertInputStreamToString(InputStream inputStream) throws IOException{
    BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
    String line = "";
    String result = "";
    // Lines are concatenated with no separators, so line breaks in the body are lost.
    while((line = bufferedReader.readLine()) != null)
        result += line;

    inputStream.close();
    return result;

}
}
