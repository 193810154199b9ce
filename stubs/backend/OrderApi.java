/*
 * Part of the backend stand-in (see Backend.java): orders, estimates, rides, feedback and payments (A11, A15-A28, A31, A34), with the pushes they cause.
 */
package backend;

final class OrderApi {
    private OrderApi() {
    }

    static void install(Backend backend) {
    }
}
