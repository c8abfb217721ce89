/*
 * Shows images full screen in a swipeable pager and opens on a chosen image. A launch either
 * carries imageWidgetList, a JSON array string, or carries urlList, a list of URL strings such as
 * the one built by the static getIntent helper. In the first case the array is parsed into
 * NbImageWidget objects and a parallel URL list. In the second the URL list is used directly. The
 * matching NbImageViewSliderAdapter constructor is chosen from these. The url extra picks the
 * starting page by its index in the URL list.
 */
package tech.seltabex.nbcommon.noticeImageSliderActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONArray;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.model.widget.NbImageWidget;
import tech.seltabex.nbcommon.model.widget.NbImageWithTextData;

public class NbImageViewActivity extends NbAbstractActivity {

    public NbImageViewSliderAdapter myCustomPagerAdapter;
    public ArrayList<NbImageWidget> imageWidgets = new ArrayList<>();

    /**
     * Builds a launch intent for one image: a one-element urlList plus the same url, so the pager
     * opens on page 0.
     */
    public static Intent getIntent(Activity activity, String url) {
        Intent intent = new Intent(activity, NbImageViewActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        intent.putExtra("urlList", list);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * Each array element must have an "image" field whose string value is itself JSON, which Gson
     * decodes into NbImageWithTextData. Any exception ends the loop and keeps what was read so
     * far. For example, a bad third entry yields two widgets.
     */
    private ArrayList<NbImageWidget> getList(String imagesJson) {
        ArrayList<NbImageWidget> imageWidgets = new ArrayList<>();
        try {
            JSONArray imageArray = new JSONArray(imagesJson);
            for (int i = 0; i < imageArray.length(); i++) {
                NbImageWidget imageWidget = new NbImageWidget();
                imageWidget.setImage(NbGsonProvider.getGson().fromJson(imageArray.getJSONObject(i).getString("image"), NbImageWithTextData.class));
                imageWidgets.add(imageWidget);
            }
        } catch (Exception ignored) {

        }
        return imageWidgets;
    }

    /**
     * Walks the same array as getList but keeps only each entry's URL. Its indexes are matched
     * against pager positions to pick the start page.
     */
    private ArrayList<String> getUrlList(String imagesJson) {
        ArrayList<String> urlList = new ArrayList<>();
        try {
            JSONArray imageArray = new JSONArray(imagesJson);
            for (int i = 0; i < imageArray.length(); i++) {
                NbImageWithTextData imageWithTextData = NbGsonProvider.getGson().fromJson(imageArray.getJSONObject(i).getString("image"), NbImageWithTextData.class);
                urlList.add(imageWithTextData.getUrl());
            }
        } catch (Exception ignored) {

        }
        return urlList;
    }

    @Subscribe
    @Override
    public void apiError(NbApiError error) {
        // Only the base class reacts to errors here, because this screen has no pending request
        // state to reset.
        super.handleError(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nb_a_image_slider);
        ViewPager viewPager = this.findViewById(R.id.viewPager);
        ArrayList<String> urlList = new ArrayList<>();
        Intent intent = getIntent();

        // Without an intent no adapter is set, so the pager stays empty.
        if (intent != null) {
            // The widget list takes precedence when both kinds of extras are present.
            if (intent.hasExtra("imageWidgetList")) {
                String jsonImages = intent.getStringExtra("imageWidgetList");
                String url = intent.getStringExtra("url");
                imageWidgets = getList(jsonImages);
                urlList = getUrlList(jsonImages);
                myCustomPagerAdapter = new NbImageViewSliderAdapter(imageWidgets, this);
                viewPager.setAdapter(myCustomPagerAdapter);
                // indexOf returns -1 when url is missing from the list, and max clamps that to
                // page 0. A url at index 2 opens page 2.
                viewPager.setCurrentItem(Math.max(urlList.indexOf(url), 0));
            } else {
                // This branch expects urlList to be set, as the static getIntent helper does.
                urlList = intent.getStringArrayListExtra("urlList");
                String url = intent.getStringExtra("url");
                myCustomPagerAdapter = new NbImageViewSliderAdapter(this, urlList);
                viewPager.setAdapter(myCustomPagerAdapter);
                viewPager.setCurrentItem(Math.max(urlList.indexOf(url), 0));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
