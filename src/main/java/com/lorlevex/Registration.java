/*
 * Sign-up screen that checks the mobile, email and password in order and sends a REG request. Only
 * the first failed check produces a toast. HttpAsyncTask runs GET off the UI thread and parses the
 * comma-separated reply: code 1 opens OTP with the member id and OTP taken from the reply, and
 * every other outcome shows a message and finishes the screen. The options menu item labelled
 * Login simply closes this screen.
 */
package com.lorlevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Registration extends Activity {

	EditText mobile, email, pass;
	Button button;
	MyProgressDialog pd;
	String requestURL;
	String number, emailid, password;
	SystemBarTintManager tintManager;
	/**
	 * Static and written by GET on the worker thread, so it holds the last body fetched by any
	 * instance.
	 */
	static String result;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		
		// The status bar is made translucent from KitKat on so the tint set below can show behind
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		Window w = getWindow(); 
    		w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    	}
		
		tintManager = new SystemBarTintManager(this);
	      tintManager.setStatusBarTintEnabled(true);
	      tintManager.setNavigationBarTintEnabled(true);
	      tintManager.setStatusBarTintColor(Color.parseColor("#0788d6"));
	      tintManager.setTintColor(Color.parseColor("#0788d6"));
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#055c92")));
		
		getActionBar().setDisplayShowTitleEnabled(false);

		getActionBar().setIcon(R.drawable.main_logo1);
		mobile = (EditText) findViewById(R.id.mobile);
		email = (EditText) findViewById(R.id.email);
		pass = (EditText) findViewById(R.id.password);
		pd = new MyProgressDialog(Registration.this);
		pd.setCancelable(false);
		button = (Button) findViewById(R.id.signup);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the length is checked, so the mobile number must have exactly 10
				// characters.
				if (mobile.getText().length() == 10) {
					if (email.getText().length() == 0
							|| email.getText().toString() == "") {
						Toast.makeText(Registration.this,
								"Enter Valid Email ", Toast.LENGTH_LONG)
								.show();
					} else {
						if (pass.getText().length() == 0
								|| pass.getText().toString() == "") {
							Toast.makeText(Registration.this,
									"Please Enter Password", Toast.LENGTH_LONG)
									.show();
						} else {

							number = mobile.getText().toString();
							emailid = email.getText().toString();
							password = pass.getText().toString();
							requestURL = getString(R.string.domain_name) + "?from=123&message=6%20REG%20" + number+"%20"+Uri.encode(emailid)+"%20"+Uri.encode(password);
							
							new HttpAsyncTask().execute(requestURL);

			
						}

					}
				} else {
					Toast.makeText(Registration.this,
							"Enter Valid Mobile Number", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

	}

/**
 * Blocking GET that stores the body in the static result and returns it; on an exception it logs
 * and returns an empty string.
 */
public static String GET(String url) {
		
		result = "";
		// create HttpClient
		HttpClient httpclient = new DefaultHttpClient();
		try {
	 
	        // make GET request to the given URL
	        HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
	 
	        // receive response as inputStream
	        InputStream inputStream = httpResponse.getEntity().getContent();
	 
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
	
	/**
	 * readLine drops line breaks, so a multi-line body comes back as one joined line.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
	    BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
	    String line = "";
	    String result = "";
	    while((line = bufferedReader.readLine()) != null)
	        result += line;
	 
	    inputStream.close();
	    return result;
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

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

			try {

				String[] s = result.split(",");

				// A non-numeric first field throws into the catch, which toasts and finishes the
				// screen.
				int e = Integer.parseInt(s[0]);
				if (e == 1) {
					System.out.println("number " + number);
					// A success reply needs at least five fields; s[2] is the member id, s[4] the
					// OTP, and s[3] is not read. A shorter reply throws into the catch.
					String memberid=s[2];
					String otp=s[4];

					Toast.makeText(getApplicationContext(), s[1],
							Toast.LENGTH_SHORT).show();
					System.out.println("s[1]" + s[1]);
					Intent intent = new Intent(Registration.this, OTP.class);
					intent.putExtra("memberid", memberid);
					intent.putExtra("otp", otp);
					intent.putExtra("mobile", number);
					System.out.println("intent ");
					startActivity(intent);
					System.out.println("statrtintent");
					finish();

				} else if (e == 0) {
					Toast.makeText(getApplicationContext(), s[1],
							Toast.LENGTH_SHORT).show();
					// A code of 0 also closes the sign-up screen after showing the server's
					// message.
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Request Failed",
							Toast.LENGTH_SHORT).show();
					finish();
				}

			} catch (Exception e) {

				System.out.println("error "+e.getMessage());
				Toast.makeText(getApplicationContext(), "Some Problem",
						Toast.LENGTH_SHORT).show();
				finish();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);

		// The action_signup item uses a custom view whose label is replaced with Login; tapping it
		// closes this screen.
		RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(R.id.action_signup).getActionView();
		TextView tv = (TextView) badgeLayout.findViewById(R.id.option);
		tv.setText("Login");

		badgeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Registration.this.finish();

			}
		});

		return true;
	}

}
