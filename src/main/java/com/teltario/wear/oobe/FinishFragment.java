/*
 * Builds the last wizard page from the hosting activity's IPageInfo data, plus a checkbox for the
 * improve-service preference. The checkbox starts from the stored preference and is read again on
 * every resume. Tapping the text beside it opens the activity that edits that preference. The
 * finish button passes the checkbox state to IPageInfo.onFinishClick, which stores it and closes
 * the wizard.
 */
package com.teltario.wear.oobe;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.utils.InspireAsusUtils;

public class FinishFragment extends BaseFragment {
    private static final String TAG = FinishFragment.class.getSimpleName();
    /**
     * Stays null when onCreateView found no host activity, and onResume checks for that.
     */
    private CheckBox needImproveCheckBox;

    private void initImproveLayout(View rootView) {
        needImproveCheckBox = (CheckBox) rootView.findViewById(R.id.improve_service_checkbox);
        boolean isInspiring = InspireAsusUtils.readIsInspiring(getActivity());
        needImproveCheckBox.setChecked(isInspiring);

        TextView textView = (TextView) rootView.findViewById(R.id.improve_service_text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InspireAsusUtils.startInspireAsusAcitivity(getActivity());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_finish, container, false);
        IPageInfo configInfo = (IPageInfo) getActivity();
        if (configInfo == null) {
            Log.e(TAG, "IConfigInforation is null");
        } else {
            // A recreated fragment gets its page index back from the bundle written in
            // BaseFragment.onSaveInstanceState.
            if (savedInstanceState != null) {
                position = savedInstanceState.getInt(BaseFragment.POS);
            }

            ImageView imageView = (ImageView) rootView.findViewById(R.id.image_title);
            imageView.setImageResource(configInfo.getImageId(position));

            TextView mainTitleTextView = (TextView) rootView.findViewById(R.id.text_title);
            mainTitleTextView.setText(configInfo.getTitleStringId(position));

            Button button = (Button) rootView.findViewById(R.id.button);
            button.setText(configInfo.getButtonStringId(position));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the host up again at click time, because the fragment may have been
                    // detached since the view was built.
                    IPageInfo configInfo = (IPageInfo) getActivity();
                    if (configInfo != null) {
                        configInfo.onFinishClick(needImproveCheckBox.isChecked());
                    }
                }
            });
            initImproveLayout(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needImproveCheckBox != null) {
            // Refreshes the box in case the preference changed while the screen opened from the
            // text was in front.
            boolean isInspiring = InspireAsusUtils.readIsInspiring(getActivity());
            needImproveCheckBox.setChecked(isInspiring);
        }
    }

}
