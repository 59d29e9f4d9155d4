/*
 * Opens the about screen when a view is clicked, starting AboutActivity from the owning
 * WordBookCreation's context.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.Intent;
import android.view.View;

import com.alsatia.mobile.words.AboutActivity;

final class AboutClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(creation.context, AboutActivity.class);
        creation.startActivity(intent);
    }

    /**
     * Constructor
     * 
     * @param creation 所属的创建词表Activity
     */
    AboutClickListener(WordBookCreation creation) {
        // The owner supplies both the launching context and the startActivity call used in
        // onClick.
        this.creation = creation;
    }
    
    /** 所属的创建词表Activity */
    final WordBookCreation creation;
}
