/*
 * Map fragment that reports touch gestures to a listener without blocking the map. onCreateView
 * lays a transparent TouchableWrapper over the whole map view. Its dispatchTouchEvent calls the
 * listener when a press or release event is dispatched to it, then passes the event on.
 */
package com.torbetia.moneytransferr3app.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.MapFragment;

public class WUGoogleMap extends MapFragment {
    /**
     * This listener must be set through setListener before the first touch arrives, since
     * dispatchTouchEvent calls it without a null check.
     */
    private OnTouchListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper is added last and fills the parent, so it sits on top and sees touch
        // dispatch before the map's own views.
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(ContextCompat.getColor(getActivity(),
                android.R.color.transparent));
        ((ViewGroup) view).addView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    public class TouchableWrapper extends RelativeLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:
                    listener.onTouch();
                    break;
            }
            // Returning the superclass result rather than true leaves the event unconsumed, so the
            // map beneath still handles panning and zooming.
            return super.dispatchTouchEvent(event);
        }
    }

    public interface OnTouchListener {
        public abstract void onTouch();
    }
}
