package com.lorlevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import backend.RechargeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against a fresh stand-in server, with helpers to act as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected RechargeServer server;

	@Before
	public void startServer() throws Exception {
		// requests run as soon as they are sent; their results wait for settle()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new RechargeServer().start(8080, 80);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	protected static View root(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	/** The dialog shown last that is still open (the busy dialogs close when a reply comes). */
	protected static View dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return root(shown.get(i));
		throw new AssertionError("no dialog open");
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		settle();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity that from started last, checked to be of type cls, started in turn. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Signs up on the registration screen that the login screen's Sign Up opens. */
	protected static Registration openRegistration() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		settle();
		((View) root(login).findViewById(R.id.option).getParent()).performClick();
		return next(login, Registration.class);
	}

	protected static Registration signUp(String mobile) {
		Registration registration = openRegistration();
		type(root(registration), R.id.mobile, mobile);
		type(root(registration), R.id.email, "user@example.com");
		type(root(registration), R.id.password, "secret+1");
		click(root(registration), R.id.signup);
		return registration;
	}

	/** The gateway sends its page back to the return address; returns the result screen's intent. */
	protected static Intent returnFromGateway(PayMentGateWay gateway) {
		WebView web = gateway.webView;
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://localhost:8080/gateway/return?order=" + gateway.getIntent().getStringExtra("history_id")));
		return shadowOf(gateway).getNextStartedActivity();
	}

	/** Logs in on the login screen as a user does and returns the home screen it opens. */
	protected static Service login(String mobile, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(root(login), R.id.mobile, mobile);
		type(root(login), R.id.password, password);
		click(root(login), R.id.login);
		return next(login, Service.class);
	}
}
