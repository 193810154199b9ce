// Stand-in for io.fabric.sdk.android.Kit (Fabric, not served here): an SDK that Fabric.with() sets up; it keeps
// the application context it was set up with.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Unlike Fabric's Kit, declares no abstract lifecycle methods.
 */
public abstract class Kit<Result> {

    Context context;

    public Context getContext() {
        return context;
    }
}
