/*
 * Plays the video named by the "url" extra in a VideoView with media controls, after the image
 * provider turns that name into a full address. The playback position survives recreation:
 * onSaveInstanceState stores it, onCreate reads it back, and onResume seeks to it before starting.
 * A progress bar stays visible until the player reports a video size.
 */
package tech.seltabex.nbhome.notice;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.Keep;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;
import tech.seltabex.nbhome.R;

@Keep
public class NbVideoViewActivity extends NbAbstractActivity {

	private VideoView					videoView;

	private ProgressBar					progressBar;

	private int							stopPosition	= 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_a_video_view);

		// On a fresh launch there is no saved state, so playback starts at position 0.
		if (savedInstanceState != null) {
			stopPosition = savedInstanceState.getInt("position");
		}

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");

		videoView = findViewById(R.id.video);
		progressBar = findViewById(R.id.progressbar);

		// With a null or empty url no source is set, yet onResume still seeks and starts the view.
		if (url != null && url.length() > 0) {

			String imageUrl = NbImageProvider.getInstance().getCloudinaryForResource(
					"video", url);

			Uri videoUri = null;
			// FIXME remove the need for try catch
			try {
				videoUri = Uri.parse(imageUrl);
			} catch (Exception e) {
			}

			// If parsing failed, the activity leaves through the back action instead of showing an
			// empty player.
			if (videoUri != null) {

				videoView.setVideoURI(videoUri);

				MediaController mediaController = new MediaController(this);
				mediaController.show();
				videoView.setMediaController(mediaController);
			} else {
				onBackPressed();
			}
		}

	}


	@Override
	public void onResume() {
		super.onResume();
		// The seek runs on every resume, so a saved position such as 15000 ms resumes playback 15
		// seconds in.
		videoView.seekTo(stopPosition);
		videoView.start();
		progressBar.setVisibility(View.VISIBLE);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();

				//Adding the onVideoSizeChangedListener
				mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
						// The spinner is hidden only when a size change is reported, not when
						// preparation ends.
						progressBar.setVisibility(View.GONE);
						mp.start(); //starting mediaplayer
					}
				});
			}
		});
	}


	@Override
	@Subscribe
	public void apiError(NbApiError event) {
		super.handleError(event);
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// The position in milliseconds is captured and the video paused before saving, so a
		// recreated activity resumes from that point.
		stopPosition = videoView.getCurrentPosition(); //stopPosition is an int
		videoView.pause();

		savedInstanceState.putInt("position", stopPosition);
	}
}
