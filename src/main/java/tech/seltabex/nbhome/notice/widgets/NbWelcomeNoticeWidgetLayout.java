/*
 * Shows a welcome notice with an image, a title and a description. It is built only when the given
 * widget is a welcome-notice-typed NbWelcomeNoticeWidget; otherwise the layout stays empty and its
 * public view fields stay null. The constructor inflates the views first and then copies the
 * widget's values into them.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbWelcomeNoticeWidget;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbhome.R;

@Keep
public class NbWelcomeNoticeWidgetLayout extends LinearLayout {

    public NbImageView ivNoticeImage;
    public TextView tvNoticeTitle, tvNoticeDescription;
    public NbWelcomeNoticeWidget widget;

    public NbWelcomeNoticeWidgetLayout(Context context, NbNoticeWidget widget, boolean expanded) {
        super(context);

        // Unlike the other widget layouts, a null or mismatched widget raises no error here.
        if (widget != null && widget.getType() == NbWidgetType.welcome_notice && (widget instanceof NbWelcomeNoticeWidget)) {
            this.widget = (NbWelcomeNoticeWidget) widget;
            initViews(context, expanded);
            setData(this.widget);
        }
    }

    private void initViews(Context context, boolean expanded) {
        LayoutInflater inflater =
            LayoutInflater.from(context);

        View viewSource = inflater.inflate(R.layout.nb_wv_welcome_notice, this, true);

        ivNoticeImage = viewSource.findViewById(R.id.iv_notice_image);

        tvNoticeTitle = viewSource.findViewById(R.id.tv_notice_title);
        tvNoticeDescription = viewSource.findViewById(R.id.tv_notice_description);

        // In the expanded form the description is capped at two lines.
        if (expanded) {
            tvNoticeDescription.setMaxLines(2);
        }
    }


    /**
     * Each value is set only when it is non-empty, so an empty or null title, description or image
     * URL leaves the layout's default in place.
     */
    private void setData(NbWelcomeNoticeWidget welcomeNoticeWidget) {
        if (!TextUtils.isEmpty(welcomeNoticeWidget.getImageUrl())) {
            // The image URL string is passed as the image's Cloudinary id.
            ivNoticeImage.setCloudinaryId(welcomeNoticeWidget.getImageUrl());
        }

        if (!TextUtils.isEmpty(welcomeNoticeWidget.getTitle())) {
            tvNoticeTitle.setText(welcomeNoticeWidget.getTitle());
        }

        if (!TextUtils.isEmpty(welcomeNoticeWidget.getDescription())) {
            tvNoticeDescription.setText(welcomeNoticeWidget.getDescription());
        }

    }

    private void setListener() {

    }
}
