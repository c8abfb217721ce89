/*
 * Renders a prompt to start a chat from an init_chat widget. The constructor accepts null data or
 * a widget that is both tagged init_chat and an NbChatInitWidget. In compact mode it returns
 * before inflating, so the view stays empty and needs no listener. In full mode it requires an
 * NbViewWidgetListener context, shows the label and action label, and a tap swaps the action row
 * for a progress bar before calling startChatWithUser with the user id and message.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbChatInitWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbViewWidgetListener;

public class NbViewInitChatWidgetLayout extends LinearLayout {
    private NbViewWidgetListener listener;
    private NbChatInitWidget data = null;
    // ui
    private View progressBar;
    /**
     * These view fields stay null in compact mode because the constructor returns before finding
     * them.
     */
    private TextView initChatLabel, initChatActionLabel;
    private View initChatLayout;

    public NbViewInitChatWidgetLayout(Context context, NbNoticeWidget inData, boolean isCompactMode) {
        super(context);
        if (inData != null) {
            if (inData.getType() == NbWidgetType.init_chat && inData instanceof NbChatInitWidget) {
                data = (NbChatInitWidget) inData;
            } else {
                // Unlike the other checks, the message shows only the received type, not the whole
                // widget.
                throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.init_chat + " recieved: " + inData.getType());
            }
        }
        // init ui
        if (isCompactMode) {
            // Leaves the layout empty: nothing is inflated, no listener is set and no data is
            // shown.
            return;
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View mParent = inflater.inflate(R.layout.nb_wv_init_chat_full, this, true);
            if (context instanceof NbViewWidgetListener) {
                listener = (NbViewWidgetListener) context;
            } else {
                throw new RuntimeException("Parent should implement: ViewWidgetListener");
            }
            initChatLabel = mParent.findViewById(R.id.tv_init_chat_label);
            initChatActionLabel = mParent.findViewById(R.id.tv_init_chat_action_label);
            initChatLayout = mParent.findViewById(R.id.ll_init_chat_action);
            progressBar = mParent.findViewById(R.id.progressBar);

            // With null data the views keep their layout-defined visibility and no tap handler is
            // installed.
            if (data != null) {
                // Starts with the action visible and the progress bar hidden.
                initChatLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                initChatLabel.setText(data.getLabel());
                initChatActionLabel.setText(data.getActionLabel());
                // Hiding the action row before calling the listener keeps a second tap from
                // reaching it; nothing in this class shows the row again or hides the progress
                // bar.
                initChatLayout.setOnClickListener(view -> {
                    initChatLayout.setVisibility(GONE);
                    progressBar.setVisibility(VISIBLE);
                    listener.startChatWithUser(data.getUserId(), data.getChatMessage());
                });
            }

        }

    }

}
