/*
 * Holds integer IDs for a date dialog and two time dialogs.
 */
package com.fenterex.safeeye.model;

public class Contain {
    // Day , month , year

    private static final int DIALOG_DATE_ID = 0;

    ///////////// TIME DIALOG ////////////

    public static final int DIALOG_TIME_ID_1 = 1;

    public static final int DIALOG_TIME_ID_2 = 2;
}
