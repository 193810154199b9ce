/*
 * Part of the backend stand-in (see Backend.java): the member calls (A3-A6).
 */
package backend;

final class MemberApi {
    private MemberApi() {
    }

    static void install(Backend backend) {
    }
}
