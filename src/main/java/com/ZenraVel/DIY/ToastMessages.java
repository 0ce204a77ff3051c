/*
 * Only language row 0 exists, with status 0 for saved, 1 for failed and 2 for no storage; any
 * other index throws ArrayIndexOutOfBoundsException.
 */
package com.ZenraVel.DIY;

/** Toast texts by language (0: English) and the status code that CartoonDIY.saveImage returns. */
public class ToastMessages {

    private static final String[][] MESSAGES = {{"Saved", "Could not save the picture",
            "No external storage is mounted: the picture cannot be saved"}};

    static String getMessage(int language, int statusCode) {
        return MESSAGES[language][statusCode];
    }
}
