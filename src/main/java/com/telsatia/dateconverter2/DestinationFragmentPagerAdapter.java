package com.telsatia.dateconverter2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Hosts one output page per calendar. titles gives the page titles and the page count, and page
 * position shows the calendar whose R.integer id equals position.
 */
public class DestinationFragmentPagerAdapter extends FragmentStatePagerAdapter {

	String[] titles;

	public DestinationFragmentPagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		FragmentDestination frag = new FragmentDestination();
		Bundle args = new Bundle();
		args.putInt("calendar", position);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public int getCount() {
		return this.titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titles[position];
	}
}
