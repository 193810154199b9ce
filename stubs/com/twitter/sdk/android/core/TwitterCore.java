// Stand-in for com.twitter.sdk.android.core.TwitterCore (Twitter core kit for Fabric, not served here): the kit
// that carries the app's TwitterAuthConfig; nothing else of it is used.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

/**
 * Unlike the real kit, offers no getAuthConfig().
 */
public class TwitterCore extends Kit<Boolean> {

    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
