package com.lorlevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LoginActivity extends Activity {

	EditText mobile, password;
	Button login;
	MyProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#055c92")));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setIcon(R.drawable.main_logo1);
		mobile = (EditText) findViewById(R.id.mobile);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		pd = new MyProgressDialog(LoginActivity.this);
		pd.setCancelable(false);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mobile.getText().length() != 10) {
					Toast.makeText(LoginActivity.this, "Enter Valid Mobile Number",
							Toast.LENGTH_LONG).show();
				} else if (password.getText().length() == 0) {
					Toast.makeText(LoginActivity.this, "Please Enter Password",
							Toast.LENGTH_LONG).show();
				} else {
					new HttpAsyncTask().execute(getString(R.string.domain_name)
							+ "?from=123&message=6%20LOGIN%20" + mobile.getText()
							+ "%20" + Uri.encode(password.getText().toString()));
				}
			}
		});
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			return Balance.GET(urls[0]);
		}

		// reply: 1,message,userid,membertype or 0,message
		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			try {
				String[] s = result.split(",");
				if (Integer.parseInt(s[0]) == 1) {
					getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit()
							.putString("userid", s[2])
							.putString("membertype", s[3]).commit();
					startActivity(new Intent(LoginActivity.this, Service.class));
					finish();
				} else {
					Toast.makeText(LoginActivity.this, s[1], Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(LoginActivity.this, "Some Problem", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(R.id.action_signup).getActionView();
		TextView tv = (TextView) badgeLayout.findViewById(R.id.option);
		tv.setText("Sign Up");
		badgeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, Registration.class));
			}
		});
		return true;
	}
}
