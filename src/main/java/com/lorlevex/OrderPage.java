/*
 * Shows an order summary for a recharge whose details arrive as Intent extras. It fetches the
 * user's surcharge and wallet balance from the server, then on payment either debits the wallet or
 * requests a gateway payment. Every request is an HTTP GET to the domain_name string resource,
 * with space-separated fields encoded as %20; the static GET helper runs it inside an AsyncTask,
 * and onPostExecute splits the comma-separated reply. The balance and surcharge tasks write the
 * walletbal and payAmt fields, which the pay button's handler later reads, so a click before those
 * replies arrive uses the starting values. Backing out asks for confirmation and, when papply is
 * "P", sends CLEARPROMO before returning to Service.
 */
package com.lorlevex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class OrderPage extends Activity {
	TextView operator_text,service_text,number_text,amount_text,promo_text,ordertotal_text,surcharge_text,walletbal_text,promo_type_message;
	Button makepaymant_btn;
	CheckBox chack_wallet;
	/**
	 * Filled from the Intent extras and login preferences in onCreate, except history_id and
	 * profile_code, which are set from a successful gateway reply.
	 */
	String number,amount,userid,op_name,op_code,history_id,service_name,profile_code,promotype,papply,payAmt,promoamt,promoCode,servicetype;
	/**
	 * walletbal starts as "0" and is replaced only by the balance reply, so the pay handler reads
	 * an unchanged "0" as "balance not received yet".
	 */
	String membertype,surcharge="0",walletbal ="0",promo_message;
	SystemBarTintManager tintManager;
	/**
	 * Shared by every task except the balance task: each shows it in onPreExecute and cancels it
	 * in onPostExecute, and it is made non-cancelable below so it stays up while a request runs.
	 */
	MyProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderpage);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#055c92")));
		getActionBar().setTitle("");
		getActionBar().setIcon(R.drawable.main_logo1);
		// Missing keys give empty strings, and those still go into every request URL built below.
		SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
	       userid =settings.getString("userid", "").toString();
	       membertype =settings.getString("membertype", "").toString();
	  	   progressDialog=new MyProgressDialog(OrderPage.this);
	  	   progressDialog.setCancelable(false);

		operator_text =(TextView) findViewById(R.id.operator_text);
		service_text =(TextView) findViewById(R.id.service_text);
		number_text =(TextView) findViewById(R.id.number_text);
		amount_text =(TextView) findViewById(R.id.amount_text);
		promo_text =(TextView) findViewById(R.id.promo_text);
		ordertotal_text =(TextView) findViewById(R.id.ordertotal_text);
		surcharge_text =(TextView) findViewById(R.id.surcharge_text);
		walletbal_text =(TextView) findViewById(R.id.walletbal_text);
		makepaymant_btn =(Button) findViewById(R.id.makepaymant_btn);
		chack_wallet =(CheckBox) findViewById(R.id.check_wallet);
		promo_type_message =(TextView) findViewById(R.id.promo_type_message);
		// getStringExtra returns null for an absent key; papply and promotype need to be present
		// because compareTo is later called on them.
		number=getIntent().getStringExtra("number");
		papply=getIntent().getStringExtra("papply");
		op_name=getIntent().getStringExtra("op_name");
		op_code=getIntent().getStringExtra("op_code");
		promoCode=getIntent().getStringExtra("promoCode");
		promoamt=getIntent().getStringExtra("promoamt");
		servicetype=getIntent().getStringExtra("servicetype");
		promotype=getIntent().getStringExtra("promotype");
		service_name=getIntent().getStringExtra("service_name");
		amount=getIntent().getStringExtra("amount");
		promo_message=getIntent().getStringExtra("promomessage");
		payAmt=getIntent().getStringExtra("payamt");
		// Both requests start here and run at the same time. Their onPostExecute runs on the main
		// thread, so it can only run after onCreate returns and after the placeholder texts set
		// below.
		getSurcharge();
		
		onBalance();
				
		
		// For any membertype other than "6" the wallet box is forced on and locked; the click
		// handler below never reads the box for those types.
		if(membertype.compareTo("6")!=0)
		{
			chack_wallet.setChecked(true);
			chack_wallet.setEnabled(false);
		}
		
		
		operator_text.setText(op_name);
		service_text.setText(service_name);
		number_text.setText(number);
		amount_text.setText(amount);
		// All three promotype values C, D and DC show the same two fields. Any other promotype, or
		// a papply that is neither "P" nor "N", leaves the layout's default text.
		if(papply.compareTo("P")==0)
		{
			if(promotype.compareTo("C")==0){
				
				promo_text.setText(promoamt);
				promo_type_message.setText(promo_message);
			}else if(promotype.compareTo("D")==0){
				
				promo_text.setText(promoamt);
				promo_type_message.setText(promo_message);
			}else if(promotype.compareTo("DC")==0){
				promo_text.setText(promoamt);
				promo_type_message.setText(promo_message);
			}		
		}
		else if(papply.compareTo("N")==0)
		{
			promo_text.setText("0.00");
			promo_type_message.setText("You have no PromoCode");
		}
		
	// These are provisional: HttpAsyncTaskGetSurcharge overwrites the surcharge, total and button
	// text when its reply has status 1.
	surcharge_text.setText("0");
	ordertotal_text.setText(payAmt);
	makepaymant_btn.setText("Make Payment "+getResources().getString(R.string.rs)+payAmt);
	
	makepaymant_btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only membertype "6" may choose between wallet and gateway; "3", "4" and "5" always
			// pay by wallet, and any other type does nothing on click.
			if(membertype.compareTo("6")==0){
				System.out.println("Customer");
				System.out.println("get "+chack_wallet.isChecked());
				
				if(chack_wallet.isChecked()){
					System.out.println("Checked");
					// A balance reply sets walletbal to a number or to "0.00", either of which
					// passes this check; only the untouched starting "0" shows the wait toast.
					if (walletbal.compareTo("0") != 0) {
						// The check uses the recharge amount from the extras, not payAmt. For
						// example, walletbal "150.50" and amount "100" gives 150.5 >= 100, so the
						// wallet request is sent.
						if (Double.parseDouble(walletbal)>=Double.parseDouble(amount)) {
							
							// Message fields in order: membertype, userid, op_code, number,
							// amount, the fixed "19", promotype, promoCode and promoamt.
							new HttpAsyncTaskWallet().execute(getString(R.string.domain_name)+"?from=979950555&message="+membertype+"%20"+userid+"%20"+op_code+"%20"+number+"%20"+amount+"%20"+"19"+"%20"+promotype+"%20"+promoCode+"%20"+promoamt);
							System.out.println(getString(R.string.domain_name)+"?from=979950555&message="+membertype+"%20"+userid+"%20"+op_code+"%20"+number+"%20"+amount+"%20"+"19"+"%20"+promotype+"%20"+promoCode+"%20"+promoamt);
						}
						
						else {
							Toast.makeText(OrderPage.this,"Not enough Balance in Wallet" , Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(OrderPage.this, "Wait for Wallet Balance",Toast.LENGTH_LONG).show();
					}
				}
				else{
					System.out.println("not Checked");
					
					// Same fields as the wallet message, with RCREQ inserted after membertype;
					// HttpAsyncTaskGateway handles the reply.
					new HttpAsyncTaskGateway().execute(getString(R.string.domain_name)+"?from=979950555&message="+membertype+"%20RCREQ%20"+userid+"%20"+op_code+"%20"+number+"%20"+amount+"%20"+"19"+"%20"+promotype+"%20"+promoCode+"%20"+promoamt);
					System.out.println(getString(R.string.domain_name)+"?from=979950555&message="+membertype+"%20RCREQ%20"+userid+"%20"+op_code+"%20"+number+"%20"+amount+"%20"+"19"+"%20"+promotype+"%20"+promoCode+"%20"+promoamt);
				}
				
			}
			else if (membertype.compareTo("4")==0 || membertype.compareTo("5")==0 || membertype.compareTo("3")==0) {
				System.out.println("Distributor");
				
				// Promo fields are sent as "0" here. There is no wait check on this path, so a
				// balance that has not arrived parses as 0 and any positive amount gets the
				// not-enough toast.
				if (Double.parseDouble(walletbal)>=Double.parseDouble(amount)) {
					
					new HttpAsyncTaskWallet().execute(getString(R.string.domain_name)+"?from=979950555&message="+membertype+"%20"+userid+"%20"+op_code+"%20"+number+"%20"+amount+"%20"+"19"+"%20"+"0"+"%20"+"0"+"%20"+"0");
				}
				
				else {
					Toast.makeText(OrderPage.this,"Not enough Balance in Wallet" , Toast.LENGTH_LONG).show();
				}
			}
		}
	});

		
	}
	private void getSurcharge() {
		
	
		// Reply format "status,value,kind"; HttpAsyncTaskGetSurcharge reads it.
		new HttpAsyncTaskGetSurcharge().execute(getString(R.string.domain_name)+"?from=123&message="+membertype+"%20SURCHRG%20"+userid+"%20"+op_code );
		
	}

	public void onBalance() {
		
		// The reply's first comma field is taken as the balance by HttpAsyncTask.
		new HttpAsyncTask().execute(getString(R.string.domain_name)+"?from=979950555&message="+membertype+"%20BAL"+"%20"+userid);
		
	}

	/**
	 * Blocking network call, so it is only called from doInBackground. Any exception is logged and
	 * yields "", and null content yields "Did not work!". The client is shut down in finally, so
	 * every call uses a fresh connection.
	 */
	public static String GET(String url){
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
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
	 * Lines are joined with no separator, so a reply "1,2" newline "3" becomes "1,23"; callers
	 * split the joined text on commas.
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

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {    
	    // The home button follows the same confirmation flow as onBackPressed; change both
	    // together.
	    case android.R.id.home:

	    	final Dialog dialog = new Dialog(OrderPage.this);
	    	dialog.setContentView(R.layout.back_dialog);
	    	dialog.setTitle("Confirmation Dialog");
	      Button yes_btn = (Button) dialog.findViewById(R.id.yes_btn);
	      Button no_btn = (Button) dialog.findViewById(R.id.no_btn);
	      yes_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// With a promo applied, navigation waits for the CLEARPROMO reply in
				// HttpAsyncTaskCancel; otherwise it goes back to Service at once and this activity
				// is finished.
				if(papply.compareTo("P")==0)
				{
					dialog.cancel();
					RechargeCancel();
				}else
				{
					dialog.cancel();
					Intent in=new Intent(OrderPage.this,Service.class);
					startActivity(in);
					finish();
				}
				
			}
		});
	      no_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
	    	dialog.show();
	    	return true;

	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	@Override
	public void onBackPressed(){
	
		// Same confirmation flow as the action bar home button.
		final Dialog dialog = new Dialog(OrderPage.this);
    	dialog.setContentView(R.layout.back_dialog);
    	dialog.setTitle("Confirmation Dialog");
    	Button yes_btn = (Button) dialog.findViewById(R.id.yes_btn);
    	Button no_btn = (Button) dialog.findViewById(R.id.no_btn);
    	yes_btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(papply.compareTo("P")==0)
			{
				dialog.cancel();
				RechargeCancel();
			}else
			{
				dialog.cancel();
				Intent in=new Intent(OrderPage.this,Service.class);
				startActivity(in);
				finish();
			}
			
		}
	});
    	no_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			
			}
		});
    	dialog.show();
    	
	}
	
	public class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			// Unlike the other tasks, this one does not show progressDialog, so the screen stays
			// usable while the balance loads.
			return GET(urls[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				System.out.println("result:: "+result);
				
				// A reply "250.00,OK" gives walletbal "250.00"; one starting with a non-digit
				// gives "0.00". An empty reply from a failed GET makes charAt(0) throw, so the
				// catch shows a toast and walletbal keeps "0".
				String[] s = result.split(",");
				String s1 = s[0];
				
				System.out.println("s1:: "+s1);
				
				if (Character.isDigit(s1.charAt(0))) {
					walletbal = s1;
				} else {
					walletbal = "0.00";
				}
				
				walletbal_text.setText(walletbal);

			} catch (Exception e) {
				System.out.println("error");
				Toast.makeText(OrderPage.this, "Failed ! try again", Toast.LENGTH_SHORT).show();
			}

		}
	}
	/**
	 * Clears the applied promo on the server; the task then navigates back whatever the reply
	 * says.
	 */
	private void RechargeCancel()
	{
		
		new HttpAsyncTaskCancel().execute(getString(R.string.domain_name)+"?from=979950555&message="+membertype+"%20CLEARPROMO%20"+userid+"%20"+promotype+"%20"+promoCode);
		System.out.println(getString(R.string.domain_name)+"?from=979950555&message="+membertype+"%20CLEARPROMO%20"+userid+"%20"+promotype+"%20"+promoCode);
	}
	
	private class HttpAsyncTaskCancel extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			// The reply is not inspected, so an empty or error reply still returns to Service.
			progressDialog.cancel();
			Intent in=new Intent(OrderPage.this,Service.class);
			startActivity(in);
			finish();
			
		}
	}
	public class HttpAsyncTaskGetSurcharge extends AsyncTask<String, Void, String> 
		{
				@Override
				protected void onPreExecute() {
				progressDialog.show();
				super.onPreExecute();
			}
			@Override
		protected String doInBackground(String... urls) {
			return GET(urls[0]);
		}
		@Override
		protected void onPostExecute(String result) { 

			progressDialog.cancel();
			System.out.println("result:: "+result);
			double amt,sur = 0;
			try {
			String[] s = result.split(",");
			// With status other than 1 the totals stay as set in onCreate.
			int i = Integer.parseInt(s[0]);
			if (i == 1) {
			System.out.println("surcharge");
				// Kind 0 is a percentage of amount, kind 1 a flat sum, and any other kind leaves
				// sur at 0. Example: amount "200" and reply "1,2.5,0" give 200*2.5/100 = 5.0, so
				// payAmt "190" becomes "195.0".
				if (Integer.parseInt(s[2])==0) {
					amt = Double.parseDouble(s[1]);
					System.out.println("amt: "+amt);
					// amount is parsed as an int, so a decimal amount like "199.50" throws, the
					// catch shows a toast and the totals are not changed.
					sur = (Integer.parseInt(amount)*amt)/100;
					System.out.println("sur: "+sur);
				} else if (Integer.parseInt(s[2])==1){
					sur = Double.parseDouble(s[1]);
					System.out.println("sur: "+sur);
				}
				// Adds to payAmt in place; even a zero surcharge turns "190" into "190.0". Running
				// the task again would add the surcharge a second time.
				payAmt = String.valueOf(Double.parseDouble(payAmt)+sur);
				System.out.println("payamt: "+payAmt);
				surcharge_text.setText(""+sur);
				ordertotal_text.setText(payAmt);
				makepaymant_btn.setText("Make Payment "+getResources().getString(R.string.rs)+payAmt);
				
			}		
			} catch (Exception e) {
				Toast.makeText(OrderPage.this, "Failed ! try again", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	

	private class HttpAsyncTaskGateway extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... urls) {
		
			return GET(urls[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			progressDialog.cancel();
			
			System.out.println("result:::::: "+result);
			try {
				String[] s = result.split(",");
				int e = Integer.parseInt(s[0]);
				
				// A reply "1,history,profile,payable" opens PayMentGateWay, passing the fourth
				// field as amount and the original amount as rcamt; this activity stays on the
				// back stack.
				if (e == 1) {
					System.out.println("History_id= "+s[1]+" , Profilecode= "+s[2]);
					history_id=s[1];
					profile_code=s[2];
					Intent intent = new Intent(OrderPage.this, PayMentGateWay.class);
					intent.putExtra("userid", userid);
					intent.putExtra("number", number);
					intent.putExtra("service_name", service_name);
					intent.putExtra("op_name", op_name);
					intent.putExtra("op_code", op_code);
					intent.putExtra("amount", s[3]);
					intent.putExtra("rcamt", amount);
					intent.putExtra("history_id", history_id);
					intent.putExtra("promoamt", promoamt);
					intent.putExtra("promoCode", promoCode);
					intent.putExtra("promotype", promotype);
					
					startActivity(intent);
				} else if(e == 0){
					System.out.println("0===== History_id= "+s[1]+" , Profilecode= "+s[2]);
				}
				else{
					Toast.makeText(getApplicationContext(), "request failed----------", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Some Problem--------", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class HttpAsyncTaskWallet extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			progressDialog.cancel();
			System.out.println("result:::::: "+result);
			try {
				String[] s = result.split(",");
				int e = Integer.parseInt(s[0]);
				// Every outcome opens RechargeStatus with the same extras and differs only in the
				// status text; this activity is not finished, so back returns here.
				if (e == 1) {
					Intent intentconfirm = new Intent(getApplicationContext(), RechargeStatus.class);
					intentconfirm.putExtra("number", number);
					intentconfirm.putExtra("op_name", op_name);
					intentconfirm.putExtra("op_code", op_code);
					intentconfirm.putExtra("service_name", service_name);
					intentconfirm.putExtra("amount",amount);
					intentconfirm.putExtra("rcamt", amount);
					intentconfirm.putExtra("promo", promoCode);
					intentconfirm.putExtra("status", "Success");
					startActivity(intentconfirm);
					
				} else if (e == 0) {
					String errMes;
					// Status 0 replies carry the message in the third field when there are more
					// than four fields, otherwise in the second; that text becomes both the toast
					// and the status.
					if (s.length > 4) {
						Toast.makeText(
								getApplicationContext(),
								s[2], Toast.LENGTH_SHORT)
								.show();
						errMes = s[2];
					} else {
						Toast.makeText(
								getApplicationContext(),
								s[1], Toast.LENGTH_SHORT)
								.show();
						errMes = s[1];
					}
					Intent intentconfirm = new Intent(getApplicationContext(), RechargeStatus.class);
					intentconfirm.putExtra("number", number);
					intentconfirm.putExtra("op_name", op_name);
					intentconfirm.putExtra("op_code", op_code);
					intentconfirm.putExtra("service_name", service_name);
					intentconfirm.putExtra("amount",amount);
					intentconfirm.putExtra("rcamt", amount);
					intentconfirm.putExtra("promo", promoCode);
					intentconfirm.putExtra("status", errMes);
					startActivity(intentconfirm);
					
				} else {
					Intent intentconfirm = new Intent(getApplicationContext(), RechargeStatus.class);
					intentconfirm.putExtra("number", number);
					intentconfirm.putExtra("op_name", op_name);
					intentconfirm.putExtra("op_code", op_code);
					intentconfirm.putExtra("service_name", service_name);
					intentconfirm.putExtra("amount",amount);
					intentconfirm.putExtra("rcamt", amount);
					intentconfirm.putExtra("promo", promoCode);
					intentconfirm.putExtra("status", "Failed");
					startActivity(intentconfirm);
					
				}
			} catch (Exception e) {
				// Any parse failure, such as a non-numeric status or an empty reply from GET,
				// still opens RechargeStatus with the status "Some Problem".
				Intent intentconfirm = new Intent(getApplicationContext(), RechargeStatus.class);
				intentconfirm.putExtra("number", number);
				intentconfirm.putExtra("op_name", op_name);
				intentconfirm.putExtra("op_code", op_code);
				intentconfirm.putExtra("service_name", service_name);
				intentconfirm.putExtra("amount",amount);
				intentconfirm.putExtra("rcamt", amount);
				intentconfirm.putExtra("promo", promoCode);
				intentconfirm.putExtra("status", "Some Problem");
				startActivity(intentconfirm);
			}
		}
	}

	
	

}
