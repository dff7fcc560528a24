/*
 * Shows a Bahai date as three numeric text fields (day, cycle, major) and two spinners (month,
 * year), filled from the activity's shared Gregorian date or from today. An edit made while this
 * page is the activity's active page stores the new value and, unless doNotUpdate is set, calls
 * UpdateValues. UpdateValues sends the date through act.bahaiToJD and act.jdToBahai, rewrites any
 * input that came back different, stores the matching Gregorian date on the activity and calls
 * act.updateOutputCalendars. doNotUpdate is raised around writes the code makes to the widgets, so
 * those writes do not re-enter UpdateValues. setInputs pushes a date in from outside.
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

public class FragmentBahai extends Fragment {

	TextView     bdi, bci, bmaji;
	Spinner      bmi, byi;
	MainActivity act;
	/**
	 * True while the code itself writes to the widgets; the listeners still record the value then
	 * but skip UpdateValues.
	 */
	boolean      doNotUpdate;
	/**
	 * bm and by are 0-based spinner positions, so Bahai month 3 is kept as 2 and passed back to
	 * the converter as bm + 1. bd, bc and bmaj hold the numbers as typed.
	 */
	int          bd, bc, bmaj, bm, by;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts suppressed; onCreateView clears it only after every listener is attached.
		doNotUpdate = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		act = (MainActivity)getActivity();

		View MyView = inflater.inflate(R.layout.fragment_bahai, null);

		bdi   = (TextView)MyView.findViewById(R.id.bahai_day_input);
		bmaji = (TextView)MyView.findViewById(R.id.bahai_kullishay_input);
		bci   = (TextView)MyView.findViewById(R.id.bahai_vahid_input);
		bmi   = (Spinner)MyView.findViewById(R.id.bahai_month_input);
		byi   = (Spinner)MyView.findViewById(R.id.bahai_year_input);

		// Set up initial date

		final int gd = act.GregorianDay;
		final int gm = act.GregorianMonth;
		final int gy = act.GregorianYear;

		// Convert and output

		Bundle bah = act.jdToBahai(act.gregorianToJD(gy, gm, gd));
		// The shared Gregorian month is 1-based; the returned month and year are shifted down by
		// one to become spinner positions.
		bd  = bah.getInt("day");
		bc  = bah.getInt("cycle");
		bmaj= bah.getInt("major");
		bm  = bah.getInt("month") - 1;
		by  = bah.getInt("year") - 1;

		// If no day or month is set, load today's date

		if (act.GregorianDay == 0 || act.GregorianMonth == 0) {
			// Calendar.MONTH is 0-based, hence currentMonth + 1 before gregorianToJD.
			Calendar c     = Calendar.getInstance();
			final int currentDay   = c.get(Calendar.DAY_OF_MONTH);
			final int currentMonth = c.get(Calendar.MONTH);
			final int currentYear  = c.get(Calendar.YEAR);
			bah = act.jdToBahai(act.gregorianToJD(currentYear, currentMonth + 1, currentDay));
			bd  = bah.getInt("day");
			bc  = bah.getInt("cycle");
			bmaj= bah.getInt("major");
			bm  = bah.getInt("month") - 1;
			by  = bah.getInt("year") - 1;
		}

		// Suppress conversion while the stored values are written into the widgets.
		doNotUpdate = true;
		bdi  .setText(Integer.toString(bd));
		bci  .setText(Integer.toString(bc));
		bmaji.setText(Integer.toString(bmaj));
		bmi  .setSelection(bm);
		byi  .setSelection(by);

		// Events

		bdi.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				int day = 0;
				try {
					// Integer.parseInt throws NumberFormatException for an empty or non-numeric
					// string, leaving day at 0.
					day = Integer.parseInt(s == null ? null : s.toString());
				} catch (NumberFormatException e) { }
				// A typed 0 is rewritten as 1. The setText re-enters this watcher with "1", which
				// stores it, so the outer check below then finds bd already equal. An empty field
				// keeps 0, which UpdateValues raises to 1.
				if (s.length() > 0 && day == 0) {
					day = 1;
					bdi.setText(Integer.toString(1));
				}
				// Edits arriving while another page is active are ignored, so dates pushed in
				// through setInputs are not converted back.
				if (bd != day && s != null && act.activePage ==
				   act.getResources().getInteger(R.integer.bahai)) {
					bd = day;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
		});

		bci.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				int cycle = 0;
				try {
					cycle = Integer.parseInt(s == null ? null : s.toString());
				} catch (NumberFormatException e) { }
				if (s.length() > 0 && cycle == 0) {
					cycle = 1;
					bci.setText(Integer.toString(1));
				}
				if (bc != cycle && s != null && act.activePage ==
				   act.getResources().getInteger(R.integer.bahai)) {
					bc = cycle;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
		});

		bmaji.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				int major = 0;
				try {
					major = Integer.parseInt(s == null ? null : s.toString());
				} catch (NumberFormatException e) { }
				// Unlike day and cycle, an empty or 0 major is stored as 0 and not rewritten.
				if (bmaj != major && s != null && act.activePage ==
				   act.getResources().getInteger(R.integer.bahai)) {
					bmaj = major;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
		});

		bmi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
			                           int pos, long id) {
				// pos stays a 0-based position and is shifted by one only when passed to the
				// converter.
				if (bm != pos && act.activePage == act.getResources()
				   .getInteger(R.integer.bahai)) {
					bm = pos;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		byi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
			                           int pos, long id) {
				if (by != pos && act.activePage == act.getResources()
				   .getInteger(R.integer.bahai)) {
					by = pos;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Finish

		doNotUpdate = false;

		return MyView;
	}

	public void UpdateValues() {

		MainActivity act = (MainActivity)getActivity();

		// Prevent a 0 day

		if (bd == 0) bd = 1;

		// Convert to Bahai

		Bundle bah = act.jdToBahai(act.bahaiToJD(bmaj, bc, by + 1, bm + 1, bd));
		// After the round trip through the Julian day, these hold the converters' form of the
		// entered date. Any field that differs from its input is written back below.
		int bd2  = bah.getInt("day");
		int bc2  = bah.getInt("cycle");
		int bmaj2= bah.getInt("major");
		int bm2  = bah.getInt("month") - 1;
		int by2  = bah.getInt("year") - 1;

		// Check if values changed and output them

		if (bd != bd2 || bm != bm2 || by != by2 || bc != bc2 || bmaj != bmaj2) {
			// Stays true until after the Gregorian date is stored below.
			doNotUpdate = true;
			bdi.setText(Integer.toString(bd2));
			bci.setText(Integer.toString(bc2));
			bmaji.setText(Integer.toString(bmaj2));
			bmi.setSelection(bm2);
			byi.setSelection(by2);
		}

		// Update the other calendars

		double bahjd = act.bahaiToJD(bmaj2, bc2, by2 + 1, bm2 + 1, bd2);
		bah = act.jdToGregorian(bahjd);
		act.GregorianDay   = bah.getInt("day");
		act.GregorianMonth = bah.getInt("month");
		act.GregorianYear  = bah.getInt("year");
		// Cleared before act.updateOutputCalendars, so widget changes from here on are handled as
		// user edits again.
		doNotUpdate = false;
		act.updateOutputCalendars();
	}

	/**
	 * month and year are 0-based spinner positions; the other values are the numbers themselves.
	 * The null checks cover calls made before onCreateView has built the widgets. The fields are
	 * assigned after the widget writes, so the given values win over whatever the listeners
	 * recorded.
	 */
	public void setInputs(int major, int cycle, int year, int month, int day) {
		doNotUpdate = true;
		if (bdi   != null) bdi  .setText(Integer.toString(day));
		if (bci   != null) bci  .setText(Integer.toString(cycle));
		if (bmaji != null) bmaji.setText(Integer.toString(major));
		if (bmi   != null) bmi  .setSelection(month);
		if (byi   != null) byi  .setSelection(year);
		doNotUpdate = false;
		bd   = day;
		bm   = month;
		by   = year;
		bc   = cycle;
		bmaj = major;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
