/*
 * Robolectric tests that drive the account screens through their views as a user would: typing
 * into fields, tapping buttons and running whichever activity each tap started. Each test starts
 * from the FirebaseAuth and FirebaseDatabase instances that AppTestSupport resets, and signedIn
 * registers Ann with a Users/{uid} record whenever an existing account is needed. Results are
 * checked through toasts, stored records, whether a screen finishes, the next started intent, and
 * the one-time login flag in shared preferences.
 */
package com.norvivel.spintoearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, log-in, staying logged in, log-out, the forgotten password and the no-network dialog. */
public class AccountTest extends AppTestSupport {

    /**
     * Reaches the sign-up form as a user does: launches the start screen, taps the registration
     * link, and runs the activity that tap started, failing unless it is singUp_page.
     */
    private static singUp_page signUpForm() throws Exception {
        Activity login = StartTest.launch();
        click(login, R.id.go_registration_tv);
        return follow(singUp_page.class);
    }

    private static void fillSignUp(Activity form, String email, String password, String name, String number) {
        type(form, R.id.enter_email_id_singup, email);
        type(form, R.id.enter_password_singup, password);
        type(form, R.id.enter_name_singup, name);
        type(form, R.id.enter_phone_number_singup, number);
    }

    /**
     * click asserts that the button is shown and enabled, then idles the main looper, so callbacks
     * posted by the log-in tap have run before this returns.
     */
    private static void logIn(Activity login, String email, String password) {
        type(login, R.id.enter_email_login, email);
        type(login, R.id.enter_password_login, password);
        click(login, R.id.login_btn);
    }

    /**
     * Reads the flag straight from shared preferences; null means nothing has written it, which
     * lets tests tell never logged in apart from logged out ("off").
     */
    private static String loginFlag() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.win.spintoearn_oneTimeLogin", Context.MODE_PRIVATE)
                .getString("oneTime_login_status", null);
    }

    /**
     * Registering signs the new user in, so the uid read right after is the one the form stored;
     * the record must start at 100 coins, and the form must finish and start login_page.
     */
    @Test
    public void signUpStoresTheUserWithAHundredCoinsAndReturnsToLogin() throws Exception {
        singUp_page form = signUpForm();
        fillSignUp(form, EMAIL, PASSWORD, "Ann", "9876543210");
        click(form, R.id.register_btn);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        UserInformation stored = read("Users/" + uid).getValue(UserInformation.class);
        assertEquals("Ann", stored.getName());
        assertEquals(EMAIL, stored.getEmail());
        assertEquals("9876543210", stored.getNumber());
        assertEquals(100, stored.getCoin());
        assertEquals("Registration Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        follow(login_page.class);
    }

    /**
     * Three local refusals on one form: an email without '@', an empty number, and an empty
     * password, with no account created. Once signedIn registers Ann, a sign-up with her email
     * must be refused and keep the form open.
     */
    @Test
    public void signUpRefusesAnInvalidEmailAnEmptyFieldAndARegisteredEmail() throws Exception {
        singUp_page form = signUpForm();
        fillSignUp(form, "ann.example.com", PASSWORD, "Ann", "9876543210");
        click(form, R.id.register_btn);
        assertEquals("Invalid Email Address! ", ShadowToast.getTextOfLatestToast());

        fillSignUp(form, EMAIL, PASSWORD, "Ann", "");
        click(form, R.id.register_btn);
        assertEquals("Enter Mobile Number", ShadowToast.getTextOfLatestToast());
        fillSignUp(form, EMAIL, "", "Ann", "9876543210");
        click(form, R.id.register_btn);
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        signedIn(100);
        fillSignUp(form, EMAIL, "another1", "Bob", "9123456780");
        click(form, R.id.register_btn);
        assertEquals("Email Already Exist Please Login ", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The current user is still Ann, so her stored name proves that the refused sign-up as Bob
        // did not overwrite Users/{uid}.
        assertEquals("Ann", read("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid())
                .getValue(UserInformation.class).getName());
    }

    /**
     * A correct log-in must write "on", finish the login screen and open main_home, which shows
     * the 250 read from the stored record.
     */
    @Test
    public void logInOpensHomeAndSetsTheFlag() throws Exception {
        String uid = signedIn(250);
        login_page login = (login_page) StartTest.launch();
        logIn(login, EMAIL, PASSWORD);

        assertEquals("on", loginFlag());
        assertTrue(login.isFinishing());
        main_home home = follow(main_home.class);
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("250", text(home, R.id.show_coin_main_home));
    }

    /**
     * Order matters because each case must pass the earlier checks; for example, "12345" is not
     * empty but is too short. The wrong-password toast is accepted among any shown with
     * showedToast, not only the latest one.
     */
    @Test
    public void logInRefusesAnInvalidEmailAShortPasswordAndAWrongPassword() throws Exception {
        signedIn(100);
        login_page login = (login_page) StartTest.launch();
        logIn(login, "ann@", PASSWORD);
        assertEquals("Invalid Email Address! ", ShadowToast.getTextOfLatestToast());
        logIn(login, EMAIL, "");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        logIn(login, EMAIL, "12345");
        assertEquals("Password To Shot Enter 6 Digit", ShadowToast.getTextOfLatestToast());
        logIn(login, EMAIL, "wrong-password");
        assertTrue(ShadowToast.showedToast("Login Failed User Not Available Please Register"));

        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertFalse(login.isFinishing());
        assertNull(startedIntent());
        assertNull(loginFlag());
    }

    @Test
    public void theLoginFlagOpensHomeAtStartUntilLogOut() throws Exception {
        signedIn(100);
        logIn(StartTest.launch(), EMAIL, PASSWORD);
        // Consumes the main_home intent from this log-in, so follow below reads the one started by
        // the second launch.
        startedIntent();

        Activity again = StartTest.launch();
        assertTrue(again.isFinishing());
        main_home home = follow(main_home.class);
        assertEquals("100", text(home, R.id.show_coin_main_home));

        click(home, R.id.profile_btn);
        profile profile = follow(profile.class);
        click(profile, R.id.logout_btn);
        assertEquals("off", loginFlag());
        follow(login_page.class);

        Activity afterLogOut = StartTest.launch();
        assertFalse(afterLogOut.isFinishing());
        assertTrue(afterLogOut.findViewById(R.id.login_btn).isShown());
    }

    /**
     * The flag is reset to "on" before each screen, so each pass proves that its own drawer
     * log-out writes "off", finishes the screen and starts login_page.
     */
    @Test
    public void logOutFromTheDrawersClearsTheFlagAndOpensTheLoginForm() {
        signedIn(100);
        for (Class<? extends Activity> screen : new Class[]{main_home.class, home.class}) {
            RuntimeEnvironment.getApplication().getSharedPreferences("com.win.spintoearn_oneTimeLogin", Context.MODE_PRIVATE)
                    .edit().putString("oneTime_login_status", "on").commit();
            Activity activity = start(screen);
            drawer(activity, R.id.nav_logout);
            assertEquals("off", loginFlag());
            assertTrue(activity.isFinishing());
            assertEquals(login_page.class.getName(), startedIntent().getComponent().getClassName());
        }
    }

    /**
     * On one screen: an empty email is refused, an unknown address shows the error and hides the
     * progress bar so the user can retry, and Ann's address shows success and returns to
     * login_page.
     */
    @Test
    public void forgotPasswordSendsTheEmailForARegisteredUserAndLetsAnotherTryAfterAFailure() throws Exception {
        signedIn(100);
        Activity login = StartTest.launch();
        click(login, R.id.forgot_password_tv);
        forgot_password forgot = follow(forgot_password.class);

        click(forgot, R.id.send_btn);
        assertEquals("Enter Email ID", ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.enter_email_id_et, "bob@example.com");
        click(forgot, R.id.send_btn);
        assertEquals("Error No account has this email.", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.findViewById(R.id.progressBar2).isShown());
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.enter_email_id_et, EMAIL);
        click(forgot, R.id.send_btn);
        assertEquals("Verification email send Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
        follow(login_page.class);
    }

    /**
     * With the active network set to null, each listed screen must show an AlertDialog on start
     * and stay open until the dialog's positive button is pressed.
     */
    @Test
    public void withoutANetworkEachCheckingScreenShowsADialogWhoseOkClosesIt() {
        signedIn(20000);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Class<? extends Activity> screen : new Class[]{login_page.class, singUp_page.class, profile.class, redeem.class}) {
            Activity activity = start(screen);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertFalse(activity.isFinishing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The screen's simple name is the failure message, so a failure names the screen that
            // did not finish.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
