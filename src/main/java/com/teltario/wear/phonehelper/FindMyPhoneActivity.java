/*
 * Runs the find-my-phone screen on the watch. On start it asks FindMyPhoneDataSendService to make
 * the phone twinkle and plays a staggered ripple of four circle animations; on stop it asks the
 * service to dismiss the twinkle and finishes. It also finishes when no Wearable node is
 * connected, when the stop broadcast arrives, or when the user drags across the top view.
 * ActiveModeMgr active mode is entered in onCreate and exited in onDestroy under the same tag.
 */
package com.teltario.wear.phonehelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.findmyphone.FindMyPhoneDataSendService;
import com.teltario.wear.findmyphone.utils.ActiveModeMgr;
import com.teltario.wear.findmyphone.utils.TypeFaceUtils;
import com.teltario.wear.watchfacemodulemgr.utils.TypefaceUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.Locale;

public class FindMyPhoneActivity extends Activity implements OnTouchListener {

	/**
	 * mode records whether a move happened between the last down and up; only FLING lets an up
	 * event close the screen.
	 */
	private static final int NONE = 0;// 初始狀態
	private static final int FLING = 1;// 快速拉或滑動

	private Animation animation1;
	private Animation animation2;
	private Animation animation3;
	private Animation animation4;
	private View circle1;
	private View circle2;
	private View circle3;
	private View circle4;
	private View top_view;
	private TextView twinkling_tv;
	private GoogleApiClient mClient = null;
	private int mode = NONE;
	/**
	 * Position of the last ACTION_DOWN, used to measure the drag distance on ACTION_UP.
	 */
	PointF start = new PointF();

	// receiver that finishes this Activity when asked to stop.
	private BroadcastReceiver stopMainActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.teltario.wear.findmyphone.stop_mainactivity"
					.equals(intent.getAction())) {
				finish();
			}
		}
	};

	/**
	 * Each tick handler re-posts itself every 2900 ms before replaying its circle's animation, so
	 * the loop runs until onDestroy removes message 0; onStart offsets the four handlers by 400 ms
	 * each.
	 */
	private Handler mTick1 = new Handler() {
		public void handleMessage(Message msg) {
			mTick1.sendEmptyMessageDelayed(0, 2900);
			circle1.startAnimation(animation1);
		}
	};
	private Handler mTick2 = new Handler() {
		public void handleMessage(Message msg) {
			mTick2.sendEmptyMessageDelayed(0, 2900);
			circle2.startAnimation(animation2);
		}
	};
	private Handler mTick3 = new Handler() {
		public void handleMessage(Message msg) {
			mTick3.sendEmptyMessageDelayed(0, 2900);
			circle3.startAnimation(animation3);
		}
	};
	private Handler mTick4 = new Handler() {
		public void handleMessage(Message msg) {
			mTick4.sendEmptyMessageDelayed(0, 2900);
			circle4.startAnimation(animation4);
		}
	};

	private void showToast(Context context) {
		Toast toast = Toast.makeText(context, R.string.disconnect_content,
				100);
		toast.show();
	}

	/**
	 * Sends the dismiss action to FindMyPhoneDataSendService with isSelfExit under the "twinkling"
	 * extra; onStop passes false.
	 */
	private void dismissPhoneTwinkling(Context context, boolean isSelfExit) {
		Intent it = new Intent(context, FindMyPhoneDataSendService.class);
		it.setAction("com.teltario.wear.findmyphone.phone.twinkling.dismiss");
		it.putExtra("twinkling",
				isSelfExit);
		this.startService(it);
	}

	private void startPhoneTwinkling() {
		Intent it = new Intent(this, FindMyPhoneDataSendService.class);
		it.setAction("com.teltario.wear.findmyphone.phone.twinkling");
		this.startService(it);
	}

	/**
	 * Paired with unregistReceiver in onDestroy, so the receiver is registered once per instance.
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.teltario.wear.findmyphone.stop_mainactivity");
		registerReceiver(stopMainActivityReceiver, filter);
	}

	private void unregistReceiver() {
		unregisterReceiver(stopMainActivityReceiver);
	}

	/**
	 * Drops the view and animation references; onDestroy calls it only after animations are
	 * cleared and tick messages removed, because a tick arriving afterwards would dereference a
	 * null circle.
	 */
	private void unInitView() {
		circle1 = null;
		circle2 = null;
		circle3 = null;
		circle4 = null;
		top_view = null;
		animation1 = null;
		animation2 = null;
		animation3 = null;
		animation4 = null;
		twinkling_tv = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registReceiver();

		ActiveModeMgr.EnterActiveMode(getApplicationContext(),
				"findmyphone-MainActivity");
		setContentView(R.layout.findmyphone_activity_main);

		top_view = findViewById(R.id.twinkling_top_view);
		top_view.setOnTouchListener(this);

		twinkling_tv = (TextView) findViewById(R.id.twinkling_tv);

		// Chooses a per-language numeric argument for TypeFaceUtils.setTypeFace on twinkling_tv
		// with the medium typeface; languages not listed use 5.
		String phoneLanguage = Locale.getDefault().getLanguage();
		if (phoneLanguage.equalsIgnoreCase("de"))// German
			TypeFaceUtils.setTypeFace(twinkling_tv, 0, 13, TypefaceUtils
					.getInstance(this).getMediumTypeface());
		else if (phoneLanguage.equalsIgnoreCase("es"))// spanish
			TypeFaceUtils.setTypeFace(twinkling_tv, 0, 8, TypefaceUtils
					.getInstance(this).getMediumTypeface());
		else if (phoneLanguage.equalsIgnoreCase("fr"))// french
			TypeFaceUtils.setTypeFace(twinkling_tv, 0, 13, TypefaceUtils
					.getInstance(this).getMediumTypeface());
		else if (phoneLanguage.equalsIgnoreCase("it"))// Italian
			TypeFaceUtils.setTypeFace(twinkling_tv, 0, 6, TypefaceUtils
					.getInstance(this).getMediumTypeface());
		else if (phoneLanguage.equalsIgnoreCase("ja"))// Japanese
			TypeFaceUtils.setTypeFace(twinkling_tv, 0, 4, TypefaceUtils
					.getInstance(this).getMediumTypeface());
		else if (phoneLanguage.equalsIgnoreCase("ko"))// Korean
			TypeFaceUtils.setTypeFace(twinkling_tv, 0, 3, TypefaceUtils
					.getInstance(this).getMediumTypeface());
		else if (phoneLanguage.equalsIgnoreCase("pt-rBR"))// Portuguese
			TypeFaceUtils.setTypeFace(twinkling_tv, 0, 8, TypefaceUtils
					.getInstance(this).getMediumTypeface());
		else if (phoneLanguage.equalsIgnoreCase("ru"))// Russian
			TypeFaceUtils.setTypeFace(twinkling_tv, 0, 17, TypefaceUtils
					.getInstance(this).getMediumTypeface());
		else
			TypeFaceUtils.setTypeFace(twinkling_tv, 0, 5, TypefaceUtils
					.getInstance(this).getMediumTypeface());

		// Four separate Animation objects come from the same resource, so each circle keeps its
		// own timing.
		animation1 = AnimationUtils.loadAnimation(this,
				R.anim.wm_anim_find_my_phone);
		animation2 = AnimationUtils.loadAnimation(this,
				R.anim.wm_anim_find_my_phone);
		animation3 = AnimationUtils.loadAnimation(this,
				R.anim.wm_anim_find_my_phone);
		animation4 = AnimationUtils.loadAnimation(this,
				R.anim.wm_anim_find_my_phone);

		circle1 = findViewById(R.id.iv_findmyphone_circle1);
		circle2 = findViewById(R.id.iv_findmyphone_circle2);
		circle3 = findViewById(R.id.iv_findmyphone_circle3);
		circle4 = findViewById(R.id.iv_findmyphone_circle4);

		// The client connects asynchronously; the node query below is queued against it, and its
		// callback shows a toast and finishes when the result lists no nodes.
		mClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
		mClient.connect();

		// remove this activity if not connected to a node.
		Wearable.NodeApi.getConnectedNodes(mClient).setResultCallback(
				new ResultCallback<NodeApi.GetConnectedNodesResult>() {
					@Override
					public void onResult(
							NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
						if (getConnectedNodesResult.getNodes().size() == 0) {
							showToast(getApplicationContext());
							finish();
						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		unregistReceiver();
		// Releases in reverse of onCreate: receiver, Wearable client, active mode, then the
		// animation loop.
		mClient.disconnect();

		ActiveModeMgr.ExitActiveMode("findmyphone-MainActivity");

		circle1.clearAnimation();
		circle2.clearAnimation();
		circle3.clearAnimation();
		circle4.clearAnimation();
		mTick1.removeMessages(0);
		mTick2.removeMessages(0);
		mTick3.removeMessages(0);
		mTick4.removeMessages(0);
		unInitView();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The first circle starts at once and the others at 400, 800 and 1200 ms; with each
		// repeating every 2900 ms, the four animations stay offset.
		startPhoneTwinkling();
		mTick1.sendEmptyMessage(0);
		mTick2.sendEmptyMessageDelayed(0, 400);
		mTick3.sendEmptyMessageDelayed(0, 800);
		mTick4.sendEmptyMessageDelayed(0, 1200);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the foreground always ends the search: the twinkle is dismissed with isSelfExit
		// false and the activity finishes, so one instance never runs onStart's setup twice.
		dismissPhoneTwinkling(this, false);
		finish();
	}

	/** Handle touch by dragging event */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking strips the pointer-index bits before the action codes are compared.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = NONE;
			start.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			mode = FLING;
			break;
		case MotionEvent.ACTION_UP:
			// Straight-line distance from the down point; for example, down at (100, 100) and up
			// at (112, 116) gives 12 and 16, so 20, which closes the screen if a move was seen.
			float disx = Math.abs(event.getX() - start.x);
			float disy = Math.abs(event.getY() - start.y);
			double moved = Math.sqrt(disx * disx + disy * disy);

			if (mode == FLING && moved >= 20) {
				finish();
			}
			break;
		}
		// Returning true consumes the down event, so the view keeps receiving the move and up
		// events of the gesture.
		return true;
	}
}
