/*
 * Part of the backend stand-in (see Backend.java): replacement for Google's Places and Geocoding web services, answering from a small places data file.
 */
package backend;

final class GoogleApis {
    private GoogleApis() {
    }

    static void install(Backend backend) {
    }
}
