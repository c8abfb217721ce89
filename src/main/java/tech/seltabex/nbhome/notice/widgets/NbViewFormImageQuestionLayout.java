/*
 * Shows an image-answer form question: question text, an add-image area, a preview image with
 * upload progress, and a remove button. The constructor accepts null data or a widget that is both
 * tagged form_image_question and an NbFormImageQuestionWidget, inflates the layout and then
 * requires the context to implement NbTaskWidgetCommInterface. Taps on the add area ask the
 * listener to pick an image, taps on the preview open NbImageViewActivity, and taps on the close
 * button ask the listener to remove the image and cancel any upload. The data picks one of four
 * display states. setUri and uploadImage start an upload through the preview view and pass its
 * result to the caller's callback.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tech.seltabex.nbcommon.listener.NbImageUploadCallback;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbFormImageQuestionWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.nbimage.image.NbImageUploadCallbackListener;
import tech.seltabex.nbcommon.noticeImageSliderActivity.NbImageViewActivity;
import tech.seltabex.nbcommon.util.NbOnSingleClickListener;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface;

/**
 * The lint check is silenced because the view has only this custom constructor, without the
 * standard Context/AttributeSet form used when inflating from XML.
 */
@SuppressLint("ViewConstructor")
public class NbViewFormImageQuestionLayout extends NbInputWidgetLayout {

    /**
     * Stays null when the constructor gets null data; then the question text and the image state
     * are left as the layout defines them.
     */
    private NbFormImageQuestionWidget data = null;
    private NbTaskWidgetCommInterface listener;
    private final NbImageView tImageView;
    private View optionalView;

    /**
     * isReadOnly blocks the add-image tap and hides the close button; position is passed back in
     * every listener call so the host can tell which widget spoke.
     */
    public NbViewFormImageQuestionLayout(Context context, NbNoticeWidget inData, boolean isReadOnly, int position) {
        super(context);
        if (inData != null) {
            if (inData.getType() == NbWidgetType.form_image_question && inData instanceof NbFormImageQuestionWidget) {
                data = (NbFormImageQuestionWidget) inData;
            } else {
                throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.form_image_question + " recieved: " + inData);
            }
        }
        final View mParent = LayoutInflater.from(context).inflate(R.layout.nb_wv_form_image_question, this, true);
        if (context instanceof NbTaskWidgetCommInterface) {
            listener = (NbTaskWidgetCommInterface) context;
        } else {
            throw new RuntimeException("Parent should implement: ViewWidgetListener");
        }
        RelativeLayout llAddImage = mParent.findViewById(R.id.ll_add_image);
        ImageView add_form_image_qs_close = mParent.findViewById(R.id.iv_close);
        tImageView = mParent.findViewById(R.id.iv_add_image);
        optionalView = mParent.findViewById(R.id.tv_optional);

        // Asks the host to supply an image only when editable; the last argument is true only when
        // the capture type equals "back_cam", ignoring case.
        llAddImage.setOnClickListener(new NbOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!isReadOnly && listener != null) {
                    listener.showImage(position, data.getImageElementId(), data.getCaptureType().equalsIgnoreCase("back_cam"));
                }
            }
        });
        // Opens the viewer with a one-element URL list and the same URL, started for a result with
        // request code 90, so the context must be an Activity here.
        tImageView.setOnClickListener(view -> {
            Intent intent = new Intent(context, NbImageViewActivity.class);
            ArrayList<String> urlList = new ArrayList<>();
            urlList.add(data.getImageUrl());
            intent.putExtra("urlList", urlList);
            intent.putExtra("url", data.getImageUrl());
            ((Activity) context).startActivityForResult(intent, 90);
        });
        // The listener removes the image first, then any upload still running in the view is
        // cancelled; this handler has no read-only check, and the button is hidden in read-only
        // mode instead.
        add_form_image_qs_close.setOnClickListener(view -> {
            listener.removeImage(position, data.getImageElementId());
            tImageView.cancelUploadImage();
        });
        if (isReadOnly) {
            add_form_image_qs_close.setVisibility(View.GONE);
        } else {
            add_form_image_qs_close.setVisibility(View.VISIBLE);
        }

        TextView textQuestion = mParent.findViewById(R.id.tv_form_image_question);
        if (data != null) {
            checkForOptionalElements(data);
            // Called before the question text is read from the widget.
            data.updateUnparsed();
            textQuestion.setText(data.getImageQuestion());
            // Four states in order: loading shows a disabled progress view; a non-empty URL shows
            // the image, enabled for the viewer; reference data without a URL also shows a
            // disabled progress view; otherwise only the add area is shown.
            if (data.getLoading()) {
                tImageView.setVisibility(View.VISIBLE);
                llAddImage.setVisibility(View.GONE);
                tImageView.showProgress();
                tImageView.setEnabled(false);
            } else if (data.getImageUrl() != null && !data.getImageUrl().isEmpty()) {
                tImageView.setEnabled(true);
                tImageView.setVisibility(View.VISIBLE);
                llAddImage.setVisibility(View.GONE);
                tImageView.setImageProperties(data.getImageUrl(), data.getImageWidth(), data.getImageHeight());
            } else if (data.getReferenceData() != null) {
                tImageView.setVisibility(View.VISIBLE);
                llAddImage.setVisibility(View.GONE);
                tImageView.showProgress();
                tImageView.setEnabled(false);
            } else {
                // Nothing is attached in this state, so the close button is hidden even when the
                // widget is editable.
                add_form_image_qs_close.setVisibility(View.GONE);
                tImageView.setVisibility(View.GONE);
                llAddImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void displayOptional(boolean IsOptional) {
        // Shows or hides the optional label.
        if (IsOptional) {
            optionalView.setVisibility(VISIBLE);
        } else {
            optionalView.setVisibility(GONE);
        }
    }

    /**
     * Returns the URL the preview view holds, which can differ from the URL stored in the widget
     * data.
     */
    public String getUrl() {
        return tImageView.getUrl();
    }

    /**
     * Shows the local image at once, stores the reference bundle on the view and starts the
     * upload; a null callback means the result is dropped.
     */
    public void setUri(Uri imageUri, Bundle referenceData, NbImageUploadCallback callback) {
        tImageView.setImageURI(imageUri);
        tImageView.setReference(referenceData);
        tImageView.uploadImageWithCallback(imageUri, new NbImageUploadCallbackListener() {
            @Override
            public void uploadImageDone(String url, int width, int height, Bundle referenceData) {
                if (callback != null) {
                    callback.uploadImageDone(url, width, height, referenceData);
                }
            }
        });
    }

    /**
     * Same upload path as setUri but without first showing the local image.
     */
    public void uploadImage(Uri imageUri, Bundle referenceData, NbImageUploadCallback callback) {
        tImageView.setReference(referenceData);
        tImageView.uploadImageWithCallback(imageUri, new NbImageUploadCallbackListener() {
            @Override
            public void uploadImageDone(String url, int width, int height, Bundle referenceData) {
                if (callback != null) {
                    callback.uploadImageDone(url, width, height, referenceData);
                }
            }
        });
    }
}
