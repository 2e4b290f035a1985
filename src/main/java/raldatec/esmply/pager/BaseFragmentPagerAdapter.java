package raldatec.esmply.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 栏目页的适配器：第 i 页就是列表里的第 i 个 Fragment。
 * 用 state 适配器，换新适配器（栏目重建）时旧页被移除，显示的是新列表里的 Fragment。
 */
public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> fragments;

	public BaseFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	// support-v4 r7 only switches the menu visibility; the pages (AlertRealFragment, the
	// DeviceActionFragmentPot… pages) load and bind on setUserVisibleHint, as later support
	// libraries call it: false for a page made, true for the page shown.
	private Fragment primary;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		if (fragment != primary) {
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		Fragment fragment = (Fragment) object;
		if (fragment != primary) {
			if (primary != null) {
				primary.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setUserVisibleHint(true);
			}
			primary = fragment;
		}
	}
}
