package com.ixtalia.mapool.debug;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Forwards the tapped row position unchanged, so rows must match runDebugAction's case numbers.
 */
class DebugMenuClickListener implements DialogInterface.OnClickListener {
    final DebugMenu owner;
    final Context context;

    DebugMenuClickListener(DebugMenu owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.runDebugAction(context, which);
    }
}
