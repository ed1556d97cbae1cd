/*
 * Builds a DTH recharge dialog on a plain Context instead of a fragment. RechargeDialog reads the
 * user id and member type from LoginPrefs, fills an operator spinner from the local "dth" table
 * through getOPerator, and wires two buttons. The recharge button checks the card number, amount
 * and operator, then opens OrderPage with papply "N" and zero promo values. The promo button is
 * shown only for member type "6". It sends an MPROMO request through HttpAsyncTaskPromo, and a
 * status-1 reply opens OrderPage with papply "P" and promo values taken from the reply. The
 * listeners and the task share state through the fields, so RechargeDialog must run before any of
 * them.
 */
package com.lorlevex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DTH {
	EditText mobileEdit,amountEdit;
	TextView te,bt,heading;
	Context context;
	String mobilenumber,operatorcode,circlecode,amount;
	MyProgressDialog progressDialog;
	String useridd,profile_code;
	Activity activity;
	private int backButtonCount;
	String useridrecharge;
	/**
	 * Starts as "" and stays "" until the spinner selects a real operator; the recharge button
	 * checks it to require a selection.
	 */
	String mode="";
	Spinner country;
	ArrayList<WorldPopulation> world;
	ArrayList<String> worldlist;
	String opname="",circlename="";
	JSONArray jsonarray;
	JSONObject jsonobject;
	String membertype;
	EditText promocode_edit;
	Button promocode_btn;
	LinearLayout promo_layout;
	String promocode,promotype,promoamt,history_id;
	String servicetype;
	Dialog dialog;
	/**
	 * The context is used for preferences, the database, toasts, the dialog and starting
	 * OrderPage, so it must be able to start activities and show dialogs.
	 */
	public DTH(Context appcontext) {
		context=appcontext;
	}

	/**
	 * Each call builds a new Dialog and overwrites the view and state fields, so only the latest
	 * dialog's views are used.
	 */
	public void RechargeDialog() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dth);
		SharedPreferences settings = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);

		useridrecharge=settings.getString("userid","").toString();
		membertype=settings.getString("membertype","").toString();

			final Button recharge = (Button) dialog.findViewById(R.id.dthrecharge);
			mobileEdit=(EditText)dialog.findViewById(R.id.edit_message);
			amountEdit=(EditText)dialog.findViewById(R.id.edit_message1);

			heading=(TextView)dialog.findViewById(R.id.heading);
			promocode_edit=(EditText)dialog.findViewById(R.id.promocode);
			promocode_btn=(Button)dialog.findViewById(R.id.promo_submit);
			promo_layout=(LinearLayout)dialog.findViewById(R.id.promo_layout);



			country = (Spinner) dialog.findViewById(R.id.spinner2);

				heading.setVisibility(View.GONE);

		// Created once per dialog and reused by every promo request; onPreExecute shows it and
		// onPostExecute cancels it.
		progressDialog = new MyProgressDialog(context);
		progressDialog.setCancelable(false);
		useridd=useridrecharge;


		// compareTo is nonzero for every value except "6", including "" when the key is missing,
		// so only member type "6" sees the promo controls.
		if(membertype.compareTo("6")!=0)
		{
			promo_layout.setVisibility(View.GONE);
		}

			// Must run after country is found, because getOPerator sets the spinner's adapter and
			// listener.
			getOPerator("dth");


			// Sent as the service type both in the MPROMO request and in the OrderPage extras.
			servicetype="5";

		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Accepts 7 to 12 characters inclusive: a 6-character entry is rejected and a
				// 12-character entry passes.
				if (mobileEdit.getText().length() < 7 || mobileEdit.getText().length() > 12) {
					Toast.makeText(context, "Enter card Number", Toast.LENGTH_SHORT).show();
				} else if(amountEdit.getText().length()==0 ||amountEdit.getText().toString()=="")
				{
					Toast.makeText(context, "Enter Amount", Toast.LENGTH_SHORT).show();
				}
				else if(opname.compareTo("")==0)
				{
					Toast.makeText(context, "Please Select Operator", Toast.LENGTH_SHORT).show();
				}
				else {
					try {
							mobilenumber = mobileEdit.getText().toString();
							amount = amountEdit.getText().toString();
								// On the plain path the promo extras are fixed at "0" or "", and
								// payamt equals the entered amount.
								Intent intent = new Intent(context,OrderPage.class);
								intent.putExtra("number", mobilenumber);
								intent.putExtra("papply", "N");
								intent.putExtra("op_name", opname);
								intent.putExtra("op_code", operatorcode);
								intent.putExtra("promoCode", "0");
								intent.putExtra("promoamt", "0");
								intent.putExtra("servicetype", servicetype);
								intent.putExtra("promotype", "0");
								intent.putExtra("service_name","DTH");
								intent.putExtra("amount", amount);
								intent.putExtra("promomessage", "");
								intent.putExtra("payamt", amount);
								context.startActivity(intent);
							// Resets useridrecharge to the id that was saved when the dialog was
							// built.
							useridrecharge=useridd;

					} catch (Exception e) {
						Toast.makeText(context, "request Failed", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

			promocode_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Uses the same 7-to-12 length rule as the recharge button before any promo
					// request is sent.
					if (mobileEdit.getText().length() < 7 || mobileEdit.getText().length() > 12 || mobileEdit.getText().toString()=="") {
						Toast.makeText(context, "Enter valid Mobile number", Toast.LENGTH_SHORT).show();
					}
					else if(amountEdit.getText().length()==0 ||amountEdit.getText().toString()=="")
					{
						Toast.makeText(context, "Please Enter Amount", Toast.LENGTH_SHORT).show();
					}
					else {
						mobilenumber = mobileEdit.getText().toString();
						amount = amountEdit.getText().toString();

						try {

							// The promo code is checked only after the number and amount pass, so
							// an empty code is reported last.
							if(promocode_edit.getText().length()==0 ||promocode_edit.getText().toString()=="")
							{
								Toast.makeText(context,"Please Enter Promo code",Toast.LENGTH_LONG ).show();
							}
							else
							{
								promocode=promocode_edit.getText().toString();
								// Only the amount and the promo code are encoded. The member type,
								// user id and service type are joined as they are, with %20
								// between words.
								new HttpAsyncTaskPromo().execute(context.getString(R.string.domain_name)+ "?from=900000001&message="+membertype+"%20" +"MPROMO"+"%20"+useridrecharge+"%20"+servicetype+"%20"+Uri.encode(amount)+"%20"+Uri.encode(promocode));
							}
						} catch (Exception e) {
							Toast.makeText(context, "request Failed", Toast.LENGTH_SHORT).show();
						}

					}
				}
			});

			dialog.show();


	}


	/**
	 * Reads the operatorname and operatorcode of every row in the named table. It keeps world and
	 * worldlist in step, with worldlist one entry ahead because of the "Select Operator"
	 * placeholder at index 0.
	 */
	private void getOPerator(String type) {
		world = new ArrayList<WorldPopulation>();
		worldlist = new ArrayList<String>();
		worldlist.add("Select Operator");
		TestAdapter mDbHelper = new TestAdapter(context);
			mDbHelper.createDatabase();
			mDbHelper.open();
		String select_operator = "SELECT * FROM '" + type + "'";
		Cursor c1 = mDbHelper.selectQuery(select_operator);
		String op_name, op_code;
		// A null or empty cursor leaves only the placeholder in the spinner.
		if (c1 != null) {
			if (c1.getCount() != 0) {
				if (c1.moveToFirst()) {
					do {
						op_name = c1.getString(c1.getColumnIndex("operatorname"));
						op_code = c1.getString(c1.getColumnIndex("operatorcode"));
						// Populate country model.
						WorldPopulation worldpop = new WorldPopulation();
						System.out.println("json:::" + jsonobject);
						worldpop.setRank(op_code);
						System.out.println(op_code);
						System.out.println(op_name);
						worldpop.setCountry(op_name);
						world.add(worldpop);
						worldlist.add(op_name);
					}
					while (c1.moveToNext());
				}


			}
		}
		// The cursor and database are closed before the spinner is wired, since the lists already
		// hold every value needed.
		if (c1 != null)
			c1.close();
		mDbHelper.close();

		country.setAdapter(new ArrayAdapter(context,
				android.R.layout.simple_spinner_dropdown_item, worldlist));
		country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {

				// Position 0 is the placeholder and clears the selection; position 3 maps to world
				// index 2, which has the same name as worldlist entry 3.
				if (position != 0) {
					operatorcode = world.get(position - 1).getRank();
					opname = world.get(position - 1).getCountry();
				} else {
					operatorcode = "";
					opname = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * A blocking GET on the worker thread. Any exception gives "", which makes parseInt fail in
	 * onPostExecute.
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

	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		// Joins lines without separators, because readLine removes the terminators.
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}


	private class HttpAsyncTaskPromo extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Blocks the dialog while the promo request runs; the progress dialog was made
			// non-cancelable in RechargeDialog.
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

			progressDialog.cancel();
			System.out.println("result:::::: "+result);
			try
			{
				// Reply fields are status, promo type, promo amount, pay amount and message. For
				// "1,F,50,450,Promo ok", promotype is "F", promoamt is "50", payamt is "450" and
				// promomessage is "Promo ok".
				String[] s1 = result.split(",");
				int e=Integer.parseInt(s1[0]);
				if(e==1)
				{
					promoamt=s1[2];
					promotype=s1[1];

					Intent intent = new Intent(context,OrderPage.class);
					intent.putExtra("number", mobilenumber);
					intent.putExtra("papply", "P");
					intent.putExtra("op_name", opname);
					intent.putExtra("op_code", operatorcode);
					intent.putExtra("promoCode", promocode);
					intent.putExtra("promoamt", promoamt);
					intent.putExtra("servicetype", servicetype);
					intent.putExtra("promotype", promotype);
					intent.putExtra("service_name","DTH");
					intent.putExtra("amount", amount);
					// The message and pay amount come from the reply, not from the entered amount.
					intent.putExtra("promomessage", s1[4]);
					intent.putExtra("payamt", s1[3]);
					context.startActivity(intent);

				}
				else
				{
					// A non-1 reply must still carry five fields; with fewer, s1[4] throws into
					// the catch.
					Toast.makeText(context,s1[4], Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception e)
			{
				// The number, amount and promo code are cleared only here, when parsing or reading
				// the reply fails.
				Toast.makeText(context,"Some Problem", Toast.LENGTH_SHORT).show();
				mobileEdit.setText("");
				amountEdit.setText("");
				promocode_edit.setText("");
			}
		}
	}

}
