package com.tellazo.cabdegoa;

import static com.tellazo.cabdegoa.AppDriver.assertUpAndBack;
import static com.tellazo.cabdegoa.AppDriver.follow;
import static com.tellazo.cabdegoa.AppDriver.idle;
import static com.tellazo.cabdegoa.AppDriver.launch;
import static com.tellazo.cabdegoa.AppDriver.section;
import static com.tellazo.cabdegoa.AppDriver.shows;
import static com.tellazo.cabdegoa.AppDriver.topWindow;
import static com.tellazo.cabdegoa.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowsingTest {
	static final String REVIEWS = "http://app-server.example/CABDeGOA/displayReviews.php";

	@Test
	public void homeFlipsEveryFiveSecondsFlingsAndOpensTheShownPlace() throws Exception {
		DrawerActivity drawer = launch();
		ViewFlipper flipper = (ViewFlipper) drawer.findViewById(R.id.view_flipper);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(1, flipper.getDisplayedChild());
		fling(flipper, 300, 50);
		assertEquals(2, flipper.getDisplayedChild());
		fling(flipper, 50, 300);
		assertEquals(1, flipper.getDisplayedChild());

		tap(flipper);
		Intent place = shadowOf(drawer).peekNextStartedActivity();
		assertEquals(HomeDesc.class.getName(), place.getComponent().getClassName());
		assertEquals(1, place.getIntExtra("code", -1));
	}

	@Test
	public void placePageShowsItsTextAndGalleryFromTheBackend() throws Exception {
		DrawerActivity drawer = launch();
		tap(drawer.findViewById(R.id.view_flipper));
		HomeDesc desc = follow(drawer, HomeDesc.class);
		LinearLayout text = (LinearLayout) desc.findViewById(R.id.LinDesc);
		assertEquals("Dudhsagar Falls", ((TextView) text.getChildAt(0)).getText().toString());
		assertTrue(((TextView) text.getChildAt(1)).getText().toString().startsWith("A four-tiered waterfall"));

		final Gallery gallery = (Gallery) desc.findViewById(R.id.gallery1);
		assertEquals(1, gallery.getSelectedItemPosition());
		waitUntil(() -> shows((ImageView) gallery.getSelectedView(), "dudhsagar2.png"));
		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		final ImageView popup = (ImageView) topWindow().findViewById(R.id.img);
		waitUntil(() -> shows(popup, "dudhsagar2.png"));

		assertUpAndBack(desc, DrawerActivity.class);
	}

	@Test
	public void insightsListOpensTheFullImageThatZooms() throws Exception {
		DrawerActivity drawer = launch();
		Fragment insights = section(drawer, 6);
		final ListView list = (ListView) insights.getView().findViewById(R.id.lview);
		waitUntil(() -> list.getChildCount() == 3 && shows((ImageView) list.getChildAt(1).findViewById(R.id.icon), "feni.png"));
		assertEquals("Feni, the cashew spirit", rowTitle(list.getAdapter(), 1));
		assertEquals(View.GONE, insights.getView().findViewById(R.id.progress).getVisibility());

		list.performItemClick(null, 1, 1);
		assertTrue(drawer.isFinishing());
		Imagefull full = follow(drawer, Imagefull.class);
		assertEquals("insights", full.getIntent().getStringExtra("from"));
		final ImageView image = (ImageView) full.findViewById(R.id.fullimg);
		waitUntil(() -> shows(image, "feni.png"));

		for (int i = 0; i < 3; i++)
			pinch(full, 1000, 200);
		assertEquals(0.1f, scale(image), 0.0001f);
		for (int i = 0; i < 4; i++)
			pinch(full, 200, 1000);
		assertEquals(5f, scale(image), 0.0001f);

		assertUpAndBack(full, DrawerActivity.class);
	}

	@Test
	public void toursListTheirSightsAndHideTheSpinner() throws Exception {
		DrawerActivity drawer = launch();
		int[][] tours = { { 4, R.id.list1, R.id.progress3 }, { 5, R.id.list2, R.id.progress4 } };
		String[] first = { "Fort Aguada", "Colva Beach" };
		for (int i = 0; i < 2; i++) {
			View view = section(drawer, tours[i][0]).getView();
			final ListView list = (ListView) view.findViewById(tours[i][1]);
			waitUntil(() -> list.getAdapter() != null);
			assertEquals(3, list.getAdapter().getCount());
			assertEquals(first[i], rowTitle(list.getAdapter(), 0));
			assertEquals(View.GONE, view.findViewById(tours[i][2]).getVisibility());
		}
	}

	@Test
	public void reviewsArePostedUnderTheNameAndReloadOnPull() throws Exception {
		FragmentReviews.name = "NODATA";
		DrawerActivity drawer = launch();
		final FragmentReviews reviews = (FragmentReviews) section(drawer, 7);
		waitUntil(() -> reviews.pBar.getVisibility() == View.INVISIBLE);

		reviews.btname.performClick();
		View popup = topWindow();
		((EditText) popup.findViewById(R.id.editTextName)).setText("Asha");
		popup.findViewById(R.id.buttonOK).performClick();
		reviews.etReview.setText("Lovely drive to the falls");
		reviews.sendReview.performClick();
		waitUntil(() -> lastReview(reviews).equals("Lovely drive to the falls"));
		assertEquals("", reviews.etReview.getText().toString());
		reviews.etReview.setText("Kept when the post fails");
		reviews.new SendCommentAsyncTask().onPostExecute("Exception: timed out");
		assertEquals("Kept when the post fails", reviews.etReview.getText().toString());

		AppDriver.post("http://app-server.example/CABDeGOA/insertReview.php", "comment=Sunset+at+Chapora&name=Ravi");
		pullDown(reviews.mSwipeRefreshLayout);
		waitUntil(() -> lastReview(reviews).equals("Sunset at Chapora"));
		assertFalse(reviews.mSwipeRefreshLayout.isRefreshing());
	}

	@Test
	public void reviewWithoutNameOrTextPostsNothing() throws Exception {
		FragmentReviews.name = "NODATA";
		String before = AppDriver.post(REVIEWS, "team=team");
		DrawerActivity drawer = launch();
		FragmentReviews reviews = (FragmentReviews) section(drawer, 7);

		reviews.sendReview.performClick();
		assertNull(reviews.popWindow);
		reviews.etReview.setText("No name yet");
		reviews.sendReview.performClick();
		assertTrue(reviews.popWindow.isShowing());
		Thread.sleep(500);
		idle();
		assertEquals("No name yet", reviews.etReview.getText().toString());
		assertEquals(before, AppDriver.post(REVIEWS, "team=team"));
	}

	@Test
	public void aboutUsContactCallsAndDeselectsOnDismiss() {
		DrawerActivity drawer = launch();
		Fragment about = section(drawer, 8);
		ImageView contact = (ImageView) about.getView().findViewById(R.id.iv);
		contact.performClick();
		assertTrue(contact.isSelected());
		View popup = topWindow();
		assertEquals("Jordan Ellis", ((TextView) popup.findViewById(R.id.name)).getText().toString());
		assertEquals("5550100199", ((TextView) popup.findViewById(R.id.number)).getText().toString());

		popup.findViewById(R.id.callbtn).performClick();
		Intent call = shadowOf(drawer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100199", call.getDataString());

		popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(contact.isSelected());
	}

	@Test
	public void tutorialsShowOnTheFirstVisitOnly() {
		Datafields.check = 0;
		DrawerActivity drawer = launch();
		assertEquals(1, showcases(drawer));
		section(drawer, 8);
		assertEquals(2, showcases(drawer));
		section(drawer, 7);
		assertEquals(3, showcases(drawer));
		section(drawer, 8);
		section(drawer, 7);
		section(drawer, 0);
		assertEquals(3, showcases(drawer));
		assertFalse(drawer.getSharedPreferences("com.example.taxiapp", Context.MODE_PRIVATE).getBoolean("aboutusfirstrun", true));
	}

	@Test
	public void offlineScreensRequestNothing() throws Exception {
		DrawerActivity drawer = launch();
		ConnectivityManager cm = (ConnectivityManager) drawer.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		View insights = section(drawer, 6).getView();
		assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		View north = section(drawer, 4).getView();
		assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
		FragmentReviews reviews = (FragmentReviews) section(drawer, 7);
		pullDown(reviews.mSwipeRefreshLayout);
		assertFalse(reviews.mSwipeRefreshLayout.isRefreshing());

		Thread.sleep(500);
		idle();
		assertNull(((ListView) insights.findViewById(R.id.lview)).getAdapter());
		assertNull(((ListView) north.findViewById(R.id.list1)).getAdapter());
		assertEquals(View.GONE, north.findViewById(R.id.progress3).getVisibility());
		assertNull(reviews.reviewList.getAdapter());
	}

	@Test
	public void failedOrMissingAnswersLeaveListsEmptyAndSpinnersHidden() {
		DrawerActivity drawer = launch();
		ConnectivityManager cm = (ConnectivityManager) drawer.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		for (String answer : new String[] { "{\"success\":0}", null }) {
			FragmentGoanInsides insights = (FragmentGoanInsides) section(drawer, 6);
			insights.jsonResult = answer;
			insights.new InsightsAsyncTask().onPostExecute(null);
			assertEquals(0, insights.listview.getAdapter().getCount());
			assertEquals(View.GONE, insights.pb.getVisibility());

			FragmentNorth north = (FragmentNorth) section(drawer, 4);
			north.jsonResult = answer;
			north.new NorthTourAsyncTask().onPostExecute(null);
			assertNull(north.list.getAdapter());
			assertEquals(View.GONE, north.pb.getVisibility());

			FragmentSouth south = (FragmentSouth) section(drawer, 5);
			south.jsonResult = answer;
			south.new SouthTourAsyncTask().onPostExecute(null);
			assertNull(south.list.getAdapter());
			assertEquals(View.GONE, south.pb.getVisibility());

			FragmentReviews reviews = (FragmentReviews) section(drawer, 7);
			reviews.jsonResult = answer;
			reviews.new ShowReviewsAsyncTask().onPostExecute(null);
			assertNull(reviews.reviewList.getAdapter());
			assertEquals(View.INVISIBLE, reviews.pBar.getVisibility());
		}
	}

	static String rowTitle(Adapter adapter, int position) {
		return ((TextView) adapter.getView(position, null, null).findViewById(R.id.textView2)).getText().toString();
	}

	static String lastReview(FragmentReviews reviews) {
		Adapter adapter = reviews.reviewList.getAdapter();
		return adapter == null || adapter.getCount() == 0 ? "" : ((ReviewController) adapter.getItem(adapter.getCount() - 1)).getComment();
	}

	static int showcases(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		int count = 0;
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof ShowcaseView)
				count++;
		return count;
	}

	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	static void fling(View view, float fromX, float toX) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		Thread.sleep(150); // longer than a tap
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/** A pull down: the spinner shows, then the listener hears it as the spinner settles. */
	static void pullDown(SwipeRefreshLayout layout) {
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
	}

	/** Two fingers moving apart (or together) from one span to another, centred on the screen. */
	static void pinch(Activity activity, float fromSpan, float toSpan) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(pointers(t, t, MotionEvent.ACTION_DOWN, 1, fromSpan));
		activity.dispatchTouchEvent(pointers(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fromSpan));
		for (int i = 1; i <= 10; i++)
			activity.dispatchTouchEvent(pointers(t, t + 20 * i, MotionEvent.ACTION_MOVE, 2, fromSpan + (toSpan - fromSpan) * i / 10));
		activity.dispatchTouchEvent(pointers(t, t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, toSpan));
		activity.dispatchTouchEvent(pointers(t, t + 240, MotionEvent.ACTION_UP, 1, toSpan));
	}

	static MotionEvent pointers(long down, long time, int action, int count, float span) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 600 + (i == 0 ? -span / 2 : span / 2);
			coords[i].y = 600;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static float scale(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}
}
