/*
 * Shows the Islamic-calendar input page and keeps it in step with the Gregorian date stored on
 * MainActivity. onCreateView converts that date, or today's date when none is set, through a
 * Julian day into day, zero-based month index and year, then fills the views before attaching
 * listeners. Each edit is stored in id, im or iy and, unless doNotUpdate is set, triggers
 * UpdateValues. It normalizes the date by converting it to a Julian day and back, stores the
 * Gregorian equivalent on the activity and asks it to refresh the other calendars. setInputs
 * writes a date into the views with updates suppressed.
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

public class FragmentIslamic extends Fragment {
	TextView idi, iyi;
	Spinner imi;
	/**
	 * Day, zero-based month index (spinner position) and year of the shown date.
	 */
	int id = 0, im = 0, iy = 0;
	/**
	 * True while the code writes to the views, so listeners only record values and do not recurse
	 * into UpdateValues.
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
		
		View MyView = inflater.inflate(R.layout.fragment_islamic, null);
		idi = (TextView) MyView.findViewById(R.id.islamic_day_input);
		imi = (Spinner) MyView.findViewById(R.id.islamic_month_input);
		iyi = (TextView) MyView.findViewById(R.id.islamic_year_input);
		int gd = act.GregorianDay, gm = act.GregorianMonth, gy = act.GregorianYear;
		Bundle isl = act.jdToIslamic(act.gregorianToJD(gy,gm,gd));
		id = isl.getInt("day");
		// The converter's month is 1-based, while the spinner position is 0-based.
		im = isl.getInt("month")-1;
		iy = isl.getInt("year");
		if (act.GregorianDay == 0 || act.GregorianMonth == 0) //No date set yet, fall back to today
		{
			Calendar c = Calendar.getInstance();
			int currentDay = c.get(Calendar.DAY_OF_MONTH);
			int currentMonth = c.get(Calendar.MONTH);
			int currentYear = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so 1 is added for the converter.
			Bundle isl2 = act.jdToIslamic(act.gregorianToJD(currentYear, currentMonth+1, currentDay));
			id = isl2.getInt("day");
			im = isl2.getInt("month")-1;
			iy = isl2.getInt("year");
		}
		doNotUpdate = true;
		// The listeners are added after these writes, so the writes do not fire them.
		idi.setText(Integer.toString(id));
		imi.setSelection(im);
		iyi.setText(Integer.toString(iy));
		
		idi.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        int num = 0;
		        String newText = (s==null ? null : s.toString());
		        try {
		            num = Integer.parseInt(newText);
		        } catch (NumberFormatException ex){
		        }
		        // Text that is non-empty but parses to 0 is replaced by "1". An empty field keeps
		        // 0, which UpdateValues raises to day 1.
		        if (s.length() > 0 && num == 0) {
		            num = 1;
		            idi.setText(Integer.toString(1));
		        }
		        // Edits are recorded only while the Islamic page is the active one.
		        if (id != num && s != null && act.activePage == act.getResources().getInteger(R.integer.islamic)) {
		        	id = num;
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
		imi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// A selection equal to the stored month index is ignored.
				if (im != pos && act.activePage == act.getResources().getInteger(R.integer.islamic))
	        	{
					im = pos;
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
		
		iyi.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        int num = 0;
		        String newText = (s==null ? null : s.toString());
		        try {
		            num = Integer.parseInt(newText);
		        } catch (NumberFormatException ex){
		        }
		        // An empty or non-numeric year is recorded as 0.
		        if (iy != num && s != null && act.activePage == act.getResources().getInteger(R.integer.islamic)) {
		        	iy = num;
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
	 * Normalizes the entered date by a Julian-day round trip, then converts the normalized date to
	 * Gregorian for the activity.
	 */
	public void UpdateValues() {
		MainActivity act = (MainActivity) getActivity();
		
		if (id == 0 ) id = 1; //Prevents day 0 from being used
		
		Bundle isl = act.jdToIslamic(act.islamicToJD(iy, im+1, id));
		int id2 = isl.getInt("day");
		int im2 = isl.getInt("month")-1;
		int iy2 = isl.getInt("year");
		// When the round trip yields a different date, the views are rewritten to show it. Apart
		// from the day-0 rule, id, im and iy are updated only through the listeners fired by these
		// writes.
		if (id != id2 || im != im2 || iy != iy2)
		{
			doNotUpdate = true;
			iyi.setText(Integer.toString(iy2));
			imi.setSelection(im2);
			idi.setText(Integer.toString(id2));
		}
		
		// Converting the normalized values keeps the activity's Gregorian date consistent with
		// what the fields show.
		double isljd = act.islamicToJD(iy2, im2+1, id2);
		Bundle isl2 = act.jdToGregorian(isljd);
		act.GregorianDay = isl2.getInt("day");
		act.GregorianMonth = isl2.getInt("month");
		act.GregorianYear = isl2.getInt("year");
		doNotUpdate = false;
		
		act.updateOutputCalendars();
	}
	/**
	 * Puts a date into the views, with the month as a zero-based index and updates suppressed; the
	 * null checks allow calls made before the views exist.
	 */
	public void setInputs(int year, int month, int day) {
		doNotUpdate = true;
		
		if (idi != null) idi.setText(Integer.toString(day));
		if (imi != null) imi.setSelection(month);
		if (iyi != null) iyi.setText(Integer.toString(year));
		doNotUpdate = false;
		// Set directly because the watchers record edits only while the Islamic page is active.
		id = day;
		im = month;
		iy = year;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
}
