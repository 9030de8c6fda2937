/*
 * Runs the emergency (SOS) screen on the watch. It wakes and unlocks the display, reads whether
 * the launch was a fall, and shows a first fragment. When that fragment reports a timeout, it
 * swaps in a second fragment and sends an SOS or fall message to the current node. Depending on
 * per-node m_sos settings, it also broadcasts a 9-byte payload over BLE and Wi-Fi UDP and loops an
 * alarm sound at full music volume. onStart must run before the timeout path, because it creates
 * the Bluetooth adapter and the executor that path relies on. onStop undoes all of this and
 * finishes the activity, so the screen never survives being paused or stopped.
 */
package com.teltario.wear.sos;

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
import android.widget.Toast;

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
 * Acts as the SoundPool load listener so the alarm plays only once its sample has loaded, and as
 * the listener for both setup fragments, which report their state by URI.
 */
public class EmergencyMainPreload extends WearableActivity implements
        SoundPool.OnLoadCompleteListener,
        EmergencySetup1Preload.OnFragmentInteractionListener,
        EmergencySetup2Preload.OnFragmentInteractionListener {

    /**
     * Local broadcast action that ExistAlarmReceiver listens for while the activity is started;
     * receiving it finishes the screen.
     */
    public static final String ACTION_EXIST_ALARM =
            "emergency_exist_alarm";
    private static final String TAG = EmergencyMainPreload.class.getSimpleName();
    public static final ParcelUuid THERM_SERVICE =
            ParcelUuid.fromString("00001809-0000-1000-8000-00805f9b34fb");
    /**
     * Period in milliseconds between UDP sends; the first send is scheduled with zero delay.
     */
    private static final long UDP_BROADCAST_DELAY = 3000L;
    ExistAlarmReceiver existAlarmReceiver;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
    private boolean isAdvertising = false;
    /**
     * Payload built by prepareData and shared by BLE advertising and every UDP send; it must be
     * set before either starts.
     */
    private byte[] mData;
    /**
     * Random 16-bit id placed in payload bytes 7 and 8 and sent to the node with the connection
     * id.
     */
    private int mUuid;
    /**
     * Third space-separated word of the Bluetooth name; it keeps its previous value, possibly
     * null, when the name has fewer than three words.
     */
    private String mConnectionId;
    /**
     * Created anew in each onStart and shut down in onStop, so the periodic UDP task only runs
     * between those calls.
     */
    private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;
    private DatagramPacket mDatagramPacket;
    private DatagramSocket mDatagramSocket;
    /**
     * Set from the launching intent; it chooses between the fall message and the plain SOS
     * message.
     */
    private boolean mFalling;
    private WifiBroadcastRunnable mWifiBroadcastRunnable = new WifiBroadcastRunnable();
    /**
     * Evaluated once at class load from the build product string; when true, no alarm sound is
     * loaded or played.
     */
    private static boolean isWren = SystemBuildUtils.getProduct().toLowerCase().contains("wren");
    private static final int UDP_BROADCAST = 100;
    private static final int NUM_THREADS = 5;

    private SoundPool soundPool = null;
    private AudioManager mAudioManager;
    private static final int SRC_QUALITY = 0;
    private static final int PRIORITY = 1;
    /**
     * Music volume captured in onCreate, before the alarm raises it to maximum; onStop writes it
     * back.
     */
    private int mMusicVolume;
    private boolean mFocusDuringOnPause;

    /**
     * Used both as the local bind port and as the destination port of each UDP packet.
     */
    private static final int UDP_SERVER_PORT = 11111;

    /**
     * Wraps the part of the template before "%s" in big bold text, moves the content to a new line
     * in small text, and parses the result as HTML. Example: "Help %s" becomes "<html><big><b>Help
     * </b></big><br/><small>content</small></html>". The template must contain "%s": without it
     * indexOf gives -1 and the insert throws.
     */
    public static Spanned formatText(String content, String template) {
        StringBuilder sb = new StringBuilder(template);
        int index = sb.indexOf("%s");
        Log.i(TAG, "[formatText] index: " + index);
        sb.insert(index, "</b></big><br/>");
        sb.insert(0, "<html><big><b>");
        sb.append("</html>");
        return Html.fromHtml(String.format(sb.toString(),
                "<small>" + content + "</small>"));
    }

    /**
     * Must run before the alarm maximizes the volume, so that mMusicVolume holds the user's level
     * for onStop to restore.
     */
    private void initAudio() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Builds the 9-byte payload and, as a side effect, pushes the connection info data item to the
     * node. mBluetoothAdapter must already be set by onStart.
     */
    private byte[] prepareData() {
        // Layout: bytes 0-2 are 1, bytes 3-6 are the first four characters of the connection id or
        // zeros, bytes 7-8 are mUuid low byte first.
        byte[] info = new byte[9];
        // fixed header bytes
        info[0] = 1;
        info[1] = 1;
        info[2] = 1;
        int len;
        String btName = mBluetoothAdapter.getName();
        Log.i(TAG, "[prepareData] btName: " + btName);
        if (!TextUtils.isEmpty(btName)) {
            // Example: a name like "Watch X AB12CD" splits into three words, so the connection id
            // is "AB12CD" with length 6.
            String[] arr = btName.split(" ");
            if (arr.length > 2) {
                mConnectionId = arr[2];
                len = mConnectionId.length();
            } else {
                len = 0;
            }
        } else {
            len = 0;
        }
        // The id needs at least four characters, because charAt(0) through charAt(3) are read. A
        // 3-character id is treated like a missing one and leaves bytes 3-6 as zero.
        boolean valid = len > 3;
        info[3] = valid ? (byte) mConnectionId.charAt(0) : 0;
        info[4] = valid ? (byte) mConnectionId.charAt(1) : 0;
        info[5] = valid ? (byte) mConnectionId.charAt(2) : 0;
        info[6] = valid ? (byte) mConnectionId.charAt(3) : 0;
        Random rd = new Random();
        // Example: mUuid 4660 (0x1234) gives byte 7 = 0x34 and byte 8 = 0x12.
        mUuid = rd.nextInt(65536);
        info[7] = (byte) (mUuid & 0xff);
        info[8] = (byte) ((mUuid >> 8) & 0xff);
        // Called after mUuid is chosen, so the data item carries the same id as the payload.
        sendEmergencyInfo();
        Log.i(TAG, "[prepareData] mConnectionId: " + mConnectionId + ", mUuid: " + mUuid);
        return info;
    }

    /**
     * Sends the dismiss message only if an SOS or fall message was sent earlier, so a screen
     * closed before the timeout sends nothing.
     */
    private void sendCloseEmergencyAlarm() {
        if (isSendMessage) {
            NodesManager.getInstance(this).getCurrentNodeId();
            String message = "/emergency/message/dismiss_contacts";
            TransHelper.sendMessage(this, message);
        }
    }

    /**
     * Sets isSendMessage so that onStop later sends the dismiss message.
     */
    private void sendEmergencyFallingMessage() {
        isSendMessage = true;
        String currentNodeId = NodesManager.getInstance(this).getCurrentNodeId();
        String message = "/emergency/message/falling";
        TransHelper.sendMessage(this, currentNodeId, message);
    }

    /**
     * The time field is the current wall-clock millis, which makes each data item differ even when
     * the id and uuid repeat.
     */
    private void sendEmergencyInfo() {
        String currentNodeId = NodesManager.getInstance(this).getCurrentNodeId();
        DataMap dataMap = new DataMap();
        dataMap.putInt("uuid", mUuid);
        dataMap.putString("connection_id", mConnectionId);
        dataMap.putLong("time", System.currentTimeMillis());
        String path = "/emergency/connection_info";
        TransHelper.sendDataItem(this, currentNodeId, path, dataMap);
    }

    /**
     * Becomes true on the first SOS or fall message and is never reset, so every later onStop
     * sends a dismiss.
     */
    boolean isSendMessage = false;

    private void sendEmergencyMessage() {
        isSendMessage = true;
        String currentNodeId = NodesManager.getInstance(this).getCurrentNodeId();
        String message = "/emergency/message/sendmessage";
        TransHelper.sendMessage(this, currentNodeId, message);
    }

    /**
     * Each of the three m_sos flags is read per current node. The fall and broadcast flags default
     * to false and the wear-alarm flag defaults to true.
     */
    private boolean showFall() {
        String node = NodesManager.getInstance(this).getCurrentNodeId();
        return WearDataManager.getInstance(this).getBooleanSetting(node, "m_sos", "show_fall", false);
    }

    private boolean showWearAlarm() {
        String node = NodesManager.getInstance(this).getCurrentNodeId();
        return WearDataManager.getInstance(this).getBooleanSetting(node, "m_sos", "show_wear_alarm", true);
    }

    private boolean showZenBo() {
        String node = NodesManager.getInstance(this).getCurrentNodeId();
        return WearDataManager.getInstance(this).getBooleanSetting(node, "m_sos", "show_zenbo", false);
    }

    /**
     * Advertises mData as manufacturer data together with the service UUID. It does nothing when
     * the device has no LE advertiser.
     */
    private void startAdvertising() {
        Log.i(TAG, "[startAdvertising] mBluetoothLeAdvertiser = " + mBluetoothLeAdvertiser);
        if (mBluetoothLeAdvertiser != null) {
            // Timeout 0 keeps advertising until stopAdvertising; non-connectable means remote
            // devices can only read the advertisement.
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
                    .addManufacturerData(0xac8, mData)
                    .build();

            Log.i(TAG, "[startAdvertising] data = " + data);
            // The flag stops a second start with the same callback. stopAdvertising clears it.
            if (!isAdvertising) {
                mBluetoothLeAdvertiser.startAdvertising(settings, data, mAdvertiseCallback);
                isAdvertising = true;
            }
        }
    }

    /**
     * Sends one UDP packet carrying mData to the address returned by wifiIpAddress, then closes
     * the socket. Each scheduled run opens and closes its own socket.
     */
    private void startWifiBroadcast(String message) {
        String ip = wifiIpAddress();
        Log.d(TAG, "[startWifiBroadcast] ip: " + ip);
        if (TextUtils.isEmpty(ip)) return;

        try {
            mDatagramPacket = new DatagramPacket(mData, mData.length);
            mDatagramPacket.setAddress(InetAddress.getByName(ip));
            mDatagramPacket.setPort(UDP_SERVER_PORT);
            // The socket is created unbound so that address reuse and broadcast can be set before
            // bind; reuse lets a new socket bind port 11111 again right after the last one closed.
            mDatagramSocket = new DatagramSocket(null);
            mDatagramSocket.setReuseAddress(true);
            mDatagramSocket.setBroadcast(true);
            mDatagramSocket.bind(new InetSocketAddress(UDP_SERVER_PORT));
            mDatagramSocket.send(mDatagramPacket);
            Log.d(TAG, "[startWifiBroadcast] message send. mDatagramSocket: " + mDatagramSocket);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so no socket stays open between periodic runs.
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
     * Stops only if a start was issued, matching the isAdvertising flag.
     */
    private void stopAdvertising() {
        Log.i(TAG, "[stopAdvertising] mBluetoothLeAdvertiser = " + mBluetoothLeAdvertiser);
        if (mBluetoothLeAdvertiser != null && isAdvertising) {
            mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
            isAdvertising = false;
        }
    }

    /**
     * shutdown cancels future runs of the periodic UDP task; a run already in progress still
     * finishes and closes its own socket.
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

    /**
     * Enables Wi-Fi only when neither condition holds; otherwise it leaves the radio alone.
     */
    private void turnWifiOn() {
        Log.i(TAG, "[turnWifiOn]");
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (bluetoothManager.getAdapter().getState() == BluetoothAdapter.STATE_CONNECTED ||
                wifiManager.isWifiEnabled()) {
            // Bluetooth connected or WiFi already enabled: nothing to do
        } else {
            Log.i(TAG, "[turnWifiOn] wifi is disabled, we will turn it on");
            wifiManager.setWifiEnabled(true);
        }
    }

    PowerManager.WakeLock wl;
    EmergencySetup1Preload setup1;
    EmergencySetup2Preload setup2;
    
    /**
     * The window flags and wake lock light and unlock the screen over the keyguard so the SOS
     * screen shows at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_main_preload);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        Intent intent = this.getIntent();
        if (intent != null) {
            // Without an intent or the extra, the SOS message is sent rather than the fall
            // message.
            mFalling = intent.getBooleanExtra("falling", false);
        }


        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is held from here until onDestroy, keeping the screen bright while the
        // activity exists.
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SOS");
        wl.acquire();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);

        // commitAllowingStateLoss lets the swap go through even if the state has already been
        // saved.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        setup1 = new EmergencySetup1Preload();
        ft.replace(R.id.emergency_root_preload, setup1);
        ft.commitAllowingStateLoss();

        AsusTracker.sendUsedEvent(this.getApplicationContext(), "sos-used");

        if (showFall()) {
            Log.i(TAG, "[onCreate] showFall");
        } else {
            Log.i(TAG, "[onCreate] Do not showFall");
        }
        
        // initialize audio and remember the current music volume
        initAudio();
    }

    /**
     * Releases the wake lock taken in onCreate; onCreate always acquires it, so wl is set here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        wl.release();
    }

    /**
     * Both setup URIs simply close the screen. Only the timeout URI starts the alarm sequence. Any
     * other URI shows a toast.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        if (uri.toString().equals("content://com.teltario.wear.emergency/setup1"))
            finish();
        else if (uri.toString().equals("content://com.teltario.wear.emergency/setup2"))
            finish();
        else if (uri.toString().equals("content://com.teltario.wear.emergency/timeout")) {

            // When local mode is on, it shows the eco toast and calls the three LocalMode methods
            // for stem mode, tilt-to-wake and touch before the alarm screen appears.
            if (LocalMode.getLocalMode(this).inLocalMode()) {
                EcoToast.showToast(EmergencyMainPreload.this, false);

                LocalMode.getLocalMode(this).changeLocalModeByStem();
                Log.d(TAG, "changeLocalModeByStem81");
                LocalMode.getLocalMode(this).setTilt2Wake(true);
                Log.d(TAG, "setTilt2Wake81");

                LocalMode.getLocalMode(this).enableTouch(true);
                Log.d(TAG, "enableTouch81");

            }
            


            // Replaces the first fragment with the second in the same container.
            FragmentManager fragmentManager = getFragmentManager();
            EmergencySetup2Preload setup2Fragment = new EmergencySetup2Preload();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.emergency_root_preload, setup2Fragment);
            ft.commitAllowingStateLoss();

            // mData must be built before both broadcasts. The executor comes from onStart and
            // repeats the UDP send every UDP_BROADCAST_DELAY ms until onStop.
            if (showZenBo()) {
                Log.i(TAG, "[onFragmentInteraction] showZenBo");
                mData = prepareData();
                // BLE
                startAdvertising();
                // Wifi UDP
                mScheduledThreadPoolExecutor.scheduleAtFixedRate(
                        mWifiBroadcastRunnable, 0, UDP_BROADCAST_DELAY, TimeUnit.MILLISECONDS);
            } else {
                Log.i(TAG, "[onFragmentInteraction] No showZenBo");
            }

            // Either message sets isSendMessage, which later makes onStop send the dismiss
            // message.
            if (mFalling) {
                sendEmergencyFallingMessage();
            } else {
                sendEmergencyMessage();
            }

            if (showWearAlarm()) {
                Log.i(TAG, "[onFragmentInteraction] showWearAlarm");
                // play sound
                if (isWren) {
                    Log.d(TAG, "Do not play sound because device is Wren");
                } else {
                    // Volume is raised before the sample loads. Playback starts in onLoadComplete
                    // once loading finishes.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, SRC_QUALITY);
                    soundPool.setOnLoadCompleteListener(this);
                    soundPool.load(this, R.raw.sound_sos, PRIORITY);
                }
            } else {
                Log.i(TAG, "[onFragmentInteraction] No showWearAlarm");
            }
            
        } else {
            Toast.makeText(this, "?????", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "[onKeyDown] keyCode: " + keyCode);
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            if (isWren) {
                Log.d(TAG, "Do not play sound because device is Wren");
            } else {
                soundPool.play(sampleId, 1.0f, 1.0f, 0, -1, 1.0f);
            }
        }
    }

    /**
     * Sends pause straight into onStop, so losing the foreground runs the full teardown and
     * finishes the screen.
     */
    @Override
    protected void onPause() {
        onStop();
    }

    /**
     * Pairs with onStop: it registers the receiver, fetches the Bluetooth adapter and advertiser,
     * and creates a fresh executor, since onStop shut the previous one down.
     */
    @Override
    protected void onStart() {
        super.onStart();
        existAlarmReceiver = new ExistAlarmReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_EXIST_ALARM);
        LocalBroadcastManager.getInstance(this).registerReceiver(existAlarmReceiver, intentFilter);

        mBluetoothAdapter = ((BluetoothManager)
                getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mBluetoothLeAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();

        Log.i(TAG, "[onCreate] name: " + mBluetoothAdapter.getName());
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(NUM_THREADS);
    }
    
    /**
     * Tears down everything the alarm started. The order is: send dismiss if needed, unregister
     * the receiver, stop the sound, restore the saved volume, stop BLE and UDP.
     */
    @Override
    protected void onStop() {
        super.onStop();

        sendCloseEmergencyAlarm();

        if (existAlarmReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(existAlarmReceiver);
        }
        // The pool is released whenever it exists. Releasing it stops
        // the looping sound.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMusicVolume, 0);
        }

        existAlarmReceiver = null;
        stopAdvertising();
        stopWifiBroadcast();

        Display display = ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        Log.i(TAG, "[onStop] display.getState(): " + display.getState() + ", isInteractive:" +
            powerManager.isInteractive());
            // Finishing here means a stopped SOS screen is never resumed; a new launch starts over
            // from onCreate.
            finish();
    }
    /**
     * Runs on executor threads through startWifiBroadcast.
     */
    protected String wifiIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // The int holds the address low byte first. For example, 0x0A01A8C0 formats as
        // 192.168.1.10. The result is only logged.
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        String ip = String.format(Locale.getDefault(), "%d.%d.%d.%d",
                (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        Log.i(TAG, "[wifiIpAddress] ip: " + ip);

        // the packet always goes to the limited broadcast address
        return "255.255.255.255";
    }

    /**
     * Reports the result of starting LE advertising.
     */
    private AdvertiseCallback mAdvertiseCallback = new AdvertiseCallback() {

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Log.i(TAG, "LE Advertise Started.");
        }

        @Override
        public void onStartFailure(int errorCode) {
            Log.w(TAG, "LE Advertise Failed: " + errorCode);
        }
    };

    /**
     * Lets any local component close this screen through ACTION_EXIST_ALARM.
     */
    class ExistAlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * The periodic UDP task. It catches everything because an exception escaping run would stop
     * scheduleAtFixedRate from running it again.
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
                // On an exception it also releases the sound pool, which stops the looping alarm;
                // the activity itself stays open.
                if(soundPool != null) {
                    Log.e(TAG,"force stop sos alarm");
                    soundPool.release();
                    soundPool = null;
                    Log.e(TAG,"force stop success");
                }
                Log.e(TAG, "exception: (WifiBroadcastRunnable)" + e);
                e.printStackTrace();
            } catch (Throwable t) {
                Log.e(TAG, "throwable: " + t);
            }
        }
    }
}
