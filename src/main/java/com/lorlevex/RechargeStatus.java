/*
 * Shows the result of a recharge from the number, op_name, service_name, amount and status intent
 * extras. Both the OK button and the back key start Service and finish this screen.
 */
package com.lorlevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class RechargeStatus extends Activity {
	
	String Ntype, mobileno,userid,history_id;
	TextView mobile,amount,type,status,opretor;
	Button ok_btn;
	MyProgressDialog pd;
	String Amount;
	HashMap<String, String> hashMap;
	String optr , message="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalrrecharge);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
		
		mobile=(TextView)findViewById(R.id.mobile);
		amount=(TextView)findViewById(R.id.amount);
		type=(TextView)findViewById(R.id.type);
		status=(TextView)findViewById(R.id.status);
		opretor=(TextView)findViewById(R.id.opretor);
		ok_btn =(Button)findViewById(R.id.ok_btn);
		
		
		Intent intent = getIntent();
		
		
		// Each field shows its extra as given; an absent extra leaves that field without text.
		mobile.setText(intent.getStringExtra("number"));
		opretor.setText(intent.getStringExtra("op_name"));
		type.setText(intent.getStringExtra("service_name"));
		amount.setText(intent.getStringExtra("amount"));
		status.setText(intent.getStringExtra("status"));
		
		ok_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Opens Service and finishes this screen so it is not returned to.
				Intent intent = new Intent(RechargeStatus.this,Service.class);
					startActivity(intent);
					finish();
				
			}
		});
	
		
	}

	
	@Override
	public void onBackPressed() {
		
		// Back goes to Service instead of the previous screen; finish is called before the default
		// handling runs.
		Intent intent = new Intent(this,Service.class);
			startActivity(intent);
			finish();
		super.onBackPressed();
	}
	

}
