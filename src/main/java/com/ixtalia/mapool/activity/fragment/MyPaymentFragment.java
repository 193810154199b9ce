/*
 * Drives the payment screen: onActivityCreated either shows the stored card with the user's
 * credits or starts registering a new card. Registration runs in steps, each a Volley request
 * whose listener gets this fragment. registerCard creates a CardRegistration, and
 * onCardRegistrationCreated stores it and shows the form. submitCardDetails posts the card data to
 * the registration's own URL, sendCardDetails PUTs the returned id back, and
 * onCardRegistrationCompleted finishes. Across these steps, cardRegistration and the submitting
 * flag are the shared state, and the promo code and credit requests update the credit views.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.CardStore;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.Card;
import com.ixtalia.mapool.api.mapping.CardRegistration;
import com.ixtalia.mapool.api.mapping.CardRegistrationCompleted;
import com.ixtalia.mapool.api.mapping.PreAuthorization;
import com.ixtalia.mapool.api.mapping.UserCredits;
import com.ixtalia.mapool.api.mapping.UserCredits.Credit;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.payment.card.CardType;
import com.ixtalia.mapool.payment.view.CardEditText;
import com.ixtalia.mapool.payment.view.CardTypeChangedListener;
import com.ixtalia.mapool.payment.view.CvvEditText;
import com.ixtalia.mapool.payment.view.FormField;
import com.ixtalia.mapool.payment.view.LoadingHeader;
import com.ixtalia.mapool.payment.view.MonthYearEditText;
import com.ixtalia.mapool.payment.view.PaymentMethodView;
import com.ixtalia.mapool.payment.view.TextChangedListener;
import com.ixtalia.mapool.util.AppInfo;
import com.ixtalia.mapool.volley.GsonRequest;
import com.ixtalia.mapool.volley.JsonResponseError;
import com.ixtalia.mapool.volley.NoRetryPolicy;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows either the stored card with the user's credits and promo code entry, or the form for
 * registering a new card. The host activity must implement CardRegisteredCallback.
 */
public class MyPaymentFragment extends TrackedFragment implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, TextChangedListener, CardTypeChangedListener {


    /**
     * The flag is read in onActivityCreated; true opens the new-card form even when the profile
     * already has a card URL, which is how an existing card gets replaced.
     */
    public static MyPaymentFragment newInstance(boolean showAddPayment) {
        MyPaymentFragment fragment = new MyPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_add_payment", showAddPayment);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RequestQueue requestQueue;
    /**
     * These messages are resolved once in onCreateView so that error paths reached from request
     * callbacks can use them without a fresh resource lookup.
     */
    String startRegistrationFailMessage;
    String getCardError;
    String getCreditFailMessage;
    private String invalidCardMessage;
    private CardRegisteredCallback callbacks;
    /**
     * Set only by onCardRegistrationCreated; submitCardDetails refuses to send while it is null,
     * and sendCardDetails reads its URL, so both submit steps depend on it.
     */
    private CardRegistration cardRegistration;
    private CardEditText cardNumberField;
    private MonthYearEditText expirationField;
    private CvvEditText cvvField;
    private AuthManager authManager;
    private Button submitButton;
    ScrollView scrollView;
    /**
     * True from beginSubmit until resetForm; while it is set, afterTextChanged leaves the submit
     * button's style alone.
     */
    private boolean submitting;
    private LoadingHeader loadingHeader;
    View loadingLayout;
    private PaymentMethodView paymentMethodView;
    private View cardNotValidatedView;
    View cardDetailLoadingView;
    ViewFlipper creditFlipper;
    TextView creditValue;
    /**
     * Formats amounts that the API gives in cents, always after division by 100.
     */
    private NumberFormat numberFormat;
    private EditText promoCodeField;
    private Button promoCodeSubmitButton;
    private TextView invitationCodeMessage;
    private Button cardUpdateButton;
    private View addCardLayout;
    private View showCardLayout;

    static final String TAG = MyPaymentFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CardRegisteredCallback) {
            callbacks = (CardRegisteredCallback) activity;
        } else {
            throw new ClassCastException(activity.getClass().getName()
                    + " must implement " + CardRegisteredCallback.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.my_payment_layout, container, false);
        loadingLayout = root.findViewById(R.id.loading_layout);

        addCardLayout = root.findViewById(R.id.payment_add_card_layout);
        showCardLayout = root.findViewById(R.id.payment_show_card_layout);

        paymentMethodView = (PaymentMethodView) root.findViewById(R.id.payment_card_detail);
        cardNotValidatedView = root.findViewById(R.id.payment_card_not_validated);
        cardDetailLoadingView = root.findViewById(R.id.payment_card_detail_loading);
        cardUpdateButton = (Button) root.findViewById(R.id.payment_card_update);
        cardUpdateButton.setOnClickListener(this);
        creditFlipper = (ViewFlipper) root.findViewById(R.id.load_credit_flipper);
        creditValue = (TextView) root.findViewById(R.id.credit_value);

        promoCodeField = (EditText) root.findViewById(R.id.payment_promo_code);
        promoCodeSubmitButton = (Button) root.findViewById(R.id.promo_code_submit);
        promoCodeSubmitButton.setOnClickListener(this);
        invitationCodeMessage = (TextView) root.findViewById(R.id.invitation_code_msg);


        loadingHeader = (LoadingHeader) root.findViewById(R.id.bt_header_container);
        scrollView = (ScrollView) root.findViewById(R.id.bt_form_scroll_container);
        cardNumberField = (CardEditText) root.findViewById(R.id.bt_card_form_card_number);
        expirationField = (MonthYearEditText) root.findViewById(R.id.bt_card_form_expiration);
        cvvField = (CvvEditText) root.findViewById(R.id.bt_card_form_cvv);
        submitButton = (Button) root.findViewById(R.id.payment_card_form_submit);

        // The GO action on the CVV field is routed through onEditorAction to a click on the submit
        // button, so a keyboard submit passes the same validity check as a tap.
        cvvField.setImeOptions(EditorInfo.IME_ACTION_GO);
        cvvField.setOnEditorActionListener(this);
        cardNumberField.setFocusChangeListener(this);
        expirationField.setFocusChangeListener(this);
        cvvField.setFocusChangeListener(this);
        promoCodeField.setOnFocusChangeListener(this);

        // Taps on the three card fields reach the final branch of onClick, which only scrolls to
        // the tapped field.
        cardNumberField.setOnClickListener(this);
        expirationField.setOnClickListener(this);
        cvvField.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        cardNumberField.setTextChangedListener(this);
        expirationField.setTextChangedListener(this);
        cvvField.setTextChangedListener(this);
        // Each card type change is passed on to cvvField through onCardTypeChanged.
        cardNumberField.setCardTypeChangedListener(this);


        startRegistrationFailMessage = getString(R.string.payment_start_registration_fail);
        getCardError = getString(R.string.payment_get_card_fail);
        getCreditFailMessage = getString(R.string.payment_get_credit_fail);
        invalidCardMessage = getString(R.string.bt_invalid_card);

        getActivity().setTitle(getString(R.string.nav_item_payment));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        requestQueue = serviceLocator.getRequestQueue();
        authManager = serviceLocator.getAuthManager();
        numberFormat = AppInfo.getNumberFormat();

        boolean showAddPayment = false;
        Bundle args = getArguments();
        if (args != null) {
            showAddPayment = args.getBoolean("show_add_payment");
        }
        // load user info
        UserProfile userProfile = authManager.getUserProfile();
        // Both branches below read URLs from the profile, so a missing profile or member stops
        // here with an error message and no request is sent.
        if (userProfile == null || userProfile.getMember() == null) {
            showError(getString(R.string.payment_invalid_user));
            return;
        }

        String cardUrl = userProfile.getApiUrls().getCardUrl();

        if (!showAddPayment && cardUrl != null) {
            loadCardDetails(cardUrl);
        } else {
            registerCard();
        }
    }

    @Override
    public void onStop() {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(cardNumberField.getWindowToken(), 0);
        super.onStop();
    }

    /**
     * The full-screen loading state used while a registration is created; the header, the form and
     * the card view are all hidden.
     */
    private void showLoading() {
        loadingHeader.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        addCardLayout.setVisibility(View.GONE);
        showCardLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike the other two states, this leaves loadingHeader's visibility as it is, so an error
     * set on it before the form appears stays visible.
     */
    private void showAddCardForm() {
        loadingLayout.setVisibility(View.GONE);
        addCardLayout.setVisibility(View.VISIBLE);
        showCardLayout.setVisibility(View.GONE);
    }
    private void showCardDetails(){
        loadingHeader.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        addCardLayout.setVisibility(View.GONE);
        showCardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the card layout and clears the previous card's details and the not-validated
     * view's listener. It then shows a loading view until showCard runs. Credits are requested
     * here as well, independent of whether the card came from cache or network.
     */
    private void loadCardDetails(String cardUrl) {
        showCardDetails();

        paymentMethodView.setPaymentMethodDetails(null);
        cardNotValidatedView.setVisibility(View.GONE);
        cardNotValidatedView.setOnClickListener(null);

        cardDetailLoadingView.setVisibility(View.VISIBLE);

        CardStore cardStore = CardStore.getInstance(getActivity());
        Card card = cardStore.loadCard();
        // The cached card is used only when it belongs to this exact URL and its validity is
        // known; a cached card for another URL, or one with unknown validity, triggers a GET.
        if (card == null || !cardUrl.equals(card.getUrl()) || card.isValidityUnknown()) {
            // Load card details from API
            GsonRequest getCardRequest = new GsonRequest<>(Request.Method.GET, cardUrl,
                    authManager.getAuthHeaders(), null,
                    Card.class, new CardResponseListener(this, cardStore), new CardErrorListener(this));
            getCardRequest.setRetryPolicy(new NoRetryPolicy(10000));
            requestQueue.add(getCardRequest);
        } else {
            // Use cached Card details
            showCard(card);
        }

        // Get user credit
        UserProfile userProfile = authManager.getUserProfile();
        // Guarded separately because this method is also called after registration completes, not
        // just from onActivityCreated.
        if (userProfile != null && userProfile.getMember() != null) {
            loadUserCredits(userProfile.getApiUrls().getUserCreditUrl());
        }
    }

    /**
     * Not called for a network load within this class; the card listener built in loadCardDetails
     * receives the fragment. The listener is attached whether or not the card is valid, but the
     * view carrying it is visible only when isValid() is false.
     */
    void showCard(Card card) {
        cardDetailLoadingView.setVisibility(View.GONE);
        loadingHeader.setVisibility(View.GONE);
        paymentMethodView.setPaymentMethodDetails(card);
        if (card.isValid()) {
            cardNotValidatedView.setVisibility(View.GONE);
        } else {
            cardNotValidatedView.setVisibility(View.VISIBLE);
        }
        final PreAuthorization preAuthorization = card.getPreAuthorization();
        cardNotValidatedView.setOnClickListener(new PreAuthorizationClickListener(this, preAuthorization));
    }

    /**
     * Posts with no body to create a new CardRegistration; it runs at startup and from the update
     * button. The profile must be non-null here, which onActivityCreated checks before its own
     * call.
     */
    final void registerCard() {
        String cardRegistrationsUrl = authManager.getUserProfile().getApiUrls().getCardRegistrationsUrl();
        showLoading();
        GsonRequest cardRegistrationRequest = new GsonRequest<>(Request.Method.POST, cardRegistrationsUrl,
                authManager.getAuthHeaders(), null,
                CardRegistration.class, new CardRegistrationResponseListener(this), new CardRegistrationCreateErrorListener(this));
        cardRegistrationRequest.setRetryPolicy(new NoRetryPolicy(10000));
        requestQueue.add(cardRegistrationRequest);
    }

    /**
     * Keeps the registration for both submit steps before the form is shown, so a tap on submit
     * can never find it missing once the form is visible.
     */
    void onCardRegistrationCreated(CardRegistration cardRegistration) {
        Log.d(TAG, "CardRegistration created.");
        this.cardRegistration = cardRegistration;
        showAddCardForm();
    }

    /**
     * Reads the three fields and lets the registration build its form parameters. These go to the
     * registration's own URL, with none of authManager's headers. If getMonth returned "04" and
     * getYear "27", the date string would be "0427".
     */
    private void submitCardDetails() {
        // onClick has already called beginSubmit, so showError here matters: its resetForm enables
        // the inputs again and clears submitting.
        if (cardRegistration == null) {
            showError(startRegistrationFailMessage);
            return;
        }
        // get the card details from form
        String cardNumber = cardNumberField.getText().toString();
        String cardExpirationDate = expirationField.getMonth() + expirationField.getYear();
        String securityCode = cvvField.getText().toString();

        // Send card details to card registration url
        Map<String, String> registrationParams = cardRegistration.getRegistrationParams(cardNumber, cardExpirationDate, securityCode);
        String url = cardRegistration.getRegistrationUrl();
        ParamsStringRequest request = new ParamsStringRequest(this, Request.Method.POST, url,
                new RegistrationIdResponseListener(this), new CardSendErrorListener(this), registrationParams);
        requestQueue.add(request);
    }

    /**
     * Second step: the registration id is PUT under "registration_data" to the CardRegistration's
     * URL with auth headers, and the reply is parsed as CardRegistrationCompleted.
     */
    final void sendCardDetails(String registrationId) {
        Log.d(TAG, "Card Details sent.");
        Map<String, String> registration = new HashMap<>();
        registration.put("registration_data", registrationId);
        GsonRequest registrationRequest = new GsonRequest<>(Request.Method.PUT, cardRegistration.getUrl(),
                authManager.getAuthHeaders(), registration,
                CardRegistrationCompleted.class,
                new CardRegistrationCompletedResponseListener(this), new CardRegistrationUpdateErrorListener(this));
        registrationRequest.setRetryPolicy(new NoRetryPolicy(20000));

        requestQueue.add(registrationRequest);
    }

    /**
     * The API root refresh is started and not awaited; the rest runs at once. resetForm and
     * hideLoadingHeader end the submitting state before one of three outcomes is chosen.
     */
    void onCardRegistrationCompleted(CardRegistrationCompleted cardRegistrationCompleted) {
        Log.d(TAG, "CardRegistration completed.");
        final String cardUrl = cardRegistrationCompleted.getCardUrl();
        final PreAuthorization preAuthorization = cardRegistrationCompleted.getPreAuthorization();

        // Refresh the API root
        authManager.fetchApiRoot(new ApiRootResponseListener(this), new NoOpErrorListener(this));


        resetForm();
        hideLoadingHeader();

        // Secure mode applies only when a preauthorization exists and asks for it; a null
        // preauthorization counts as not needed.
        boolean handledPreAuth = (preAuthorization != null && preAuthorization.isSecureModeNeeded());

        // The card is shown here before the dialog, so cancelling the dialog still leaves the new
        // card on screen.
        if (handledPreAuth) {
            loadCardDetails(cardUrl);
            showSecureModeDialog(preAuthorization);

        } else if (callbacks != null) {
            callbacks.onCardRegistered(cardUrl);
        } else {
            loadCardDetails(cardUrl);
        }
    }

    /**
     * The preauthorization amount is in cents; 150 becomes 1.5 before numberFormat turns it into
     * the text of the message.
     */
    void showSecureModeDialog(final PreAuthorization preAuthorization) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        double preAuthAmount = preAuthorization.getAmount() / 100.0;

        builder.setTitle(R.string.card_secure_validation_title)
                .setMessage(getString(R.string.card_secure_validation_message, numberFormat.format(preAuthAmount)));
        builder.setPositiveButton(R.string.mapool_continue, new PreAuthorizationConfirmClickListener(this, preAuthorization));
        builder.setNegativeButton(android.R.string.cancel, new DialogCancelClickListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns true whenever a non-empty redirect URL exists, even if no activity can open it (that
     * case is only logged). It returns false for a null preauthorization or an empty URL.
     */
    boolean openSecureModeRedirect(PreAuthorization preAuthorization) {
        if (preAuthorization != null) {
            String url = preAuthorization.getSecureModeRedirectUrl();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Log.e(TAG, "No activity found for URL:" + url );
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            if (isFormValid()) {
                beginSubmit();
                submitCardDetails();
            } else {
                validateForm();
            }
        } else if (v == cardUpdateButton) {
            registerCard();
        } else if (v == promoCodeSubmitButton) {
            submitPromoCode();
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

    @Override
    public void afterTextChanged(Editable s) {
        if (!submitting) {
            if (isFormValid()) {
                setActionButtonActive();
            } else {
                setActionButtonInactive();
            }
        }
    }

    @Override
    public void onCardTypeChanged(CardType cardType) {
        cvvField.setCardType(cardType);
    }

    private boolean isFormValid() {
        return cardNumberField.isValid() && expirationField.isValid() && cvvField.isValid();
    }

    /**
     * Unlike isFormValid, this marks each invalid field on screen as well as checking it.
     */
    private void validateForm() {
        cardNumberField.validate();
        expirationField.validate();
        cvvField.validate();
        setActionButtonInactive();
    }

    /**
     * The card number field gets focus and the keyboard only when it is shown. When the error
     * comes while the card layout is visible, isShown() is false, so focus stays where it is and
     * only the error mark is set.
     */
    public void showError(String message) {
        setErrorMessage(message);
        resetForm();
        showFieldError(cardNumberField, !cardNumberField.isShown());
    }

    /**
     * A null or empty message falls back to the generic invalid-card text.
     */
    private void setErrorMessage(String error) {
        if (TextUtils.isEmpty(error)) {
            error = invalidCardMessage;
        }
        loadingHeader.setError(error);
    }

    /**
     * Leaves the button enabled but styled inactive; the next text change restyles it from the
     * current validity.
     */
    protected void resetForm() {
        setActionButtonInactive();
        cardNumberField.setEnabled(true);
        expirationField.setEnabled(true);
        cvvField.setEnabled(true);
        submitButton.setEnabled(true);

        submitting = false;
    }

    /**
     * Sets submitting before disableInputs, so text changes during submission cannot restyle the
     * button.
     */
    private void beginSubmit() {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(cardNumberField.getWindowToken(), 0);

        submitting = true;
        disableInputs();
    }

    private void disableInputs() {
        cardNumberField.setEnabled(false);
        expirationField.setEnabled(false);
        cvvField.setEnabled(false);
        submitButton.setEnabled(false);
        loadingHeader.showLoading();
    }

    protected void hideLoadingHeader() {
        loadingHeader.hideLoading();
    }

    /**
     * Returns true in every case.
     */
    private boolean showFieldError(FormField field, boolean skipFocus) {
        field.setError();
        if (!skipFocus) {
            field.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
        return true;
    }

    /**
     * Posts a ScrollToViewRunnable to the scroll view to run after 100 ms instead of scrolling at
     * once.
     */
    private void scrollToView(final View v) {
        scrollView.postDelayed(new ScrollToViewRunnable(this, v), 100);
    }

    private void setActionButtonActive() {
        submitButton.setBackgroundResource(R.drawable.background_action_button);
    }

    /**
     * Changes only the background; enabled state is handled by resetForm and disableInputs.
     */
    private void setActionButtonInactive() {
        submitButton.setBackgroundResource(R.color.mapool_color_primary_darkest);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submitButton.performClick();
            handled = true;
        }
        return handled;
    }

    /**
     * The credit flipper's child 0 is the loading state and child 1 the loaded value; this sets 0
     * until showUserCredits switches it.
     */
    private void loadUserCredits(String userCreditsUrl) {
        // Load User Credits
        creditFlipper.setDisplayedChild(0);

        GsonRequest userCreditRequest = new GsonRequest<>(Request.Method.GET, userCreditsUrl,
                authManager.getAuthHeaders(), null,
                UserCredits.class, new UserCreditsResponseListener(this),
                new UserCreditsErrorListener(this));
        userCreditRequest.setTag(getActivity());
        requestQueue.add(userCreditRequest);
    }

    /**
     * Missing total credits show as zero. Otherwise the cents are divided by 100, so 2500 shows as
     * 25 in the app's number format. The invitation code is put into an HTML string resource and
     * rendered with Html.fromHtml.
     */
    void showUserCredits(UserCredits userCredits) {
        creditFlipper.setDisplayedChild(1);

        Credit totalCredits = userCredits.getTotalCredits();
        double amount = 0;
        if (totalCredits != null) {
            amount = (double) totalCredits.getAmount() / 100;
        }
        creditValue.setText(numberFormat.format(amount));

        String invitationCode = userCredits.getInvitationCode().getCode();
        invitationCodeMessage.setText(Html.fromHtml(getString(R.string.invitation_code, invitationCode)));
    }

    /**
     * Disables the promo button and shows the credit loading child while the code is sent;
     * showCreditsLoaded reverses both.
     */
    private void startPromoCodeSubmit() {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(cardNumberField.getWindowToken(), 0);
        promoCodeSubmitButton.setEnabled(false);
        creditFlipper.setDisplayedChild(0);
    }

    protected void showCreditsLoaded() {
        showCardDetails();
        loadingHeader.setVisibility(View.GONE);
        promoCodeSubmitButton.setEnabled(true);
        creditFlipper.setDisplayedChild(1);
    }

    /**
     * PUTs the field's text under "code" to the credits URL, even when the text is empty. The
     * reply is parsed as UserCredits, so a success refreshes the totals on screen.
     */
    private void submitPromoCode() {
        UserProfile userProfile = authManager.getUserProfile();
        String userCreditsUrl = userProfile.getApiUrls().getUserCreditUrl();
        startPromoCodeSubmit();

        Map<String, String> params = new HashMap<>();
        String promoCode = promoCodeField.getText().toString();
        params.put("code", promoCode);
        GsonRequest userCreditRequest = new GsonRequest<>(Request.Method.PUT, userCreditsUrl,
                authManager.getAuthHeaders(), params,
                UserCredits.class, new CreditsUpdateResponseListener(this),
                new CreditsUpdateErrorListener(this));
        userCreditRequest.setTag(getActivity());
        requestQueue.add(userCreditRequest);
    }

    /**
     * Expects an error body shaped like {"code": ["message"]} and shows the first message on the
     * promo field. Any other failure, including a missing key or a body that is not JSON, falls to
     * showError, which also resets the card form.
     */
    final void onCreditsUpdateError(VolleyError error) {
        Log.e(TAG, "Failed to update UserCredits:" + error);
        String codeMessage = null;
        if (error instanceof JsonResponseError) {
            JSONObject json = ((JsonResponseError) error).getJsonResponse();
            if (json != null) {
                try {
                    JSONArray errorMessages = json.getJSONArray("code");
                    codeMessage = errorMessages.getString(0);
                } catch (JSONException ex) {
                    // no message for the code field; the generic error is shown below
                }
            }
        }

        if (codeMessage != null) {
            promoCodeField.setError(codeMessage);
        } else {
            showError(getCreditFailMessage);
        }
    }

    /**
     * The snackbar appears only when the reply reports newly added credits, e.g. 500 cents shown
     * as 5. The totals and the invitation message are then refreshed through showUserCredits.
     */
    final void onCreditsUpdated(UserCredits userCredits) {
        Credit newCredits = userCredits.getNewCredits();
        if (newCredits != null) {
            double amount = (double) newCredits.getAmount() / 100;

            Snackbar.make(creditValue, getString(R.string.new_credit_added_message, numberFormat.format(amount)), Snackbar.LENGTH_LONG).show();
        }
        showUserCredits(userCredits);
    }
}
