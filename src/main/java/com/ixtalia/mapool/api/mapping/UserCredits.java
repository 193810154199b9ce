/*
 * Groups a user's new credits, total credits and invitation code as read-only values; the two
 * nested types are inner classes, so each of their instances is tied to an enclosing UserCredits.
 */
package com.ixtalia.mapool.api.mapping;

import com.ixtalia.mapool.api.ApiFormatUtils;

import java.util.Date;

public class UserCredits {

    private UserCredits.Credit new_credits,

    total_credits;

    private InvitationCode invitation_code;

    UserCredits() {}

    public UserCredits.InvitationCode getInvitationCode() {
        return invitation_code;
    }

    public UserCredits.Credit getTotalCredits() {
        return total_credits;
    }

    public UserCredits.Credit getNewCredits() {
        return new_credits;
    }

    public class InvitationCode {

        private String code;

        private int credit_for_user,

        credit_for_invited;

        InvitationCode() {}

        public int getCreditForInvited() {
            return credit_for_invited;
        }

        public int getCreditForUser() {
            return credit_for_user;
        }

        public String getCode() {
            return code;
        }
    }

    public class Credit {

        private String expiration_date;

        private int amount;

        Credit() {}

        /**
         * The expiration is kept as text and converted through ApiFormatUtils.parseDate on each
         * call, so the conversion is repeated every time and nothing is cached here.
         */
        public Date getExpirationDate() {
            return ApiFormatUtils.parseDate(expiration_date);
        }

        public int getAmount() {
            return amount;
        }
    }
}
