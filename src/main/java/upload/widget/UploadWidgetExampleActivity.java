package upload.widget;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import lib.media.android.upload.UploadItem;
import tech.seltabex.R;

/**
 * Example host of the upload widget: shows {@link UploadWidgetFragment} for the Uris it is started
 * with (extra "images_uris_list_arg") and prints the items that the upload button hands back
 */
public class UploadWidgetExampleActivity extends AppCompatActivity implements UploadWidgetFragment.UploadListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_widget_example);
        if (savedInstanceState == null) {
            UploadWidgetFragment fragment = new UploadWidgetFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onUploadSelected(ArrayList<UploadItem> uploadItems) {
        for (UploadItem item : uploadItems) {
            System.out.println("Upload: " + item.uri + ", rotation " + item.rotation + (item.cropPoints == null ? ""
                    : ", crop " + item.cropPoints.topLeft + " to " + item.cropPoints.bottomRight));
        }
    }
}
