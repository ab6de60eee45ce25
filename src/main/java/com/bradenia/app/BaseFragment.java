/*
 * On every resume, clears focus from whatever view of the host activity currently holds it.
 */
package com.bradenia.app;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }
}
