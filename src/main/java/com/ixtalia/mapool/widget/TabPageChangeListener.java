/*
 * Keeps the tab strip in step with a ViewPager. While pages scroll, it moves the indicator and
 * scrolls the tab row, and on selection it marks exactly one tab as selected. Every callback is
 * then forwarded to the layout's optional pageChangeListener. The last scroll state is remembered,
 * so selection repositions the tabs directly only when no scroll is in progress.
 */
package com.ixtalia.mapool.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
    private int mScrollState;
    final SlidingTabLayout tabLayout;

    TabPageChangeListener(SlidingTabLayout layout)
    {
        this.tabLayout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        int tabCount = tabLayout.tabStrip.getChildCount();
        if ((tabCount == 0) || (position < 0) || (position >= tabCount))
        {
            // Return early when there are no tabs or the position is out of range
            return;
        }

        tabLayout.tabStrip.setScrollPosition(position, positionOffset);

        View selectedTitle = tabLayout.tabStrip.getChildAt(position);
        // Adds the swiped fraction of the tab's width, so an offset of 0.5 on a 120 px tab adds 60
        // px.
        int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
        tabLayout.scrollToTab(position, extraOffset);

        if (tabLayout.pageChangeListener != null)
        {
            tabLayout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        mScrollState = state;

        if (tabLayout.pageChangeListener != null)
        {
            tabLayout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // When the pager is idle, no scroll callback will move the indicator, so it is snapped
        // here. Otherwise onPageScrolled keeps it positioned.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE)
        {
            tabLayout.tabStrip.setScrollPosition(position, 0f);
            tabLayout.scrollToTab(position, 0);
        }

        for (int i = 0; i < tabLayout.tabStrip.getChildCount(); i++)
        {
            tabLayout.tabStrip.getChildAt(i).setSelected(position == i);
        }

        if (tabLayout.pageChangeListener != null)
        {
            tabLayout.pageChangeListener.onPageSelected(position);
        }
    }
}
