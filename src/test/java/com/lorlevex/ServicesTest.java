/*
 * Covers services reached from the home screen's menu: looking up and accepting a coupon, changing
 * the password, raising and reporting a dispute, sending a help complaint, and the static
 * OperatorsList lookups checked against the bundled operator database. Menu items are clicked
 * through the activity's shadow. Items that swap a fragment into R.id.container are read back with
 * shown(); the others start an activity read with next() or open a dialog. Two tests stop the
 * server partway through to see how a screen reports a failed request.
 */
package com.lorlevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Coupons, change password, disputes, help and the operator lookups. */
public class ServicesTest extends AppTestBase {

	/**
	 * Clicks the menu item, applies the fragment transaction the click queued, lets posted work
	 * run, and returns the fragment now in the container.
	 */
	private static Fragment menu(Service home, int item) {
		shadowOf(home).clickMenuItem(item);
		home.getFragmentManager().executePendingTransactions();
		settle();
		return shown(home);
	}

	/**
	 * Pending transactions are executed first, so a replace committed by a click is applied before
	 * the container is read; otherwise the old fragment could still be returned.
	 */
	private static Fragment shown(Service home) {
		home.getFragmentManager().executePendingTransactions();
		return home.getFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void couponCodeShowsItsDetailsAndAcceptingGivesTheCode() throws InterruptedException {
		Service home = login("9876543210", "pass123");
		View add = menu(home, 6).getView();
		type(add, R.id.active_promotext, "NOSUCH");
		click(add, R.id.addcoupan_btn);
		// An unknown code leaves the same AddnewPromo fragment in place. That is why the view held
		// in add can be reused for the second attempt.
		assertEquals(AddnewPromo.class, shown(home).getClass());

		type(add, R.id.active_promotext, "PIZZA50");
		click(add, R.id.addcoupan_btn);
		View details = shown(home).getView();
		assertEquals("Food", text(details, R.id.catgory_name));
		// The seeded description has '#' where this text shows ','.
		assertEquals("Rs 50 off on any large pizza,at all outlets", text(details, R.id.promo_desc));
		ImageView image = (ImageView) details.findViewById(R.id.promo_img);
		// Each round sleeps 100 ms and then advances the main looper by 300 ms. At most 50 rounds
		// are run, which is about 5 s of real waiting, until the drawable is set.
		for (int wait = 0; wait < 50 && image.getDrawable() == null; wait++) {
			Thread.sleep(100); // the image comes from the server on Picasso's threads
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		assertNotNull(image.getDrawable());
		click(details, R.id.accept_terms);
		assertEquals(FinalPromo.class, shown(home).getClass());
		// The accepted code is the coupon code, a dash and six digits.
		assertTrue(text(shown(home).getView(), R.id.promocode).matches("PIZZA50-\\d{6}"));
	}

	@Test
	public void changePasswordChecksItsFieldsThenChangesIt() {
		Service home = login("9876543210", "pass123");
		View form = menu(home, 7).getView();
		String[] messages = { "Enter Old Password", "Enter New Password", "Enter Re-Type Password" };
		int[] fields = { R.id.old_pass, R.id.new_pass, R.id.re_pass };
		// Each pass clicks with one more field filled. Pass 0 has none filled and expects the
		// old-password message, then fills "wrong". Passes 1 and 2 fill new+pass1 and new+pass2.
		for (int i = 0; i < fields.length; i++) {
			click(form, R.id.change);
			assertEquals(messages[i], toast());
			type(form, fields[i], i == 0 ? "wrong" : "new+pass" + i);
		}
		// new+pass1 and new+pass2 differ, so the mismatch is reported.
		click(form, R.id.change);
		assertEquals("Password Not Match", toast());
		type(form, R.id.re_pass, "new+pass1");
		click(form, R.id.change);
		// The new passwords now match but the old one is wrong, so the change fails.
		assertEquals("Failed ! try again", toast());
		type(form, R.id.old_pass, "pass123");
		click(form, R.id.change);
		assertEquals("Password Changed Successfully", toast());
		assertEquals("", text(form, R.id.new_pass));
		// Logging in with the new password is the final check that the change took effect.
		login("9876543210", "new+pass1");
	}

	/**
	 * Opens the dispute list (menu item 9), expects exactly one recharge, and returns that row's
	 * view.
	 */
	private static View disputeRow(Service home) {
		shadowOf(home).clickMenuItem(9);
		RaiseDisputeList list = next(home, RaiseDisputeList.class);
		ListView rows = (ListView) list.findViewById(R.id.raise_disput_listview);
		assertEquals(1, rows.getAdapter().getCount());
		return rows.getAdapter().getView(0, null, rows);
	}

	@Test
	public void raisedDisputeIsMarkedAndReported() {
		Service home = login("9876543210", "pass123");
		// OrderPageTest.walletRecharge makes the single recharge, for 9810012345 on Airtel as the
		// report shows later.
		OrderPageTest.walletRecharge(home, "100", null);
		View row = disputeRow(home);
		assertEquals("DISPUTE", text(row, R.id.disput_btn));
		click(row, R.id.disput_btn);
		View box = dialog();
		// The dialog shows the recharge's history id, which is 1 for the first order.
		assertEquals("1", text(box, R.id.hist_id));
		click(box, R.id.send);
		assertEquals("Enter Message", toast());
		type(box, R.id.message, "amount not received, 100% refund");
		click(box, R.id.send);
		assertEquals("Dispute Raised Successfully", toast());
		// Reopening the list reads it again; the button now says DISPUTED and is disabled.
		row = disputeRow(home);
		assertEquals("DISPUTED", text(row, R.id.disput_btn));
		assertFalse(row.findViewById(R.id.disput_btn).isEnabled());

		shadowOf(home).clickMenuItem(8);
		DisputeList report = next(home, DisputeList.class);
		assertEquals("Total Records : 1", text(root(report), R.id.totalrecord));
		ListView rows = (ListView) report.findViewById(R.id.disput_listview);
		View disputed = rows.getAdapter().getView(0, null, rows);
		assertEquals("9810012345", text(disputed, R.id.mobile));
		assertEquals("(Airtel)", text(disputed, R.id.operator));
		assertEquals(Color.parseColor("#09a809"), ((TextView) disputed.findViewById(R.id.status)).getCurrentTextColor());
		// The pattern needs a three-letter month between two-digit day and four-digit year.
		assertTrue(text(disputed, R.id.date).matches("\\d\\d/\\w{3}/\\d{4} \\d\\d:\\d\\d:\\d\\d"));

		// With the server stopped, the report shows the failure toast and keeps no_record
		// INVISIBLE.
		server.stop();
		shadowOf(home).clickMenuItem(8);
		report = next(home, DisputeList.class);
		assertEquals("Failed ! try again", toast());
		assertEquals(View.INVISIBLE, report.findViewById(R.id.no_record).getVisibility());
	}

	@Test
	public void helpSendsTheComplaintAndShowsTheReply() {
		Service home = login("9876543210", "pass123");
		shadowOf(home).clickMenuItem(10);
		settle();
		View help = dialog();
		click(help, R.id.submit);
		assertEquals("Please Insert Your Complain", toast());
		type(help, R.id.complain_box, "recharge not received");
		click(help, R.id.submit);
		// The reply appears in a second dialog, which dialog() now returns, while help still
		// refers to the first one.
		assertEquals("Complaint registered. Ticket No 1", text(dialog(), R.id.message));
		assertEquals("", text(help, R.id.complain_box));

		server.stop();
		type(help, R.id.complain_box, "still not received");
		click(help, R.id.submit);
		assertEquals("Failed ! try again", toast());
		// When the request fails, the complaint text stays in the box.
		assertEquals("still not received", text(help, R.id.complain_box));
	}

	@Test
	public void operatorNamesFromCodesMatchTheOperatorDatabase() {
		// Codes that are not in the tables give an empty string.
		assertEquals("", OperatorsList.prepaidoperator("99"));
		assertEquals("", OperatorsList.circlelist("0"));
		TestAdapter db = new TestAdapter(RuntimeEnvironment.getApplication()).createDatabase().open();
		// Each pair is a table and the prefix of its code and name columns; for example, prepaid
		// has operatorcode and operatorname.
		String[][] tables = { { "prepaid", "operator" }, { "postpaid", "operator" }, { "circle", "circle" } };
		for (String[] table : tables) {
			Cursor rows = db.selectQuery("SELECT * FROM '" + table[0] + "'");
			assertTrue(rows.getCount() > 0);
			while (rows.moveToNext()) {
				String code = rows.getString(rows.getColumnIndex(table[1] + "code"));
				String name = table[0].equals("prepaid") ? OperatorsList.prepaidoperator(code)
						: table[0].equals("postpaid") ? OperatorsList.postpaidoperator(code)
						: OperatorsList.circlelist(code);
				assertEquals(rows.getString(rows.getColumnIndex(table[1] + "name")), name);
			}
		}
	}
}
