/*
 * Drives the four recharge forms on the logged-in home screen under Robolectric. Each test logs
 * in, clicks a tab of the TabWidget to open that tab's form as a dialog, fills fields, and then
 * checks either the toast that is shown or the Intent that is started next. The mobile test also
 * goes through the plan browser (TabPagerActivity) and back, and the promo test reads the discount
 * extras on the order intent. otherForm runs one shared script for the DTH, data card and landline
 * tabs. Helpers such as login, type, click, settle, dialog and toast are inherited from
 * AppTestBase.
 */
package com.lorlevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabWidget;

import org.junit.Test;

/** The mobile, DTH, data card and landline forms, opened from the home screen's tabs. */
public class RechargeFormTest extends AppTestBase {

	/**
	 * Clicks the tab indicator at index and returns the view of the dialog the click opens. The
	 * tests use tab 0 for mobile, 1 for DTH, 2 for data card and 3 for landline. The indicators
	 * can be found under android.R.id.tabs only because RealTabHost lets TabHost build its real
	 * widget.
	 */
	static View openTab(Service home, int index) {
		((TabWidget) root(home).findViewById(android.R.id.tabs)).getChildAt(index).performClick();
		// settle runs before dialog() so that the form opened by the click is there to be read.
		settle();
		return dialog();
	}

	static Spinner spinner(View form, int id) {
		return (Spinner) form.findViewById(id);
	}

	/** Types a mobile number as a user does, key by key events included. */
	static void typeMobile(View form, String number) {
		// type only sets the text. The key-up sent afterwards is what lets a key listener see the
		// complete number; the operator and circle spinners are filled only after it.
		type(form, R.id.edit_message, number);
		form.findViewById(R.id.edit_message).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
		settle();
	}

	@Test
	public void mobileFormFindsOperatorBrowsesPlansAndOpensTheOrder() {
		Service home = login("9876543210", "pass123");
		View form = openTab(home, 0);
		// spinner2 holds the operators and spinner1 the circles, as the selections made after
		// typing a number show.
		assertEquals(20, spinner(form, R.id.spinner2).getCount());
		assertEquals(25, spinner(form, R.id.spinner1).getCount());
		// browse stays INVISIBLE until an operator and circle are known, and turns VISIBLE once
		// the number has been typed.
		assertEquals(View.INVISIBLE, form.findViewById(R.id.browse).getVisibility());

		typeMobile(form, "9810012345");
		assertEquals("Airtel", spinner(form, R.id.spinner2).getSelectedItem());
		assertEquals("Delhi", spinner(form, R.id.spinner1).getSelectedItem());
		assertEquals(View.VISIBLE, form.findViewById(R.id.browse).getVisibility());

		click(form, R.id.browse);
		// The plans screen receives codes, not names: in the server's seed, 18 is Airtel and 5 is
		// Delhi.
		TabPagerActivity plans = next(home, TabPagerActivity.class);
		assertEquals("18", plans.getIntent().getStringExtra("operator"));
		assertEquals("5", plans.getIntent().getStringExtra("circle"));
		ViewPager pager = (ViewPager) plans.findViewById(R.id.pager);
		int[] counts = { 5, 2, 1, 2 }; // all, Top-Ups, SMS Pack, Rate cutter + ISD Pack
		for (int turn = 0; turn < 2 * counts.length; turn++) { // the second round rebuilds each page's view
			// turn runs from 0 to 7, so page goes 0,1,2,3,0,1,2,3. Each page is therefore checked
			// once on its first build and once after the pager has left it.
			int page = turn % counts.length;
			pager.setCurrentItem(page);
			settle();
			// The tag follows the android:switcher:<pager id>:<position> form that
			// FragmentPagerAdapter gives each page, so the page's fragment is found without
			// holding the adapter.
			ListView list = (ListView) plans.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
					.findViewById(R.id.browse_list);
			assertEquals(counts[page], list.getAdapter().getCount());
		}
		pager.setCurrentItem(0);
		settle();
		ListView all = (ListView) plans.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.browse_list);
		// getView builds the row directly from the adapter, so no layout pass of the list is
		// needed.
		View row = all.getAdapter().getView(1, null, all);
		assertEquals("Rs 500", text(row, R.id.price));
		// Tapping the price finishes the plans screen and puts the bare amount, 500 without the
		// "Rs " prefix, into the form's amount field.
		click(row, R.id.price);
		assertTrue(plans.isFinishing());
		assertEquals("500", text(form, R.id.edit_message1));

		// The order intent carries the typed number, the operator code from the lookup and the
		// amount picked from the plans; service_name identifies the mobile form.
		click(form, R.id.recharge);
		Intent order = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderPage.class.getName(), order.getComponent().getClassName());
		assertEquals("9810012345", order.getStringExtra("number"));
		assertEquals("18", order.getStringExtra("op_code"));
		assertEquals("Prepaid-Mobile", order.getStringExtra("service_name"));
		assertEquals("500", order.getStringExtra("amount"));
	}

	@Test
	public void mobileFormChecksItsFieldsAndSwitchesToPostpaid() {
		Service home = login("9876543210", "pass123");
		View form = openTab(home, 0);
		type(form, R.id.edit_message, "9123456789");
		click(form, R.id.recharge);
		assertEquals("Please Select Operator", toast());
		spinner(form, R.id.spinner2).setSelection(18);
		settle();
		click(form, R.id.recharge);
		assertEquals("Please Enter Amount", toast());
		// At the third click there is still no amount, yet the number toast appears. This shows
		// the number is checked before the amount.
		type(form, R.id.edit_message, "91234");
		click(form, R.id.recharge);
		assertEquals("Enter valid Mobile number", toast());

		// Switching to postpaid refills the operator spinner with a shorter list of 11 entries.
		click(form, R.id.post);
		assertEquals(11, spinner(form, R.id.spinner2).getCount());
		assertEquals("BSNL Mobile", spinner(form, R.id.spinner2).getItemAtPosition(2));
	}

	@Test
	public void promoCodeOpensTheOrderWithTheDiscountOrShowsTheRefusal() {
		Service home = login("9876543210", "pass123");
		View form = openTab(home, 0);
		typeMobile(form, "9810012345");
		// Rs 100 is the amount the promo codes are judged against.
		type(form, R.id.edit_message1, "100");
		type(form, R.id.promocode, "NOSUCH");
		click(form, R.id.promo_submit);
		assertEquals("Invalid Promo Code", toast());

		type(form, R.id.promocode, "FLAT20");
		click(form, R.id.promo_submit);
		// FLAT20 is a flat discount: papply is P, promotype is D, promoamt is 20.00, and payamt is
		// 100 − 20 = 80.00.
		Intent order = shadowOf(home).getNextStartedActivity();
		assertEquals("P", order.getStringExtra("papply"));
		assertEquals("D", order.getStringExtra("promotype"));
		assertEquals("20.00", order.getStringExtra("promoamt"));
		assertEquals("80.00", order.getStringExtra("payamt"));
	}

	@Test
	public void dealersSeeNoPromoControls() {
		// 9000000004 is the dealer account; for it the promo layout is GONE on all four tabs.
		Service home = login("9000000004", "dealer123");
		for (int tab = 0; tab < 4; tab++)
			assertEquals(View.GONE, openTab(home, tab).findViewById(R.id.promo_layout).getVisibility());
	}

	/** Picks the operator at position, then checks the number rule and opens the order. */
	private void otherForm(int tab, int operators, String operatorName, String service,
			String shortNumber, String number, String numberMessage) {
		Service home = login("9876543210", "pass123");
		View form = openTab(home, tab);
		assertEquals(operators, spinner(form, R.id.spinner2).getCount());
		// shortNumber breaks the tab's number rule, so the first click is refused with
		// numberMessage even though no operator is chosen yet.
		type(form, R.id.edit_message, shortNumber);
		type(form, R.id.edit_message1, "300");
		// The submit button id depends on the tab: dthrecharge for 1, datarecharge for 2, and
		// recharge otherwise.
		click(form, tab == 1 ? R.id.dthrecharge : tab == 2 ? R.id.datarecharge : R.id.recharge);
		assertEquals(numberMessage, toast());
		type(form, R.id.edit_message, number);
		click(form, tab == 1 ? R.id.dthrecharge : tab == 2 ? R.id.datarecharge : R.id.recharge);
		assertEquals("Please Select Operator", toast());
		// assertNull shows that neither refused click started an activity.
		assertNull(shadowOf(home).getNextStartedActivity());
		// At the default position 0 the form still asks for an operator, so 1 is the first
		// position it accepts.
		spinner(form, R.id.spinner2).setSelection(1);
		settle();
		click(form, tab == 1 ? R.id.dthrecharge : tab == 2 ? R.id.datarecharge : R.id.recharge);
		Intent order = shadowOf(home).getNextStartedActivity();
		assertEquals(operatorName, order.getStringExtra("op_name"));
		assertEquals(service, order.getStringExtra("service_name"));
		assertEquals("300", order.getStringExtra("amount"));

		// 1234567890 passes the number rule of every tab. CASH10 is a cashback promo, so payamt
		// stays at the full 300.00.
		type(form, R.id.edit_message, "1234567890");
		type(form, R.id.promocode, "CASH10");
		click(form, R.id.promo_submit);
		order = shadowOf(home).getNextStartedActivity();
		assertEquals("C", order.getStringExtra("promotype"));
		assertEquals("300.00", order.getStringExtra("payamt"));
	}

	@Test
	public void dthForm() {
		// The arguments are: tab, operator count, the name at position 1, service_name, a number
		// the tab refuses, a number it accepts, and the refusal toast.
		otherForm(1, 7, "Airtel Digital TV", "DTH", "123456", "1234567", "Enter card Number");
	}

	@Test
	public void dataCardForm() {
		otherForm(2, 5, "Tata Photon+", "Datacard", "123456", "1234567", "Enter card Number");
	}

	@Test
	public void landlineForm() {
		otherForm(3, 4, "BSNL Landline", "Landline", "123456789", "0112345678", "Enter card Number");
	}
}
