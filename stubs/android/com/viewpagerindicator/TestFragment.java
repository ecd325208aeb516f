// Stand-in for ViewPagerIndicator's sample TestFragment (not part of the served library): a small working
// replacement with only the members this app calls. A page that shows its text centred.
package com.viewpagerindicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TestFragment extends Fragment {

    private static final String KEY_CONTENT = "TestFragment:Content";

    public static TestFragment newInstance(String content) {
        TestFragment fragment = new TestFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        // The arguments are kept by the FragmentManager, so the text survives re-creation.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String content = args != null ? args.getString(KEY_CONTENT) : null;
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText(content != null ? content : "");
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }
}
