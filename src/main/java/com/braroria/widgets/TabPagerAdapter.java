/*
 * Serves a ViewPager one fragment for each list entry, in list order, using the caller's list by
 * reference.
 */
package com.braroria.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 检查页面的Tab适配器，按列表顺序提供各个面板
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList = null;

	public TabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// position must be below getCount, or List.get throws.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
