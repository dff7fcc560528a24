/*
 * Robolectric tests that drive MainActivity through its pagers and check the activity's
 * GregorianYear, GregorianMonth and GregorianDay fields plus the HTML each output page loaded.
 * launch builds a fresh activity before every test. The helpers change a field or spinner on the
 * top pager, then run the main looper so posted work finishes before anything is read back. Input
 * tests first select a calendar's top page with page, then write into its fields. Output checks
 * move the bottom pager to a calendar and read its WebView through the tag FragmentDestination
 * sets.
 */
package com.telsatia.dateconverter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

/**
 * Drives MainActivity as a user would: the top pager is moved to a calendar's page, its fields are
 * typed into and its spinners picked, and the output pages and the stored Gregorian date are read.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	ActivityController<MainActivity> controller;
	MainActivity act;

	@Before
	public void launch() {
		// setup() runs the create, start and resume steps, so the pagers and first pages exist
		// before any test body runs.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		act = controller.get();
	}

	/**
	 * Draining the main looper makes listeners and pager updates that were posted by a setText or
	 * setSelection run before the test reads their effects.
	 */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void page(int calendar) {
		act.pagerTop.setCurrentItem(calendar);
		idle();
	}

	TextView field(int id) {
		return (TextView) act.pagerTop.findViewById(id);
	}

	void type(int id, String text) {
		field(id).setText(text);
		idle();
	}

	Spinner spinner(int id) {
		return (Spinner) act.pagerTop.findViewById(id);
	}

	void pick(int id, int position) {
		spinner(id).setSelection(position);
		idle();
	}

	/**
	 * The month is picked between the year and the day, so a day that is clamped is checked
	 * against the final month and year.
	 */
	void enter(int yearId, String year, int monthId, int month, int dayId, String day) {
		type(yearId, year);
		pick(monthId, month);
		type(dayId, day);
	}

	/**
	 * Selecting the page first makes the pager create that calendar's fragment; the WebView is
	 * then found by the tag FragmentDestination gives it, and its shadow returns the HTML it last
	 * loaded.
	 */
	String output(int calendar) {
		act.mPager.setCurrentItem(calendar);
		idle();
		WebView wv = (WebView) act.mPager.findViewWithTag("DestinationTextView" + calendar);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * All three parts are compared as one string, so a failure shows the whole date at once.
	 */
	void assertDate(int year, int month, int day) {
		assertEquals(year + "-" + month + "-" + day,
				act.GregorianYear + "-" + act.GregorianMonth + "-" + act.GregorianDay);
	}

	/**
	 * Each value must directly follow an opening bold tag, and the check is by prefix, so "1"
	 * would also be satisfied by "<b>1420".
	 */
	void assertShows(String html, String... values) {
		for (String value : values) {
			assertTrue(value + " in " + html, html.contains("<b>" + value));
		}
	}

	@Test
	public void launchShowsTodayInInputAndOutput() {
		Calendar c = Calendar.getInstance();
		assertEquals(Integer.toString(c.get(Calendar.DAY_OF_MONTH)),
				field(R.id.gregorian_day_input).getText().toString());
		assertEquals(c.get(Calendar.MONTH), spinner(R.id.gregorian_month_input).getSelectedItemPosition());
		assertEquals(Integer.toString(c.get(Calendar.YEAR)),
				field(R.id.gregorian_year_input).getText().toString());
		// Month spinners are 0-based while Calendar.MONTH is also 0-based, so the index picks the
		// month name directly.
		String month = act.getResources().getStringArray(R.array.gregorian_monthlist)[c.get(Calendar.MONTH)];
		assertShows(output(0), c.get(Calendar.YEAR) + " AD", month, Integer.toString(c.get(Calendar.DAY_OF_MONTH)));
		Menu menu = new RoboMenu(act);
		assertTrue(act.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
	}

	@Test
	public void gregorianDayIsClampedToTheMonth() {
		// Spinner index 3 is April, which assertDate reports as month 4; day 31 does not exist, so
		// both the stored date and the field become 30.
		enter(R.id.gregorian_year_input, "2023", R.id.gregorian_month_input, 3, R.id.gregorian_day_input, "31");
		assertDate(2023, 4, 30);
		assertEquals("30", field(R.id.gregorian_day_input).getText().toString());

		pick(R.id.gregorian_month_input, 1);
		type(R.id.gregorian_day_input, "29");
		assertDate(2023, 2, 28);
		type(R.id.gregorian_year_input, "2024");
		type(R.id.gregorian_day_input, "29");
		// 2024 is a leap year, so 29 February stands; the Julian page shows February 16, thirteen
		// days behind.
		assertDate(2024, 2, 29);
		assertShows(output(1), "February", "16");

		// A day of 0 is raised to the first of the month.
		type(R.id.gregorian_day_input, "0");
		assertEquals("1", field(R.id.gregorian_day_input).getText().toString());
		assertDate(2024, 2, 1);
	}

	@Test
	public void julianInputKeepsItsOwnLeapDay() {
		page(1);
		// 1900 is a Julian leap year, so Julian 29 February is kept and equals Gregorian 13 March
		// 1900.
		enter(R.id.julian_year_input, "1900", R.id.julian_month_input, 1, R.id.julian_day_input, "29");
		assertDate(1900, 3, 13);
		assertShows(output(0), "1900 AD", "March", "13");

		type(R.id.julian_year_input, "1901");
		type(R.id.julian_day_input, "29");
		// 1901 has no Julian leap day, so 29 is clamped to 28, and Julian 28 February 1901 is
		// again Gregorian 13 March.
		assertEquals("28", field(R.id.julian_day_input).getText().toString());
		assertDate(1901, 3, 13);
	}

	@Test
	public void hebrewInputSwitchesMonthListWithTheYear() {
		page(2);
		type(R.id.hebrew_year_input, "5784");
		// 5784 is a leap year with 13 months, so index 12 is Adar II.
		assertEquals(13, spinner(R.id.hebrew_month_input).getAdapter().getCount());
		pick(R.id.hebrew_month_input, 12);
		type(R.id.hebrew_day_input, "10");
		assertDate(2024, 3, 20);
		assertShows(output(2), "5784 AM", "Adar II", "10");

		type(R.id.hebrew_year_input, "5785");
		assertEquals(12, spinner(R.id.hebrew_month_input).getAdapter().getCount());
		// In the 12-month year 5785 the Adar II selection becomes plain Adar; returning to 5784
		// turns it into Adar I, which moves the date to 19 February 2024.
		assertEquals("Adar", spinner(R.id.hebrew_month_input).getSelectedItem());
		assertDate(2025, 3, 10);
		type(R.id.hebrew_year_input, "5784");
		assertEquals("Adar I", spinner(R.id.hebrew_month_input).getSelectedItem());
		assertDate(2024, 2, 19);
	}

	@Test
	public void islamicInput() {
		page(3);
		enter(R.id.islamic_year_input, "1445", R.id.islamic_month_input, 8, R.id.islamic_day_input, "1");
		assertDate(2024, 3, 11);
		assertShows(output(3), "1445 AH", "Ramadan", "1");
	}

	@Test
	public void persianInput() {
		page(4);
		enter(R.id.persian_year_input, "1403", R.id.persian_month_input, 0, R.id.persian_day_input, "1");
		assertDate(2024, 3, 20);
		assertShows(output(4), "1403 AP", "Farvardin");
	}

	@Test
	public void mayanInputIsNormalised() {
		page(5);
		type(R.id.mayan_baktun_input, "12");
		type(R.id.mayan_katun_input, "19");
		type(R.id.mayan_tun_input, "19");
		type(R.id.mayan_uinal_input, "17");
		// A kin of 20 carries through every place: 12.19.19.17.20 becomes 13.0.0.0.0, which is 21
		// December 2012.
		type(R.id.mayan_kin_input, "20");
		assertDate(2012, 12, 21);
		for (int id : new int[] { R.id.mayan_baktun_input, R.id.mayan_katun_input,
				R.id.mayan_tun_input, R.id.mayan_uinal_input }) {
			assertEquals(id == R.id.mayan_baktun_input ? "13" : "0", field(id).getText().toString());
		}
		assertEquals("0", field(R.id.mayan_kin_input).getText().toString());
		assertShows(output(5), "13", "3 K'ank'in", "4 Ajaw");
	}

	@Test
	public void indianInput() {
		page(6);
		enter(R.id.indian_year_input, "1946", R.id.indian_month_input, 0, R.id.indian_day_input, "1");
		assertDate(2024, 3, 21);
		assertShows(output(6), "1946 Saka", "Chaitra", "Leap");
	}

	@Test
	public void bahaiInputIsNormalised() {
		enter(R.id.gregorian_year_input, "2024", R.id.gregorian_month_input, 4, R.id.gregorian_day_input, "20");
		// With page 6 current the neighbouring Bahá'í page is also laid out, so its year spinner
		// already reflects the Gregorian date.
		page(6);
		assertEquals(9, spinner(R.id.bahai_year_input).getSelectedItemPosition());
		assertShows(output(7), "Hubb", "Common");
		page(7);
		type(R.id.bahai_kullishay_input, "1");
		type(R.id.bahai_vahid_input, "10");
		pick(R.id.bahai_year_input, 10);
		pick(R.id.bahai_month_input, 2);
		type(R.id.bahai_day_input, "7");
		assertDate(2025, 5, 4);
		assertShows(output(7), "10", "Bahhaj", "Jamal", "7");

		// Day 20 runs past the month, so the month spinner advances one place and the day becomes
		// 1, moving the date from 4 to 17 May 2025.
		type(R.id.bahai_day_input, "20");
		assertEquals(3, spinner(R.id.bahai_month_input).getSelectedItemPosition());
		assertEquals("1", field(R.id.bahai_day_input).getText().toString());
		assertDate(2025, 5, 17);
	}

	@Test
	public void copticInput() {
		page(8);
		enter(R.id.coptic_year_input, "1741", R.id.coptic_month_input, 0, R.id.coptic_day_input, "1");
		assertDate(2024, 9, 11);
		assertShows(output(8), "1741 AM", "Thout");
	}

	@Test
	public void oldRussianInputStartsTheYearInSeptember() {
		page(9);
		enter(R.id.oldrussian_year_input, "7533", R.id.oldrussian_month_input, 8, R.id.oldrussian_day_input, "1");
		assertDate(2024, 9, 14);
		// Both year numbers are expected, 7533 and 7532 AM.
		assertShows(output(9), "7533 AM", "7532 AM", "September");
	}

	@Test
	public void outputPagesShowTheDateInEachCalendar() {
		enter(R.id.gregorian_year_input, "2000", R.id.gregorian_month_input, 0, R.id.gregorian_day_input, "1");
		String[][] expected = {
				{ "2000 AD", "January", "1", "Leap", "Saturday" },
				{ "1999 AD", "December", "19", "Saturday" },
				{ "5760 AM", "Tevet", "23", "Complete leap (385 days)", "Shabbat" },
				{ "1420 AH", "Ramadan", "24", "as-Sabt" },
				{ "1378 AP", "Dey", "11", "Shanbe" },
				{ "12", "19", "6", "15", "2", "10 K'ank'in", "11 Ik'" },
				{ "1921 Saka", "Pausha", "11", "Shanivara" },
				{ "1 BE", "9", "Dal", "Sharaf", "2", "Jalal" },
				{ "1716 AM", "Koiak", "22" },
				{ "7508 AM", "7507 AM", "December", "19" } };
		for (int i = 0; i < expected.length; i++) {
			assertShows(output(i), expected[i]);
		}
	}

	@Test
	public void switchingPagesFillsTheSelectedPage() {
		Calendar julian = Calendar.getInstance();
		// The Julian date here is taken as today minus 13 days.
		julian.add(Calendar.DAY_OF_MONTH, -13);
		int month = julian.get(Calendar.MONTH);
		page(9);
		assertEquals(Integer.toString(julian.get(Calendar.DAY_OF_MONTH)),
				field(R.id.oldrussian_day_input).getText().toString());
		assertEquals(month, spinner(R.id.oldrussian_month_input).getSelectedItemPosition());
		// The year counted on the old Russian page begins in September (month index 8), so the
		// offset is 5509 from then on and 5508 before; Julian September 2024 gives 7533.
		assertEquals(Integer.toString(julian.get(Calendar.YEAR) + (month >= 8 ? 5509 : 5508)),
				field(R.id.oldrussian_year_input).getText().toString());
	}

	@Test
	public void rotationKeepsTheDateAndThePagesInStep() {
		enter(R.id.gregorian_year_input, "2024", R.id.gregorian_month_input, 2, R.id.gregorian_day_input, "20");
		page(2);
		controller.saveInstanceState(new Bundle());
		controller.recreate();
		// recreate makes a new activity instance, so the reference is refreshed before any helper
		// uses it.
		act = controller.get();
		idle();
		assertDate(2024, 3, 20);
		assertEquals("Adar II", spinner(R.id.hebrew_month_input).getSelectedItem());
		assertShows(output(0), "2024 AD", "March", "20");

		type(R.id.hebrew_day_input, "11");
		assertDate(2024, 3, 21);
		// Hebrew day 11 gives 21 March 2024, and the Julian field shows 8, showing the other pages
		// follow an input after the restore.
		assertEquals("8", field(R.id.julian_day_input).getText().toString());
	}

	@Test
	public void interstitialShowsOnlyInTheForeground() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = act.getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
		// The ActivityManager shadow reports a single process for this package, whose importance
		// decides whether displayInterstitial shows the ad.
		shadowOf(am).setProcesses(Arrays.asList(process));
		act.displayInterstitial();
		assertFalse(shown());

		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		act.displayInterstitial();
		assertTrue(shown());
	}

	boolean shown() {
		// InterstitialAd.show logs "show" under the tag "InterstitialAd", so finding that entry
		// means the ad was shown.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
			if (item.msg.equals("show")) return true;
		}
		return false;
	}
}
