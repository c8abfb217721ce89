/*
 * Wraps one shared ExoPlayer that plays a single progressive audio URI, with play, pause, seek and
 * time-display helpers. getInstance builds the player lazily, and most methods act on that static
 * instance; once releasePlayer has cleared it they do nothing or return 0, false or an empty
 * string. The expected order is getInstance, optionally setAudioCallback, then setUri to load a
 * track paused, then play or seek. One listener forwards errors and state changes to the callback
 * and reports onLoaded once per track. As a LifecycleObserver it keeps play-or-pause across pause
 * and resume and releases the player on destroy.
 */
package tech.seltabex.nbcommon.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NbAudioPlayer implements LifecycleObserver {

  /**
   * Null until the first getInstance and again after releasePlayer, which lets the next
   * getInstance build a fresh player.
   */
  private static NbAudioPlayer instance;
  /**
   * Step in milliseconds for seekForward and seekBackward, so each call moves ten seconds.
   */
  private static long           SEEK_VALUE = 10000;
  private        String         LOG_TAG    = "NbAudioPlayer";
  private SimpleExoPlayer player         = null;
  /**
   * Play-or-pause flag saved by onPause or saveStateAndPause and applied by onResume or
   * playFromLastSavedStatus; false until first saved.
   */
  private boolean           playWhenReadyStatus;
  private Uri               uri               = null;
  /**
   * Sent as the user agent by the data source factory that setUri's sources read through.
   */
  private String            userAgent         = "nbaudioplayer";
  private DefaultDataSourceFactory dataSourceFactory;
  private MediaSource       mediaSource       = null;
  private AudioCallback     callback          = null;
  /**
   * Keeps onLoaded to one report per track: setUri clears it and the listener sets it after the
   * first report.
   */
  private boolean           isLoadingCallbackTriggered;

  private NbAudioPlayer() {
    playWhenReadyStatus        = false;
    isLoadingCallbackTriggered = false;
  }

  /**
   * Builds a single-file progressive source through the instance's user-agent data source factory,
   * so initialize must have run first.
   */
  private MediaSource buildMediaSource(Uri uri) {
    return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
        .createMediaSource(uri);
  }

  /**
   * The context is used only when a player is built; later calls return the same object until
   * releasePlayer clears it.
   */
  public static NbAudioPlayer getInstance(Context context) {
    if (null == instance) {
      initialize(context);
    }
    return instance;
  }

  private static void initialize(Context context) {
    instance = new NbAudioPlayer();
    DefaultTrackSelector    trackSelector    = new DefaultTrackSelector(context);
    DefaultRenderersFactory renderersFactory =
        new DefaultRenderersFactory(context);
    DefaultLoadControl loadControl    = new DefaultLoadControl();
    // The player is bound to the calling thread's looper, or to the main looper if that thread has
    // none, and ExoPlayer must then be called from that thread.
    Looper             looper           = Util.getCurrentOrMainLooper();
    Clock              clock            = Clock.DEFAULT;
    AnalyticsCollector analyticsCollector = new AnalyticsCollector(clock);
    DefaultBandwidthMeter bandwidthMeter  = DefaultBandwidthMeter.getSingletonInstance(context);
    DefaultDataSourceFactory dataSourceFactory  = new DefaultDataSourceFactory(context);

    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

    // This factory serves only media items handed to the player directly; setUri builds its own
    // source through buildMediaSource instead.
    MediaSourceFactory mediaSourceFactory =
        new DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory);
    SimpleExoPlayer.Builder playerBuilder =
        new SimpleExoPlayer.Builder(context, renderersFactory, new DefaultExtractorsFactory());
    playerBuilder.setTrackSelector(trackSelector);
    playerBuilder.setMediaSourceFactory(mediaSourceFactory);
    playerBuilder.setLoadControl(loadControl);
    playerBuilder.setBandwidthMeter(bandwidthMeter);
    playerBuilder.setAnalyticsCollector(analyticsCollector);
    playerBuilder.setUseLazyPreparation(true);
    playerBuilder.setClock(clock);
    playerBuilder.setLooper(looper);
    instance.player = playerBuilder.build();

    instance.dataSourceFactory =
        new DefaultDataSourceFactory(context, instance.userAgent);

    // Each newly built player gets one listener here, including a player rebuilt after
    // releasePlayer.
    instance.setListener();
  }

  private void setListener() {
    if (null != instance) {
      instance.player.addListener(new Player.EventListener() {
        // Implements Player.EventListener
        @Override
        public void onLoadingChanged(boolean isLoading) {
          // Loading stopping counts as loaded; the flag blocks a second report from this path or
          // from the STATE_READY path below. With no callback set, nothing is reported and the
          // flag stays false.
          if (null != callback && !isLoadingCallbackTriggered) {
          if (!isLoading) {
              callback.onLoaded();
              isLoadingCallbackTriggered = true;
            }
          }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
          if (null != callback) {
          callback.onPlayerError(error);
          }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
          if (null != callback) {
          callback.onPlayerStateChanged(playWhenReady, playbackState);
          // Reaching STATE_READY is the second route to onLoaded; whichever route happens first
          // reports it, and only while a callback is set.
          if (playbackState == Player.STATE_READY) {
              if (!isLoadingCallbackTriggered) {
              callback.onLoaded();
              isLoadingCallbackTriggered = true;
              }
            }
          }
        }

        public void onExperimentalOffloadSchedulingEnabledChanged(
            boolean offloadSchedulingEnabled) {
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
        }

        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem,
            @Player.MediaItemTransitionReason int reason) {
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        }

        @Override
        public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        @Deprecated
        public void onSeekProcessed() {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        @Deprecated
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest,
            @Player.TimelineChangeReason int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
            TrackSelectionArray trackSelections) {
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onIsLoadingChanged(boolean isLoading) {
          // Forwards to the older loading hook so the onLoaded logic runs in one place.
          onLoadingChanged(isLoading);
        }
      });
    }
  }

  public long getBufferedPosition() {
    if (null != instance) {
      return instance.player.getBufferedPosition();
    }
    return 0;
  }

  public String getCurrentDisplayTime() {
    if (null != instance) {
      long currentTime = instance.player.getCurrentPosition();
      long totalTime   = instance.player.getDuration();
      // Shows minutes within the hour and seconds within the minute. For example, 754000 ms gives
      // 12 minutes and 34 seconds, so "12:34", and 3725000 ms (1 h 2 min 5 s) gives "02:05"
      // because the hours are dropped.
      return String.format(Locale.getDefault(), "%02d:%02d",
          TimeUnit.MILLISECONDS.toMinutes(currentTime) - TimeUnit.HOURS.toMinutes(
              TimeUnit.MILLISECONDS.toHours(currentTime)),
          TimeUnit.MILLISECONDS.toSeconds(currentTime) - TimeUnit.MINUTES.toSeconds(
              TimeUnit.MILLISECONDS.toMinutes(currentTime)));
    }
    return "";
  }

  public long getCurrentPosition() {
    if (null != instance) {
      return instance.player.getCurrentPosition();
    }
    return 0;
  }

  public float getPercentagePlayed() {
    if (null != instance) {
      long currentPosition = instance.player.getCurrentPosition();
      long duration        = instance.player.getDuration();
      // Uses whole-number long arithmetic before converting to float; for example, 30000 of 120000
      // ms gives 25, plus 1, so 26.
      return (currentPosition * 100) / duration + 1;
    }
    return 0;
  }

  public String getTotalDisplayTime() {
    if (null != instance) {
      long totalTime = instance.player.getDuration();
      // Same mm:ss formatting as getCurrentDisplayTime, applied to the track duration.
      return String.format(Locale.getDefault(), "%02d:%02d",
          TimeUnit.MILLISECONDS.toMinutes(totalTime) - TimeUnit.HOURS.toMinutes(
              TimeUnit.MILLISECONDS.toHours(totalTime)),
          TimeUnit.MILLISECONDS.toSeconds(totalTime) - TimeUnit.MINUTES.toSeconds(
              TimeUnit.MILLISECONDS.toMinutes(totalTime)));
    }
    return "";
  }

  public long getTotalDuration() {
    if (null != instance) {
      return instance.player.getDuration();
    }
    return 0;
  }

  public boolean isPlaying() {
    if (null != instance) {
    // Reports the requested play flag, so it is already true while the player is still buffering.
    return instance.player.getPlayWhenReady();
    }
    return false;
  }

  /**
   * These hooks run only after the caller adds this object to a Lifecycle as an observer.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void onCreate() {

  }

  /**
   * Releases the shared player, which affects every holder of the singleton, not just the
   * observing screen.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    releasePlayer();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause() {
    if (null != instance) {
      // Saves whether playback was requested so that onResume can restore it.
      playWhenReadyStatus = instance.player.getPlayWhenReady();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume() {
    if (null != instance) {
      if (playWhenReadyStatus) {
        // Restores the state saved by onPause; with nothing saved, the flag is false and the
        // player is paused.
        instance.playPlayer();
      } else {
        instance.pausePlayer();
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {

  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onStop() {

  }

  public void pausePlayer() {
    if (null != instance) {
    instance.player.setPlayWhenReady(false);
    }
  }

  public void playFromLastSavedStatus() {
    if (null != instance) {
      // Applies the flag saved by onPause or saveStateAndPause without changing it.
      instance.player.setPlayWhenReady(playWhenReadyStatus);
    }
  }

  public void playPlayer() {
    if (null != instance) {
    instance.player.setPlayWhenReady(true);
    }
  }

  public void releasePlayer() {
    if (null != instance) {
    // stop(true) resets the player and drops its media before release frees it; clearing instance
    // then turns the other methods into no-ops until getInstance runs again.
    instance.player.stop(true);
    instance.player.release();
    instance        = null;
    }
  }

  public void replayAudio() {
    if (null != instance) {

    // Jumps to 100 ms rather than 0 and leaves the play-or-pause flag as it is.
    instance.player.seekTo(100L);
    }
  }

  public void resumeAudio() {
    if (null != instance) {
      // Acts only when the player is idle, as after stopPlayer or a playback error, and a source
      // was loaded by setUri. It re-prepares without resetting the position, so playback continues
      // where it stopped.
      if (instance.player.getPlaybackState() == Player.STATE_IDLE) {
        if (mediaSource != null) {
          instance.player.prepare(mediaSource, false, false);

          instance.player.setPlayWhenReady(true);
        }
      }
    }
  }

  public void saveStateAndPause() {
    if (null != instance) {
    // Saves the current play flag before pausing, so playFromLastSavedStatus can return to it.
    playWhenReadyStatus = instance.player.getPlayWhenReady();
    instance.player.setPlayWhenReady(false);
    }
  }

  public void seekBackward() {
    if (null != instance) {
    seekToPosition(instance.player.getCurrentPosition() - SEEK_VALUE);
    }
  }

  public void seekForward() {
    if (null != instance) {
    seekToPosition(instance.player.getCurrentPosition() + SEEK_VALUE);
    }
  }

  public void seekToPosition(long targetPosition) {
    if (null != instance) {
      long endPosition;
      // Targets at or below zero become 10 ms, and targets at or past the end become duration
      // minus 10 ms. For example, with a 60000 ms track at 55000, seekForward aims at 65000 and
      // lands at 59990; seekBackward from 4000 aims at -6000 and lands at 10.
      if (targetPosition <= 0) {
        targetPosition = 10;
      }
      if (targetPosition >= instance.player.getDuration()) {
        endPosition   = instance.player.getDuration() - 10;
      } else {
        endPosition   = targetPosition;
      }
      instance.player.seekTo(endPosition);
    }
  }

  public void setAudioCallback(AudioCallback callback) {
    // Stored on this object, so a player rebuilt after releasePlayer starts with no callback.
    this.callback = callback;
  }

  public void setUri(Uri uri) {
    if (null != uri && null != instance) {
      this.uri                   = uri;
      // Cleared so that the new track can report onLoaded again.
      isLoadingCallbackTriggered = false;
      instance.mediaSource       = buildMediaSource(uri);

      // Prepares from the start of the track without resetting player state, then leaves it paused
      // so the track loads but does not play.
      instance.player.prepare(instance.mediaSource, true, false);

      instance.player.setPlayWhenReady(false);
    }
  }

  public void stopPlayer() {
    if (null != instance) {
    // stop(false) leaves the player idle, the state that resumeAudio waits for before
    // re-preparing.
    instance.player.stop(false);
    }
  }

  /**
   * Called on the player's looper thread: onLoaded once per setUri, the other two on every error
   * or state change while this callback is set.
   */
  public interface AudioCallback {
    void onLoaded();

    void onPlayerError(ExoPlaybackException error);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
  }
}
