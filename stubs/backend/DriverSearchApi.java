/*
 * Part of the backend stand-in (see Backend.java): drivers around a point and a driver's feedback (A10, A32).
 */
package backend;

final class DriverSearchApi {
    private DriverSearchApi() {
    }

    static void install(Backend backend) {
    }
}
