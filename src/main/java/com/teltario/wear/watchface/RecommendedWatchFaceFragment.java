/*
 * Shows the recommended watch faces as a horizontal preview list and reacts when the user picks
 * one. onCreate loads the recommended ids, and onCreateView builds the list, wires the item and
 * title click handlers, and registers a local broadcast receiver. A pick stores the chosen watch
 * face id, clears the selection in the most-popular and favorite fragments, pushes the id to the
 * preview fragment and sends tracking events. Broadcasts, node changes and refreshWatchfaces
 * reload the ids into the same list, and onDestroy unregisters the receiver and releases the list.
 */
package com.teltario.wear.watchface;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.watchface.utils.CDNDownloadHelper;
import com.teltario.wear.watchface.utils.WearInformation;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class RecommendedWatchFaceFragment extends Fragment {

    private static final String TAG = "RecommendedWatchFace";
    private WatchPreviewListView mWatchPreview;
    /**
     * Recommended watch face ids as last read through CDNDownloadHelper; replaced on every reload
     * and nulled in onDestroy.
     */
    private int mWatchIDs[];
    /**
     * Id of the last picked face; read by sendSelectedStatusBroadCast, so it must be set before
     * that call.
     */
    private int mCurrentWatchId = 0;
    /**
     * Selection to restore in onResume; -1 means none. Only setSelectedIndex sets it to anything
     * other than -1.
     */
    private int mSelectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate.");
        // Loaded here, before any view exists, so that onCreateView can fill the list right away.
        mWatchIDs = CDNDownloadHelper.getInstance(getActivity().getApplicationContext()).getRecNamesFromSp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.watchface_newwatch_list, container, false);
        mWatchPreview = (WatchPreviewListView) root.findViewById(R.id.newwatches);
        mWatchPreview.setWatchPreviewImageList(mWatchIDs,
                Color.parseColor("#3e2200"));

        mWatchPreview.setOnItemClickListener(new WatchPreviewListView.OnItemClickListener() {

            @Override
            public void onClick(int index) {
                Log.d(TAG, "NewWatchList onClick,position=" + index);
                AsusTracker.sendClickEvent(getActivity().getApplicationContext(),
                        "index-recommended-watch-faces", String.valueOf(index));
                // Maps the list position to the face id through the list's own data, so the index
                // must be valid for the current data list.
                mCurrentWatchId = mWatchPreview.getDataInfoList().get(index).watchFaceId;
                // cancel the most popular watchface selected status
                sendSelectedStatusBroadCast();
            }
        });

        RelativeLayout previewlayout = (RelativeLayout) root.findViewById(R.id.newwatchtitle);
        previewlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsusTracker.sendClickEvent(getActivity().getApplicationContext(),
                        "more-watch-faces");
                // The screen that lists more watch faces; it gets a "fragheight" extra of 0 in its
                // bundle.
                Intent intent = new Intent(getActivity().getApplicationContext(), WatchFacesEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fragheight", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        final IntentFilter filter = new IntentFilter();
        filter.addAction("aftersyncwatch");
        filter.addAction("cdndata_sucess");
        // Registered on every view creation and unregistered only in onDestroy, so the receiver
        // outlives the view between those calls.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(
                mBroadcastReceiver, filter);
        return root;
    }

    public void cancelAll() {
        // Clears this list's selection; this is the counterpart of the cancelAll calls this
        // fragment makes on its sibling fragments.
        mWatchPreview.cancelAllSelected();
    }

    public void onCurrentNodeChanged() {
        // Skipped before onCreateView, when there is no list to fill; onCreate then loads fresh
        // ids anyway.
        if (mWatchPreview != null) {
            mWatchIDs = CDNDownloadHelper.getInstance(getActivity().getApplicationContext()).getRecNamesFromSp();
            mWatchPreview.setWatchPreviewImageList(mWatchIDs,
                    Color.parseColor("#3e2200"));
        }
    }

    private void sendSelectedStatusBroadCast() {
        // cancel the most popular watchface selected status
        MostPopularWatchFragment mostPopularWatchFragment = ((MainActivity) getActivity()).getMostPopularFragment();
        if (mostPopularWatchFragment != null) {
            mostPopularWatchFragment.cancelAll();
        }
        MyFavoriteWatchFragment myFavoriteWatchFragment = ((MainActivity) getActivity()).getMyFavoriteFragment();
        if (myFavoriteWatchFragment != null) {
            myFavoriteWatchFragment.cancelAll();
        }
        WatchFacePreviewFragment watchFacePreviewFragment = ((MainActivity) getActivity()).getWatchFacePreviewFragment();
        if (watchFacePreviewFragment != null) {
            // Makes the preview fragment show the face that was just picked.
            watchFacePreviewFragment.changeWatchID(mCurrentWatchId);
        }
        AsusTracker.sendEvent(getActivity().getApplicationContext(), "event-used-watch",
                ConstValue.getGaName(mCurrentWatchId));
        // The watch type name comes from the currently selected node, so the event reflects the
        // watch that is connected now.
        AsusTracker.sendWatchfaceTypeToGA(getActivity().getApplicationContext(), mCurrentWatchId,
                WearInformation.getWatchTypeName(getActivity().getApplicationContext(),
                        NodesManager.getInstance(getActivity().getApplicationContext()).getCurrentNodeId()));
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against broadcasts that arrive after onDestroy has released the list.
            if (mWatchPreview == null) {
                return;
            }
            String action = intent.getAction();
            if ("aftersyncwatch".equals(action)) {
                // After a watch sync, no recommended face stays highlighted.
                mWatchPreview.cancelAllSelected();
            } else if ("cdndata_sucess".equals(action)) {
                // When receive the CDN data broadcast,
                // reload the recommended watch face list
                Log.d(TAG, "receive the cdn data broadcast");
                // Same reload as refreshWatchfaces, triggered by the "cdndata_sucess" action,
                // which TimeChangedReceiver also sends.
                mWatchIDs = CDNDownloadHelper.getInstance(getActivity().getApplicationContext()).getRecNamesFromSp();
                mWatchPreview.setWatchPreviewImageList(mWatchIDs,
                        Color.parseColor("#3e2200"));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must happen before the list is nulled, since the receiver stops touching the list only
        // once it sees null.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        if (mWatchPreview != null) {
            mWatchPreview.clear();
            mWatchPreview = null;
        }
        mWatchIDs = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A global flag that is reset here so the selection is cleared only once per change made
        // in the edit screen; the stored index is dropped too, so it is not reapplied below.
        if (ConstValue.CHANGE_WATCH_IN_EDIT_FOR_NEW) {
            ConstValue.CHANGE_WATCH_IN_EDIT_FOR_NEW = false;
            mSelectedIndex = -1;
            mWatchPreview.cancelAllSelected();
        }
        if (mSelectedIndex != -1) {
            mWatchPreview.setSelectedIndex(mSelectedIndex);
        }
    }

    /**
     * Unlike onCurrentNodeChanged, this always rereads the ids, even when there is no view yet.
     */
    public void refreshWatchfaces() {
        mWatchIDs = CDNDownloadHelper.getInstance(getActivity().getApplicationContext()).getRecNamesFromSp();
        if (mWatchPreview != null) {
            mWatchPreview.setWatchPreviewImageList(mWatchIDs,
                    Color.parseColor("#3e2200"));
        }
    }

    public int getSelectedIndex() {
        if (mWatchPreview != null) {
            return mWatchPreview.getSelectedIndex();
        } else {
            // Without a list there is no selection, so it reports -1, the same value as "none".
            return -1;
        }
    }

    public void setSelectedIndex(int index) {
        // An index of -1 or a call made before the view exists is ignored; the stored value is
        // applied in the next onResume.
        if (mWatchPreview != null && index != -1) {
            mSelectedIndex = index;
        }
    }
}
