package tech.seltabex.nbhome.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.model.widget.NbImageWidget;
import tech.seltabex.nbcommon.model.widget.NbImageWithTextData;
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType;
import tech.seltabex.nbcommon.noticeImageSliderActivity.NbImageViewActivity;
import tech.seltabex.nbcommon.ui.NbAudioPlayer;
import tech.seltabex.nbcommon.ui.NbVideoPlayer;

/**
 * The media screens that the editors and notices open: the image, file and GIF pickers hand back
 * what the editor reads; the image viewer and the video and audio players load what they are given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NbMediaPickersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The FileProvider keeps the roots it read per authority: as in a new process, they are read again for this test's dirs. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void pauseScreens() {
        NbTestSupport.pauseScreens();
    }

    /** A picture of the given size in the app's cache, offered as the app's FileProvider does. */
    private Uri picture(String name, int width, int height) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return FileProvider.getUriForFile(app, NbCommonApp.INSTANCE.getFileProviderAuthority(), file);
    }

    /** A document app on this device that answers the intent. */
    private void documentsApp(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.documentsui";
        info.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void pickedImageIsCroppedAndHandedToTheEditor() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // As the editor's image button opens it.
        NbImagePickActivity pick = Robolectric.buildActivity(NbImagePickActivity.class, new Intent(app, NbImagePickActivity.class)
                .putExtra("TYPE", NbCustomDrawableType.NOTICE.ordinal()).putExtra("SOURCE", 2)).setup().get();
        Intent chooser = shadowOf(pick).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture("gallery.png", 40, 20)));
        // The crop screen crops (a notice image keeps its shape) and hands its file back.
        Intent cropIntent = shadowOf(pick).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        shadowOf(pick).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(NbTestSupport.await(pick::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Uri uri = shadowOf(pick).getResultIntent().getParcelableExtra("URI");
        Bitmap cropped = BitmapFactory.decodeFile(uri.getPath());
        assertEquals(40, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
    }

    @Test
    public void pickedFileIsHandedToTheEditorWithItsReference() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        documentsApp(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));
        File pdf = new File(app.getCacheDir(), "rota.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 rota".getBytes());
        Uri uri = FileProvider.getUriForFile(app, NbCommonApp.INSTANCE.getFileProviderAuthority(), pdf);

        NbFilePickActivity pick = Robolectric.buildActivity(NbFilePickActivity.class,
                new Intent(app, NbFilePickActivity.class).putExtra("REFERENCE", 7)).setup().get();
        Intent documents = shadowOf(pick).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, documents.getAction());
        shadowOf(pick).receiveResult(documents, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(uri, shadowOf(pick).getResultIntent().getParcelableExtra("URI"));
        assertEquals(7, shadowOf(pick).getResultIntent().getIntExtra("REFERENCE", 0));
        assertEquals("application/pdf", app.getContentResolver().getType(uri));
    }

    @Test
    public void pickedGifIsHandedToTheEditor() throws Exception {
        documentsApp(new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("image/gif"));
        File gif = new File(app.getCacheDir(), "wave.gif");
        Files.write(gif.toPath(), "GIF89a".getBytes());
        Uri uri = FileProvider.getUriForFile(app, NbCommonApp.INSTANCE.getFileProviderAuthority(), gif);

        NbGifPickActivity pick = Robolectric.buildActivity(NbGifPickActivity.class, NbGifPickActivity.Companion.getIntent(app)).setup().get();
        Intent chooser = shadowOf(pick).getNextStartedActivity();
        assertEquals("image/gif", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(pick.isFinishing());
        assertEquals(uri, shadowOf(pick).getResultIntent().getParcelableExtra("URI"));
        assertTrue(pick.isGifImage(uri));
    }

    /** Uploads the bytes to the stand-in's Cloudinary and returns their public id. */
    private static String upload(String resourceType, String name, byte[] bytes) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("api_key", "nbkey")
                .addFormDataPart("file", name, RequestBody.create(bytes)).build();
        Request request = new Request.Builder().url(NbTestApplication.server.baseUrl() + "v1_1/example-cloud/" + resourceType + "/upload")
                .post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new com.google.gson.JsonParser().parse(response.body().string()).getAsJsonObject().get("public_id").getAsString();
        }
    }

    @Test
    public void imageViewerShowsTheNoticeImageItWasOpenedOn() throws Exception {
        picture("shelf.png", 30, 20);
        byte[] png = Files.readAllBytes(new File(app.getCacheDir(), "shelf.png").toPath());
        NbImageWidget widget = new NbImageWidget();
        String publicId = upload("image", "shelf.png", png);
        widget.setImage(new NbImageWithTextData(publicId, 30, 20, null));
        // As the notice opens it: its image widgets as JSON and the tapped image's address.
        Intent intent = new Intent(app, NbImageViewActivity.class).putExtra("imageWidgetList",
                new Gson().toJson(Collections.singletonList(widget))).putExtra("url", publicId);
        NbImageViewActivity viewer = Robolectric.buildActivity(NbImageViewActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(tech.seltabex.nbcommon.R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        PhotoView image = page.findViewById(tech.seltabex.nbcommon.R.id.image);
        ProgressBar loader = page.findViewById(tech.seltabex.nbcommon.R.id.progressBar);
        assertTrue(NbTestSupport.await(() -> loader.getVisibility() == View.GONE));
        assertNotNull(image.getDrawable());
        assertEquals(1.5, image.getDrawable().getIntrinsicWidth() / (double) image.getDrawable().getIntrinsicHeight(), 0.02);
        assertEquals("1/1", ((TextView) page.findViewById(tech.seltabex.nbcommon.R.id.tv_image_counter)).getText().toString());
    }

    @Test
    public void exoVideoScreenPlaysTheNoticeVideoAddress() {
        String address = NbImageProvider.getInstance().getCloudinaryForResource("video", "drill-clip");
        ActivityController<NbVideoViewExoActivity> controller = Robolectric.buildActivity(NbVideoViewExoActivity.class,
                NbVideoViewExoActivity.Companion.getIntent(app, address)).setup();
        SimpleExoPlayer player = NbVideoPlayer.getInstance().getPlayer();
        assertEquals(player, controller.get().sepvVideoPlayer.getPlayer());
        assertEquals(Uri.parse(address), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
        assertTrue(NbVideoPlayer.getInstance().isSameUrlPlaying(address));
        controller.pause().stop().destroy();
    }

    @Test
    public void videoScreenPlaysTheVideoOfItsId() {
        ActivityController<NbVideoViewActivity> controller = Robolectric.buildActivity(NbVideoViewActivity.class,
                new Intent(app, NbVideoViewActivity.class).putExtra("url", "drill-clip")).setup();
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(tech.seltabex.nbhome.R.id.video));
        assertEquals(NbImageProvider.getInstance().getCloudinaryForResource("video", "drill-clip"), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** A second of silent 8 kHz 16-bit mono WAV. */
    private File wav() throws IOException {
        File file = new File(app.getCacheDir(), "chime.wav");
        int data = 16000;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            out.write(new byte[data]);
        }
        return file;
    }

    @Test
    public void audioPlayerLoadsTheGivenFile() throws Exception {
        NbAudioPlayer audio = NbAudioPlayer.getInstance(app);
        audio.setUri(Uri.fromFile(wav()));
        assertTrue(NbTestSupport.await(() -> audio.getTotalDuration() == 1000));
        assertEquals("00:01", audio.getTotalDisplayTime());
        audio.releasePlayer();
    }
}
