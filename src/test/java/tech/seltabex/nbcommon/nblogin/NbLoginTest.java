package tech.seltabex.nbcommon.nblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.nblogin.fragments.NbEnterContactFragment;
import tech.seltabex.nbcommon.nblogin.fragments.NbEnterOtpFragment;
import tech.seltabex.nbcommon.nbonboarding.NbOnboardingActivity;

/**
 * OTP sign-in by phone or email against the stand-in server, and the errors the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class NbLoginTest {

    /**
     * Set by requestOtp or directly by a test, then used by enterOtp and the checks.
     */
    private NbLoginActivity login;

    /**
     * Types the contact and asks for a code; returns the code the server sent to that identifier.
     */
    private String requestOtp(String typed, String identifier) {
        login = Robolectric.buildActivity(NbLoginActivity.class).setup().get();
        NbTestSupport.idle(400);
        ((EditText) login.findViewById(R.id.et_contact)).setText(typed);
        // Both screens use the id btn_continue; here it is the contact screen's button.
        login.findViewById(R.id.btn_continue).performClick();
        assertTrue(NbTestSupport.await(() -> login.getSupportFragmentManager()
                .findFragmentById(R.id.nb_login_fragment_container) instanceof NbEnterOtpFragment));
        // The identifier is the form the server stores, which can differ from what was typed.
        // Passing the wrong form makes otpFor find no code.
        return NbTestApplication.server.otpFor(identifier);
    }

    private void enterOtp(String otp) {
        ((EditText) login.findViewById(R.id.et_pev)).setText(otp);
        login.findViewById(R.id.btn_continue).performClick();
    }

    @Test
    public void phoneSignInGoesToOnboarding() throws Exception {
        // The ten typed digits are sent as +919876543210, so with no SIM country the number gets
        // +91.
        enterOtp(requestOtp("9876543210", "+919876543210"));
        assertTrue(NbTestSupport.await(() -> login.isFinishing()));
        // A new phone user goes on to onboarding, and a SIGNUP_DONE event reaches the server.
        assertTrue(NbTestSupport.next(login) instanceof NbOnboardingActivity);
        assertTrue(NbCommonApp.INSTANCE.getUserState().isLoggedIn());
        assertTrue(NbTestApplication.server.events().stream()
                .anyMatch(e -> e.toString().contains("SIGNUP_DONE")));
    }

    @Test
    public void emailSignInStoresTheSession() {
        enterOtp(requestOtp("Asha@Example.com", "asha@example.com"));
        assertTrue(NbTestSupport.await(() -> NbCommonApp.INSTANCE.getUserState().isLoggedIn()));
        assertTrue(NbCommonApp.INSTANCE.getUserState().getToken().length() > 0);
    }

    @Test
    public void phoneNumberGetsTheSimCountrysCode() {
        // With the SIM country set to us, a ten-digit number is sent as +12025550123.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        try {
            assertNotNull(requestOtp("2025550123", "+12025550123"));
        } finally {
            // Set back to India in finally, even when the check fails, so tests that expect +91
            // still get it.
            NbHelper.setCountryCode("India");
        }
    }

    @Test
    public void wrongOtpShowsTheServersErrorAndStaysSignedOut() {
        String otp = requestOtp("9876500001", "+919876500001");
        // Enters 1111 unless that is the real code, in which case 2222, so the entered code never
        // matches.
        enterOtp(otp.equals("1111") ? "2222" : "1111");
        TextView error = login.findViewById(R.id.tv_error_text);
        assertTrue(NbTestSupport.await(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("Invalid OTP", error.getText().toString());
        assertFalse(NbCommonApp.INSTANCE.getUserState().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void invalidContactRequestsNoCode() {
        login = Robolectric.buildActivity(NbLoginActivity.class).setup().get();
        NbTestSupport.idle(400);
        EditText contact = login.findViewById(R.id.et_contact);
        // A five-digit number and an email without a domain, each submitted in turn on the same
        // screen.
        for (String typed : new String[] {"12345", "asha@"}) {
            contact.setText(typed);
            login.findViewById(R.id.btn_continue).performClick();
        }
        NbTestSupport.idle(500);
        // Neither input has a code on the server, the phone checked in its normalised form, and
        // the contact screen is still showing.
        assertNull(NbTestApplication.server.otpFor("+9112345"));
        assertNull(NbTestApplication.server.otpFor("asha@"));
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.nb_login_fragment_container)
                instanceof NbEnterContactFragment);
    }
}
