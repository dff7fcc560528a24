/*
 * Shows a Coptic date as a day text field, a month spinner and a year text field, filled from the
 * activity's shared Gregorian date or from today. An edit made while the Coptic page is active
 * stores the value and, unless doNotUpdate is set, calls UpdateValues. UpdateValues sends the date
 * through act.copticToJD and act.jdToCoptic, rewrites the inputs that came back different, stores
 * the resulting Gregorian date on the activity and calls act.updateOutputCalendars. doNotUpdate
 * brackets the code's own writes to the widgets so they do not re-enter UpdateValues, and
 * setInputs pushes a date in from outside.
 */
package com.telsatia.dateconverter2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Input page for Coptic dates. cm is the 0-based spinner position and is passed as cm + 1 to the
 * converters. cy is the year itself, typed into a text field.
 */
public class FragmentCoptic extends Fragment {

	TextView     cdi, cyi;
	Spinner      cmi;
	MainActivity act;
	/**
	 * True while the code writes to the widgets; the listeners still record values then but skip
	 * UpdateValues.
	 */
	boolean      doNotUpdate;
	int          cd, cm, cy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Suppressed until onCreateView has attached every listener.
		doNotUpdate = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		act = (MainActivity)getActivity();

		View MyView = inflater.inflate(R.layout.fragment_coptic, null);

		cdi = (TextView)MyView.findViewById(R.id.coptic_day_input);
		cmi = (Spinner)MyView.findViewById(R.id.coptic_month_input);
		cyi = (TextView)MyView.findViewById(R.id.coptic_year_input);

		// Set up initial date

		final int gd = act.GregorianDay;
		final int gm = act.GregorianMonth;
		final int gy = act.GregorianYear;

		// Convert and output

		Bundle cop = act.jdToCoptic(act.gregorianToJD(gy, gm, gd));
		// Only the month is shifted down to a spinner position; the year is shown as returned.
		cd  = cop.getInt("day");
		cm  = cop.getInt("month") - 1;
		cy  = cop.getInt("year");

		// If no day or month is set, load today's date

		if (act.GregorianDay == 0 || act.GregorianMonth == 0) {
			Calendar c     = Calendar.getInstance();
			final int currentDay   = c.get(Calendar.DAY_OF_MONTH);
			final int currentMonth = c.get(Calendar.MONTH);
			final int currentYear  = c.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based, so +1 gives the 1-based month that gregorianToJD
			// receives.
			cop = act.jdToCoptic(act.gregorianToJD(currentYear, currentMonth + 1, currentDay));
			cd  = cop.getInt("day");
			cm  = cop.getInt("month") - 1;
			cy  = cop.getInt("year");
		}

		doNotUpdate = true;
		cdi.setText(Integer.toString(cd));
		cmi.setSelection(cm);
		cyi.setText(Integer.toString(cy));

		// Events

		cdi.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				int day = 0;
				try {
					day = Integer.parseInt(s == null ? null : s.toString());
				} catch (NumberFormatException e) { }
				// A typed 0 is rewritten as 1, which re-enters this watcher with "1". An empty
				// field stays at 0, which UpdateValues turns into 1.
				if (s.length() > 0 && day == 0) {
					day = 1;
					cdi.setText(Integer.toString(1));
				}
				// Only the active Coptic page reacts, so dates pushed in through setInputs while
				// another page is shown are not converted back.
				if (cd != day && s != null && act.activePage == act
				   .getResources().getInteger(R.integer.coptic)) {
					cd = day;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
		});

		cmi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
			                           int pos, long id) {
				if (cm != pos && act.activePage == act.getResources()
				   .getInteger(R.integer.coptic)) {
					cm = pos;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		cyi.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// There is no zero guard here: an empty or non-numeric year is stored as 0 and
				// passed to the converter as is.
				int year = 0;
				try {
					year = Integer.parseInt(s == null ? null : s.toString());
				} catch (NumberFormatException e) { }
				if (cy != year && s != null && act.activePage ==
				   act.getResources().getInteger(R.integer.coptic)) {
					cy = year;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
		});

		// Finish

		doNotUpdate = false;

		return MyView;
	}

	public void UpdateValues() {

		MainActivity act = (MainActivity)getActivity();

		// Prevent a 0 day

		if (cd == 0) cd = 1;

		// Convert to Coptic

		Bundle cop = act.jdToCoptic(act.copticToJD(cy, cm + 1, cd));
		// After the round trip through the Julian day, these hold the converters' form of the
		// entered date. Any field that differs from its input is written back below.
		int cd2  = cop.getInt("day");
		int cm2  = cop.getInt("month") - 1;
		int cy2  = cop.getInt("year");

		// Check if values changed and output them

		if (cd != cd2 || cm != cm2 || cy != cy2) {
			// Stays true until after the Gregorian date is stored below.
			doNotUpdate = true;
			cyi.setText(Integer.toString(cy2));
			cmi.setSelection(cm2);
			cdi.setText(Integer.toString(cd2));
		}

		// Update the other calendars

		double copjd = act.copticToJD(cy2, cm2 + 1, cd2);
		cop = act.jdToGregorian(copjd);
		act.GregorianDay   = cop.getInt("day");
		act.GregorianMonth = cop.getInt("month");
		act.GregorianYear  = cop.getInt("year");
		doNotUpdate = false;
		act.updateOutputCalendars();
	}

	/**
	 * month is a 0-based spinner position and year is the Coptic year itself. The null checks
	 * cover calls made before the view exists. The fields are set last, so the given values win.
	 */
	public void setInputs(int year, int month, int day) {
		doNotUpdate = true;
		if (cdi != null) cdi.setText(Integer.toString(day));
		if (cmi != null) cmi.setSelection(month);
		if (cyi != null) cyi.setText(Integer.toString(year));
		doNotUpdate = false;
		cd   = day;
		cm   = month;
		cy   = year;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
