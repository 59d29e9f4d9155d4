/*
 * A mutable holder that pairs the isMarked and isAnswer flags with one ChoiceInfo.
 */
package com.alsatia.mobile.words.data;

public final class WordFlags {

    public boolean isMarked;
    public boolean isAnswer;

    public ChoiceInfo choice;

}
