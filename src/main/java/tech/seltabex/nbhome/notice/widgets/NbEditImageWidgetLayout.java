/*
 * Edits a single image widget inside a frame: an NbImageView uploads a chosen image, and a close
 * control cancels any upload and detaches the view. getWidget returns the widget only while the
 * editor is open and the image view reports a non-empty uploaded id. It copies that id and the
 * image's width and height into the widget.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbImageWidget;
import tech.seltabex.nbcommon.model.widget.NbImageWithTextData;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbhome.R;

/**
 * Editor for one image. Without an existing image it stays hidden and counts as removed until setUri picks an image.
 */
public class NbEditImageWidgetLayout extends FrameLayout implements NbEditWidgetLayout, View.OnClickListener {
    private final NbImageView imageView;
    private final View layout;
    private NbImageWidget data = null;
    /**
     * The constructor replaces this initial true with whether a widget was given.
     */
    private boolean removed = true;
    private View close;

    public NbEditImageWidgetLayout(Context context, NbNoticeWidget widget) {
        super(context);
        if(widget != null)
            if (widget.getType() == NbWidgetType.image && widget instanceof NbImageWidget)
                data = ((NbImageWidget) widget);
            else throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.image + " recieved: " + widget);

        layout = LayoutInflater.from(context).inflate(R.layout.nb_wc_image, this, true);

        imageView = layout.findViewById(R.id.image);
        close = layout.findViewById(R.id.close);


        // an existing image is shown at once; otherwise stays hidden until an image is chosen via setUri
        removed = data == null;
        layout.setVisibility(removed ? GONE : VISIBLE);
        close.setOnClickListener(this);

        // The blank widget is created after removed is set, so it does not count as an existing
        // image.
        if(data == null)
            data = new NbImageWidget();

        updateView();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.close){
            // Stops any upload in progress before the view is detached.
            imageView.cancelUploadImage();
            ((ViewGroup) layout.getParent()).removeView(layout);
            removed = true;
        }
    }

    public void setUri(Uri uri) {
        this.imageView.uploadImage(uri);
        layout.setVisibility(VISIBLE);
        // Showing the view and clearing removed let getWidget return the image once the image view
        // has an id.
        this.removed = false;
    }

    public void updateView() {
        // Loads the image from the widget's URL and id; for a new editor these come from a blank
        // NbImageWidget.
        imageView.setUrlIdName(data.getImageUrl(), data.getId(), "Notice Board");
    }

    @Override
    public NbImageWidget getWidget() {
        String id = imageView.getCloudinaryId();
        // An id that is null or empty gives null, even when the editor is open.
        if(!removed && id != null && id.length() != 0) {
            this.data.setImage(new NbImageWithTextData(id, imageView.getCustomImage().getWidth(), imageView.getCustomImage().getHeight(), null));
            data.populateElements();
            return data;
        } else return null;
    }
}
