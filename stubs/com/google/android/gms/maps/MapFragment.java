// Stand-in for Google Play services' MapFragment (com.google.android.gms:play-services-maps, not served by a registry): a plain view with one GoogleMap, no tiles drawn.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getActivity());
        getMap().setView(view);
        return view;
    }

    /** The map shown by this fragment; the same object for the fragment's whole life. */
    public final GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }
}
