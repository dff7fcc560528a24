/*
 * Supplies the calendar pages of a ViewPager and keeps their inputs in step with the Gregorian
 * date held on MainActivity. One instance of each of the ten calendar fragments is kept in a field
 * and returned for its page id. When a page is selected, onPageSelected records it in
 * act.activePage and activeFragment and loads that page with the shared date converted to its
 * calendar, while updateall loads every page except the active one. Each conversion starts from
 * the Julian day number given by act.gregorianToJD, and months reach the fragments 0-based.
 */
package com.telsatia.dateconverter2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

public class TopFragmentPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{

	/**
	 * References the setInputs calls go through; they start as the constructor's instances and
	 * instantiateItem swaps in whichever instance the pager actually holds.
	 */
	FragmentGregorian fragment_gregorian;
	FragmentJulian fragment_julian;
	FragmentHebrew fragment_hebrew;
	FragmentIslamic fragment_islamic;
	FragmentPersian fragment_persian;
	FragmentMayan fragment_mayan;
	FragmentIndian fragment_indian;
	FragmentBahai fragment_bahai;
	FragmentCoptic fragment_coptic;
	FragmentOldrussian fragment_oldrussian;
	
	String[] titles;
	/**
	 * Page id last passed to onPageSelected, 0 until then; updateall leaves the page with this id
	 * untouched.
	 */
	int activeFragment;
	/**
	 * Kept for the tag lookup in getActiveFragment.
	 */
	FragmentManager fm;
	MainActivity act;
	
	/**
	 * titles gives the page titles and the page count. Every index below titles.length must equal
	 * one of the R.integer page ids, or getItem returns null for it. Each fragment is created
	 * once here and the same instance is always returned, so setInputs can reach a fragment whose
	 * views do not exist yet.
	 */
	public TopFragmentPagerAdapter(MainActivity act, FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        this.fm = fm;
        this.act = act;
        this.fragment_gregorian = new FragmentGregorian();
        this.fragment_julian = new FragmentJulian();
        this.fragment_hebrew = new FragmentHebrew();
        this.fragment_islamic = new FragmentIslamic();
        this.fragment_persian = new FragmentPersian();
        this.fragment_mayan = new FragmentMayan();
        this.fragment_indian = new FragmentIndian();
        this.fragment_bahai = new FragmentBahai();
        this.fragment_coptic = new FragmentCoptic();
        this.fragment_oldrussian = new FragmentOldrussian();
    }
	 @Override
	    public Fragment getItem(int position) {
		 
		 // Positions are matched against the R.integer page ids, so those resource values, not the
		 // field order, decide which calendar sits on which page.
		 Fragment frag = null;
		 if (position == act.getResources().getInteger(R.integer.gregorian))  { frag = this.fragment_gregorian; }
		 else if (position == act.getResources().getInteger(R.integer.julian))  { frag = this.fragment_julian; }
		 else if (position == act.getResources().getInteger(R.integer.hebrew))  { frag = this.fragment_hebrew; }
		 else if (position == act.getResources().getInteger(R.integer.islamic)) { frag = this.fragment_islamic; }
		 else if (position == act.getResources().getInteger(R.integer.persian)) { frag = this.fragment_persian; }
		 else if (position == act.getResources().getInteger(R.integer.mayan))   { frag = this.fragment_mayan; }
		 else if (position == act.getResources().getInteger(R.integer.indian))  { frag = this.fragment_indian; }
		 else if (position == act.getResources().getInteger(R.integer.bahai))   { frag = this.fragment_bahai; }
		 else if (position == act.getResources().getInteger(R.integer.coptic))   { frag = this.fragment_coptic; }
		 else if (position == act.getResources().getInteger(R.integer.oldrussian))   { frag = this.fragment_oldrussian; }
		 	        
        return frag;
	    }

	/**
	 * Once the activity is recreated the pager hands back the restored pages instead of calling
	 * getItem, so the fields are pointed at them for setInputs to reach the pages shown.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object frag = super.instantiateItem(container, position);
		// Matching is by class, so one reference per calendar type is kept and a later
		// instantiation of the same type replaces it.
		if (frag instanceof FragmentGregorian) fragment_gregorian = (FragmentGregorian) frag;
		else if (frag instanceof FragmentJulian) fragment_julian = (FragmentJulian) frag;
		else if (frag instanceof FragmentHebrew) fragment_hebrew = (FragmentHebrew) frag;
		else if (frag instanceof FragmentIslamic) fragment_islamic = (FragmentIslamic) frag;
		else if (frag instanceof FragmentPersian) fragment_persian = (FragmentPersian) frag;
		else if (frag instanceof FragmentMayan) fragment_mayan = (FragmentMayan) frag;
		else if (frag instanceof FragmentIndian) fragment_indian = (FragmentIndian) frag;
		else if (frag instanceof FragmentBahai) fragment_bahai = (FragmentBahai) frag;
		else if (frag instanceof FragmentCoptic) fragment_coptic = (FragmentCoptic) frag;
		else if (frag instanceof FragmentOldrussian) fragment_oldrussian = (FragmentOldrussian) frag;
		return frag;
	}

	@Override
	public int getCount() {
		// The page count comes from the title array alone, and getPageTitle indexes that same
		// array, so each position has a title.
		return this.titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titles[position];
	}

	/**
	 * Builds a tag of the form android:switcher:<viewId>:<index>; view id 7 and index 2 give
	 * "android:switcher:7:2".
	 */
	private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
     }

	/**
	 * Returns whatever fragment the FragmentManager holds under that tag, or null when none is
	 * registered.
	 */
	public Fragment getActiveFragment(ViewPager container, int position) {
	    String name = makeFragmentName(container.getId(), position);
	    return fm.findFragmentByTag(name);
	}
	
	public void onPageSelected(int position) {

		// activePage gates the fragments' input listeners; FragmentPersian, for one, records edits
		// only while it equals its own page id.
		act.activePage = position;
		activeFragment = position;
	
		final int gd = act.GregorianDay;
		// GregorianMonth is 1-based; gm holds it 0-based for setInputs and gm+1 restores it for
		// gregorianToJD, so March is 3 on the activity and 2 here.
		final int gm = act.GregorianMonth-1;
		final int gy = act.GregorianYear;
		
		// Every calendar is converted before the branch below, though only the one matching
		// position is handed on.
		Bundle jul = act.jdToJulian (act.gregorianToJD(gy,gm+1,gd));
		final int jd = jul.getInt("day");
		// Each month is lowered by 1 to the 0-based index setInputs takes, e.g. month 1 becomes 0.
		final int jm = jul.getInt("month") -1;
		final int jy = jul.getInt("year");
		
		Bundle oldr = act.jdToOldrussian (act.gregorianToJD(gy,gm+1,gd));
		final int od = oldr.getInt("day");
		final int om = oldr.getInt("month") -1;
		final int oy = oldr.getInt("year");
		
		Bundle heb = act.jdToHebrew (act.gregorianToJD(gy,gm+1,gd));
		
		final int hd = heb.getInt("day");
		final int hm = heb.getInt("month") -1;
		final int hy = heb.getInt("year");
		
		Bundle isl = act.jdToIslamic (act.gregorianToJD(gy,gm+1,gd));
		final int id = isl.getInt("day");
		final int im = isl.getInt("month") -1;
		final int iy = isl.getInt("year");

		Bundle pers = act.jdToPersian (act.gregorianToJD(gy,gm+1,gd));
		final int pd = pers.getInt("day");
		final int pm = pers.getInt("month") -1;
		final int py = pers.getInt("year");
		
		Bundle mayan = act.jdToMayan (act.gregorianToJD(gy,gm+1,gd));

		// The Mayan count has no month; its five places pass on unchanged.
		final int baktun = mayan.getInt("baktun");
		final int katun = mayan.getInt("katun");
		final int tun = mayan.getInt("tun");
		final int uinal = mayan.getInt("uinal");
		final int kin = mayan.getInt("kin");

		Bundle ind = act.jdToIndian (act.gregorianToJD(gy,gm+1,gd));
		final int yd = ind.getInt("day");
		final int ym = ind.getInt("month") -1;
		final int yy = ind.getInt("year");

		Bundle bah = act.jdToBahai (act.gregorianToJD(gy,gm+1,gd));

		final int bd = bah.getInt("day");
		final int bm = bah.getInt("month") -1;
		// The Bahai year is passed one lower than the converter's, and setInputs receives major,
		// cycle, year, month, day in that order.
		final int by = bah.getInt("year") - 1;
		final int bmaj = bah.getInt("major");
		final int bc = bah.getInt("cycle");


		Bundle cop = act.jdToCoptic (act.gregorianToJD(gy,gm+1,gd));
		final int cd = cop.getInt("day");
		final int cm = cop.getInt("month") -1;
		final int cy = cop.getInt("year");
	
		// Only the selected page's fragment is loaded; if its views are not built yet, setInputs
		// can only store the values in its fields, as FragmentPersian does.
		if (position==act.getResources().getInteger(R.integer.gregorian)){
			fragment_gregorian.setInputs(gy, gm, gd);
		}
		else if (position==act.getResources().getInteger(R.integer.julian)){
			fragment_julian.setInputs(jy, jm, jd);
		}
		else if (position==act.getResources().getInteger(R.integer.hebrew)){
			fragment_hebrew.setInputs(hy, hm, hd);
		}
		else if (position==act.getResources().getInteger(R.integer.islamic)){
			fragment_islamic.setInputs(iy, im, id);
		}
		else if (position==act.getResources().getInteger(R.integer.persian)){
			fragment_persian.setInputs(py, pm, pd);
		}
		else if (position==act.getResources().getInteger(R.integer.mayan)){
			fragment_mayan.setInputs(baktun, katun, tun, uinal, kin);
		}
		else if (position==act.getResources().getInteger(R.integer.indian)){
			fragment_indian.setInputs(yy, ym, yd);
		}
		else if (position==act.getResources().getInteger(R.integer.bahai)){
			fragment_bahai.setInputs(bmaj, bc, by, bm, bd);
		}
		else if (position==act.getResources().getInteger(R.integer.coptic)){
			fragment_coptic.setInputs(cy, cm, cd);
		}
		else if (position==act.getResources().getInteger(R.integer.oldrussian)){
			fragment_oldrussian.setInputs(oy, om, od);
		}
	
		
	}

	/**
	 * Scroll events are ignored; only a completed page selection reloads inputs.
	 */
	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	/**
	 * Converts the shared Gregorian date the same way as onPageSelected and loads every page
	 * except the one at activeFragment. The active page is skipped, since setInputs would
	 * overwrite the inputs it holds.
	 */
	public void updateall(){
		final int gd = act.GregorianDay;
		// Same month shift as onPageSelected: gm is 0-based for setInputs, and gm+1 is what
		// gregorianToJD receives.
		final int gm = act.GregorianMonth-1;
		final int gy = act.GregorianYear;
		
		Bundle jul = act.jdToJulian (act.gregorianToJD(gy,gm+1,gd));
		final int jd = jul.getInt("day");
		final int jm = jul.getInt("month") -1;
		final int jy = jul.getInt("year");
		Bundle oldr = act.jdToOldrussian (act.gregorianToJD(gy,gm+1,gd));
		final int od = oldr.getInt("day");
		final int om = oldr.getInt("month") -1;
		final int oy = oldr.getInt("year");
		Bundle heb = act.jdToHebrew (act.gregorianToJD(gy,gm+1,gd));
		
		final int hd = heb.getInt("day");
		final int hm = heb.getInt("month") -1;
		final int hy = heb.getInt("year");
		
		Bundle isl = act.jdToIslamic (act.gregorianToJD(gy,gm+1,gd));
		final int id = isl.getInt("day");
		final int im = isl.getInt("month") -1;
		final int iy = isl.getInt("year");

		Bundle pers = act.jdToPersian (act.gregorianToJD(gy,gm+1,gd));
		final int pd = pers.getInt("day");
		final int pm = pers.getInt("month") -1;
		final int py = pers.getInt("year");
		
		// The Mayan values are the five place counts, passed through without any month shift.
		Bundle mayan = act.jdToMayan (act.gregorianToJD(gy,gm+1,gd));
		final int baktun = mayan.getInt("baktun");
		final int katun = mayan.getInt("katun");
		final int tun = mayan.getInt("tun");
		final int uinal = mayan.getInt("uinal");
		final int kin = mayan.getInt("kin");
		
		Bundle ind = act.jdToIndian (act.gregorianToJD(gy,gm+1,gd));
		final int yd = ind.getInt("day");
		final int ym = ind.getInt("month") -1;
		final int yy = ind.getInt("year");

	
		Bundle bah = act.jdToBahai (act.gregorianToJD(gy,gm+1,gd));
		final int bd = bah.getInt("day");
		final int bm = bah.getInt("month") -1;
		// Bahai year lowered by 1 as in onPageSelected, with major and cycle alongside.
		final int by = bah.getInt("year") - 1;
		final int bmaj = bah.getInt("major");
		final int bc = bah.getInt("cycle");
		
		Bundle cop = act.jdToCoptic (act.gregorianToJD(gy,gm+1,gd));
		final int cd = cop.getInt("day");
		final int cm = cop.getInt("month") -1;
		final int cy = cop.getInt("year");

		
		// Separate if blocks, not else-if: each tests activeFragment against one page id and, on a
		// match, loads the nine other pages. While activeFragment is still 0, the page whose id is
		// 0 counts as active.
		if (activeFragment==act.getResources().getInteger(R.integer.gregorian)){
			fragment_julian.setInputs(jy, jm, jd);
			fragment_hebrew.setInputs(hy, hm, hd);
			fragment_islamic.setInputs(iy, im, id);
			fragment_persian.setInputs(py, pm, pd);
			fragment_mayan.setInputs(baktun, katun, tun, uinal, kin);
			fragment_indian.setInputs(yy, ym, yd);
			fragment_bahai.setInputs(bmaj, bc, by, bm, bd);
			fragment_coptic.setInputs(cy, cm, cd);
			fragment_oldrussian.setInputs(oy, om, od);
		}
		if (activeFragment==act.getResources().getInteger(R.integer.julian)){
			// The Gregorian page receives the 0-based gm, the same month form the other pages get.
			fragment_gregorian.setInputs(gy, gm, gd);
			fragment_hebrew.setInputs(hy, hm, hd);
			fragment_islamic.setInputs(iy, im, id);
			fragment_persian.setInputs(py, pm, pd);
			fragment_mayan.setInputs(baktun, katun, tun, uinal, kin);
			fragment_indian.setInputs(yy, ym, yd);
			fragment_bahai.setInputs(bmaj, bc, by, bm, bd);
			fragment_coptic.setInputs(cy, cm, cd);
			fragment_oldrussian.setInputs(oy, om, od);

		}
		if (activeFragment==act.getResources().getInteger(R.integer.hebrew)){
			fragment_gregorian.setInputs(gy, gm, gd);
			fragment_julian.setInputs(jy, jm, jd);
			fragment_islamic.setInputs(iy, im, id);
			fragment_persian.setInputs(py, pm, pd);
			fragment_mayan.setInputs(baktun, katun, tun, uinal, kin);
			fragment_indian.setInputs(yy, ym, yd);
			fragment_bahai.setInputs(bmaj, bc, by, bm, bd);
			fragment_coptic.setInputs(cy, cm, cd);
			fragment_oldrussian.setInputs(oy, om, od);

		}
		if (activeFragment==act.getResources().getInteger(R.integer.islamic)){
			fragment_gregorian.setInputs(gy, gm, gd);
			fragment_julian.setInputs(jy, jm, jd);
			fragment_hebrew.setInputs(hy, hm, hd);
			fragment_persian.setInputs(py, pm, pd);
			fragment_mayan.setInputs(baktun, katun, tun, uinal, kin);
			fragment_indian.setInputs(yy, ym, yd);
			fragment_bahai.setInputs(bmaj, bc, by, bm, bd);
			fragment_coptic.setInputs(cy, cm, cd);
			fragment_oldrussian.setInputs(oy, om, od);

		}
		if (activeFragment==act.getResources().getInteger(R.integer.persian)){
			fragment_gregorian.setInputs(gy, gm, gd);
			fragment_julian.setInputs(jy, jm, jd);
			fragment_hebrew.setInputs(hy, hm, hd);
			fragment_islamic.setInputs(iy, im, id);
			fragment_mayan.setInputs(baktun, katun, tun, uinal, kin);
			fragment_indian.setInputs(yy, ym, yd);
			fragment_bahai.setInputs(bmaj, bc, by, bm, bd);
			fragment_coptic.setInputs(cy, cm, cd);
			fragment_oldrussian.setInputs(oy, om, od);

		}
		if (activeFragment==act.getResources().getInteger(R.integer.mayan)){
			fragment_gregorian.setInputs(gy, gm, gd);
			fragment_julian.setInputs(jy, jm, jd);
			fragment_hebrew.setInputs(hy, hm, hd);
			fragment_islamic.setInputs(iy, im, id);
			fragment_persian.setInputs(py, pm, pd);
			fragment_indian.setInputs(yy, ym, yd);
			fragment_bahai.setInputs(bmaj, bc, by, bm, bd);
			fragment_coptic.setInputs(cy, cm, cd);
			fragment_oldrussian.setInputs(oy, om, od);

		}
		// From the Indian page, the Mayan and Bahai pages still receive their multi-part values in
		// the same argument order as in onPageSelected.
		if (activeFragment==act.getResources().getInteger(R.integer.indian)){
			fragment_gregorian.setInputs(gy, gm, gd);
			fragment_julian.setInputs(jy, jm, jd);
			fragment_hebrew.setInputs(hy, hm, hd);
			fragment_islamic.setInputs(iy, im, id);
			fragment_persian.setInputs(py, pm, pd);
			
			fragment_mayan.setInputs(baktun, katun, tun, uinal, kin);
			
			fragment_bahai.setInputs(bmaj, bc, by, bm, bd);
			fragment_coptic.setInputs(cy, cm, cd);
			fragment_oldrussian.setInputs(oy, om, od);

		}
		if (activeFragment==act.getResources().getInteger(R.integer.bahai)){
			fragment_gregorian.setInputs(gy, gm, gd);
			fragment_julian.setInputs(jy, jm, jd);
			fragment_hebrew.setInputs(hy, hm, hd);
			fragment_islamic.setInputs(iy, im, id);
			fragment_persian.setInputs(py, pm, pd);
			fragment_indian.setInputs(yy, ym, yd);
			fragment_mayan.setInputs(baktun, katun, tun, uinal, kin);
			fragment_coptic.setInputs(cy, cm, cd);
			fragment_oldrussian.setInputs(oy, om, od);

		}
		
		if (activeFragment==act.getResources().getInteger(R.integer.coptic)){
			fragment_gregorian.setInputs(gy, gm, gd);
			fragment_julian.setInputs(jy, jm, jd);
			fragment_hebrew.setInputs(hy, hm, hd);
			fragment_islamic.setInputs(iy, im, id);
			fragment_persian.setInputs(py, pm, pd);
			fragment_indian.setInputs(yy, ym, yd);
			fragment_mayan.setInputs(baktun, katun, tun, uinal, kin);
			fragment_bahai.setInputs(bmaj, bc, by, bm, bd);
			fragment_oldrussian.setInputs(oy, om, od);

		}
		
		// From the old Russian page, the nine others are loaded, the Gregorian one included with
		// its 0-based month.
		if (activeFragment==act.getResources().getInteger(R.integer.oldrussian)){
			fragment_gregorian.setInputs(gy, gm, gd);
			fragment_julian.setInputs(jy, jm, jd);
			fragment_hebrew.setInputs(hy, hm, hd);
			fragment_islamic.setInputs(iy, im, id);
			fragment_persian.setInputs(py, pm, pd);
			fragment_indian.setInputs(yy, ym, yd);
			fragment_mayan.setInputs(baktun, katun, tun, uinal, kin);
			fragment_bahai.setInputs(bmaj, bc, by, bm, bd);
			fragment_coptic.setInputs(cy, cm, cd);
		}
	}
}
