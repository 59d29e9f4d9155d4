/*
 * Dialog confirm handler: when a planHelper exists it records the owner's current unit as
 * complete, keyed by listId as a string, and it then always calls completeUnit with that unit.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.DialogInterface;

final class ExpertModeConfirmListener implements android.content.DialogInterface.OnClickListener {
    final WorkInExpertMode owner;

    ExpertModeConfirmListener(WorkInExpertMode workInExpertMode) {
        owner = workInExpertMode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.planHelper != null) {
            owner.planHelper.markUnitComplete(String.valueOf(owner.listId), owner.unitId);
        }

        owner.completeUnit(owner.unitId);
    }
}
