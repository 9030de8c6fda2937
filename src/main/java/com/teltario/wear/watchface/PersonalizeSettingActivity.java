/*
 * Shows a phone-side settings screen for watch face options and keeps each row's label matched to
 * a stored GlobalConfig. On create, the update methods read the config through the
 * PhoneSettingDataStore singleton, set each label and copy the stored value into a matching int
 * field. Tapping a row opens a radio dialog whose listener overwrites that field. Only OK writes
 * the field into a freshly read config, saves it, sends it to the watch through the MyMediator
 * singleton and refreshes the label. The two peek switches save and send on every toggle, and a
 * hidden step-source row appears after six title taps and stays visible through a private
 * preference.
 */
package com.teltario.wear.watchface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.utils.AppUtils;
import com.teltario.wear.utils.DataManagerUtils;
import com.teltario.wear.watchface.dataprocess.DataService;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;

/**
 * Each pending dialog choice lives in an int field so the radio listeners and the OK handlers can
 * share it. These fields are plain instance state, touched only from lifecycle methods and UI
 * callbacks.
 */
public class PersonalizeSettingActivity extends Activity {

    private static final String TAG = "SettingActivity";
    private Context  mContext;
    /**
     * Pending temperature choice: 0 for the C label, 1 for F, or -1 until updateTemperatureView
     * runs. The OK handler passes it unchanged to setCTemperature.
     */
    private int mTemperatureScaleValue = -1;
    /**
     * Weather refresh interval in milliseconds, for example 3600000 ms = 3600 s = one hour. It
     * stays -1 if the stored value matches none of the five cases in updateWeatherView.
     */
    private int mWeatherUpdateFrequency = -1;
    /**
     * Dim delay in milliseconds: 5000, 10000, 30000 or 180000 (180000 ms = 180 s = 3 minutes), or
     * -1 before a stored value has matched.
     */
    private int mDimAfter =-1;
    /**
     * Hand motion choice: 0 smooth, 1 tick, -1 before a match. It also decides the boolean given
     * to TimeUtils.setIsTick on OK.
     */
    private int mTypeMotion =-1;
    /**
     * Step count source choice: 0 or 1, matching the two radio buttons and the two labels in
     * updateStepCountsDataSourceView.
     */
    private int mStepSource = -1;
    private TextView mSettingTemperatureScaleSelected;
    private TextView mSettingWeatherSelected;
    private TextView mSettingDimSelected;
    private TextView mSettingTypeSelected;
    /**
     * Read from the module flag in onCreate before the peek update methods run. When true, those
     * methods hide the peek preview and background rows and their divider lines.
     */
    private boolean mIsWear20 = false;
    private Switch mPeekSwitch;
    private Switch mPeekBgSwitch;
    /**
     * Last state of the checkbox in the peek preview dialog. It reaches the store only when that
     * dialog's OK is pressed, and it is not reset between dialogs.
     */
    private boolean mPeekPreviewCheckbox = false;
    private RelativeLayout mStepCountsDataSourceLayout;
    private TextView mStepSourceSelected;
    /**
     * Counts taps on the title for the hidden step-source row. It is never reset, so only the
     * sixth tap in this activity instance triggers the reveal.
     */
    private int mClickCount = 0;
    private View mLine6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watchfaces_personalize_setting_item);
        AppUtils.setActivityScreenOrientation(this);
        Log.d(TAG, "onCreate");
        // Every store, mediator, DataManager and service call gets the application context rather
        // than the activity, while views and dialogs still use this.
        mContext = this.getApplicationContext();
        mSettingTemperatureScaleSelected = (TextView) findViewById(R.id.id_setting_temperature_scale_selected);
        mSettingWeatherSelected = (TextView) findViewById(R.id.id_setting_weather_refresh_rate_selected);
        mSettingDimSelected = (TextView) findViewById(R.id.id_setting_dim_the_screen_after_selected);
        mSettingTypeSelected = (TextView) findViewById(R.id.id_setting_type_of_watch_motion_after_selected);
        mPeekSwitch = (Switch) findViewById(R.id.id_peek_switch);
        mPeekBgSwitch = (Switch) findViewById(R.id.id_peek_bg_switch);
        mStepSourceSelected = (TextView) findViewById(R.id.id_step_counts_data_source_selected);
        // Must be read before updatePeekPreviewView and updatePeekBackgroundView run below,
        // because both branch on mIsWear20 to hide rows.
        mIsWear20 = DataManagerUtils.readModuleEnable(getApplicationContext(),
                "module_name_is_support_wear_20_feature",
                false);
        StaticHelper.updateStatusBar(this);
        // The update calls run before any listener is attached. Restoring the switches with
        // setChecked here therefore does not fire the save-and-send code registered further down.
        updateTemperatureView();
        updateWeatherView();
        updateDimView();
        updateTypeMotionView();
        updatePeekPreviewView();
        updatePeekBackgroundView();
        updateStepCountsDataSourceView();

        // The layout's own back image closes the screen, since the action bar is hidden at the end
        // of onCreate.
        ImageView cancelImgView = (ImageView)findViewById( R.id.iv_back );
        cancelImgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PersonalizeSettingActivity.this.finish();
            }
        } );

        View setting_temperature_scale_layout = findViewById(R.id.id_setting_temperature_scale_layout);
        setting_temperature_scale_layout.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                createTemperatureScaleDialog();
            }
        } );

        View setting_weather_refresh_rate_layout = findViewById( R.id.id_setting_weather_refresh_rate_layout );
        setting_weather_refresh_rate_layout.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                createWeatherDialog();
            }
        } );

        View setting_dim_the_screen_after_layout = findViewById( R.id.id_setting_dim_the_screen_after_layout );
        setting_dim_the_screen_after_layout.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                createDimDialog();
            }
        } );

        View setting_type_of_watch_motion_layout = findViewById( R.id.id_setting_type_of_watch_motion_layout );
        setting_type_of_watch_motion_layout.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                createTypeDialog();
            }
        } );

        // Each toggle reads the current config, changes only the preview flag, saves it and sends
        // the whole config to the watch. The background switch is enabled only while preview is
        // on.
        mPeekSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "onCheckedChanged mPeekSwitch isChecked:" + isChecked);
                mPeekBgSwitch.setEnabled(isChecked);
                if (isChecked) {
                    GlobalConfig config = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig();
                    config.setIsPeekCardPreviewEnabled(isChecked);
                    PhoneSettingDataStore.getInstance(mContext).saveGlobalConfig(config);
                    MyMediator.getInstance().sendWatchFaceGlobalConfig(config);
                } else {
                    GlobalConfig config = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig();
                    config.setIsPeekCardPreviewEnabled(isChecked);
                    PhoneSettingDataStore.getInstance(mContext).saveGlobalConfig(config);
                    MyMediator.getInstance().sendWatchFaceGlobalConfig(config);

                    // Turning preview off also shows an explanatory dialog. Once the user ticks
                    // that dialog's checkbox and presses OK, true is stored and the dialog stops
                    // appearing.
                    boolean value = PhoneSettingDataStore.getInstance(mContext).getIsPeekPreviewCheckboxChecked(mContext);
                    Log.d(TAG, "onCheckedChanged mPeekSwitch value:" + value);
                    if (!value) {
                        Log.d(TAG, "begin to createPeekPreviewDialog");
                        createPeekPreviewDialog();
                    }
                }
            }
        });

        // Uses the same read, change, save and send sequence as the preview switch, but for the
        // background flag. Both branches do the same work, with isChecked as the new value, and no
        // dialog is shown.
        mPeekBgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "onCheckedChanged mPeekBgSwitch isChecked:" + isChecked);
                if (isChecked) {
                    GlobalConfig config = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig();
                    config.setIsPeekCardBackgroundEnabled(isChecked);
                    PhoneSettingDataStore.getInstance(mContext).saveGlobalConfig(config);
                    MyMediator.getInstance().sendWatchFaceGlobalConfig(config);
                } else {
                    GlobalConfig config = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig();
                    config.setIsPeekCardBackgroundEnabled(isChecked);
                    PhoneSettingDataStore.getInstance(mContext).saveGlobalConfig(config);
                    MyMediator.getInstance().sendWatchFaceGlobalConfig(config);
                }
            }
        });

        // The hidden step-source row is kept in a field so the title listener can reveal it later.
        mStepCountsDataSourceLayout = (RelativeLayout) findViewById(R.id.id_step_counts_data_source_Layout);
        mStepCountsDataSourceLayout.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                createStepSourceDialog();
            }
        } );

        mLine6 = findViewById(R.id.id_line6);

        // Tapping the title six times reveals the step counts data source setting
        TextView title = (TextView)findViewById( R.id.tv_title );
        // Reveals the step-source row and its divider on the sixth tap and records that in a
        // private preference.
        title.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                mClickCount++;
                // Using == rather than >= means the reveal and the preference write happen once.
                // Taps seven onward only increment the counter.
                if(mClickCount == 6) {
                    mStepCountsDataSourceLayout.setVisibility(View.VISIBLE);
                    mLine6.setVisibility(View.VISIBLE);
                    // Storing 1 here makes later onCreate runs show the row without tapping again.
                    // No code in this class writes the key back to 0.
                    SharedPreferences SP = getSharedPreferences("step_counts_data_source",MODE_PRIVATE);
                    SharedPreferences.Editor editor = SP.edit();
                    editor.putInt("show_step_source", 1);
                    editor.apply();
                }
            }
        } );

        // Restores the row from the same preference. A value of 1 shows the row and its divider; a
        // missing key reads as 0, and any value other than 1 hides both.
        SharedPreferences stepSource = getSharedPreferences("step_counts_data_source",MODE_PRIVATE);
        if (stepSource.getInt("show_step_source", 0) == 1) {
            mStepCountsDataSourceLayout.setVisibility(View.VISIBLE);
            mLine6.setVisibility(View.VISIBLE);
        } else {
            mStepCountsDataSourceLayout.setVisibility(View.GONE);
            mLine6.setVisibility(View.GONE);
        }

        // Hides the framework action bar, leaving the back image and title in the layout to handle
        // navigation.
        if (getActionBar() != null)
            getActionBar().hide();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // A non-null new intent becomes the activity's intent and re-runs onCreate with a null
        // bundle. That sets the content view again, looks up the fresh views, reapplies stored
        // values and attaches new listeners; mClickCount carries over.
        if(intent != null)
        {
            setIntent(intent);
            onCreate(null);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the held view references and the context after the framework teardown, then
        // requests a garbage collection.
        super.onDestroy();
        mSettingTemperatureScaleSelected = null;
        mSettingWeatherSelected = null;
        mSettingDimSelected = null;
        mSettingTypeSelected = null;
        mStepSourceSelected = null;
        mPeekSwitch = null;
        mStepCountsDataSourceLayout = null;
        mLine6 = null;
        mContext = null;
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // The home item closes the screen; every other item is left to the framework's default
        // handling and its result.
        boolean result = true;
        switch ( item.getItemId() ) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected( item );
                break;
        }
        return result;
    }

   /**
    * Looks the view up by id and hides it only if the current layout contains it, so an absent id
    * is ignored rather than causing a null dereference.
    */
   private void hideView(int id) {
       View v = findViewById(id);
       if (v != null) {
           v.setVisibility(View.GONE);
       }
   }

    private void updateStepCountsDataSourceView() {
        // Maps the stored source to a label and mirrors it into mStepSource. Values other than 0
        // or 1 leave both the label and the field unchanged.
        int value = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getStepCountsDataSource();
        Log.d(TAG, "updateStepCountsDataSourceView value:" + value);
        switch (value) {
            case 0:
                mStepSourceSelected.setText(R.string.google_fit);
                mStepSource = 0;
                break;
            case 1:
                mStepSourceSelected.setText(R.string.wellness);
                mStepSource = 1;
                break;
            default:
                break;
        }
    }

    /**
     * This method only ever turns the preview switch on and enables the background switch. A false
     * stored value leaves both as the layout set them, and the hidden rows are still updated.
     */
    private void updatePeekPreviewView() {
        boolean value = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getIsPeekCardPreviewEnabled();
        Log.d(TAG, "updatePeekPreviewView value:" + value);
         if (mIsWear20) {
             //if wear 2.0 hide it
             hideView(R.id.id_peek_preview_Layout);
             hideView(R.id.id_line4);
         }
         if (value) {
            mPeekSwitch.setChecked(true);
            mPeekBgSwitch.setEnabled(true);
        }
    }

    /**
     * Hides the background row and its divider under the same flag, then checks the switch only
     * when the stored flag is true.
     */
    private void updatePeekBackgroundView() {
        if (mIsWear20) {
            //if wear 2.0 hide it
            hideView(R.id.id_peek_background_Layout);
            hideView(R.id.id_line5);
        }
        boolean value = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getIsPeekCardBackgroundEnabled();
        Log.d(TAG, "updatePeekBackgroundView value:" + value);
        if (value) {
            mPeekBgSwitch.setChecked(true);
        }
    }

    private void updateTemperatureView() {
        // Converts the stored boolean to 0 (C) or 1 (F) so the switch can pick a label. The
        // default branch cannot be reached because the expression yields only 0 or 1.
        switch ( (PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getIsCTemperature())?0:1 ) {
            case 0:// C
                mSettingTemperatureScaleSelected.setText(R.string.temperature_scale_c);
                mTemperatureScaleValue = 0;
                break;
            case 1:// F
                mSettingTemperatureScaleSelected.setText(R.string.temperature_scale_f);
                mTemperatureScaleValue = 1;
                break;
            default:
                break;
        }
    }

    private void updateDimView()
    {
        // There is no default branch, so an unmatched stored delay leaves both the label and
        // mDimAfter as they were. For example, 30000 ms selects the 30-second label.
        switch(PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getDimAfterTime()) {
            case 5000:
                mSettingDimSelected.setText(R.string.dim_default);
                mDimAfter = 5000;
                break;
            case 10000:
                mSettingDimSelected.setText(R.string.dim_seconds_10);
                mDimAfter = 10000;
                break;
            case 30000:
                mSettingDimSelected.setText(R.string.dim_seconds_30);
                mDimAfter = 30000;
                break;
            case 180000:
                mSettingDimSelected.setText(R.string.dim_seconds_180);
                mDimAfter = 180000;
                break;
        }
    }

    private void updateWeatherView() {
        // Each case is a refresh interval in milliseconds: 43200000 / 3600000 = 12 hours, down to
        // 3600000 = 1 hour. Unmatched values leave the label and field untouched.
        switch ( PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getWeatherRefreshTime() ) {
            case 43200000:
                mSettingWeatherSelected.setText(R.string.twelve_hour);
                mWeatherUpdateFrequency = 43200000;
                break;
            case 28800000:
                mSettingWeatherSelected.setText(R.string.eight_hour);
                mWeatherUpdateFrequency = 28800000;
                break;
            case 14400000:
                mSettingWeatherSelected.setText(R.string.four_hour);
                mWeatherUpdateFrequency = 14400000;
                break;
            case 7200000:
                mSettingWeatherSelected.setText(R.string.two_hour);
                mWeatherUpdateFrequency = 7200000;
                break;
            case 3600000:
                mSettingWeatherSelected.setText(R.string.one_hour);
                mWeatherUpdateFrequency = 3600000;
                break;
            default:
                break;
        }
    }

    /**
     * Turns mDimAfter into a setting name and writes it for the current node through DataManager.
     * Any value other than 10000, 30000 or 180000 falls to dim_default, so both 5000 and the
     * initial -1 give dim_default.
     */
    private void UpdatePhoneHelperUI()
   {
      String dimStr;
      if (mDimAfter == 10000)
      {
          dimStr = "dim_seconds_10";
      }
      else if (mDimAfter == 30000)
      {
          dimStr = "dim_seconds_30";
      }
      else if (mDimAfter == 180000)
      {
          dimStr = "dim_seconds_180";
      }
      else
      {
          dimStr = "dim_default";
      }
      DataManager dataManager = DataManager.getInstance(mContext);
      dataManager.writeSetting(NodesManager.getInstance(mContext).getCurrentNodeId(), "m_phonepler", "dim_option", dimStr);
   }

    /**
     * Refreshes mTemperatureScaleValue from storage so a choice left by a cancelled dialog is
     * dropped. It then shows the dialog, and afterwards presets and wires the radio group inside
     * the inflated view.
     */
    private void createTemperatureScaleDialog() {
        View v = View.inflate(this, R.layout.watchfaces_personalize_dialog_temperature, null);
        updateTemperatureView();
        new AlertDialog.Builder(this)
                .setTitle(R.string.temperature_scale)
                .setView(v)
                .setNegativeButton(getResources().getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener(){
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(android.R.string.ok),
                        new DialogInterface.OnClickListener(){
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                        // The config is read again at OK time, so it includes whatever was saved
                        // since the dialog opened. Only the temperature field changes before it is
                        // saved and sent.
                        GlobalConfig config = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig();
                        config.setCTemperature(mTemperatureScaleValue);
                        PhoneSettingDataStore.getInstance(mContext).saveGlobalConfig(config);
                        MyMediator.getInstance().sendWatchFaceGlobalConfig(config);
                        // Reports the chosen scale through the tracker after the config has been
                        // saved and sent.
                        AsusTracker.sendTemperatueDegreeToGA1( mContext,config);
                        // Re-reads the saved config so the row label shows what was actually
                        // stored.
                        updateTemperatureView();
                    }
                }).show();

        RadioGroup radioGroup = (RadioGroup)v.findViewById(R.id.id_temperature_radiogroup );
        // Presets the radio button from storage with the same boolean-to-0/1 mapping used by
        // updateTemperatureView.
        switch ( (PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getIsCTemperature())?0:1 ) {
            case 0://C
                radioGroup.check( R.id.radio_temperature_c );
                break;
            case 1://F
                radioGroup.check( R.id.radio_temperature_f );
                break;
            default:
                break;
        }

        // Attached after the preset check, so selecting the initial button does not change the
        // field. A later tap updates the field at once, even if the dialog is then cancelled; the
        // next open resets it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkId ) {
                switch ( group.getCheckedRadioButtonId() ) {
                    case R.id.radio_temperature_c:
                        mTemperatureScaleValue = 0;
                        break;
                    case R.id.radio_temperature_f:
                        mTemperatureScaleValue = 1;
                        break;
                    default:
                        break;
                }
            }
        } );
    }

    /**
     * Follows the same flow as the temperature dialog: refresh the pending interval from storage,
     * show the dialog, then preset and wire the radio group.
     */
    private void createWeatherDialog() {
        View v = View.inflate(this, R.layout.watchfaces_personalize_dialog_weather, null);
        updateWeatherView();
        new AlertDialog.Builder(this)
                .setTitle(R.string.weather_refresh_rate)
                .setView(v)
                .setNegativeButton(getResources().getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener(){
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(android.R.string.ok),
                        new DialogInterface.OnClickListener(){
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                        // Writes the pending interval into a freshly read config. If nothing
                        // matched and no button was tapped, the field still holds its earlier
                        // value, which is what gets saved.
                        GlobalConfig config = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig();
                        config.setWeatherRefreshTime( mWeatherUpdateFrequency);
                        PhoneSettingDataStore.getInstance(mContext).saveGlobalConfig(config);
                        MyMediator.getInstance().sendWatchFaceGlobalConfig(config);
                        AsusTracker.sendWeatherRefreshRateToGA( mContext,config);
                        // DataService is started through the application context only after the
                        // new config has been saved and sent.
                        Intent intent = new Intent();
                        intent.setClass(mContext, DataService.class);
                        mContext.startService(intent);
                        updateWeatherView();
                    }
                }).show();

        RadioGroup group = (RadioGroup)v.findViewById( R.id.id_weather_radiogroup );
        // Presets the button matching the stored interval in milliseconds. An unmatched value
        // leaves the group with no button checked.
        switch (PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getWeatherRefreshTime()) {
            case 3600000:
                group.check( R.id.radio_one_hour );
                break;
            case 7200000:
                group.check( R.id.radio_two_hour );
                break;
            case 14400000:
                group.check( R.id.radio_four_hour );
                break;
            case 28800000:
                group.check( R.id.radio_eight_hour );
                break;
            case 43200000:
                group.check( R.id.radio_twelve_hour );
                break;
            default:
                break;
        }
        // Maps each button to milliseconds; for example, radio_four_hour gives 4 × 3600000 =
        // 14400000.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkId ) {
                switch ( group.getCheckedRadioButtonId() ) {
                    case R.id.radio_one_hour:
                        mWeatherUpdateFrequency = 3600000;
                        break;
                    case R.id.radio_two_hour:
                        mWeatherUpdateFrequency = 7200000;
                        break;
                    case R.id.radio_four_hour:
                        mWeatherUpdateFrequency = 14400000;
                        break;
                    case R.id.radio_eight_hour:
                        mWeatherUpdateFrequency = 28800000;
                        break;
                    case R.id.radio_twelve_hour:
                        mWeatherUpdateFrequency = 43200000;
                        break;
                    default:
                        break;
                }
            }
        } );
    }

    /**
     * Refreshes mDimAfter from storage, shows the dim dialog, and then presets and wires its radio
     * group.
     */
    private void createDimDialog() {
            View v = View.inflate(this, R.layout.watchfaces_personalize_dialog_dim, null);
            updateDimView();
            new AlertDialog.Builder(this).setTitle(R.string.dim_description)
                    .setView(v)
                    .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            GlobalConfig config = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig();
                            config.setDimAfterTime(mDimAfter);
                            // Runs before the save and reads mDimAfter directly, so the
                            // DataManager setting and the saved config both take the same pending
                            // value.
                            UpdatePhoneHelperUI();
                            PhoneSettingDataStore.getInstance(mContext).saveGlobalConfig(config);
                            MyMediator.getInstance().sendWatchFaceGlobalConfig(config);
                            // Reports the new dim delay through the tracker after the config has
                            // been saved and sent.
                            AsusTracker.sendDimAfterToGA(mContext,config);
                            updateDimView();
                        }
                    }).show();

            RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.id_dim_radiogroup);

            // Presets from the stored delay; for example, 180000 checks radio_three_minutes. An
            // unmatched value leaves every button unchecked.
            switch (PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getDimAfterTime()) {
                case 5000:
                    radioGroup.check(R.id.radio_five_seconds);
                    break;
                case 10000:
                    radioGroup.check(R.id.radio_ten_seconds);
                    break;
                case 30000:
                    radioGroup.check(R.id.radio_thirty_seconds);
                    break;
                case 180000:
                    radioGroup.check(R.id.radio_three_minutes);
                    break;
                default:
                    break;
            }
            // Converts the tapped button back to milliseconds, matching the cases in updateDimView
            // and UpdatePhoneHelperUI.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkId) {
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.radio_five_seconds:
                            mDimAfter = 5000;
                            break;
                        case R.id.radio_ten_seconds:
                            mDimAfter = 10000;
                            break;
                        case R.id.radio_thirty_seconds:
                            mDimAfter = 30000;
                            break;
                        case R.id.radio_three_minutes:
                            mDimAfter = 180000;
                            break;
                        default:
                            break;
                    }
                }
            });
    }

    /**
     * Refreshes mTypeMotion from storage, shows the hand-motion dialog, and then presets and wires
     * its radio group.
     */
    private void createTypeDialog() {
        View v = View.inflate(this, R.layout.watchfaces_personalize_dialog_type, null);
        updateTypeMotionView();
        new AlertDialog.Builder(this).setTitle(R.string.type_of_hand_motion)
                .setView(v)
                .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sets the local tick flag before the config is saved. Only 1 gives true,
                        // so 0 and -1 both pass false.
                        TimeUtils.setIsTick(mTypeMotion==1);
                        GlobalConfig config = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig();
                        Log.d(TAG, "createTypeDialog mTypeMotion:" + mTypeMotion);
                        config.setMotionType(mTypeMotion);
                        PhoneSettingDataStore.getInstance(mContext).saveGlobalConfig(config);
                        MyMediator.getInstance().sendWatchFaceGlobalConfig(config);
                        AsusTracker.sendMotionTypeToGA(mContext,config);
                        updateTypeMotionView();
                    }
                }).show();

        RadioGroup group = (RadioGroup)v.findViewById(R.id.id_type_radiogroup );
        // Presets smooth for 0 and tick for 1. Other stored values leave both buttons unchecked.
        int value = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getMotionType();
        Log.d(TAG, "createTypeDialog value:" + value);
        switch (value) {
            case 0:
                group.check(R.id.radio_type_smooth);
                break;
            case 1:
                group.check(R.id.radio_type_tick);
                break;
            default:
                break;
        }

        // The field changes only on a user tap after the preset; OK then saves it.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkId ) {
                switch ( group.getCheckedRadioButtonId() ) {
                    case R.id.radio_type_smooth:
                        mTypeMotion = 0;
                        break;
                    case R.id.radio_type_tick:
                        mTypeMotion = 1;
                        break;
                    default:
                        break;
                }
            }
        } );
    }

    /**
     * Shown when preview is switched off. It has only an OK button, so closing it any other way
     * leaves the stored checkbox flag unchanged.
     */
    private void createPeekPreviewDialog() {
        View v = View.inflate(this, R.layout.watchfaces_personalize_dialog_peek_preview, null);
        new AlertDialog.Builder(this).setTitle(R.string.peek_preview)
                .setView(v)
                .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                        Log.d(TAG, "createPeekPreviewDialog mPeekPreviewCheckbox:" + mPeekPreviewCheckbox);
                        // Stores the checkbox state. Once true, the preview switch listener skips
                        // this dialog.
                        PhoneSettingDataStore.getInstance(mContext).setIsPeekPreviewCheckboxChecked(mContext, mPeekPreviewCheckbox);
                    }
                }).show();

        CheckBox chb = (CheckBox) v.findViewById(R.id.peekpreview_dialog_CheckBox);
        // Tracks the checkbox live in mPeekPreviewCheckbox so the OK handler can read it.
        chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPeekPreviewCheckbox = isChecked;
            }
        });
    }

    /**
     * Refreshes mStepSource from storage, shows the step-source dialog, and then presets and wires
     * its radio group.
     */
    private void createStepSourceDialog() {
        View v = View.inflate(this, R.layout.watchfaces_personalize_dialog_step_source, null);
        updateStepCountsDataSourceView();
        new AlertDialog.Builder(this).setTitle(R.string.step_counts_data_source)
                .setView(v)
                .setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                        GlobalConfig config = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig();
                        Log.d(TAG, "createStepSourceDialog mStepSource:" + mStepSource);
                        // Saves and sends the pending source. Unlike the other dialogs, no tracker
                        // call follows.
                        config.setStepCountsDataSource(mStepSource);
                        PhoneSettingDataStore.getInstance(mContext).saveGlobalConfig(config);
                        MyMediator.getInstance().sendWatchFaceGlobalConfig(config);
                        updateStepCountsDataSourceView();
                    }
                }).show();

        RadioGroup group = (RadioGroup)v.findViewById(R.id.id_step_source_radio_group);
        // Presets the button from the stored source: 0 and 1 map to the two buttons, and other
        // values check neither.
        int value = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getStepCountsDataSource();
        Log.d(TAG, "createStepSourceDialog value:" + value);
        switch (value) {
            case 0:
                group.check(R.id.radio_google_fit);
                break;
            case 1:
                group.check(R.id.radio_wellness);
                break;
            default:
                break;
        }

        // Updates mStepSource on each tap; only OK saves it.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkId ) {
                switch ( group.getCheckedRadioButtonId() ) {
                    case R.id.radio_google_fit:
                        mStepSource = 0;
                        break;
                    case R.id.radio_wellness:
                        mStepSource = 1;
                        break;
                    default:
                        break;
                }
            }
        } );
    }

    private void updateTypeMotionView() {
        // Maps the stored motion type to a label and mirrors it into mTypeMotion. Values other
        // than 0 or 1 change neither.
        int value = PhoneSettingDataStore.getInstance(mContext).getGlobalConfig().getMotionType();
        Log.d(TAG, "updateTypeMotionView value:" + value);
        switch (value) {
            case 0:
                mSettingTypeSelected.setText(R.string.type_smooth);
                mTypeMotion = 0;
                break;
            case 1:
                mSettingTypeSelected.setText(R.string.type_tick_tick);
                mTypeMotion = 1;
                break;
            default:
                break;
        }
    }
}
