/*
 * Number field that keeps the recognised card brand in step with the typed digits and limits the
 * field's length to that brand's maximum. Each edit re-detects the brand, tells the listener only
 * on a change, lets the form react, and once the text reaches the maximum length validates it and
 * signals completion when valid.
 */
package com.ixtalia.mapool.payment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.ixtalia.mapool.payment.card.CardType;

/**
 * Card number field, digits only. The brand is recognised from the first digits, which sets the
 * maximum length; a number is valid when it fits its brand and passes the Luhn check.
 */
public class CardEditText extends FormField {
    /**
     * Starts as UNKNOWN, so the first limit is 19 digits until a brand is recognised.
     */
    private CardType cardType = CardType.UNKNOWN;
    private CardTypeChangedListener cardTypeChangedListener;

    public CardEditText(Context context) {
        super(context);
        init();
    }

    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setMaxLength(cardType.getMaxCardLength());
    }

    public void setCardTypeChangedListener(CardTypeChangedListener listener) {
        this.cardTypeChangedListener = listener;
    }

    public CardType getCardType() {
        return cardType;
    }

    @Override
    public boolean isValid() {
        String cardNumber = getText().toString();
        // The brand is detected again from the current text rather than read from cardType, though
        // afterTextChanged keeps both in step.
        return CardType.forCardNumber(cardNumber).isValidCardNumber(cardNumber);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The brand is updated before the form hears of the edit, so the CVV length already fits.
        CardType newCardType = CardType.forCardNumber(editable.toString());
        if (newCardType != cardType) {
            cardType = newCardType;
            setMaxLength(cardType.getMaxCardLength());
            if (cardTypeChangedListener != null) {
                cardTypeChangedListener.onCardTypeChanged(cardType);
            }
        }
        super.afterTextChanged(editable);
        // Example: after "4" the brand is VISA with a maximum of 16, so this check runs once the
        // sixteenth digit is entered.
        if (editable.length() == cardType.getMaxCardLength()) {
            validate();
            if (isValid()) {
                onInputComplete();
            }
        }
    }

    private void setMaxLength(int maxLength) {
        // setFilters replaces all filters, so this leaves only the length limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
