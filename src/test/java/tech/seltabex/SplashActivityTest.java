/*
 * Each test builds SplashActivity and idles the main looper so its routing runs. It then checks
 * which activity the Robolectric shadow saw started and whether the splash is finishing. Sign-in
 * is made by writing auth data straight into the app. The server lives in a static field, so it
 * carries over between tests, which is why the lowest version setting is cleared after each one.
 */
package tech.seltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.nblogin.NbLoginActivity;
import tech.seltabex.nbcommon.nblogin.fragments.NbEnterContactFragment;
import tech.seltabex.nbcommon.nbonboarding.NbOnboardingActivity;

/**
 * The launcher's routing: login on a fresh install, onboarding for a signed-in user whose team
 * setup is not done, and the blocking update panel when the server asks for a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void resetServer() {
        NbTestApplication.server.setRemoteConfig("lowest_app_version", null);
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Writes auth data for user 5 directly, so the splash sees a signed-in user without going
     * through login.
     */
    private static void signIn() {
        NbUser user = new NbUser();
        user.setId(5L);
        user.setName("Asha");
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(), user, "token-5");
    }

    @Test
    public void freshInstallStartsOnTheContactEntryScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NbLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The login screen is built from the very intent the splash started, so any extras it
        // carries reach the login screen.
        NbLoginActivity login = Robolectric.buildActivity(NbLoginActivity.class, next).setup().get();
        idle(1);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.nb_login_fragment_container)
                instanceof NbEnterContactFragment);
    }

    @Test
    public void signedInUserWithoutTeamSetupGoesToOnboarding() {
        signIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NbOnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverAskingForNewerVersionShowsOnlyTheUpdatePanel() throws Exception {
        NbTestApplication.server.setRemoteConfig("lowest_app_version", 261);
        signIn();
        // The config is fetched and awaited before the splash is built, so the splash already
        // holds 261 as the lowest version when it decides where to go.
        NbRemoteConfig.INSTANCE.fetchRemoteConfig();
        assertTrue(NbTestSupport.await(() -> NbRemoteConfig.INSTANCE.getLowestAppVersion() == 261));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2);
        assertEquals(View.VISIBLE, splash.updateContent.getVisibility());
        assertEquals(View.GONE, splash.mainContent.getVisibility());
        // No screen is started and the splash stays open: the update panel holds the user here
        // instead of routing on.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
