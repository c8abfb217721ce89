package tech.seltabex.nbtraining;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.okhttp.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity;
import tech.seltabex.nbtraining.training.prefetch.NbTrainingFileManager;
import tech.seltabex.nbtraining.training.section.NbTrainingSectionActivity;

/**
 * A chapter's media downloaded for offline use (NbDownloadTrainingContentActivity): fetched from the
 * stand-in server, checked against its ETag with the code's MD5 check, kept in the app's storage
 * and read from there offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbTrainingOfflineTest {

    /**
     * As on a device, URL connections go through Android's own HTTP stack, whose header names are
     * case-insensitive ("ETag"); the JVM's stack keeps the server's spelling ("Etag").
     */
    @Before
    public void deviceHttpAndSpace() {
        if (System.getProperty("nb.deviceHttp") == null) {
            System.setProperty("nb.deviceHttp", "on");
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new HttpHandler() : null);
        }
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000);
    }

    @After
    public void pauseScreens() {
        NbTrainingCourseTest.pauseOpened();
    }

    @Test
    public void downloadedChapterIsReadOffline() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000031");
        byte[] png = upload("exit-map");
        NbTrainingCourseActivity course = openImageCourse(member, "exit-map");

        Activity download = clickChapter(course);
        assertTrue(NbTestSupport.await(download::isFinishing));
        // The HEAD answer gave the file's size: the progress ran to 100%.
        assertEquals("100%", ((TextView) download.findViewById(R.id.tv_text_percentage_downloading)).getText().toString());
        assertTrue(NbTrainingCourseTest.next(download) instanceof NbTrainingSectionActivity);
        File kept = NbTrainingFileManager.INSTANCE.with(download).getMainFile("exit-map");
        assertArrayEquals(png, Files.readAllBytes(kept.toPath()));

        // Offline the chapter opens straight from the kept file.
        NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(none);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NbTestSupport.idle(200);
        assertTrue(clickChapter(course) instanceof NbTrainingSectionActivity);
    }

    @Test
    public void fileNotMatchingItsETagIsNotKept() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000032");
        upload("fire-map");
        NbTestApplication.server.damageUpload("fire-map");
        NbTrainingCourseActivity course = openImageCourse(member, "fire-map");

        // Each try is refused by the MD5 check; after the retries the learner is offered to go on online.
        Activity download = clickChapter(course);
        assertTrue(NbTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Go online", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, NbTrainingFileManager.INSTANCE.with(download).getMainFile("fire-map").length());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        NbTestSupport.idle(100);
        assertTrue(NbTrainingCourseTest.next(download) instanceof NbTrainingSectionActivity);
    }

    /** Uploads a PNG under the public id as the course editor does, and returns its bytes. */
    static byte[] upload(String publicId) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("api_key", "nbkey").addFormDataPart("public_id", publicId)
                .addFormDataPart("file", publicId + ".png", RequestBody.create(png.toByteArray(), MediaType.get("image/png")))
                .build();
        Request request = new Request.Builder().url(NbTestApplication.server.baseUrl() + "v1_1/example-cloud/image/upload")
                .post(body).build();
        new OkHttpClient().newCall(request).execute().close();
        return png.toByteArray();
    }

    /** Seeds a course of one lesson page showing the image, and opens it. */
    static NbTrainingCourseActivity openImageCourse(NbTrainingTestSupport member, String publicId) throws Exception {
        String page = "{\"id\":1,\"seqNo\":1,\"type\":\"vertical_stack\",\"elements\":[{\"id\":1,\"seqNo\":1,"
                + "\"type\":\"section_image\",\"dataType\":\"image\",\"data\":{\"url\":\"" + publicId + "\"}}]}";
        long courseId = member.seed("Exit plan", 86_400_000L, NbTrainingTestSupport.chapter("LESSON", "Map", "", page));
        return NbTrainingCourseTest.openCourse(member, courseId, member.progressId(courseId));
    }

    /** Taps the first chapter and returns the screen it starts. */
    static Activity clickChapter(NbTrainingCourseActivity course) throws Exception {
        ((RecyclerView) course.findViewById(R.id.rv_chapters)).getChildAt(0).findViewById(R.id.btn_chapter).performClick();
        assertTrue(NbTestSupport.await(() -> shadowOf(course).peekNextStartedActivity() != null));
        return NbTrainingCourseTest.next(course);
    }
}
