/*
 * Finds the clicked view's index by scanning the strip's children and moves the pager to that
 * page. A click on a view that is not in the strip does nothing.
 */
package com.ixtalia.mapool.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener
{
    final SlidingTabLayout tabLayout;

    TabClickListener(SlidingTabLayout layout)
    {
        this.tabLayout = layout;
    }

    @Override
    public void onClick(View v)
    {
        for (int i = 0; i < tabLayout.tabStrip.getChildCount(); i++)
        {
            if (v == tabLayout.tabStrip.getChildAt(i))
            {
                tabLayout.viewPager.setCurrentItem(i);
                return;
            }
        }
    }
}
