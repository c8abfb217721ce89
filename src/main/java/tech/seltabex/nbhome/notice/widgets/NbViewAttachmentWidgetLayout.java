/*
 * Displays one attachment's file name and size in an inflated row, and hands the file to the
 * host's saveFile when the row or the name is tapped. The constructor checks the host Context and
 * the widget type before inflating. A null widget yields an empty row that ignores taps.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbAttachmentWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbViewWidgetListener;

public class NbViewAttachmentWidgetLayout extends LinearLayout implements View.OnClickListener {

    private final NbViewWidgetListener listener;
    private NbAttachmentWidget data = null;

    public NbViewAttachmentWidgetLayout(Context context, NbNoticeWidget data, boolean onlySource) {
        super(context);

        if(!(context instanceof NbViewWidgetListener))
            throw new RuntimeException("Parent should implement: ViewWidgetListener");
        this.listener = (NbViewWidgetListener) context;

        if(data != null) {
            // Both the declared type and the runtime class must be attachment, so the cast below
            // cannot fail.
            if (data.getType()!= NbWidgetType.attachment || !(data instanceof NbAttachmentWidget) )
                throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.attachment + " recieved: " + data);
            else {
                this.data = (NbAttachmentWidget) data;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the returned view is this layout itself and the
        // row's views become its children.
        View view = inflater.inflate(R.layout.nb_wc_file, this, true);

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvSize = (TextView) view.findViewById(R.id.tv_size);

        // The close control is hidden because this row only views the attachment.
        view.findViewById(R.id.close).setVisibility(View.GONE);

        tvName.setOnClickListener(this);
        view.setOnClickListener(this);

        if(this.data != null) {
            tvName.setText(this.data.getFile().getName());
            tvSize.setText(this.data.getFile().getSize());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing when there is no widget or it has no file.
        if(data != null && data.getFile() != null)
            listener.saveFile(data.getFile());
    }
}
