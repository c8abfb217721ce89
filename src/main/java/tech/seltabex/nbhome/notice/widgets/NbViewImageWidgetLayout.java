/*
 * Displays an image notice widget in a compact or a full layout. The constructor accepts null data
 * or a widget that is both tagged image and an NbImageWidget. Only full mode requires an
 * NbViewWidgetListener context and opens the image through showImage on tap; compact mode has no
 * listener and no click. With data present, the view gets the widget's size, and overlay images
 * are given transform data before their URL while other images get URL, id and name directly.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbImageWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbViewWidgetListener;

public class NbViewImageWidgetLayout extends LinearLayout {
    private NbViewWidgetListener listener;
    private NbImageWidget data = null;
    // ui
    private final NbImageView tImageView;

    /**
     * isCompactMode picks the layout and turns the tap handler and listener requirement on or off;
     * isProfilePic is not read here.
     */
    public NbViewImageWidgetLayout(Context context, NbNoticeWidget inData, boolean isCompactMode, boolean isProfilePic) {
        super(context);
        if (inData != null) {
            if (inData.getType() == NbWidgetType.image && inData instanceof NbImageWidget) {
                data = (NbImageWidget) inData;
            } else {
                throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.image + " received: " + inData);
            }
        }
        // init ui
        LayoutInflater inflater = LayoutInflater.from(context);
        View mParent;
        if (isCompactMode) {
            mParent = inflater.inflate(R.layout.nb_wv_image, this, true);
        } else {
            mParent = inflater.inflate(R.layout.nb_wv_image_full, this, true);
            if (context instanceof NbViewWidgetListener) {
                listener = (NbViewWidgetListener) context;
            } else {
                throw new RuntimeException("Parent should implement: ViewWidgetListener");
            }

        }
        tImageView = mParent.findViewById(R.id.image);
        // Sets a minimum height of 240 dp, converted to pixels, on the inner image so the view has
        // height before the image loads.
        tImageView.getCustomImage().setMinimumHeight(NbHelper.dpToPx(tImageView.getContext(), 240f));
        if (!isCompactMode) {
            tImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null only in compact mode, where this handler is not installed.
                    if (listener != null) {
                        listener.showImage(data.getImageUrl());
                    }
                }
            });
        }

        if (data != null) {
            // Width and height are set before any URL so the view can size itself from the
            // widget's dimensions.
            tImageView.setHeightWidth(data.getImageWidth(), data.getImageHeight());
            // For overlay images the transform data is passed before the image properties.
            if (data.isOverLayImage()) {
                tImageView.setData(data.getTransformData());
                tImageView.setImageProperties(data.getImageUrl(), data.getId(), "Notice Board");
            } else {
                tImageView.setUrlIdName(data.getImageUrl(), data.getId(), "Notice Board");
            }
        }
    }
}
