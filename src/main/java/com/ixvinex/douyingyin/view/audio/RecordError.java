/*
 * Distinct integer error codes, one to three, for audio recording failures.
 */
package com.ixvinex.douyingyin.view.audio;

public class RecordError {
    public static final int CACHE_PATH_EMPTY = 0X1;
    public static final int RECORD_PREPARE_FAIL = 2;
    public static final int NO_SDCARD = 3;
}
