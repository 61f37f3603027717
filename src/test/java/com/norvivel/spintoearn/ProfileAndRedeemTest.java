/*
 * Robolectric tests of the profile, redeem and help screens: most tests sign a user in with a coin
 * balance, click through from the main home screen, then check views, the latest toast and the
 * in-memory database. Stored redeem requests are read back as Request beans, and balances through
 * coins(uid).
 */
package com.norvivel.spintoearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

/** The profile, redeeming coins, and the help page. */
public class ProfileAndRedeemTest extends AppTestSupport {

    /** A stored redeem request, read back through its setters. */
    public static class Request {
        /**
         * No getters, only setters: DataSnapshot.getValue fills a bean through its setters, so
         * each stored property checked below needs one here.
         */
        String username, email, number, paytmNumber, date;
        int coin;

        public void setUsername(String username) {
            this.username = username;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPaytmNumber(String paytmNumber) {
            this.paytmNumber = paytmNumber;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }
    }

    /**
     * Opens a new redeem screen from the main home screen on each call and returns it after the
     * redeem button is pressed.
     */
    private static redeem redeemWith(String paytmNumber, String coins) {
        click(start(main_home.class), R.id.redeem_btn);
        redeem screen = follow(redeem.class);
        type(screen, R.id.enter_paytm_number_et, paytmNumber);
        type(screen, R.id.enter_coin_et, coins);
        click(screen, R.id.redeem_btn);
        return screen;
    }

    @Test
    public void profileShowsTheSignedInUser() {
        signedIn(420);
        click(start(main_home.class), R.id.profile_btn);
        profile screen = follow(profile.class);
        assertEquals("Ann", text(screen, R.id.user_name));
        assertEquals(EMAIL, text(screen, R.id.user_email));
        assertEquals("9876543210", text(screen, R.id.user_number));
        assertEquals(PASSWORD, text(screen, R.id.user_password));
        assertEquals("420", text(screen, R.id.show_coin_redeem));
        assertTrue(screen.findViewById(R.id.user_name).isShown());
        assertTrue(screen.findViewById(R.id.logout_btn).isEnabled());
    }

    @Test
    public void aValidRedeemIsRequestedAndTakenOffTheBalance() {
        String uid = signedIn(25000);
        redeem screen = redeemWith("9123456780", "15000");

        // Each request sits under a generated key below the user's id; asserting there is no next
        // child makes a second write fail the test.
        Iterator<DataSnapshot> requests = read("Payments Request/" + uid).getChildren().iterator();
        Request request = requests.next().getValue(Request.class);
        assertFalse(requests.hasNext());
        assertEquals("Ann " + EMAIL + " 9876543210 9123456780 15000", request.username + " " + request.email + " "
                + request.number + " " + request.paytmNumber + " " + request.coin);
        // The stored date must equal today's date in the default locale's medium style.
        assertEquals(DateFormat.getDateInstance().format(new Date()), request.date);
        // 25000 signed in minus 15000 redeemed leaves 10000.
        assertEquals(10000, coins(uid));
        assertTrue(screen.findViewById(R.id.show_spin_result_layout_redeem).isShown());

        click(screen, R.id.ok_button_redeem);
        home spinScreen = follow(home.class);
        assertEquals("10000", text(spinScreen, R.id.show_coin_login));
    }

    @Test
    public void redeemRefusesALowBalanceAShortNumberAndTooFewOrTooManyCoins() {
        String uid = signedIn(9999);
        redeemWith("9123456780", "10000");
        // 9999 is below the 10000 a redeem needs; only the start of the toast is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Coin Not Less Then"));

        // At 20000 each row is refused only for its own input: nine digits, 9999, 09999 (five
        // characters yet 9999, with its own message) and 20001, one more than held; the first
        // message's two trailing spaces are expected.
        store(uid, 20000);
        String[][] refused = {{"912345678", "10000", "Enter Valid Mobile Number  "},
                {"9123456780", "9999", "Enter Valid Coin"}, {"9123456780", "09999", "Minimum Withdraw Coin 10000"},
                {"9123456780", "20001", "Not Enough Coin Your Coin Is... 20000"}};
        for (String[] entry : refused) {
            redeemWith(entry[0], entry[1]);
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(read("Payments Request").getValue(Object.class));
        assertEquals(20000, coins(uid));
    }

    @Test
    public void afterOneUsersRedeemEachUserSeesTheirOwnCoinsOnEveryScreen() {
        signedIn(23456);
        redeemWith("9123456780", "12000");
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("zoe@example.com", PASSWORD);
        // createUserWithEmailAndPassword also signs the new user in, so these 100 coins go to zoe,
        // not to the first user.
        store(FirebaseAuth.getInstance().getCurrentUser().getUid(), 100);

        // The first pass runs as zoe, who has 100; the sign-in at its end switches back to the
        // first user, who has 23456 - 12000 = 11456 for the second pass.
        for (String coins : new String[]{"100", "11456"}) {
            main_home mainHome = start(main_home.class);
            assertEquals(coins, text(mainHome, R.id.show_coin_main_home));
            for (int i = 0; i < HOME_BUTTONS.length; i++) {
                click(mainHome, HOME_BUTTONS[i]);
                // The screen's class name is the failure message, so a mismatch names the screen.
                assertEquals(HOME_SCREENS.get(i).getSimpleName(), coins, text(follow(HOME_SCREENS.get(i)), HOME_SCREEN_COINS[i]));
            }
            FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, PASSWORD);
        }
    }

    @Test
    public void helpShowsThePrivacyPolicy() throws Exception {
        help screen = start(help.class);
        WebView page = screen.findViewById(R.id.webview);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream policy = RuntimeEnvironment.getApplication().getAssets().open("privacy_policy.html")) {
            assertTrue(new String(policy.readAllBytes()).contains("coin balance"));
        }
    }
}
