/*
 * Shows a date in the Julian calendar as editable day, month and year inputs, kept in step with
 * the Gregorian date held on MainActivity. onCreateView converts the activity's Gregorian day,
 * month and year to a day number with gregorianToJD, then to Julian with jdToJulian, fills the
 * inputs and attaches listeners. Each listener stores its parsed value into jd, jm or jy and,
 * unless doNotUpdate is set, calls UpdateValues. UpdateValues clamps the day, writes the Gregorian
 * result back to the activity and asks it to update its output calendars. setInputs lets the
 * activity push new values in without starting that chain.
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

public class FragmentJulian extends Fragment{
    boolean
            start,
            start1,start2,start3;
    MainActivity act;
    /**
     * jm is the 0-based spinner position: the month from jdToJulian is lowered by 1 to match it,
     * and julianToJD receives jm+1.
     */
    int jd,jm,jy;
    /**
     * While true, the listeners still store values but do not call UpdateValues, so filling an
     * input from code does not recompute the Gregorian date.
     */
    boolean doNotUpdate;
    TextView jdi,jyi;
    Spinner jmi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View MyView = inflater.inflate(R.layout.fragment_julian,null);

        jdi = (TextView)MyView.findViewById(R.id.julian_day_input);
        jmi = (Spinner)MyView.findViewById(R.id.julian_month_input);
        jyi = (TextView)MyView.findViewById(R.id.julian_year_input);

        act = (MainActivity)getActivity();
        int gd = act.GregorianDay;
        int gm = act.GregorianMonth;
        int gy = act.GregorianYear;
        // This conversion runs even when the Gregorian fields are 0; the block below then replaces
        // its result.
        Bundle jul = act.jdToJulian(act.gregorianToJD(gy, gm, gd));
        jd = jul.getInt("day");
        jm = jul.getInt("month") - 1;
        jy = jul.getInt("year");

        // A Gregorian day or month of 0 is treated as unset, so today's date is used instead.
        // Calendar.MONTH counts from 0, hence the +1 before gregorianToJD.
        if (act.GregorianDay == 0 || act.GregorianMonth == 0) {
            Calendar c = Calendar.getInstance();
            int currentDay = c.get(Calendar.DAY_OF_MONTH);
            int currentMonth = c.get(Calendar.MONTH);
            int currentYear = c.get(Calendar.YEAR);
            jul = act.jdToJulian(act.gregorianToJD(currentYear, currentMonth + 1, currentDay));
            jd = jul.getInt("day");
            jm = jul.getInt("month") - 1;
            jy = jul.getInt("year");
        }

        doNotUpdate = true;

        jdi.setText(Integer.toString(jd));
        // When the spinner later reports this position, jm already equals it, so the listener does
        // nothing.
        jmi.setSelection(jm);
        jyi.setText(Integer.toString(jy));

        jdi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int int_value = 0;
                String string_value = s == null ? null : s.toString();
                try {
                    int_value = Integer.parseInt(string_value);
                } catch (NumberFormatException e) {
                }

                // Non-empty text that parses to 0 or fails to parse, such as "0" or "-", is
                // rewritten to "1", and the nested watcher call stores the 1. Empty text stores 0,
                // which UpdateValues reads as day 1.
                if(s.length() > 0 && int_value == 0){
                    int_value = 1;
                    jdi.setText(Integer.toString(1));
                }

                // The value is stored only while activePage is the julian page. For this reason
                // setInputs assigns the fields itself.
                if(jd != int_value && null != s && act.activePage ==   act.getResources().getInteger(R.integer.julian)) {
                    jd = int_value;
                    if (!doNotUpdate) UpdateValues();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        jmi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (jm != pos  && act.activePage ==   act.getResources().getInteger(R.integer.julian)) {
                    jm = pos;
                    if (!doNotUpdate) UpdateValues();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        jyi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int int_value = 0;
                String string_value = s == null ? null : s.toString();
                try {
                    int_value = Integer.parseInt(string_value);
                } catch (NumberFormatException e) {
                }


                // Unlike the day watcher, this one does no correction: empty or unparsable text
                // stores year 0.
                if(jy != int_value && null != s && act.activePage ==   act.getResources().getInteger(R.integer.julian)) {
                    jy = int_value;
                    if (!doNotUpdate) UpdateValues();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // From here on, edits made by the user reach UpdateValues.
        doNotUpdate = false;

        return MyView;
    }




    /**
     * Example: jm 1 (February), jd 30, and a year that checkJulianLeap rejects give max 28, so jd
     * becomes 28 and the day input shows "28" before the conversion.
     */
    public void UpdateValues(){
        MainActivity act = (MainActivity)getActivity();
        boolean leap = act.checkJulianLeap(jy);
        int max;
        if (jd == 0) jd=1;
        if (jm == 0 || jm == 2 || jm == 4 || jm == 6 || jm == 7 || jm == 9 || jm == 11) max = 31;
        else if (jm == 3 || jm == 5 || jm == 8 || jm == 10) max = 30;
        else {
            if (jm == 1 && leap)         max = 29;
            else max = 28;
        }
        if (jd > max) {
            jd = max;
            // This is set before setText so that the re-entered day watcher, which already finds
            // jd equal to max, cannot call UpdateValues again.
            doNotUpdate=true;
            jdi.setText(Integer.toString(max));
        }

        // The result goes into the activity's Gregorian fields, which the other calendar fragments
        // also read when they build their views.
        double juljd = act.julianToJD(jy,jm+1,jd);
        Bundle jul = act.jdToGregorian(juljd);
        act.GregorianDay = jul.getInt("day");
        act.GregorianMonth = jul.getInt("month");
        act.GregorianYear = jul.getInt("year");
        doNotUpdate=false;
        act.updateOutputCalendars();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * month is a 0-based spinner position and is stored as jm. The fields are assigned after the
     * inputs because the watchers store nothing while another page is active. The null checks
     * cover a call made before onCreateView has found the inputs.
     */
    public void setInputs(int year, int month, int day){
        doNotUpdate=true;
        if (jdi != null) jdi.setText(Integer.toString(day));
        if (jmi != null) jmi.setSelection(month);
        if (jyi != null) jyi.setText(Integer.toString(year));
        jd = day;
        jm = month;
        jy = year;
        doNotUpdate=false;
    }


}
