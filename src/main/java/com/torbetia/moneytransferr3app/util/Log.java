package com.torbetia.moneytransferr3app.util;

/**
 * logging class.
 */
public final class Log {

	private static final String tag = "WUR3";
	/**
	 * Public and mutable. Setting it to false silences every method here.
	 */
	public static boolean DEBUG = true;
	/**
	 * VERBOSE lets every level through. Raising it to WARN, for example, drops v, d and i.
	 */
	private static int LEVEL = android.util.Log.VERBOSE;

	private Log () {

		// private constructor, unused

	}

	/**
	 * To display the VERBOSE log messages.
	 * 
	 * @param msg
	 *            String
	 */
	public static void v (final String msg) {
		if (DEBUG && LEVEL <= android.util.Log.VERBOSE) {
			// "" + msg turns a null msg into the text "null", so android.util.Log never receives a
			// null message.
			android.util.Log.v (tag, "" + msg);
		}
	}

	/**
	 * To display the VERBOSE log messages.
	 * 
	 * @param msg
	 *            String
	 * @param tr
	 *            Throwable
	 */
	public static void v (final String msg, final Throwable tr) {
		if (DEBUG && LEVEL <= android.util.Log.VERBOSE) {
			android.util.Log.v (tag, "" + msg, tr);
		}
	}

	/**
	 * To display the DEBUG log messages.
	 * 
	 * @param msg
	 *            String
	 */
	public static void d (final String msg) {
		if (DEBUG && LEVEL <= android.util.Log.DEBUG) {
			android.util.Log.d (tag, "" + msg);
		}
	}

	/**
	 * To display the DEBUG log messages.
	 * 
	 * @param msg
	 *            String
	 * @param tr
	 *            Throwable
	 */
	public static void d (final String msg, final Throwable tr) {
		if (DEBUG && LEVEL <= android.util.Log.DEBUG) {
			android.util.Log.d (tag, "" + msg, tr);
		}
	}

	/**
	 * To display the INFO log messages.
	 * 
	 * @param msg
	 *            String
	 */
	public static void i (final String msg) {
		if (DEBUG && LEVEL <= android.util.Log.INFO) {
			android.util.Log.i (tag, "" + msg);
		}
	}

	/**
	 * To display the INFO log messages.
	 * 
	 * @param msg
	 *            String
	 * @param tr
	 *            Throwable
	 */
	public static void i (final String msg, final Throwable tr) {
		if (DEBUG && LEVEL <= android.util.Log.INFO) {
			android.util.Log.i (tag, "" + msg, tr);
		}
	}

	/**
	 * To display the WARN log messages.
	 * 
	 * @param msg
	 *            String
	 */
	public static void w (final String msg) {
		if (DEBUG && LEVEL <= android.util.Log.WARN) {
			android.util.Log.w (tag, "" + msg);
		}
	}

	/**
	 * To display the WARN log messages.
	 * 
	 * @param msg
	 *            String
	 * @param tr
	 *            Throwable
	 */
	public static void w (final String msg, final Throwable tr) {
		if (DEBUG && LEVEL <= android.util.Log.WARN) {
			android.util.Log.w (tag, "" + msg, tr);
		}
	}

	/**
	 * Ignores DEBUG and LEVEL. Only the system's threshold for the tag decides the result.
	 */
	public static boolean isLoggable (final int num) {
		return android.util.Log.isLoggable (tag, num);
	}

	/**
	 * To display the WARN log messages with throwable.
	 * 
	 * @param tr
	 *            Throwable
	 */
	public static void w (final Throwable tr) {
		if (DEBUG && LEVEL <= android.util.Log.WARN) {
			android.util.Log.w (tag, tr);
		}
	}

	/**
	 * To display the ERROR log messages.
	 * 
	 * @param msg
	 *            String
	 */
	public static void e (final String msg) {
		if (DEBUG && LEVEL <= android.util.Log.ERROR) {
			android.util.Log.e (tag, "" + msg);
		}
	}

	/**
	 * To display the ERROR log messages.
	 * 
	 * @param msg
	 *            String
	 * @param tr
	 *            Throwable
	 */
	public static void e (final String msg, final Throwable tr) {
		if (DEBUG && LEVEL <= android.util.Log.ERROR) {
			android.util.Log.e (tag, "" + msg, tr);
		}
	}

	public static void getStackTraceString (final Throwable tr) {
		if (DEBUG && tr != null && LEVEL <= android.util.Log.VERBOSE) {
			android.util.Log.getStackTraceString (tr);
		}
	}

}
