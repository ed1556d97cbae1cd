/*
 * Checks that the package's launch intent names LoginActivity, and that its screen shows the
 * mobile hint, the Login button and, after settle, the Sign Up option.
 */
package com.lorlevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartupTest extends AppTestBase {

	@Test
	public void launcherOpensTheLoginScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorlevex");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertEquals("Mobile Number", ((android.widget.EditText) login.findViewById(R.id.mobile)).getHint());
		assertEquals("Login", text(root(login), R.id.login));
		// Sign Up is read only after settle, so work the activity posts has run before it is
		// checked.
		settle();
		assertEquals("Sign Up", text(root(login), R.id.option));
	}
}
