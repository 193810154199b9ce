/*
 * Shows a list of Feedback items separated by thin semi-transparent dividers. onCreate gives the
 * list an adapter over an empty list, and setFeedbacks later replaces what it holds, so
 * setFeedbacks must not run before onCreate.
 */
package com.ixtalia.mapool.activity.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.adapter.FeedbackListAdapter;
import com.ixtalia.mapool.api.mapping.Feedback;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListFragment extends ListFragment {

	private ArrayAdapter<Feedback> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FeedbackListAdapter(getActivity(), new ArrayList<Feedback>());
        setListAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(
        		new ColorDrawable(getResources().getColor(R.color.white_transparent_bg)));
        // Each divider is 1 pixel high, in the transparent white color.
        getListView().setDividerHeight(1);
    }
    
    /**
     * Clears the adapter and adds each item in order. An empty list leaves the view empty, and a
     * null list throws.
     */
    public void setFeedbacks(List<Feedback> feedbacks) {
    	adapter.clear();
    	for (Feedback feedback : feedbacks) {
			adapter.add(feedback);
		}
    }
}
