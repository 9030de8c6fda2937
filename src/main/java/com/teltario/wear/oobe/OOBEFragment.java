/*
 * Builds one normal wizard page. The image, title and button text come from the host's IPageInfo
 * for this page's index, and the text area can take an optional top margin. The button reports its
 * page index back through IPageInfo.onClick, which moves the pager on. A row of indicators marks
 * the current page and is hidden on the first page.
 */
package com.teltario.wear.oobe;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltario.watchmanager.R;

public class OOBEFragment extends BaseFragment {
    private static final String TAG = OOBEFragment.class.getSimpleName();

    /**
     * 根据当前的页数显示针对的指示器
     *
     * @param rootView
     * @param cur      目前的页数
     */
    private void initIndicator(View rootView, int cur) {
        // Page 0 hides the whole indicator row, and pages 1 to 4 switch indicators 2 to 5 to the
        // on image; for example, page 3 lights indicator4. Any other value leaves the row as
        // inflated.
        View indicatorRoot = rootView.findViewById(R.id.indicator_root);
        ImageView indicator2 = (ImageView) rootView.findViewById(R.id.indicator2);
        ImageView indicator3 = (ImageView) rootView.findViewById(R.id.indicator3);
        ImageView indicator4 = (ImageView) rootView.findViewById(R.id.indicator4);
        ImageView indicator5 = (ImageView) rootView.findViewById(R.id.indicator5);
        switch (cur) {
            case 0:
                indicatorRoot.setVisibility(View.GONE);
                break;
            case 1:
                indicator2.setImageResource(R.drawable.asus_watchmanager_oobe_on);
                break;
            case 2:
                indicator3.setImageResource(R.drawable.asus_watchmanager_oobe_on);
                break;
            case 3:
                indicator4.setImageResource(R.drawable.asus_watchmanager_oobe_on);
                break;
            case 4:
                indicator5.setImageResource(R.drawable.asus_watchmanager_oobe_on);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_oobe, container, false);
        IPageInfo configInfo = (IPageInfo) getActivity();
        if (configInfo == null) {
            Log.e(TAG, "IConfigInforation is null");
        } else {
            // A recreated fragment takes its index from the bundle BaseFragment saved instead of
            // from setPageNumber.
            if (savedInstanceState != null) {
                position = savedInstanceState.getInt(BaseFragment.POS);
            }

            ImageView imageView = (ImageView) rootView.findViewById(R.id.image_title);
            imageView.setImageResource(configInfo.getImageId(position));

            float customTextViewMarginTop = configInfo.getCustomTextviewMarginTop(position);
            // Zero, the PageConfig default, keeps the layout's own margin.
            if (customTextViewMarginTop > 0) {
                View textviewArea = rootView.findViewById(R.id.textview_area);
                RelativeLayout.LayoutParams lp = null;
                if (textviewArea != null) {
                    // The cast assumes the text area sits in a RelativeLayout; other layout params
                    // would throw ClassCastException.
                    lp = (RelativeLayout.LayoutParams) textviewArea.getLayoutParams();
                }
                if (lp != null) {
                    // The value is in dp and is converted to pixels and then truncated; for
                    // example, 22 dp at density 2.0 gives 44 px. The other three margins keep
                    // their values.
                    lp.setMargins(lp.leftMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, customTextViewMarginTop, getResources().getDisplayMetrics()), lp.rightMargin, lp.bottomMargin);
                    textviewArea.setLayoutParams(lp);
                }
            }

            TextView mainTitleTextView = (TextView) rootView.findViewById(R.id.text_title);
            mainTitleTextView.setText(configInfo.getTitleStringId(position));

            Button button = (Button) rootView.findViewById(R.id.button);
            button.setText(configInfo.getButtonStringId(position));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fetched again on click because the fragment may no longer be attached when
                    // the button is pressed.
                    IPageInfo configInfo = (IPageInfo) getActivity();
                    if (configInfo != null) {
                        configInfo.onClick(position);
                    }
                }
            });

            initIndicator(rootView, position);

        }
        return rootView;
    }
}
