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
 * Input page for Coptic dates. im is the 0-based spinner position and is passed as im + 1 to the
 * converters. iy is the year itself, typed into a text field.
 */
public class FragmentCoptic extends Fragment {

	TextView     idi, iyi;
	Spinner      imi;
	MainActivity act;
	boolean      doNotUpdate;
	int          id, im, iy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doNotUpdate = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		act = (MainActivity)getActivity();

		View MyView = inflater.inflate(R.layout.fragment_coptic, null);

		idi = (TextView)MyView.findViewById(R.id.coptic_day_input);
		imi = (Spinner)MyView.findViewById(R.id.coptic_month_input);
		iyi = (TextView)MyView.findViewById(R.id.coptic_year_input);

		// Set up initial date

		final int gd = act.GregorianDay;
		final int gm = act.GregorianMonth;
		final int gy = act.GregorianYear;

		// Convert and output

		Bundle isl = act.jdToCoptic(act.gregorianToJD(gy, gm, gd));
		id  = isl.getInt("day");
		// Only the month is shifted to 0-based; the year goes into the text field unchanged.
		im  = isl.getInt("month") - 1;
		iy  = isl.getInt("year");

		// If no day or month is set, load today's date

		if (act.GregorianDay == 0 || act.GregorianMonth == 0) {
			Calendar c     = Calendar.getInstance();
			final int cd   = c.get(Calendar.DAY_OF_MONTH);
			final int cm   = c.get(Calendar.MONTH);
			final int cy   = c.get(Calendar.YEAR);
			isl = act.jdToCoptic(act.gregorianToJD(cy, cm + 1, cd));
			id  = isl.getInt("day");
			im  = isl.getInt("month") - 1;
			iy  = isl.getInt("year");
		}

		doNotUpdate = true;
		idi.setText(Integer.toString(id));
		imi.setSelection(im);
		iyi.setText(Integer.toString(iy));

		// Events

		idi.addTextChangedListener(new TextWatcher() {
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
				// A non-empty field that parses to 0 becomes 1. An empty field leaves day 0 for
				// UpdateValues to raise to 1.
				if (s.length() > 0 && day == 0) {
					day = 1;
					idi.setText(Integer.toString(1));
				}
				if (id != day && s != null && act.activePage == act
				   .getResources().getInteger(R.integer.coptic)) {
					id = day;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
		});

		imi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
			                           int pos, long id) {
				if (im != pos && act.activePage == act.getResources()
				   .getInteger(R.integer.coptic)) {
					im = pos;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		iyi.addTextChangedListener(new TextWatcher() {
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
				// The year has no zero guard, so an empty or non-numeric field gives year 0.
				if (iy != year && s != null && act.activePage ==
				   act.getResources().getInteger(R.integer.coptic)) {
					iy = year;
					if (doNotUpdate == false)
						UpdateValues();
				}
			}
		});

		// Finish

		doNotUpdate = false;

		return MyView;
	}

	/**
	 * Converting to a Julian day and back normalises the inputs. The fields are rewritten only
	 * when the result differs, and the normalised date is pushed to the activity as Gregorian.
	 */
	public void UpdateValues() {

		MainActivity act = (MainActivity)getActivity();

		// Prevent a 0 day

		if (id == 0) id = 1;

		// Convert to Coptic

		Bundle isl = act.jdToCoptic(act.copticToJD(iy, im + 1, id));
		int id2  = isl.getInt("day");
		int im2  = isl.getInt("month") - 1;
		int iy2  = isl.getInt("year");

		// Check if values changed and output them

		if (id != id2 || im != im2 || iy != iy2) {
			// Holds off the listeners' own conversion while the fields are rewritten. It is
			// cleared again after the activity is updated.
			doNotUpdate = true;
			iyi.setText(Integer.toString(iy2));
			imi.setSelection(im2);
			idi.setText(Integer.toString(id2));
		}

		// Update the other calendars

		double islJD = act.copticToJD(iy2, im2 + 1, id2);
		isl = act.jdToGregorian(islJD);
		act.GregorianDay   = isl.getInt("day");
		act.GregorianMonth = isl.getInt("month");
		act.GregorianYear  = isl.getInt("year");
		doNotUpdate = false;
		act.updateOutputCalendars();
	}

	/**
	 * month is a 0-based spinner position. The null checks cover a call made before onCreateView.
	 * The fields are assigned directly because the listeners skip changes while this page is
	 * inactive.
	 */
	public void setInputs(int year, int month, int day) {
		doNotUpdate = true;
		if (idi != null) idi.setText(Integer.toString(day));
		if (imi != null) imi.setSelection(month);
		if (iyi != null) iyi.setText(Integer.toString(year));
		doNotUpdate = false;
		id   = day;
		im   = month;
		iy   = year;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
