package com.alsatia.mobile.words.wordbook;

import android.os.Handler;
import android.os.Message;

final class ExpertModeHandler extends Handler {
    final WorkInExpertMode owner;

    ExpertModeHandler(WorkInExpertMode workInExpertMode) {
        owner = workInExpertMode;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // what=1 means the words finished loading: close the progress and return to step 0. All
        // other codes, including 2, are ignored.
        switch (msg.what) {
            case 1:
                owner.dismissProgressDialog();
                owner.showStep(0);
                break;
            default:
                break;
        }
    }
}
