/*
 * Shows a date in the Old Russian calendar as editable day, month and year inputs, kept in step
 * with the Gregorian date on MainActivity. onCreateView converts the activity's Gregorian date, or
 * today's date when its day or month is 0, through gregorianToJD and jdToOldrussian, fills the
 * inputs and attaches a watcher to each input. Each watcher stores its value into od, om or oy
 * and, unless doNotUpdate is set, calls UpdateValues. UpdateValues clamps the day to the month
 * length from checkOldrussianLeap, converts through oldrussianToJD and jdToGregorian into the
 * activity's Gregorian fields, and asks the activity to update its output calendars. setInputs
 * fills the inputs without starting that chain.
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

public class FragmentOldrussian extends Fragment{
    boolean
            start,
            start1,start2,start3;
    MainActivity act;
    /**
     * om is the 0-based spinner position. The month from jdToOldrussian is reduced by 1 to match
     * it, and oldrussianToJD is given om+1.
     */
    int od,om,oy;
    /**
     * While true, the listeners still store values but skip UpdateValues. It is set around every
     * fill of the inputs from code.
     */
    boolean doNotUpdate;
    TextView odi,oyi;
    Spinner omi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View MyView = inflater.inflate(R.layout.fragment_oldrussian,null);

        odi = (TextView)MyView.findViewById(R.id.oldrussian_day_input);
        omi = (Spinner)MyView.findViewById(R.id.oldrussian_month_input);
        oyi = (TextView)MyView.findViewById(R.id.oldrussian_year_input);

        act = (MainActivity)getActivity();
        int gd = act.GregorianDay;
        int gm = act.GregorianMonth;
        int gy = act.GregorianYear;
        // This conversion runs even when the Gregorian fields are 0; the block below then replaces
        // its result.
        Bundle oldr = act.jdToOldrussian(act.gregorianToJD(gy, gm, gd));
        od = oldr.getInt("day");
        om = oldr.getInt("month")-1;
        oy = oldr.getInt("year");

        // A Gregorian day or month of 0 is treated as unset, so today's date is converted instead.
        // Calendar.MONTH counts from 0, hence the +1.
        if (act.GregorianDay == 0 || act.GregorianMonth == 0) {
            Calendar c = Calendar.getInstance();
            int currentDay = c.get(Calendar.DAY_OF_MONTH);
            int currentMonth = c.get(Calendar.MONTH);
            int currentYear = c.get(Calendar.YEAR);
            oldr = act.jdToOldrussian(act.gregorianToJD(currentYear, currentMonth+1, currentDay));
            od = oldr.getInt("day");
            om = oldr.getInt("month")-1;
            oy = oldr.getInt("year");
        }

        // The flag stays true until all three listeners are attached, at the end of this method.
        doNotUpdate = true;

        odi.setText(Integer.toString(od));
        // If the spinner later reports this position to its listener, om already equals it, so
        // nothing is recomputed.
        omi.setSelection(om);
        oyi.setText(Integer.toString(oy));

        odi.addTextChangedListener(new TextWatcher() {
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

                // Text that is not empty but parses to 0 or fails to parse becomes "1". The
                // setText re-enters this watcher, whose inner call stores the 1, and the outer
                // call then finds od equal. Empty text stores 0.
                if(s.length() > 0 && int_value == 0){
                    int_value = 1;
                    odi.setText(Integer.toString(1));
                }

                // The value is stored only while activePage is the oldrussian page. Text changed
                // while another page shows leaves od as it was, which is why setInputs assigns the
                // fields itself.
                if(od != int_value &&  null != s   && act.activePage ==   act.getResources().getInteger(R.integer.oldrussian)) {
                    od = int_value;
                    if (!doNotUpdate) UpdateValues();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        omi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos is stored as om unchanged. Selections made while another page is active are
                // ignored.
                if (om != pos   && act.activePage ==   act.getResources().getInteger(R.integer.oldrussian)) {
                    om = pos;
                    if (!doNotUpdate) UpdateValues();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        oyi.addTextChangedListener(new TextWatcher() {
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


                // The year gets no correction: empty or unparsable text stores 0, and that value
                // reaches checkOldrussianLeap and oldrussianToJD.
                if(oy != int_value &&  null != s   && act.activePage ==   act.getResources().getInteger(R.integer.oldrussian)) {
                    oy = int_value;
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
     * The activity's Gregorian fields and output calendars follow the clamped date, not
     * necessarily the day the user typed.
     */
    public void UpdateValues(){
        MainActivity act = (MainActivity)getActivity();
        boolean leap = act.checkOldrussianLeap(oy);
        int max;
        // An empty day input stores 0, which is converted here as day 1 while the input stays
        // empty.
        if (od == 0) od=1;
        // om counts from 0, so 1 is February. It has 29 days only when checkOldrussianLeap accepts
        // the year. Example: day 31 in month 3 becomes 30.
        if (om == 0 || om == 2 || om == 4 || om == 6 || om == 7 || om == 9 || om == 11) max = 31;
        else if (om == 3 || om == 5 || om == 8 || om == 10) max = 30;
        else {
            if (om == 1 && leap)         max = 29;
            else max = 28;
        }
        if (od > max) {
            od = max;
            // This is set before setText so that the re-entered day watcher, which already finds
            // od equal to max, cannot call UpdateValues again.
            doNotUpdate=true;
            odi.setText(Integer.toString(max));
        }

        // Example: day 30 of the 0-based month 1 in a year that checkOldrussianLeap rejects is
        // first clamped to 28, then passed as month 2, day 28.
        double oldrjd = act.oldrussianToJD(oy,om+1,od);
        Bundle oldr = act.jdToGregorian(oldrjd);
        act.GregorianDay = oldr.getInt("day");
        act.GregorianMonth = oldr.getInt("month");
        act.GregorianYear = oldr.getInt("year");
        doNotUpdate=false;
        act.updateOutputCalendars();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * month is a 0-based spinner position and is stored as om. The fields are assigned after the
     * inputs because the watchers store nothing while another page is active. The null checks
     * cover a call made before onCreateView has found the inputs.
     */
    public void setInputs(int year, int month, int day){
        doNotUpdate=true;
        if (odi != null) odi.setText(Integer.toString(day));
        if (omi != null) omi.setSelection(month);
        if (oyi != null) oyi.setText(Integer.toString(year));
        od = day;
        om = month;
        oy = year;
        doNotUpdate=false;
    }




}
