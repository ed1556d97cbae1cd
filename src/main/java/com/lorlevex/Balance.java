/*
 * Shows the logged-in user's balance in a dialog. onRestart, an ordinary method here, builds the
 * dialog, shows the user id from "LoginPrefs" and starts HttpAsyncTask, whose onPostExecute writes
 * the fetched amount into the bal view. The dialog views are fields so the task can reach them,
 * which means onRestart must set them up before the task finishes. A progress dialog covers the
 * balance dialog while the request runs.
 */
package com.lorlevex;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Balance {
	MyProgressDialog progressDialog;
	/**
	 * Static, so it holds the first reply field from whichever Balance instance finished last.
	 */
	public static String s1;
	String user, membertype;
	TextView number, bal;
	Context context;
	Button ok_btn;
	Dialog dialog;

	public Balance(Context context) {
		this.context = context;
	}

	public void onRestart() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.balance);

		number = (TextView) dialog.findViewById(R.id.number);
		bal = (TextView) dialog.findViewById(R.id.bal);
		ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		SharedPreferences settings = context.getSharedPreferences(
				"LoginPrefs", Context.MODE_PRIVATE);
		user = settings.getString("userid", "").toString();
		membertype = settings.getString("membertype", "").toString();
		number.setText(user);
		// Shown before the request starts, so the progress dialog from onPreExecute appears on top
		// of it.
		dialog.show();

		new HttpAsyncTask().execute(context.getString(R.string.domain_name)
				+ "?from=979950555" + "&message=" + membertype + "%20BAL%20"
				+ user);

	}

	/**
	 * Blocking GET that returns the body without line breaks, or an empty string after any
	 * exception; the connection manager is shut down either way.
	 */
	public static String GET(String url) {
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			InputStream inputStream = null;
			HttpEntity httpEntity = httpResponse.getEntity();
			inputStream = httpEntity.getContent();

			// convert content stream to a String, convertInputStreamToString is
			// defined below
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

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = new MyProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			try {
				// Cancelled first inside the try, so the progress dialog closes even when parsing
				// fails.
				progressDialog.cancel();
				System.out.println("result:: "+result);
				String s[] = result.split(",");
				s1 = s[0];
				System.out.println("s1:: "+s1);
				// Only the first comma-separated field is used: "250.50,x" shows the currency
				// label plus "250.50", while a non-digit start shows the label alone. An empty
				// reply makes charAt throw and shows the failure toast.
				if (Character.isDigit(s1.charAt(0))) {
					bal.setText(context.getResources().getString(R.string.rs)
							+ s1);
				} else {
					bal.setText(context.getResources().getString(R.string.rs));
				}
			} catch (Exception e) {
				Toast.makeText(context, "Failed ! try again", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
