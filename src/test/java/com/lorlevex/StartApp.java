package com.lorlevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here, with the stand-in server running: launches
 * the launcher activity and writes what the screen shows to target/screen.png (and its texts to
 * the console). Run by the README's start command, not by the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	/**
	 * NATIVE graphics mode, set on the class, makes draw() paint real pixels into the bitmap.
	 */
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorlevex");
		Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		settle();
		View screen = root(activity);
		// createBitmap rejects a zero width or height, so the screen must be laid out by setup()
		// and settle() first.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream creates no folders, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		printTexts(screen);
		System.out.println("Screen written to target/screen.png");
	}

	private static void printTexts(View view) {
		// Only shown text views print. An empty one prints its hint in brackets.
		if (view instanceof TextView && view.isShown()) {
			TextView tv = (TextView) view;
			System.out.println("[" + tv.getClass().getSimpleName() + "] "
					+ (tv.getText().length() > 0 ? tv.getText() : "(" + tv.getHint() + ")"));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
