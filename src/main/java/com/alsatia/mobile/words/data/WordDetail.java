package com.alsatia.mobile.words.data;

/**
 * Plain holder with no parsing. All fields stay at their defaults until a caller sets them.
 */
public final class WordDetail {

    public String headword;
    /**
     * Translation text.
     */
    public String translation;
    /**
     * Pronunciation text.
     */
    public String pronunciation;
    /**
     * Sound source.
     */
    public String source;
    /**
     * Entry timestamp.
     */
    public long timestamp;

}
