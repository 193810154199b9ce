/*
 * Part of the backend stand-in (see Backend.java): push devices (A41, A42).
 */
package backend;

final class PushApi {
    private PushApi() {
    }

    static void install(Backend backend) {
    }
}
