package com.eltalix.polaremoticon;

/**
 * A convenience class to access fields in the android:variable entries in your layouts.
 */
public class BR {
    /**
     * Only the _all id, 0, is declared here.
     */
    public static final int _all = 0;
}
