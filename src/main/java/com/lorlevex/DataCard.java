/*
 * Shows a dialog where the user picks a data card operator, enters a card number and amount, and
 * either goes straight to OrderPage or first has a server check a promo code. RechargeDialog
 * builds the dialog and then calls getOPerator, which loads operators from a local table into the
 * spinner. The spinner listener keeps operatorcode and opname current for both buttons. The promo
 * button starts HttpAsyncTaskPromo, whose result handler parses a comma-separated reply and opens
 * OrderPage with the returned promo values. Fields such as mobilenumber, amount and promocode are
 * set in the click handlers and read later by that task.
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

public class DataCard {
	Context context;
	String mode = "";
	Dialog dialog;
	Spinner country;
	ArrayList<WorldPopulation> world;
	ArrayList<String> worldlist;
	private int backButtonCount;
	JSONObject jsonobject;
	JSONArray jsonarray;
	String useridrecharge;
	String membertype;
	String useridd;
	MyProgressDialog progressDialog;
	Activity activity;
	String profile_code;
	TextView te;
	String servicetype;
	EditText mobileEdit, amountEdit;
	String operatorcode, opname = "", circlename = "";
	String mobilenumber, amount;
	TextView bt;
	String circlecode;
	TextView heading;
	String history_id;
	LinearLayout promo_layout;
	EditText promocode_edit;
	Button promocode_btn;
	String promocode;
	String promotype;
	String promoamt;

	public DataCard(Context context) {
		this.context = context;
	}

	public void RechargeDialog() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.datacard);

		// A missing userid or membertype key reads as an empty string, so the checks and queries
		// below still run.
		SharedPreferences settings = context.getSharedPreferences("LoginPrefs",
				Context.MODE_PRIVATE);
		useridrecharge = settings.getString("userid", "").toString();
		membertype = settings.getString("membertype", "").toString();
		Button recharge = (Button) dialog.findViewById(R.id.datarecharge);
		mobileEdit = (EditText) dialog.findViewById(R.id.edit_message);
		amountEdit = (EditText) dialog.findViewById(R.id.edit_message1);
		heading = (TextView) dialog.findViewById(R.id.heading);
		promocode_edit = (EditText) dialog.findViewById(R.id.promocode);
		promocode_btn = (Button) dialog.findViewById(R.id.promo_submit);
		promo_layout = (LinearLayout) dialog.findViewById(R.id.promo_layout);

		heading.setVisibility(View.GONE);
		progressDialog = new MyProgressDialog(context);
		progressDialog.setCancelable(false);

		useridd = useridrecharge;

		// The promo row stays visible only when membertype is exactly "6"; any other value,
		// including an empty one, hides it.
		if (membertype.compareTo("6") != 0) {
			promo_layout.setVisibility(View.GONE);
		}

		// This must follow setContentView, because getOPerator looks up spinner2 inside this
		// dialog.
		getOPerator("datacard");

		// The same servicetype value goes into the OrderPage extras and into the promo query
		// message.
		servicetype = "3";

		recharge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Card numbers of 7 to 12 characters inclusive are accepted; for example, 6
				// characters falls through to the "Enter card Number" toast.
				if (mobileEdit.getText().length() >= 7 && mobileEdit.getText().length() <= 12) {
					// opname stays empty until a real operator is chosen, because selecting the
					// placeholder at position 0 resets it.
					if (opname.compareTo("") == 0) {
						Toast.makeText(context, "Please Select Operator",
								Toast.LENGTH_SHORT).show();
					} else if (amountEdit.getText().length() != 0
							&& amountEdit.getText().toString() != "") {

						try {
							mobilenumber = mobileEdit.getText().toString();
							amount = amountEdit.getText().toString();
							// A direct order has no promo: papply is "N", the promo fields are
							// "0", and payamt is the amount exactly as typed.
							Intent intent = new Intent(context, OrderPage.class);
							intent.putExtra("number", mobilenumber);
							intent.putExtra("papply", "N");
							intent.putExtra("op_name", opname);
							intent.putExtra("op_code", operatorcode);
							intent.putExtra("promoCode", "0");
							intent.putExtra("promoamt", "0");
							intent.putExtra("servicetype", servicetype);
							intent.putExtra("promotype", "0");
							intent.putExtra("service_name", "Datacard");
							intent.putExtra("amount", amount);
							intent.putExtra("promomessage", "");
							intent.putExtra("payamt", amount);
							context.startActivity(intent);
							// Resets useridrecharge to the user id captured when the dialog was
							// built.
							useridrecharge = useridd;

						} catch (Exception e) {
							Toast.makeText(context, "request Failed",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "Enter Amount",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "Enter card Number",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		promocode_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (mobileEdit.getText().length() >= 7 && mobileEdit.getText().length() <= 12
						&& mobileEdit.getText().toString() != "") {

					if (amountEdit.getText().length() != 0
							&& amountEdit.getText().toString() != "") {
						mobilenumber = mobileEdit.getText().toString();
						amount = amountEdit.getText().toString();
						try {
							if (promocode_edit.getText().length() != 0
									&& promocode_edit.getText().toString() != "") {
								promocode = promocode_edit.getText().toString();

								// The message holds space-separated (%20) fields: membertype,
								// MPROMO, user id, servicetype, amount and promo code. Amount and
								// code are URI-encoded so characters such as spaces or & stay
								// inside their field.
								new HttpAsyncTaskPromo()
										.execute((context
												.getString(R.string.domain_name)
												+ "?from=979950555&message="
												+ membertype + "%20MPROMO%20"
												+ useridrecharge + "%20"
												+ servicetype + "%20" + Uri.encode(amount)
												+ "%20" + Uri.encode(promocode)));

							} else {
								Toast.makeText(context, "Please Enter Promo code",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Toast.makeText(context, "request Failed",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "Please Enter Amount",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context,
							"Enter valid Mobile number", Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialog.show();

	}

	/**
	 * Builds two lists in step: worldlist holds the "Select Operator" placeholder at index 0
	 * followed by each operator name, and world holds only the operators. Spinner position p
	 * therefore maps to world index p-1. For example, 3 rows give a 4-entry spinner, and choosing
	 * position 2 reads world.get(1).
	 */
	private void getOPerator(String type) {

		world = new ArrayList<WorldPopulation>();
		worldlist = new ArrayList<String>();
		worldlist.add("Select Operator");
		TestAdapter mDbHelper = new TestAdapter(context);
		mDbHelper.createDatabase();
		mDbHelper.open();
		Cursor c1 = null;
		String query1 = "SELECT * FROM '" + type + "'";

		c1 = mDbHelper.selectQuery(query1);
		// A null or empty cursor leaves only the placeholder, so opname never gets set and the
		// recharge button keeps asking for an operator.
		if (c1 != null && c1.getCount() != 0) {
			if (c1.moveToFirst()) {
				do {
					String op_name = c1.getString(c1
							.getColumnIndex("operatorname"));
					String op_code = c1.getString(c1
							.getColumnIndex("operatorcode"));
					WorldPopulation worldpop = new WorldPopulation();

					System.out.println("json:::" + jsonobject);
					worldpop.setRank(op_code);
					System.out.println(op_code);
					System.out.println(op_name);
					worldpop.setCountry(op_name);
					world.add(worldpop);
					worldlist.add(op_name);

				} while (c1.moveToNext());
			}
		}


		// The cursor and database are closed before the spinner is built, because the adapter only
		// uses the in-memory lists.
		if (c1 != null)
			c1.close();
		mDbHelper.close();
		country = (Spinner) dialog.findViewById(R.id.spinner2);

		// Spinner Drop down elements
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_dropdown_item, worldlist);

	
		country.setAdapter(dataAdapter1);
		country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// position 0 is the "Select Operator" placeholder
				if (position != 0) {
					// Subtracting 1 skips the placeholder, which has no entry in world.
					operatorcode = world.get(position - 1).getRank();
					opname = world.get(position - 1).getCountry();

				} else {
					operatorcode = "";
					opname = "";
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	/**
	 * Performs a blocking GET and returns the body with its lines joined, so callers must run it
	 * off the UI thread, as HttpAsyncTaskPromo does. Any exception is logged and yields an empty
	 * string. A null entity stream yields "Did not work!". The connection manager is shut down in
	 * every case, so each call uses a new client.
	 */
	public static String GET(String url) {
		InputStream inputStream = null;
		String result = "";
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
	 * readLine drops line terminators, so a two-line body "a" and "b" comes back as "ab".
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

	/**
	 * Shows the non-cancelable progress dialog while the promo request runs, then acts on the
	 * server reply on the UI thread.
	 */
	private class HttpAsyncTaskPromo extends AsyncTask<String, Void, String> {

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

			System.out.println("result:::::: " + result);
			try {

				// The reply is read as fields s[0] status, s[1] promotype, s[2] promoamt, s[3]
				// payable amount and s[4] message. For example, "1,A,10,90,ok" opens OrderPage
				// with promotype "A", promoamt "10" and payamt "90". An empty reply, a non-numeric
				// status or fewer than five fields throws and lands in the catch.
				String[] s = result.split(",");
				int e = Integer.parseInt(s[0]);

				if (e == 1) {
					promoamt = s[2];
					promotype = s[1];
					Intent intent = new Intent(context, OrderPage.class);
					intent.putExtra("number", mobilenumber);
					intent.putExtra("papply", "P");
					intent.putExtra("op_name", opname);
					intent.putExtra("op_code", operatorcode);
					intent.putExtra("promoCode", promocode);
					intent.putExtra("promoamt", promoamt);
					intent.putExtra("servicetype", servicetype);
					intent.putExtra("promotype", promotype);
					intent.putExtra("service_name", "Datacard");
					intent.putExtra("amount", amount);
					intent.putExtra("promomessage", s[4]);
					intent.putExtra("payamt", s[3]);
					context.startActivity(intent);
				} else {
					// Any status other than 1 only shows the server's message. If that message
					// contains a comma, s[4] holds only the text before it.
					Toast.makeText(context, s[4], Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// On a parse failure, all three inputs are cleared, so the user must re-enter the
				// card number, amount and code.
				Toast.makeText(context, "Some Problem",
						Toast.LENGTH_SHORT).show();
				mobileEdit.setText("");
				amountEdit.setText("");
				promocode_edit.setText("");
			}

		}
	}

}
