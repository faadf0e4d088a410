/*
 * Hands a ViewPager the views of a list by position. instantiateItem adds the view to the pager
 * and returns that same view as the page key, and destroyItem removes it again; no page state is
 * saved or restored.
 */
package com.valbevan.vssmobile.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Serves a fixed list of views. Each page's object is the view itself, which is why
 * isViewFromObject compares them by identity.
 */
public class ViewPagerAdapter extends PagerAdapter{
	public List<View> mListViews;
	public ViewPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(mListViews.get(arg1));
	}
	@Override
	public void finishUpdate(View arg0) {}
	@Override
	public int getCount() {
		return mListViews.size();
	}
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(mListViews.get(arg1), 0);
		// The returned key is the view itself, which isViewFromObject later matches by ==.
		return mListViews.get(arg1);
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {}
	@Override
	public Parcelable saveState() {
		// Null means the pager has no adapter state to keep across a restore.
		return null;
	}
	@Override
	public void startUpdate(View arg0) {}
}
