/*
 * Exercises the wallet side of the app for a logged-in member: the last-transactions dialog, a
 * top-up paid through the gateway, the wallet transaction report and the cashback report.
 * Recharges come from OrderPageTest.walletRecharge and balances from OrderPageTest.balance. The
 * top-up test builds FinalWalletUpdate twice from one gateway result, once before and once after
 * server.markPaid, to see both outcomes.
 */
package com.lorlevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Last transactions, wallet top-up, the wallet and cashback reports. */
public class WalletAndReportsTest extends AppTestBase {

	/**
	 * Opens the dialog of menu item 2, searches for number (empty means all numbers), and returns
	 * the text the dialog shows.
	 */
	private static String lastTransactions(Service home, String number) {
		shadowOf(home).clickMenuItem(2);
		settle();
		View box = dialog();
		type(box, R.id.mob, number);
		click(box, R.id.go_btn);
		return text(box, R.id.trans);
	}

	@Test
	public void lastTransactionsListTheMembersRechargesOptionallyForOneNumber() {
		Service home = login("9876543210", "pass123");
		assertEquals("No Any Transactions.", lastTransactions(home, ""));
		OrderPageTest.walletRecharge(home, "100", null);
		String shown = lastTransactions(home, "");
		// The date part varies between runs, so only the text before and after it is checked.
		assertTrue(shown, shown.startsWith("1) Mobile Number: 9810012345\nOperator: Airtel\nTransID: T1\n"
				+ "API TransID: API1\nOperator Ref: OR1\nDate/Time: "));
		assertTrue(shown, shown.endsWith("\nAmount: 100.00\nStatus: Success\n\n"));
		// Filtering by the recharged number gives the same text; filtering by another number finds
		// nothing.
		assertEquals(shown, lastTransactions(home, "9810012345"));
		assertEquals("No Any Transactions.", lastTransactions(home, "9810099999"));
	}

	private static ListView reportList(Activity report) {
		return (ListView) report.findViewById(R.id.trans_list);
	}

	@Test
	public void walletTopUpIsCreditedOnceTheGatewayIsPaid() {
		Service home = login("9876543210", "pass123");
		shadowOf(home).clickMenuItem(3);
		Wallet wallet = next(home, Wallet.class);
		click(root(wallet), R.id.wallet_btn);
		assertEquals("Enter Amount", toast());
		type(root(wallet), R.id.amount, "250");
		click(root(wallet), R.id.wallet_btn);
		WalletPayMent gateway = next(wallet, WalletPayMent.class);
		// history_id names the top-up order the gateway is being asked to pay.
		String history = gateway.getIntent().getStringExtra("history_id");
		Intent result = returnFromGateway(gateway);
		FinalWalletUpdate unpaid = Robolectric.buildActivity(FinalWalletUpdate.class, result).setup().get();
		settle();
		assertEquals("Unpaid", text(root(unpaid), R.id.status));
		// While the order is unpaid, the balance stays at the opening Rs 500.00.
		assertEquals("Rs 500.00", OrderPageTest.balance(home));

		server.markPaid(history);
		// The same result is used after markPaid, and now 250 is credited: 500 + 250 = 750.
		FinalWalletUpdate paid = Robolectric.buildActivity(FinalWalletUpdate.class, result).setup().get();
		settle();
		assertEquals("Wallet Updated Successfully", text(root(paid), R.id.status));
		assertEquals("Rs 750.00", OrderPageTest.balance(home));

		shadowOf(home).clickMenuItem(4);
		WalletTranactionReaport report = next(home, WalletTranactionReaport.class);
		// The two records are the opening balance and the top-up. The newest, the top-up, is row
		// 0.
		assertEquals("Total Records : 2", text(root(report), R.id.totalrecord));
		ListView list = reportList(report);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("250.00", text(row, R.id.amount));
		assertEquals("750.00", text(row, R.id.balance));
		assertEquals("Cr", text(row, R.id.factor));
		assertTrue(text(row, R.id.date).matches("\\d\\d/\\w{3}/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("Wallet Top-up (1)", text(row, R.id.narration));
	}

	@Test
	public void walletReportOfANewMemberShowsNoRecord() {
		// A member created by signUp has no wallet entries, so the count is 0 and no_record is
		// shown.
		signUp("9822233344");
		Service home = login("9822233344", "secret+1");
		shadowOf(home).clickMenuItem(4);
		WalletTranactionReaport report = next(home, WalletTranactionReaport.class);
		assertEquals("Total Records : 0", text(root(report), R.id.totalrecord));
		assertEquals(View.VISIBLE, report.findViewById(R.id.no_record).getVisibility());
	}

	@Test
	public void cashbackReportListsCashbackAndTheMembersCouponCode() {
		Service home = login("9876543210", "pass123");
		// CASH10 gives a Rs 10 cashback on the Rs 100 recharge, which is the only cashback record.
		OrderPageTest.walletRecharge(home, "100", "CASH10");
		shadowOf(home).clickMenuItem(5);
		home.getFragmentManager().executePendingTransactions();
		settle();
		View report = home.getFragmentManager().findFragmentById(R.id.container).getView();
		// LX32101 is "LX", then the last four digits of 9876543210 (3210), then 1 because this is
		// the first member.
		assertEquals("LX32101", text(report, R.id.couponcode));
		assertEquals("Total Records : 1", text(report, R.id.totalrecord));
		ListView list = (ListView) report.findViewById(R.id.trans_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("10.00", text(row, R.id.amount));
		assertEquals("Cashback on 9810012345 (1)", text(row, R.id.narration));
	}
}
