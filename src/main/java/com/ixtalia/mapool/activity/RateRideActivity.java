/*
 * Lets a user rate a finished ride and, if they rode as a passenger, pick and send a payment for
 * it. The ride arrives in one of two ways: as a parcel from startWithRide, or loaded from its URL
 * in onResume. showRide then fills in the rated member, the feedback URL and the payment state.
 * sendFeedback PUTs the rating and comment. On success a driver goes to the splash screen, while a
 * passenger moves to the payment page of the ViewFlipper, where sendPayment PUTs the chosen
 * amount. Each request is wrapped by lockInputs and enableInputs, which toggle the shared
 * submitting flag, and both requests are tagged with the activity so onStop can cancel them.
 */
package com.ixtalia.mapool.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.ApiFormatUtils;
import com.ixtalia.mapool.api.mapping.Feedback;
import com.ixtalia.mapool.api.mapping.Member;
import com.ixtalia.mapool.api.mapping.Payment;
import com.ixtalia.mapool.api.mapping.Ride;
import com.ixtalia.mapool.util.ColorStyleFactory;
import com.ixtalia.mapool.volley.GsonRequest;
import com.ixtalia.mapool.volley.JsonRequester;
import com.ixtalia.mapool.volley.NoRetryPolicy;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

public class RateRideActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener {
    private static final String TAG = RateRideActivity.class.getSimpleName();
    private ImageLoader imageLoader;
    private ApiUrls apiUrls;
    private RequestQueue requestQueue;
    private AuthManager authManager;
    private View loadingLayout;
    private ViewFlipper viewFlipper;
    private NetworkImageView profilePictureView;
    private TextView fullNameView;
    private TextView createdAtView;
    private View feedbackSendButton;
    private View paymentSendButton;
    private EditText commentField;
    private CompoundButton plantTreeCheckbox;
    private View paymentLayout;
    private TextView donationAmountView;
    private TextView offeredAmountView;
    private NumberFormat currencyFormat;
    private View donationTitleView;
    private View decreaseDonationButton;
    private View increaseDonationButton;
    private RatingBar ratingBar;
    /**
     * Holds the ride's payment for a passenger and null for a driver; the donation methods read it
     * without a null check, so they must only run on the passenger path.
     */
    private Payment payment;
    /**
     * Set by lockInputs and cleared by enableInputs; while it is true, updateDonationAmount
     * ignores changes so the amount being sent cannot move.
     */
    private boolean submitting;
    /**
     * The amount view's original colours, captured in onCreate before any tip colour is applied,
     * so a normal amount can go back to them.
     */
    private ColorStateList defaultTextColors;
    private int smallTipColor;
    private int verySmallTipColor;
    /**
     * Chosen amount in hundredths of the currency unit, because the display divides it by 100.0;
     * it never drops below the payment's minimum.
     */
    private int donationAmount;
    String invalidCardError;
    private boolean isDriver;
    /**
     * PUT target for the rating, picked by role in showRide.
     */
    private String feedbackUrl;
    View updatePaymentMethodView;
    ScrollView scrollView;

    /**
     * Passes only the ride URL, so onResume shows the loading layout and fetches the ride before
     * anything can be rated.
     */
    public static void startWithUrl(Context ctx, String rideUrl, boolean isDriver) {
        Intent launch = new Intent(ctx, RateRideActivity.class);
        launch.putExtra("com.ixtalia.mapool.ride_url", rideUrl);
        launch.putExtra("com.ixtalia.mapool.is_driver", isDriver);
        ctx.startActivity(launch);
    }

    /**
     * Nests the parcelled ride in its own bundle so onResume can show it without a network call;
     * the URL is stored too, so a later resume can still reload the ride after the bundle is
     * removed.
     */
    public static void startWithRide(Context ctx, Ride ride, boolean isDriver) {
        Intent launch = new Intent(ctx, RateRideActivity.class);
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("com.ixtalia.mapool.ride", ride);
        launch.putExtra("com.ixtalia.mapool.internal_bundle", bundle);

        launch.putExtra("com.ixtalia.mapool.ride_url", ride.getUrl());
        launch.putExtra("com.ixtalia.mapool.is_driver", isDriver);
        ctx.startActivity(launch);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_ride_layout);

        loadingLayout = findViewById(R.id.loading_layout);
        scrollView = (ScrollView) findViewById(R.id.ride_scrollview);
        fullNameView = (TextView) findViewById(R.id.full_name);
        createdAtView = (TextView) findViewById(R.id.ride_created_at);
        profilePictureView = (NetworkImageView) findViewById(R.id.profile_picture);
        ratingBar = (RatingBar) findViewById(R.id.ride_rating);
        commentField = (EditText) findViewById(R.id.ride_comment);
        feedbackSendButton = findViewById(R.id.ride_feedback_send);
        paymentLayout = findViewById(R.id.payment_layout);
        donationTitleView = findViewById(R.id.donation_title);
        decreaseDonationButton = findViewById(R.id.decrease_donation_amount);
        increaseDonationButton = findViewById(R.id.increase_donation_amount);
        donationAmountView = (TextView) findViewById(R.id.donation_amount);
        offeredAmountView = (TextView) findViewById(R.id.offered_amount);
        plantTreeCheckbox = (CompoundButton) findViewById(R.id.ride_plant_tree_checkbox);
        updatePaymentMethodView = findViewById(R.id.ride_update_payment_method);
        paymentSendButton = findViewById(R.id.ride_payment_send);
        viewFlipper = (ViewFlipper) findViewById(R.id.ride_viewfliper);

        commentField.setImeOptions(EditorInfo.IME_ACTION_GO);
        commentField.setOnEditorActionListener(this);

        commentField.setOnFocusChangeListener(this);
        ratingBar.setOnFocusChangeListener(this);
        plantTreeCheckbox.setOnFocusChangeListener(this);

        commentField.setOnClickListener(this);
        ratingBar.setOnClickListener(this);
        donationAmountView.setOnClickListener(this);
        offeredAmountView.setOnClickListener(this);
        plantTreeCheckbox.setOnClickListener(this);

        feedbackSendButton.setOnClickListener(this);
        updatePaymentMethodView.setOnClickListener(this);
        paymentSendButton.setOnClickListener(this);

        // Read before updateDonationAmount ever recolours the view, so these are the layout's own
        // colours.
        defaultTextColors = donationAmountView.getTextColors();
        smallTipColor = ContextCompat.getColor(this, R.color.mapool_small_tip_color);
        verySmallTipColor = ContextCompat.getColor(this, R.color.mapool_very_small_tip_color);
        invalidCardError = getString(R.string.payment_error_invalid_card);

        // Starts as euros with no fraction digits, so an amount of 1250 is rounded to a whole
        // unit; showRide later switches the currency to the payment's own.
        currencyFormat = NumberFormat.getCurrencyInstance();
        currencyFormat.setCurrency(Currency.getInstance("EUR"));
        currencyFormat.setMaximumFractionDigits(0);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        imageLoader = serviceLocator.getImageLoader();
        requestQueue = serviceLocator.getRequestQueue();
        apiUrls = serviceLocator.getApiUrls();
        authManager = serviceLocator.getAuthManager();

        // Drivers rate their passenger and never pay, so the whole payment section is hidden for
        // them.
        isDriver = getIntent().getBooleanExtra("com.ixtalia.mapool.is_driver", false);
        if (isDriver) {
            paymentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String rideUrl;
        Ride ride = null;
        Intent intent = getIntent();
        // The extra is removed after the first read, so only the first resume uses the parcelled
        // ride. Later resumes, such as returning from AddPaymentActivity, reload it from the URL
        // and pick up fresh payment data.
        Bundle bundle = intent.getBundleExtra("com.ixtalia.mapool.internal_bundle");
        if (bundle != null) {
            ride = bundle.getParcelable("com.ixtalia.mapool.ride");
            intent.removeExtra("com.ixtalia.mapool.internal_bundle");
        }

        if (ride != null) {
            showRide(ride);
        } else {
            showLoading();

            rideUrl = getIntent().getStringExtra("com.ixtalia.mapool.ride_url");
            List<String> expand;
            // The expanded relations match what showRide reads: a driver needs only the passenger,
            // while a passenger needs the driver's member and the payment.
            if (isDriver) {
                expand = Arrays.asList("passenger");
            } else {
                expand = Arrays.asList("driver", "member", "payment");
            }
            new JsonRequester<>(this, requestQueue, Ride.class, expand, new RideLoadListener(this)).load(rideUrl);
        }
    }

    /**
     * Back only steps from the payment page to the rating page; on the first page the press is
     * used up without calling super.
     */
    @Override
    public void onBackPressed() {
        if (viewFlipper.getDisplayedChild() >= 1) {
            viewFlipper.setDisplayedChild(viewFlipper.getDisplayedChild() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Crouton.cancelAllCroutons();
    }

    /**
     * Cancels every queued request tagged with this activity, which sendFeedback and sendPayment
     * both set.
     */
    @Override
    public void onStop() {
        requestQueue.cancelAll(this);
        super.onStop();
    }

    /**
     * Only the send buttons and the payment-method link trigger actions; every other view
     * registered here (comment, rating, amounts, checkbox) is just scrolled into sight.
     */
    @Override
    public void onClick(final View v) {
        if (v == feedbackSendButton) {
            sendFeedback();
        } else if (v == paymentSendButton) {
            onPayClicked();
        } else if (v == updatePaymentMethodView) {
            openAddPayment();
        } else {
            scrollToView(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            scrollToView(v);
        }
    }


    /**
     * The feedback URL is taken from the feedback object of the role opposite to the user's. The
     * currency is set before updateDonationAmount so the first formatted amount already uses it.
     */
    void showRide(Ride ride) {
        Member ratedMember;

        if (isDriver) {
            feedbackUrl = ride.getFeedbackAsPassenger().getUrl();
        } else {
            feedbackUrl = ride.getFeedbackAsDriver().getUrl();
        }

        showRideContent();
        if (isDriver) {
            ratedMember = ride.getPassenger();
            payment = null;
        } else {
            ratedMember = ride.getDriver().getMember();
            payment = ride.getPayment();
            // Falls back to euros when Currency.getInstance rejects the payment's code, which it
            // does by throwing for an unknown code or null.
            Currency currency = Currency.getInstance("EUR");
            try {
                currency = Currency.getInstance(payment.getCurrency());
            } catch (Exception e) {
                Log.e(TAG, "Currency.getInstance failed for " + payment.getCurrency());
            }
            currencyFormat.setCurrency(currency);
            // The amount starts at the suggested amount, raised to the minimum if it is lower;
            // fixed-price payments hide the step buttons.
            updateDonationAmount(payment.getSuggestedAmount());
            if (payment.isFixedPrice()) {
                hideDonationControls();
            } else {
                showDonationControls();
            }
        }

        Calendar now = Calendar.getInstance();
        Calendar rideDate = Calendar.getInstance();
        rideDate.setTime(ride.getCreatedAt());
        long timeDiff = now.getTimeInMillis() - rideDate.getTimeInMillis();
        // Whole days by integer division: 47 hours gives 1, so the date stays hidden, while 50
        // hours gives 2 and the date and time are shown.
        long daysBetween = timeDiff / (24 * 60 * 60 * 1000);
        if (daysBetween > 1) {
            createdAtView.setVisibility(View.VISIBLE);
            createdAtView.setText(DateUtils.formatDateTime(this, ride.getCreatedAt().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        }
        else {
            createdAtView.setVisibility(View.GONE);
        }

        showMemberInfo(ratedMember);
    }

    private void showMemberInfo(Member member) {
        if (member != null) {
            fullNameView.setText(member.getFullName());
            profilePictureView.setImageUrl(apiUrls.toAbsoluteUrl(member.getProfilePicture()), imageLoader);
        }
    }

    private void hideDonationControls() {
        donationTitleView.setVisibility(View.GONE);
        decreaseDonationButton.setVisibility(View.GONE);
        increaseDonationButton.setVisibility(View.GONE);
    }

    private void showDonationControls() {
        donationTitleView.setVisibility(View.VISIBLE);
        decreaseDonationButton.setVisibility(View.VISIBLE);
        increaseDonationButton.setVisibility(View.VISIBLE);
    }

    /**
     * Clamps to the minimum, then colours by how far the amount falls below the suggested one.
     * With a suggested amount of 1000, an amount of 750 is under 800 and gets the very-small
     * colour, 900 gets the small colour, and 1000 or more keeps the defaults.
     */
    private void updateDonationAmount(int amount) {
        if (!submitting) {
            donationAmount = Math.max(amount, payment.getMinAmount());
            donationAmountView.setText(currencyFormat.format(donationAmount / 100.0));

            if (donationAmount < payment.getSuggestedAmount() * 0.8) {
                donationAmountView.setTextColor(verySmallTipColor);
            } else if (donationAmount < payment.getSuggestedAmount()) {
                donationAmountView.setTextColor(smallTipColor);
            } else {
                donationAmountView.setTextColor(defaultTextColors);
            }

            int offeredAmount = payment.getOfferedAmount();
            // Any offered amount is shown as a negative line with the remaining total, never below
            // zero. For example, a donation of 1000 with 300 offered shows minus 3 and a total of
            // 7. Both values are HTML-encoded because they go into an HTML string resource.
            if (offeredAmount > 0) {
                String rate = TextUtils.htmlEncode(currencyFormat.format(-offeredAmount / 100.0));
                int total = Math.max(0, donationAmount - offeredAmount);
                String totalAmount = TextUtils.htmlEncode(currencyFormat.format(total / 100.0));
                offeredAmountView.setText(Html.fromHtml(getString(R.string.rate_ride_offered_message, rate, totalAmount)));
                offeredAmountView.setVisibility(View.VISIBLE);
            } else {
                offeredAmountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Steps down one whole unit while above the minimum; the clamp in updateDonationAmount stops
     * overshoot, so with a minimum of 250, an amount of 300 goes to 250 rather than 200.
     */
    public void onDonationDecreaseClick(final View v) {
        if (donationAmount > payment.getMinAmount()) {
            updateDonationAmount(donationAmount - 100);
        }
    }

    /**
     * Steps up one whole unit while below 10000; from 9950 a single step still reaches 10050.
     */
    public void onDonationIncreaseClick(final View v) {
        if (donationAmount < 10000) {
            updateDonationAmount(donationAmount + 100);
        }
    }


    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void showRideContent() {
        loadingLayout.setVisibility(View.GONE);
        viewFlipper.setDisplayedChild(0);
    }

    /**
     * Page 1 of the flipper is the payment form; the payment-method link is hidden there.
     */
    private void showPaymentForm() {
        loadingLayout.setVisibility(View.GONE);
        updatePaymentMethodView.setVisibility(View.GONE);
        viewFlipper.setDisplayedChild(1);
    }

    final void openAddPayment() {
        Intent intent = new Intent(this, AddPaymentActivity.class);
        startActivity(intent);
    }

    /**
     * Inputs are locked first so the send cannot be pressed twice while the PUT is in flight. The
     * rating is cut to a whole number, so 3.5 stars sends "3". The outcome comes back through the
     * two listener objects, which hold this activity.
     */
    private void sendFeedback() {
        lockInputs();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rating", Integer.toString((int) ratingBar.getRating()));
        params.put("comment", commentField.getText().toString());
        GsonRequest<Feedback> request = new GsonRequest<>(Request.Method.PUT, feedbackUrl, authManager.getAuthHeaders(),
                params, Feedback.class,
                new FeedbackSuccessListener(this),
                new FeedbackErrorListener(this)
        );
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Re-enables inputs; a driver is done at this point, while a passenger continues to the
     * payment page.
     */
    final void onFeedbackSent() {
        enableInputs();
        if (isDriver) {
            goToSplash();
        } else {
            showPaymentForm();
        }
    }

    /**
     * Amounts under 80% of the suggested one need confirmation first. With a suggested amount of
     * 1000, choosing 700 opens the dialog, whose button shows the amount, while 800 is sent at
     * once.
     */
    final void onPayClicked() {
        if (donationAmount < payment.getSuggestedAmount() * 0.8) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(getString(R.string.rate_ride_low_payment_message));
            dialogBuilder.setPositiveButton(getString(R.string.rate_ride_low_payment_button, currencyFormat.format(donationAmount / 100.0)),
                    new LowPaymentConfirmListener(this));
            dialogBuilder.setNegativeButton(android.R.string.cancel, new LowPaymentCancelListener(this));
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } else {
            sendPayment();
        }
    }

    /**
     * Sends the amount in the same hundredths unit that the payment object uses, together with the
     * tree-planting choice as an API boolean string. The request gets its own retry policy instead
     * of the queue default.
     */
    final void sendPayment() {
        lockInputs();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("chosen_amount", Integer.toString(donationAmount));
        params.put("plant_tree", ApiFormatUtils.toBooleanString(plantTreeCheckbox.isChecked()));
        GsonRequest<Payment> request = new GsonRequest<>(Request.Method.PUT, payment.getUrl(), authManager.getAuthHeaders(),
                params, Payment.class,
                new PaymentSuccessListener(this),
                new PaymentErrorListener(this)
        );
        request.setTag(this);
        request.setRetryPolicy(new NoRetryPolicy(20000));
        requestQueue.add(request);
    }

    final void showMessage(String text) {
        showDialog(text, null);
    }

    /**
     * The notice never times out, so it stays until clicked. Without a listener of its own, a
     * DialogDismissListener tied to this activity handles the click.
     */
    final void showDialog(String text, View.OnClickListener onClickListener) {
        Crouton dialog = Crouton.makeText(this, text, ColorStyleFactory.createStyle(Configuration.DURATION_INFINITE, 0));
        if (onClickListener != null) {
            dialog.setOnClickListener(onClickListener);
        } else {
            dialog.setOnClickListener(new DialogDismissListener(this));
        }
        dialog.show();
    }

    /**
     * Unlocks and shows the loading layout while the API root is fetched again; the listeners
     * passed here decide where the user goes next.
     */
    final void reloadProfile() {
        enableInputs();
        showLoading();
        authManager.fetchApiRoot(new ApiRootSplashListener(this), new ProfileReloadErrorListener(this));
    }

    final void goToSplash() {
        launchSplash();
    }

    private void launchSplash() {
        Intent splash = new Intent(this, SplashScreenActivity.class);
        startActivity(splash);
        finish();
    }

    /**
     * Unlocks the form so the user can retry after reading the error toast.
     */
    final void onError(String message) {
        enableInputs();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Clearing submitting here is what lets updateDonationAmount change the amount again.
     */
    protected void enableInputs() {
        ratingBar.setEnabled(true);
        commentField.setEnabled(true);
        plantTreeCheckbox.setEnabled(true);
        feedbackSendButton.setEnabled(true);
        paymentSendButton.setEnabled(true);
        updatePaymentMethodView.setEnabled(true);

        submitting = false;
        hideLoading();
    }

    /**
     * Hides the soft keyboard, then sets submitting before disabling the views, so no amount
     * update slips in during the request.
     */
    private void lockInputs() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentField.getWindowToken(), 0);

        submitting = true;
        disableInputs();
    }

    private void disableInputs() {
        ratingBar.setEnabled(false);
        commentField.setEnabled(false);
        plantTreeCheckbox.setEnabled(false);
        feedbackSendButton.setEnabled(false);
        paymentSendButton.setEnabled(false);
        updatePaymentMethodView.setEnabled(false);
        showLoading();
    }

    /**
     * Posting with a 100 ms delay lets the scroll run after the current click or focus event has
     * been handled.
     */
    private void scrollToView(View view) {
        scrollView.postDelayed(new ScrollToViewRunnable(this, view), 100);
    }

    /**
     * The comment field's Go key sends feedback exactly as tapping the send button would; other
     * actions return false so the default handling still applies.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_GO) {
            feedbackSendButton.performClick();
            handled = true;
        }
        return handled;
    }
}
