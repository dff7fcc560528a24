/*
 * Shows a date as five Mayan long-count inputs (baktun, katun, tun, uinal, kin), kept in step with
 * the Gregorian date on MainActivity. onCreateView converts the activity's Gregorian date through
 * gregorianToJD and jdToMayan, using today's date when the Gregorian day or month is 0, and fills
 * the inputs. Each of the five text watchers parses its input into m1 to m5. When this page is
 * active and doNotUpdate is clear, the watcher calls UpdateValues. UpdateValues normalizes the
 * five values by a round trip through a day number, writes the Gregorian result back to the
 * activity and asks it to update its output calendars. setInputs pushes values in without
 * triggering that.
 */
package com.telsatia.dateconverter2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

public class FragmentMayan extends Fragment {
    MainActivity act;
    /**
     * m1 to m5 hold baktun, katun, tun, uinal and kin, in the order mayanToJD takes them and
     * setInputs receives them.
     */
    int m1,m2,m3,m4,m5;
    /**
     * Because this is also set in onCreate, it stays true until onCreateView has finished
     * attaching the watchers.
     */
    boolean doNotUpdate;
    TextView m1i,m2i,m3i,m4i,m5i;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view exists, so no watcher can reach UpdateValues until onCreateView
        // clears it.
        doNotUpdate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        act = (MainActivity)getActivity();

        View MyView = inflater.inflate(R.layout.fragment_mayan,null);
        m1i = (TextView)MyView.findViewById(R.id.mayan_baktun_input);
        m2i = (TextView)MyView.findViewById(R.id.mayan_katun_input);
        m3i = (TextView)MyView.findViewById(R.id.mayan_tun_input);
        m4i = (TextView)MyView.findViewById(R.id.mayan_uinal_input);
        m5i = (TextView)MyView.findViewById(R.id.mayan_kin_input);


        int gd = act.GregorianDay;
        int gm = act.GregorianMonth;
        int gy = act.GregorianYear;
        // This conversion runs even when the Gregorian fields are 0; the block below then replaces
        // all five values.
        Bundle mayan = act.jdToMayan(act.gregorianToJD(gy, gm, gd));
        m1 = mayan.getInt("baktun");
        m2 = mayan.getInt("katun");
        m3 = mayan.getInt("tun");
        m4 = mayan.getInt("uinal");
        m5 = mayan.getInt("kin");

        // A Gregorian day or month of 0 is treated as unset, and today's date is converted
        // instead. Calendar.MONTH counts from 0, hence the +1.
        if (act.GregorianDay == 0 || act.GregorianMonth == 0) {
            Calendar c = Calendar.getInstance();
            int currentDay = c.get(Calendar.DAY_OF_MONTH);
            int currentMonth = c.get(Calendar.MONTH);
            int currentYear = c.get(Calendar.YEAR);
            mayan = act.jdToMayan(act.gregorianToJD(currentYear, currentMonth + 1, currentDay));
            m1 = mayan.getInt("baktun");
            m2 = mayan.getInt("katun");
            m3 = mayan.getInt("tun");
            m4 = mayan.getInt("uinal");
            m5 = mayan.getInt("kin");
        }

        doNotUpdate = true;

        // No watcher is attached yet, so these setText calls store nothing and trigger no update.
        m1i.setText(Integer.toString(m1));
        m2i.setText(Integer.toString(m2));
        m3i.setText(Integer.toString(m3));
        m4i.setText(Integer.toString(m4));
        m5i.setText(Integer.toString(m5));


        m1i.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or unparsable text, such as "" or "-", leaves 0. Unlike the day inputs of
                // the other fragments, it is never rewritten, so a cleared field stores 0.
                int int_value = 0;
                String string_value = s == null ? null : s.toString();
                try {
                    int_value = Integer.parseInt(string_value);
                } catch (NumberFormatException e) {
                }


                // The value is stored only when it changed and the active page is the mayan one.
                // The four watchers below apply the same rule to m2 to m5.
                if(m1 != int_value && null != s  && act.activePage ==   act.getResources().getInteger(R.integer.mayan)) {
                    m1 = int_value;
                    if (!doNotUpdate) UpdateValues();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // This watcher and the three after it match the baktun watcher, each writing its own
        // field.
        m2i.addTextChangedListener(new TextWatcher() {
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

                if(m2 != int_value && null != s  && act.activePage ==   act.getResources().getInteger(R.integer.mayan)) {
                    m2 = int_value;
                    if (!doNotUpdate) UpdateValues();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        m3i.addTextChangedListener(new TextWatcher() {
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


                if(m3 != int_value && null != s  && act.activePage ==   act.getResources().getInteger(R.integer.mayan)) {
                    m3 = int_value;
                    if (!doNotUpdate) UpdateValues();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        m4i.addTextChangedListener(new TextWatcher() {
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

                if(m4 != int_value && null != s  && act.activePage ==   act.getResources().getInteger(R.integer.mayan)) {
                    m4 = int_value;
                    if (!doNotUpdate) UpdateValues();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        m5i.addTextChangedListener(new TextWatcher() {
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

                if(m5 != int_value && null != s  && act.activePage ==   act.getResources().getInteger(R.integer.mayan)) {
                    m5 = int_value;
                    if (!doNotUpdate) UpdateValues();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        doNotUpdate = false;
        return MyView;
    }

    /**
     * The result depends on mayanToJD and jdToMayan agreeing: a value set whose round trip differs
     * is replaced in the inputs by the round-trip values before the Gregorian date is computed.
     */
    public void UpdateValues(){

        MainActivity act = (MainActivity)getActivity();
        Bundle mayan = act.jdToMayan(act.mayanToJD(m1,m2,m3,m4,m5));
        int m11 = mayan.getInt("baktun");
        int m22 = mayan.getInt("katun");
        int m33 = mayan.getInt("tun");
        int m44 = mayan.getInt("uinal");
        int m55 = mayan.getInt("kin");
        // Rewriting happens only when at least one component changed. With doNotUpdate set, each
        // setText re-enters its watcher. While this page is active, the watcher stores the new
        // value into m1 to m5 without recursing.
        if(m1 != m11 || m2 != m22 || m3 != m33 || m4 != m44 || m5 != m55) {
            doNotUpdate=true;
            m1i.setText(Integer.toString(m11));
            m2i.setText(Integer.toString(m22));
            m3i.setText(Integer.toString(m33));
            m4i.setText(Integer.toString(m44));
            m5i.setText(Integer.toString(m55));
        }

        // This reads m1 to m5 again, after the watchers may have stored the normalized values. It
        // then writes the Gregorian result into the activity fields that the other fragments read.
        double mayanjd = act.mayanToJD(m1, m2, m3, m4, m5);
        mayan = act.jdToGregorian(mayanjd);
        act.GregorianDay = mayan.getInt("day");
        act.GregorianMonth = mayan.getInt("month");
        act.GregorianYear = mayan.getInt("year");
        // Updates are cleared only after the Gregorian fields are written, and only then does
        // updateOutputCalendars run.
        doNotUpdate=false;
        act.updateOutputCalendars();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * doNotUpdate stops the watchers from calling UpdateValues. m1 to m5 are assigned afterwards
     * because the watchers store nothing while another page is active. The null checks cover a
     * call made before onCreateView has found the inputs.
     */
    public void setInputs(int baktun, int katun, int tun, int uinal, int kin){
        doNotUpdate=true;
        if (m1i != null) m1i.setText(Integer.toString(baktun));
        if (m2i != null) m2i.setText(Integer.toString(katun));
        if (m3i != null) m3i.setText(Integer.toString(tun));
        if (m4i != null) m4i.setText(Integer.toString(uinal));
        if (m5i != null) m5i.setText(Integer.toString(kin));
        doNotUpdate=false;
        m1=baktun;
        m2=katun;
        m3=tun;
        m4=uinal;
        m5=kin;
    }




}
