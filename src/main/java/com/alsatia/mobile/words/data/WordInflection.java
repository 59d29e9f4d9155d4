/*
 * Reads a word's inflected form from the optional Morph and Times keys, keeping both as strings;
 * VocabWord builds its morphs list from these.
 */
package com.alsatia.mobile.words.data;

import org.json.JSONObject;

public final class WordInflection {

    public String times;
    public String morph;

    public static WordInflection parse(JSONObject jobj) {

        WordInflection item = null;

        try {
            item = new WordInflection();
            item.times = jobj.optString("Times");
            item.morph = jobj.optString("Morph");
        } catch (Exception ex) {
            ex.printStackTrace();
            item = null;
        }

        return item;
    }
}
