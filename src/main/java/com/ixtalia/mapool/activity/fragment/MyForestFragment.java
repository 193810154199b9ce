/*
 * Shows how many trees the logged-in member has planted, with a share button and a button that
 * opens an information URI. The Facebook SDK is initialised and a ShareDialog created in onCreate,
 * before any view exists. The tree count is read from the current profile each time the view is
 * created, so it shows the value held when the page opens.
 */
package com.ixtalia.mapool.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.util.MapIntents;

/**
 * Fragment showing the number of trees planted by the user, with share and more info actions
 */
public class MyForestFragment extends TrackedFragment {

    ShareDialog shareDialog;

    TextView treeCountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the ShareDialog is built on the next line.
        FacebookSdk.sdkInitialize(getActivity());
        shareDialog = new ShareDialog(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_forest_layout, container, false);
        // Injecting given elements in the view
        treeCountView = (TextView) view.findViewById(R.id.nb_planted_tree_text);
        View shareBtn = view.findViewById(R.id.my_forest_share);
        View moreBtn = view.findViewById(R.id.monarbre_matribu_more_info);

        MapIntents intents = new MapIntents(getActivity());
        // The information link comes from a string resource and opens through a listener that
        // holds this fragment.
        Uri monArbreMoreInfo = Uri.parse(getString(R.string.url_monarbre_matribu_info));
        // Adding onClick listeners
        shareBtn.setOnClickListener(new ShareTreeClickListener(this, intents));
        moreBtn.setOnClickListener(new OpenUriClickListener(this, monArbreMoreInfo));
        // Actualize tree
        updateTreeCountText();

        // Setting the title of the page
        getActivity().setTitle(getString(R.string.nav_item_forest));
        return view;
    }
    /**
     * Picks one of three texts: 0 uses the no-tree string, 1 the single-tree string, and any other
     * count is passed into the plural format, e.g. 3 gives that format filled with 3.
     */
    private void updateTreeCountText() {
        // Getting tree count
        int treeCount = getTreeCount();

        String textTreeCount;

        if (treeCount == 0) {
            textTreeCount = getString(R.string.my_forest_no_planted_tree);
        }
        else if (treeCount == 1){
            textTreeCount = getString(R.string.my_forest_one_planted_tree);
        }
        else {
            textTreeCount = getString(R.string.my_forest_planted_trees, treeCount);
        }

        treeCountView.setText(textTreeCount);
    }

    /**
     * Returns 0 when there is no profile or no member, so a logged-out user sees the no-tree text.
     */
    public int getTreeCount() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        AuthManager authManager = serviceLocator.getAuthManager();
        UserProfile currentUser = authManager.getUserProfile();
        return  currentUser != null && currentUser.getMember() != null
                ? currentUser.getMember().getTreeCount() : 0;
    }
}
