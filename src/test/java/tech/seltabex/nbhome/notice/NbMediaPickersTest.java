/*
 * Drives the media pickers, viewers and players under Robolectric and checks what each hands back
 * or loads. Each picker is started with the extras its callers send (TYPE, SOURCE, REFERENCE).
 * Every system screen a picker opens is answered by hand through receiveResult, with files written
 * to the app's cache and offered through its FileProvider. For the viewer and player checks, a
 * notice holding an uploaded image and video is first posted through the test application's server
 * and opened, and the tap is followed to the screen it starts. A before-hook empties the
 * FileProvider's root cache, and an after-hook calls NbTestSupport.pauseScreens.
 */
package tech.seltabex.nbhome.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit;
import tech.seltabex.nbcommon.model.widget.NbImageWidget;
import tech.seltabex.nbcommon.model.widget.NbImageWithTextData;
import tech.seltabex.nbcommon.model.widget.NbVideo;
import tech.seltabex.nbcommon.model.widget.NbVideoWidget;
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType;
import tech.seltabex.nbcommon.noticeImageSliderActivity.NbImageViewActivity;
import tech.seltabex.nbcommon.ui.NbAudioPlayer;
import tech.seltabex.nbcommon.ui.NbVideoPlayer;
import tech.seltabex.nbhome.notice.widgets.NbViewImageWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewVideoWidgetLayout;

/**
 * The media screens that the editors and notices open: the image, file and GIF pickers hand back
 * what the editor reads; the image viewer and the video and audio players load what they are given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NbMediaPickersTest {

    /**
     * Robolectric's application for the current test. The cache files, FileProvider addresses,
     * granted permissions and resolver entries below all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The public id of the notice's video, uploaded to the stand-in. */
    private String videoId;

    /** The FileProvider keeps the roots it read per authority: as in a new process, they are read again for this test's dirs. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is private and static, hence setAccessible; its map is emptied in place, so
        // FileProvider keeps using the same object.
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
        // Files are named by the caller; the same name in one test would overwrite the earlier
        // picture.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap saved as lossless PNG, so decoding the picked or cropped
            // file later gives back exactly the width and height asked for.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The address uses the authority the app registers, so the pickers open it through the
        // same provider they use for real files.
        return FileProvider.getUriForFile(app, NbCommonApp.INSTANCE.getFileProviderAuthority(), file);
    }

    /** A document app on this device that answers the intent. */
    private void documentsApp(Intent intent) {
        // Registers one resolver for exactly this intent with the shadow package manager, so a
        // lookup for it finds an activity to answer it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.documentsui";
        info.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Opens the crop screen that the picker asked for and hands its answer back, as the system
     * would; returns the file that the picker then hands its caller.
     */
    private static Uri cropped(NbImagePickActivity pick) {
        // The picker's next started activity is its crop request; building CropImageActivity from
        // that very intent runs the crop with the options the picker put in it.
        Intent cropIntent = shadowOf(pick).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The crop screen's own result code and data are fed back to the picker, as the system
        // would deliver them.
        shadowOf(pick).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The picker may finish only after more work on the cropped file, so the check polls
        // isFinishing instead of reading it once.
        assertTrue(NbTestSupport.await(pick::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The final file's address comes back in the URI extra, and callers decode it from its
        // path.
        return shadowOf(pick).getResultIntent().getParcelableExtra("URI");
    }

    @Test
    public void pickedImageIsCroppedAndHandedToTheEditor() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // As the editor's image button opens it.
        NbImagePickActivity pick = Robolectric.buildActivity(NbImagePickActivity.class, new Intent(app, NbImagePickActivity.class)
                .putExtra("TYPE", NbCustomDrawableType.NOTICE.ordinal()).putExtra("SOURCE", 2)).setup().get();
        // With SOURCE 2 the picker opens a chooser; with SOURCE 1, as in the next check, it goes
        // straight to the camera.
        Intent chooser = shadowOf(pick).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's answer carries the picked 40x20 picture in its data.
        shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture("gallery.png", 40, 20)));
        // The crop screen crops (a notice image keeps its shape) and hands its file back.
        Bitmap cropped = BitmapFactory.decodeFile(cropped(pick).getPath());
        // With TYPE NOTICE the crop keeps the picture's size, so 40 by 20 go in and come out.
        assertEquals(40, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
    }

    @Test
    public void cameraPhotoOfAChecklistIsCompressedAndComesBackWithItsReference() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // As a checklist's photo field opens it: the camera, and the field's place as reference.
        Bundle reference = new Bundle();
        // The picker returns the reference bundle as it was, so the caller can tell which
        // checklist field the photo belongs to; POSITION 2 is checked at the end.
        reference.putInt("POSITION", 2);
        NbImagePickActivity pick = Robolectric.buildActivity(NbImagePickActivity.class, new Intent(app, NbImagePickActivity.class)
                .putExtra("TYPE", NbCustomDrawableType.FULL.ordinal()).putExtra("SOURCE", 1).putExtra("REFERENCE", reference)).setup().get();
        // The camera intent carries in EXTRA_OUTPUT the address the photo must be written to,
        // which the next step uses.
        Intent camera = shadowOf(pick).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its photo where it was asked to, and answers with no data.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Null data, as from a camera that only wrote to EXTRA_OUTPUT, so the picker has to read
        // the photo from the address it gave.
        shadowOf(pick).receiveResult(camera, Activity.RESULT_OK, null);
        // The photo, cropped and compressed for a checklist, comes back for that field.
        assertEquals(40, BitmapFactory.decodeFile(cropped(pick).getPath()).getWidth());
        assertEquals(2, shadowOf(pick).getResultIntent().getBundleExtra("REFERENCE").getInt("POSITION"));
    }

    @Test
    public void cancelledCropReopensThePickerAndACancelledPickEndsWithTheReference() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Bundle reference = new Bundle();
        // ID 31 is what the picker must still return after both cancellations.
        reference.putLong("ID", 31);
        // No SOURCE extra here, and the picker still opens a chooser first, as it does for SOURCE
        // 2.
        NbImagePickActivity pick = Robolectric.buildActivity(NbImagePickActivity.class, new Intent(app, NbImagePickActivity.class)
                .putExtra("TYPE", NbCustomDrawableType.BOARD.ordinal()).putExtra("REFERENCE", reference)).setup().get();
        Intent chooser = shadowOf(pick).getNextStartedActivity();
        shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture("logo.png", 40, 20)));
        Intent cropIntent = shadowOf(pick).getNextStartedActivity();
        // Cancelling the crop does not end the picker; it starts the chooser again so another
        // picture can be picked.
        shadowOf(pick).receiveResult(cropIntent, Activity.RESULT_CANCELED, null);
        Intent again = shadowOf(pick).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, again.getAction());
        assertFalse(pick.isFinishing());
        // Cancelling that chooser ends the picker with RESULT_CANCELED, and the reference still
        // comes back in the result.
        shadowOf(pick).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
        assertEquals(31, shadowOf(pick).getResultIntent().getBundleExtra("REFERENCE").getLong("ID"));
    }

    @Test
    public void pickedFileIsHandedToTheEditorWithItsReference() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered with the same action, type and category that the picker's started intent is
        // checked to have below.
        documentsApp(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));
        File pdf = new File(app.getCacheDir(), "rota.pdf");
        // A short file whose .pdf name lets the FileProvider report application/pdf, as checked
        // last.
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
    public void emptyOrOverTenMegabyteFileIsRefusedAndThePickerReopens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        documentsApp(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));
        NbFilePickActivity pick = Robolectric.buildActivity(NbFilePickActivity.class, new Intent(app, NbFilePickActivity.class)).setup().get();
        // The sizes are 0 bytes, one byte past 10 MiB (10,485,761) and exactly 10 MiB
        // (10,485,760).
        long[] sizes = {0, 10 * 1024 * 1024 + 1, 10 * 1024 * 1024};
        // The toasts line up with the sizes, and null means no toast is shown, so only the third
        // file is accepted. The empty file gets the unsupported-type message, not a size message.
        String[] toasts = {"This file type is not supported", "This file is too large to upload", null};
        for (int i = 0; i < sizes.length; i++) {
            File file = new File(app.getCacheDir(), "scan" + i + ".pdf");
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // setLength sets the file's size without writing any content.
                out.setLength(sizes[i]);
            }
            // Reset each round, so a toast from the previous round cannot pass as this round's.
            ShadowToast.reset();
            // Each round answers whatever the picker last started: first its own chooser, then the
            // chooser reopened after a refusal.
            shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(FileProvider.getUriForFile(app, NbCommonApp.INSTANCE.getFileProviderAuthority(), file)));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // Refused files open the picker again; exactly 10 MB is taken.
            assertEquals(toasts[i] == null, pick.isFinishing());
        }
        // The accepted 10 MiB file ends the picker with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
    }

    @Test
    public void pickedGifIsHandedToTheEditor() throws Exception {
        // The GIF picker wraps an OPEN_DOCUMENT intent for image/gif in a chooser, so that wrapped
        // intent is what the resolver entry has to match.
        documentsApp(new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("image/gif"));
        File gif = new File(app.getCacheDir(), "wave.gif");
        // Only the GIF89a signature is written, and isGifImage accepts the file with just that
        // header.
        Files.write(gif.toPath(), "GIF89a".getBytes());
        Uri uri = FileProvider.getUriForFile(app, NbCommonApp.INSTANCE.getFileProviderAuthority(), gif);

        NbGifPickActivity pick = Robolectric.buildActivity(NbGifPickActivity.class, NbGifPickActivity.Companion.getIntent(app)).setup().get();
        Intent chooser = shadowOf(pick).getNextStartedActivity();
        // The type is read from the wrapped intent under EXTRA_INTENT, not from the chooser
        // itself.
        assertEquals("image/gif", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        shadowOf(pick).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(pick.isFinishing());
        assertEquals(uri, shadowOf(pick).getResultIntent().getParcelableExtra("URI"));
        assertTrue(pick.isGifImage(uri));
    }

    /** Uploads the bytes to the stand-in's Cloudinary and returns their public id. */
    private static String upload(String resourceType, String name, byte[] bytes) throws IOException {
        // Posted as a multipart form with an api_key field and a file part under the given name.
        // The resource type, "image" or "video", picks the upload path.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("api_key", "nbkey")
                .addFormDataPart("file", name, RequestBody.create(bytes)).build();
        Request request = new Request.Builder().url(NbTestApplication.server.baseUrl() + "v1_1/example-cloud/" + resourceType + "/upload")
                .post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The JSON answer's public_id is what the widgets store as the image id or video URL.
            return new com.google.gson.JsonParser().parse(response.body().string()).getAsJsonObject().get("public_id").getAsString();
        }
    }

    /** The first shown view of this kind under the view, or null. */
    private static <T extends View> T find(View view, Class<T> kind) {
        // Depth-first: a matching shown view is returned before its children are searched, and the
        // first match in child order wins.
        if (kind.isInstance(view) && view.isShown()) {
            return kind.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A member's notice with a 30x20 image (uploaded to the stand-in) and a video, opened by the
     * signed-in owner; waits until the widget of the given kind is shown.
     */
    private NbNoticeActivity noticeWithImageAndVideo(Class<? extends View> widget) throws Exception {
        // Gives a signed-in team whose member token, team id and canteen board are used below.
        NbTestSupport.NbTeam team = NbTestSupport.signInWithTeam(app);
        // The picture is written to the cache only so that its bytes can be read back and
        // uploaded.
        picture("shelf.png", 30, 20);
        NbImageWidget image = new NbImageWidget();
        // The widget keeps the uploaded id with the picture's size, 30 by 20, whose ratio 1.5 the
        // viewer check expects.
        image.setImage(new NbImageWithTextData(upload("image", "shelf.png",
                Files.readAllBytes(new File(app.getCacheDir(), "shelf.png").toPath())), 30, 20, null));
        image.populateElements();
        NbVideo clip = new NbVideo();
        clip.setName("drill.mp4");
        // The uploaded bytes are the one-second silent WAV from wav(). Its public id becomes the
        // clip's URL and is kept in videoId for the video check.
        videoId = upload("video", "drill.wav", Files.readAllBytes(wav().toPath()));
        clip.setUrl(videoId);
        NbNewNoticeInit init = new NbNewNoticeInit(0, "Shelf layout", false);
        init.addWidget(image);
        init.addWidget(new NbVideoWidget(clip));
        // The member's token creates the notice, and the id of the first notice in the answer is
        // used to post it.
        long id = NbTestSupport.call(team.memberToken, team.teamId, "POST", "/noticeboard-service/notice", NbGsonProvider.getGson().toJson(init))
                .getAsJsonObject().getAsJsonArray("notices").get(0).getAsJsonObject().get("id").getAsLong();
        // A second call posts the notice to the canteen board; without it, the notice screen would
        // have no board entry to open.
        NbTestSupport.call(team.memberToken, team.teamId, "POST", "/noticeboard-service/notice/" + id + "/postToBoards?repost=false", "[" + team.canteen + "]");
        NbNoticeActivity notice = Robolectric.buildActivity(NbNoticeActivity.class, new Intent(app, NbNoticeActivity.class)
                .putExtra("NOTICE_ID", id).putExtra("BOARD_ID", team.canteen)).setup().get();
        // The widget is shown once the notice is loaded and the list scrolled to it.
        assertTrue(NbTestSupport.await(() -> {
            // Each poll scrolls the list to its last item, since a RecyclerView only creates the
            // rows near what is on screen; the widget counts once it is shown.
            RecyclerView list = find(notice.getWindow().getDecorView(), RecyclerView.class);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return find(notice.getWindow().getDecorView(), widget) != null;
        }));
        return notice;
    }

    @Test
    public void tappedNoticeImageIsShownInTheViewer() throws Exception {
        NbNoticeActivity notice = noticeWithImageAndVideo(NbViewImageWidgetLayout.class);
        // Clicking the image inside the widget row starts the viewer, and that started intent is
        // used to build it.
        find(notice.getWindow().getDecorView(), NbViewImageWidgetLayout.class).findViewById(tech.seltabex.nbhome.R.id.image).performClick();
        Intent intent = shadowOf(notice).getNextStartedActivity();
        NbImageViewActivity viewer = Robolectric.buildActivity(NbImageViewActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(tech.seltabex.nbcommon.R.id.viewPager);
        // The notice has one image, so the pager has one page and the counter reads 1/1.
        assertEquals(1, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        PhotoView shown = page.findViewById(tech.seltabex.nbcommon.R.id.image);
        ProgressBar loader = page.findViewById(tech.seltabex.nbcommon.R.id.progressBar);
        // The uploaded image comes from the stand-in, fitted to the screen in its own shape.
        assertTrue(NbTestSupport.await(() -> loader.getVisibility() == View.GONE));
        assertNotNull(shown.getDrawable());
        // 30 by 20 gives 1.5; the 0.02 margin allows for rounding when the image is scaled to the
        // screen.
        assertEquals(1.5, shown.getDrawable().getIntrinsicWidth() / (double) shown.getDrawable().getIntrinsicHeight(), 0.02);
        assertEquals("1/1", ((TextView) page.findViewById(tech.seltabex.nbcommon.R.id.tv_image_counter)).getText().toString());
    }

    @Test
    public void tappedNoticeVideoPlaysItsAddress() throws Exception {
        NbNoticeActivity notice = noticeWithImageAndVideo(NbViewVideoWidgetLayout.class);
        find(notice.getWindow().getDecorView(), NbViewVideoWidgetLayout.class).findViewById(tech.seltabex.nbhome.R.id.video).performClick();
        ActivityController<NbVideoViewExoActivity> controller = Robolectric.buildActivity(NbVideoViewExoActivity.class,
                shadowOf(notice).getNextStartedActivity()).setup();
        // The expected address comes from the same NbImageProvider call on the id, so the check
        // does not depend on how video addresses are built.
        String address = NbImageProvider.getInstance().getCloudinaryForResource("video", videoId);
        // The player is the shared NbVideoPlayer instance, and the screen's view must show that
        // same player.
        SimpleExoPlayer player = NbVideoPlayer.getInstance().getPlayer();
        assertEquals(player, controller.get().sepvVideoPlayer.getPlayer());
        assertEquals(Uri.parse(address), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
        // It plays to its end; the controls then offer a restart.
        assertTrue(NbTestSupport.await(() -> player.getPlaybackState() == Player.STATE_ENDED));
        View controls = controller.get().sepvVideoPlayer.findViewById(tech.seltabex.nbhome.R.id.rl_parent_controls_exo_player);
        // At the end the replay button is visible and the play button's frame is gone.
        assertEquals(View.VISIBLE, controls.findViewById(tech.seltabex.nbhome.R.id.exo_replay).getVisibility());
        assertEquals(View.GONE, controls.findViewById(tech.seltabex.nbhome.R.id.fl_exo_play).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void videoScreenPlaysTheVideoOfItsId() {
        ActivityController<NbVideoViewActivity> controller = Robolectric.buildActivity(NbVideoViewActivity.class,
                new Intent(app, NbVideoViewActivity.class).putExtra("url", "drill-clip")).setup();
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(tech.seltabex.nbhome.R.id.video));
        assertEquals(NbImageProvider.getInstance().getCloudinaryForResource("video", "drill-clip"), video.getVideoURIString());
        // START is the shadow's state after start() is called on the VideoView.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** A second of silent 8 kHz 16-bit mono WAV. */
    private File wav() throws IOException {
        File file = new File(app.getCacheDir(), "chime.wav");
        // 16000 data bytes: 8000 samples a second times 2 bytes a sample gives one second.
        int data = 16000;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.writeBytes("RIFF");
            // RandomAccessFile writes big-endian but WAV fields are little-endian, so each number
            // is byte-reversed first. This field is the size of everything after it: 36 header
            // bytes plus the data.
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            // A 16-byte fmt chunk, then format 1 (PCM) and one channel.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            // Sample rate 8000, byte rate 16000, block align 2 and 16 bits per sample, which
            // matches the data size above.
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            // All-zero samples are silence in 16-bit PCM.
            out.write(new byte[data]);
        }
        return file;
    }

    @Test
    public void audioPlayerLoadsTheGivenFile() throws Exception {
        NbAudioPlayer audio = NbAudioPlayer.getInstance(app);
        audio.setUri(Uri.fromFile(wav()));
        // The duration is known only once the player has prepared the file: 16000 bytes at 16000
        // bytes a second is 1000 ms, shown as 00:01.
        assertTrue(NbTestSupport.await(() -> audio.getTotalDuration() == 1000));
        assertEquals("00:01", audio.getTotalDisplayTime());
        // The player comes from getInstance, so it is released here rather than left for the next
        // check.
        audio.releasePlayer();
    }
}
