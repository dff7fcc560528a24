/*
 * Shows one date in the Persian calendar as a day field, a month spinner and a year field, and
 * turns edits into the Gregorian date kept on MainActivity. Values travel through a Julian day
 * number: Gregorian to JD to Persian when the view is built, and Persian to JD to Persian to
 * Gregorian after an edit, ending in act.updateOutputCalendars. While code writes the inputs,
 * doNotUpdate is true, so the listeners it fires store values without calling UpdateValues.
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

public class FragmentPersian extends Fragment {
	
	TextView pdi;
	Spinner pmi;
	TextView pyi;
	int pd,pm,py;
	/**
	 * True while inputs are filled by code; listeners still record values but skip UpdateValues.
	 */
	boolean doNotUpdate;
	MainActivity act;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doNotUpdate = true;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = (MainActivity) getActivity();
		View MyView = inflater.inflate(R.layout.fragment_persian, null);
		
		pdi = (TextView) MyView.findViewById(R.id.persian_day_input);
		pmi = (Spinner) MyView.findViewById(R.id.persian_month_input);
		pyi = (TextView) MyView.findViewById(R.id.persian_year_input);
		
		
		final int gd = act.GregorianDay;
		final int gm = act.GregorianMonth;
		final int gy = act.GregorianYear;
		
		Bundle pers = act.jdToPersian (act.gregorianToJD(gy,gm,gd));
		pd = pers.getInt("day");
		// The converter's month is 1-based and the spinner position 0-based, so Persian month 1
		// goes to position 0.
		pm = pers.getInt("month") -1;
		py = pers.getInt("year");
		
		// A zero Gregorian day or month means no date is set, so today is converted instead;
		// Calendar.MONTH counts from 0, so March arrives as 2 and is passed as 3.
		if (act.GregorianDay==0 || act.GregorianMonth==0){
			Calendar c = Calendar.getInstance();
			final int currentDay = c.get(Calendar.DAY_OF_MONTH);
			final int currentMonth = c.get(Calendar.MONTH);
			final int currentYear = c.get(Calendar.YEAR);
			pers = act.jdToPersian(act.gregorianToJD(currentYear, currentMonth+1, currentDay));
			pd = pers.getInt("day");
			pm = pers.getInt("month") - 1;
			py = pers.getInt("year");
		}
		doNotUpdate = true;
		pdi.setText(Integer.toString(pd));
		pmi.setSelection(pm);
		pyi.setText(Integer.toString(py));
		
		pdi.addTextChangedListener(new TextWatcher() {
			@Override 
			public void afterTextChanged(Editable q) {}
			@Override 
			public void beforeTextChanged(CharSequence q, int start, int count, int after) {}
			@Override 
			public void onTextChanged(CharSequence q, int start, int before, int count){
				String s = (q == null) ? null : q.toString();
				int i=0;
				try{
				    i = Integer.parseInt(s);
				}
				catch(NumberFormatException nfe){}
				// Non-empty text that parses to 0 is replaced with "1", which re-enters this
				// listener; an empty field leaves i at 0, which UpdateValues later raises to 1.
				if (q.length() > 0 && i==0) { i = 1; pdi.setText(Integer.toString(1)); }
				// Edits count only while the Persian page is active, and an unchanged value is
				// ignored.
				if(pd != i && q!=null && act.activePage == act.getResources().getInteger(R.integer.persian)){
					pd = i;
					if (!doNotUpdate) UpdateValues();
				}
			}
		});
		pmi.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if(pm != pos && act.activePage == act.getResources().getInteger(R.integer.persian)){
					pm = pos;
					if (!doNotUpdate) UpdateValues();
				}
			}
			
			
			public void onNothingSelected(AdapterView<?> parent) {}
			
			
			
		});
		pyi.addTextChangedListener(new TextWatcher() {
			@Override 
			public void afterTextChanged(Editable q) {}
			@Override 
			public void beforeTextChanged(CharSequence q, int start, int count, int after) {}
			@Override 
			public void onTextChanged(CharSequence q, int start, int before, int count){
				String s = (q == null) ? null : q.toString();
				int i=0;
				try{
				    i = Integer.parseInt(s);
				}
				catch(NumberFormatException nfe){}
				if(py != i && q!=null && act.activePage == act.getResources().getInteger(R.integer.persian)){
					py = i;
					if (!doNotUpdate) UpdateValues();
				}
			}
		});

		// From here on, edits on the Persian page run UpdateValues.
		doNotUpdate = false;
	
		return MyView;
	}
	public void UpdateValues() {
		final MainActivity act = (MainActivity) getActivity();
		
		if (pd == 0) pd = 1;
		// The round trip through a Julian day gives the converter's own form of the typed date; if
		// it differs, the inputs are rewritten under doNotUpdate so the listeners start no further
		// update.
		Bundle pers = act.jdToPersian(act.persianToJD(py, pm+1, pd));
		int pd2 = pers.getInt("day");
		int pm2 = pers.getInt("month") - 1;
		int py2 = pers.getInt("year");
		if (pd != pd2 || pm != pm2 || py != py2){
			doNotUpdate = true;
			pyi.setText(Integer.toString(py2));
			pmi.setSelection(pm2);
			pdi.setText(Integer.toString(pd2));
		}
		
		// The Gregorian date stored on the activity comes from the normalized values, not the raw
		// inputs.
		final double persjd = act.persianToJD(py2, pm2+1, pd2);
		pers = act.jdToGregorian(persjd);
		
		act.GregorianDay = pers.getInt("day");
		act.GregorianMonth = pers.getInt("month");
		act.GregorianYear = pers.getInt("year");
		
		doNotUpdate = false;
		act.updateOutputCalendars();
		
	
	}
	/**
	 * Takes a 0-based month. Views are null when called before onCreateView; then only the fields
	 * are set.
	 */
	public void setInputs(int year, int month, int day){
		doNotUpdate = true;
		if (pdi!=null) pdi.setText(Integer.toString(day));
		if (pmi!=null) pmi.setSelection(month);
		if (pyi!=null) pyi.setText(Integer.toString(year));
		doNotUpdate=false;
		pd=day;
		pm=month;
		py=year;
		
		
	}
	public void onResume (){
		
		super.onResume();
		
		
		
    }
	
	

}
