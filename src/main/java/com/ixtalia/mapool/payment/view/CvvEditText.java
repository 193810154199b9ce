/*
 * Security code field whose exact required length and input limit come from the card brand set on
 * it, falling back to UNKNOWN's length while no brand is known.
 */
package com.ixtalia.mapool.payment.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.ixtalia.mapool.payment.card.CardType;

/**
 * Card security code. Its length follows the card brand: 3 digits, 4 for American Express; 3
 * until a brand is set.
 */
public class CvvEditText extends FormField {
    private CardType cardType;

    public CvvEditText(Context context) {
        super(context);
        init();
    }

    public CvvEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CvvEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setMaxLength();
    }

    /**
     * Call again on every brand change; the length filter is rebuilt each time, and null restores
     * the fallback length.
     */
    public void setCardType(CardType cardType) {
        this.cardType = cardType;
        setMaxLength();
    }

    @Override
    public boolean isValid() {
        // Valid only at exactly the required length, so three digits are refused once the brand is
        // AMEX.
        return getText().length() == getSecurityCodeLength();
    }

    private int getSecurityCodeLength() {
        return cardType != null ? cardType.getSecurityCodeLength() : CardType.UNKNOWN.getSecurityCodeLength();
    }

    private void setMaxLength() {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(getSecurityCodeLength())});
    }
}
