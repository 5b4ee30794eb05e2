/*
 * Re-exports ids from the hosting app's generated R class as static int fields, grouped by
 * resource type, so library code reaches them without importing that R. Every field is assigned
 * straight from one R entry, so renaming or deleting a resource in the app breaks compilation here
 * first. Several names across the two schemes point at the same entry.
 */
package com.cynotec.mobile.library;

import com.torbetia.moneytransferr3app.au.R;

/**
 * The library's resource ids, taken from the hosting app's generated R. The files use two
 * naming schemes (AnimRes/IdRes/LayoutRes/StringRes and animator/id/layout/string), both
 * are kept here.
 */
public final class AppResources {

    /**
     * Despite its name, AnimRes reads from R.animator, so these are animator resources, not anim
     * ones. Its none and slide_up equal the same fields in animator.
     */
    public static final class AnimRes {
        public static final int none = R.animator.none;
        public static final int slide_up = R.animator.slide_up;
        /**
         * webview_slide_up appears only here, not in animator.
         */
        public static final int webview_slide_up = R.animator.webview_slide_up;
    }

    /**
     * webview here and id.webview both hold R.id.webview, so they are equal. The container ids
     * exist only in this class.
     */
    public static final class IdRes {
        public static final int loading_fragment_container = R.id.loading_fragment_container;
        public static final int progress_fragment_container = R.id.progress_fragment_container;
        public static final int webview = R.id.webview;
        public static final int webview_fragment_container = R.id.webview_fragment_container;
    }

    /**
     * Only this one layout is here. The fragment layouts are under the lowercase layout class.
     */
    public static final class LayoutRes {
        public static final int sofort_library = R.layout.sofort_library;
    }

    public static final class StringRes {
        /**
         * This error string is not listed in the lowercase string class, so code using that scheme
         * cannot reach it there.
         */
        public static final int com_cynotec_app_sofort_library_error = R.string.com_cynotec_app_sofort_library_error;
    }

    /**
     * The lowercase classes mirror R's own nested-class names, so references read like
     * R.animator.none.
     */
    public static final class animator {
        public static final int none = R.animator.none;
        public static final int slide_up = R.animator.slide_up;
    }

    /**
     * Apart from webview, these ids exist only in this lowercase scheme.
     */
    public static final class id {
        public static final int button = R.id.button;
        public static final int fragment_web_view = R.id.fragment_web_view;
        public static final int url = R.id.url;
        public static final int webview = R.id.webview;
        public static final int webview_close_btn = R.id.webview_close_btn;
        public static final int webview_menu_btn = R.id.webview_menu_btn;
    }

    public static final class layout {
        public static final int fragment_loading = R.layout.fragment_loading;
        public static final int fragment_progress = R.layout.fragment_progress;
        public static final int fragment_web_view = R.layout.fragment_web_view;
    }

    /**
     * The three icon_ entries lack the prefix that the other strings share.
     */
    public static final class string {
        public static final int com_cynotec_app_sofort_library_abort_payment_process = R.string.com_cynotec_app_sofort_library_abort_payment_process;
        public static final int com_cynotec_app_sofort_library_app = R.string.com_cynotec_app_sofort_library_app;
        public static final int com_cynotec_app_sofort_library_continue = R.string.com_cynotec_app_sofort_library_continue;
        public static final int com_cynotec_app_sofort_library_init_app_payment_error = R.string.com_cynotec_app_sofort_library_init_app_payment_error;
        public static final int com_cynotec_app_sofort_library_init_sdk_payment = R.string.com_cynotec_app_sofort_library_init_sdk_payment;
        public static final int com_cynotec_app_sofort_library_invalid_payment_url = R.string.com_cynotec_app_sofort_library_invalid_payment_url;
        public static final int com_cynotec_app_sofort_library_root_detection = R.string.com_cynotec_app_sofort_library_root_detection;
        public static final int com_cynotec_app_sofort_library_root_detection_message = R.string.com_cynotec_app_sofort_library_root_detection_message;
        public static final int com_cynotec_app_sofort_library_sdk = R.string.com_cynotec_app_sofort_library_sdk;
        public static final int com_cynotec_app_sofort_library_select = R.string.com_cynotec_app_sofort_library_select;
        public static final int com_cynotec_app_sofort_ssl_certificate_invalid = R.string.com_cynotec_app_sofort_ssl_certificate_invalid;
        public static final int icon_back = R.string.icon_back;
        public static final int icon_close = R.string.icon_close;
        public static final int icon_menu = R.string.icon_menu;
    }
}
