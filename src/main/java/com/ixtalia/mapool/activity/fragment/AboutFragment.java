/*
 * Shows the app's about/help screen: it inflates the layout, gives each tappable text view its own
 * click listener built with this fragment (the mail and rate ones also get a shared MapIntents),
 * fills the footer with the installed version name and sets the activity title. openUrl and
 * showLicenses are package-level helpers that other classes in the package can call with this
 * fragment.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.util.AppInfo;
import com.ixtalia.mapool.util.MapIntents;

public class AboutFragment extends TrackedFragment {
	private TextView faqText;
	private TextView cguText;
	private TextView licenceText;
	private TextView mailText;
	private TextView rateText;
	private TextView footerText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.about_fragment_layout, container, false);
		faqText = (TextView) rootView.findViewById(R.id.help_fragment_faq_textview);
		cguText = (TextView) rootView.findViewById(R.id.help_fragment_cgu_textview);
		licenceText = (TextView) rootView.findViewById(R.id.help_fragment_lib_licence_textview);
		mailText = (TextView) rootView.findViewById(R.id.help_fragment_mail_textview);
		rateText = (TextView) rootView.findViewById(R.id.help_fragment_rate_textview);
		footerText = (TextView) rootView.findViewById(R.id.help_fragment_footer_textview);

		MapIntents mapIntents = new MapIntents(getActivity());

		faqText.setOnClickListener(new AboutFaqClickListener(this));
		cguText.setOnClickListener(new AboutCguClickListener(this));
		licenceText.setOnClickListener(new AboutLicensesClickListener(this));
		mailText.setOnClickListener(new HelpMailClickListener(this, mapIntents));
		rateText.setOnClickListener(new RateAppClickListener(this, mapIntents));
		
		// The footer string resource takes the version name as its format argument.
		footerText.setText(getString(R.string.help_footer_desc, AppInfo.getVersionName(getActivity())));
		
		getActivity().setTitle(R.string.nav_item_help);
		return rootView;
	}

	/**
	 * Fires an implicit ACTION_VIEW intent for the URL and lets the system choose the handler;
	 * with no app able to open it, startActivity throws ActivityNotFoundException.
	 */
	final void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		getActivity().startActivity(intent);
	}

	/**
	 * Replaces the main content frame with a WebViewFragment that loads the bundled licenses
	 * asset. The transaction goes on the back stack, so Back returns to this screen. Nothing is
	 * done when newInstance returns null or when that instance is already the fragment in the
	 * frame.
	 */
	final void showLicenses() {
		WebViewFragment newFrag = WebViewFragment.newInstance("file:///android_asset/licenses.html", true,
				getString(R.string.help_fragment_lib_label));
		FragmentManager fm = getActivity().getSupportFragmentManager();
		if (newFrag != null && newFrag != fm.findFragmentById(R.id.main_content_frame)) {
			FragmentTransaction ft = fm.beginTransaction()
					.replace(R.id.main_content_frame, newFrag);
			
			ft.addToBackStack("fragBackNav");
			ft.commit();
		}
	}
}
