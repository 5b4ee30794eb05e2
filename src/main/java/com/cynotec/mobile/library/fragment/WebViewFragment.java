/*
 * Hosts one payment web view, shared through a static field, in a layout with an icon-font close
 * button, a menu button and a label showing the page's protocol and host. newInstance must run
 * first: it stores the web view, sets its id and passes it the new fragment through setFragment.
 * onCreateView then moves that web view into this fragment's layout and tells the hosting
 * Activity, which must implement FragmentListener, that loading is complete. Page-start callbacks
 * refresh the label, and the menu button asks the page to toggle its menu.
 */
package com.cynotec.mobile.library.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynotec.mobile.library.AppResources;
import com.cynotec.mobile.library.FragmentListener;
import com.cynotec.mobile.library.PaymentWebView;
import com.cynotec.mobile.library.WebViewCallback;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Represents a Fragment that contains a WebView.
 * Must be initialized using the newInstance method.
 * The WebViewFragment registers itself to the web view and shows the web view.
 * <p>
 * Implemented callbacks need to be defined in
 * {@link com.cynotec.mobile.library.FragmentListener}
 */
public final class WebViewFragment extends Fragment implements WebViewCallback {

    /**
     * Static, so all instances share one web view, and each newInstance call replaces it for
     * existing fragments too. It is let go once the activity finishes.
     */
    private static PaymentWebView webView;
    /**
     * These views are assigned in onCreateView, and setCloseVisible and showUrl use them.
     */
    private Button closeButton;
    private Button menuButton;
    private TextView urlView;

    private FragmentListener listener;

    /**
     * @param target the web view to be used in this fragment
     * @return new WebViewFragment instance.
     */
    public static WebViewFragment newInstance(PaymentWebView target) {
        WebViewFragment fragment = new WebViewFragment();
        // This must run before onCreateView, which reads the static field without a null check.
        webView = target;
        webView.setId(AppResources.id.webview);
        webView.setFragment(fragment);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An Activity that does not implement FragmentListener fails here at once, and the
            // cast error is rethrown with a message.
            listener = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(AppResources.layout.fragment_web_view, container, false);
        // The button texts are icon characters that only display correctly in this asset font.
        Typeface iconic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mlib-icons.ttf");

        closeButton = rootView.findViewById(AppResources.id.webview_close_btn);
        closeButton.setTypeface(iconic);
        closeButton.setText(AppResources.string.icon_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onBackPressed();
            }
        });

        menuButton = rootView.findViewById(AppResources.id.webview_menu_btn);
        menuButton.setTypeface(iconic);
        menuButton.setText(AppResources.string.icon_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the page's menu toggle, and the script's result comes back later as a
                // string through the callback.
                webView.evaluateJavascript("window.mobileMenu.menuClick()", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        onMenuStateChanged((String) value);
                    }

                    public void onMenuStateChanged(String value) {

                        // A result of 1 means the menu opened, so the back icon is shown and close
                        // is hidden. A result of 0 restores the menu icon and the close button,
                        // and any other result leaves both unchanged.
                        if (value.equals("1")) {
                            menuButton.setText(AppResources.string.icon_back);
                            setCloseVisible(false);
                        } else if (value.equals("0")) {
                            menuButton.setText(AppResources.string.icon_menu);
                            setCloseVisible(true);
                        }
                    }
                });
            }
        });

        urlView = rootView.findViewById(AppResources.id.url);

        showUrl(webView.getUrl());

        LinearLayout linearLayout = rootView.findViewById(AppResources.id.fragment_web_view);

        // A view can have only one parent and addView throws if it already has one. The shared web
        // view is therefore first removed from whatever layout held it, such as this fragment's
        // view before recreation.
        if (webView.getParent() != null){
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        linearLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // inform calling Activity
        listener.onLoadingComplete();


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared web view is dropped only when the Activity is really ending, so a
        // configuration change keeps it for the recreated fragment.
        if (getActivity().isFinishing()) {
            webView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showUrl(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    private void setCloseVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the close button's space in the layout.
        closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void showUrl(String urlString) {

        try {
            URL url = new URL(urlString);
            urlView.setText(url.getProtocol() + "://" + url.getHost());
        } catch (MalformedURLException e) {
            urlView.setText("https://www.payments.example");
        }
    }
}
