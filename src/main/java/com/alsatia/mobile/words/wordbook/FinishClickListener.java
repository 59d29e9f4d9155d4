/*
 * Click handler that closes the owning WordBookCreation activity by calling its finish.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        creation.finish();
    }

    /**
     * Constructor
     * 
     * @param creation 所属的创建词表Activity
     */
    FinishClickListener(WordBookCreation creation) {
        this.creation = creation;
    }
    
    /** 所属的创建词表Activity */
    final WordBookCreation creation;
}
