package com.lorlevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.TabWidget;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign up, OTP, login and the home screen that reaches every job. */
public class AccountTest extends AppTestBase {

	@Test
	public void signUpConfirmOtpThenLogIn() {
		OTP otp = next(signUp("9811122233"), OTP.class);
		type(root(otp), R.id.otp, "0");
		click(root(otp), R.id.submit);
		assertEquals("Invalid OTP", toast());
		assertFalse(otp.isFinishing());
		type(root(otp), R.id.otp, otp.getIntent().getStringExtra("otp"));
		click(root(otp), R.id.submit);
		assertTrue(otp.isFinishing());

		Service home = login("9811122233", "secret+1");
		assertEquals("9811122233", home.getSharedPreferences("LoginPrefs", 0).getString("userid", ""));
		assertEquals("6", home.getSharedPreferences("LoginPrefs", 0).getString("membertype", ""));
	}

	@Test
	public void signUpRefusesAShortMobileAndATakenOne() {
		Registration registration = openRegistration();
		type(root(registration), R.id.mobile, "98111");
		click(root(registration), R.id.signup);
		assertEquals("Enter Valid Mobile Number", toast());
		View back = (View) root(registration).findViewById(R.id.option).getParent();
		assertEquals("Login", text(back, R.id.option));
		back.performClick();
		assertTrue(registration.isFinishing());

		Registration taken = signUp("9876543210");
		assertEquals("Mobile Number Already Registered", toast());
		assertTrue(taken.isFinishing());
		assertNull(shadowOf(taken).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordStaysOnLogin() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(root(login), R.id.mobile, "9876543210");
		type(root(login), R.id.password, "wrong");
		click(root(login), R.id.login);
		assertEquals("Invalid Mobile Number or Password", toast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void homeMenuReachesEveryJob() {
		Service home = login("9876543210", "pass123");
		int[] dialogs = { 1, R.id.bal, 2, R.id.go_btn, 10, R.id.complain_box };
		for (int i = 0; i < dialogs.length; i += 2) {
			shadowOf(home).clickMenuItem(dialogs[i]);
			settle();
			assertNotNull(dialog().findViewById(dialogs[i + 1]));
		}
		Object[] activities = { 3, Wallet.class, 4, WalletTranactionReaport.class, 8, DisputeList.class,
				9, RaiseDisputeList.class };
		for (int i = 0; i < activities.length; i += 2) {
			shadowOf(home).clickMenuItem((Integer) activities[i]);
			assertEquals(((Class<?>) activities[i + 1]).getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		Object[] fragments = { 5, CashBackWalletTranactionReaport.class, 6, AddnewPromo.class,
				7, ChangePassword.class, 0, TabActivtyLayout.class };
		for (int i = 0; i < fragments.length; i += 2) {
			shadowOf(home).clickMenuItem((Integer) fragments[i]);
			home.getFragmentManager().executePendingTransactions();
			settle();
			assertEquals(fragments[i + 1], home.getFragmentManager().findFragmentById(R.id.container).getClass());
		}
	}

	@Test
	public void eachTabOpensItsFormTheSelectedOneToo() {
		Service home = login("9876543210", "pass123");
		TabWidget tabs = (TabWidget) root(home).findViewById(android.R.id.tabs);
		int[] forms = { R.id.pre, R.id.dthrecharge, R.id.datarecharge, R.id.recharge, R.id.pre };
		int[] order = { 0, 1, 2, 3, 0 };
		for (int i = 0; i < order.length; i++) {
			tabs.getChildAt(order[i]).performClick();
			settle();
			assertNotNull(dialog().findViewById(forms[i]));
		}
	}

	/** Stand-in for the phone's contacts: one contact, id 7. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if ("7".equals(args[0]))
				cursor.addRow(new Object[] { "+91 98100-12345" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedContactFillsTheMobileField() {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Service home = login("9876543210", "pass123");
		((TabWidget) root(home).findViewById(android.R.id.tabs)).getChildAt(0).performClick();
		View form = dialog();
		click(form, R.id.contact);
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		assertEquals("9810012345", text(form, R.id.edit_message));
	}
}
