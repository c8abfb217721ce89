/*
 * Holds the views of one notice row in a RecyclerView, looked up once by id in the constructor.
 * reset empties the widget container and puts the title back as its only child, so a rebind can
 * append fresh widget views after the title.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tech.seltabex.nbhome.R;

public class NbNoticeViewHolder extends RecyclerView.ViewHolder {

    private TextView timeView;
    private TextView title;
    private TextView username;
    private TextView likeNotice;
    private TextView pinNotice;
    private LinearLayout widgetLayout;

    public NbNoticeViewHolder(View itemView) {
        super(itemView);
        this.timeView = itemView.findViewById(R.id.time);
        this.title = itemView.findViewById(R.id.title);
        this.widgetLayout = itemView.findViewById(R.id.widget_layout);
        this.likeNotice = itemView.findViewById(R.id.like_notice);
        this.pinNotice = itemView.findViewById(R.id.pin_notice);
    }

    public void reset() {
        widgetLayout.removeAllViews();
        widgetLayout.addView(title);
    }
}
