/*
 * Runs the watch's SOS screen. It shows EmergencySetup1 first, and when a fragment reports a
 * timeout it swaps in EmergencySetup3 or EmergencySetup2 and messages the current phone node.
 * Depending on per-node settings it also plays a looping alarm, starts a BLE advertisement and
 * repeats a UDP broadcast. The advertisement and the UDP packets carry the same nine-byte payload
 * from prepareData, whose code and connection id also go to the phone as a data item. onStart
 * creates the advertiser and scheduler that the timeout path needs, and onStop (also reached from
 * onPause) tears everything down and finishes.
 */
package com.teltario.wear.sos;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.activity.WearableActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.teltario.watchmanager.R;
import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.eco.EcoToast;
import com.teltario.wear.watchface.localMode.LocalMode;
import com.google.android.gms.wearable.DataMap;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Gets SoundPool load completions and the callbacks of all three setup fragments; the fragments
 * report events as URIs to onFragmentInteraction.
 */
public class EmergencyMain extends WearableActivity
        implements SoundPool.OnLoadCompleteListener,
        EmergencySetup1.OnFragmentInteractionListener,
        EmergencySetup2.OnFragmentInteractionListener,
        EmergencySetup3.OnFragmentInteractionListener{

    private static final String TAG = EmergencyMain.class.getSimpleName();

    /**
     * Screen-bright wake lock with no timeout, acquired in onCreate and held until onDestroy
     * releases it.
     */
    PowerManager.WakeLock wl;

    private AudioManager mAudioManager;
    /**
     * Music volume captured in onCreate, before the alarm can raise the stream to maximum; onStop
     * writes it back.
     */
    private int mMusicVolume;

    private SoundPool soundPool = null;
    private boolean mFocusDuringOnPause;
    /**
     * Local broadcast action; while registered (onStart to onStop), receiving it makes
     * ExistAlarmReceiver finish this activity.
     */
    public static final String ACTION_EXIST_ALARM = "emergency_exist_alarm";
    /**
     * From the "falling" intent extra, false when absent; picks which message the timeout path
     * sends.
     */
    private boolean mFalling;

    ExistAlarmReceiver existAlarmReceiver;

    /* Save mConnectionId and send to Phone */
    private String mConnectionId;
    /**
     * Random value in 0..65535 set by prepareData; its two bytes end the payload and it is sent to
     * the phone as "uuid".
     */
    private int mUuid;

    /**
     * Service UUID included in the BLE advertisement.
     */
    public static final ParcelUuid THERM_SERVICE =
            ParcelUuid.fromString("00001809-0000-1000-8000-00805f9b34fb");

    private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
    /**
     * Keeps a second start with the same callback from being issued, and lets stopAdvertising skip
     * when nothing was started.
     */
    private boolean isAdvertising = false;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Containing the payload of the BLE Advertising data and the UDP broadcast.
     * mData[0..2] = Flag (01 01 01)
     * mData[3..6] = first four characters of the watch's connection id
     * mData[7..8] = random code (mUuid), low byte first
     */
    private byte[] mData;

    /* Handle wifi broadcast */
    private WifiBroadcastRunnable mWifiBroadcastRunnable = new WifiBroadcastRunnable();
    /**
     * A new executor is made in each onStart because onStop shuts the old one down, and a
     * shut-down executor rejects new tasks.
     */
    private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;
    private DatagramSocket mDatagramSocket;
    private DatagramPacket mDatagramPacket;
    private static final int UDP_BROADCAST = 100;
    /**
     * Used both as the packet's destination port and as the local port each send socket binds to.
     */
    private static final int UDP_SERVER_PORT = 11111;
    /**
     * Period between UDP sends; the first send runs with no delay.
     */
    private static final long UDP_BROADCAST_DELAY = 3000L;

    private static final int NUM_THREADS = 5;

    private static final int PRIORITY = 1;

    // The default value for Sample Quality
    private static final int SRC_QUALITY = 0;

    /**
     * Computed once at class load from the build product name, case-insensitively; when true the
     * alarm sound is not played, checked both before loading and again on load completion.
     */
    private static boolean isWren = SystemBuildUtils.getProduct().toLowerCase().contains("wren");

    EmergencySetup1 setup1;
    EmergencySetup2 setup2;

    /**
     * The template must hold one "%s". Example: template "Help %s" with str "now" gives
     * "<html><big><b>Help </b></big><br/>%s</html>", then "<html><big><b>Help
     * </b></big><br/><small>now</small></html>". With no "%s", indexOf gives -1 and insert throws;
     * any other % sequence in the template is also read by String.format.
     */
    public static Spanned formatText(String str, String mTextSetup3SMS) {
        StringBuilder rText = new StringBuilder(mTextSetup3SMS);
        String input = rText.toString();
        int index = input.indexOf("%s");
        Log.i(TAG, "[formatText] index: " + index);
        String start = "<html><big><b>";
        String end = "</html>";
        // The break is inserted at index before the prefix is added, since adding the prefix first
        // would shift the position indexOf found.
        rText.insert(index, "</b></big><br/>");
        rText.insert(0, start);

        String format = String.format(rText.append(end).toString(), "<small>" + str + "</small>");

        return Html.fromHtml(format);
    }

    /**
     * Called at the end of onCreate, before any alarm raises the volume, so the value saved is the
     * user's own level.
     */
    private void initAudio() {
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        // Music volume
        mMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Results are only logged; this same instance must be passed to stopAdvertising to stop the
     * advertisement.
     */
    private AdvertiseCallback mAdvertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            Log.w(TAG, "LE Advertise Failed: " + errorCode);
        }
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Log.i(TAG, "LE Advertise Started.");
        }
    };

    /**
     * Prepare the byte array for Advertise to Phone
     * @return The valid byte array used for Advertise to Phone
     */
    private byte[] prepareData(){

        byte[] advertiseBytes = new byte[9];

        advertiseBytes[0] = 0x01;
        advertiseBytes[1] = 0x01;
        advertiseBytes[2] = 0x01;

        String btName = mBluetoothAdapter.getName();

        Log.i(TAG, "[prepareData] btName: " + btName);

        // The connection id is the third space-separated token of the adapter name. For a name "a
        // b C0DE9", bytes 3..6 hold the char codes of 'C','0','D','E'. With fewer than three
        // tokens, bytes 3..6 stay 0 and mConnectionId keeps its prior value, null on first use.
        if(!TextUtils.isEmpty(btName)) {
            String[] split = btName.split(" ");
            if(split.length > 2) {
                mConnectionId = split[2];
                // Four characters are read, so the token needs a length of at least four; a
                // shorter one leaves bytes 3..6 as 0. Each char is cast to byte, keeping only its
                // low eight bits.
                boolean validConnectionId = !TextUtils.isEmpty(mConnectionId) && mConnectionId.length() > 3;
                advertiseBytes[3] = validConnectionId ? (byte)mConnectionId.charAt(0) : 0;
                advertiseBytes[4] = validConnectionId ? (byte)mConnectionId.charAt(1) : 0;
                advertiseBytes[5] = validConnectionId ? (byte)mConnectionId.charAt(2) : 0;
                advertiseBytes[6] = validConnectionId ? (byte)mConnectionId.charAt(3) : 0;
            }
        }
        // Random 16-bit code, stored as two bytes
        mUuid = new Random().nextInt(1 << 16);
        // Low byte first: mUuid 4660 (0x1234) gives byte 7 = 0x34 and byte 8 = 0x12.
        advertiseBytes[7] = (byte)(mUuid & 0xFF);
        advertiseBytes[8] = (byte)((mUuid >> 8) & 0xFF);

        sendEmergencyInfo();
        Log.i(TAG, "[prepareData] mConnectionId: " + mConnectionId + ", mUuid: " + mUuid);

        return advertiseBytes;
    }

    /**
     * Reads mData, so prepareData must run first. The advertisement is non-connectable with
     * timeout 0 (no time limit), omits the device name, includes TX power, and carries mData as
     * manufacturer data under id 0x0AC8. Does nothing if onStart found no advertiser.
     */
    private void startAdvertising(){
        Log.i(TAG, "[startAdvertising] mBluetoothLeAdvertiser = " + mBluetoothLeAdvertiser);
        if(mBluetoothLeAdvertiser != null) {
            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                    .setConnectable(false)
                    .setTimeout(0)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
                    .build();

            AdvertiseData data = new AdvertiseData.Builder()
                    .setIncludeDeviceName(false)
                    .setIncludeTxPowerLevel(true)
                    .addServiceUuid(THERM_SERVICE)
                    .addManufacturerData(0x0AC8, mData)
                    .build();
            Log.i(TAG, "[startAdvertising] data = " + data);
            // The flag is set as soon as the start is requested, before the callback reports
            // success or failure.
            if(!isAdvertising) {
                mBluetoothLeAdvertiser.startAdvertising(settings, data, mAdvertiseCallback);
                isAdvertising = true;
            }
        }
    }

    private void stopAdvertising(){
        Log.i(TAG, "[stopAdvertising] mBluetoothLeAdvertiser = " + mBluetoothLeAdvertiser);
        if(mBluetoothLeAdvertiser != null && isAdvertising) {
            mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
            isAdvertising = false;
        }
    }

    /**
     * The value returned is the fixed limited-broadcast address, whatever the Wi-Fi connection's
     * own address is.
     */
    protected String wifiIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        String.format(Locale.getDefault(), "%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));

        // Always send to the broadcast address
        return "255.255.255.255";
    }

    /**
     * Each call opens a fresh socket, sends mData once and closes it in finally. Any exception is
     * only printed, so a failed send simply waits for the scheduler's next run.
     */
    private void startWifiBroadcast(String message) {
        String destAddress = wifiIpAddress();
        if (TextUtils.isEmpty(destAddress)) {
            return;
        }

        try {
            mDatagramPacket = new DatagramPacket(mData, mData.length);
            mDatagramPacket.setAddress(InetAddress.getByName(destAddress));
            mDatagramPacket.setPort(UDP_SERVER_PORT);
            mDatagramSocket = new DatagramSocket(null);
            // Reuse is set before bind so repeated binds to the same fixed port, every three
            // seconds, are not refused; broadcast must be enabled to send to 255.255.255.255.
            mDatagramSocket.setReuseAddress(true);
            mDatagramSocket.setBroadcast(true);
            mDatagramSocket.bind(new InetSocketAddress(UDP_SERVER_PORT));
            mDatagramSocket.send(mDatagramPacket);

            Log.d(TAG, "[startWifiBroadcast] message send. mDatagramSocket: " + mDatagramSocket);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing the fields here leaves nothing open for stopWifiBroadcast to close between
            // runs.
            if (mDatagramPacket != null) {
                mDatagramPacket = null;
            }

            if (mDatagramSocket != null) {
                mDatagramSocket.close();
                mDatagramSocket = null;
            }
        }
    }

    /**
     * Wi-Fi is enabled only when the Bluetooth adapter's state is not STATE_CONNECTED and Wi-Fi is
     * off. setWifiEnabled returns before Wi-Fi is up, so the send right after may fail and the
     * next scheduled run tries again.
     */
    private void turnWifiOn() {
        Log.i(TAG, "[turnWifiOn]");
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if ((bluetoothManager.getAdapter().getState() != BluetoothAdapter.STATE_CONNECTED) &&
                (!wifiManager.isWifiEnabled())) {
            Log.i(TAG, "[turnWifiOn] wifi is disabled, we will turn it on");
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * shutdown stops further periodic runs of the broadcast task; a send already running completes
     * on its own socket.
     */
    private void stopWifiBroadcast() {
        Log.d(TAG, "[stopWifiBroadcast]");
        if (mScheduledThreadPoolExecutor != null) {
            mScheduledThreadPoolExecutor.shutdown();
        }

        if (mDatagramPacket != null) {
            mDatagramPacket = null;
        }

        if (mDatagramSocket != null) {
            mDatagramSocket.close();
            mDatagramSocket = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_main);
        // These flags let the SOS screen appear over the lock screen, turn the screen on and keep
        // it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        Intent intent = getIntent();
        if (null != intent) {
            mFalling = intent.getBooleanExtra("falling", false);
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SOS");
        wl.acquire();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // -1 means no brightness override, so the window uses the system's preferred brightness.
        lp.screenBrightness = -1f;
        getWindow().setAttributes(lp);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        setup1 = new EmergencySetup1();
        fragmentTransaction.replace(R.id.emergency_root, setup1);
        // commitAllowingStateLoss lets the fragment be shown even if the activity state has
        // already been saved.
        fragmentTransaction.commitAllowingStateLoss();

        //add for ga

        AsusTracker.sendUsedEvent(getApplicationContext(), "sos-used");

        // The fall setting is read here only for logging.
        if (showFall()) {
            Log.i(TAG, "[onCreate] showFall");
        } else {
            Log.i(TAG, "[onCreate] Do not showFall");
        }
        initAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single acquire in onCreate.
        wl.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "[onKeyDown] keyCode: " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Matches exact URI strings: setup1, setup2 and setup3 finish the activity, timeout escalates
     * the alert, and any other URI is ignored. uri must not be null.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        if (uri.toString().equals("content://com.teltario.wear.emergency/setup1")) {
            finish();
        } else if (uri.toString().equals("content://com.teltario.wear.emergency/setup2")) {
            finish();
        } else if (uri.toString().equals("content://com.teltario.wear.emergency/timeout")) {
            // If local mode is on, it is left (with a toast) and tilt-to-wake and touch are
            // re-enabled before the next fragment is shown.
            if (LocalMode.getLocalMode(this).inLocalMode()) {
                EcoToast.showToast(this, false);
                LocalMode.getLocalMode(this).changeLocalModeByStem();
                Log.d(TAG, "changeLocalModeByStem81");
                LocalMode.getLocalMode(this).setTilt2Wake(true);
                Log.d(TAG, "setTilt2Wake81");
                LocalMode.getLocalMode(this).enableTouch(true);
                Log.d(TAG, "enableTouch81");
            }
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            Fragment fragment;
            if(showContacts()) {
                fragment = new EmergencySetup3();
            } else {
                fragment = new EmergencySetup2();
            }
            fragmentTransaction.replace(R.id.emergency_root, fragment);
            fragmentTransaction.commitAllowingStateLoss();


            // Order matters: prepareData fills mData, which both startAdvertising and the
            // broadcast runnable read. The runnable then runs at once and every 3000 ms until
            // onStop shuts the executor down; the executor comes from onStart.
            if(showZenBo()) {
                Log.i(TAG, "[onFragmentInteraction] showZenBo");
                mData = prepareData();
                startAdvertising();
                mScheduledThreadPoolExecutor.scheduleAtFixedRate(
                        mWifiBroadcastRunnable, 0L, UDP_BROADCAST_DELAY, TimeUnit.MILLISECONDS);
            } else {
                Log.i(TAG, "[onFragmentInteraction] No showZenBo");
            }

            // Both paths set isSendMessage, so onStop will later send the dismiss message.
            if(mFalling) {
                Log.d(TAG, "[onFragmentInteraction] sendEmergencyFallingMessage");
                sendEmergencyFallingMessage();
            } else {
                Log.d(TAG, "[onFragmentInteraction] sendEmergencyMessage");
                sendEmergencyMessage();
            }

            // This setting defaults to true, unlike the others. The stream is raised to maximum
            // with no UI flag before loading; playback starts in onLoadComplete once the sample is
            // ready.
            if(showWearAlarm()) {
                Log.i(TAG, "[onFragmentInteraction] showWearAlarm");
                if (isWren) {
                    Log.d(TAG, "Do not play sound because device is Wren");
                } else {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                            0 /*flags*//* 0 or AudioManager.FLAG_SHOW_UI */);
                    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, SRC_QUALITY);
                    soundPool.setOnLoadCompleteListener(this);
                    soundPool.load(this, R.raw.sound_sos, PRIORITY);
                }
            } else {
                Log.i(TAG, "[onFragmentInteraction] No showWearAlarm");
            }

        } else if (uri.toString().equals("content://com.teltario.wear.emergency/setup3")) {
            finish();
        }
    }

    /**
     * Status 0 means the sample loaded. It plays at full volume on both channels with loop -1,
     * repeating until the pool is released in onStop or in the runnable's exception path.
     */
    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        if (status == 0) {
            if (isWren) {
                Log.d(TAG, "Do not play sound because device is Wren");
            } else {
                pool.play(sampleId, 1, 1, 0, -1, 1);
            }
        }
    }

    /**
     * Any pause runs the full onStop teardown, which ends with finish, so leaving the screen ends
     * the SOS session.
     */
    @Override
    protected void onPause() {
        onStop();
    }

    /**
     * Registers the exit-alarm receiver and prepares BLE advertising.
     */
    @Override
    protected void onStart() {
        super.onStart();
        existAlarmReceiver = new ExistAlarmReceiver();
        IntentFilter filter = new IntentFilter(ACTION_EXIST_ALARM);
        LocalBroadcastManager.getInstance(this).registerReceiver(existAlarmReceiver, filter);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // May be null, in which case startAdvertising does nothing.
        mBluetoothLeAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
        String name = mBluetoothAdapter.getName();
        Log.i(TAG, "[onCreate] name: " + name);

        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(NUM_THREADS);
    }

    /**
     * Can run twice, once from onPause and once from the lifecycle; the null checks, nulled fields
     * and the isAdvertising flag keep the receiver, sound pool, advertisement and socket from
     * being released twice. The dismiss message is sent on each run once isSendMessage is set.
     */
    @Override
    protected void onStop() {
        super.onStop();
        sendCloseEmergencyAlarm();
        if (existAlarmReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(existAlarmReceiver);
        }
        if (null != soundPool) {
            soundPool.release();
            soundPool = null;
        }
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMusicVolume, 0);
        }
        existAlarmReceiver = null;

        stopAdvertising();
        stopWifiBroadcast();

        // Display 0 is the default display; state and interactivity are only logged.
        Display display = ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        Log.i(TAG, "[onStop] display.getState(): " + display.getState() + ", isInteractive:" + powerManager.isInteractive());
        finish();
    }

    class ExistAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishing leads to onPause, and so to the onStop teardown.
            EmergencyMain.this.finish();
        }
    }

    /**
     * The flag is set before sending so a later onStop sends the dismiss message.
     */
    private void sendEmergencyMessage(){
        isSendMessage = true;
        String currentNodeId = NodesManager.getInstance(EmergencyMain.this).getCurrentNodeId();
        Log.d(TAG, "sendEmergencyMessage /emergency/message/sendmessage");
        TransHelper.sendMessage(EmergencyMain.this,
                currentNodeId,
                "/emergency/message/sendmessage");

    }

    private void sendEmergencyFallingMessage(){
        isSendMessage = true;
        String currentNodeId = NodesManager.getInstance(EmergencyMain.this).getCurrentNodeId();
        Log.d(TAG, "sendEmergencyFallingMessage /emergency/message/falling");
        TransHelper.sendMessage(EmergencyMain.this,
                currentNodeId,
                "/emergency/message/falling");

    }

    /**
     * connection_id is null if the adapter name had fewer than three tokens on first use; the time
     * field stamps each item with the send time.
     */
    private void sendEmergencyInfo() {
        String currentNodeId = NodesManager.getInstance(EmergencyMain.this).getCurrentNodeId();
        DataMap dataMap = new DataMap();
        dataMap.putInt("uuid", mUuid);
        dataMap.putString("connection_id", mConnectionId);
        dataMap.putLong("time", System.currentTimeMillis());
        TransHelper.sendDataItem(EmergencyMain.this, currentNodeId, "/emergency/connection_info", dataMap);
    }

    /**
     * Set by either send path and never cleared, so every onStop after an escalation sends the
     * dismiss message.
     */
    boolean isSendMessage = false;
    private void sendCloseEmergencyAlarm(){
        if(isSendMessage == true) {
            String currentNodeId = NodesManager.getInstance(EmergencyMain.this).getCurrentNodeId();
            TransHelper.sendMessage(EmergencyMain.this, "/emergency/message/dismiss_contacts");
        }
    }

    /**
     * All four settings are read per current node from the "m_sos" group; the key is spelled
     * "show_conctacts" as stored, and defaults to false.
     */
    private boolean showContacts() {
        String currentNodeId = NodesManager.getInstance(EmergencyMain.this).getCurrentNodeId();
        return WearDataManager.getInstance(EmergencyMain.this).getBooleanSetting(currentNodeId, "m_sos", "show_conctacts", false);
    }

    private boolean showZenBo() {
        String currentNodeId = NodesManager.getInstance(EmergencyMain.this).getCurrentNodeId();
        return WearDataManager.getInstance(EmergencyMain.this).getBooleanSetting(currentNodeId, "m_sos", "show_zenbo", false);
    }

    private boolean showWearAlarm() {
        String currentNodeId = NodesManager.getInstance(EmergencyMain.this).getCurrentNodeId();
        return WearDataManager.getInstance(EmergencyMain.this).getBooleanSetting(currentNodeId, "m_sos", "show_wear_alarm", true);
    }

    private boolean showFall() {
        String currentNodeId = NodesManager.getInstance(EmergencyMain.this).getCurrentNodeId();
        return WearDataManager.getInstance(EmergencyMain.this).getBooleanSetting(currentNodeId, "m_sos", "show_fall", false);
    }

    /**
     * Runs on an executor thread every three seconds. A periodic task that throws gets no further
     * runs, so both catches let the broadcast keep repeating. On an Exception the looping alarm is
     * also stopped by releasing the sound pool from this thread.
     */
    private class WifiBroadcastRunnable implements Runnable {

        @Override
        public void run() {
            Log.i(TAG, "[WifiBroadcastRunnable]");
            try {

                turnWifiOn();
                Log.i(TAG, "turn Wifi On Success");
                startWifiBroadcast("It is a test message");
            } catch (Exception e) {
                if (soundPool != null) {
                    Log.e(TAG, "force stop sos alarm");
                    soundPool.release();
                    soundPool = null;
                    Log.e(TAG, "force stop success");
                }
                Log.e(TAG, "exception: (WifiBroadcastRunnable)" + e);
                e.printStackTrace();
            } catch (Throwable e){
                Log.e(TAG, "throwable: " + e);
            }

        }
    }
}
