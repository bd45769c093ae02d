/*
 * Steps through the startup chain by polling. Every 100 ms for up to 30 seconds it drains the main
 * looper, takes the next activity start recorded on the application, builds that activity from its
 * intent, and shows it. For an InfoScreen it clicks OK and passes the result back to the activity
 * that started it by hand. show lays out and draws each screen at 480×800 before saving it, and
 * print walks the visible view tree.
 */
package adlog.more.bmindlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (not a test; run it as the README says):
 * opens the launcher activity SplashScreen, lets the main looper run, opens each screen the app
 * starts, presses OK on a welcome or update page as a user would, and stops once MainMenu shows.
 * Each screen is printed with its visible texts and pictured under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity current = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Activity caller = null;
		show(current);
		// The 30000 ms deadline bounds the loop. If MainMenu never appears, the check after the
		// loop fails.
		long end = System.currentTimeMillis() + 30000;
		while (!(current instanceof MainMenu) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			// Reading the starts from the application shadow catches an activity started by any
			// screen, not only the current one.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				caller = current;
				current = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				show(current);
				if (current instanceof InfoScreen) {
					Button ok = (Button) current.findViewById(R.id.buttonOK);
					System.out.println("  [pressing " + ok.getText() + "]");
					ok.performClick();
					// Built activities do not pass results to each other, so the InfoScreen's
					// result code and intent are handed to its caller with receiveResult, under
					// the same intent.
					shadowOf(caller).receiveResult(next, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
				}
			}
		}
		if (!(current instanceof MainMenu)) throw new AssertionError("MainMenu did not show");
	}

	private static void show(Activity activity) {
		// Draining the looper first lets pending posts and layout run before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + " ==");
		View root = activity.getWindow().getDecorView();
		print(root);
		try {
			// An exact 480×800 measure and layout gives the views real sizes. Without them draw
			// would paint an empty bitmap.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Throwable t) {
			System.out.println("  (no picture: " + t + ")");
		}
	}

	private static void print(View view) {
		// Returning early skips the whole subtree of a hidden view, not just the view itself.
		if (view.getVisibility() != View.VISIBLE) return;
		// A WebView's page is reported by its last loaded URL. Buttons are TextViews, so their
		// labels are printed as well.
		if (view instanceof WebView) {
			System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
		}
	}
}
