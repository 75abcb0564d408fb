/*
 * Every accessor opens the same private preferences file and reads or writes one key. Writes use
 * commit, so they are finished when the setter returns. Clearing a time stores -1 rather than
 * removing the key, which reads back the same as a key that was never set.
 */
package com.android.xlw.singledata.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences: the game's start, pause and end times and the timer's stick time
 * (longs, -1 when unset) and the player's gameUserId ("" when unset).
 */
public class SPUtils {

    private static final String FILE_NAME = "com.android.xlw.singledata.sdk";
    private static final String GAME_START_TIME = "gameStartTime";
    private static final String GAME_ON_PAUSE_TIME = "gameOnPauseTime";
    private static final String GAME_END_TIME = "gameEndTime";
    private static final String STICK_TIMER_RECORD_TIME = "stickTimerRecordTime";
    private static final String GAME_USER_ID = "gameUserId";

    /**
     * The preferences are looked up on each call rather than held in a field.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static void putLong(Context context, String key, long value) {
        // Unlike apply, commit writes to disk before returning.
        sp(context).edit().putLong(key, value).commit();
    }

    public static long getGameStartTime(Context context) {
        return sp(context).getLong(GAME_START_TIME, -1);
    }

    public static void setGameStartTime(Context context, long time) {
        putLong(context, GAME_START_TIME, time);
    }

    public static void clearGameStartTime(Context context) {
        putLong(context, GAME_START_TIME, -1);
    }

    public static long getGameOnPauseTime(Context context) {
        return sp(context).getLong(GAME_ON_PAUSE_TIME, -1);
    }

    public static void setGameOnPauseTime(Context context) {
        // This overload stamps the current wall-clock time in milliseconds.
        setGameOnPauseTime(context, System.currentTimeMillis());
    }

    public static void setGameOnPauseTime(Context context, long time) {
        putLong(context, GAME_ON_PAUSE_TIME, time);
    }

    public static void clearGameOnPauseTime(Context context) {
        putLong(context, GAME_ON_PAUSE_TIME, -1);
    }

    public static long getGameEndTime(Context context) {
        return sp(context).getLong(GAME_END_TIME, -1);
    }

    public static void setGameEndTime(Context context) {
        // The end time has no overload that takes a value; it is always the current time.
        putLong(context, GAME_END_TIME, System.currentTimeMillis());
    }

    public static void clearGameEndTime(Context context) {
        putLong(context, GAME_END_TIME, -1);
    }

    public static long getStickTimerRecordTime(Context context) {
        return sp(context).getLong(STICK_TIMER_RECORD_TIME, -1);
    }

    public static void setStickTimerRecordTime(Context context, long time) {
        putLong(context, STICK_TIMER_RECORD_TIME, time);
    }

    public static String getGameUserId(Context context) {
        return sp(context).getString(GAME_USER_ID, "");
    }

    public static void setGameUserId(Context context, String gameUserId) {
        // A null id makes the editor remove the key, so it reads back as "".
        sp(context).edit().putString(GAME_USER_ID, gameUserId).commit();
    }
}
