/*
 * Shows a ten-second countdown before an emergency action runs. Each second it updates the
 * on-screen text, vibrates on some counts, and can play a countdown sound whose music-stream
 * volume rises as the count falls. A Timer thread posts the falling count to a Handler. The
 * Handler updates the text, or at zero cancels the timer, sends the timeout URI to the host
 * activity and frees the media player. Tapping the dismiss view sends the setup URI instead. The
 * music volume is read in onCreate and onResume and put back in onPause.
 */
package com.teltario.wear.sos;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.sos.ContactManager;
import com.teltario.wear.datamanager.WearDataManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link EmergencySetup1Preload#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EmergencySetup1Preload extends Fragment implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener{
    // Fragment Argus keys
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = EmergencySetup1Preload.class.getSimpleName();
    /**
     * Number of seconds the countdown starts from; it is the first text shown and the first count
     * the timer task posts.
     */
    public static final int startTime = 10;
    // Intent Uri
    public static final String SetupUri = "content://com.teltario.wear.emergency/setup1";
    public static final String SetupTimeOut = "content://com.teltario.wear.emergency/timeout";
    /**
     * True when the build product name contains "wren" in any case; on such builds the countdown
     * sound is never played.
     */
    private static boolean  isWren = false;
    private MediaPlayer mMediaPlayer;
    private String mParam1;
    private String mParam2;
    private TextView mTextView;
    private OnFragmentInteractionListener mListener;
    private final Handler mHandler = new Handler();
    private ContactManager mContactManager;
    private Timer timer;
    /**
     * Music-stream volume saved before the countdown raises it, so onPause can put it back.
     */
    private int currentVolume;
    private AudioManager mAudioManager;
    static {
        isWren = SystemBuildUtils.getProduct().toLowerCase().contains("wren");
    }

    /**
     * Bound to the looper of the thread that builds the fragment, so timer ticks reach the views
     * on that thread rather than the Timer thread. A positive count refreshes the text; a count of
     * zero or less ends the countdown.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what > 0) {
                updateText(msg.what);
            } else{
                // Cancelling here stops the task before it posts negative counts, so the timeout
                // is reported just once.
                timer.cancel();
                onButtonPressed(Uri.parse(SetupTimeOut));
                // The player is stopped only if it is playing, then reset and released so a
                // finished countdown leaves no audio resources open.
                if(mMediaPlayer != null){
                    if(mMediaPlayer.isPlaying()){
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
    };

    TimerTask timerTask = new TimerTask() {
        // Post-decrement sends the current value and then lowers it: the first run posts 10, then
        // 9, and so on down to 0.
        int i = startTime;
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = i --;
            handler.sendMessage(msg);
        }
    };
    
    /**
     * Creates the player on the first tick, with the music stream at volume 8. It raises the
     * stream to 10 at count 7 and to 14 at count 4, then replays the clip. For example, count 10
     * creates the player at volume 8, counts 9 and 8 keep 8, and 7 through 5 play at 10.
     */
    private void playCountDownSound(int i){
        Log.i(TAG, "[playCountDownSound] mMediaPlayer = " + mMediaPlayer);
        if(mMediaPlayer == null){
            mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.selftimer);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setVolume(1.0f, 1.0f);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.i(TAG, "[playCountDownSound] Max Sound: " + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        }
        // If the host is finishing, the player is released and no sound is played. A later tick
        // can create it again.
        if(getActivity().isFinishing()){
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }else{
            if(i == 7){
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
            }
            if(i == 4){
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 14, 0);
            }
            mMediaPlayer.start();
        }
    }
    
    /**
     * Reads the "show_wear_countdown" flag of the "m_sos" settings for the current connected node;
     * false when the setting is absent.
     */
    private boolean showWearCountdown() {
        String mWearableNodeId = NodesManager.getInstance(getActivity()).getCurrentNodeId();
        return WearDataManager.getInstance(getActivity()).getBooleanSetting(
                mWearableNodeId,
                "m_sos",
                "show_wear_countdown", false);
    }
    /**
     * Needs the inflated text view and an attached fragment, since getString and getActivity fail
     * otherwise. The count is formatted into the "enable after" string and merged with the help
     * text.
     */
    private void updateText(int i){
        if (mTextView != null && isAdded()) {
            String helpText = getString(R.string.em_abc_emergent_help);
            String resourcetext = getString(R.string.em_abc_enable_after, i);
            CharSequence text = EmergencyMainPreload.formatText(resourcetext, helpText);
            mTextView.setText(text);
            // No sound while paused: onPause has already put the music volume back.
            if (isResumed() && showWearCountdown()) {
                if (isWren) {
                    Log.d(TAG, "Do not play sound because device is Wren");
                } else {
                    playCountDownSound(i);
                }
            }
            // Vibrates on counts 10, 9, 7, 6, 4, 3 and 2 but not on 8, 5 or 1. For example, count
            // 8 only changes the text.
            switch (i) {
                case 2:
                case 3:
                case 4:
                case 6:
                case 7:
                case 9:
                case 10:

                    Vibrator mVibrator = (Vibrator) getActivity()
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    // Each buzz lasts 500 milliseconds, half of the one-second tick.
                    mVibrator.vibrate(500);
                    break;
            }
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EmergencySetup1Preload.
     */
    public static EmergencySetup1Preload newInstance(String param1, String param2) {
        EmergencySetup1Preload fragment = new EmergencySetup1Preload();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
            mAudioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnFragmentInteractionListener) context;
            mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    /**
     * Forwards the URI to the host. After onDetach clears the listener, this does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The timer is only created here. The task is scheduled once the watch layout has
        // inflated.
        timer = new Timer();
        mAudioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Saves the music volume before any countdown tick changes it.
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.emergency_setup1_prload_stub, container, false);
        // The stub inflates the round or square layout later, so the text view and the countdown
        // are wired only in its callback. This keeps updateText from running before mTextView
        // exists.
        WatchViewStub stub = (WatchViewStub) layout.findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mTextView = (TextView)stub.findViewById(R.id.em_text_wait);
                updateText(startTime);
                // No initial delay and a 1000 ms period, so the count falls once per second.
                timer.schedule(timerTask, 0, 1000);
                View dismiss = stub.findViewById(R.id.em_text_dissmiss);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonPressed(Uri.parse(SetupUri));
                    }
                });
                // A click listener, even an empty one, makes the stub clickable, so taps outside
                // the dismiss view do nothing.
                stub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        });
        return layout;
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        super.onDetach();
        mListener = null;
        // Stops the ticks once the fragment leaves its host, so no further updates or timeout
        // report come after detaching.
        timer.cancel();
    }

     @Override public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
     }

    @Override
    public void onPause() {
        // Puts back the saved music volume and releases the player. While paused, updateText plays
        // no sound because isResumed is false.
        super.onPause();
        Log.i(TAG, "onPause");
        if(mAudioManager != null)
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        if(mMediaPlayer != null){
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback once preparation finishes, except on Wren builds.
        if (isWren) {
            Log.d(TAG, "Do not play sound because device is Wren");
        } else {
            mp.start();
        }
    }

    @Override
    public void onResume() {
        // Reads the volume again, so a change the user made while the fragment was paused becomes
        // the value to put back.
        super.onResume();
        Log.i(TAG, "onResume");
        if(mAudioManager != null)
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
