/*
 * Draws the title bar of the recommended-apps screen. onCreateView inflates the layout, then
 * onViewCreated looks up the back area and title text and wires them, so findAllViews has to run
 * before initAllViews or both fields are still null.
 */
package com.teltario.wear.recommendedapp.fragements.title;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.watchmanager.R;

public class TitleFragment extends Fragment {

    private final static String TAG = "TitleFragment";

    private View mBackView;

    //
    // title text view
    //
    private TextView mTitleTextView;

    
    protected void findAllViews(View v) {

        mBackView = v.findViewById(R.id.backLayout);
        mTitleTextView = (TextView) v.findViewById(R.id.titleTextView);
    }

    protected void initAllViews() {
        
        mBackView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            
            }
        });
        
        mTitleTextView.setText(R.string.main_apps);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.recommendedapp_fragment_title, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        findAllViews(view);
        initAllViews();
    }

}
