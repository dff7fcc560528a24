/*
 * Shows the Indian-calendar input page and keeps it in step with the Gregorian date stored on
 * MainActivity. onCreateView converts that date, or today's date when none is set, through a
 * Julian day into day, zero-based month index and year, then fills the views before attaching
 * listeners. Edits are stored in yd, ym or yy and, unless doNotUpdate is set, UpdateValues
 * normalizes the date by a round trip through a Julian day. It then writes the Gregorian result to
 * the activity and asks it to refresh the other calendars. setInputs fills the views with updates
 * suppressed.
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

public class FragmentIndian extends Fragment {
	TextView ydi, yyi;
	Spinner ymi;
	/**
	 * Day, zero-based month index (spinner position) and year of the shown date.
	 */
	int yd = 0, ym = 0, yy = 0;
	/**
	 * Set while the code writes to the views, so the listeners record values without calling
	 * UpdateValues again.
	 */
	boolean doNotUpdate;
	MainActivity act;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doNotUpdate = true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = (MainActivity) getActivity();
		
		View MyView = inflater.inflate(R.layout.fragment_indian, null);
		ydi = (TextView) MyView.findViewById(R.id.indian_day_input);
		ymi = (Spinner) MyView.findViewById(R.id.indian_month_input);
		yyi = (TextView) MyView.findViewById(R.id.indian_year_input);
		int gd = act.GregorianDay, gm = act.GregorianMonth, gy = act.GregorianYear;
		Bundle ind = act.jdToIndian(act.gregorianToJD(gy,gm,gd));
		yd = ind.getInt("day");
		// Converter months start at 1 and spinner positions at 0.
		ym = ind.getInt("month")-1;
		yy = ind.getInt("year");
		if (act.GregorianDay == 0 || act.GregorianMonth == 0) //No date set yet, fall back to today
		{
			Calendar c = Calendar.getInstance();
			int currentDay = c.get(Calendar.DAY_OF_MONTH);
			int currentMonth = c.get(Calendar.MONTH);
			int currentYear = c.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based, hence the +1.
			Bundle ind2 = act.jdToIndian(act.gregorianToJD(currentYear, currentMonth+1, currentDay));
			yd = ind2.getInt("day");
			ym = ind2.getInt("month")-1;
			yy = ind2.getInt("year");
		}
		doNotUpdate = true;
		// The listeners are attached only after these writes, so the writes do not trigger them.
		ydi.setText(Integer.toString(yd));
		ymi.setSelection(ym);
		yyi.setText(Integer.toString(yy));
		
		ydi.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        int num = 0;
		        String newText = (s==null ? null : s.toString());
		        try {
		            num = Integer.parseInt(newText);
		        } catch (NumberFormatException ex){
		        }
		        // Non-empty text that parses to 0 is replaced by "1". Empty text leaves num at 0,
		        // which UpdateValues raises to day 1.
		        if (s.length() > 0 && num == 0) {
		            num = 1;
		            ydi.setText(Integer.toString(1));
		        }
		        // Only edits made while the Indian page is active are recorded.
		        if (yd != num && s != null && act.activePage == act.getResources().getInteger(R.integer.indian)) {
		        	yd = num;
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
		ymi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// Comparing pos with ym ignores a selection that matches the stored month.
				if (ym != pos && act.activePage == act.getResources().getInteger(R.integer.indian))
	        	{
					ym = pos;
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
		
		yyi.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        int num = 0;
		        String newText = (s==null ? null : s.toString());
		        try {
		            num = Integer.parseInt(newText);
		        } catch (NumberFormatException ex){
		        }
		        // An empty or non-numeric year is recorded as 0.
		        if (yy != num && s != null && act.activePage == act.getResources().getInteger(R.integer.indian)) {
		        	yy = num;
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
	 * Converts the entered date to a Julian day and back, so the result is the date the converters
	 * actually assign to these values.
	 */
	public void UpdateValues() {
		MainActivity act = (MainActivity) getActivity();
		
		if (yd == 0 ) yd = 1; //Prevents day 0 from being used
		
		Bundle ind = act.jdToIndian(act.indianToJD(yy, ym+1, yd));
		int yd2 = ind.getInt("day");
		int ym2 = ind.getInt("month")-1;
		int yy2 = ind.getInt("year");
		// If the round trip differs from the input, the fields are rewritten to show it. Apart
		// from the day-0 rule, yd, ym and yy change only through the listeners that these writes
		// fire.
		if (yd != yd2 || ym != ym2 || yy != yy2)
		{
			doNotUpdate = true;
			yyi.setText(Integer.toString(yy2));
			ymi.setSelection(ym2);
			ydi.setText(Integer.toString(yd2));
		}
		
		// The Gregorian date is taken from the normalized values, so the activity and the shown
		// fields agree.
		double indjd = act.indianToJD(yy2, ym2+1, yd2);
		Bundle ind2 = act.jdToGregorian(indjd);
		act.GregorianDay = ind2.getInt("day");
		act.GregorianMonth = ind2.getInt("month");
		act.GregorianYear = ind2.getInt("year");
		doNotUpdate = false;
		
		act.updateOutputCalendars();
	}
	/**
	 * Writes a date into the views, with the month given as a zero-based index and updates
	 * suppressed; the null checks cover calls made before onCreateView.
	 */
	public void setInputs(int year, int month, int day) {
		doNotUpdate = true;
		
		if (ydi != null) ydi.setText(Integer.toString(day));
		if (ymi != null) ymi.setSelection(month);
		if (yyi != null) yyi.setText(Integer.toString(year));
		doNotUpdate = false;
		// Assigned directly because the watchers only record edits while the Indian page is
		// active.
		yd = day;
		ym = month;
		yy = year;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
}
