/*
 * Part of the backend stand-in (see Backend.java): driver registration and driver status (A7-A9, A12-A14).
 */
package backend;

final class DriverApi {
    private DriverApi() {
    }

    static void install(Backend backend) {
    }
}
