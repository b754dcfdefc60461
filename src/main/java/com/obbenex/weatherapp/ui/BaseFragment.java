/*
 * Stores the attached context as an Activity for subclasses to use; the cast throws
 * ClassCastException if the fragment is attached to a context that is not an Activity.
 */
package com.obbenex.weatherapp.ui;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Keeps the activity that the fragment is attached to in mActivity.
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }
}
