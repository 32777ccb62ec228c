package com.tellazo.cabdegoa;

import static com.tellazo.cabdegoa.AppDriver.assertBackToDrawer;
import static com.tellazo.cabdegoa.AppDriver.assertUpAndBack;
import static com.tellazo.cabdegoa.AppDriver.follow;
import static com.tellazo.cabdegoa.AppDriver.launch;
import static com.tellazo.cabdegoa.AppDriver.section;
import static com.tellazo.cabdegoa.AppDriver.shows;
import static com.tellazo.cabdegoa.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BookingTest.GeocodingService.class)
public class BookingTest {
	static final String BOOKED = "Booked! We will call you to confirm.";
	static final String FAILED = "The booking failed. Please try again.";

	/** The geocoding service: answers the addresses a test gives it. */
	@Implements(Geocoder.class)
	public static class GeocodingService {
		static List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	@Test
	public void taxiIsBookedFromTheLastKnownPosition() throws Exception {
		BookTaxiFragmentParent book = bookTaxiAt(15.4989, 73.8278, "Panjim Market, Panaji");
		final ListView list = (ListView) book.findViewById(R.id.list);
		waitUntil(() -> list.getChildCount() == 4);
		assertEquals(Gravity.LEFT, ((LinearLayout) list.getChildAt(0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Gravity.RIGHT, ((LinearLayout) list.getChildAt(1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("Margao", book.etDestination.getText().toString());

		Dialog details = openDetails(book, "5550123");
		assertFalse(details.isShowing());
		waitUntil(() -> book.popWindow != null);
		assertEquals(BOOKED, popupText(book.popWindow));
		assertEquals("Panjim Market, Panaji", Datafields.CurrentLocation);
		assertEquals("15-1-2027", Datafields.FromDateStr);
		final PopupWindow first = book.popWindow;
		first.getContentView().findViewById(R.id.imageViewCancel).performClick();
		shadowOf(book).clickMenuItem(R.id.action_book);
		waitUntil(() -> book.popWindow != first);
		assertEquals(BOOKED, popupText(book.popWindow));
		book.popWindow.getContentView().findViewById(R.id.buttonOK).performClick();
		assertBackToDrawer(book);
	}

	@Test
	public void taxiBookingAsksForWhatIsMissing() throws Exception {
		BookTaxiFragmentParent book = bookTaxiAt(0, 0, null);
		shadowOf(book).clickMenuItem(R.id.action_book);
		assertEquals("Select or type your destination", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		book.etDestination.setText("Calangute Beach");
		assertTrue(openDetails(book, "555012").isShowing());
		Dialog details = openDetails(book, "5550123");
		Dialog where = ShadowDialog.getLatestDialog();
		assertTrue(where != details && where.isShowing());
		where.findViewById(R.id.button1).performClick();
		assertEquals("Where are You?", ShadowToast.getTextOfLatestToast());
		assertTrue(where.isShowing());
		((EditText) where.findViewById(R.id.editText1)).setText("Baga, near the bridge");
		where.findViewById(R.id.button1).performClick();
		waitUntil(() -> book.popWindow != null);
		assertEquals(BOOKED, popupText(book.popWindow));
	}

	@Test
	public void taxiBookingFailuresAskOrShowTheErrorPopup() throws Exception {
		BookTaxiFragmentParent book = bookTaxiAt(15.3, 74.0, null);
		book.etDestination.setText("Margao");
		Dialog details = openDetails(book, "5550123");
		assertEquals("Something went wrong,Try again!!", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() != details && ShadowDialog.getLatestDialog().isShowing());

		book = bookTaxiAt(15.3, 74.0, "");
		book.etDestination.setText("Margao");
		openDetails(book, "5550123");
		final BookTaxiFragmentParent failed = book;
		waitUntil(() -> failed.popWindow != null);
		assertEquals(FAILED, popupText(book.popWindow));

		book.popWindow.dismiss();
		book.jsonResult = "0";
		book.new SendToServerAsyncTask().onPostExecute(null);
		assertEquals(FAILED, popupText(book.popWindow));
	}

	@Test
	public void bikesAreRentedAfterSwipingOneAway() throws Exception {
		rent(2, RentBikeActivity.class, RentBikeListing.class, "scooter.png", "Scooter", "Bicycle");
	}

	@Test
	public void carsAreRentedAfterSwipingOneAway() throws Exception {
		rent(3, RentCarActivity.class, RentCarListing.class, "hatchback.png", "Hatchback", "SUV");
	}

	@Test
	public void rentingAsksForWhatIsMissing() throws Exception {
		RentBikeActivity bikes = chooser(2, RentBikeActivity.class, "scooter.png");
		GridView grid = (GridView) bikes.findViewById(R.id.gridView1);
		shadowOf(bikes).clickMenuItem(R.id.action_next);
		assertEquals("Select a Bike", ShadowToast.getTextOfLatestToast());
		assertTrue(choose(grid, 0, "0", "5550111").isShowing());
		assertTrue(choose(grid, 0, "2", "555011").isShowing());
		assertTrue(choose(grid, 0, "", "5550111").isShowing());
		assertFalse(choose(grid, 0, "2", "5550111").isShowing());
		shadowOf(bikes).clickMenuItem(R.id.action_next);
		RentBikeListing listing = follow(bikes, RentBikeListing.class);
		ListView list = (ListView) listing.findViewById(R.id.listView);

		swipeLeft(list, 0, 30);
		assertEquals(0f, content(list, 0).getTranslationX(), 0f);
		tap(list, 20, 0);
		assertEquals(0f, content(list, 0).getTranslationX(), 0f);
		swipeLeft(list, 0, 200);
		tap(list, list.getWidth() - 45, 0);
		assertEquals(0, list.getChildCount());
		assertTrue(Datafields.Quantity.isEmpty() && Datafields.PhoneNumber.isEmpty() && Datafields.FromDate.isEmpty());
		shadowOf(listing).clickMenuItem(R.id.action_book);
		assertEquals("No Bike Selected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upAndBackGoWhereTheCodeSends() throws Exception {
		DrawerActivity drawer = launch();
		section(drawer, 1);
		BookTaxiMapActivity map = follow(drawer, BookTaxiMapActivity.class);
		assertUpAndBack(map, DrawerActivity.class);
		shadowOf(map).clickMenuItem(R.id.action_next);
		assertUpAndBack(follow(map, BookTaxiFragmentParent.class), BookTaxiMapActivity.class);

		RentBikeActivity bikes = chooser(2, RentBikeActivity.class, "scooter.png");
		choose((GridView) bikes.findViewById(R.id.gridView1), 1, "1", "5550111");
		assertUpAndBack(bikes, DrawerActivity.class);
		shadowOf(bikes).clickMenuItem(R.id.action_next);
		assertUpAndBack(follow(bikes, RentBikeListing.class), RentBikeActivity.class);

		RentCarActivity cars = chooser(3, RentCarActivity.class, "hatchback.png");
		choose((GridView) cars.findViewById(R.id.gridView1), 1, "1", "5550111");
		assertUpAndBack(cars, DrawerActivity.class);
		shadowOf(cars).clickMenuItem(R.id.action_next);
		assertUpAndBack(follow(cars, RentCarListing.class), RentCarActivity.class);
	}

	/**
	 * Chooses the first item twice (the second replaces it) and the third, swipes the first away,
	 * books the rest and goes back to the drawer.
	 */
	static <A extends Activity, L extends Activity> void rent(int section, Class<A> chooserType, Class<L> listingType,
			String firstImage, String first, String third) throws Exception {
		A chooser = chooser(section, chooserType, firstImage);
		GridView grid = (GridView) chooser.findViewById(R.id.gridView1);
		assertTrue(choose(grid, 0, "99999999999", "5550111").isShowing());
		choose(grid, 0, "3", "5550111");
		choose(grid, 2, "1", "5550111");
		choose(grid, 0, "2", "5550111");
		shadowOf(chooser).clickMenuItem(R.id.action_next);
		final L listing = follow(chooser, listingType);
		ListView list = (ListView) listing.findViewById(R.id.listView);
		assertEquals(2, list.getChildCount());
		assertEquals(third + " 1", row(list, 0));
		assertEquals(first + " 2", row(list, 1));

		swipeLeft(list, 1, 200);
		assertEquals(-90f, content(list, 1).getTranslationX(), 0f);
		tap(list, list.getWidth() - 45, 1);
		assertEquals(1, list.getChildCount());
		assertEquals(third + " 1", row(list, 0));
		assertEquals(0f, content(list, 0).getTranslationX(), 0f);
		assertEquals(1, Datafields.Quantity.size());
		assertEquals(Integer.valueOf(1), Datafields.Quantity.get(third));

		shadowOf(listing).clickMenuItem(R.id.action_book);
		waitUntil(() -> popup(listing) != null);
		assertEquals(BOOKED, popupText(popup(listing)));
		popup(listing).getContentView().findViewById(R.id.buttonOK).performClick();
		assertBackToDrawer(listing);
	}

	static BookTaxiFragmentParent bookTaxiAt(double latitude, double longitude, String address) {
		DrawerActivity drawer = launch();
		if (latitude != 0) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(latitude);
			here.setLongitude(longitude);
			shadowOf((LocationManager) drawer.getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		}
		GeocodingService.addresses = new ArrayList<Address>();
		if (address != null) {
			Address found = new Address(Locale.getDefault());
			found.setAddressLine(0, address);
			GeocodingService.addresses.add(found);
		}
		section(drawer, 1);
		BookTaxiMapActivity map = follow(drawer, BookTaxiMapActivity.class);
		assertEquals(latitude, Datafields.latitude, 0);
		assertEquals(longitude, Datafields.longitude, 0);
		shadowOf(map).clickMenuItem(R.id.action_next);
		ShadowDialog.reset();
		return follow(map, BookTaxiFragmentParent.class);
	}

	/** Book, then the details dialog's phone, a date and Submit. */
	static Dialog openDetails(BookTaxiFragmentParent book, String phone) {
		shadowOf(book).clickMenuItem(R.id.action_book);
		Dialog details = ShadowDialog.getLatestDialog();
		((EditText) details.findViewById(R.id.editText1)).setText(phone);
		((DatePicker) details.findViewById(R.id.datePicker)).updateDate(2027, 0, 15);
		details.findViewById(R.id.button1).performClick();
		return details;
	}

	static <A extends Activity> A chooser(int section, Class<A> type, final String firstImage) throws Exception {
		DrawerActivity drawer = launch();
		section(drawer, section);
		A chooser = follow(drawer, type);
		final GridView grid = (GridView) chooser.findViewById(R.id.gridView1);
		waitUntil(() -> grid.getChildCount() == 3 && shows((ImageView) grid.getChildAt(0).findViewById(R.id.icon), firstImage));
		return chooser;
	}

	/** Taps the item, fills in the rent dialog and submits it. */
	static Dialog choose(GridView grid, int position, String quantity, String phone) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(quantity);
		((EditText) dialog.findViewById(R.id.editText2)).setText(phone);
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2027, 1, 20);
		dialog.findViewById(R.id.button1).performClick();
		return dialog;
	}

	static PopupWindow popup(Activity listing) {
		return ReflectionHelpers.getField(listing, "popWindow");
	}

	static String popupText(PopupWindow popup) {
		return ((TextView) ((ViewGroup) popup.getContentView()).getChildAt(1)).getText().toString();
	}

	static String row(ListView list, int position) {
		View row = list.getChildAt(position);
		return ((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_quan)).getText();
	}

	/** The adapter's view inside a swipe row. */
	static View content(ListView list, int position) {
		return ((ViewGroup) list.getChildAt(position)).getChildAt(0);
	}

	static void swipeLeft(ListView list, int position, float distance) {
		View row = list.getChildAt(position);
		float x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - distance * i / 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - distance, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void tap(ListView list, float x, int position) {
		View row = list.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
