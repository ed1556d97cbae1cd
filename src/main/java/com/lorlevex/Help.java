/*
 * Shows a complaint form in a dialog and sends each non-empty complaint to the server as one HTTP
 * GET. RechargeDialog reads the stored user id, builds the views and the progress dialog, and
 * wires the submit button. The button starts HttpAsyncTask, which calls the static blocking GET
 * off the UI thread and then shows the reply's first comma-separated field in an AlertDialogBox.
 * The task relies on the progress dialog and complaint box that RechargeDialog creates, so
 * RechargeDialog must run first.
 */
package com.lorlevex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Help
{
	/**
	 * Static, so all Help instances share it; it stays null until a reply is parsed and is
	 * overwritten by each later one.
	 */
	public static String s1;

	Dialog dialog;
	Context context;
	Activity activity;


	String userid;
	MyProgressDialog progressDialog;
	
	EditText complainBox;
	Button submitButton;
	String complaint;


	/**
	 * Stores only the context; the views, the progress dialog and userid are filled in later by
	 * RechargeDialog.
	 */
	public Help(Context context) 
	{
		super();
		this.context = context;
	}

	public void RechargeDialog()
	{
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.help);
		SharedPreferences settings = context.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
		// The user id is read from "LoginPrefs" each time the dialog opens; a missing key gives
		// "", which is still put into the message.
		userid=settings.getString("userid","").toString();

		progressDialog = new MyProgressDialog(context);
		progressDialog.setCancelable(false);

		submitButton = (Button) dialog.findViewById(R.id.submit);
		complainBox = (EditText) dialog.findViewById(R.id.complain_box);

		submitButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(complainBox.getText().length()!=0 && complainBox.getText().toString()!="" )
				{
					complaint=complainBox.getText().toString();
					// spaces in the complaint are sent as '$'
					complaint = Uri.encode(complaint.replace(" ", "$"));
					// The message parameter reads "S COMPL <userid> <complaint>" with %20 between
					// the parts, so the complaint text must not contain raw spaces.
					new HttpAsyncTask().execute(context.getString(R.string.domain_name)+"?from=123&message=S%20COMPL%20"+userid+"%20"+complaint);
				}
				else
				{
					Toast.makeText(context, "Please Insert Your Complain", Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.show();
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread, so the progress dialog covers the whole request.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> 
	{

		AlertDialogBox alertDialogBox = new AlertDialogBox(context);

		@Override
		protected String doInBackground(String... urls) 
		{
			return GET(urls[0]);
		}
		@Override
		protected void onPreExecute() 
		{
			progressDialog.show();
			super.onPreExecute();

		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result)
		{    	     	
			// Cancelling before parsing dismisses the progress dialog on both the success and the
			// failure path.
			progressDialog.cancel();
			System.out.println("result : "+result);
			try
			{
				// Only the first comma-separated field is shown and kept in s1; an empty result
				// still yields one empty field. A failed request (null) ends in the catch and
				// keeps the complaint in the box.
				String s[]=result.split(",");
				s1=s[0];
				alertDialogBox.createdialog(s[0]);
				complainBox.setText("");
			}
			catch(Exception e)
			{
				Toast.makeText(context, "Failed ! try again", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Blocking GET that returns the whole body as one string, or null when any exception is
	 * thrown.
	 */
	public static String GET(String url){
		InputStream inputStream = null;
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			// receive response as inputStream  
			inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if(inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
		} 
		catch(Exception e) {
			// String.valueOf turns a null exception message into the text "null", so logging does
			// not throw.
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			result = null;
		} finally {
			// Each call builds its own client, and this shuts it down whether the request
			// succeeded or threw.
			httpclient.getConnectionManager().shutdown();
		}

		return result;
	}
	private static String convertInputStreamToString(InputStream inputStream) throws IOException
	{
		// readLine drops line endings, so lines are joined with no separator; a body of "1,OK" and
		// "Done" on two lines becomes "1,OKDone".
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream)); 
		String line = ""; 
		String result = ""; 
		while((line = bufferedReader.readLine()) != null) 
			result += line; 

		inputStream.close();	
		return result;

	}
	/**
	 * Returns true only when an active network exists and reports itself connected; a missing
	 * network counts as offline.
	 */
	public boolean isConnected(){
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if(networkInfo != null && networkInfo.isConnected())
			return true;


		else
			return false;	
	} 
}
