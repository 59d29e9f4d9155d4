package com.alsatia.mobile.words.wordbook;

import android.content.Context;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.UserDictInfo;
import com.alsatia.mobile.words.data.VocabWord;

/**
 * <code>BookHelper</code> provides convenience methods for accessing Dictionary data.
 */
public final class BookHelper
{

    /**
     * Returns the id of the icon to display for the associated dictionary type.
     *
     * @param type The dictionary type
     * @return The resource id of the associated icon
     */
    public static int getBookIconByType( final int type ) {
        // Several type ids share one icon: 0 and 13, 3, 14 and 15, and 4 and 16. Any id outside 0
        // to 16 gets the generic book icon.
        int resId;
        switch ( type ) {
            case 0:
            case 13:
                resId = R.drawable.ico_books_cet4;
                break;
            case 1:
                resId = R.drawable.ico_books_cet6;
                break;
            case 2:
                resId = R.drawable.ico_books_gaokao;
                break;
            case 3:
            case 14:
            case 15:
                resId = R.drawable.ico_books_kaoyan;
                break;
            case 5:
                resId = R.drawable.ico_books_gre;
                break;
            case 6:
                resId = R.drawable.ico_books_ielts;
                break;
            case 7:
                resId = R.drawable.ico_books_business;
                break;
            case 8:
                resId = R.drawable.ico_books_gmat;
                break;
            case 9:
                resId = R.drawable.ico_books_sat;
                break;
            case 10:
                resId = R.drawable.ico_books_gre_1;
                break;
            case 11:
                resId = R.drawable.ico_books_gre_2;
                break;
            case 12:
                resId = R.drawable.ico_books_gre_3;
                break;
            case 4:
            case 16:
                resId = R.drawable.ico_books_toefl;
                break;
            default:
                resId = R.drawable.ico_books;
                break;
        }
        return resId;
    }

    /**
     * Returns the display name of the given dictionary: the plan name for plan dictionaries,
     * otherwise the name associated with its dictionary type (id).
     *
     * @param dictionary The dictionary info
     * @return The display name of the dictionary
     */
    public static String getBookNameByType( final UserDictInfo dictionary ) {
        // A null dictionary gets the same fallback name as an unknown type in the default branch
        // below.
        if ( null == dictionary ) {
            return "\u8bcd\u6c47\u4e66";
        }
        // Plan dictionaries carry their display name in memo after a four-character "PLAN" prefix,
        // so memo "PLANSpring" gives "Spring". A memo that is exactly "PLAN" or lacks the prefix
        // falls through to the type-based name.
        if ( (!AppLog.isStringEmpty( dictionary.ownerType )) && dictionary.ownerType.equals( "PLAN" ) ) {
            if ( (!AppLog.isStringEmpty( dictionary.memo )) && dictionary.memo.startsWith( "PLAN" ) ) {
                if ( 4 < dictionary.memo.length() ) {
                    return dictionary.memo.substring( 4 );
                }
            }
        }

        String bookName;
        // getBookTypeByName compares against these same literals, so any name changed here must be
        // changed there as well.
        switch ( dictionary.dictType ) {
            case 0:
                bookName = "\u82f1\u8bed\u56db\u7ea7";
                break;
            case 1:
                bookName = "\u82f1\u8bed\u516d\u7ea7";
                break;
            case 2:
                bookName = "\u9ad8\u8003\u82f1\u8bed";
                break;
            case 3:
                bookName = "\u8003\u7814\u82f1\u8bed";
                break;
            case 5:
                bookName = "GRE";
                break;
            case 6:
                bookName = "IELTS";
                break;
            case 7:
                bookName = "\u5546\u52a1\u82f1\u8bed";
                break;
            case 8:
                bookName = "GMAT";
                break;
            case 9:
                bookName = "SAT";
                break;
            case 10:
                bookName = "\u65b0GRE-\u53e5\u5b50\u586b\u7a7a";
                break;
            case 11:
                bookName = "\u65b0GRE-\u6587\u7ae0\u9605\u8bfb";
                break;
            case 12:
                bookName = "\u65b0GRE-\u7efc\u5408";
                break;
            case 13:
                bookName = "\u82f1\u8bed\u56db\u7ea7\uff082012\u7248\uff09";
                break;
            case 14:
                bookName = "\u8003\u7814\u82f1\u8bed\uff082013\u7248\uff09";
                break;
            case 15:
                bookName = "2013\u8003\u7814\uff08\u5927\u7eb2\u4fee\u8ba2\uff09";
                break;
            case 4:
                bookName = "TOEFL";
                break;
            case 16:
                bookName = "\u6717\u64ad\u65b0TOEFL";
                break;
            default:
                bookName = "\u8bcd\u6c47\u4e66";
                break;
        }
        return bookName;
    }

    /**
     * Returns the type (id) of the given Chinese dictionary name.
     *
     * @param name The Chinese name of the dictionary
     * @return The associated dictionary id
     */
    public static int getBookTypeByName( final String name ) {
        // Stays -1 for a null name or any name not listed. Matching is exact and case-sensitive,
        // so a plan name taken from memo never maps to a type.
        int bookType = -1;
        if ( null != name ) {
            if ( name.equals( "\u82f1\u8bed\u56db\u7ea7" ) ) {
                bookType = 0;
            } else if ( name.equals( "\u82f1\u8bed\u56db\u7ea7\uff082012\u7248\uff09" ) ) {
                bookType = 13;
            } else if ( name.equals( "\u82f1\u8bed\u516d\u7ea7" ) ) {
                bookType = 1;
            } else if ( name.equals( "\u9ad8\u8003\u82f1\u8bed" ) ) {
                bookType = 2;
            } else if ( name.equals( "\u8003\u7814\u82f1\u8bed\uff082013\u7248\uff09" ) ) {
                bookType = 14;
            } else if ( name.equals( "2013\u8003\u7814\uff08\u5927\u7eb2\u4fee\u8ba2\uff09" ) ) {
                bookType = 15;
            } else if ( name.equals( "TOEFL" ) ) {
                bookType = 4;
            } else if ( name.equals( "\u6717\u64ad\u65b0TOEFL" ) ) {
                bookType = 16;
            } else if ( name.equals( "GRE" ) ) {
                bookType = 5;
            } else if ( name.equals( "IELTS" ) ) {
                bookType = 6;
            } else if ( name.equals( "\u5546\u52a1\u82f1\u8bed" ) ) {
                bookType = 7;
            } else if ( name.equals( "GMAT" ) ) {
                bookType = 8;
            } else if ( name.equals( "SAT" ) ) {
                bookType = 9;
            } else if ( name.equals( "\u65b0GRE-\u53e5\u5b50\u586b\u7a7a" ) ) {
                bookType = 10;
            } else if ( name.equals( "\u65b0GRE-\u6587\u7ae0\u9605\u8bfb" ) ) {
                bookType = 11;
            } else if ( name.equals( "\u65b0GRE-\u7efc\u5408" ) ) {
                bookType = 12;
            }
        }
        return bookType;
    }

    /**
     * Returns the phase of the given number represent.
     *
     * @param context The current context
     * @param stage   The phase's stage number
     * @return A String representing the phase
     */
    public static String getStageString( final Context context, final int stage ) {
        String stageString;

        // Stages 0 to 20 give phase one and 21 to 30 give phase two. Only exactly 41 means done.
        // Negatives, 31 to 40 and 42 and above all get the unknown text.
        if ( (0 <= stage) && (21 > stage) ) {
            stageString = context.getString( R.string.stage_book_phase1 );
        } else if ( (21 <= stage) && (31 > stage) ) {
            stageString = context.getString( R.string.stage_book_phase2 );
        } else if ( 41 == stage ) {
            stageString = context.getString( R.string.stage_book_done );
        } else {
            stageString = context.getString( R.string.stage_book_unknown );
        }

        return stageString;
    }

    /**
     * Returns the status of the given number represents.
     *
     * @param context The current context
     * @param status  The status number
     * @return A String representing the status
     */
    public static String getStatusString( final Context context, final int status ) {
        String statusString;

        // A negative status is invalid, 0 to 10 is trial, and 11 to 41 inclusive is normal.
        // Anything from 42 up is unknown.
        if ( 0 > status ) {
            statusString = context.getString( R.string.status_book_invalid );
        } else if ( (0 <= status) && (11 > status) ) {
            statusString = context.getString( R.string.status_book_trial );
        } else if ( (11 <= status) && (41 >= status) ) {
            statusString = context.getString( R.string.status_book_normal );
        } else {
            statusString = context.getString( R.string.status_book_unknown );
        }

        return statusString;
    }

    /**
     * A word is shown while its stored familiarity is strictly below level. With level 5,
     * familiarities 0 to 4 are shown and 5 and above are hidden.
     */
    public static boolean isWordVisible( final VocabWord word, final int level ) {
        return (word.familiarity < level);
    }

    /**
     * Returns the URL of a word's pronunciation audio file.
     *
     * @param word The word to obtain the URL for
     * @return The URL of the pronunciation audio file
     */
    public static String makeVoiceUrl( final String word ) {
        String url;
        // word must be non-empty, because charAt(0) throws on an empty string. Its first
        // character, case unchanged, becomes the subdirectory.
        final char letter = word.charAt( 0 );
        final int letterIndex = word.indexOf( '*' );

        // When a '*' follows at least one character, only the trimmed text before it names the
        // file, so "apple *2" gives ".../a/apple.mp3". A leading '*' or none keeps the whole word.
        if ( 0 < letterIndex ) {
            url = "https://www.vocab.example/voice/" + letter + "/" + word.substring( 0, letterIndex ).trim() + ".mp3";
        } else {
            url = "https://www.vocab.example/voice/" + letter + "/" + word + ".mp3";
        }

        return url;
    }
}
