/*
 * Holds one selected Gregorian date in three public fields and renders it as an HTML table in
 * several other calendars, using a Julian Day number (JD) as the common pivot. Every branch of
 * SetMyText converts the fields with gregorianToJD, then calls the matching jdToX method, whose
 * Bundle carries "day", "month" and "year" (or other named) keys. updateOutputCalendars pushes
 * those tables into WebViews inside mPager and then refreshes the top pager adapter. onCreate
 * restores the date, wires two ViewPagers built from the same chronology list and loads a banner
 * and an interstitial ad from one request.
 */
package com.telsatia.dateconverter2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

/**
 * The date fields are the only state the conversions read; everything else in the class is
 * stateless arithmetic on JD values.
 */
public class MainActivity extends FragmentActivity {

	ViewPager pagerTop, mPager;
	TopFragmentPagerAdapter pagerAdapterTop;
	DestinationFragmentPagerAdapter mPagerAdapter;
	public int GregorianDay;
	/**
	 * Starts at 1 because SetMyText indexes the month-name array with GregorianMonth - 1; the int
	 * default of 0 would give index -1 before any date is set.
	 */
	public int GregorianMonth = 1;
	public int GregorianYear;
	public int currentCalendar;
	public int activePage;

	 private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only a recreated activity has a bundle; the keys must match those written in
		// onSaveInstanceState, otherwise getInt returns 0.
		if(savedInstanceState!=null){
			GregorianDay=savedInstanceState.getInt("GregorianDay");
			GregorianMonth=savedInstanceState.getInt("GregorianMonth");
			GregorianYear=savedInstanceState.getInt("GregorianYear");
		}

		
		setContentView(R.layout.activity_main);

		
		pagerTop = (ViewPager)findViewById(R.id.viewpager_top);
		// Both adapters take the same destinations array, and updateOutputCalendars loops over the
		// same resource, so page indices line up across the two pagers.
		final String[] destinations = getResources().getStringArray(R.array.chronology_types);
		pagerAdapterTop = new TopFragmentPagerAdapter(this,getSupportFragmentManager(), destinations);
	    // The top adapter serves both as the page source and as the page-change listener of its
	    // own pager.
	    pagerTop.setOnPageChangeListener(pagerAdapterTop) ;
	    pagerTop.setAdapter(pagerAdapterTop);
	    
	    mPager = (ViewPager)findViewById(R.id.viewpager);
		mPagerAdapter = new DestinationFragmentPagerAdapter(getSupportFragmentManager(),destinations);
	    mPager.setAdapter(mPagerAdapter);
	    

		
		AdView adView = (AdView)this.findViewById(R.id.adView);
		// One request object is reused for the banner and the interstitial; the emulator and the
		// given device id are registered as test devices.
		AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .addTestDevice("TEST_DEVICE_ID")		
		.build();
		adView.loadAd(adRequest);
		// Loading starts here, so displayInterstitial can only show it after this asynchronous
		// load has finished.
		interstitial = new InterstitialAd(this);
		interstitial.loadAd(adRequest);
	}

	/**
	 * Shows the interstitial only when it has loaded and this app's process is in the foreground;
	 * otherwise the call does nothing.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded() && isAppOnForeground(getApplicationContext()) ) {
			interstitial.show();
		}
	}
	
	/**
	 * Scans the running processes for one named exactly like the package with foreground
	 * importance; a null process list counts as not in the foreground.
	 */
	private boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		final String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}	
	
 

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      // Keys must match the ones read back in onCreate.
      savedInstanceState.putInt("GregorianDay", GregorianDay);
      savedInstanceState.putInt("GregorianMonth", GregorianMonth) ;
      savedInstanceState.putInt("GregorianYear", GregorianYear) ;
    
     super.onSaveInstanceState(savedInstanceState);
    }
   

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Returns an HTML table for the calendar whose integer resource equals the argument, or an
	 * empty string when none matches. Each branch starts html afresh, so only the matching
	 * branch's output survives. Non-positive years print as abs(year) + 1 with the negative-era
	 * label: year 0 shows as 1 and year -43 as 44.
	 */
	public String SetMyText(int calendar) {

		String html = "";
		
		// The calendar id is compared against integer resources, while updateOutputCalendars
		// passes page indices, so each resource value must equal its page index for that page to
		// get content.
		if (calendar == getResources().getInteger(R.integer.gregorian)) {

			html = "<table width=100% cellpadding=0 cellspacing=0 border=0>";
			if (GregorianYear > 0) {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ GregorianYear
						+ " "
						+ getString(R.string.gregorian_positive)
						+ "</b></td></tr>";
			} else {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ (Math.abs(GregorianYear) + 1)
						+ " "
						+ getString(R.string.gregorian_negative)
						+ "</b></td></tr>";
			}
			// The month array is 0-based, so GregorianMonth is expected in 1..12.
			html += "<tr><td>"
					+ getString(R.string.month)
					+ ":</td><td> <b>"
					+ getResources().getStringArray(
							R.array.gregorian_monthlist)[GregorianMonth - 1]
					+ "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.day) + ":</td><td> <b>"
					+ GregorianDay + "</b></td></tr> ";
			// The leap test gets the raw year, so a shown year of 1 with the negative label
			// (stored year 0) is tested as year 0, which is leap.
			int leapcheck= checkGregorianLeap(GregorianYear)?R.string.leap:R.string.nonleap;
			html += "<tr><td>"
					+ getString(R.string.yeartype)
					+ ":</td><td> <b>"
					+ getString(leapcheck) + "</b></td></tr>";
			// jdWeekday yields 0..6 as an index into the weekday names.
			html += "<tr><td>"
					+ getString(R.string.dayofweek)
					+ ":</td><td> <b>"					
					+ getResources().getStringArray(R.array.gregorian_weekdays)[jdWeekday(gregorianToJD(
							GregorianYear, GregorianMonth, GregorianDay))] + "</b></td></tr>";
			
			html += "</table>";
			
		}
		// The Julian branch reuses the Gregorian era labels and month names, only with the Julian
		// day, month and year.
		if (calendar == getResources().getInteger(R.integer.julian)) {

			html = "<table width=100% cellpadding=0 cellspacing=0 border=0>";
			
			// The Julian month is 1-based, hence the - 1 below for the array index.
			Bundle juliandate = jdToJulian(gregorianToJD(GregorianYear,
					GregorianMonth, GregorianDay));
			int day = juliandate.getInt("day");
			int month = juliandate.getInt("month") - 1;
			int year = juliandate.getInt("year");
			if (year > 0) {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ year
						+ " "
						+ getString(R.string.gregorian_positive)
						+ "</b></td></tr> ";
			} else {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ (Math.abs(year) + 1)
						+ " "
						+ getString(R.string.gregorian_negative)
						+ "</b></td></tr> ";
			}
			html += "<tr><td>"
					+ getString(R.string.month)
					+ ":</td><td> <b>"
					+ getResources().getStringArray(
							R.array.gregorian_monthlist)[month]
					+ "</b> </td></tr> ";
			html += "<tr><td>" + getString(R.string.day) + ":</td><td> <b>"
					+ day + "</b> </td></tr> ";
			int leapcheck= checkJulianLeap(year)?R.string.leap:R.string.nonleap;			
			html += "<tr><td>"
					+ getString(R.string.yeartype)
					+ ":</td><td> <b>"
					+ getString(leapcheck) + "</b></td></tr> ";
			// The weekday is taken from the same JD as the Gregorian date, since both calendars
			// name the same day.
			html += "<tr><td>"
					+ getString(R.string.dayofweek)
					+ ":</td><td> <b>"					
					+ getResources().getStringArray(R.array.gregorian_weekdays)[jdWeekday(gregorianToJD(
							GregorianYear, GregorianMonth, GregorianDay))] + "</b></td></tr> ";

			html += "</table>";
		}

		// Hebrew months are 1-based with the year's count starting at month 7 (see hebrewToJD);
		// leap years have 13 months and use a longer name list.
		if (calendar == getResources().getInteger(R.integer.hebrew)) {

			html = "<table width=100% cellpadding=0 cellspacing=0 border=0>";

			Bundle hebrewdate = jdToHebrew(gregorianToJD(GregorianYear,
					GregorianMonth, GregorianDay));
			int day = hebrewdate.getInt("day");
			int month = hebrewdate.getInt("month") - 1;
			int year = hebrewdate.getInt("year");
			String monthname = "";
			String yearname = "";
			// The leap list must have 13 entries and the simple list 12, matching the month
			// numbers jdToHebrew can return.
			if (checkHebrewLeap(year)) {
				monthname = getResources()
						.getStringArray(R.array.hebrew_monthlist_leap)[month];
			} else {
				monthname = getResources().getStringArray(
						R.array.hebrew_monthlist_simple)[month];
			}
			// Year length in days picks one of six labels: 353, 354 or 355 for 12-month years and
			// 383, 384 or 385 for 13-month years.
			switch (hebrewYearDays(year)) {
			case 353:
				yearname = getResources().getStringArray(
						R.array.hebrew_yeartypes)[0];
				break;
			case 354:
				yearname = getResources().getStringArray(
						R.array.hebrew_yeartypes)[1];
				break;
			case 355:
				yearname = getResources().getStringArray(
						R.array.hebrew_yeartypes)[2];
				break;
			case 383:
				yearname = getResources().getStringArray(
						R.array.hebrew_yeartypes)[3];
				break;
			case 384:
				yearname = getResources().getStringArray(
						R.array.hebrew_yeartypes)[4];
				break;
			case 385:
				yearname = getResources().getStringArray(
						R.array.hebrew_yeartypes)[5];
				break;
			// Any other length leaves yearname empty and the row shows no label.
			default:
				break;
			}

			if (year > 0) {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ year
						+ " "
						+ getString(R.string.hebrew_positive)
						+ "</b></td></tr> ";
			} else {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ (Math.abs(year) + 1)
						+ " "
						+ getString(R.string.hebrew_negative)
						+ "</b></td></tr> ";
			}
			html += "<tr><td>" + getString(R.string.month)
					+ ":</td><td> <b>" + monthname + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.day)
					+ ":</td><td> <b>" + day + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.yeartype)
					+ ":</td><td> <b>" + yearname + "</b></td></tr> ";
			html += "<tr><td>"
					+ getString(R.string.dayofweek)
					+ ":</td><td> <b>"
					+ getResources().getStringArray(R.array.hebrew_weekdays)[jdWeekday(gregorianToJD(
							GregorianYear, GregorianMonth, GregorianDay))] + "</b></td></tr> ";

			html += "</table>";
		}

		// The Islamic branch labels the year type from checkIslamicLeap and indexes a 12-name
		// month list.
		if (calendar == getResources().getInteger(R.integer.islamic)) {

			html = "<table width=100% cellpadding=0 cellspacing=0 border=0>";		

			Bundle islamicdate = jdToIslamic(gregorianToJD(GregorianYear,
					GregorianMonth, GregorianDay));
			int day = islamicdate.getInt("day");
			int month = islamicdate.getInt("month") - 1;
			int year = islamicdate.getInt("year");
			String monthname = getResources().getStringArray(
					R.array.islamic_monthlist)[month];
			int leapcheck= checkIslamicLeap(year)?R.string.leap:R.string.nonleap;	
			String yearname = getString(leapcheck);


			if (year > 0) {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ year
						+ " "
						+ getString(R.string.islamic_positive)
						+ "</b></td></tr> ";
			} else {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ (Math.abs(year) + 1)
						+ " "
						+ getString(R.string.islamic_negative)
						+ "</b></td></tr> ";
			}
			html += "<tr><td>" + getString(R.string.month)
					+ ":</td><td> <b>" + monthname + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.day)
					+ ":</td><td> <b>" + day + "</b></td></tr>";
			html += "<tr><td>" + getString(R.string.yeartype)
					+ ":</td><td> <b>" + yearname + "</b></td></tr>";
			html += "<tr><td>"
					+ getString(R.string.dayofweek)
					+ ":</td><td> <b>"
					+ getResources().getStringArray(R.array.islamic_weekdays)[jdWeekday(gregorianToJD(
							GregorianYear, GregorianMonth, GregorianDay))] + "</b></td></tr> ";

			html += "</table>";

		}

		// The Persian branch mirrors the Islamic one, with its own month names and leap rule.
		if (calendar == getResources().getInteger(R.integer.persian)) {

			html = "<table width=100% cellpadding=0 cellspacing=0 border=0>";

			Bundle persiandate = jdToPersian(gregorianToJD(GregorianYear,
					GregorianMonth, GregorianDay));
			int day = persiandate.getInt("day");
			int month = persiandate.getInt("month") - 1;
			int year = persiandate.getInt("year");
			String monthname = getResources().getStringArray(
					R.array.persian_monthlist)[month];
			int leapcheck= checkPersianLeap(year)?R.string.leap:R.string.nonleap;	
			String yearname = getString(leapcheck);
		

			if (year > 0) {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ year
						+ " "
						+ getString(R.string.persian_positive)
						+ "</b></td></tr> ";
			} else {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ (Math.abs(year) + 1)
						+ " "
						+ getString(R.string.persian_negative)
						+ "</b></td></tr> ";
			}
			html += "<tr><td>" + getString(R.string.month)
					+ ":</td><td> <b>" + monthname + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.day)
					+ ":</td><td> <b>" + day + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.yeartype)
					+ ":</td><td> <b>" + yearname + "</b></td></tr> ";
			html += "<tr><td>"
					+ getString(R.string.dayofweek)
					+ ":</td><td> <b>"
					+ getResources().getStringArray(R.array.persian_weekdays)[jdWeekday(gregorianToJD(
							GregorianYear, GregorianMonth, GregorianDay))] + "</b></td></tr> ";

			html += "</table>";

		}

		// The Maya branch prints the five long-count units in one table, then closes it and opens
		// a second table for the Haab and Tzolkin rows.
		if (calendar == getResources().getInteger(R.integer.mayan)) {

			
			html = "<table width=100% cellpadding=0 cellspacing=0 border=0>";
			 
			Bundle mayandate = jdToMayan(gregorianToJD(GregorianYear,
					GregorianMonth, GregorianDay));
			int baktun = mayandate.getInt("baktun");
			int katun = mayandate.getInt("katun");
			int tun = mayandate.getInt("tun");
			int uinal = mayandate.getInt("uinal");
			int kin = mayandate.getInt("kin");
			Bundle mayanhaabdate = jdToMayanHaab(gregorianToJD(GregorianYear,
					GregorianMonth, GregorianDay));
			int dayhaab = mayanhaabdate.getInt("day");
			int monthhaab = mayanhaabdate.getInt("month");
			Bundle mayantzolkindate = jdToMayanTzolkin(gregorianToJD(
					GregorianYear, GregorianMonth, GregorianDay));
			int daytzolkin = mayantzolkindate.getInt("day");
			int monthtzolkin = mayantzolkindate.getInt("month");
			// Haab months are 1..19 and Tzolkin names 1..20, so both arrays are indexed with - 1;
			// the Haab day is 0..19 and the Tzolkin number 1..13.
			String monthhaabstr = getResources().getStringArray(
					R.array.mayan_haab_monthlist)[monthhaab - 1];
			String monthtzolkinstr = getResources().getStringArray(
					R.array.mayan_tzolkin_daylist)[monthtzolkin - 1];

			html += "<tr><td colspan=5>"
					+ getString(R.string.longcount) + ":</td></tr>";
			html += "<tr><td align=center>"
					+ getString(R.string.baktun) + "</td><td align=center>" + getString(R.string.katun) + "</td><td align=center>"
					+ getString(R.string.tun) + "</td><td align=center>" + getString(R.string.uinal) + "</td><td align=center>" + getString(R.string.kin) + "</td></tr> ";
			html += "<tr><td align=center><b>"
					+ baktun + "</b></td><td align=center><b>" + katun + "</b></td><td align=center><b>"
					+ tun + "</b></td><td align=center><b>" + uinal + "</b></td><td align=center><b>" + kin + "</b></td></tr></table>";
			// The long-count table was closed at the end of the previous row, so this opens the
			// second table.
			html += "<table width=100% cellpadding=0 cellspacing=0 border=0>";

			html += "<tr><td>" + getString(R.string.haab)
					+ ":</td><td><b>" + dayhaab + " " + monthhaabstr
					+ "</b></td></tr> ";
			html += "<tr><td>"
					+ getString(R.string.tzolkin)
					+ ":</td><td><b>" + daytzolkin + " " + monthtzolkinstr
					+ "</b></td></tr> ";

			html += "</table>";

		}

		// Indian months are 1..12 from jdToIndian; the leap label follows the Gregorian year 78
		// years later, the same offset indianToJD uses.
		if (calendar == getResources().getInteger(R.integer.indian)) {

			html = "<table width=100% cellpadding=0 cellspacing=0 border=0>";

			Bundle indiandate = jdToIndian(gregorianToJD(GregorianYear,
					GregorianMonth, GregorianDay));
			int day = indiandate.getInt("day");
			int month = indiandate.getInt("month") - 1;
			int year = indiandate.getInt("year");
			String monthname = getResources().getStringArray(
					R.array.indian_monthlist)[month];
			int leapcheck= checkGregorianLeap(year + 78)?R.string.leap:R.string.nonleap;	
			String yearname = getString(leapcheck);

			if (year > 0) {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ year
						+ " "
						+ getString(R.string.indian_positive)
						+ "</b></td></tr>";
			} else {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ (Math.abs(year) + 1)
						+ " "
						+ getString(R.string.indian_negative)
						+ "</b></td></tr>";
			}
			html += "<tr><td>" + getString(R.string.month)
					+ ":</td><td> <b>" + monthname + "</b></td></tr>";
			html += "<tr><td>" + getString(R.string.day)
					+ ":</td><td> <b>" + day + "</b></td></tr>";
			html += "<tr><td>" + getString(R.string.yeartype)
					+ ":</td><td> <b>" + yearname + "</b></td></tr>";
			html += "<tr><td>"
					+ getString(R.string.dayofweek)
					+ ":</td><td> <b>"
					+ getResources().getStringArray(R.array.indian_weekdays)[jdWeekday(gregorianToJD(
							GregorianYear, GregorianMonth, GregorianDay))] + "</b></td></tr>";

			html += "</table>";

		}

		// The Bahai branch shows the major cycle, the 19-year cycle and a named year instead of a
		// plain year number.
		if (calendar == getResources().getInteger(R.integer.bahai)) {

			html = "<table width=100% cellpadding=0 cellspacing=0 border=0>";

			Bundle bahaidate = jdToBahai(gregorianToJD(GregorianYear,
					GregorianMonth, GregorianDay));
			int day = bahaidate.getInt("day");
			int month = bahaidate.getInt("month") - 1;
			// The year in its 19-year cycle is 1..19, so subtracting 1 gives the 0-based index
			// into the 19-name year list.
			int year = bahaidate.getInt("year") - 1;
			int major = bahaidate.getInt("major");
			int cycle = bahaidate.getInt("cycle");
			String monthname = getResources().getStringArray(
					R.array.bahai_monthlist)[month];
			String yearname = getResources().getStringArray(
					R.array.bahai_yearlist)[year];
			// The year's intercalary days fall in the Gregorian year in which its month 20 begins.
			int leapcheck= checkGregorianLeap(jdToGregorian(bahaiToJD(major, cycle, year + 1, 20, 1)).getInt("year"))?R.string.leap:R.string.nonleap;	
			String yeartype = getString(leapcheck);

			// The era sign follows the major cycle, not the year within the cycle.
			if (major > 0) {
				html += "<tr><td>"
						+ getString(R.string.kullishay)
						+ ":</td><td> <b>"
						+ major
						+ " "
						+ getString(R.string.bahai_positive)
						+ "</b></td></tr> ";
			} else {
				html += "<tr><td>"
						+ getString(R.string.kullishay)
						+ ":</td><td> <b>"
						+ (Math.abs(major) + 1)
						+ " "
						+ getString(R.string.bahai_negative)
						+ "</b></td></tr> ";
			}
			html += "<tr><td>" + getString(R.string.vahid)
					+ ":</td><td> <b>" + Integer.toString(cycle)
					+ "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.year)
					+ ":</td><td> <b>" + yearname + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.month)
					+ ":</td><td> <b>" + monthname + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.day)
					+ ":</td><td> <b>" + day + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.yeartype)
					+ ":</td><td> <b>" + yeartype + "</b></td></tr> ";
			html += "<tr><td>"
					+ getString(R.string.dayofweek)
					+ ":</td><td> <b>"
					+ getResources().getStringArray(R.array.bahai_weekdays)[jdWeekday(gregorianToJD(
							GregorianYear, GregorianMonth, GregorianDay))] + "</b></td></tr> ";

			html += "</table>";

		}

		// The Coptic branch has no weekday row.
		if (calendar == getResources().getInteger(R.integer.coptic)) {
			
			html = "<table width=100% cellpadding=0 cellspacing=0 border=0>";

			Bundle copticdate = jdToCoptic(gregorianToJD(GregorianYear,
					GregorianMonth, GregorianDay));
			int day = copticdate.getInt("day");
			int month = copticdate.getInt("month") - 1;
			int year = copticdate.getInt("year");
			String monthname = getResources().getStringArray(R.array.coptic_monthlist)[month];
			int leapcheck= checkCopticLeap(year)?R.string.leap:R.string.nonleap;	
			String yearname = getString(leapcheck);
			
			if (year > 0) {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ year
						+ " "
						+ getString(R.string.coptic_positive)
						+ "</b></td></tr> ";
			} else {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ ":</td><td> <b>"
						+ (Math.abs(year) + 1)
						+ " "
						+ getString(R.string.coptic_negative)
						+ "</b></td></tr> ";
			}
			html += "<tr><td>" + getString(R.string.month)
					+ ":</td><td> <b>" + monthname + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.day)
					+ ":</td><td> <b>" + day + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.yeartype)
					+ ":</td><td> <b>" + yearname + "</b></td></tr> ";
			html += "</table>";
		}

		// The old Russian year is shown twice, once counted from September and once from March.
		if (calendar == getResources().getInteger(R.integer.oldrussian)) {
			
			html = "<table width=100% cellpadding=0 cellspacing=0 border=0>";

			Bundle oldrussiandate = jdToOldrussian(gregorianToJD(GregorianYear,
					GregorianMonth, GregorianDay));
			int day = oldrussiandate.getInt("day");
			int month = oldrussiandate.getInt("month") - 1;
			int year = oldrussiandate.getInt("year");
			String monthname = getResources().getStringArray(R.array.oldrussian_monthlist)[month];
			int leapcheck= checkOldrussianLeap(year)?R.string.leap:R.string.nonleap;	
			String yearname = getString(leapcheck);
			int marchyear=year;
			// month is 0-based here, so the test keeps 1-based months 3 through 8, where both
			// counts agree. For months 1-2 and 9-12 the March-based year is one less: a date in
			// 1-based month 10 of Julian year Y has September year Y + 5509 and March year Y +
			// 5508.
			if(month>1 && month<8){
				//все верно, марчстайл и сентябрьстайл совпадают
			}else{
				marchyear=marchyear-1;
			}
			
			if (year > 0) {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ " ("+getString(R.string.septemberstyle)+"):</td><td> <b>"
						+ year
						+ " "
						+ getString(R.string.oldrussian_positive)
						+ "</b></td></tr> ";
			} else {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ " ("+getString(R.string.septemberstyle)+"):</td><td> <b>"
						+ (Math.abs(year) + 1)
						+ " "
						+ getString(R.string.oldrussian_negative)
						+ "</b></td></tr> ";
			}
			
			if (marchyear > 0) {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ " ("+getString(R.string.marchstyle)+"):</td><td> <b>"
						+ (marchyear)
						+ " "
						+ getString(R.string.oldrussian_positive)
						+ "</b></td></tr> ";
			} else {
				html += "<tr><td>"
						+ getString(R.string.year)
						+ " ("+getString(R.string.marchstyle)+"):</td><td> <b>"
						+ (Math.abs(marchyear) + 1)
						+ " "
						+ getString(R.string.oldrussian_negative)
						+ "</b></td></tr> ";
			}			
			
			
			html += "<tr><td>" + getString(R.string.month)
					+ ":</td><td> <b>" + monthname + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.day)
					+ ":</td><td> <b>" + day + "</b></td></tr> ";
			html += "<tr><td>" + getString(R.string.yeartype)
					+ ":</td><td> <b>" + yearname + "</b></td></tr> ";
			html += "</table>";
		}
		
		return html;
	}

	/**
	 * Refreshes every output page whose WebView is currently present in mPager; pages whose view
	 * is not found are skipped and keep old content until the next call.
	 */
	public void updateOutputCalendars() {
		for (int i = 0; i < getResources().getStringArray(
				R.array.chronology_types).length; i++) {
			// Views are found by the tag "DestinationTextView" plus the page index, which the page
			// views must carry.
			WebView wv = (WebView) mPager.findViewWithTag("DestinationTextView" + i) ;
			if (wv != null) {
				wv.loadDataWithBaseURL(null, this.SetMyText(i),
						"text/html", "UTF-8", null);
			}
		}
		// Runs after all WebViews are loaded, so the top pager refreshes last.
		pagerAdapterTop.updateall();
	}

	/**
	 * Standard Gregorian rule: 2000 is leap, 1900 is not, 2024 is.
	 */
	public boolean checkGregorianLeap(int year) {
		boolean result = false;
		if (year % 400 == 0 || ((year % 4 == 0) && (year % 100 != 0)))
			result = true;

		return result;
	}

	/**
	 * Every year divisible by 4 is leap, including 0 and negative years such as -4.
	 */
	public boolean checkJulianLeap(int year) {
		return (Math.abs(year) % 4 == 0);
	}

	/**
	 * Counts days before the year (365 per year plus floor divisions by 4, 100 and 400 for leap
	 * days), then the day of the year. (367 * month - 362) / 12 gives cumulative days assuming
	 * February has 30 days, so -1 or -2 corrects months after February. Example: March 1 of a
	 * common year gives floor(61.58 - 2 + 1) = 60. The result always ends in .5.
	 */
	public double gregorianToJD(int year, int month, int day) {
		double GREGORIAN_EPOCH = 1721425.5;
		return (GREGORIAN_EPOCH - 1 + 365 * (year - 1)
				+ Math.floor((year - 1) / 4.0) + -Math
				.floor((year - 1) / 100.0) + Math.floor((year - 1) / 400.0) + Math
				.floor((367 * month - 362) / 12.0
						+ (month <= 2 ? 0
								: (checkGregorianLeap(year) ? -1 : -2)) + day));
	}

	/**
	 * Math.round moves a .5 JD up to the next integer, and Java's % is negative for negative JDs,
	 * so adding 7 keeps the index in 0..6.
	 */
	public int jdWeekday(double jd) {
		int result = (int) Math.floor(Math.round(jd) % 7);
		if (result < 0) {
			result = result + 7;
		}
		return result;
	}

	/**
	 * Integer-JD algorithm: a shifts the count, b is the year-like quotient, c the days in b such
	 * years and d a month term based on 30.6001.
	 */
	public Bundle jdToJulian(double jd) {
		double a = Math.round(jd) + 1524;
		double b = Math.floor((a - 122.1) / 365.25);
		double c = Math.floor(365.25 * b);
		double d = Math.floor((a - c) / 30.6001);
		// d runs 4..15 with March as the first month, so d < 14 maps to months 3..12 and larger
		// values wrap to 1 and 2.
		int month = (int) Math.floor(d < 14 ? d - 1 : d - 13);
		// January and February belong to the next calendar year in this scheme, hence the
		// different offset.
		int year = (int) Math.floor((month > 2 ? b - 4716 : b - 4715));
		int day = (int) (a - c - Math.floor(30.6001 * d));
		Bundle result = new Bundle();
		result.putInt("day", day);
		result.putInt("month", month);
		result.putInt("year", year);
		return result;
	}

	/**
	 * Estimates the year from the days since the epoch with a fixed ratio, then corrects it by
	 * comparing against exact year and month starts from hebrewToJD.
	 */
	public Bundle jdToHebrew(double jd) {
		double HEBREW_EPOCH = 347995.5;
		jd = Math.floor(jd) + .5;
		int count = (int) Math.floor(((jd - HEBREW_EPOCH) * 98496.0)
				/ 35975351.0);
		// The estimate can be low; the loop below leaves year as the last year whose month-7 start
		// is on or before jd.
		int year = count - 1;
		int i, month, day;
		// advance while the next year has already begun at this date
		for (i = count; jd >= hebrewToJD(i, 7, 1); i++) {
			year++;
		}
		// Dates before month 1 of that year fall in months 7..13, so the search starts at 7;
		// otherwise it starts at 1.
		month = jd < hebrewToJD(year, 1, 1) ? 7 : 1;
		// Advances while jd lies after the last day of month i, so month ends as the month
		// containing jd.
		for (i = month; jd > hebrewToJD(year, i, hebrewMonthDays(year, i)); i++) {
			month++;
		}
		day = (int) (jd - hebrewToJD(year, month, 1)) + 1;
		Bundle result = new Bundle();
		result.putInt("day", day);
		result.putInt("month", month);
		result.putInt("year", year);
		return result;
	}

	/**
	 * Months 2, 4, 6, 10 and 13 always have 29 days; month 12 has 29 only in common years; month 8
	 * has 30 only when the year length ends in 5 (355 or 385); month 9 has 29 when it ends in 3
	 * (353 or 383).
	 */
	public int hebrewMonthDays(int year, int month) {
		int result;
		if (month == 2 || month == 4 || month == 6 || month == 10
				|| month == 13
				|| (month == 12 && checkHebrewLeap(year) == false)
				|| (month == 8 && hebrewYearDays(year) % 10 != 5)
				|| (month == 9 && hebrewYearDays(year) % 10 == 3))
			result = 29;
		else
			result = 30;

		return result;
	}

	/**
	 * Both calls ask for month 7, for which hebrewToJD sums no months; that stops the recursion
	 * hebrewMonthDays -> hebrewYearDays -> hebrewToJD.
	 */
	public int hebrewYearDays(int year) {
		return (int) (hebrewToJD(year + 1, 7, 1) - hebrewToJD(year, 7, 1));
	}

	/**
	 * Gives 7 leap years in every 19; for example, year 3 gives 22 % 19 = 3 and is leap.
	 */
	public boolean checkHebrewLeap(int year) {
		return ((year * 7 + 1) % 19 < 7);
	}

	public int hebrewYearMonths(int year) {
		return checkHebrewLeap(year) ? 13 : 12;
	}

	/**
	 * Counts the months elapsed before the year at 235 per 19 years, then the days they hold plus
	 * the whole days in the accumulated parts. The int product 13753 * months stays in range only
	 * while months is below about 156,000.
	 */
	public int hebrewDelay1(int year) {
		int months = (int) Math.floor(((235 * year) - 234) / 19.0);
		int parts = 12084 + (13753 * months);
		int day = (int) (months * 29 + Math.floor(parts / 25920.0));
		// Postpones the start by one day when 3 * (day + 1) mod 7 falls below 3.
		if ((3 * (day + 1) % 7) < 3)
			day = day + 1;

		return day;
	}

	/**
	 * Adds 2 days when the year would otherwise be 356 days long, and 1 day when the previous year
	 * came out at 382.
	 */
	public int hebrewDelay2(int year) {
		int result = 0;
		int last = hebrewDelay1(year - 1);
		int present = hebrewDelay1(year);
		int next = hebrewDelay1(year + 1);

		if (((next - present) == 356))
			result = 2;
		else if (((present - last) == 382))
			result = 1;

		return result;
	}

	/**
	 * The year's count starts at month 7, so months 1..6 add every month from 7 to the year's last
	 * month (12 or 13) first, then months 1 up to month - 1.
	 */
	public double hebrewToJD(int year, int month, int day) {
		double HEBREW_EPOCH = 347995.5;
		int months = hebrewYearMonths(year);
		double result = HEBREW_EPOCH + hebrewDelay1(year) + hebrewDelay2(year)
				+ day + 1;
		if (month < 7) {
			for (int mon = 7; mon <= months; mon++) {
				result = result + hebrewMonthDays(year, mon);
			}
			for (int mon = 1; mon < month; mon++) {
				result = result + hebrewMonthDays(year, mon);
			}
		} else {
			for (int mon = 7; mon < month; mon++) {
				result = result + hebrewMonthDays(year, mon);
			}
		}

		return result;
	}

	/**
	 * Estimates the year from the days since the epoch, then derives the month from 29.5-day steps
	 * capped at 12, and the day from the exact month start.
	 */
	public Bundle jdToIslamic(double jd) {
		double ISLAMIC_EPOCH = 1948439.5;
		jd = Math.floor(jd) + .5;
		int year = (int) Math.floor(((30 * (jd - ISLAMIC_EPOCH)) + 10646.0)
				/ 10631.0);
		// Subtracting 29 keeps the first 29 days at month 1; for example, 40 days after the year
		// start gives ceil(11 / 29.5) + 1 = 2.
		int month = (int) Math.min(12,
				Math.ceil((jd - (29 + islamicToJD(year, 1, 1))) / 29.5) + 1);
		int day = (int) Math.floor((jd - islamicToJD(year, month, 1)) + 1);
		Bundle result = new Bundle();
		result.putInt("day", day);
		result.putInt("month", month);
		result.putInt("year", year);
		return result;
	}

	/**
	 * ceil(29.5 * (month - 1)) alternates month lengths 30 and 29: month 2 starts after 30 days
	 * and month 3 after 59. floor((3 + 11 * year) / 30) adds the leap days accumulated up to the
	 * year.
	 */
	public double islamicToJD(int year, int month, int day) {
		double ISLAMIC_EPOCH = 1948439.5;
		double result = day + Math.ceil(29.5 * (month - 1)) + (year - 1) * 354
				+ Math.floor((3 + (11 * year)) / 30.0) + ISLAMIC_EPOCH - 1;

		return result;
	}

	/**
	 * Gives 11 leap years in every 30.
	 */
	public boolean checkIslamicLeap(int year) {

		return ((((11 * year) + 14) % 30) < 11);
	}

	/**
	 * January and February count as months 13 and 14 of the previous year, so the leap day falls
	 * at the end of the counted year; this is the inverse of jdToJulian.
	 */
	public double julianToJD(int year, int month, int day) {
		int y, m;
		if (month <= 2) {
			y = year - 1;
			m = month + 12;
		} else {
			y = year;
			m = month;
		}
		return Math.floor(365.25 * (y + 4716))
				+ Math.floor(30.6001 * (m + 1)) + day - 1524.5;
	}

	/**
	 * Splits the days since the epoch into 400-, 100- and 4-year blocks and single years, then
	 * finds the month from the day of the year.
	 */
	public Bundle jdToGregorian(double jd) {
		double GREGORIAN_EPOCH = 1721425.5;
		jd = Math.floor(jd - 0.5) + 0.5;
		double depoch = jd - GREGORIAN_EPOCH;
		int quadricent = (int) Math.floor(depoch / 146097.0);
		int dqc = mod(depoch, 146097.0);
		int cent = (int) Math.floor(dqc / 36524.0);
		int dcent = mod(dqc, 36524.0);
		int quad = (int) Math.floor(dcent / 1461.0);
		int dquad = mod(dcent, 1461.0);
		int yindex = (int) Math.floor(dquad / 365.0);
		int year = (quadricent * 400) + (cent * 100) + (quad * 4) + yindex;
		// cent == 4 or yindex == 4 means the last day of a leap block, which belongs to the year
		// already counted, so it is not advanced.
		if (!((cent == 4) || (yindex == 4))) {
			year++;
		}
		int yearday = (int) (jd - gregorianToJD(year, 1, 1));
		// Adds 1 in leap years and 2 in common years after February, to mimic 30-day Februaries
		// for the month formula below.
		int leapadj = ((jd < gregorianToJD(year, 3, 1)) ? 0
				: (checkGregorianLeap(year) ? 1 : 2));
		int month = (int) Math.floor((((yearday + leapadj) * 12) + 373) / 367.0);
		int day = (int) ((jd - gregorianToJD(year, month, 1)) + 1);
		Bundle result = new Bundle();
		result.putInt("day", day);
		result.putInt("month", month);
		result.putInt("year", year);
		return result;
	}

	/**
	 * Floor-based remainder truncated to int: for positive b the result is in 0..b-1, so mod(-1,
	 * 7) is 6 where Java's % would give -1.
	 */
	private int mod(double a, double b) {
		return (int) (a - (b * Math.floor(a / b)));
	}

	/**
	 * Shifts the range to 1..b: amod(0, 13) is 13 and amod(1, 13) is 1.
	 */
	private int amod(double a, double b) {
		return mod(a - 1, b) + 1;
	}

	/**
	 * Uses Java's % rather than mod, so the remainder is negative when year - 474 is negative.
	 */
	public boolean checkPersianLeap(int year) {

		return (((((year - 474) % 2820) + 474 + 38) * 682) % 2816 < 682);
	}

	/**
	 * Years are counted in 2820-year cycles of 1029983 days, with epyear the position in the cycle
	 * (474..3293). Months 1..6 are 31 days and later ones 30: month 8 starts after 7 * 30 + 6 =
	 * 216 = 6 * 31 + 30 days.
	 */
	public double persianToJD(int year, int month, int day) {
		double PERSIAN_EPOCH = 1948320.5;
		int epbase = year - 474;
		int epyear = 474 + mod(epbase, 2820);
		return day
				+ ((month <= 7) ? ((month - 1) * 31) : (((month - 1) * 30) + 6))
				+ Math.floor(((epyear * 682) - 110) / 2816.0) + (epyear - 1)
				* 365 + Math.floor(epbase / 2820.0) * 1029983
				+ (PERSIAN_EPOCH - 1);

	}

	/**
	 * Measures days from the start of year 475, splits them into 2820-year cycles, then finds the
	 * year within the cycle.
	 */
	public Bundle jdToPersian(double jd) {
		jd = Math.floor(jd) + 0.5;
		double depoch = jd - persianToJD(475, 1, 1);
		int cycle = (int) Math.floor(depoch / 1029983);
		int cyear = mod(depoch, 1029983);
		int ycycle;
		// The last day of a cycle is handled separately as its 2820th year.
		if (cyear == 1029982) {
			ycycle = 2820;
		} else {
			int aux1 = (int) Math.floor(cyear / 366.0);
			int aux2 = mod(cyear, 366);
			ycycle = (int) Math
					.floor((((2134 * aux1) + (2816 * aux2) + 2815) / 1028522.0))
					+ aux1 + 1;
		}
		int year = ycycle + (2820 * cycle) + 474;
		double yday = (jd - persianToJD(year, 1, 1)) + 1;
		// yday 186 (6 * 31) is the last day of month 6; yday 187 gives ceil(181 / 30) = 7.
		int month = (int) ((yday <= 186) ? Math.ceil(yday / 31) : Math
				.ceil((yday - 6) / 30));
		int day = (int) ((jd - persianToJD(year, month, 1)) + 1);
		Bundle result = new Bundle();
		result.putInt("day", day);
		result.putInt("month", month);
		result.putInt("year", year);
		return result;

	}

	/**
	 * Unit sizes are 144000, 7200, 360, 20 and 1 days.
	 */
	public double mayanToJD(int baktun, int katun, int tun, int uinal, int kin) {
		double MAYAN_COUNT_EPOCH = 584282.5;
		return MAYAN_COUNT_EPOCH + (baktun * 144000) + (katun * 7200)
				+ (tun * 360) + (uinal * 20) + kin;
	}

	/**
	 * Peels off each unit with floor and keeps the remainder with mod; dates before the epoch give
	 * a negative baktun and non-negative lower units.
	 */
	public Bundle jdToMayan(double jd) {
		double MAYAN_COUNT_EPOCH = 584282.5;
		jd = Math.floor(jd) + 0.5 - MAYAN_COUNT_EPOCH;
		int baktun = (int) Math.floor(jd / 144000.0);
		jd = mod(jd, 144000);
		int katun = (int) Math.floor(jd / 7200.0);
		jd = mod(jd, 7200);
		int tun = (int) Math.floor(jd / 360.0);
		jd = mod(jd, 360);
		int uinal = (int) Math.floor(jd / 20.0);
		int kin = mod(jd, 20);
		Bundle result = new Bundle();
		result.putInt("baktun", baktun);
		result.putInt("katun", katun);
		result.putInt("tun", tun);
		result.putInt("uinal", uinal);
		result.putInt("kin", kin);
		return result;
	}

	/**
	 * The offset 8 + 17 * 20 aligns the day count with the Haab year; the 365-day index splits
	 * into 19 months of 20 days, the last holding only indices 360..364.
	 */
	public Bundle jdToMayanHaab(double jd) {
		double MAYAN_COUNT_EPOCH = 584282.5;
		jd = Math.floor(jd) + 0.5 - MAYAN_COUNT_EPOCH;
		int day = mod(jd + 8 + ((18 - 1) * 20), 365);

		Bundle result = new Bundle();
		result.putInt("day", mod(day, 20));
		// day is an int, so day / 20 is already integer division; months come out 1..19.
		result.putInt("month", (int) Math.floor(day / 20) + 1);
		return result;
	}

	/**
	 * The number cycles 1..13 and the name 1..20, both from amod, so neither is ever 0.
	 */
	public Bundle jdToMayanTzolkin(double jd) {
		double MAYAN_COUNT_EPOCH = 584282.5;
		jd = Math.floor(jd) + 0.5 - MAYAN_COUNT_EPOCH;
		Bundle result = new Bundle();
		result.putInt("day", amod(jd + 4, 13));
		result.putInt("month", amod(jd + 20, 20));
		return result;
	}

	/**
	 * Saka year + 78 gives the Gregorian year; the year starts on Gregorian March 21 in leap years
	 * and March 22 otherwise, and month 1 has 31 or 30 days to match.
	 */
	public double indianToJD(int year, int month, int day) {
		int y = year + 78;
	    boolean leap = checkGregorianLeap (y) ;
	    double start = gregorianToJD(y, 3, leap ? 21 :22) ;
	    int Caitra = leap ? 31 : 30 ;
	    // Months 2..6 have 31 days and months 7..12 have 30; for month 8 day 1 this adds Caitra +
	    // 5 * 31 + 30.
	    double jd = month == 1
	    	? (start + (day - 1))
	    	: (start
	    	    + Caitra
	    	    + (Math.min(month - 2, 5) * 31)
	    	    + (month >= 8 ? ((month - 7) * 30) : 0)
	    	    + (day - 1));		
		
		return jd;
	}

	/**
	 * yday is the 0-based day of the Gregorian year; index 80 is March 22 in common years (31 + 28
	 * + 21) and March 21 in leap years (31 + 29 + 20), the Saka new year.
	 */
	public Bundle jdToIndian(double jd) {
		int Saka = 78;
		int start = 80;
		jd = Math.floor(jd) + 0.5;
		Bundle greg = jdToGregorian(jd);
		boolean leap = checkGregorianLeap(greg.getInt("year"));
		int year = greg.getInt("year") - Saka;
		double greg0 = gregorianToJD(greg.getInt("year"), 1, 1);
		double yday = jd - greg0;

		int Caitra = leap ? 31 : 30;
		// Days before the new year belong to the previous Saka year, so yday is moved forward by
		// that year's length before start is subtracted.
		if (yday < start) {
			year--;
			yday += Caitra + (31 * 5) + (30 * 3) + 10 + start;
		}
		yday -= start;
		int month, day, mday;
		// After subtracting start, yday is the 0-based day of the Saka year, split into Caitra,
		// then five 31-day months, then 30-day months.
		if (yday < Caitra) {
			month = 1;
			day = (int) (yday + 1);
		} else {
			mday = (int) (yday - Caitra);
			if (mday < (31 * 5)) {
				month = (int) Math.floor(mday / 31) + 2;
				day = (mday % 31) + 1;
			} else {
				mday -= (31 * 5);
				month = (int) Math.floor(mday / 30) + 7;
				day = (mday % 30) + 1;
			}
		}
		Bundle result = new Bundle();
		result.putInt("day", day);
		result.putInt("month", month);
		result.putInt("year", year);
		return result;
	}

	/**
	 * gy is the Gregorian year in which the Bahai year starts. Month 1 day 1 is the day after
	 * Gregorian March 20; months are 19 days. Month 20 is pulled back 15 days, or 14 when the next
	 * Gregorian year is leap, so it always starts 19 days before the next year's first day.
	 */
	public double bahaiToJD(int major, int cycle, int year, int month, int day) {
		double BAHAI_EPOCH = 2394647.0 - 0.5;
		// The epoch's Gregorian year is recomputed on every call.
		int gy = ((major - 1) * 361) + ((cycle - 1) * 19) + (year - 1)
				+ jdToGregorian(BAHAI_EPOCH).getInt("year");
		return gregorianToJD(gy, 3, 20) + ((month - 1) * 19)
				+ (month == 20
						? (checkGregorianLeap(gy + 1) ? -14 : -15)
						: 0)
				+ day;
	}

	/**
	 * Finds the Gregorian year, steps back one Bahai year for dates from January 1 through March
	 * 20, then splits the years into major cycles of 361 and cycles of 19.
	 */
	public Bundle jdToBahai(double jd) {
		double BAHAI_EPOCH = (2394647.0 - 0.5);
		jd = Math.floor(jd) + 0.5;
		int gy = jdToGregorian(jd).getInt("year");
		int bstarty = jdToGregorian(BAHAI_EPOCH).getInt("year");
		// bys is the 0-based count of Bahai years since the epoch year.
		int bys = gy - bstarty
				- (((gregorianToJD(gy, 1, 1) <= jd)
						&& (jd <= gregorianToJD(gy, 3, 20))) ? 1 : 0);
		int major = (int) Math.floor(bys / 361.0) + 1;
		int cycle = (int) Math.floor(mod(bys, 361) / 19.0) + 1;
		int year = 	mod(bys, 19) + 1;
		double days = (jd - bahaiToJD(major, cycle, year, 1, 1));
		double bld = bahaiToJD(major, cycle, year, 20, 1);
		// Dates on or after month 20's start go to month 20; earlier ones come from 19-day steps,
		// so days 0..18 are month 1.
		int month = (jd >= bld) ? 20 : (int)(Math.floor(days / 19) + 1);
		int day = (int) Math.floor((jd + 1) - bahaiToJD(major, cycle, year, month, 1));
		Bundle result = new Bundle();
		result.putInt("major", major);
		result.putInt("cycle", cycle);
		result.putInt("year", year);
		result.putInt("month", month);
		result.putInt("day", day);
		return result;
	}
	

	/**
	 * For months 1..13, (13 - month) / 13 is int division and yields 0, so y is year + 4996. m
	 * maps months 1..13 to 0..12 and each month is 30 days.
	 */
	public double copticToJD(int year, int month, int day) {
		// The year is counted in 1461-day blocks of four years, so the division by 4 gives floor(y
		// * 365.25).
		int y = year+4996-(int)Math.floor((13-month)/13);
		int m = (month + 12) % 13;
		int d = day-1;
		double jd=Math.floor((y * 1461) / 4)+(m * 30) + d - 124 - 0.5;
		return jd;
	}

	/**
	 * Inverse of copticToJD: 4 * jPrime + 3 over 1461 gives the shifted year, and the remainder
	 * over 4 gives the 0-based day of the year.
	 */
	public Bundle jdToCoptic(double jd) {
		double jPrime = Math.floor(0.5 + (jd)) + 124;
		int y = (int) Math.floor((4 * jPrime + 3) / 1461);
		// tPrime is 0..365, so month 13 gets only 5 or 6 days.
		int tPrime = (int) Math.floor(((4 * jPrime + 3) % 1461) / 4);
		int m = (int) Math.floor(tPrime / 30);
		int d = tPrime % 30;
		d++;
		m = (m % 13) + 1;
		y = y - 4996 + (int)Math.floor((13-m)/13);
		Bundle date = new Bundle();
		date.putInt("day", d);
		date.putInt("month", m);
		date.putInt("year", y);
		return date;
	}
	
	/**
	 * Positive years are leap when year % 4 == 3; non-positive ones when abs(year) % 4 == 1. Year
	 * 3 and year -1 are leap, year 0 is not.
	 */
	public boolean checkCopticLeap(int year) {
		return (Math.abs(year) % 4 == (year > 0 ? 3 : 1));
	}

	
	/**
	 * The year changes on month 9: months 9..12 add 5509 to the Julian year and months 1..8 add
	 * 5508, so subtracting them recovers it.
	 */
	public double oldrussianToJD(int year, int month, int day) {
		if(month>=9){
			return julianToJD(year-5509,month,day);
		}else{
			return julianToJD(year-5508,month,day);
		}
	}
	
	/**
	 * Converts to Julian and adds 5509 for months 9..12 and 5508 otherwise; day and month stay
	 * Julian.
	 */
	public Bundle jdToOldrussian(double jd) {
		Bundle result=jdToJulian(jd);
		if(result.getInt("month")>=9){
			result.putInt("year",result.getInt("year")+5509);
		}else{
			result.putInt("year",result.getInt("year")+5508);
		}
		return result;
	}
	
	/**
	 * Tests the Julian year year - 5508; for example, 7508 maps to 2000, which is leap.
	 */
	public boolean checkOldrussianLeap(int year) {
		return checkJulianLeap(year-5508);
	}
}
