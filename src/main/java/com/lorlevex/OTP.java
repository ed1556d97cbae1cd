package com.lorlevex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/** Started by Registration with memberid, otp and mobile: checks the typed code, then back to login. */
public class OTP extends Activity {

	EditText otp;
	Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp);
		setTitle("OTP sent to " + getIntent().getStringExtra("mobile"));
		otp = (EditText) findViewById(R.id.otp);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (otp.getText().toString().equals(getIntent().getStringExtra("otp"))) {
					Toast.makeText(OTP.this, "Registration Successful, Please Login",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(OTP.this, "Invalid OTP", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
