package com.ixtalia.mapool.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Forwards the tapped row position, so rows must match runDebugAction's case numbers. The final
 * entry (registration) always runs case 14, wherever the list puts it.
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
        int last = ((AlertDialog) dialog).getListView().getCount() - 1;
        owner.runDebugAction(context, which == last ? 14 : which);
    }
}
