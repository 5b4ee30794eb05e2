/*
 * Notified when a date filter closes, with the chosen range and a reset-all flag.
 */
package com.torbetia.moneytransferr3app.listener;

import java.util.HashMap;

public interface OnFilterDismissListener {
    void onDismiss(HashMap<String, String> selectedDateRange, boolean isResetAll);
}
