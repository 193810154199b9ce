/*
 * Shows a stored card as two stacked lines built in code, with no layout file. Every constructor
 * runs init, which adds the alias and expiry text views. setPaymentMethodDetails later fills both
 * lines from a Card or empties them. The expiry passes through formatExpirationDate, which only
 * inserts a slash into four-character values.
 */
package com.ixtalia.mapool.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalia.mapool.api.mapping.Card;

/**
 * Summary of the stored card: its alias (the masked number) and its expiry as MM/YY. It builds
 * its own two text views.
 */
public class PaymentMethodView extends LinearLayout {
    /**
     * Created by init in every constructor, so setPaymentMethodDetails can use both views without
     * null checks.
     */
    private TextView aliasView;
    private TextView expirationView;

    public PaymentMethodView(Context context) {
        super(context);
        init(context);
    }

    public PaymentMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PaymentMethodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Vertical, so the expiry line sits under the alias.
        setOrientation(VERTICAL);

        aliasView = new TextView(context);
        // Only the alias gets the larger 18sp size; the expiry keeps the TextView default size.
        aliasView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(aliasView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        expirationView = new TextView(context);
        addView(expirationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null card clears the view.
     */
    public void setPaymentMethodDetails(Card card) {
        if (card == null) {
            aliasView.setText("");
            expirationView.setText("");
        } else {
            aliasView.setText(card.getAlias());
            expirationView.setText(formatExpirationDate(card.getExpirationDate()));
        }
    }

    /**
     * The API gives the expiry as MMYY; any other form is shown as it comes.
     */
    private static String formatExpirationDate(String expirationDate) {
        if (expirationDate != null && expirationDate.length() == 4) {
            // For example "0925" becomes "09/25"; a three-character value such as "925", or null,
            // is returned unchanged.
            return expirationDate.substring(0, 2) + "/" + expirationDate.substring(2);
        }
        return expirationDate;
    }
}
