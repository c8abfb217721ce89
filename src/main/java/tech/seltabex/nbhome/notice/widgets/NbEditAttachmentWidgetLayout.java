package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbAttachmentWidget;
import tech.seltabex.nbcommon.model.widget.NbFile;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.nbimage.image.NbUploadFileListener;
import tech.seltabex.nbcommon.nbimage.image.NbUploadFileTask;
import tech.seltabex.nbhome.R;

/**
 * Attachment row in an editor. getWidget() returns null until an upload has finished, unless the
 * row shows an existing widget, and again after the row is closed.
 */
public class NbEditAttachmentWidgetLayout extends FrameLayout implements NbEditWidgetLayout, View.OnClickListener, NbUploadFileListener {
    private NbAttachmentWidget data = null;

    private final TextView tvName;
    private final TextView tvSize;
    private final View layout;
    private final View icon;
    private final View progress;

    private View close;

    /**
     * Starts as true; a widget passed to the constructor, or a finished upload of a row still
     * shown, clears it.
     */
    private boolean removed = true;

    public NbEditAttachmentWidgetLayout(Context context, NbNoticeWidget widget) {
        super(context);

        if (widget != null) {
            if (widget.getType() == NbWidgetType.attachment &&
                    widget instanceof NbAttachmentWidget) {
                data = (NbAttachmentWidget) widget;
            } else {
                throw new RuntimeException("Widget type mismatch, expecting "
                        + NbWidgetType.attachment
                        + " recieved: "
                        + widget);
            }
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layout = layoutInflater.inflate(
                R.layout.nb_wc_file, this, true);

        tvName = layout.findViewById(R.id.tv_name);
        tvSize = layout.findViewById(R.id.tv_size);
        icon = layout.findViewById(R.id.icon);
        progress = layout.findViewById(R.id.progress);

        close = layout.findViewById(R.id.close);
        close.setOnClickListener(this);

        if (data != null) {
            updateView();
            removed = false;
        }
    }


    @Override
    public void fileUploadDone(NbFile file) {
        // A failed upload gives null: the progress keeps showing and the widget stays excluded.
        if (file == null) {
            return;
        }
        // Only the url and type are copied onto the current file; the name and size shown stay as
        // they were.
        data.getFile().setUrl(file.getUrl());
        data.getFile().setType(file.getType());
        icon.setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        // A row closed while its file uploaded has left its parent and stays removed.
        removed = layout.getParent() == null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            removed = true;
        }
    }

    public void setFile(NbFile file) {
        // Replaces any previous attachment. The progress indicator shows until fileUploadDone
        // swaps back to the icon.
        data = new NbAttachmentWidget(file);
        NbUploadFileTask taskFileUpload = new NbUploadFileTask(this);
        tvName.setText(file.getName());
        tvSize.setText(file.getSize());
        icon.setVisibility(GONE);
        progress.setVisibility(VISIBLE);

        taskFileUpload.execute(file.getUri());
    }

    public void updateView() {

        tvName.setText(data.getFile().getName());
    }

    @Override
    public NbAttachmentWidget getWidget() {
        if (removed || this.data == null) {
            return null;
        }
        return this.data;
    }
}
