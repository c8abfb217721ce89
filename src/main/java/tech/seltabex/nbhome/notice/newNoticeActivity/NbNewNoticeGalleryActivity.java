/*
 * Lets the user pick one image, add a caption and post it as a notice to the board whose id
 * arrives in the intent. On a fresh start it opens the image picker with request code 70. A picked
 * uri becomes the single entry in widgetList, and posting stays disabled until the presenter
 * reports UPLOAD_DONE. The post button hands widgetList and the caption text to the presenter,
 * which answers through preRequest, responseHandler and errorHandler using int codes both classes
 * define. The presenter listens on the bus only between onStart and onStop, and uri and caption
 * survive recreation through the saved state and onResume.
 */
package tech.seltabex.nbhome.notice.newNoticeActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType;
import tech.seltabex.nbcommon.util.NbOnSingleClickListener;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.notice.NbImagePickActivity;
import tech.seltabex.nbhome.notice.NbNoticeInterface;
import tech.seltabex.nbhome.notice.widgets.NbEditImageWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditWidgetLayout;

public class NbNewNoticeGalleryActivity extends NbAbstractActivity implements
        NbNoticeInterface {

    /**
     * These values must equal the presenter's constants, because the presenter passes its own
     * copies back into preRequest, responseHandler and errorHandler.
     */
    public final int VALIDATION_ERROR = 1;
    public final int RESPONSE_DONE = 2;
    public final int UPLOAD_DONE = 3;
    public final int REQUEST = 4;


    public Toolbar toolbar;

    public ImageView imageClose;
    public ImageView imagePick;
    public NbImageView selectedImage;
    public FloatingActionButton postButton;
    public EditText captionText;
    public ProgressBar progressBar;

    public NbEditImageWidgetLayout imageWidgetLayout;

    public NbNewNoticeGalleryPresenter presenter;
    public long boardId;
    /**
     * Uri of the picked image. Null means none is chosen, which makes initView open the picker and
     * onSaveInstanceState save nothing.
     */
    private Uri uri;
    /**
     * Caption restored from saved state. onResume writes it back into captionText.
     */
    private String caption;
    /**
     * Holds at most one image widget, since every add follows a clear. When it is empty, the
     * presenter's initPresenter does nothing.
     */
    private ArrayList<NbEditWidgetLayout> widgetList;

    /**
     * boardId falls back to 0 when the extra is absent. When the saved state has no URI key,
     * Uri.parse throws on the null string, and the catch leaves uri null and caption unread.
     */
    private void initIntent(Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Retrieving data from intent
                boardId = intent.getLongExtra("BOARD_ID", 0);
            }
            if (savedInstanceState != null) {
                uri = Uri.parse(savedInstanceState.getString("URI"));
                caption = savedInstanceState.getString("CAPTION");
            } else {
                uri = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        try {
            // The presenter asks for this board when it registers, so boardId must already be read
            // from the intent.
            presenter = new NbNewNoticeGalleryPresenter(this, boardId);
            // Created before initView runs, because startImagePick, which initView may call,
            // clears this list.
            widgetList = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {

            // A fresh start with no restored uri opens the picker before the views are looked up.
            // Its result arrives later in onActivityResult.
            if (uri == null) {
                startImagePick();
            }

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            selectedImage = (NbImageView) findViewById(R.id.image);
            imagePick = (ImageView) findViewById(R.id.ico_image);
            postButton = (FloatingActionButton) findViewById(R.id.btn_post_notice);
            captionText = (EditText) findViewById(R.id.caption_text);
            imageClose = (ImageView) this.findViewById(R.id.close);
            progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);

            // The close icon starts hidden, and nothing in this class shows it.
            imageClose.setVisibility(View.GONE);

            // The pick icon and the close icon behave the same. Each one cancels the current image
            // upload, re-enables posting, empties the list and reopens the picker.
            imagePick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelUploadAndRemoveImageFromLayout();
                    startImagePick();
                }
            });

            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelUploadAndRemoveImageFromLayout();
                    startImagePick();
                }
            });

            selectedImage.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    NbHelper.hideKeyboard(NbNewNoticeGalleryActivity.this);
                    // Returning false leaves the touch for the image view to handle as usual.
                    return false;
                }
            });

            // With an empty widgetList, the presenter neither posts nor shows an error.
            postButton.setOnClickListener(new NbOnSingleClickListener() {
                @Override public void onSingleClick(View v) {
                    presenter.initPresenter(widgetList, captionText.getText().toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start Image Pick Activity
     */
    private void startImagePick() {
        try {
            widgetList.clear();
            Intent imagePickIntent = new Intent(this, NbImagePickActivity.class);

            // The notice type is passed as its enum ordinal. The request code 70 is the one
            // onActivityResult checks for.
            imagePickIntent.putExtra("TYPE", NbCustomDrawableType.NOTICE.ordinal());
            imagePickIntent.putExtra("SOURCE", 2);
            startActivityForResult(imagePickIntent, 70);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables posting and shows progress on the image until UPLOAD_DONE re-enables it. Then
     * replaces the list contents with one new image widget for this uri.
     */
    private void uploadAndAddImageToLayout(Uri uri) {
        try {
            postButton.setEnabled(false);
            selectedImage.showProgress();
            this.uri = uri;
            widgetList.clear();
            imageWidgetLayout = new NbEditImageWidgetLayout(this, null);
            imageWidgetLayout.setUri(uri);

            widgetList.add(imageWidgetLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes uploadAndAddImageToLayout: posting is enabled again, the image upload is cancelled
     * and the stored image and caption are dropped.
     */
    private void cancelUploadAndRemoveImageFromLayout() {
        try {
            postButton.setEnabled(true);
            selectedImage.cancelUploadImage();
            uri = null;
            // The caption is reset to "" rather than null. onResume restores nothing while uri is
            // null.
            caption = "";
            widgetList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so bus events posted while the activity is stopped
        // do not reach the presenter.
        presenter.registerOnBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.deregisterFromBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nb_a_notice_gallery);
        // The order matters. initIntent sets boardId before initData builds the presenter, and
        // initData creates the presenter and widgetList before initView's listeners and picker
        // call use them.
        initIntent(savedInstanceState);
        initData();
        initView();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and starts finishing the activity, and only then is the
        // presenter told.
        super.onBackPressed();

        presenter.userNavigatingAway();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // The back handling has already navigated, so false is returned after it.
        return false;
    }

    /**
     * For request 70 with RESULT_OK, a single "URI" extra is added as the image. A "URI_LIST"
     * result is looped over but adds nothing. A cancelled pick or any other request code finishes
     * the activity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == 70) {
            if (resultCode == RESULT_OK) {
                final Uri URI = data.getParcelableExtra("URI");

                if (null == URI) {
                    ArrayList<Uri> galleryUri = data
                            .getParcelableArrayListExtra("URI_LIST");
                    if (null != galleryUri) {
                        for (Uri uri : galleryUri) {
                        }
                    }
                } else {
                    uploadAndAddImageToLayout(URI);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The image is re-added and the caption written back only when no image is listed yet but
        // uri and caption were restored. Re-adding disables posting again until the next
        // UPLOAD_DONE.
        if (!(widgetList.isEmpty() && uri != null && caption != null)) {

        } else {
            uploadAndAddImageToLayout(uri);
            captionText.setText(caption);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only when an image widget is listed and uri is set. For example, after picking an
        // image and typing "hi", it saves CAPTION "hi" and the uri string, which initIntent and
        // onResume restore on recreation.
        if (!(widgetList.size() > 0 && uri != null)) {

        } else {

            String cap = "";
            if (captionText.getText() != null) cap = captionText.getText().toString();
            outState.putString("CAPTION", cap);
            outState.putString("URI", uri.toString());

        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public Activity getActivity() {
        // Gives the presenter side the host Activity.
        return this;
    }

    @Override
    public void postRequest(int what) {

    }

    @Override
    public void preRequest(int what) {
        // While the notice request is in flight, the progress bar is shown and the post button
        // hidden. Other codes are ignored.
        if (what == REQUEST) {
            try {
                progressBar.setVisibility(View.VISIBLE);
                postButton.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void responseHandler(int what) {

        // RESPONSE_DONE returns RESULT_OK with IS_NOTICE_POSTED set to true and finishes.
        // UPLOAD_DONE swaps the progress for the picked image and re-enables posting. It is the
        // last case, so it needs no break.
        switch (what) {
            case RESPONSE_DONE:
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    postButton.hide();

                    Intent closeActivity = new Intent();
                    closeActivity.putExtra("IS_NOTICE_POSTED", true);
                    setResult(RESULT_OK, closeActivity);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPLOAD_DONE:
                try {
                    selectedImage.hideProgress();

                    selectedImage.setImageURI(uri);
                    postButton.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

    }

    @Override
    public void errorHandler(int what) {
        // Only VALIDATION_ERROR shows a toast, which asks for an image and caption.
        if (what == VALIDATION_ERROR) {
            Toast.makeText(this,
                    this.getResources().getString(R.string.message_provide_image_caption),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Error Handler
     */
    @Override
    @Subscribe
    public void apiError(NbApiError nbApiError) {
        // API errors arriving on the bus are handled by the base activity.
        super.handleError(nbApiError);
    }


}
