package com.cynotec.mobile.library.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cynotec.mobile.library.AppResources;
import com.cynotec.mobile.library.FragmentListener;

/**
 * Fragment to show a progress bar with a close button.
 * Must be initialized using the newInstance method.
 * <p>
 * Implemented callbacks need to be defined in
 * {@link com.cynotec.mobile.library.FragmentListener}.
 */
public final class ProgressFragment extends Fragment {

    private Button closeButton;

    private FragmentListener listener;

    /**
     * @return new ProgressFragment instance.
     */
    public static ProgressFragment newInstance() {
        return new ProgressFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentListener; otherwise attaching fails with
            // ClassCastException.
            listener = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(AppResources.layout.fragment_progress, container, false);
        // The icon font is loaded from assets on every view creation. The close icon is a text
        // glyph in this font.
        Typeface iconic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/mlib-icons.ttf");

        closeButton = view.findViewById(AppResources.id.button);
        closeButton.setTypeface(iconic);
        // icon_close is drawn with the iconic typeface set above. Without it the raw text would
        // show.
        closeButton.setText(AppResources.string.icon_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // abort transaction from the close icon
                listener.onTransactionAbort(null);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the fragment holds no reference to the activity after detaching.
        listener = null;
    }

    /**
     * Removes the click listener from the close icon.
     * This action inactivates the button.
     */
    public void clearClickListener() {
        // closeButton is null before onCreateView runs; the call then does nothing.
        if (closeButton != null){
            closeButton.setOnClickListener(null);
        }
    }
}
