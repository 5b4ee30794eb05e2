package com.cynotec.mobile.library.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynotec.mobile.library.AppResources;
import com.cynotec.mobile.library.FragmentListener;

/**
 * Fragment to show a loading overlay.
 * Must be initialized using the newInstance method.
 * Its view is measured once on creation, see {@link #getHeight()}.
 * <p>
 * Implemented callbacks need to be defined in
 * {@link com.cynotec.mobile.library.FragmentListener}.
 */
public final class LoadingFragment extends Fragment {

    /**
     * The same view is kept with the retained instance and reused while it still has a parent.
     */
    private View loadingView;
    /**
     * Stays 0 until onCreateView has measured the view. ProgressLayout.getY reads this value.
     */
    private int height;
    private Animator animator;

    private FragmentListener listener;

    /**
     * @return new LoadingFragment instance.
     */
    public static LoadingFragment newInstance() {
        return new LoadingFragment();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fields, including animator, across configuration changes, so the slide-up
        // animation is not created a second time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only a view that still has a parent is returned as is. Otherwise a new one is inflated
        // and measured again, which overwrites height.
        if (loadingView != null && loadingView.getParent() != null) {
            return loadingView;
        }

        loadingView = inflater.inflate(AppResources.layout.fragment_loading, container, false);

        loadingView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Read back through getHeight. The value is not updated on later layout passes.
        height = loadingView.getMeasuredHeight();

        return loadingView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the fragment holds no reference to the activity after detaching.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * On the first call, creates the slide up animation; when it ends,
     * {@link FragmentListener#onFragmentReady} is called with this fragment.
     * Later calls return the empty animation.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

        // animator is null only on the first call, or after a new instance is created.
        if (animator == null){
            animator = AnimatorInflater.loadAnimator(getActivity(), AppResources.animator.slide_up);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {}
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Needs an attached listener when the animation ends.
                    listener.onFragmentReady(LoadingFragment.this);
                }
            });

            return animator;

        } else {
            // first the listeners must be removed to disable the endpoint action
            animator.removeAllListeners();
            // The slide-up animator is replaced, so later calls keep returning an animator with no
            // listener.
            animator = AnimatorInflater.loadAnimator(getActivity(), AppResources.animator.none);
            return animator;
        }
    }

    /**
     * @return the height of this fragment, measured once during creation.
     */
    public int getHeight() {
        return height;
    }
}
