/*
 * Shows the invite-a-friend page: it fetches the logged-in user's invitation credits once, keeps
 * them in a field, and fills the title, description and code texts from string-resource formats.
 * onCreate gathers services and format strings, onCreateView binds the views, and onResume either
 * requests the credits or redisplays the cached ones. The click and response listeners are each
 * handed this fragment, and showCredits, shareInvitation and showInviteDialog are package-private
 * so code in this package can call them. Requests are tagged with the fragment so onDestroyView
 * can cancel them.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.UserCredits;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.util.AppInfo;
import com.ixtalia.mapool.volley.GsonRequest;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class InviteFriendsFragment extends TrackedFragment {

    private AuthManager authManager;
    private RequestQueue requestQueue;

    private TextView inviteTitleView;
    private TextView inviteDescView;
    private TextView detailsLinkView;
    private TextView inviteCodeView;

    /**
     * Stays null until showCredits receives a value, so onResume requests again only while nothing
     * is cached; showCredits(null) also resets it to null.
     */
    private UserCredits credits;
    private NumberFormat creditFormat;
    private String inviteTitleFormat;
    private String inviteDescFormat;
    private String inviteDetailsFormat;
    private String inviteCodeLabel;
    private String shareSubjectFormat;
    private String shareBodyFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        requestQueue = serviceLocator.getRequestQueue();
        authManager = serviceLocator.getAuthManager();
        // The currency format and every format string are read once here, before any view exists,
        // because showCredits, shareInvitation and showInviteDialog format with them whenever they
        // run.
        creditFormat = AppInfo.getCurrencyFormat();
        inviteTitleFormat = getString(R.string.invite_friend_title);
        inviteDescFormat = getString(R.string.invite_friend_desc);
        inviteDetailsFormat = getString(R.string.invitation_details_message);
        inviteCodeLabel = getString(R.string.invitation_code);
        shareSubjectFormat = getString(R.string.invitation_code_share_title);
        shareBodyFormat = getString(R.string.invitation_code_share_body);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The four text views bound here are written by showCredits, so credits can only be
        // displayed once this method has run.
        View view = inflater.inflate(R.layout.invite_friends_layout, container, false);
        // Injecting given elements in the view
        inviteTitleView = (TextView) view.findViewById(R.id.invite_friend_title);
        inviteDescView = (TextView) view.findViewById(R.id.invite_friend_desc);
        detailsLinkView = (TextView) view.findViewById(R.id.invite_friend_details_link);
        inviteCodeView = (TextView) view.findViewById(R.id.invite_friend_code);
        // Adding onClick listeners
        detailsLinkView.setOnClickListener(new InviteFriendsDetailsClickListener(this));
        view.findViewById(R.id.invite_btn).setOnClickListener(new InviteFriendsShareClickListener(this));
        // Setting the title of the page
        getActivity().setTitle(getString(R.string.nav_item_share));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops pending credit requests tagged in loadCredits, so Volley delivers no response to
        // this fragment after its views are gone.
        requestQueue.cancelAll(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading credits
        if (credits == null) {
            // A missing profile or a profile without a member leaves the page empty and sends no
            // request.
            UserProfile profile = authManager.getUserProfile();
            // User must log in
            if (profile != null && profile.getMember() != null) {
                // The credit endpoint is not fixed; it comes from the API URLs carried by the
                // profile.
                loadCredits(profile.getApiUrls().getUserCreditUrl());
            }
        } else {
            showCredits(credits);
        }
    }

    /**
     * Sends an authenticated GET with no body and maps the JSON to UserCredits; success and
     * failure go to listener objects that hold this fragment.
     */
    private void loadCredits(String creditsUrl) {

        // Performing request
        GsonRequest request = new GsonRequest<>(Request.Method.GET,
                creditsUrl,
                authManager.getAuthHeaders(),
                null,
                UserCredits.class,
                new InviteFriendsCreditsListener(this),
                new InviteFriendsErrorListener(this));

        // The tag is what lets cancelAll(this) in onDestroyView find this request.
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Caches the credits and renders them, or clears the three texts and hides the details link
     * when given null. Amounts are stored in hundredths: a creditForUser of 500 becomes 5.0 before
     * it is passed to the currency format.
     */
    final void showCredits(UserCredits credits) {
        this.credits = credits;
        if (credits != null) {

            // Getting invitation code information
            UserCredits.InvitationCode invitCode = this.credits.getInvitationCode();
            // Getting credits
            String userCredit = creditFormat.format(invitCode.getCreditForUser() / 100.0);
            // Same conversion for the invitee's amount, e.g. 250 becomes 2.5.
            String invitedCredit = creditFormat.format(invitCode.getCreditForInvited() / 100.0);

            // Fulfill content
            inviteTitleView.setText(Html.fromHtml(String.format(inviteTitleFormat, userCredit)));
            // Results are parsed as HTML so markup in the resources is rendered; the description
            // takes the invitee's amount first, then the user's.
            inviteDescView.setText(Html.fromHtml(String.format(inviteDescFormat, invitedCredit, userCredit)));
            inviteCodeView.setText(Html.fromHtml(String.format(inviteCodeLabel, invitCode.getCode())));
            detailsLinkView.setVisibility(View.VISIBLE);

        } else {
            // Remove content
            inviteTitleView.setText("");
            inviteDescView.setText("");
            inviteCodeView.setText("");
            detailsLinkView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until credits are loaded. Otherwise it finds every activity that accepts a
     * plain-text SEND intent and builds one explicit intent per activity, lists those with
     * facebook, twitter or com.google.android in their package name first, and opens a chooser
     * over them.
     */
    final void shareInvitation() {
        // Getting credit for invited
        if (credits != null) {
            UserCredits.InvitationCode invitCode = credits.getInvitationCode();
            String invitedCredit = creditFormat.format(invitCode.getCreditForInvited() / 100.0);
            String shareSubject = String.format(shareSubjectFormat, invitedCredit);
            String shareBody = String.format(shareBodyFormat, invitedCredit, credits.getInvitationCode().getCode());
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent. EXTRA_SUBJECT, shareSubject);
            shareIntent.putExtra(Intent. EXTRA_TEXT   , shareBody);
            // Getting all intents that could share this
            PackageManager packageManager = getActivity().getPackageManager();
            // Flags 0 means no extra filtering, so every activity able to handle the generic
            // intent is listed.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(shareIntent, 0);
            List<LabeledIntent> preferredIntents = new ArrayList<LabeledIntent>();
            List<LabeledIntent> otherIntents = new ArrayList<LabeledIntent>();
            for (int i = 0; i < activities.size(); i++) {
                ResolveInfo ri = activities.get(i);
                String packageName = ri.activityInfo.packageName;
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");
                // Naming the exact package and activity makes each intent explicit, so the chooser
                // launches that target directly.
                targetedShareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                targetedShareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                targetedShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
                // Define description and content
                // To Facebook
                if (packageName.contains("facebook")) {
                    // Facebook targets get only the share URL resource as text, with no subject
                    // and no invitation body.
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.url_share_with_friends));
                } else {
                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                }
                // Label and icon come from the resolved activity, so the chooser shows each app as
                // the system does.
                LabeledIntent target = new LabeledIntent(targetedShareIntent, packageName, ri.loadLabel(packageManager), ri.icon);

                // Sorting intents
                if (packageName.contains("facebook") ||
                        packageName.contains("twitter") ||
                        packageName.contains("com.google.android")) {
                    // Matching is by substring, and within each group targets keep the order
                    // returned by the package manager.
                    preferredIntents.add(target);
                } else {
                    otherIntents.add(target);
                }
            }
            // Preferred targets now come first, followed by every other target.
            preferredIntents.addAll(otherIntents);

            //Create intent to show the chooser dialog
            if (preferredIntents.size() > 0) {
                // createChooser needs one main intent, so the last target is taken out and the
                // rest go in as initial intents; with three targets, the third is the main one and
                // the first two are listed before it.
                Intent openInChooser = Intent.createChooser(
                        preferredIntents.remove(preferredIntents.size() - 1),
                        getString(R.string.invite_friend_share_code));
                openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        preferredIntents.toArray(new LabeledIntent[preferredIntents.size()]));
                startActivity(openInChooser);
            } else {
                // With no matching activity, falls back to a chooser over the plain intent that
                // carries subject and body.
                startActivity(Intent.createChooser(shareIntent,
                        getString(R.string.invite_friend_share_code)));
            }
        }
    }

    /**
     * Shows the invitation rules in a dialog, only when credits are loaded. The format receives
     * the invitee's amount, the code, the maximum and the user's amount in that order; the maximum
     * is formatted as 10.0 directly, without the division by 100 applied to the other two.
     */
    final void showInviteDialog() {

        if (credits != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            // Getting invitation code information
            UserCredits.InvitationCode invitCode = credits.getInvitationCode();
            // Getting credits
            String userCredit = creditFormat.format(invitCode.getCreditForUser() / 100.0);
            String invitedCredit = creditFormat.format(invitCode.getCreditForInvited() / 100.0);
            String maxCredit = creditFormat.format(10.0);

            alertDialog.setMessage(String.format(inviteDetailsFormat,
                    invitedCredit,
                    invitCode.getCode(),
                    maxCredit,
                    userCredit));

            // A single button labelled with the platform OK string, handled by a listener that
            // holds this fragment.
            alertDialog.setNegativeButton(android.R.string.ok, new InviteFriendsCancelListener(this));

            alertDialog.create().show();
        }
    }
}
