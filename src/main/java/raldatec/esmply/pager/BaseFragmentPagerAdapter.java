package raldatec.esmply.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 栏目页的适配器：第 i 页就是列表里的第 i 个 Fragment。
 * 做过的页一直留着（连同它的视图），因为有的页只在第一次显示时填表（isInit）；每个栏目页只设一次适配器。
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
	// libraries call it: false for a page made, true for the page shown, once finishUpdate has
	// attached it (the pages reload through the activity that onAttach keeps).
	private Fragment primary;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// kept: the state adapter would remove the page and a revisit would build empty views
	}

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
			primary = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		if (primary != null && !primary.getUserVisibleHint()) {
			primary.setUserVisibleHint(true);
		}
	}
}
