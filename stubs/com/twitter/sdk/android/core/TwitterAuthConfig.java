// Stand-in for com.twitter.sdk.android.core.TwitterAuthConfig (Twitter core for Fabric, not served here): the
// app's Twitter consumer key pair.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    /**
     * Null key or secret is accepted here; the real class throws IllegalArgumentException for
     * either.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
