/*
 * Pages every stored day through FragmentStatePagerAdapter. getItem builds a fresh
 * PedometerStaticFragment whose arguments carry the day's date and the hideCalorie flag.
 * instantiateItem and destroyItem keep a position-to-fragment map of the pages currently alive, so
 * getFragmentAt can reach them. The page count is read from StepCounterManager on each call.
 */
package me.garsavio.Pedometer.Function;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import me.garsavio.Pedometer.Manager.StepCounterManager;

/**
 * One PedometerStaticFragment per stored day, oldest first and today last (at getDayCount()).
 */
public class PedometerPagerAdapter extends FragmentStatePagerAdapter {
    private final boolean hideCalorie;
    private final SparseArray<PedometerStaticFragment> fragments = new SparseArray<>();

    public PedometerPagerAdapter(FragmentManager fm) {
        this(fm, false);
    }

    public PedometerPagerAdapter(FragmentManager fm, boolean hideCalorie) {
        super(fm);
        this.hideCalorie = hideCalorie;
    }

    @Override
    public int getCount() {
        // This is one more than getDayCount(), so index getDayCount() itself, today, is a valid
        // page; a count of 0 gives one page.
        return StepCounterManager.getInstance().getDayCount() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        PedometerStaticFragment fragment = new PedometerStaticFragment();
        Bundle args = new Bundle();
        args.putString("date", StepCounterManager.getInstance().getDayDataAt(position));
        args.putBoolean("arg_adapter_hide_calorie", hideCalorie);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment restored from saved state rather than a new one from
        // getItem, so the map is filled here and not in getItem.
        PedometerStaticFragment fragment = (PedometerStaticFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page's fragment while it is alive, else null. */
    public PedometerStaticFragment getFragmentAt(int position) {
        return fragments.get(position);
    }
}
