/*
 * Shows the result of a status query for one transaction. On creation it reads the transaction
 * details from the launching intent's extras and the user id saved under "LoginPrefs", then sends
 * one HTTP GET built from them on a background task while a progress dialog blocks the screen. The
 * comma-separated reply is parsed into the shared message field, and rechargeSuccess writes it
 * into the text views along with the intent values. The OK button and the back key both start
 * Service and close this screen.
 */
package com.lorlevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class FinalRecharge extends Activity {

	TextView mobile, amount, status, type,opretor;
	String Amount, history_id, Ntype, userid, mobileno, op_name, promoCode, promotype, promoamt;
	MyProgressDialog pd;
	SystemBarTintManager tintManager;
	HashMap<String, String> hashMap;
	/**
	 * Holds the status text picked from the server reply in onPostExecute and read by
	 * rechargeSuccess. It stays empty until a reply is parsed.
	 */
	String message = "";
	String optr, circle;
	Button ok_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalrrecharge);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#055c92")));
		getActionBar().setTitle("");
		getActionBar().setIcon(R.drawable.main_logo1);
		SharedPreferences logindetails = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		userid = logindetails.getString("userid", "").toString();

		mobile = (TextView) findViewById(R.id.mobile);
		amount = (TextView) findViewById(R.id.amount);
		type = (TextView) findViewById(R.id.type);
		status = (TextView) findViewById(R.id.status);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		opretor=(TextView) findViewById(R.id.opretor);

		System.out.println("finalrecharge ");

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Every value is read by key from getExtras, which returns null when the intent carries no
		// extras, so this screen must be launched with them.
		Amount = bundle.getString("rcamt");
		history_id = bundle.getString("history_id");
		mobileno = bundle.getString("number");
		Ntype = bundle.getString("type");
		promoamt = bundle.getString("promoamt");
		op_name = bundle.getString("op_name");
		promoCode = bundle.getString("promoCode");
		promotype = bundle.getString("promotype");

		// Each %20 is an encoded space, so the server receives these fields space-separated in
		// this order: 6, RSTATUS, user id, history id, 0, promo type, promo code, promo amount. A
		// missing extra is appended as the text null.
		new HttpAsyncTask().execute(getString(R.string.domain_name)
				+ "?from=123&message=6%20RSTATUS%20" + userid + "%20"
				+ history_id + "%200" + "%20" + promotype + "%20" + promoCode
				+ "%20" + promoamt);
		System.out.println(getString(R.string.domain_name)
				+ "?from=123&message=6%20RSTATUS%20" + userid + "%20"
				+ history_id + "%200" + "%20" + promotype + "%20" + promoCode
				+ "%20" + promoamt);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(FinalRecharge.this, Service.class);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * Runs after message has been set in every branch of the reply parsing, so the status view
	 * always shows the server text chosen there.
	 */
	private void rechargeSuccess() {
		mobile.setText(mobileno);
		amount.setText(Amount);
		type.setText(Ntype);
		status.setText(message);
		opretor.setText(op_name);
	}

	/**
	 * Runs on the AsyncTask worker thread. It returns the whole body as one string, or an empty
	 * string when the request or read throws, because the exception is only logged. Each call
	 * builds its own client, so the finally block shuts down its connection manager whether or not
	 * the call succeeded.
	 */
	public static String GET(String url) {
		InputStream inputStream = null;
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			inputStream = httpResponse.getEntity().getContent();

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
	 * readLine drops line terminators, so the lines are joined with no separator: lines "1" and
	 * ",ok" become "1,ok".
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
			pd = new MyProgressDialog(FinalRecharge.this);
			// The dialog cannot be dismissed by the user, so the screen stays blocked until
			// onPostExecute cancels it.
			pd.setCancelable(false);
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
				// The reply starts with a numeric code followed by comma-separated fields. For
				// example, "1,42,Successful" toasts "Recharge Successful" and sets message to
				// "Successful".
				String[] s = result.split(",");
				int e = Integer.parseInt(s[0]);
				if (e == 1) {
					Toast.makeText(getApplicationContext(),
							"Recharge " + s[2], Toast.LENGTH_SHORT).show();
					message = s[2];
					rechargeSuccess();

				} else if (e == 0) {
					// A reply with more than four fields takes its text from the third field,
					// otherwise from the second. For example, "0,Low balance" has two fields, so
					// message becomes "Low balance".
					if (s.length > 4) {
						Toast.makeText(getApplicationContext(), s[2],
								Toast.LENGTH_SHORT).show();
						message = s[2];
					} else {
						Toast.makeText(getApplicationContext(), s[1],
								Toast.LENGTH_SHORT).show();
						message = s[1];
					}
					rechargeSuccess();

				} else {
					// Any other numeric code shows a generic toast but still displays the second
					// field.
					Toast.makeText(getApplicationContext(), "request failed",
							Toast.LENGTH_SHORT).show();
					message = s[1];
					rechargeSuccess();

				}

			} catch (Exception e) {
				// This is reached when the first field is not a number, such as the empty string
				// GET returns after a failure, or when the reply has too few fields for its
				// branch. In that case the views keep their layout contents.
				Toast.makeText(getApplicationContext(), "Some Problem",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to Service rather than the previous screen, the same as the OK button.
		Intent intent = new Intent(this, Service.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
}
