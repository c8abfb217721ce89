/*
 * Shows a video notice widget as a thumbnail image with a size label. In the collapsed form the
 * image is stretched to fit, and a tap asks the hosting context to play the video's file URL.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbVideoWidget;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbViewWidgetListener;

@Keep
public class NbViewVideoWidgetLayout extends LinearLayout {
	private        NbImageView        tImageView;
	private        NbVideoWidget      data     = null;
	private        NbViewWidgetListener listener;

	public NbViewVideoWidgetLayout(Context context, NbNoticeWidget widget, boolean expanded) {
		super(context);
		// A null widget still inflates the layout but leaves the image and size empty, while a
		// widget of another type fails construction.
		if (widget != null) {
			if (widget.getType() == NbWidgetType.video && widget instanceof NbVideoWidget) {
				this.data = (NbVideoWidget) widget;
			} else {
				throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.video + " recieved: "
						+ widget);
			}
		}
		LayoutInflater inflater   = LayoutInflater.from(context);
		if (data != null) {
			data.getVideo().getType();
		}
		View           viewSource = null;
		viewSource = inflater.inflate(R.layout.nb_wv_video, this, true);
		tImageView = viewSource.findViewById(R.id.video);
		if (!expanded) {
			tImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		if (data != null) {
			// The thumbnail is loaded from the file URL and keyed by the widget id.
			tImageView.setImageProperties(data.getFileUrl(), data.getId(), "Notice Board", "video");
		}
		TextView size = (TextView) viewSource.findViewById(R.id.size);
		if (data != null) {
			size.setText(data.getVideo().getDetails());
		}
		// The size label is shown even when no data was given.
		size.setVisibility(VISIBLE);
		if (!expanded) {
			// Only the collapsed form needs a listener, and it must come from the context, so
			// placing this layout in a context without NbViewWidgetListener throws.
			if (context instanceof NbViewWidgetListener) {
				listener = (NbViewWidgetListener) context;
				tImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.showVideo(data.getFileUrl());
						}
					}
				});
			} else {
				throw new RuntimeException("Parent should implement: ViewWidgetListener");
			}
		}
	}
}
