/*
 * Shows the user's feedback through a child FeedbackListFragment declared in this fragment's
 * layout, with a progress bar visible while loading. newInstance puts the feedback URL in the
 * arguments, and onCreateView reads it back and starts the request right after binding the views.
 * The response goes to a listener holding this fragment, which can call hideProgress. onStop
 * cancels requests tagged with this fragment and hides the progress bar.
 */
package com.ixtalia.mapool.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.list.PaginatedFeedbackList;
import com.ixtalia.mapool.volley.JsonRequester;

public class MyFeedbackFragment extends TrackedFragment {

    private static final String TAG = MyFeedbackFragment.class.getSimpleName();

    private RequestQueue requestQueue;
    private AuthManager authManager;

    private ImageLoader imageLoader;

    TextView feedbackTextView;

    FeedbackListFragment feedbackListFragment;
    ProgressBar progressBar;

    /**
     * The URL is stored under "feedback_url", the key onCreateView reads; a null URL is kept and
     * later makes loadFeedback skip the request.
     */
    public static MyFeedbackFragment newInstance(String feedbackListUrl) {
        MyFeedbackFragment frag = new MyFeedbackFragment();

        Bundle arguments = new Bundle();
        arguments.putString("feedback_url", feedbackListUrl);
        frag.setArguments(arguments);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_feedback_fragment, container, false);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        requestQueue = serviceLocator.getRequestQueue();
        imageLoader = serviceLocator.getImageLoader();
        authManager = serviceLocator.getAuthManager();

        // The child is looked up by id in the child fragment manager; when it is null,
        // loadFeedback sends no request.
        feedbackListFragment = (FeedbackListFragment) getChildFragmentManager().findFragmentById(R.id.profile_my_feedback_fragment);

        progressBar = (ProgressBar) view.findViewById(R.id.ride_and_feedback_progress);
        feedbackTextView = (TextView) view.findViewById(R.id.my_feedback_texview);

        Bundle args = getArguments();
        String feedbackUrl = null;
        if ( args != null ) {
            feedbackUrl = args.getString("feedback_url");
        }
        loadFeedback(feedbackUrl);


        return view;
    }

    private void loadFeedback(String feedbackUrl) {
        // Progress is shown before the checks; an empty or null URL only logs a warning and hides
        // it again at once.
        progressBar.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(feedbackUrl)) {
            Log.w(TAG, "Feedback won't be loaded: " + feedbackUrl + " is empty");
            hideProgress();
        } else if (feedbackListFragment != null) {
            // Parsed pages of feedback go to a listener that is given this fragment.
            JsonRequester<PaginatedFeedbackList> requester = new JsonRequester<>(getActivity(),
                    requestQueue, PaginatedFeedbackList.class, null,
                    new FeedbackListResponseListener(this));
            requester.load(feedbackUrl);
        }

    }

    /**
     * The null check keeps this call harmless if it comes before the views are bound.
     */
    final void hideProgress() {
        if ( progressBar != null ) {
            progressBar.setVisibility(View.GONE);
        }
    }
    @Override
    public void onStop() {
        // Leaving the screen cancels requests tagged with this fragment and hides the progress
        // bar.
        requestQueue.cancelAll(this);
        if ( progressBar != null ) {
            progressBar.setVisibility(View.GONE);
        }
        super.onStop();
    }
}
