/*
 * Recognises card brands from a number's digits and checks full numbers against the brand's length
 * range and the Luhn checksum. Detection tries each brand's pattern in declaration order and falls
 * back to UNKNOWN; validation then uses that brand's lengths.
 */
package com.ixtalia.mapool.payment.card;

import java.util.regex.Pattern;

/**
 * Card brands, recognised from the leading digits of the card number, with the number lengths and
 * the security code length of each brand.
 */
public enum CardType {
    VISA("^4\\d*", 13, 16, 3),
    MASTERCARD("^(5[1-5]|2(22[1-9]|2[3-9]\\d|[3-6]\\d\\d|7[01]\\d|720))\\d*", 16, 16, 3),
    AMEX("^3[47]\\d*", 15, 15, 4),
    DINERS_CLUB("^3(0[0-5]|[68])\\d*", 14, 14, 3),
    MAESTRO("^(50|5[6-9]|6)\\d*", 12, 19, 3),
    /**
     * UNKNOWN accepts any digits and has the widest length range, so an unrecognised prefix still
     * lets up to 19 digits be typed.
     */
    UNKNOWN("\\d*", 12, 19, 3);

    private final Pattern pattern;
    private final int minCardLength;
    private final int maxCardLength;
    private final int securityCodeLength;

    CardType(String regex, int minCardLength, int maxCardLength, int securityCodeLength) {
        this.pattern = Pattern.compile(regex);
        this.minCardLength = minCardLength;
        this.maxCardLength = maxCardLength;
        this.securityCodeLength = securityCodeLength;
    }

    /**
     * The brand whose prefix the number starts with; UNKNOWN when none matches yet.
     */
    public static CardType forCardNumber(String cardNumber) {
        for (CardType cardType : values()) {
            // UNKNOWN is skipped here since its pattern matches any digit string. Prefixes need
            // enough digits: "2" and "222" give UNKNOWN, "2221" gives MASTERCARD and "4" gives
            // VISA; text with any non-digit matches no brand.
            if (cardType != UNKNOWN && cardType.pattern.matcher(cardNumber).matches()) {
                return cardType;
            }
        }
        return UNKNOWN;
    }

    public int getMinCardLength() {
        return minCardLength;
    }

    public int getMaxCardLength() {
        return maxCardLength;
    }

    public int getSecurityCodeLength() {
        return securityCodeLength;
    }

    /**
     * A number is valid for a known brand when it has one of the brand's lengths and passes the
     * Luhn check.
     */
    public boolean isValidCardNumber(String cardNumber) {
        // The pattern is checked again so a brand asked about a number it does not match refuses
        // it, and UNKNOWN never validates.
        if (this == UNKNOWN || !pattern.matcher(cardNumber).matches()) {
            return false;
        }
        int length = cardNumber.length();
        return length >= minCardLength && length <= maxCardLength && isLuhnValid(cardNumber);
    }

    private static boolean isLuhnValid(String cardNumber) {
        int sum = 0;
        boolean doubled = false;
        // From the last digit leftwards, every second digit is doubled and 9 taken off above 9.
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            int digit = cardNumber.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        // Example: 79927398713 gives digit values 3, 2, 7, 7, 9, 6, 7, 4, 9, 9, 7 from the right,
        // which sum to 70, so it passes.
        return sum % 10 == 0;
    }
}
