/*
 * Runs the final "done" screen of the welcome wizard, which plays a startup sound and then moves
 * the wizard on. startAnimating picks the path. In instant mode it advances after one second. If
 * the first sync has already finished, it starts the sound task at once. Otherwise it waits for a
 * SyncEntitiesDoneEvent from the bus, or for a 10-second fallback. runStartTask starts
 * StartupSoundTask and schedules goNext 2500 ms later. Bus registration spans onCreate to
 * onDestroy.
 */
package com.valrivio.fuzeapp.ui.welcome;

import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.communication.presence.PresenceManager;
import com.valrivio.fuzeapp.data.bus.BusProvider;
import com.valrivio.fuzeapp.data.bus.event.synchronization.SyncEntitiesDoneEvent;
import com.valrivio.fuzeapp.data.preference.GlobalSettings;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.util.AppRatingUtils;
import com.valrivio.fuzeapp.util.ExecuteUtils;
import com.valrivio.fuzeapp.util.ResourceUtils;
import com.valrivio.fuzeapp.util.SdkUtils;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.squareup.otto.Subscribe;

import java.io.IOException;

public class WelcomeWizardDoneLoginFragment extends WelcomeWizardBaseFragment {

	public WelcomeWizardDoneLoginFragment() {

	}

	private static final LogUtils logger = LogUtils.getInstance();
	private static final String logTag = LogUtils.makeLogTag("WelcomeWizardDoneLoginFragment");
	private final Handler handler = new Handler();
	/**
	 * Set by startAnimating; until it is true, a sync event only records syncCompleted and does
	 * not start the sound.
	 */
	private boolean animating = false;
	/**
	 * When set through setInstant, startAnimating skips both the sound and the sync wait.
	 */
	private boolean instant = false;
	/**
	 * Seeded in onCreate from the stored first-sync flag, then set by the sync event.
	 */
	private boolean syncCompleted = false;
	/**
	 * Non-null once playStartupSound has run; onEntitiesSynced checks it so a sync event does not
	 * start a second task.
	 */
	private StartupSoundTask startupSoundTask;

	// Plays the startup sound and schedules the next wizard step.
	private Runnable startTaskRunnable = () -> runStartTask();

	/**
	 * Returns null every time. The result type is unused, and failures are only logged.
	 */
	private class StartupSoundTask extends AsyncTask<Void, Void, String> {

		@Override
		protected final String doInBackground(Void... arg0) {
			AssetFileDescriptor assetFile = null;
			try {
				final MediaPlayer mediaPlayer = new MAMMediaPlayer();
				// If the fragment is detached, getActivity() is null and the resulting exception
				// is caught and logged below.
				assetFile = getActivity().getAssets().openFd("sounds/wav/startup.wav");
				// Playback starts from the prepared callback, and the completion callback releases
				// the player, so no field keeps a reference to it.
				mediaPlayer.setOnPreparedListener(StartupSoundTask::startPlayer);
				mediaPlayer.setOnCompletionListener(StartupSoundTask::releasePlayer);
				mediaPlayer.setDataSource(assetFile.getFileDescriptor(), assetFile.getStartOffset(),
						assetFile.getLength());

				assetFile.close();
				mediaPlayer.prepare();
			} catch (Exception e) {
				logger.error(logTag, "Error starting player from file descriptor ", e);
			} finally {
				// Closes the descriptor even when a step after opening it threw.
				if (assetFile != null) {
					try {
						assetFile.close();
					} catch (IOException e) {
						logger.error(logTag, "Error closing file descriptor ", e);
					}
				}
			}
			return null;
		}

		private static void startPlayer(MediaPlayer mediaPlayer) {
			mediaPlayer.start();
		}

		private static void releasePlayer(MediaPlayer mediaPlayer) {
			mediaPlayer.release();
		}
	}

	@BindView(R.id.welcome_login_progress_spinner)
	ProgressBar mProgressSpinner;

	@BindView(R.id.done_image)
	ImageView mDoneImage;

	private Unbinder unbinder;

	private void runStartTask() {

			playStartupSound();
	}

	/**
	 * Advances the wizard; posted with a delay after the startup sound task starts.
	 */
	private Runnable goNextRunnable = () -> advanceWizard();

	/**
	 * Guards against goNext firing after the fragment lost its activity during the 2500 ms delay.
	 */
	private void advanceWizard() {
		if (mActivity != null) {
			mActivity.goNext();
		}
	}

	private void advanceWizardNow() {
		if (mActivity != null) {
			mActivity.goNext();
		}
	}
	public static WelcomeWizardDoneLoginFragment newInstance() {
		return new WelcomeWizardDoneLoginFragment();
	}

	private void playStartupSound() {
		if (mActivity != null) {
			startupSoundTask = new StartupSoundTask();
			startupSoundTask.execute();
			// The wizard advances 2500 ms after the task starts, whether or not the sound loaded
			// or played.
			new Handler().postDelayed(goNextRunnable, 2500);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Mutating first keeps the color filter from tinting other views that share the same
		// drawable resource.
		mProgressSpinner.getIndeterminateDrawable().mutate();
		mProgressSpinner.getIndeterminateDrawable()
		.setColorFilter(ResourceUtils.getColor(mActivity, R.color.white), PorterDuff.Mode.MULTIPLY);

		AppRatingUtils.onUserSignIn();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeping the instance means the animating, sync and task state survive a configuration
		// change.
		setRetainInstance(true);
		BusProvider.getInstance().register(this);
		syncCompleted = GlobalSettings.getInstance().isFirstSyncCompleted();
	}

	@Override
	public final View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.welcomewizard_login_done, container, false);

		unbinder = ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);

		if (startupSoundTask != null) {
			startupSoundTask.cancel(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dismissProgressDialog();
		// Bound views such as mProgressSpinner must not be touched after this.
		unbinder.unbind();
	}

	@Subscribe
	public void onEntitiesSynced(SyncEntitiesDoneEvent event) {
		syncCompleted = true;
		// Removing before posting replaces a pending 10-second fallback, so the sound task is
		// queued only once.
		if (animating && startupSoundTask == null) {
			if (getActivity() != null) {
				handler.removeCallbacks(startTaskRunnable);
				handler.post(startTaskRunnable);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// setForceDarkAllowed exists only from API 29.
		if (SdkUtils.hasQ()) {
			mProgressSpinner.setForceDarkAllowed(false);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	public void setInstant() {
		instant = true;
	}

	/**
	 * Must run after the views are created. The branch order means instant mode wins over an
	 * already-finished sync.
	 */
	public void startAnimating() {

		// Ensure presence is active
		PresenceManager.getInstance(getActivity()).setForeground();

		animating = true;
		if (instant) {
			// Example: with instant set, goNext runs 1000 ms later on the main thread, and no
			// sound is played.
			ExecuteUtils.execInMainThread(()->advanceWizardNow(), 1000);
		} else if (syncCompleted) {
			handler.post(startTaskRunnable);
		} else {
			// Wait until the sync is done, but run anyway after 10 seconds
			handler.postDelayed(startTaskRunnable, 10000);
		}
	}
}
