/*
 * Horizontally scrolling tab bar for a ViewPager. setViewPager builds one tab view per adapter
 * page inside a SlidingTabStrip and registers a TabPageChangeListener on the pager; all tabs share
 * one TabClickListener. Both helpers receive this layout and can use its package-visible strip,
 * pager and listener fields. scrollToTab keeps a tab in view, offset slightly from the left edge,
 * and it also runs once the view is attached to a window.
 */
package com.ixtalia.mapool.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalia.mapool.R;

public class SlidingTabLayout extends HorizontalScrollView {
    final SlidingTabStrip tabStrip;
    ViewPager viewPager;
    /**
     * Set through setOnPageChangeListener here, because setViewPager replaces any listener set
     * directly on the pager.
     */
    ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Space left before a scrolled-to tab: 24dp, which is 48 pixels at density 2.0.
     */
    private int tabScrollOffset;
    private int tabTextViewId;
    private SparseArray<String> tabContentDescriptions;
    private int tabLayoutResId;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tabContentDescriptions = new SparseArray<String>();

        /*
         * Disable the Scroll Bar
         */
        setHorizontalScrollBarEnabled(false);
        /*
         * Make sure that the Tab Strips fills this View
         */
        setFillViewport(true);
        /*
         * Scroll the tabs 24dp past the edge
         */
        tabScrollOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Read only while tabs are built, so it has to be set before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so a second call, or a null pager, leaves only the new
        // pager's tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // ViewPager.setOnPageChangeListener holds a single listener, so this replaces any
            // listener already on the pager.
            viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
            populateTabStrip();
        }
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);

        // 16dp of padding on every side, for example 32 pixels at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener(this);

        // The pager must already have an adapter, since its page count is read here.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout Id, inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTextViewId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // A custom layout has to hold a TextView with tabTextViewId or be a TextView itself,
            // because the title view below is used without a null check.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }
            if (distributeEvenly) {
                // Width 0 with weight 1 gives each tab an equal share of the strip's width; this
                // relies on the tab carrying LinearLayout params.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String desc = tabContentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }
            tabStrip.addView(tabView);
            if (i == viewPager.getCurrentItem()) {
                // Only the current page's tab starts selected, and the color state list below
                // turns that state into its text color.
                tabView.setSelected(true);
            }
            tabTitleView.setTextColor(getResources().getColorStateList(R.color.sliding_tabs_selector));
            // Sets 14sp, overriding the default view's 12sp.
            tabTitleView.setTextSize(14);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    final void scrollToTab(int tabIndex, int offset) {
        int tabStripChildCount = tabStrip.getChildCount();
        if(tabStripChildCount != 0 && tabIndex >= 0 && tabIndex < tabStripChildCount) {
            View selectedChild = tabStrip.getChildAt(tabIndex);
            if(selectedChild != null) {
                int scrollAmountX = selectedChild.getLeft() + offset;
                // The first tab with no offset is scrolled flush left; any other position leaves
                // tabScrollOffset of space. With a 48px offset, a tab whose left edge is at 600
                // scrolls to 552.
                if(tabIndex > 0 || offset > 0) {
                    scrollAmountX -= tabScrollOffset;
                }
                scrollTo(scrollAmountX, 0);
            }
        }
    }
}
