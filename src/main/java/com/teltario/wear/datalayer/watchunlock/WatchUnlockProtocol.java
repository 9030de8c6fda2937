/*
 * Defines the path strings for watch-unlock messages, built as /watchunlock/function/action. It
 * also has index constants that name positions 0 to 3 for prefix, function, action and data.
 */
package com.teltario.wear.datalayer.watchunlock;

public class WatchUnlockProtocol {
    public static final String PL_PREFIX = "/watchunlock";
    public static final int PL_INDEX = 0;
    public static final int FUNC_INDEX = 1;
    public static final int ACTION_INDEX = 2;
    public static final int DATA_INDEX = 3;

    public static final String VIBRATE_UNLOCK = "virbateunlock";
    public static final String FUNC_VIBRATE_UNLOCK = PL_PREFIX + "/" + VIBRATE_UNLOCK;

    /**
     * TRAINING and the arrays are not final, but the FUNC_ and ACTION_ strings are built once at
     * class load, so later changes do not reach them.
     */
    public static String TRAINING = "training";
    public static String[] TRAIN_ACTION = {"begin", "abort", "result"};
    public static final String FUNC_TRAINING = PL_PREFIX + "/" + TRAINING;
    /**
     * For example, ACTION_TRAINING_BEGIN is "/watchunlock/training/begin"; the identify actions
     * follow the same pattern.
     */
    public static final String ACTION_TRAINING_BEGIN = FUNC_TRAINING + "/" + TRAIN_ACTION[0];
    public static final String ACTION_TRAINING_ABORT = FUNC_TRAINING + "/" + TRAIN_ACTION[1];
    public static final String ACTION_TRAINING_RESULT = FUNC_TRAINING + "/" + TRAIN_ACTION[2];
    /**
     * Two result strings, SUCCESS and FAILURE, kept apart from the action paths.
     */
    public static String[] TRAIN_RESULT_DATA = {"SUCCESS", "FAILURE"};

    public static String IDENTIFY = "identify";
    public static String[] IDENTIFY_ACTION = {"begin", "abort", "result"};
    public static final String FUNC_IDENTIFY = PL_PREFIX + "/" + IDENTIFY;
    public static final String ACTION_IDENTIFY_BEGIN = FUNC_IDENTIFY + "/" + IDENTIFY_ACTION[0];
    public static final String ACTION_IDENTIFY_ABORT = FUNC_IDENTIFY + "/" + IDENTIFY_ACTION[1];
    public static final String ACTION_IDENTIFY_RESULT = FUNC_IDENTIFY + "/" + IDENTIFY_ACTION[2];
    public static String[] IDENTIFY_RESULT_DATA = {"SUCCESS", "FAILURE"};

    public static String RESET = "reset";
    public static final String FUNC_RESET = PL_PREFIX + "/" + RESET;

}
