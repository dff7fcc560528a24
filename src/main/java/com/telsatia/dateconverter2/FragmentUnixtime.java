/*
 * Inflates the fragment_unixtime layout and returns it, with no listeners or state.
 */
package com.telsatia.dateconverter2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentUnixtime extends Fragment {
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View MyView = inflater.inflate(R.layout.fragment_unixtime, null);
		 
		 return MyView;
	 }
}
