/*
 * Holds the Gregorian date inputs and writes the activity's shared GregorianDay, GregorianMonth
 * and GregorianYear, which the Bahai and Coptic pages read when they build their views. On
 * creation it loads the shared date, or today's when day or month is 0, into the widgets and runs
 * UpdateValues at once to publish it. Later edits made on the active Gregorian page store the
 * value and, unless doNotUpdate is set, call UpdateValues. UpdateValues clamps the day to the
 * month length, stores the date on the activity and calls act.updateOutputCalendars.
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

public class FragmentGregorian extends Fragment {

	TextView     gdi, gyi;
	Spinner      gmi;
	MainActivity act;
	boolean      doNotUpdate;
	/**
	 * gm is the 0-based month position; the activity stores it as gm + 1.
	 */
	int          gd, gm, gy;
	boolean      start1, start2, start3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View MyView = inflater.inflate(R.layout.fragment_gregorian, null);

		gdi = (TextView)MyView.findViewById(R.id.gregorian_day_input);
		gmi = (Spinner)MyView.findViewById(R.id.gregorian_month_input);
		gyi = (TextView)MyView.findViewById(R.id.gregorian_year_input);

		// If no day or month is set, load today's date

		act  = (MainActivity)getActivity();
		if (act.GregorianDay == 0 || act.GregorianMonth == 0) {
			Calendar c   = Calendar.getInstance();
			gd = c.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is already 0-based, so it matches the spinner position without
			// adjustment.
			gm = c.get(Calendar.MONTH);
			gy = c.get(Calendar.YEAR);
			doNotUpdate = true;
			// The text writes happen before the watchers are attached, so they fire no callbacks.
			gdi.setText(Integer.toString(gd), TextView.BufferType.EDITABLE);
			gmi.setSelection(gm);
			gyi.setText(Integer.toString(gy), TextView.BufferType.EDITABLE);
			// Publishes today's date to the activity; UpdateValues clears doNotUpdate itself.
			UpdateValues();
		}
		else {
				gd = act.GregorianDay;
				// The shared month is 1-based, so for example 3 selects spinner position 2.
				gm = act.GregorianMonth - 1;
				gy = act.GregorianYear;
				doNotUpdate = true;
				gdi.setText(Integer.toString(gd), TextView.BufferType.EDITABLE);
				gmi.setSelection(gm);
				gyi.setText(Integer.toString(gy), TextView.BufferType.EDITABLE);
				UpdateValues();
			}

		// Events

		gdi.addTextChangedListener(new TextWatcher() {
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
				// field keeps 0, which UpdateValues raises to 1.
				if (s.length() > 0 && day == 0) {
					day = 1;
					gdi.setText(Integer.toString(1));
				}
				if (gd != day && s != null && act.activePage == act
				   .getResources().getInteger(R.integer.gregorian)) {
					gd = day;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
		});

		gmi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
			                           int pos, long id) {
				if (gm != pos && act.activePage == act.getResources()
				   .getInteger(R.integer.gregorian)) {
					gm = pos;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		gyi.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				int year = 0;
				try {
					year = Integer.parseInt(s == null ? null : s.toString());
				} catch (NumberFormatException e) { }
				// A year that cannot be parsed is stored as 0 and passed on without correction.
				if (gy != year && s != null && act.activePage == act
				   .getResources().getInteger(R.integer.gregorian)) {
					gy = year;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
		});

		// Finish

		doNotUpdate = false;

		return MyView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void UpdateValues() {

		MainActivity act = (MainActivity)getActivity();

		// Stored before the day checks; GregorianDay is stored again after clamping.
		act.GregorianDay   = gd;
		act.GregorianMonth = gm + 1;
		act.GregorianYear  = gy;

		// Prevent a 0 day

		boolean leap = act.checkGregorianLeap(gy);
		if (gd == 0) gd = 1;

		// Clamp the day to the length of the (0-based) month

		int maxday;
		// Example: gm 1 with a year for which checkGregorianLeap returns false gives 28, so day 31
		// becomes 28 and the field is rewritten.
		if (gm == 0 || gm == 2 || gm == 4 || gm == 6 || gm == 7 || gm == 9 ||
		    gm == 11)
			maxday = 31;
		else
		if (gm == 3 || gm == 5 || gm == 8 || gm == 10)
			maxday = 30;
		else
		if (gm == 1 && leap)
			maxday = 29;
		else
			maxday = 28;

		if (gd > maxday) {
			gd = maxday;
			// Suppress the watcher so the rewrite does not call UpdateValues again.
			doNotUpdate = true;
			gdi.setText(Integer.toString(maxday));
		}

		act.GregorianDay = gd;

		// Update the other calendars

		doNotUpdate = false;
		act.updateOutputCalendars();
	}

	/**
	 * month is a 0-based spinner position. The null checks cover calls made before the view
	 * exists, and the fields are set after the widget writes so the given values win. Nothing is
	 * clamped or published here.
	 */
	public void setInputs(int year, int month, int day) {
		doNotUpdate = true;
		if (gdi != null) gdi.setText(Integer.toString(day));
		if (gmi != null) gmi.setSelection(month);
		if (gyi != null) gyi.setText(Integer.toString(year));
		doNotUpdate = false;
		gd   = day;
		gm   = month;
		gy   = year;
	}
}
