/*
 * Numeric date field holding up to eight digits as ddmmyyyy, with no typed slashes; separator
 * spans are placed over the second day digit and the second month digit instead. onTextChanged
 * records whether the edit added characters. afterTextChanged uses that to zero-pad leading
 * digits, redraws the spans and, once the cursor reaches the eighth digit, validates and signals
 * completion. The getters cut fixed slices for validation and formatting.
 */
package com.ixtalia.mapool.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

import com.ixtalia.mapool.payment.view.SeparatorSpan;
import com.ixtalia.mapool.payment.view.ValidatingEditText;
import com.ixtalia.mapool.util.DateValidator;

public class DateEditText extends ValidatingEditText {
    private boolean isInserting;

    public DateEditText(Context context) {
        super(context);
        init();
    }

    public DateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The eight-digit cap matches the fixed slices the getters cut.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)}); // ddmmyyyy
    }

    /**
     * Slices by position: for "12345678" the day is "12", the month "34" and the year "5678".
     * Shorter text yields empty parts, and the year stays empty unless all eight digits are
     * present.
     */
    public String getDay() {
        return getString().length() < 2 ? "" : getString().substring(0, 2);
    }

    public String getMonth() {
        return getString().length() < 4 ? "" : getString().substring(2, 4);
    }

    public String getYear() {
        return getString().length() == 8 ? getString().substring(4) : "";
    }

    @Override
    public boolean isValid() {
        return DateValidator.isValidDate(getDay(), getMonth(), getYear());
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before,
                              int count) {
        // The edit counts as an insertion only when it adds more characters than it removes, so
        // backspacing never re-pads digits.
        isInserting = count > before;
        super.onTextChanged(text, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (isInserting) {
            // pad single-digit days with 0
            if (editable.length() == 1) {
                int firstChar = Character.getNumericValue(editable.charAt(0));
                if (firstChar >= 4) { // no two-digit day starts with this digit
                    // A first digit of 5 becomes "05": the digit is replaced by a zero and then
                    // appended after it.
                    padDateDigit(editable,0);
                }
            }
            // pad single-digit months with 0
            if (editable.length() == 3) {
                int firstChar = Character.getNumericValue(editable.charAt(2));
                if (firstChar >= 2) { // no two-digit month starts with this digit
                    // A third digit of 2 or more gets a zero inserted before it, so "125" becomes
                    // "1205".
                    padDateDigit(editable,2);
                }
            }
        }
        // remove old segment "/" marks
        Object[] toRemove = editable.getSpans(0, editable.length(), SeparatorSpan.class);
        // Old spans are removed before new ones are added, so they don't pile up across edits or
        // outlive deleted text.
        for (Object span : toRemove) {
            editable.removeSpan(span);
        }
        // add new segment "/" marks
        addSeparatorSpans(editable);
        super.afterTextChanged(editable);
        // A selection at 8 means the cursor sits after the last allowed digit.
        if (getSelectionStart() == 8) { // end of input
            validate();
            if (isValid()) { // input is valid
                onInputComplete();
            }
        }
    }

    private void padDateDigit(Editable editable, int position) {
        char firstChar = editable.charAt(0);
        if (position == 0) {
            editable.replace(0, 1, "0").append(firstChar);
        } else if (position == 2) {
            editable.replace(2, 2, "0");
        }
    }

    private void addSeparatorSpans(Editable editable) {
        int length = editable.length();
        if (2 <= length) {
            editable.setSpan(new SeparatorSpan(), 1, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (4 <= length) {
            editable.setSpan(new SeparatorSpan(), 3, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private String getString() {
        Editable text = getText();
        return text != null ? text.toString() : "";
    }

    public String getFormattedDate() {
        return getDay() + "/" + getMonth() + "/" + getYear();
    }
}
