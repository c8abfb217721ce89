/*
 * Drives the account, change-password, member-profile and set-name screens under Robolectric,
 * checking both what the screens show and what the server held by NbTestApplication has recorded.
 * Tests set up their user through signIn. It writes the server-issued token and the server's user
 * JSON into NbCommonApp and, for a team id above zero, stores and selects a home team with the
 * given role. Asynchronous results are polled with NbTestSupport.await rather than read once. The
 * bus, executors and server address are app-wide, so the @After hook pauses screens and the
 * server-switch test restores the address in a finally block.
 */
package tech.seltabex.nbcommon.nbprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.NbTestSupport.NbTeam;
import tech.seltabex.R;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.api.NbRetrofitProvider;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.events.init.NbRetrofitClientChangedInit;
import tech.seltabex.nbcommon.events.init.NbUserDeviceRegisterInit;
import tech.seltabex.nbcommon.model.NbHomeTeam;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.navigation.NbOnboardingNavigation;
import tech.seltabex.nbcommon.navigation.NbProfileNavigation;
import tech.seltabex.nbcommon.nblogin.NbLoginActivity;
import tech.seltabex.nbcommon.nbonboarding.NbSetNameAndDpActivity;
import tech.seltabex.nbcommon.nbprofile.repository.NbProfileDaoR;
import tech.seltabex.nbcommon.nbprofile.ui.memberprofile.NbUserProfileActivity;
import tech.seltabex.nbcommon.nbprofile.ui.userprofile.NbChangePwdActivity;
import tech.seltabex.nbcommon.nbprofile.ui.userprofile.NbUserAccountActivity;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.NbHomeActivity2;
import tech.seltabex.stub.NbStandInServer;

/**
 * My account (avatar, password, sign-out, server switch), a member's profile and the name the
 * set-name screen takes from the team, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NbAccountTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NbStandInServer server = NbTestApplication.server;
    private ActivityController<NbUserAccountActivity> accountScreen;

    /**
     * Finds the server's user whose "identifier" field matches; get() throws
     * NoSuchElementException when none does, so callers must pass an identifier the server already
     * knows.
     */
    private JsonObject serverUser(String identifier) {
        return server.users().stream().filter(u -> identifier.equals(u.get("identifier").getAsString())).findFirst().get();
    }

    /** Signs the identifier in as the app's login does and selects the team (0 for none) with the role. */
    private String signIn(String identifier, long teamId, int roleId) {
        // The token comes from the server's own login, so later checks such as session(token) run
        // against a session the server really holds; the user fields are parsed with the app's
        // Gson from the server's JSON, so ids match.
        String token = server.loginAs(identifier);
        NbUser user = NbGsonProvider.getGson().fromJson(serverUser(identifier), NbUser.class);
        NbCommonApp.INSTANCE.writeAuthData(context, user, token);
        // A teamId of 0 skips all team set-up, leaving the user signed in with no selected team;
        // roleId is then unused.
        if (teamId > 0) {
            NbHomeTeam team = new NbHomeTeam();
            team.setId(teamId);
            team.setRoleId(roleId);
            // The team goes both into NbCommonDao and into the team state, where it is selected by
            // id and saved whole.
            NbCommonDao.saveHomeTeam(team);
            NbCommonApp.INSTANCE.getTeamState().selectTeam(context, teamId);
            NbCommonApp.INSTANCE.getTeamState().saveTeam(context, team);
        }
        return token;
    }

    private NbUserAccountActivity account() {
        // setup() drives the activity through create, start and resume; the controller is kept so
        // the hook can pause it afterwards.
        accountScreen = Robolectric.buildActivity(NbUserAccountActivity.class,
                NbProfileNavigation.INSTANCE.createUserAccountActivityIntent(context)).setup();
        return accountScreen.get();
    }

    /** The account screen (and home) leave the app-wide bus, so later tests' events do not reach them. */
    @After
    public void pauseAccountScreen() {
        if (accountScreen != null) {
            accountScreen.pause();
        }
        NbTestSupport.pauseScreens();
    }

    @Test
    public void accountChangesAvatarThenSignsOutToSignIn() throws Exception {
        String token = signIn("me@account.example", 0, 0);
        NbUserAccountActivity activity = account();
        assertEquals("me@account.example", activity.getTvUsername().getText().toString());

        // The avatar click starts a picker for result, and the test answers it itself with a Uri
        // to a PNG in the cache dir under the "URI" extra.
        activity.getIvAvatar().performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = new File(context.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 ARGB bitmap compressed to PNG gives a small but valid image file to upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("URI", Uri.fromFile(file)));
        // The upload is polled for until the server's profilePic turns non-null, and that name
        // must then resolve to a stored file on the server.
        assertTrue(NbTestSupport.await(() -> !serverUser("me@account.example").get("profilePic").isJsonNull()));
        assertNotNull(server.uploadedFile(serverUser("me@account.example").get("profilePic").getAsString()));

        // Other calls hold the network threads as the user signs out, so the local clean-up runs first.
        ThreadPoolExecutor network = (ThreadPoolExecutor) NbCommonApp.INSTANCE.getAppExecutors().networkIO();
        CountDownLatch busy = new CountDownLatch(1);
        // Submitting as many waiting tasks as the pool's maximum size keeps its threads busy for
        // up to 20 seconds each, or until busy is counted down.
        for (int i = 0; i < network.getMaximumPoolSize(); i++) {
            network.execute(() -> {
                try {
                    busy.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            });
        }
        // The sign-out dialog's confirm.
        activity.positiveAction(2L);
        // Opening the login screen and finishing are checked at once, while the cleared token and
        // logged-out state are polled for.
        assertEquals(NbLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(NbTestSupport.await(() -> NbSharedPreferenceProvider.readToken(context) == null
                && !NbCommonApp.INSTANCE.getUserState().isLoggedIn()));
        // Only after the network threads are released is the server-side session expected to end.
        busy.countDown();
        // The server ended the session: the token no longer works.
        assertTrue(NbTestSupport.await(() -> session(token).get("code") != null));
    }

    /**
     * GETs /v1/user/session with the token; the tests treat a reply carrying a "code" field as the
     * token no longer working. The IOException is rethrown unchecked so this can sit inside await
     * lambdas.
     */
    private static JsonObject session(String token) {
        try {
            return NbTestSupport.call(token, 0, "GET", "/v1/user/session", null).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void signingOutAndInAgainOpensHome() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(context);
        String token = NbSharedPreferenceProvider.readToken(context);
        // The test waits for the push token to be stored so that sign-out runs with a device token
        // already present.
        assertTrue(NbTestSupport.await(() -> NbSharedPreferenceProvider.readFirebaseToken(context) != null));
        account().positiveAction(2L);
        // Sign-out counts as done only when both the app's auth token is empty and the old token's
        // session answers with a code.
        assertTrue(NbTestSupport.await(() -> NbCommonApp.INSTANCE.getAuthToken().isEmpty() && session(token).get("code") != null));

        // The same phone number signs back in to the same team with role 1; home must then load
        // that team's boards again.
        signIn("+15550100", team.teamId, 1);
        NbHomeActivity2 home = Robolectric.buildActivity(NbHomeActivity2.class).setup().get();
        RecyclerView boards = home.findViewById(R.id.board_list);
        // The team's two boards and the row to all boards.
        assertTrue(NbTestSupport.await(() -> boards.getAdapter() != null && boards.getAdapter().getItemCount() == 3));
    }

    @Test
    public void signingOutTakesThePhoneOffThePushList() {
        String token = signIn("push@account.example", 0, 0);
        long id = serverUser("push@account.example").get("id").getAsLong();
        // Posting the register event on the app bus sends this device token to the server; the
        // test waits until the server lists a device for the user's id.
        NbCommonApp.INSTANCE.getBus().post(new NbUserDeviceRegisterInit("fcm-account-1"));
        assertTrue(NbTestSupport.await(() -> server.devices().stream().anyMatch(d -> d.get("userId").getAsLong() == id)));
        account().positiveAction(2L);
        assertTrue(NbTestSupport.await(() -> session(token).get("code") != null));
        // Checked once, right after the session ends, with no further polling, so the device must
        // already be gone by then.
        assertTrue(server.devices().stream().noneMatch(d -> d.get("userId").getAsLong() == id));
    }

    @Test
    public void changePasswordIsStoredOnTheServer() {
        signIn("pwd@account.example", 0, 0);
        NbChangePwdActivity activity = Robolectric.buildActivity(NbChangePwdActivity.class,
                NbProfileNavigation.INSTANCE.createChangePasswordActivityIntent(context)).setup().get();
        // Only the password field is filled; success shows as the activity finishing with
        // RESULT_OK and the server holding the new password.
        activity.getCiPassword().setText("s3cret-pass");
        activity.getBtnSubmit().text.performClick();
        assertTrue(NbTestSupport.await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("s3cret-pass", server.account().password("pwd@account.example"));
    }

    @Test
    public void keyboardsDoneKeySendsTheNewPassword() {
        signIn("done@account.example", 0, 0);
        NbChangePwdActivity activity = Robolectric.buildActivity(NbChangePwdActivity.class,
                NbProfileNavigation.INSTANCE.createChangePasswordActivityIntent(context)).setup().get();
        activity.getCiPassword().setText("s3cret-pass");
        // IME_ACTION_DONE stands for the keyboard's done key, which must submit exactly as the
        // button does.
        activity.getCiPassword().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(NbTestSupport.await(activity::isFinishing));
        assertEquals("s3cret-pass", server.account().password("done@account.example"));
    }

    @Test
    public void tenTapsOnTheVersionSwitchTheServerAndSignOut() throws Exception {
        signIn("dev@account.example", 0, 0);
        NbUserAccountActivity activity = account();
        // Ten clicks on the version text trigger the switch; idle then lets the switch and the
        // sign-out that follows settle before the asserts.
        for (int i = 0; i < 10; i++) {
            activity.getTvVersion().performClick();
        }
        NbTestSupport.idle(200);
        try {
            assertEquals("https://staging.sample-company.example/", NbCommonApp.INSTANCE.getServerAddress());
            // Both the stored address and the Retrofit base URL's host are checked, so the switch
            // must reach the client, not only the setting.
            assertEquals("staging.sample-company.example", NbRetrofitProvider.INSTANCE.getRetrofit().baseUrl().host());
            assertEquals(NbLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The services are app-wide: point them back at the stand-in for the tests that follow.
            NbCommonApp.INSTANCE.setServerAddress(server.baseUrl());
            // Setting the address alone is not enough: the change event is posted too, matching
            // the check above that the Retrofit base URL follows the address.
            NbCommonApp.INSTANCE.getBus().post(new NbRetrofitClientChangedInit());
        }
    }

    @Test
    public void memberProfileShowsMetadataAndContactToAdminsOnly() {
        // The owner's team gets two members seeded with role 5; Arun is given a null designation.
        long team = server.account().seedTeam("owner@profile.example", "Kitchen");
        server.account().seedMember(team, "+919800000001", 5, "Meera Nair", "Chef");
        server.account().seedMember(team, "+919800000002", 5, "Arun", null);
        long meera = serverUser("+919800000001").get("id").getAsLong();
        // One intent names Meera by USER_ID and the team by COMMUNITY_ID and is reused for both
        // viewers below.
        Intent intent = NbProfileNavigation.INSTANCE.createUserProfileActivityIntent(context)
                .putExtra("USER_ID", meera).putExtra("COMMUNITY_ID", team);

        // The owner, signed in with role 1, gets the full view: the contact line shows Meera's
        // phone number and the list holds one item.
        signIn("owner@profile.example", team, 1);
        NbUserProfileActivity admin = Robolectric.buildActivity(NbUserProfileActivity.class, intent).setup().get();
        assertTrue(NbTestSupport.await(() -> admin.contentLayout.getVisibility() == View.VISIBLE));
        assertEquals("Meera Nair", admin.tvName.getText().toString());
        assertEquals("+919800000001", admin.tvData.getText().toString());
        assertEquals(View.VISIBLE, admin.tvData.getVisibility());
        assertEquals(1, admin.adapter.getItemCount());
        // The member is kept in the Room table (read off the main thread, as Room asks).
        assertTrue(NbTestSupport.await(() -> CompletableFuture.supplyAsync(() -> NbProfileDaoR.INSTANCE.getTeamMember(context, meera)).join() != null));
        // The seeded designation "Chef" must come back from the stored member row.
        assertEquals("Chef", CompletableFuture.supplyAsync(() -> NbProfileDaoR.INSTANCE.getTeamMember(context, meera)).join().getDesignation());

        // The same intent viewed by the other member with role 5: the name still loads, but the
        // contact line is INVISIBLE, keeping its space, and the content layout is GONE.
        signIn("+919800000002", team, 5);
        NbUserProfileActivity member = Robolectric.buildActivity(NbUserProfileActivity.class, intent).setup().get();
        assertTrue(NbTestSupport.await(() -> "Meera Nair".equals(member.tvName.getText().toString())));
        assertEquals(View.INVISIBLE, member.tvData.getVisibility());
        assertEquals(View.GONE, member.contentLayout.getVisibility());
    }

    @Test
    public void setNameScreenTakesTheNameTheTeamKeeps() {
        long team = server.account().seedTeam("lead@name.example", "Store 4");
        long memberId = server.account().seedMember(team, "+919800000003", 5, "Ravi Menon", null);
        signIn("+919800000003", team, 5);
        // The member id from seedMember is written to preferences before the screen opens; the
        // test then waits for the name field to show the name that seedMember gave.
        NbSharedPreferenceProvider.writeTeamMemberId(context, memberId);
        NbSetNameAndDpActivity activity = Robolectric.buildActivity(NbSetNameAndDpActivity.class,
                NbOnboardingNavigation.INSTANCE.createSetNameAndDpIntent(context, null)).setup().get();
        assertTrue(NbTestSupport.await(() -> "Ravi Menon".equals(activity.ciName.getText().toString())));
    }
}
