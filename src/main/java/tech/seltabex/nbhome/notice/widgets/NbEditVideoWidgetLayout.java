/*
 * Edits a video widget whose file is uploaded in the background. setVideo replaces the widget,
 * shows progress and starts NbUploadFileTask with this view as its listener. fileUploadDone then
 * writes the uploaded url, type and duration into the video, shows the image and size and makes
 * the widget available. An existing widget passed to the constructor is shown and available at
 * once, and close detaches the view so getWidget keeps returning null.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbFile;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbVideo;
import tech.seltabex.nbcommon.model.widget.NbVideoWidget;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.nbimage.image.NbUploadFileListener;
import tech.seltabex.nbcommon.nbimage.image.NbUploadFileTask;
import tech.seltabex.nbhome.R;

public class NbEditVideoWidgetLayout extends FrameLayout implements NbEditWidgetLayout, View.OnClickListener, NbUploadFileListener {

    private final View layout;
    private final TextView size;
    private final NbImageView imageView;
    private View close;
    private NbVideoWidget data = null;
    /**
     * Starts true, and an existing widget given to the constructor or a non-null upload result in
     * fileUploadDone for a video not closed meanwhile clears it, so getWidget returns null until then.
     */
    private boolean removed = true;

    public NbEditVideoWidgetLayout(final Context context, final NbNoticeWidget data) {
        super(context);

        // A non-null argument must both report type video and be an NbVideoWidget, or construction
        // throws.
        if (data != null) {
            if (data.getType() == NbWidgetType.video && data instanceof NbVideoWidget) {
                this.data = (NbVideoWidget) data;
            } else {
                throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.video + " recieved: " + data);
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = inflater.inflate(R.layout.nb_wc_video, this, true);
        imageView = (NbImageView) layout.findViewById(R.id.video);
        size = (TextView) layout.findViewById(R.id.size);
        close = layout.findViewById(R.id.close);

        close.setOnClickListener(this);

        // A new editor keeps data null and shows nothing until setVideo is called.
        if (this.data != null) {
            updateView();
            removed = false;
        }
    }

    @Override
    public void fileUploadDone(NbFile fileData) {
        if (fileData != null) {
            // Only a non-null result updates the widget; a null one leaves removed true from
            // setVideo, so getWidget keeps returning null for that video.
            data.getVideo().setUrl(fileData.getUrl());
            data.getVideo().setType(fileData.getType());
            data.getVideo().setDuration(fileData.getDuration());
            imageView.hideProgress();
            imageView.setImageProperties(fileData.getUrl(), data.getId(), "Notice Board");
            size.setText(fileData.getDetails());
            size.setVisibility(View.VISIBLE);
            // A video closed while it uploaded has left its parent and stays removed.
            removed = layout.getParent() == null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            removed = true;
        }
    }

    public void setVideo(NbVideo video) {
        data = new NbVideoWidget(video);
        // Resetting removed makes getWidget return null while this upload runs, even when an
        // earlier video had finished.
        removed = true;
        NbUploadFileTask task = new NbUploadFileTask(this);
        imageView.showProgress();
        // The upload gets the video's uri, and its result arrives in fileUploadDone.
        task.execute(video.getUri());
    }

    public void updateView() {
        imageView.setImageProperties(data.getVideo().getUrl(), data.getId(), "Notice Board");
    }

    @Override
    public NbVideoWidget getWidget() {
        if (removed || data == null) {
            return null;
        }
        return data;
    }
}
