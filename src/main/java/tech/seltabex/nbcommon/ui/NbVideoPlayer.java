/*
 * Wraps one app-wide ExoPlayer in a lazily built singleton, together with a full-screen dialog,
 * custom playback controls and lifecycle-driven pause and resume. initialize must run first: it
 * builds the player, the data source factory, the player listener and the dialog. After that,
 * setControlViewLayout binds the control buttons and setUri prepares a progressive media source.
 * The player listener then switches the progress bar, the restart button and the fast-forward
 * views as the playback state changes. Most methods act on the static instance, but uri,
 * mediaSource, progressBar, controlViewLayout and playWhenReadyStatus are read from the object the
 * method is called on.
 */
package tech.seltabex.nbcommon.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import androidx.appcompat.widget.AppCompatImageView;

import app.board.listeners.FullScreenDismissListener;
import app.board.listeners.FullScreenCancelListener;

import tech.seltabex.nbcommon.R;

public class NbVideoPlayer implements LifecycleObserver {
    private static final String TAG = "NbVideoPlayer";
    /**
     * Set by initialize and cleared by release; most methods null-check it and do nothing when it
     * is null.
     */
    private static NbVideoPlayer myExoPlayer;
    private VideoCallbacks callbacks;
    private Context context;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    private Dialog videoDialog;
    private ConstraintLayout mainView;
    private ViewGroup groupVideoParent;
    /**
     * Passed to DefaultDataSourceFactory in initialize and in the non-queue branch of setUri;
     * release sets it to null.
     */
    private String userAgent = "exoplayer.noticeboard";
    private View controlViewLayout;
    /**
     * True from openFullScreenDialog until closeFullScreenDialog; both methods return early on a
     * repeat call. It is also handed to onVideoComplete.
     */
    private boolean isInFullScreen = false;
    /**
     * Set only by setControlDisable; when true, the ENDED and READY branches of the player
     * listener leave the fast-forward views alone.
     */
    private boolean isControlDisable;
    private DefaultDataSourceFactory dataSourceFactory;
    private Uri uri = null;
    /**
     * Play-when-ready flag saved by onPause and saveStateAndPause and restored by onResume and
     * playFromLastSavedStatus.
     */
    private boolean playWhenReadyStatus = false;
    private ProgressBar progressBar;

    public FrameLayout buttonPlay, buttonPause;
    public AppCompatImageView buttonRestart;

    /**
     * Uses the singleton's factory, so the choice made in setUri (queue or not) decides how this
     * source fetches its data.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(myExoPlayer.dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(uri);
    }

    /**
     * Only fast-forward is swapped for its disabled placeholder; rewind stays visible while its
     * placeholder is hidden, and the temporary progress layout is shown.
     */
    private void disableAllVideoControl() {
        if (controlViewLayout != null) {
            controlViewLayout.findViewById(R.id.exo_ffwd_disabled).setVisibility(View.VISIBLE);
            controlViewLayout.findViewById(R.id.exo_ffwd_disabled).setEnabled(false);

            controlViewLayout.findViewById(R.id.exo_rew_disabled).setVisibility(View.GONE);
            controlViewLayout.findViewById(R.id.exo_rew_disabled).setEnabled(false);

            controlViewLayout.findViewById(R.id.fl_exo_ffwd).setVisibility(View.GONE);
            controlViewLayout.findViewById(R.id.fl_exo_rew).setVisibility(View.VISIBLE);
            controlViewLayout.findViewById(R.id.ll_progress_layout_temp).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses disableAllVideoControl: the real seek buttons are shown and the placeholders and
     * temporary progress layout are hidden. Called from setControlViewLayout,
     * setControlDisable(false) and the restart click.
     */
    private void enableAllVideoControl() {
        if (controlViewLayout != null) {
            controlViewLayout.findViewById(R.id.exo_ffwd_disabled).setVisibility(View.GONE);
            controlViewLayout.findViewById(R.id.exo_rew_disabled).setVisibility(View.GONE);
            controlViewLayout.findViewById(R.id.fl_exo_ffwd).setVisibility(View.VISIBLE);
            controlViewLayout.findViewById(R.id.fl_exo_rew).setVisibility(View.VISIBLE);
            controlViewLayout.findViewById(R.id.ll_progress_layout_temp).setVisibility(View.GONE);
        }
    }

    /**
     * Returns null before initialize and after release.
     */
    public static NbVideoPlayer getInstance() {
        return myExoPlayer;
    }

    /**
     * Guarded on controlViewLayout because the button fields are only assigned by initializeViews
     * once a layout has been set.
     */
    private void hideRestartButton() {
        if (controlViewLayout != null) {
            buttonRestart.setVisibility(View.GONE);
            buttonPause.setVisibility(View.VISIBLE);
            buttonPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full-screen black theme with no title bar; the dismiss and cancel listeners receive this
     * player.
     */
    private void initFullScreenDialog(Context context) {
        videoDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        videoDialog.setOnDismissListener(new FullScreenDismissListener(this));
        videoDialog.setOnCancelListener(new FullScreenCancelListener(this));
    }

    /**
     * Builds the player, the factory, the listener and the dialog only on the first call. Later
     * calls only replace the callbacks, so a new context is ignored. The callbacks must be
     * non-null before dialogs open or close or playback ends, because those paths call them
     * without a check.
     */
    public static void initialize(Context context, VideoCallbacks callbacks) {
        if (myExoPlayer == null) {
            myExoPlayer = new NbVideoPlayer();
            myExoPlayer.player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context), new DefaultExtractorsFactory()).build();
            myExoPlayer.context = context;
            myExoPlayer.dataSourceFactory = new DefaultDataSourceFactory(context, myExoPlayer.userAgent);
            myExoPlayer.setListener();
            myExoPlayer.initFullScreenDialog(context);
        }
        myExoPlayer.callbacks = callbacks;
    }

    private void initializeListener() {
        if (controlViewLayout != null) {
            // Restart fires the layout's exo_play click handler, then restores the seek controls
            // and swaps the restart button back for play and pause.
            buttonRestart.setOnClickListener(view -> {
                controlViewLayout.findViewById(R.id.exo_play).performClick();
                enableAllVideoControl();
                hideRestartButton();
            });
        }
    }

    private void initializeViews() {
        if (controlViewLayout != null) {
            buttonPlay = controlViewLayout.findViewById(R.id.fl_exo_play);
            buttonPause = controlViewLayout.findViewById(R.id.fl_exo_pause);
            buttonRestart = controlViewLayout.findViewById(R.id.exo_replay);
            // Hidden at first; showRestartButton reveals it when playback ends.
            buttonRestart.setVisibility(View.GONE);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Acts only when the player is not already set to play. It restores the saved flag, so a
        // video that was paused before ON_PAUSE stays paused (saved false leads to
        // setPlayWhenReady(false)).
        if (getInstance() != null && !getInstance().player.getPlayWhenReady()) {
            getInstance().playVideo(playWhenReadyStatus);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Read before pausing, because after pauseVideo the getter would always return false.
        playWhenReadyStatus = getPlayWhenReadyStatus();
        pauseVideo();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Clears the singleton, so initialize must be called again before further use.
        release();
    }

    public void closeFullScreenDialog() {
        closeFullScreenDialog(false);
    }

    /**
     * With isLastVideo it seeks 200 ms before the end first; for a 60000 ms video that is position
     * 59800. It then moves mainView from the dialog back to the parent remembered by
     * openFullScreenDialog and dismisses the dialog.
     */
    public void closeFullScreenDialog(boolean isLastVideo) {
        if (myExoPlayer != null) {
            if (!myExoPlayer.isInFullScreen)
                return;
            if (isLastVideo) {
                // Jump to just before the end of the video
                myExoPlayer.player.seekTo(myExoPlayer.player.getDuration() - 200);
            }
            myExoPlayer.callbacks.onVideoDialogClosed();
            if (myExoPlayer.mainView != null) {
                ((ViewGroup) myExoPlayer.mainView.getParent()).removeView(myExoPlayer.mainView);
                myExoPlayer.groupVideoParent.addView(myExoPlayer.mainView);
            }
            if (myExoPlayer.videoDialog != null) {
                myExoPlayer.videoDialog.dismiss();
            }
            myExoPlayer.isInFullScreen = false;
        }
    }

    public boolean getPlayWhenReadyStatus() {
        if (myExoPlayer != null) {
            return myExoPlayer.player.getPlayWhenReady();
        }
        // No instance means nothing is set to play.
        return false;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void hideFullScreenIcon() {
        if (controlViewLayout != null) {
            controlViewLayout.findViewById(R.id.exo_fullscreen_button).setVisibility(View.GONE);
        }
    }

    public boolean isIdle() {
        // Also reports idle when nothing has been initialized.
        return myExoPlayer == null || myExoPlayer.player.getPlaybackState() == Player.STATE_IDLE;
    }

    public boolean isInFullScreen() {
        return isInFullScreen;
    }

    public boolean isPlaying() {
        // True whenever a URI is set, even while paused or ended; it does not reflect actual
        // playback.
        return uri != null;
    }

    public boolean isSameUrlPlaying(String url) {
        // Exact string comparison against the URI's toString form.
        return uri != null && uri.toString().equals(url);
    }

    /**
     * Notifies the callbacks, remembers mainView's current parent, detaches the view and adds it
     * to the dialog at full size. closeFullScreenDialog later puts it back in that parent.
     */
    public void openFullScreenDialog(ConstraintLayout mainView) {
        if (myExoPlayer != null) {
            if (myExoPlayer.isInFullScreen) {
                return;
            }
            myExoPlayer.callbacks.onVideoDialogOpened();
            myExoPlayer.mainView = mainView;
            myExoPlayer.groupVideoParent = (ViewGroup) mainView.getParent();
            myExoPlayer.groupVideoParent.removeView(mainView);
            myExoPlayer.videoDialog.addContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            myExoPlayer.isInFullScreen = true;
            myExoPlayer.videoDialog.show();
        }
    }

    public void pauseVideo() {
        playVideo(false);
    }

    public void playFromLastSavedStatus() {
        if (getInstance() != null) {
            // Unlike onResume, this applies the saved flag whatever the current play-when-ready
            // state is.
            getInstance().player.setPlayWhenReady(playWhenReadyStatus);
        }
    }

    public void playVideo() {
        playVideo(true);
    }

    private void playVideo(boolean playWhenReady) {
        if (myExoPlayer != null) {
            myExoPlayer.player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Dismisses a showing dialog, which fires its dismiss listener. It drops the source, URI and
     * factory, then resets and releases the player and clears the singleton. After this, every
     * null-checked method is a no-op until initialize runs again.
     */
    public void release() {
        if (myExoPlayer != null) {
            if (myExoPlayer.videoDialog != null && myExoPlayer.videoDialog.isShowing()) {
                myExoPlayer.videoDialog.dismiss();
            }
            myExoPlayer.mediaSource = null;
            myExoPlayer.uri = null;
            myExoPlayer.userAgent = null;
            myExoPlayer.dataSourceFactory = null;
            myExoPlayer.player.stop(true);
            myExoPlayer.player.release();
            myExoPlayer = null;
        }
        System.gc();
    }

    public void resumeVideo() {
        if (myExoPlayer != null && mediaSource != null) {
            // Re-prepares this instance's last source without resetting position or state, then
            // plays; nothing happens if setUri never set a source or cleared it.
            myExoPlayer.player.prepare(mediaSource, false, false);
            myExoPlayer.playVideo();
        }
    }

    public void saveStateAndPause() {
        if (getInstance() != null) {
            // The same save-then-pause step as onPause, for callers outside the lifecycle.
            playWhenReadyStatus = getInstance().player.getPlayWhenReady();
            getInstance().player.setPlayWhenReady(false);
        }
    }

    /**
     * Registered once from initialize. The anonymous listener reads progressBar, isControlDisable
     * and controlViewLayout from the singleton, because that is the instance setListener runs on.
     */
    private void setListener() {
        if (myExoPlayer != null) {
            myExoPlayer.player.addListener(new Player.EventListener() {

                @Override
                public void onPlaybackStateChanged(int state) {

                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    // The spinner is visible while the player is loading data and hidden once
                    // loading stops.
                    if (isLoading) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                    // Forwards the newer callback to onLoadingChanged so that either callback
                    // drives the progress bar.
                    onLoadingChanged(isLoading);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                }

                @Override
                public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
                    // Events that arrive after release find no singleton and are ignored.
                    if (myExoPlayer == null) {
                        return;
                    }
                    // BUFFERING shows the spinner. ENDED notifies the callbacks, shows restart and
                    // disables fast-forward. READY hides restart and the spinner and brings
                    // fast-forward back. The last two expect controlViewLayout to be set while
                    // controls are enabled.
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            break;
                        case Player.STATE_ENDED:
                            myExoPlayer.callbacks.onVideoComplete(myExoPlayer.isInFullScreen);
                            showRestartButton();
                            if (!isControlDisable) {
                                controlViewLayout.findViewById(R.id.exo_ffwd_disabled).setVisibility(View.VISIBLE);
                                controlViewLayout.findViewById(R.id.exo_ffwd_disabled).setEnabled(false);
                                controlViewLayout.findViewById(R.id.fl_exo_ffwd).setVisibility(View.GONE);
                            }
                            break;
                        case Player.STATE_READY:
                            hideRestartButton();
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (!isControlDisable) {
                                controlViewLayout.findViewById(R.id.exo_ffwd_disabled).setVisibility(View.GONE);
                                controlViewLayout.findViewById(R.id.fl_exo_ffwd).setVisibility(View.VISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    // Delegates to the interface's default implementation.
                    Player.EventListener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {

                }
            });
        }
    }

    /**
     * Stores the flag for the player listener and applies the matching control state at once.
     */
    public void setControlDisable(boolean controlDisable) {
        isControlDisable = controlDisable;
        if (isControlDisable) {
            disableAllVideoControl();
        } else {
            enableAllVideoControl();
        }
    }

    /**
     * A null layout is ignored. Otherwise the buttons and the restart handler are bound and the
     * controls are reset to the enabled state, whatever isControlDisable holds.
     */
    public void setControlViewLayout(View controlViewLayout) {
        if (controlViewLayout != null) {
            this.controlViewLayout = controlViewLayout;
            initializeViews();
            initializeListener();
            enableAllVideoControl();
        }
    }

    public void setInFullScreen(boolean inFullScreen) {
        isInFullScreen = inFullScreen;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * isVideoQueue chooses a factory that reports transfers to a bandwidth meter and wraps a
     * default factory; otherwise a factory with the user agent is used. A null uri clears the
     * source and stops the player. A non-null uri builds a source and prepares it with
     * resetPosition true, so new media starts from zero, and play-when-ready is left unchanged.
     */
    public void setUri(Uri uri, boolean isVideoQueue) {
        if (myExoPlayer != null) {
            if (isVideoQueue) {
                getInstance().dataSourceFactory = new DefaultDataSourceFactory(getInstance().context, new DefaultBandwidthMeter.Builder(getInstance().context).build().getTransferListener(), new DefaultDataSourceFactory(getInstance().context));
            } else {
                getInstance().dataSourceFactory = new DefaultDataSourceFactory(context, myExoPlayer.userAgent);
            }
            if (uri == null) {
                this.uri = null;
                this.mediaSource = null;
                if (myExoPlayer != null) {
                    myExoPlayer.stopPlayer();
                }
            } else if (myExoPlayer != null) {
                this.uri = uri;
                mediaSource = buildMediaSource(uri);
                myExoPlayer.player.prepare(mediaSource, true, false);
            }
        }
    }

    private void showRestartButton() {
        if (controlViewLayout != null) {
            buttonRestart.setVisibility(View.VISIBLE);
            buttonPause.setVisibility(View.GONE);
            buttonPlay.setVisibility(View.GONE);
        }
    }

    public void stopPlayer() {
        // Reads the singleton without a null check, so initialize must have run; stop(true) also
        // drops the prepared media.
        if (myExoPlayer.player != null) {
            myExoPlayer.player.stop(true);
        }
    }

    /**
     * onVideoComplete fires on the ENDED state with the full-screen flag; the dialog callbacks
     * fire before mainView is moved.
     */
    public interface VideoCallbacks {

        void onVideoComplete(boolean isFullScreen);

        void onVideoDialogClosed();

        void onVideoDialogOpened();
    }
}
