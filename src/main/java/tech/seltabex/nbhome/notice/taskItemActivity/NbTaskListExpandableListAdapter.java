/*
 * Backs an expandable list of notices and their task entries, reading all data from the presenter
 * on each call instead of keeping a copy. Each group is the notice at that index of
 * presenter.getNotices(). Its children are the entries that presenter.getTaskData() holds under
 * that notice's id. Group rows show the notice title, its first text widget and an entry count,
 * and child rows show entry dates. presenter.isPending() picks the wording, icons and time source
 * for both kinds of row.
 */
package tech.seltabex.nbhome.notice.taskItemActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbResponses;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbTextWidget;
import tech.seltabex.nbhome.R;

/**
 * Holds only the context, used for inflating and resources, and the presenter that owns all list
 * data.
 */
public class NbTaskListExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private NbTaskItemPresenter presenter;

    public NbTaskListExpandableListAdapter(Context context, NbTaskItemPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the child in two steps: the group index picks a notice, that notice's id picks its
        // entry list, and childPosition indexes into that list.
        return this.presenter.getTaskData().get(
                this.presenter.getNotices().get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row arrives already filled in, so each view below is set on every call to
        // overwrite what the previous row left.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nb_c_content_task_item, null);
        }

        View seperator = convertView.findViewById(R.id.task_item_seperator);
        // The first child hides the separator so lines appear only between entries; three children
        // show separators above the second and third.
        if (childPosition == 0) {
            seperator.setVisibility(View.GONE);
        } else {
            seperator.setVisibility(View.VISIBLE);
        }
        TextView txtListChild = (TextView) convertView.
                findViewById(R.id.c_task_title_value);

        // Both the entry list and the entry itself may be null, and either case blanks the title
        // instead of formatting a date.
        if (presenter.getTaskData().get(
                presenter.getNotices().get(groupPosition).getId()) != null && presenter.getTaskData().get(
                presenter.getNotices().get(groupPosition).getId()).get(childPosition) != null) {
            txtListChild.setText(NbHelper.getDateTimeString(
                    presenter.getTaskData().get(
                            presenter.getNotices().get(groupPosition).getId()).get(childPosition).getCreatedOn()));
        } else {
            txtListChild.setText("");
        }

        ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView tv = (TextView) convertView.findViewById(R.id.c_task_time);
        // Reset to visible first because a recycled row may still be invisible from an entry that
        // had no data.
        tv.setVisibility(View.VISIBLE);
        if (presenter.getTaskData().get(presenter.getNotices().get(groupPosition).getId()) != null && presenter.getTaskData().get(
                presenter.getNotices().get(groupPosition).getId()).get(childPosition) != null) {
            Date createdOn = presenter.getTaskData().get(
                    presenter.getNotices().get(groupPosition).getId()).get(childPosition).getCreatedOn();
            // Pending entries count from creation and completed ones from their last change; the
            // pending flag also goes to NbHelper to word the text.
            Date source = ((presenter.isPending()) ? createdOn : presenter.getTaskData().get(
                    presenter.getNotices().get(groupPosition).getId()).get(childPosition).getLastModifiedOn());
            tv.setText(NbHelper.getPendingSince(source, presenter.isPending()));
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
        TextView submit = (TextView) convertView.findViewById(R.id.c_task_submit);
        // Pending rows get the incomplete-task action and the task icon; completed rows get a view
        // action, blue text and the completed icon.
        if (presenter.isPending()) {
            submit.setText(context.getResources().getString(R.string.action_incomplete_task));
            ivAvatar.setImageResource(R.drawable.nb_task_icon);
        } else {
            submit.setText(context.getResources().getString(R.string.label_task_action_view));
            submit.setTextColor(context.getResources().getColor(R.color.light_blue));
            tv.setTextColor(context.getResources().getColor(R.color.light_blue));
            ivAvatar.setImageResource(R.drawable.nb_task_completed);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.presenter.getTaskData().get(
                this.presenter.getNotices().get(groupPosition).getId()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.presenter.getNotices().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.presenter.getNotices().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nb_c_task_item, null);
        }
        TextView title = (TextView) convertView
                .findViewById(R.id.c_task_title);
        title.setText(this.presenter.getNotices().get(groupPosition).getTitle());
        TextView desc = (TextView) convertView
                .findViewById(R.id.c_task_desc);
        // Only a text widget in the notice's first position gives a description; any other widget
        // type hides the field.
        NbNoticeWidget headingWidget = this.presenter.getNotices().get(groupPosition).getFirstWidget();
        if (headingWidget instanceof NbTextWidget) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(((NbTextWidget) headingWidget).getText());
        } else {
            desc.setVisibility(View.GONE);
        }
        TextView taskStatus = (TextView) convertView
                .findViewById(R.id.c_task_status);
        // A notice with no entry list counts as zero entries.
        int resSize = (this.presenter.getTaskData().get(this.presenter.getNotices().get(groupPosition).getId()) != null) ?
                (this.presenter.getTaskData().get(this.presenter.getNotices().get(groupPosition).getId()).size()) : 0;
        // Chooses one of four strings by pending flag and count: more than one takes the plural
        // form, so 3 pending entries give label_task_status_pending with 3, while 1 and 0 both
        // take the single form.
        taskStatus.setText(presenter.isPending() ? (resSize > 1) ? context.getResources().getString(R.string.label_task_status_pending, resSize) :
                context.getResources().getString(R.string.label_task_status_pending_single, resSize)
                : (resSize > 1) ? context.getResources().getString(R.string.label_task_status_completed, resSize) :
                context.getResources().getString(R.string.label_task_status_completed_single, resSize));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
