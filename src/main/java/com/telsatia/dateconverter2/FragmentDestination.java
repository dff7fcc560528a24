package com.telsatia.dateconverter2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Output page for one calendar. Its WebView is tagged "DestinationTextView" + id, so that
 * MainActivity.updateOutputCalendars finds it, and it shows the activity's date when it is created.
 */
public class FragmentDestination extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int calendar = getArguments().getInt("calendar");
		WebView MyView = (WebView) inflater.inflate(R.layout.fragment_destination, null);
		MyView.setTag("DestinationTextView" + calendar);
		MyView.loadDataWithBaseURL(null, ((MainActivity) getActivity()).SetMyText(calendar),
				"text/html", "UTF-8", null);
		return MyView;
	}
}
