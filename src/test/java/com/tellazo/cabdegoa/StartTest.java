package com.tellazo.cabdegoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ViewFlipper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheDrawerOnTheHomeSlideshow() {
		DrawerActivity drawer = AppDriver.launch();
		assertTrue(Splash.Scaling_factor > 0);
		ViewFlipper flipper = (ViewFlipper) drawer.findViewById(R.id.view_flipper);
		String[] titles = { "Dudhsagar Falls", "Basilica Of Bom Jesus", "Chapora Beach", "Aguada Fort", "Dona Paula Jetty" };
		assertEquals(5, flipper.getChildCount());
		for (int i = 0; i < 5; i++)
			assertEquals(titles[i], ((TextView) ((ViewGroup) flipper.getChildAt(i)).getChildAt(1)).getText().toString());
	}
}
