package tech.seltabex.nbcommon.nbonboarding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.navigation.NbOnboardingNavigation;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.nbprofile.ui.userprofile.NbDisplayNameActivity;
import tech.seltabex.nbhome.notice.NbImagePickActivity;

/**
 * Setting the display name and photo: each screen saves the name on the server; a picked photo is
 * uploaded, set as the user's picture and shown; a blank name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NbNameAndPhotoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The identifier signed in by this test; serverUser filters on it.
     */
    private String email;
    /**
     * Bytes of the last PNG handed to a screen, compared with what the server stored and what the
     * avatar's URL serves.
     */
    private byte[] png;

    /** Signs a new user in as the app's login does. */
    private void signIn(String email) {
        // The app gets an NbUser with only the server's id, so the server-side name stays empty.
        // The blank-name test relies on that.
        this.email = email;
        String token = NbTestApplication.server.loginAs(email);
        NbUser user = new NbUser();
        user.setId(serverUser().get("id").getAsLong());
        NbCommonApp.INSTANCE.writeAuthData(context, user, token);
    }

    private JsonObject serverUser() {
        return NbTestApplication.server.users().stream()
                .filter(user -> email.equals(user.get("identifier").getAsString())).findFirst().get();
    }

    private String serverValue(String key) {
        JsonObject user = serverUser();
        // A JSON null, such as profilePic before any upload, reads as Java null, which the awaits
        // poll on.
        return user.get(key).isJsonNull() ? null : user.get(key).getAsString();
    }

    /** Taps the avatar and hands back a PNG as the app's image picker returns it. */
    private void pickPhoto(Activity activity, View avatar) throws Exception {
        // An 8 by 8 bitmap of one colour, compressed to PNG; PNG is lossless, so the quality of
        // 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(context.getCacheDir(), "picked.png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        png = bytes.toByteArray();
        Files.write(file.toPath(), png);
        avatar.performClick();
        // The avatar click must have started NbImagePickActivity for a result. That same intent is
        // answered with RESULT_OK and the file's URI under the URI extra.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NbImagePickActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("URI", Uri.fromFile(file)));
    }

    /** The server keeps the picked file, and the avatar shows it from there. */
    private void assertPhotoUploadedAndShown(NbImageView avatar) throws Exception {
        // The file the server keeps under the profilePic id must match the picked bytes exactly.
        assertArrayEquals(png, NbTestApplication.server.uploadedFile(serverValue("profilePic")));
        assertEquals(serverValue("profilePic"), avatar.getCloudinaryId());
        // Opening the avatar's URL shows that the picture comes from the server's stored file.
        try (InputStream shown = new URL(avatar.getUrl()).openStream()) {
            assertArrayEquals(png, shown.readAllBytes());
        }
    }

    @Test
    public void setNameAndDpScreenSavesPhotoAndName() throws Exception {
        signIn("dp@name.example");
        NbSetNameAndDpActivity activity = Robolectric.buildActivity(NbSetNameAndDpActivity.class,
                NbOnboardingNavigation.INSTANCE.createSetNameAndDpIntent(context, null)).setup().get();
        pickPhoto(activity, activity.userLogo);
        // The upload follows the pick on its own; the wait ends once the server has a profilePic.
        assertTrue(NbTestSupport.await(() -> serverValue("profilePic") != null));
        assertPhotoUploadedAndShown(activity.userLogo);

        activity.ciName.setText("Asha Rao");
        // btnSubmit is a compound view whose text child takes the click.
        activity.btnSubmit.text.performClick();
        assertTrue(NbTestSupport.await(() -> "Asha Rao".equals(serverValue("name"))));
    }

    @Test
    public void updateProfileScreenSavesNameAndPhotoTogether() throws Exception {
        signIn("update@name.example");
        NbUpdateProfileActivity activity = Robolectric.buildActivity(NbUpdateProfileActivity.class,
                NbUpdateProfileActivity.Companion.getIntent(context)).setup().get();
        // Here the name is typed before the photo. The test waits for Continue to be enabled, then
        // a single click saves both and finishes with RESULT_OK.
        activity.etFullName.setText("Ravi Kumar");
        pickPhoto(activity, activity.nbUserImage);
        assertTrue(NbTestSupport.await(() -> activity.btnContinue.enabled));
        activity.btnContinue.performClick();
        assertTrue(NbTestSupport.await(activity::isFinishing));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Ravi Kumar", serverValue("name"));
        assertPhotoUploadedAndShown(activity.nbUserImage);
    }

    @Test
    public void updateProfileScreenTakesTheNameAfterThePhoto() throws Exception {
        signIn("photo-first@name.example");
        NbUpdateProfileActivity activity = Robolectric.buildActivity(NbUpdateProfileActivity.class,
                NbUpdateProfileActivity.Companion.getIntent(context)).setup().get();
        pickPhoto(activity, activity.nbUserImage);
        // The remove-picture action appearing marks the photo as set, and the name field must
        // still be usable after it.
        assertTrue(NbTestSupport.await(() -> activity.tvRemovePicAction.getVisibility() == View.VISIBLE));
        assertTrue(activity.etFullName.isEnabled());
        activity.etFullName.setText("Meena Iyer");
        activity.btnContinue.performClick();
        assertTrue(NbTestSupport.await(activity::isFinishing));
        assertEquals("Meena Iyer", serverValue("name"));
        assertPhotoUploadedAndShown(activity.nbUserImage);
    }

    @Test
    public void displayNameScreenSavesAndReturnsTheName() {
        signIn("display@name.example");
        // The current name arrives in the NAME extra and prefills the field; the saved name is
        // returned in the same extra.
        Intent intent = NbOnboardingNavigation.INSTANCE.createDisplayNameIntent(context).putExtra("NAME", "Old Name");
        NbDisplayNameActivity activity = Robolectric.buildActivity(NbDisplayNameActivity.class, intent).setup().get();
        assertEquals("Old Name", activity.ciName.getText().toString());
        activity.ciName.setText("New Name");
        activity.btnSubmit.text.performClick();
        assertTrue(NbTestSupport.await(activity::isFinishing));

        assertEquals("New Name", serverValue("name"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("New Name", shadowOf(activity).getResultIntent().getStringExtra("NAME"));
    }

    @Test
    public void blankNameCannotBeSubmittedOnAnyScreen() {
        signIn("blank@name.example");
        NbSetNameAndDpActivity setName = Robolectric.buildActivity(NbSetNameAndDpActivity.class,
                NbOnboardingNavigation.INSTANCE.createSetNameAndDpIntent(context, null)).setup().get();
        // Whitespace alone counts as blank, so each screen keeps its submit control disabled.
        setName.ciName.setText("   ");
        assertFalse(setName.btnSubmit.text.isEnabled());

        NbUpdateProfileActivity update = Robolectric.buildActivity(NbUpdateProfileActivity.class,
                NbUpdateProfileActivity.Companion.getIntent(context)).setup().get();
        update.etFullName.setText("   ");
        assertFalse(update.btnContinue.enabled);

        NbDisplayNameActivity display = Robolectric.buildActivity(NbDisplayNameActivity.class,
                NbOnboardingNavigation.INSTANCE.createDisplayNameIntent(context).putExtra("NAME", "Old")).setup().get();
        display.ciName.setText(" ");
        assertFalse(display.btnSubmit.text.isEnabled());
        // After a short wait the server name is still the empty one from sign-in, so no screen
        // sent a save.
        NbTestSupport.idle(300);
        assertEquals("", serverValue("name"));
    }
}
