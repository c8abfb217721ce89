/*
 * Fills one task row from its model and opens the task screen when the row is tapped. bindData
 * sets the title, a fixed cover image, the date text and the status label, and it shows or hides
 * the resume button and its spacer depending on whether the task is pending. startTaskActivity
 * passes the model's ids, pending flag and content type to NbNoticeTaskActivity as intent extras.
 */
package tech.seltabex.nbhome.board.taskActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity;

public class TaskListViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    private TextView tv_task_title;
    private TextView tv_task_percentage;
    private TextView tv_days_to_expire;
    private Button resume_button;
    private Space space_button;
    private Activity activity;
    private NbImageView task_cover_image;

    public TaskListViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.itemView = itemView;
        this.activity = activity;
        this.task_cover_image = (NbImageView) itemView.findViewById(R.id.task_cover_image);
        this.tv_task_title = (TextView) itemView.findViewById(R.id.tv_task_title);
        this.tv_task_percentage = (TextView) itemView.findViewById(R.id.tv_task_percentage);
        this.tv_days_to_expire = (TextView) itemView.findViewById(R.id.tv_days_to_expire);
        this.resume_button = (Button) itemView.findViewById(R.id.resume_button);
        this.space_button = (Space) itemView.findViewById(R.id.space_button);
    }

    /**
     * POST_ID carries the model's task id, which the fragment presenter parses from the response's
     * object key and leaves at 0 when parsing fails.
     */
    private void startTaskActivity(TaskPendingItemDataModel model) {
        Intent intent = new Intent(activity, NbNoticeTaskActivity.class);
        intent.putExtra("NOTICE_ID", model.getNoticeId());
        intent.putExtra("POST_ID", model.getTaskId());
        intent.putExtra("RESPONSE_ID", model.getResponseId());
        intent.putExtra("IS_PENDING", model.isPending());
        intent.putExtra("CONTENT_TYPE", model.getContentTye());
        activity.startActivity(intent);
    }

    public void bindData(TaskPendingItemDataModel model) {
        tv_task_title.setText(model.getTitle());
        task_cover_image.setCloudinaryId("logo_task");
        // Both branches set every view they touch, so a recycled holder never keeps the pending or
        // completed look of its previous row.
        if (model.isPending()) {
            tv_days_to_expire.setText(model.getExpiresIn());
            tv_days_to_expire.setTextColor(activity.getResources().getColor(R.color.grape_fruit));
            resume_button.setVisibility(View.VISIBLE);
            space_button.setVisibility(View.VISIBLE);
            tv_task_percentage.setText("Not started");
        } else {
            resume_button.setVisibility(View.GONE);
            space_button.setVisibility(View.GONE);
            tv_days_to_expire.setText(model.getExpiresIn());
            tv_days_to_expire.setTextColor(activity.getResources().getColor(R.color.nb_dark_grey));
            tv_task_percentage.setText("Completed");
        }
        // A non-clickable button does not take the touch, so a tap on it reaches the row listener
        // set below.
        resume_button.setClickable(false);
        // The listener is replaced on every bind, so it always opens the model of the row now
        // shown.
        itemView.setOnClickListener(view -> startTaskActivity(model));
    }
}
