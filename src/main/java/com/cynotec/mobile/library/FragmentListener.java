package com.cynotec.mobile.library;

import android.app.Fragment;
import android.view.View;

/**
 * Loading fragments (main and indicator fragments) depend on callbacks
 * from the mobile library.
 */
public interface FragmentListener {
    /**
     * A fragment notifies the main activity to start the loading
     * process. This will allow {@link MobileLibrary} to send the first
     * server request.
     * @param fragment the fragment that was created
     */
    void onFragmentReady(Fragment fragment);

    /**
     * The user asked to abort the payment. {@link MobileLibrary}
     * will take care to end the progress and quit the library.
     * @param view the view that caused the abort
     */
    void onTransactionAbort(View view);

    /**
     * The user hit the back button of the native Android platform.
     */
    void onBackPressed();

    /**
     * Notifies that loading has completed.
     */
    void onLoadingComplete();
}
