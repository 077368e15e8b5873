/*
 * Pages through a list of framework fragments. Call fragmentManager and setFragments before
 * create, which installs an adapter that adds a page's fragment to the pager when the page is
 * instantiated and removes it when the page is destroyed. Pending transactions run at the end of
 * each adapter update, so fragment views exist by the time the pager matches them. The swipeable
 * flag, on by default, gates touch handling.
 */
package fr.solrivo.commonlib.pager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A ViewPager over framework fragments, one page a fragment, whose swiping can be turned off.
 */
public class SMAViewPager extends ViewPager {

    protected FragmentManager fragmentManager;
    protected List<Fragment>  fragments;
    protected boolean         swipeable = true;

    public SMAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMAViewPager fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public SMAViewPager setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public SMAViewPager create() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = fragments.get(position);
                // The fragment is added into the pager's own view by its id, so the pager needs an
                // id. commitAllowingStateLoss lets this run even after the activity state is
                // saved.
                fragmentManager.beginTransaction().add(container.getId(), fragment).commitAllowingStateLoss();
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                fragmentManager.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                // Runs the add and remove commits at once, so getView in isViewFromObject returns
                // the new page's view when the pager checks it.
                fragmentManager.executePendingTransactions();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return ((Fragment) object).getView() == view;
            }
        });
        return this;
    }

    public SMAViewPager swipeable(boolean swipeable) {
        this.swipeable = swipeable;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swipeable is false the super call is skipped and false is returned, so the pager
        // neither intercepts nor handles drags.
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }
}
