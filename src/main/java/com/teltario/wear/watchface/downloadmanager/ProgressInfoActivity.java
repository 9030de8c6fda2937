/*
 * Shows a live list of download tasks whose state arrives as broadcasts, and sends pause, resume
 * and cancel commands back as broadcasts limited to this app's package. Task state sits in a map
 * keyed by task id. A parallel list fixes each id's row position. The receiver updates that state
 * and then calls updateProgressUI, which either repaints the one visible row or refreshes the
 * whole adapter. The receiver is registered in onCreate and removed in onDestroy. onResume
 * broadcasts begin plus a request for unfinished tasks, and onPause broadcasts stop.
 */
package com.teltario.wear.watchface.downloadmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.watchmanager.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgressInfoActivity extends Activity {

	private static final String TAG = "Progress.java";
	private static final boolean DBG = MyLog.DBG;

	/**
	 * Set to this activity in onCreate. The adapter uses it to reach resources.
	 */
	private Activity mActivity;

	/**
	 * Stored as each row view's tag, so getView and updateProgress reach a row's widgets without
	 * repeated findViewById lookups.
	 */
	static class ViewHolder {
		TextView storageTypeText;
		ImageView du_img;
		TextView fileNameText;
		CircleProgressBar progress;
		TextView description;
		ImageButton pause_or_resume_btn;
		ImageButton cancel_btn;
	}

	/**
	 * Rows follow the order of indexList, and each row's data is looked up in transTaskInfo by the
	 * id at that position.
	 */
	class TaskAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes only from indexList, so the receiver must add an id to the list
			// and the map together, and remove it from both together.
			return indexList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;

			// A new row is inflated only when no recycled view is offered; otherwise the holder
			// saved in its tag is reused.
			if (view == null) {
				view = mInflater.inflate(R.layout.watchface_download_progress_item, parent,
						false);
				holder = new ViewHolder();

				holder.storageTypeText = (TextView) view.findViewById(R.id.storageTypeText);
				holder.fileNameText = (TextView) view.findViewById(R.id.fileNameText);
				holder.du_img = (ImageView) view.findViewById(R.id.du_img);
				holder.progress = (CircleProgressBar) view.findViewById(R.id.downloadProgress);
				holder.description = (TextView) view.findViewById(R.id.description);
				holder.cancel_btn = (ImageButton) view.findViewById(R.id.cancel_btn);
				holder.pause_or_resume_btn = (ImageButton) view
						.findViewById(R.id.pause_or_resume_btn);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Captured as final so both click listeners act on the task this row was bound to in
			// this call, not on whatever the view shows after recycling.
			final String groupId = indexList.get(position);
			if (transTaskInfo.get(groupId) != null) {
				int type = transTaskInfo.get(groupId).storageType;
				holder.du_img.setBackgroundResource(R.drawable.asus_ep_download_icon);
				// The label is the download-from string, a space, then the storage name that
				// CloudFactory gives for the task's storage type.
				holder.storageTypeText.setText(mActivity.getResources().getString(R.string.dumdownloadfrom) + " " + CloudFactory.getCloudStorageName(mActivity, type));
				holder.fileNameText.setText(transTaskInfo.get(groupId).fileName);
				holder.progress.setProgress(transTaskInfo.get(groupId).progress);
				holder.description.setText(transTaskInfo.get(groupId).description);
				// Status 3 or 6 draws the resume icon and any other status draws the pause icon;
				// updateProgress applies the same rule.
				if (transTaskInfo.get(groupId).status == 3
						|| transTaskInfo.get(groupId).status == 6) {
					holder.pause_or_resume_btn
							.setBackgroundResource(R.drawable.asus_ep_task_resume);
				} else {
					holder.pause_or_resume_btn
							.setBackgroundResource(R.drawable.asus_ep_task_pause);
				}
				if (DBG) {
					Log.d(TAG, "getView taskId:" + groupId + " status:"
							+ transTaskInfo.get(groupId).status + " description:"
							+ transTaskInfo.get(groupId).description);
				}
			}

			// Set on every bind because a recycled view carries over whatever state it had before.
			holder.pause_or_resume_btn.setClickable(true);
			holder.pause_or_resume_btn.setEnabled(true);

			// The listener is replaced on each bind, so a recycled row never cancels the task it
			// showed earlier.
			holder.cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DBG) {
						Log.d(TAG, "cancel_btn is clicked");
					}
					// Cancel only broadcasts the request. The row stays until a complete broadcast
					// for this id removes it.
					if (transTaskInfo.get(groupId) != null) {
						cancel(groupId, transTaskInfo.get(groupId).storageType);
					}
				}
			});

			final ViewHolder viewHolder = holder;
			holder.pause_or_resume_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DBG) {
						Log.d(TAG, "pause_or_resume_btn is clicked");
					}
					// The click reads the stored status, not the icon, to choose between resume
					// and pause.
					if (transTaskInfo.get(groupId) == null) {
						if (DBG) {
							Log.d(TAG, "pause_or_resume_btn transTaskInfo.get(groupId) == null");
						}
					} else if (transTaskInfo.get(groupId).status == 3
							|| transTaskInfo.get(groupId).status == 6) {
						if (DBG) {
							Log.d(TAG, "resume taskId:" + groupId + " name:"
									+ transTaskInfo.get(groupId).fileName);
						}
						// Status is written before resume() runs, because resume calls
						// updateProgressUI, which repaints this row from the stored status; 4
						// makes it keep the pause icon.
						transTaskInfo.get(groupId).status = 4;
						viewHolder.pause_or_resume_btn
								.setBackgroundResource(R.drawable.asus_ep_task_pause);
						resume(groupId, transTaskInfo.get(groupId).storageType);
					} else {
						if (DBG) {
							Log.d(TAG, "pause taskId:" + groupId + " name:"
									+ transTaskInfo.get(groupId).fileName);
						}
						viewHolder.pause_or_resume_btn
								.setBackgroundResource(R.drawable.asus_ep_task_resume);
						// Likewise status 3 is stored before pause(), so the repaint inside pause
						// shows the resume icon.
						transTaskInfo.get(groupId).status = 3;
						pause(groupId, transTaskInfo.get(groupId).storageType);
					}
				}
			});

			return view;
		}
	}

	private TaskAdapter mAdapter;
	private LayoutInflater mInflater;
	private ListView progressListView;
	/**
	 * Passed to updateProgressUI to choose between patching one row and refreshing the whole list.
	 */
	private static final int HANDLER_UPDATE_PROGRESS = 0;
	private static final int HANDLER_RESPONSE_UN_FINISH_TASK = 1;

	/**
	 * Per-task state. storageType is fixed at creation, and progress and description start at 0
	 * and "0%" until an update overwrites them.
	 */
	class TransTaskInfo {
		final int storageType;
		int progress = 0;
		String description = "0%";
		String fileName;
		int status;

		TransTaskInfo(String fileName, int storageType) {
			this.fileName = fileName;
			this.storageType = storageType;
		}
	}

	/**
	 * The map holds state by task id, and indexList gives each id its row position. An id is
	 * appended once, when first seen.
	 */
	private final HashMap<String, TransTaskInfo> transTaskInfo = new HashMap<String, TransTaskInfo>();
	private final ArrayList<String> indexList = new ArrayList<String>();

	/**
	 * Every command carries "taskId" and "type" extras; the lifecycle commands send "" and -1.
	 * setPackage keeps delivery inside this app's package.
	 */
	private void broadcastToService(String action, String taskId, int type) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.setPackage(getPackageName());
		intent.putExtra("taskId", taskId);
		intent.putExtra("type", type);
		sendBroadcast(intent);
	}

	private void cancel(String cancelTaskId, int type) {
		Log.d(TAG, "cancel" + " taskId:" + cancelTaskId + " storageType:" + type);
		broadcastToService("broadcast_action_download_manager_notification_activity_cancel", cancelTaskId, type);
	}

	private int getActionBarHeight() {
		TypedValue tv = new TypedValue();
		getBaseContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
		return getResources().getDimensionPixelSize(tv.resourceId);
	}

	/**
	 * Returns -1 for a null or empty id, -2 when the id is not listed, and otherwise its position.
	 * For example, with ["a","b"], "b" gives 1 and "c" gives -2.
	 */
	private int getIndex(String groupId) {
		if (groupId == null || groupId.length() == 0) {
			return -1;
		}
		for (int i = 0; i < indexList.size(); i++) {
			if (groupId.equals(indexList.get(i))) {
				return i;
			}
		}
		return -2;
	}

	/**
	 * Returns 0 on a display other than the default, or when the platform has no status_bar_height
	 * dimen.
	 */
	private int getStatusBarHeight() {
		int resultStatusBar = 0;
		// The status bar height only applies to the default display
		Display display = getWindowManager().getDefaultDisplay();
		if (display != null && display.getDisplayId() != Display.DEFAULT_DISPLAY) {
			return resultStatusBar;
		}
		// Looks up the platform's dimen by name, since there is no public constant for it; an id
		// of 0 means it was not found.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			resultStatusBar = getResources().getDimensionPixelSize(resourceId);
		}
		return resultStatusBar;
	}

	private final BroadcastReceiver mProgressInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (DBG) {
				Log.d(TAG, "mProgressInfoReceiver act:" + action);
			}
			// compareTo returning 0 is a plain string equality test on the action.
			if (action.compareTo("broadcast_action_download_manager_notification_activity_update_progress") == 0) {
				final int type = intent.getIntExtra("type", -1);
				final int progress = intent.getIntExtra("progress", 0);
				final String fileName = intent.getStringExtra("fileName");
				final String des = intent.getStringExtra("description");
				final String taskId = intent.getStringExtra("taskId");
				final int status = intent.getIntExtra("status", 1);
				if (DBG) {
					Log.d(TAG, "mProgressInfoReceiver type:" + type + " progress:" + progress
							+ " fileName:" + fileName + " description:" + des + " taskId:" + taskId
							+ " status:" + status);
				}
				// The first update for an unknown id creates its entry and appends the id, so a
				// new task appears as the last row.
				if (!transTaskInfo.containsKey(taskId)) {
					if (DBG) {
						Log.d(TAG, "mProgressInfoReceiver transTaskInfo add taskId:" + taskId);
					}
					transTaskInfo.put(taskId, new ProgressInfoActivity.TransTaskInfo(fileName,
							type));
					indexList.add(taskId);
				}
				if (DBG) {
					Log.d(TAG, "BROADCAST_ACTION_UPDATE_PROGRESS" + " transTaskInfo.size:"
							+ transTaskInfo.size() + " indexList.size():" + indexList.size());
				}
				// When the reported status is 3, only the description is copied, so the stored
				// progress, status and file name keep their earlier values.
				if (status != 3) {
					transTaskInfo.get(taskId).progress = progress;
					transTaskInfo.get(taskId).description = des;
					transTaskInfo.get(taskId).status = status;
					transTaskInfo.get(taskId).fileName = fileName;
					updateProgressUI(HANDLER_UPDATE_PROGRESS, taskId);
				} else {
					transTaskInfo.get(taskId).description = des;
					updateProgressUI(HANDLER_UPDATE_PROGRESS, taskId);
				}
			} else if (action.compareTo("broadcast_action_download_manager_notification_activity_complete") == 0) {
				final String taskId = intent.getStringExtra("taskId");
				if (DBG) {
					Log.d(TAG, "mProgressInfoReceiver BROADCAST_ACTION_CLEAR_UI taskId:" + taskId);
				}
				// A completed task leaves both structures together, which keeps getCount and the
				// map in step.
				if (transTaskInfo.containsKey(taskId)) {
					indexList.remove(taskId);
					transTaskInfo.remove(taskId);
				}
				if (DBG) {
					Log.d(TAG, "BROADCAST_ACTION_COMPLETE" + " transTaskInfo.size:"
							+ transTaskInfo.size() + " indexList.size():" + indexList.size());
				}
				// For a removed id, getIndex returns -2, so updateProgressUI refreshes the whole
				// adapter and the row disappears.
				updateProgressUI(HANDLER_UPDATE_PROGRESS, taskId);
			} else if (action.compareTo("broadcast_action_download_manager_notification_activity_responseUnFinishTask") == 0) {
				final String taskId = intent.getStringExtra("taskId");
				final int type = intent.getIntExtra("type", -1);
				final int progress = intent.getIntExtra("progress", 0);
				final String fileName = intent.getStringExtra("fileName");
				final String des = intent.getStringExtra("description");
				final int status = intent.getIntExtra("status", 0);
				if (DBG) {
					Log.d(TAG, "BROADCAST_ACTION_RESPONSE_UN_FINISH_TASK type:" + type
							+ " progress:" + progress + " fileName:" + fileName + " description:"
							+ des + " taskId:" + taskId + " status:" + status);
				}
				// Unfinished-task replies create entries the same way, but then overwrite every
				// field whatever the status is, and trigger a full refresh.
				if (!transTaskInfo.containsKey(taskId)) {
					if (DBG) {
						Log.d(TAG, "mProgressInfoReceiver transTaskInfo add taskId:" + taskId);
					}
					transTaskInfo.put(taskId, new ProgressInfoActivity.TransTaskInfo(fileName,
							type));
					indexList.add(taskId);
				}

				transTaskInfo.get(taskId).progress = progress;
				transTaskInfo.get(taskId).description = des;
				transTaskInfo.get(taskId).status = status;
				transTaskInfo.get(taskId).fileName = fileName;
				if (DBG) {
					Log.d(TAG, "BROADCAST_ACTION_RESPONSE_UN_FINISH_TASK" + " transTaskInfo.size:"
							+ transTaskInfo.size() + " indexList.size():" + indexList.size());
				}
				updateProgressUI(HANDLER_RESPONSE_UN_FINISH_TASK, taskId);
			}
		}
	};

	/**
	 * The row is repainted from the already updated stored state before the pause command is
	 * broadcast.
	 */
	private void pause(String taskId, int type) {
		Log.d(TAG, "pause" + " taskId:" + taskId + " storageType:" + type);
		updateProgressUI(HANDLER_UPDATE_PROGRESS, taskId);
		broadcastToService("broadcast_action_download_manager_notification_activity_pause", taskId, type);
	}

	private void registerBroadCastReceiver() {
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("broadcast_action_download_manager_notification_activity_update_progress");
		filter_dynamic.addAction("broadcast_action_download_manager_notification_activity_complete");
		filter_dynamic.addAction("broadcast_action_download_manager_notification_activity_responseUnFinishTask");
		// From API 33, RECEIVER_NOT_EXPORTED is passed so that broadcasts from other apps are not
		// delivered to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mProgressInfoReceiver, filter_dynamic, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mProgressInfoReceiver, filter_dynamic);
		}
	}

	private void resume(String taskId, int type) {
		Log.d(TAG, "resume" + " taskId:" + taskId + " storageType:" + type);
		updateProgressUI(HANDLER_UPDATE_PROGRESS, taskId);
		broadcastToService("broadcast_action_download_manager_notification_activity_resume", taskId, type);
	}

	private void unregisterBroadCastReceiver() {
		unregisterReceiver(mProgressInfoReceiver);
	}

	/**
	 * Sizes two spacer views to the status bar and action bar heights, and colours only the top
	 * one.
	 */
	private void updateColorfulTextView() {
		TextView textViewTop = (TextView) findViewById(R.id.tvStatusBarColorful);
		TextView textViewButtom = (TextView) findViewById(R.id.tvActionBarColorful);

		int statusHeight = getStatusBarHeight();
		int actionBarHeight = getActionBarHeight();

		textViewTop.setHeight(statusHeight);
		textViewButtom.setHeight(actionBarHeight);

		textViewTop.setBackgroundColor(getResources().getColor(R.color.personalize_statusbar_color));
	}

	/**
	 * Repaints only a row that is currently attached to the ListView. The child index is the row
	 * index minus the first visible position; for example, row 7 with row 5 on top is child 2.
	 */
	private void updateProgress(int index, int progress, String description, String fileName,
			int status) {
		int visiblePos = progressListView.getFirstVisiblePosition();
		// ListView children are indexed relative to the first visible row
		int offset = index - visiblePos;
		if (DBG) {
			Log.d(TAG, "in updateProgress,index=" + index + ",visiblePos=" + visiblePos);
		}
		// A negative offset means the row has scrolled above the screen. Nothing is drawn, and
		// getView paints it when it scrolls back.
		if (offset < 0) {
			Log.e(TAG, "in updateProgress,index error.");
			return;
		}
		View view = progressListView.getChildAt(offset);
		// A row below the visible range has no child view, so the whole adapter is refreshed
		// instead.
		if (view == null) {
			Log.e(TAG, "in updateProgress,view is null.");
			mAdapter.notifyDataSetChanged();
			return;
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		if (DBG) {
			Log.d(TAG, "description=" + description + ",progress=" + progress + ",filename="
					+ fileName + ",status=" + status);
		}
		holder.description.setText(description);
		holder.progress.setProgress(progress);
		holder.fileNameText.setText(fileName);
		if (status == 3 || status == 6) {
			holder.pause_or_resume_btn.setBackgroundResource(R.drawable.asus_ep_task_resume);
		} else {
			holder.pause_or_resume_btn.setBackgroundResource(R.drawable.asus_ep_task_pause);
		}
	}

	/**
	 * Runs on the caller's thread. Receivers registered without a Handler are called on the main
	 * thread, so the views can be touched here.
	 */
	private void updateProgressUI(int msgID, String taskId) {
		switch (msgID) {
		case HANDLER_RESPONSE_UN_FINISH_TASK:
			if (DBG) {
				Log.d(TAG, "in HANDLER_RESPONSE_UN_FINISH_TASK");
			}
			mAdapter.notifyDataSetChanged();
			break;
		case HANDLER_UPDATE_PROGRESS:
			int index = getIndex(taskId);
			if (DBG) {
				Log.d(TAG, "mUpdateProgressHandler taskId:" + taskId + " index:" + index);
			}
			// -2 means the id is not in indexList, for example right after a complete broadcast
			// removed it.
			if (index == -2) {
				if (DBG) {
					Log.d(TAG, "in HANDLER_UPDATE_PROGRESS,index = -2.");
				}
				mAdapter.notifyDataSetChanged();
			} else if (transTaskInfo.get(taskId) == null || index == -1) {
				if (DBG) {
					Log.d(TAG, "in HANDLER_UPDATE_PROGRESS,other");
				}
				mAdapter.notifyDataSetChanged();
			} else {
				updateProgress(index, transTaskInfo.get(taskId).progress,
						transTaskInfo.get(taskId).description, transTaskInfo.get(taskId).fileName,
						transTaskInfo.get(taskId).status);
			}
			break;
		default:
			if (DBG) {
				Log.d(TAG, "in OTHER_HANDLER");
			}
			break;
		}
	}

	/**
	 * The inflater and adapter are set before the receiver is registered, because its handlers use
	 * mAdapter and progressListView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mInflater = LayoutInflater.from(this);
		setContentView(R.layout.watchface_download_progressbar_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		updateColorfulTextView();

		progressListView = (ListView) findViewById(R.id.progressbarList);
		mAdapter = new TaskAdapter();
		progressListView.setAdapter(mAdapter);
		registerBroadCastReceiver();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Turns the action bar home into an up arrow; onOptionsItemSelected finishes the activity
		// when it is pressed.
		if (getActionBar() != null) {
			getActionBar().setDisplayShowHomeEnabled(false);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setTitle(R.string.progressactivity_title);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Matches the registration in onCreate; unregisterReceiver throws if the receiver is not
		// registered.
		unregisterBroadCastReceiver();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		// Sent on every pause, matched by the begin broadcast in onResume.
		broadcastToService("broadcast_action_download_manager_notification_activity_stop", "", -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume, and getUnFinishTaskFromResumeDB");
		broadcastToService("broadcast_action_download_manager_notification_activity_begin", "", -1);
		// The receiver handles responseUnFinishTask broadcasts by adding or refreshing entries and
		// then refreshing the list.
		broadcastToService("broadcast_action_download_manager_notification_activity_getUnFinishTask", "", -1);
	}
}
