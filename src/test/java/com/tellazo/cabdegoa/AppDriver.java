package com.tellazo.cabdegoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;

/**
 * Drives the app as a user reaches it: Splash, DrawerActivity, a section of the drawer, and the
 * activities each screen starts.
 */
class AppDriver {

	static DrawerActivity launch() {
		// Robolectric's native graphics must first decode a file on the main thread; a first decode
		// on AQuery's loader thread aborts the JVM.
		BitmapFactory.decodeFile("stubs/images/suv.png");
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		return follow(splash, DrawerActivity.class);
	}

	/** Taps the drawer's section at that position and returns the fragment it shows. */
	static Fragment section(DrawerActivity drawer, int position) {
		ListView sections = (ListView) drawer.findViewById(R.id.left_drawer);
		sections.performItemClick(null, position, position);
		idle();
		return drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Builds the activity that the given one started last, which must be of that class. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, next).setup().visible().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work (requests, image loads) reach the main thread until the condition holds. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** The window shown last: a popup or a dialog. */
	static View topWindow() {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		return windows.get(windows.size() - 1);
	}

	/** Whether the image view shows that image of the stand-in backend (stubs/images). */
	static boolean shows(ImageView view, String image) {
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0)
				== BitmapFactory.decodeFile("stubs/images/" + image).getPixel(0, 0);
	}

	/** Posts the form to the stand-in backend and returns its answer. */
	static String post(String url, String form) throws Exception {
		URLConnection conn = new URL(url).openConnection();
		conn.setDoOutput(true);
		try (OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream())) {
			out.write(form);
		}
		return new BufferedReader(new InputStreamReader(conn.getInputStream())).lines().collect(Collectors.joining("\n"));
	}

	/** The activity has finished and started DrawerActivity. */
	static void assertBackToDrawer(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	/** Back and Up each finish the activity and start the target. */
	static void assertUpAndBack(Activity activity, Class<?> target) {
		activity.onBackPressed();
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(target.getName(), back.getComponent().getClassName());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(target.getName(), up.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
