package com.lorlevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The order page's wallet and gateway payments, cancel, and the balance dialog. */
public class OrderPageTest extends AppTestBase {

	/** From the home screen's Mobile tab: an Airtel Delhi number, the amount, maybe a promo. */
	static OrderPage order(Service home, String amount, String promo) {
		View form = RechargeFormTest.openTab(home, 0);
		RechargeFormTest.typeMobile(form, "9810012345");
		type(form, R.id.edit_message1, amount);
		if (promo == null) {
			click(form, R.id.recharge);
		} else {
			type(form, R.id.promocode, promo);
			click(form, R.id.promo_submit);
		}
		return next(home, OrderPage.class);
	}

	static String balance(Service home) {
		shadowOf(home).clickMenuItem(1);
		settle();
		return text(dialog(), R.id.bal);
	}

	/** A recharge of the Airtel Delhi number paid from the wallet. */
	static void walletRecharge(Service home, String amount, String promo) {
		payFromWallet(order(home, amount, promo));
	}

	static void payFromWallet(OrderPage page) {
		click(root(page), R.id.check_wallet);
		click(root(page), R.id.makepaymant_btn);
		assertEquals("Success", text(root(next(page, RechargeStatus.class)), R.id.status));
	}

	@Test
	public void walletPaymentAddsTheSurchargeAndDebitsTheWallet() {
		Service home = login("9876543210", "pass123");
		assertEquals("Rs 500.00", balance(home));
		assertEquals("9876543210", text(dialog(), R.id.number));
		OrderPage page = order(home, "100", null);
		assertEquals("500.00", text(root(page), R.id.walletbal_text));
		assertEquals("1.0", text(root(page), R.id.surcharge_text)); // 1% for Airtel
		assertEquals("101.0", text(root(page), R.id.ordertotal_text));
		assertEquals("You have no PromoCode", text(root(page), R.id.promo_type_message));

		payFromWallet(page);
		assertEquals("Rs 399.00", balance(home));
	}

	@Test
	public void walletPaymentNeedsEnoughBalance() {
		Service home = login("9876543210", "pass123");
		OrderPage page = order(home, "600", null);
		click(root(page), R.id.check_wallet);
		click(root(page), R.id.makepaymant_btn);
		assertEquals("Not enough Balance in Wallet", toast());
	}

	@Test
	public void gatewayPaymentIsUnpaidUntilPaid() {
		Service home = login("9876543210", "pass123");
		OrderPage page = order(home, "200", "FLAT20");
		assertEquals("20.00", text(root(page), R.id.promo_text));
		assertEquals("182.0", text(root(page), R.id.ordertotal_text)); // 200 - 20 + 1% of 200
		click(root(page), R.id.makepaymant_btn);
		PayMentGateWay gateway = next(page, PayMentGateWay.class);
		String history = gateway.getIntent().getStringExtra("history_id");
		assertEquals("http://localhost:8080/gateway?order=" + history + "&amount=182.00",
				shadowOf(gateway.webView).getLastLoadedUrl());
		Intent result = returnFromGateway(gateway);
		FinalRecharge unpaid = Robolectric.buildActivity(FinalRecharge.class, result).setup().get();
		settle();
		assertEquals("Unpaid", text(root(unpaid), R.id.status));
		assertEquals("Prepaid-Mobile", text(root(unpaid), R.id.type));

		server.markPaid(history);
		FinalRecharge paid = Robolectric.buildActivity(FinalRecharge.class, result).setup().get();
		settle();
		assertEquals("Success", text(root(paid), R.id.status));
		assertEquals("Rs 500.00", balance(home));
	}

	@Test
	public void orderPageWithoutTheServerSaysSoAndStays() {
		Service home = login("9876543210", "pass123");
		View form = RechargeFormTest.openTab(home, 0);
		RechargeFormTest.typeMobile(form, "9810012345");
		type(form, R.id.edit_message1, "100");
		server.stop();
		click(form, R.id.recharge);
		OrderPage page = next(home, OrderPage.class);
		assertEquals("Failed ! try again", toast());
		assertEquals("0", text(root(page), R.id.surcharge_text));
		assertFalse(page.isFinishing());
	}

	@Test
	public void dealerPaysFromTheWallet() {
		Service home = login("9000000004", "dealer123");
		OrderPage page = order(home, "100", null);
		assertFalse(root(page).findViewById(R.id.check_wallet).isEnabled());
		click(root(page), R.id.makepaymant_btn);
		assertEquals("Success", text(root(next(page, RechargeStatus.class)), R.id.status));
	}

	@Test
	public void backWithAPromoFreesItAndGoesHome() {
		Service home = login("9876543210", "pass123");
		OrderPage page = order(home, "100", "flat20");
		page.onBackPressed();
		settle();
		click(dialog(), R.id.yes_btn);
		next(page, Service.class);
		order(home, "100", "FLAT20"); // freed, so it applies again

		OrderPage plain = order(home, "100", null);
		plain.onBackPressed();
		settle();
		click(dialog(), R.id.yes_btn);
		assertTrue(plain.isFinishing());
		next(plain, Service.class);
	}
}
