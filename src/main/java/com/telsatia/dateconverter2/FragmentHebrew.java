/*
 * Shows the Hebrew-calendar input page and keeps it in step with the Gregorian date held on
 * MainActivity. onCreateView converts the activity's Gregorian date, or today's date when none is
 * set, through a Julian day into day, zero-based month index and year. It fills the views and then
 * attaches listeners. Each listener stores the edited part in hd, hm or hy and, unless doNotUpdate
 * is set, calls UpdateValues, which checks the date, writes the Gregorian result back to the
 * activity and has it refresh the other calendars. setInputs writes a date into the views without
 * converting it back.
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
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

public class FragmentHebrew extends Fragment {
	TextView hdi, hyi;
	Spinner hmi;
	/**
	 * Day, zero-based month index (the spinner position, so month number minus one) and year of
	 * the shown Hebrew date.
	 */
	int hd = 0, hm = 0, hy = 0;
	/**
	 * Raised while the code itself writes to the views, so listener callbacks raised meanwhile
	 * record values without starting another UpdateValues pass.
	 */
	boolean doNotUpdate;
	boolean start;
	MainActivity act;
	/**
	 * Month lists for common (12 entries) and leap (13 entries) years; the spinner is switched
	 * between them according to hy.
	 */
	ArrayAdapter<CharSequence> adapter12, adapter13;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doNotUpdate = true;
		start = true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = (MainActivity) getActivity();
		// Both adapters are built before the views are filled, because the first adapter given to
		// the spinner depends on whether hy is a leap year.
		adapter13 = ArrayAdapter.createFromResource(act.getBaseContext(), R.array.hebrew_monthlist_leap, android.R.layout.simple_spinner_item);
		adapter13.setDropDownViewResource(android.R.layout.simple_spinner_item);
		adapter12 = ArrayAdapter.createFromResource(act.getBaseContext(), R.array.hebrew_monthlist_simple, android.R.layout.simple_spinner_item);
		adapter12.setDropDownViewResource(android.R.layout.simple_spinner_item);
		
		View MyView = inflater.inflate(R.layout.fragment_hebrew, null);
		hdi = (TextView) MyView.findViewById(R.id.hebrew_day_input);
		hmi = (Spinner) MyView.findViewById(R.id.hebrew_month_input);
		hyi = (TextView) MyView.findViewById(R.id.hebrew_year_input);
		int gd = act.GregorianDay, gm = act.GregorianMonth, gy = act.GregorianYear;
		Bundle heb = act.jdToHebrew(act.gregorianToJD(gy,gm,gd));
		hd = heb.getInt("day");
		// The converter's month is 1-based, while the spinner needs a 0-based position.
		hm = heb.getInt("month")-1;
		hy = heb.getInt("year");
		if (act.GregorianDay == 0 || act.GregorianMonth == 0) //No date set yet, fall back to today
		{
			Calendar c = Calendar.getInstance();
			int currentDay = c.get(Calendar.DAY_OF_MONTH);
			int currentMonth = c.get(Calendar.MONTH);
			int currentYear = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, hence the +1 for the 1-based converter.
			Bundle heb2 = act.jdToHebrew(act.gregorianToJD(currentYear, currentMonth+1, currentDay));
			hd = heb2.getInt("day");
			hm = heb2.getInt("month")-1;
			hy = heb2.getInt("year");
		}
		doNotUpdate = true;
		// The listeners are attached only after these calls, so filling the views here does not
		// trigger them.
		hdi.setText(Integer.toString(hd));
		// The adapter is set before the selection so that hm is looked up in the list that matches
		// the year.
		hmi.setAdapter(act.checkHebrewLeap(hy) ? adapter13 : adapter12);
		hmi.setSelection(hm);
		hyi.setText(Integer.toString(hy));
		
		hdi.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        int num = 0;
		        String newText = (s==null ? null : s.toString());
		        try {
		            num = Integer.parseInt(newText);
		        } catch (NumberFormatException ex){
		        }
		        // Non-empty text that parses to 0, such as "0" or a non-number, is replaced by
		        // "1". That setText re-enters this watcher with "1". When this page is active, the
		        // inner call stores hd = 1, so the outer call then finds hd equal to num and
		        // stops. Empty text leaves num at 0, which UpdateValues later turns into day 1.
		        if (s.length() > 0 && num == 0) {
		            num = 1;
		            hdi.setText(Integer.toString(1));
		        }
		        // Only edits made while the Hebrew page is active are recorded, so text written
		        // while another page drives the conversion leaves hd alone.
		        if (hd != num && s != null && act.activePage == act.getResources().getInteger(R.integer.hebrew)) {
		        	hd = num;
		        	if (!doNotUpdate)
		        	{
		        		UpdateValues();
		        	}
		        }
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});
		hmi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// Comparing pos with hm ignores a selection that matches the stored month, such as
				// the one set right after an adapter swap.
				if (hm != pos && act.activePage == act.getResources().getInteger(R.integer.hebrew))
	        	{
					hm = pos;
		        	if (!doNotUpdate)
		        	{
		        		UpdateValues();
		        	}
	        	}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		hyi.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        int num = 0;
		        String newText = (s==null ? null : s.toString());
		        try {
		            num = Integer.parseInt(newText);
		        } catch (NumberFormatException ex){
		        }
		        // Unlike the day field, an empty or non-numeric year is not corrected and is
		        // recorded as 0.
		        if (hy != num && s != null && act.activePage == act.getResources().getInteger(R.integer.hebrew)) {
		        	hy = num;
		        	if (!doNotUpdate)
		        	{
		        		UpdateValues();
		        	}
		        }
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});
		doNotUpdate = false;
		
		return MyView;
	}
	/**
	 * Adjusts the month list to the year, clamps the day to the month length, converts the date
	 * through a Julian day to Gregorian, stores that on the activity, and then has it refresh the
	 * output calendars.
	 */
	public void UpdateValues() {
		act = (MainActivity) getActivity();
		// The year's leap status may have changed. Swapping the adapter resets the selection, so
		// the month is selected again; Adar II (index 12) becomes Adar in a common year.
		if (act.checkHebrewLeap(hy) && hmi.getAdapter().getCount() == 12) {
			doNotUpdate = true;
			hmi.setAdapter(adapter13);
			hmi.setSelection(hm);
		}
		else if (!act.checkHebrewLeap(hy) && hmi.getAdapter().getCount() == 13) {
			doNotUpdate = true;
			hmi.setAdapter(adapter12);
			hm = Math.min(hm, 11);
			hmi.setSelection(hm);
		}
		if (hd == 0 ) hd = 1; //Prevents day 0 from being used
		// hebrewMonthDays takes the 1-based month. For example, hd 30 in a 29-day month becomes 29
		// and the day field is rewritten, with doNotUpdate keeping that write from re-entering.
		int max = act.hebrewMonthDays(hy, hm+1);
		if (hd > max) {
			doNotUpdate = true;
			hd = max;
			hdi.setText(Integer.toString(max));
		}
		
		double hebjd = act.hebrewToJD(hy, hm+1, hd);
		Bundle heb = act.jdToGregorian(hebjd);
		act.GregorianDay = heb.getInt("day");
		act.GregorianMonth = heb.getInt("month");
		act.GregorianYear = heb.getInt("year");
		
		// Lowered before updateOutputCalendars, so user edits made afterwards are converted again.
		doNotUpdate = false;
		act.updateOutputCalendars();
	}
	/**
	 * Fills the views with a Hebrew date given as year, zero-based month index and day, with
	 * updates suppressed so it is not converted back.
	 */
	public void setInputs(int year, int month, int day) {
		doNotUpdate = true;
		if (hmi != null) //Views may not be created yet
		{
			// The list is switched before the selection is made, so the month index is taken from
			// the list that fits the new year.
			if (act.checkHebrewLeap(year) && hmi.getAdapter().getCount() == 12) {
				doNotUpdate = true;
				hmi.setAdapter(adapter13);
			}
			else if (!act.checkHebrewLeap(year) && hmi.getAdapter().getCount() == 13) {
				doNotUpdate = true;
				hmi.setAdapter(adapter12);
			}
		}
		if (hdi != null) hdi.setText(Integer.toString(day));
		if (hmi != null) hmi.setSelection(month);
		if (hyi != null) hyi.setText(Integer.toString(year));
		doNotUpdate = false;
		// The fields are assigned directly because the watchers only record values while the
		// Hebrew page is active.
		hd = day;
		hm = month;
		hy = year;
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}
}
