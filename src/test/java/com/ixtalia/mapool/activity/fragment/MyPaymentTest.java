/*
 * Exercises the payment page opened from the main screen's drawer against a fake backend: showing
 * the stored card and credit, sending a new card through the tokenizer (refused, accepted, or
 * needing a bank check), checking the card form before sending, and redeeming promo codes. Each
 * test sets backend state first (cards, credits, promo codes, tokenizer flags), opens the page
 * through DrawerScreensTest.openDrawerItem, then checks the screen and the backend's log or
 * stores. Card form checks use the field text colour, and server-side refusals are read from the
 * error on the field.
 */
package com.ixtalia.mapool.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.AccountApi;
import backend.Backend;

/** J33-J35: the payment screen from the main screen's drawer: card, credit, card form, promo codes. */
@RunWith(RobolectricTestRunner.class)
public class MyPaymentTest {
    /**
     * A fresh fake server per test, stopped in tearDown.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
        // The member is registered rather than added as a driver, and has a phone number.
        backend.addRegisteredMember("alice", "Alice", "Martin").addProperty("phone_number", "+33600000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private MainActivity openPayment() {
        MainActivity main = AppHost.openMainScreen(backend, "alice");
        // Reuses the drawer helper, which taps the entry whose text equals the payment title.
        DrawerScreensTest.openDrawerItem(main, app.getString(R.string.nav_item_payment));
        return main;
    }

    /** Fills the card form (number, expiry MMYY, CVV) and taps its button. */
    private static void submitCard(MainActivity main, String number, String expiry, String cvv) {
        ((EditText) main.findViewById(R.id.bt_card_form_card_number)).setText(number);
        ((EditText) main.findViewById(R.id.bt_card_form_expiration)).setText(expiry);
        ((EditText) main.findViewById(R.id.bt_card_form_cvv)).setText(cvv);
        // Each call overwrites all three fields before tapping, so every submit is checked on its
        // own values.
        main.findViewById(R.id.payment_card_form_submit).performClick();
    }

    /**
     * A field counts as in error only when its text colour equals Color.RED exactly.
     */
    private static boolean inError(MainActivity main, int field) {
        return ((EditText) main.findViewById(field)).getCurrentTextColor() == Color.RED;
    }

    private MainActivity openCardForm() {
        MainActivity main = openPayment();
        // Waits for the add-card layout; tests using this helper add no card beforehand.
        AppHost.waitUntil(() -> main.findViewById(R.id.payment_add_card_layout).isShown());
        return main;
    }

    @Test
    public void cardAndCreditShow() {
        AccountApi.addCard(backend, "alice", "497010XXXXXX1234", "0830", false);
        backend.credits.put("alice", 1250);
        MainActivity main = openPayment();
        // The credit appears to be stored in hundredths: 1250 is shown as "12.5", and the expiry
        // "0830" is shown as "08/30".
        AppHost.waitUntil(() -> AppHost.shows(main, "497010XXXXXX1234")
                && AppHost.shows(main, "Votre code d'invitation : INVITE-ALICE"));
        assertTrue(AppHost.shows(main, "08/30"));
        assertTrue(AppHost.shows(main, "12.5"));
        // The not-validated warning stays hidden for this card.
        assertFalse(main.findViewById(R.id.payment_card_not_validated).isShown());
    }

    @Test
    public void cardDeclinedByTheTokenizerShowsTheErrorAndRegistersNothing() {
        MainActivity main = openCardForm();
        // tokenizerAccepts is not set here, so the tokenizer is called and refuses the card.
        submitCard(main, "4111111111111111", "1299", "123");
        AppHost.waitUntil(() -> AppHost.shows(main, app.getString(R.string.bt_invalid_card)));
        assertTrue(backend.log.contains("POST /tokenizer/cardregistration/"));
        // After a refusal no card is saved on the backend.
        assertTrue(backend.cards.isEmpty());
    }

    @Test
    public void acceptedCardReplacesTheOldOneAndGoesHome() {
        AccountApi.addCard(backend, "alice", "497010XXXXXX1234", "0830", false);
        backend.tokenizerAccepts = true;
        MainActivity main = openPayment();
        AppHost.waitUntil(() -> AppHost.shows(main, "497010XXXXXX1234"));
        // With a card already stored, the update button brings up the same add-card form.
        main.findViewById(R.id.payment_card_update).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.payment_add_card_layout).isShown());
        submitCard(main, "4111111111111111", "1299", "123");
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)
                instanceof HomeFragment);
        DrawerScreensTest.openDrawerItem(main, app.getString(R.string.nav_item_payment));
        // The masked number keeps the first six and last four digits: 4111111111111111 becomes
        // 411111XXXXXX1111, and expiry 1299 becomes 12/99.
        AppHost.waitUntil(() -> AppHost.shows(main, "411111XXXXXX1111"));
        assertTrue(AppHost.shows(main, "12/99"));
    }

    @Test
    public void cardNeedingSecureModeAsksAndOpensTheBankPage() {
        backend.tokenizerAccepts = true;
        backend.secureModeNeeded = true;
        // A browser is registered for the bank page URL so the view intent started after the
        // dialog resolves.
        Intent bankPage = new Intent(Intent.ACTION_VIEW, Uri.parse(backend.url("secure_mode/alice/")));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bankPage, browser);
        MainActivity main = openCardForm();
        submitCard(main, "378282246310005", "1299", "1234");
        // The secure-check dialog and the masked new card are both shown before the dialog's
        // positive button is pressed.
        AppHost.waitUntil(() -> AppHost.shows(main, app.getString(R.string.card_secure_validation_title)));
        AppHost.waitUntil(() -> AppHost.shows(main, "378282XXXXXX0005"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(50);
        assertEquals(bankPage.getData(), shadowOf(main).getNextStartedActivity().getData());
        // Opening the bank page leaves the card marked as not validated.
        assertTrue(main.findViewById(R.id.payment_card_not_validated).isShown());
    }

    @Test
    public void cardFormRejectsBadNumberExpiryAndCvvWithoutSending() {
        MainActivity main = openCardForm();
        // Luhn check fails.
        submitCard(main, "4111111111111112", "1299", "123");
        // This number differs from the valid one only in its last digit.
        assertTrue(inError(main, R.id.bt_card_form_card_number));
        // Month 13, then a month already past.
        submitCard(main, "4111111111111111", "1399", "123");
        assertTrue(inError(main, R.id.bt_card_form_expiration));
        submitCard(main, "4111111111111111", "0120", "123");
        assertTrue(inError(main, R.id.bt_card_form_expiration));
        // American Express wants 4 digits, Visa 3.
        submitCard(main, "378282246310005", "1299", "123");
        assertTrue(inError(main, R.id.bt_card_form_cvv));
        // The card number itself is valid here; only the CVV length is refused.
        assertFalse(inError(main, R.id.bt_card_form_card_number));
        submitCard(main, "4111111111111111", "1299", "12");
        assertTrue(inError(main, R.id.bt_card_form_cvv));
        // Gives the screen time to send anything, then checks that no tokenizer request went out.
        AppHost.settle(200);
        assertFalse(backend.log.contains("POST /tokenizer/cardregistration/"));
    }

    @Test
    public void knownPromoCodeAddsCreditOnce() {
        AccountApi.addCard(backend, "alice", "497010XXXXXX1234", "0830", false);
        backend.promoCodes.put("BIENVENUE", 500);
        MainActivity main = openPayment();
        // A credit of 0 must be shown before the code is entered, so the later "5" reflects the
        // redeemed credit.
        AppHost.waitUntil(() -> AppHost.shows(main, "0"));
        EditText code = (EditText) main.findViewById(R.id.payment_promo_code);
        code.setText("BIENVENUE");
        main.findViewById(R.id.promo_code_submit).performClick();
        AppHost.waitUntil(() -> AppHost.shows(main, "5"));
        // The code's 500 reaches the backend as credit and is shown as "5", with no error on the
        // field.
        assertEquals(500, (int) backend.credits.get("alice"));
        assertNull(code.getError());

        // Sending the same code again brings back the server's message on the field and adds no
        // credit.
        main.findViewById(R.id.promo_code_submit).performClick();
        AppHost.waitUntil(() -> code.getError() != null);
        assertEquals("This promo code has already been used.", code.getError().toString());
        assertEquals(500, (int) backend.credits.get("alice"));
    }

    @Test
    public void unknownOrEmptyPromoCodeShowsTheServersMessageOnTheField() {
        AccountApi.addCard(backend, "alice", "497010XXXXXX1234", "0830", false);
        MainActivity main = openPayment();
        AppHost.waitUntil(() -> AppHost.shows(main, "0"));
        EditText code = (EditText) main.findViewById(R.id.payment_promo_code);
        code.setText("NOPE");
        main.findViewById(R.id.promo_code_submit).performClick();
        AppHost.waitUntil(() -> code.getError() != null);
        // The server's message is shown on the field as it is.
        assertEquals("Invalid promo code.", code.getError().toString());
        code.setText("");
        // The error is cleared so the wait below can only end on the new error for the empty code.
        code.setError(null);
        // The submit button is awaited until enabled before the empty code is sent.
        AppHost.waitUntil(() -> main.findViewById(R.id.promo_code_submit).isEnabled());
        main.findViewById(R.id.promo_code_submit).performClick();
        AppHost.waitUntil(() -> code.getError() != null);
        // An empty code is still sent, and the server's blank-field message ends up on the field.
        assertEquals("This field may not be blank.", code.getError().toString());
    }
}
