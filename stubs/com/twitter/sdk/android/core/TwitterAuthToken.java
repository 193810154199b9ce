// Stand-in for com.twitter.sdk.android.core.TwitterAuthToken (Twitter core for Fabric, not served here): an
// OAuth token and secret; toString() gives "token=<token>,secret=<secret>" as the real one does.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    @Override
    public String toString() {
        return "token=" + token + ",secret=" + secret;
    }
}
