// Stand-in for io.fabric.sdk.android.Fabric (Fabric, not served here): with() sets up the given kits with the
// application context and keeps them, one per kit class, for the kits' static entry points (Digits).
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real Fabric, later with() calls still add kits, and getKit() before with() gives null
 * instead of throwing.
 */
public class Fabric {

    private static Fabric singleton;

    private final Map<Class<?>, Kit> kits = new HashMap<Class<?>, Kit>();

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        Context appContext = context.getApplicationContext();
        for (Kit kit : kits) {
            kit.context = appContext;
            singleton.kits.put(kit.getClass(), kit);
        }
        return singleton;
    }

    /** The kit of that class set up by with(), or null when there is none. */
    public static synchronized <T extends Kit> T getKit(Class<T> kitClass) {
        if (singleton == null) {
            return null;
        }
        return kitClass.cast(singleton.kits.get(kitClass));
    }
}
