/*
 * Lists the popular watch faces in a preview list and turns a pick into a change of the watch face
 * preview. The IDs come from the download helper's stored list. They are reloaded when the current
 * watch changes, when refreshWatchfaces is called, or when a cdndata_sucess local broadcast
 * arrives. Picking an item clears the selections in MainActivity's recommended and favorite
 * fragments, passes the new ID to the preview fragment and reports analytics events. Tapping the
 * title opens the edit screen; a long press pushes files from an external folder to the watch.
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
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.watchface.communication.WatchFaceDataSendService;
import com.teltario.wear.watchface.utils.CDNDownloadHelper;
import com.teltario.wear.watchface.utils.WearInformation;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

import java.io.File;

public class MostPopularWatchFragment extends Fragment {

    private static final String TAG = "MostPopular";
    /**
     * Set in onCreateView and cleared in onDestroy. cancelAll and onResume use it without a null
     * check, so they need the view to exist.
     */
    private WatchPreviewListView mWatchPreview = null;

    /**
     * ID of the watch face last picked in the list, used by sendSelectedStatusBroadCast.
     */
    private int mCurrentWatchId = 0;
    private int[] mWatchIDs;
    /**
     * Index to re-select on resume, or -1 for none.
     */
    private int mSelectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before the view exists, so onCreateView can fill the list right away.
        mWatchIDs = CDNDownloadHelper.getInstance(getActivity().getApplicationContext()).getPopNamesFromSp();
    }

    public void cancelAll() {
        mWatchPreview.cancelAllSelected();
    }

    public int getSelectedIndex() {
        return mWatchPreview != null ? mWatchPreview.getSelectedIndex() : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(
                R.layout.watchface_mostpopular_list, container,
                false);
        mWatchPreview = (WatchPreviewListView) mainView.findViewById(R.id.mostpoplist);
        // Every reload in this fragment uses this same accent color for the items.
        mWatchPreview.setWatchPreviewImageList(mWatchIDs, Color.parseColor("#ff9000"));

        mWatchPreview
                .setOnItemClickListener(new WatchPreviewListView.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        Log.d(TAG, "MostPoplarList onClick,position="
                                + position);
                        // The tracker event carries the clicked position; the watch face ID is
                        // then looked up from the list's data at that position.
                        AsusTracker
                                .sendClickEvent(getActivity().getApplicationContext(), "index-popular-watch-faces", String.valueOf(position));
                        mCurrentWatchId = mWatchPreview.getDataInfoList()
                                .get(position).watchFaceId;
                        sendSelectedStatusBroadCast();
                    }
                });

        RelativeLayout mostPopTitle = (RelativeLayout) mainView.findViewById(R.id.mostpoptitle);
        mostPopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AsusTracker.sendClickEvent(getActivity().getApplicationContext(), "most-popular");
                // When the view exists, the edit screen receives this fragment's current height in
                // pixels under the key fragheight.
                Intent intent = new Intent(getActivity().getApplicationContext(), WatchFacesEditActivity.class);
                Bundle bundle = new Bundle();
                if (getView() != null) {
                    bundle.putInt("fragheight", getView().getHeight());
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mostPopTitle.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                Log.d(TAG, "ON LONG CLICK");
                // Returning true consumes the long press, so the normal click does not also fire.
                sendDrawableToWearForPsdText();
                return true;
            }
        });

        // aftersyncwatch clears the list selection and cdndata_sucess reloads the IDs. The
        // receiver is registered here and removed in onDestroy.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("aftersyncwatch");
        intentfilter.addAction("cdndata_sucess");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mBroadcastReceiver, intentfilter);

        return mainView;
    }

    /**
     * Reloads the stored IDs after the watch changes. It does nothing before the view is created
     * or after it is destroyed.
     */
    public void onCurrentNodeChanged() {
        if (mWatchPreview != null) {

            mWatchIDs = CDNDownloadHelper.getInstance(getActivity().getApplicationContext()).getPopNamesFromSp();
            mWatchPreview.setWatchPreviewImageList(mWatchIDs, Color.parseColor("#ff9000"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver and releases the list's resources before dropping the
        // references.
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
        // The static flag works once: clearing it here means the reset happens once for each
        // change made in the edit screen.
        if (ConstValue.CHANGE_WATCH_IN_EDIT_FOR_MOST) {
            ConstValue.CHANGE_WATCH_IN_EDIT_FOR_MOST = false;
            mSelectedIndex = -1;
            mWatchPreview.cancelAllSelected();
        }
        // mSelectedIndex is reset to -1 above after a change in the edit screen; otherwise the
        // last stored index is applied again on every resume.
        if (mSelectedIndex != -1) {
            mWatchPreview.setSelectedIndex(mSelectedIndex);
        }
    }

    /**
     * Same reload as onCurrentNodeChanged, for callers that refresh the list directly.
     */
    public void refreshWatchfaces() {
        if (mWatchPreview != null) {
            mWatchIDs = CDNDownloadHelper.getInstance(getActivity().getApplicationContext()).getPopNamesFromSp();
            mWatchPreview.setWatchPreviewImageList(mWatchIDs, Color.parseColor("#ff9000"));
        }
    }

    /**
     * Stores the index only while the view exists and the index is not -1. The selection is shown
     * at the next onResume, not immediately.
     */
    public void setSelectedIndex(int index) {
        if (mWatchPreview != null && index != -1) {
            mSelectedIndex = index;
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive without a list view are ignored.
            if (mWatchPreview != null) {
                String action = intent.getAction();
                if ("aftersyncwatch".equals(action)) {
                    mWatchPreview.cancelAllSelected();
                } else if ("cdndata_sucess".equals(action)) {
                    Log.d(TAG, "receive the cdn data broadcast ");
                    mWatchIDs = CDNDownloadHelper.getInstance(getActivity().getApplicationContext()).getPopNamesFromSp();
                    mWatchPreview.setWatchPreviewImageList(mWatchIDs, Color.parseColor("#ff9000"));
                }
            }
        }
    };

    /**
     * Sends each regular file in the psd folder under the app's external files directory to
     * WatchFaceDataSendService as a module update; subfolders are skipped. Each file gets one
     * service start and one toast. Nothing happens if external storage is unavailable or the
     * folder is missing.
     */
    private void sendDrawableToWearForPsdText() {
        final File expFile = getActivity().getApplicationContext().getExternalFilesDir(null);

        if (expFile != null) {
            File expPath = new File(expFile.toString() + "/ZenWatchManager/psd");
            Log.d(TAG, "expPath=" + expPath.getAbsolutePath());
            if ((expPath.exists() && expPath.isDirectory())) {

                File[] dirFiles = expPath.listFiles();
                if (dirFiles != null) {
                    for (File f : dirFiles) {
                        if (!f.isDirectory()) {
                            final Intent intent = new Intent(getActivity().getApplicationContext(), WatchFaceDataSendService.class);
                            intent.setAction("action.updateWatchfaceModule");
                            intent.putExtra("modulePath", f.getAbsolutePath());
                            WatchFaceDataSendService.startSendData(getActivity().getApplicationContext(), intent);
                            Toast.makeText(getActivity(), "start replace psd ,please wait a moment.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * No broadcast is sent; the other fragments are called directly, so the activity must be
     * MainActivity, and any fragment that does not exist is skipped. After the other lists are
     * cleared and the preview is updated, the used watch face and its type for the current watch
     * node are reported.
     */
    private void sendSelectedStatusBroadCast() {
        RecommendedWatchFaceFragment recommend = ((MainActivity) getActivity()).getNewWatchFacesFragment();
        if (recommend != null) {
            recommend.cancelAll();
        }
        MyFavoriteWatchFragment editLike = ((MainActivity) getActivity()).getMyFavoriteFragment();
        if (editLike != null) {
            editLike.cancelAll();
        }

        WatchFacePreviewFragment previewFragment = ((MainActivity) getActivity()).getWatchFacePreviewFragment();
        if (previewFragment != null) {
            previewFragment.changeWatchID(mCurrentWatchId);
        }

        AsusTracker.sendEvent(getActivity().getApplicationContext(),
                "event-used-watch", ConstValue.getGaName(mCurrentWatchId));
        AsusTracker.sendWatchfaceTypeToGA(getActivity().getApplicationContext(), mCurrentWatchId,
                WearInformation.getWatchTypeName(getActivity().getApplicationContext(), NodesManager.getInstance(getActivity().getApplicationContext()).getCurrentNodeId()));
    }

}
