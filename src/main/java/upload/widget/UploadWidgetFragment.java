/*
 * Shows a set of media URIs, received as a parcelable list in the fragment arguments, in a
 * ViewPager, with a thumbnail strip below when there is more than one. onCreate must load
 * imageUris before onCreateView builds the pager and thumbnail adapters from it. The crop menu
 * action opens a CropFragment for the current page over the activity content and registers this
 * fragment as its listener. selectedItems holds per-URI UploadItem edits: removeImage resets them,
 * and the upload button fills in an item for every URI without one and passes the list to a
 * hosting activity that implements UploadListener.
 */
package upload.widget;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.media.android.upload.UploadItem;
import tech.seltabex.R;

/**
 * Fragment for the upload screen
 */
public class UploadWidgetFragment extends Fragment implements CropFragment.CropListener {
    public ViewPager imagePager;
    public ImagesPagerAdapter imagePagerAdapter;
    public RecyclerView thumbnailRecycler;
    public ThumbnailAdapter thumbnailAdapter;
    public FloatingActionButton uploadButton;
    public ArrayList<Uri> imageUris;
    /**
     * Keyed by URI. An entry exists only once an item has been created for that image, so lookups
     * may return null.
     */
    public Map<Uri, UploadItem> selectedItems;

    /**
     * Clears the stored edits of an image and shows it unedited in the pager
     *
     * @param uri The {@link Uri} of the image to reset
     */
    public void removeImage(Uri uri) {
        UploadItem item = selectedItems.get(uri);
        // Images with no stored item have no edits to clear, but their pager image is still
        // replaced.
        if (item != null) {
            item.rotation = 0;
            item.cropPoints = null;
        }
        imagePagerAdapter.replaceImage(uri, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            // Installs the layout's toolbar as the action bar, shows the up arrow and hides the
            // title.
            activity.setSupportActionBar(getActivity().findViewById(R.id.toolbar));
            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowTitleEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            imageUris = args.getParcelableArrayList("images_uris_list_arg");
        }

        // Sized to the number of images, because at most one item is stored per URI.
        selectedItems = new HashMap<>(imageUris.size());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.upload_widget_menu, menu);
        MenuItem item = menu.findItem(R.id.crop_action);
        // The crop item uses an action view, and clicks on an action view do not reach
        // onOptionsItemSelected, so the listener is attached to the view itself.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pager's current index is used directly in imageUris, because the pager
                // adapter was built from the same list.
                Uri currentUri = imageUris.get(imagePager.getCurrentItem());
                if (currentUri == null) {
                    throw new IllegalArgumentException("Uri must be provided");
                }
                CropFragment cropFragment = new CropFragment();
                Bundle bundle = new Bundle();
                bundle.putString("uri_arg", currentUri.toString());
                cropFragment.setArguments(bundle);
                cropFragment.listener = UploadWidgetFragment.this;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    // Replacing android.R.id.content shows the crop screen in place of the whole
                    // activity content. The back-stack entry lets Back return to this screen.
                    transaction.replace(android.R.id.content, cropFragment, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_upload_widget, container, false);

        imagePager = view.findViewById(R.id.imagesViewPager);
        imagePagerAdapter = new ImagesPagerAdapter(imageUris, imagePager);
        imagePager.setAdapter(imagePagerAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The old selected thumbnail is redrawn before selectedPosition is overwritten;
                // otherwise its border would remain. The new one is then redrawn and scrolled into
                // view.
                thumbnailAdapter.notifyItemChanged(thumbnailAdapter.selectedPosition);
                thumbnailAdapter.notifyItemChanged(position);
                thumbnailAdapter.selectedPosition = position;
                thumbnailRecycler.scrollToPosition(position);
            }
        });

        uploadButton = view.findViewById(R.id.uploadFab);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof UploadListener) {
                    UploadListener listener = (UploadListener) getActivity();
                    UploadItem item;
                    // Existing entries are kept so that stored edits such as rotation or crop
                    // points survive, and only untouched images get a fresh UploadItem. Example:
                    // with three URIs and one already edited, two new items are added alongside
                    // the edited one.
                    for (Uri uri : imageUris) {
                        if (!selectedItems.containsKey(uri)) {
                            item = new UploadItem(uri);
                            selectedItems.put(uri, item);
                        }
                    }
                    ArrayList<UploadItem> selectedList = new ArrayList<>(selectedItems.size());
                    // The list follows the HashMap's iteration order, which need not match the
                    // order of imageUris.
                    selectedList.addAll(selectedItems.values());
                    listener.onUploadSelected(selectedList);
                }
            }
        });

        thumbnailRecycler = view.findViewById(R.id.thumbnailsRecyclerView);
        // With a single image there is nothing to switch to, so the strip is hidden. INVISIBLE
        // keeps its space in the layout, unlike GONE.
        if (imageUris.size() > 1) {
            ThumbnailAdapter.ThumbnailCallback thumbnailClickListener = new ThumbnailAdapter.ThumbnailCallback() {
                @Override
                public void onThumbnailClicked(Uri uri) {
                    // indexOf returns the first match, so duplicate URIs all lead to the first
                    // page holding that URI.
                    imagePager.setCurrentItem(imageUris.indexOf(uri));
                }
            };
            thumbnailAdapter = new ThumbnailAdapter(imageUris, thumbnailClickListener);
            thumbnailRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            thumbnailRecycler.setAdapter(thumbnailAdapter);
        } else {
            thumbnailRecycler.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            ComponentActivity activity = getActivity();
            if (activity != null) {
                // The up arrow is handled the same way as the system Back action.
                activity.onBackPressed();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The interface that registers for callbacks from this fragment
     */
    public interface UploadListener {

        /**
         * Called when the upload button is clicked to submit the selected item(s)
         * @param uploadItems The list of {@link UploadItem}s to upload
         */
        void onUploadSelected(ArrayList<UploadItem> uploadItems);
    }
}
