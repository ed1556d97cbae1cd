/*
 * Shows the result of a wallet status query. On creation it reads amount, history id, user id,
 * mobile number and type from the launching intent's extras, then sends one HTTP GET on a
 * background task behind a progress dialog. The comma-separated reply is parsed into the shared
 * message field, and rechargeSuccess fills the finalrrecharge layout with it and the intent
 * values. The OK button and the back key both start Service and close this screen.
 */
package com.lorlevex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FinalWalletUpdate extends Activity {

	TextView mobile, amount, status, type;
	String Amount, history_id, Ntype, userid, mobileno;
	ProgressDialog pd;
	SystemBarTintManager tintManager;
	HashMap<String, String> hashMap;
	/**
	 * Set from the reply in onPostExecute before rechargeSuccess reads it; it stays empty until
	 * then.
	 */
	String message = "";
	Button ok_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalrrecharge);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#055c92")));
		getActionBar().setTitle("");
		getActionBar().setIcon(R.drawable.main_logo1);

		mobile = (TextView) findViewById(R.id.mobile);
		amount = (TextView) findViewById(R.id.amount);
		type = (TextView) findViewById(R.id.type);
		status = (TextView) findViewById(R.id.status);
		ok_btn = (Button) findViewById(R.id.ok_btn);

		System.out.println("finalrecharge ");

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		Amount = bundle.getString("amount");
		history_id = bundle.getString("history_id");
		// Here the user id comes from the intent extras rather than from saved preferences.
		userid = bundle.getString("userid");
		mobileno = bundle.getString("mobileno");
		Ntype = bundle.getString("type");

		// The server receives these fields space-separated by the encoded %20: 6, WSTATUS, user
		// id, history id, 0.
		new HttpAsyncTask().execute(getString(R.string.domain_name)
				+ "?from=123&message=6%20WSTATUS%20" + userid + "%20"
				+ history_id + "%200");
		System.out.println(getString(R.string.domain_name)
				+ "?from=123&message=6%20WSTATUS%20" + userid + "%20"
				+ history_id + "%200");
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(FinalWalletUpdate.this,
						Service.class);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * The mobile view shows the user id, and the type view gets the fixed text "----".
	 */
	private void rechargeSuccess() {
		mobile.setText(userid);
		amount.setText(Amount);
		type.setText("----");
		status.setText(message);
	}

	/**
	 * Runs on the worker thread and returns the body, or an empty string after a logged exception.
	 * The client built for this call is shut down in every case.
	 */
	public static String GET(String url) {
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

	/**
	 * Lines are concatenated without their terminators, so a multi-line reply becomes one line
	 * before it is split on commas.
	 */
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
			// Unlike the recharge screen, this dialog stays cancelable, so the user can dismiss it
			// before the reply arrives.
			pd = new ProgressDialog(FinalWalletUpdate.this);
			pd.setMessage("Loading...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			return GET(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			pd.cancel();
			System.out.println("Result::: ---- " + result);
			try {
				// Codes 1 and 0 both toast and display the second field. For example, "1,Wallet
				// updated" sets message to "Wallet updated".
				String[] s = result.split(",");
				int e = Integer.parseInt(s[0]);
				if (e == 1) {
					Toast.makeText(getApplicationContext(), s[1],
							Toast.LENGTH_SHORT).show();
					message = s[1];
					rechargeSuccess();

				} else if (e == 0) {
					Toast.makeText(getApplicationContext(), s[1],
							Toast.LENGTH_SHORT).show();
					message = s[1];
					rechargeSuccess();

				} else {
					// Any other numeric code shows a generic toast but still puts the second field
					// in the status view.
					Toast.makeText(getApplicationContext(), "request failed",
							Toast.LENGTH_SHORT).show();
					message = s[1];
					rechargeSuccess();

				}

			} catch (Exception e) {
				// A non-numeric first field, including the empty result of a failed request, or a
				// reply with a single field ends here, and the views are left unfilled.
				Toast.makeText(getApplicationContext(), "Some Problem",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to Service instead of the previous screen, the same as the OK button.
		Intent intent = new Intent(this, Service.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
}
