/*
 * Shows a configuration menu for one watch face and opens the screen for whichever row is tapped.
 * The action string of the launching intent selects the watch face throughout. In onCreate, the
 * theme setting screen opens directly and this activity finishes when WearApplication.isWear20()
 * is false or supportSelectionFeature rejects the action. Otherwise it builds ConfigItem rows,
 * binds them through ConfigurationAdapter, and onItemClick reads each row's enum tag. From that
 * tag it opens a complication position screen, the theme screen or the download screen. The menu
 * closes when a child opened for result returns RESULT_OK, or when the finish broadcast arrives.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.download.DownLoadActivity;
import com.teltario.wear.download.PlayStoreHelper;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingActivity;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.WatchFaceColorTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own list click listener. Every screen it opens receives
 * getIntent().getAction() unchanged, so each child sees the same watch face action that started
 * this menu.
 */
public class WatchFaceConfigActivity extends Activity implements AdapterView.OnItemClickListener {
    private final static String TAG = WatchFaceConfigActivity.class.getSimpleName();

    /**
     * Set once in onCreate. It is used only to attach the adapter and this click listener.
     */
    private ListView mWearableConfigListView;
    /**
     * Holds the rows from getConfigItems. The list is built once in onCreate, so the set of rows
     * stays fixed while the activity lives.
     */
    private ConfigurationAdapter mAdapter;

    /**
     * Base for the request codes below, which work out to 1001 for complication selection and 1002
     * for the theme screen. onActivityResult tells the two children apart only by these values.
     */
    private static final int REQUEST_CODE_BASE = 1000;
    private static final int REQUEST_CODE_SELECT_COMPLICATION = REQUEST_CODE_BASE + 1;
    private static final int REQUEST_CODE_SET_THEME_COLOR = REQUEST_CODE_BASE + 2;

    /**
     * Controls whether getConfigItems adds the download row. onCreate must set it before the
     * adapter is built, because the row list is never rebuilt afterwards.
     */
    private boolean mShowDownloadIcon = false;
    /**
     * Sent through LocalBroadcastManager in sendScreenShotBroadcast. Only receivers registered
     * with the local manager in this process get it.
     */
    public static final String ACTION_SCREENSHOT =  "com.teltario.watchmanager.ACTION_SCREENSHOT";

    /**
     * Registered in onCreate for the finish action and unregistered in onDestroy. Any sender of
     * that action closes this menu while it is alive.
     */
    private final BroadcastReceiver mFinishSettingThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate already limits delivery to this exact action, so
            // this case-insensitive check passes for every intent arriving through that
            // registration.
            if (intent.getAction().equalsIgnoreCase("com.teltario.wear.watchface.finish.settingactivity")) {
                finish();
            }
        }
    };

    /**
     * Row kinds. ConfigurationAdapter stores a row's value as the view tag, and onItemClick reads
     * it back to choose what to open.
     */
    enum CONFIG_LIST_ITEMS {
        ITEM_COMPLICATION,
        ITEM_STYLE,
        ITEM_MORE_OPTIONS
    }

    /**
     * Builds the rows in display order. The complication row always comes first. The color theme
     * row follows only when getThemeCount is above 1, and the download row comes last only when
     * mShowDownloadIcon is set. Example: three theme ids with the flag false give two rows; a null
     * theme array with the flag false gives one row.
     */
    private List<ConfigItem> getConfigItems() {

        List<ConfigItem> items = new ArrayList<ConfigItem>();

        items.add(new ConfigItem(ContextCompat.getDrawable(this, R.drawable.asus_watch_ic_data), getString(R.string.complication_data), CONFIG_LIST_ITEMS.ITEM_COMPLICATION));

        // getThemeCount returns 1 for a missing theme array and 0 for an empty one. Either way
        // this row stays hidden, so it appears only when at least two themes exist.
        if (getThemeCount() > 1) {
            items.add(new ConfigItem(ContextCompat.getDrawable(this, R.drawable.asus_watch_ic_styles), getString(R.string.color_themes), CONFIG_LIST_ITEMS.ITEM_STYLE));
        }

        // Reads the flag that onCreate computes just before it creates the adapter.
        if (mShowDownloadIcon) {
            items.add(new ConfigItem(ContextCompat.getDrawable(this, R.drawable.asus_watchmanager_appicon_download), getString(R.string.complication_more_options), CONFIG_LIST_ITEMS.ITEM_MORE_OPTIONS));
        }
        return items;
    }

    /**
     * Order matters here. The screenshot broadcast goes out first, then the redirect check runs,
     * and the download flag is computed before getConfigItems builds the rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, including launches that are redirected below.
        // sendScreenShotBroadcast sends nothing unless isWear20() is true.
        sendScreenShotBroadcast();

        // Falls back to the theme screen when the platform check fails, or when this action has no
        // position selection screen. For some actions that support also requires a round watch.
        if (!WearApplication.isWear20()
              || !supportSelectionFeature(getIntent().getAction())) {

            Log.d(TAG, "start setting theme activity");
            gotoWatchFaceThemeSettingActivity();
            // finish() does not return from onCreate, so the code below still runs on this path.
            // The receiver is registered either way, which keeps onDestroy's unregisterReceiver
            // call matched.
            finish();
        }

        // Registered on the Context rather than with LocalBroadcastManager, so it receives the
        // finish action through the system broadcast path. It must stay paired with the unregister
        // call in onDestroy.
        registerReceiver(mFinishSettingThemeReceiver,
                new IntentFilter("com.teltario.wear.watchface.finish.settingactivity"));

        setContentView(R.layout.activity_watchface_config);

        // The download row is shown only when all three hold: PlayStoreHelper finds the Play
        // Store, isInstallWatchManagerOnPhone() returns false, and SystemBuildUtils does not
        // report an LE device.
        if (PlayStoreHelper.hasPlayStore(this)
              && !PlayStoreHelper.isInstallWatchManagerOnPhone()
              && !SystemBuildUtils.isLEDevice()) {
            // the download icon is not shown on LE devices
            mShowDownloadIcon = true;
        }

        // Passes the application context, which the adapter keeps for inflating rows. The adapter
        // indexes this same list in getView.
        mAdapter = new ConfigurationAdapter(getApplicationContext(), getConfigItems());

        mWearableConfigListView = (ListView) findViewById(R.id.activity_watchface_config_wearable_list);
        mWearableConfigListView.setAdapter(mAdapter);

        // Clicks come back to onItemClick, which depends on the tags ConfigurationAdapter sets on
        // each row view.
        mWearableConfigListView.setOnItemClickListener(this);

    }

    /**
     * Counts color themes for the current watch face. ConstValue turns the action into an id,
     * DataCenterHelper supplies the round or square shape, and WatchFaceColorTheme returns the
     * theme ids for that id and shape.
     */
    private int getThemeCount() {
        int watchfaceId = ConstValue.getIdFromAction(getIntent().getAction());
        DataCenterHelper.getInstance();
        boolean isRound = DataCenterHelper.getWatchIsRound();
        String[] themeIds = WatchFaceColorTheme.getWatchColorTheme(watchfaceId, isRound);
        // A null array counts as one theme, so a face with no theme table never shows the theme
        // row. Example: an array of four ids returns 4.
        return (themeIds != null)? themeIds.length : 1;
    }

    /**
     * Opens the theme setting screen with a plain start, not for result, so onActivityResult never
     * hears from it. The copied action gives that screen the same watch face action this menu
     * received.
     */
    private void gotoWatchFaceThemeSettingActivity() {
        Intent intent = new Intent();
        intent.setClass(this, WatchFaceSettingActivity.class);
        intent.setAction(getIntent().getAction());
        WatchFaceConfigActivity.this.startActivity(intent);
    }

    /**
     * Broadcasts ACTION_SCREENSHOT inside this process, and only where isWear20() is true. On
     * other platforms it only returns.
     */
    private void sendScreenShotBroadcast() {     
        if (WearApplication.isWear20()) {
            Log.d(TAG, "sendScreenShotBroadcast");
            Intent screenIntent = new Intent(ACTION_SCREENSHOT);
            // Delivered only to receivers registered with LocalBroadcastManager. The
            // Context-registered finish receiver above does not take part in this exchange.
            LocalBroadcastManager.getInstance(this).sendBroadcast(screenIntent);
        }
    }

    /**
     * Returns true only when the action matches one of the listed config actions, ignoring case.
     * Six of them, CLOCKWORK, MOVEMENT, TYPEA7, TYPEC3, TYPEE3 and TYPEE4, count only when
     * DataCenterHelper reports a round watch. Example: the MOVEMENT action on a square watch fails
     * its round test and matches nothing else, so the result is false and onCreate redirects. A
     * face added to onItemClick's position table also needs an entry here, or the menu never
     * appears for it.
     */
    private boolean supportSelectionFeature(String action) {
        boolean support = true;
        if (action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Autonomous")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Sovereign")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_MONARCH")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Supreme")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_050")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_55")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_76")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_AIRFIGHTER")
              || (action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_CLOCKWORK")
                    && DataCenterHelper.getInstance().getWatchIsRound() == true)
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_HOLIDAY")
              || (action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_MOVEMENT")
                    && DataCenterHelper.getInstance().getWatchIsRound() == true)
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA5")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA1")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA2")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA3")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA4")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_A6")
              || (action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA7")
                    && DataCenterHelper.getInstance().getWatchIsRound() == true)
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEB1")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC1")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC2")
              || (action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC3")
                    && DataCenterHelper.getInstance().getWatchIsRound() == true)
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC5")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC6")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC7")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPED1")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPED2")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_D5")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_D6")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPED7")
              || (action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEE3")
                    && DataCenterHelper.getInstance().getWatchIsRound() == true)
              || (action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEE4")
                    && DataCenterHelper.getInstance().getWatchIsRound() == true)
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_ILLUSION")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_SLICES")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_SPORT")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_URBAN")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_URBAN2")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_032")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_033")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_035")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_036")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_040")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_042")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_043")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_044")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_045")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Oceanfront")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_DUNCAN2")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_DUNCAN3")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_58")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_60")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_61")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_62")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_63")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_64")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_65")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_66")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_67")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_68")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_69")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_70")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_71")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_72")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_73")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_74")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_75")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_77")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_78")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_79")
              || action.equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_80")) {

            // support is never changed from true, so every matching action returns true.
            return support;
        }

        return false;
    }


    /**
     * Closes the menu when either child opened for result returns RESULT_OK, under 1002 for themes
     * or 1001 for complications. Any other code, such as RESULT_CANCELED after backing out, leaves
     * the menu open for another choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult, requestCode : " + requestCode
              + ", resultCode : " + resultCode
              + ", data : " + data);
        if (requestCode == REQUEST_CODE_SET_THEME_COLOR
              && resultCode == Activity.RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_CODE_SELECT_COMPLICATION
              && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. That call runs on every path through
        // onCreate, including the early redirect, so a registration always exists here.
        unregisterReceiver(mFinishSettingThemeReceiver);
    }

    /**
     * Chooses the action by the row's enum tag, not by its position, so the row order from
     * getConfigItems can change without changes here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onClick(), getIntent().getAction() : " + getIntent().getAction() + ", view.tag:" + view.getTag());

        // The tag comes from ConfigurationAdapter.getView. A view without a tag casts to null,
        // which matches none of the branches below, so nothing is opened.
        CONFIG_LIST_ITEMS item = (CONFIG_LIST_ITEMS) view.getTag();
        if (item == CONFIG_LIST_ITEMS.ITEM_COMPLICATION) {
            Intent intent = new Intent();

            // Maps each watch face action to its own position selection screen, ignoring case. The
            // numbers do not follow the action names: TYPEB1 opens 08, TYPEC5 opens 18 while
            // TYPEC6 opens 17, and DUNCAN3 opens 56 while DUNCAN2 opens 57. Check the table itself
            // when adding a face, and keep it in step with supportSelectionFeature.
            if (getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Autonomous")) {
                intent.setClass(this, WatchFace51SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Sovereign")) {
                intent.setClass(this, WatchFace52SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Supreme")) {
                intent.setClass(this, WatchFace54SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_MONARCH")) {
                intent.setClass(this, WatchFace53SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_050")) {
                intent.setClass(this, WatchFace50SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_55")) {
                intent.setClass(this, WatchFace55SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_76")) {
                intent.setClass(this, WatchFace76SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_AIRFIGHTER")) {
                intent.setClass(this, WatchFace16SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_CLOCKWORK")) {
                intent.setClass(this, WatchFace28SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_HOLIDAY")) {
                intent.setClass(this, WatchFace22SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_MOVEMENT")) {
                intent.setClass(this, WatchFace27SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA5")) {
                intent.setClass(this, WatchFace05SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA1")) {
                intent.setClass(this, WatchFace01SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA2")) {
                intent.setClass(this, WatchFace02SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA3")) {
                intent.setClass(this, WatchFace03SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA4")) {
                intent.setClass(this, WatchFace04SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_A6")) {
                intent.setClass(this, WatchFace06SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEA7")) {
                intent.setClass(this, WatchFace07SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEB1")) {
                intent.setClass(this, WatchFace08SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC1")) {
                intent.setClass(this, WatchFace13SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC2")) {
                intent.setClass(this, WatchFace14SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC3")) {
                intent.setClass(this, WatchFace15SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC5")) {
                intent.setClass(this, WatchFace18SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC6")) {
                intent.setClass(this, WatchFace17SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEC7")) {
                intent.setClass(this, WatchFace19SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPED1")) {
                intent.setClass(this, WatchFace20SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPED2")) {
                intent.setClass(this, WatchFace21SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_D5")) {
                intent.setClass(this, WatchFace24SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_D6")) {
                intent.setClass(this, WatchFace25SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPED7")) {
                intent.setClass(this, WatchFace26SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEE3")) {
                intent.setClass(this, WatchFace29SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_TYPEE4")) {
                intent.setClass(this, WatchFace30SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_ILLUSION")) {
                intent.setClass(this, WatchFace23SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_SLICES")) {
                intent.setClass(this, WatchFace47SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_SPORT")) {
                intent.setClass(this, WatchFace37SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_URBAN")) {
                intent.setClass(this, WatchFace38SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_URBAN2")) {
                intent.setClass(this, WatchFace39SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_032")) {
                intent.setClass(this, WatchFace32SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_033")) {
                intent.setClass(this, WatchFace33SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_035")) {
                intent.setClass(this, WatchFace35SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_036")) {
                intent.setClass(this, WatchFace36SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_040")) {
                intent.setClass(this, WatchFace40SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_042")) {
                intent.setClass(this, WatchFace42SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_043")) {
                intent.setClass(this, WatchFace43SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_044")) {
                intent.setClass(this, WatchFace44SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_045")) {
                intent.setClass(this, WatchFace45SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_Oceanfront")) {
                intent.setClass(this, WatchFace48SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_DUNCAN3")) {
                intent.setClass(this, WatchFace56SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_DUNCAN2")) {
                intent.setClass(this, WatchFace57SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_58")) {
                intent.setClass(this, WatchFace58SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_60")) {
                intent.setClass(this, WatchFace60SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_61")) {
                intent.setClass(this, WatchFace61SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_62")) {
                intent.setClass(this, WatchFace62SelectPositionActivity.class);
            } else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_63")) {
                intent.setClass(this, WatchFace63SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_64")) {
                intent.setClass(this, WatchFace64SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_65")) {
                intent.setClass(this, WatchFace65SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_66")) {
                intent.setClass(this, WatchFace66SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_67")) {
                intent.setClass(this, WatchFace67SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_68")) {
                intent.setClass(this, WatchFace68SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_69")) {
                intent.setClass(this, WatchFace69SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_70")) {
                intent.setClass(this, WatchFace70SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_71")) {
                intent.setClass(this, WatchFace71SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_72")) {
                intent.setClass(this, WatchFace72SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_73")) {
                intent.setClass(this, WatchFace73SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_74")) {
                intent.setClass(this, WatchFace74SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_75")) {
                intent.setClass(this, WatchFace75SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_77")) {
                intent.setClass(this, WatchFace77SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_78")) {
                intent.setClass(this, WatchFace78SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_79")) {
                intent.setClass(this, WatchFace79SelectPositionActivity.class);
            }else if(getIntent().getAction().equalsIgnoreCase("com.teltario.wear.watchface.ui.CONFIG_WATCHFACE_80")) {
                intent.setClass(this, WatchFace80SelectPositionActivity.class);
            }

            // Forwards the action so the chosen screen receives the same watch face action. Its
            // result returns under 1001, and RESULT_OK closes this menu.
            intent.setAction(getIntent().getAction());
            startActivityForResult(intent, REQUEST_CODE_SELECT_COMPLICATION);
        } else if (item == CONFIG_LIST_ITEMS.ITEM_STYLE) {
            // Opens the same theme screen as the redirect in onCreate, but for result under 1002,
            // so a RESULT_OK from it closes this menu.
            Intent intent = new Intent();
            intent.setClass(this, WatchFaceSettingActivity.class);
            intent.setAction(getIntent().getAction());
            startActivityForResult(intent, REQUEST_CODE_SET_THEME_COLOR);
        } else if (item == CONFIG_LIST_ITEMS.ITEM_MORE_OPTIONS) {
            // Started without a request code, so returning from the download screen never closes
            // the menu.
            startActivity(new Intent(this, DownLoadActivity.class));
        }
    }

    /**
     * Static adapter that inflates one row layout per item and writes the icon, title and enum tag
     * onto it. It keeps its own reference to the list it also hands to ArrayAdapter, so getCount
     * and getView see the same items.
     */
    private static class ConfigurationAdapter extends ArrayAdapter<ConfigItem> {
        /**
         * Row layout inflated by getView for every item.
         */
        private final static int mResId = R.layout.activity_watchface_config_list_item;
        private Context mContext;
        private List<ConfigItem> mItems;

        public ConfigurationAdapter(Context context, List<ConfigItem> items) {
            // Resource 0 goes to the superclass because this class inflates mResId itself in the
            // overridden getView.
            super(context, 0, items);
            mContext = context;
            mItems = items;
        }

        /**
         * Reuses convertView when the ListView supplies one. Because a recycled view may hold
         * another row's data, the icon, title and tag are all set again for each position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // attachToRoot is false because the ListView adds the row itself. parent is still
            // passed so the row's layout params resolve against it.
            if(view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(mResId, parent, false);
            }

            //icons
            ImageView icon = (ImageView) view.findViewById(R.id.activity_watchface_config_listitem_icon);
            // position indexes mItems, the list the superclass counts, so it stays within
            // getCount().
            icon.setImageDrawable(mItems.get(position).icon);

            //title
            TextView title = (TextView) view.findViewById(R.id.activity_watchface_config_listitem_name);
            title.setText(mItems.get(position).title);

            //attach tag (type) for onItemClick()
            view.setTag(mItems.get(position).itemType);

            return view;
        }
    }

    /**
     * Holds one row: its icon, display title and the enum value that becomes the row view's tag.
     * As a non-static inner class, each instance also holds a reference to the enclosing activity.
     */
    private final class ConfigItem {
        Drawable icon;
        String title;
        CONFIG_LIST_ITEMS itemType;

        public ConfigItem(Drawable icon, String title, CONFIG_LIST_ITEMS type) {
            this.icon = icon;
            this.title = title;
            this.itemType = type;
        }
    }

}
