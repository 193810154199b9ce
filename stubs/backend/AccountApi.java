/*
 * Part of the backend stand-in (see Backend.java): rides and feedback lists, cards, card registrations and the card tokenizer, credits and promo codes (A29, A30, A33, A35-A40).
 */
package backend;

final class AccountApi {
    private AccountApi() {
    }

    static void install(Backend backend) {
    }
}
