/*
 * Robolectric tests for main_home: the balance it shows, where its buttons and drawer items lead,
 * back-to-exit, and when the timed-task buttons are enabled. A further test runs over main_home
 * and every screen it opens to check that a destroyed screen ignores later balance changes.
 * Balances come from Users/{uid} records, and task hours come from shared preferences written by
 * the local store overload.
 */
package com.norvivel.spintoearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen: the balance, the screens it opens, its drawer, back, and the timed-task rules. */
public class HomeTest extends AppTestSupport {

    @Test
    public void homeShowsTheBalanceAndOpensEveryScreen() {
        signedIn(340);
        main_home mainHome = start(main_home.class);
        assertEquals("340", text(mainHome, R.id.show_coin_main_home));
        assertFalse(mainHome.findViewById(R.id.progressBar_coin_main_home).isShown());

        // HOME_BUTTONS and HOME_SCREENS are parallel lists, so tap i must start screen i.
        for (int i = 0; i < HOME_BUTTONS.length; i++) {
            click(mainHome, HOME_BUTTONS[i]);
            assertEquals(HOME_SCREENS.get(i).getName(), startedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void theDrawerOpensScreensSharesAndLinks() {
        signedIn(100);
        main_home mainHome = start(main_home.class);
        drawer(mainHome, R.id.nav_redeem);
        assertEquals(redeem.class.getName(), startedIntent().getComponent().getClassName());
        drawer(mainHome, R.id.nav_profile);
        assertEquals(profile.class.getName(), startedIntent().getComponent().getClassName());

        drawer(mainHome, R.id.nav_share);
        Intent share = startedIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.norvivel.spintoearn"));

        String[] links = {"https://spinhelp.example/p/spin-to-earn.html", "https://play.google.com/store/apps/developer?id=Example+Apps",
                "https://play.google.com/store/apps/details?id=com.norvivel.spintoearn"};
        int[] items = {R.id.nav_help, R.id.nav_more_apps, R.id.nav_rate_app};
        // links and items are parallel, so drawer item i must start a view intent for link i.
        for (int i = 0; i < items.length; i++) {
            drawer(mainHome, items[i]);
            Intent view = startedIntent();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
        // Picking Home on the home screen starts nothing and keeps the screen open.
        drawer(mainHome, R.id.nav_home);
        assertEquals(null, startedIntent());
        assertFalse(mainHome.isFinishing());
    }

    @Test
    public void aClosedScreenNoLongerFollowsTheBalance() {
        String uid = signedIn(100);
        List<Class<? extends Activity>> screens = new ArrayList<>(HOME_SCREENS);
        screens.add(main_home.class);
        // copyOf pads the new last slot with 0; that slot is then set to main_home's coin view so
        // the two lists line up.
        int[] coinViews = Arrays.copyOf(HOME_SCREEN_COINS, screens.size());
        coinViews[screens.size() - 1] = R.id.show_coin_main_home;
        for (int i = 0; i < screens.size(); i++) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(screens.get(i)).setup();
            idle();
            // Each screen opens on the balance stored before it, 100 + i, and is destroyed before
            // 101 + i is stored; the third screen opens with 102 and must still show 102 after 103
            // is stored.
            screen.pause().stop().destroy();
            store(uid, 101 + i);
            assertEquals(screens.get(i).getSimpleName(), Integer.toString(100 + i), text(screen.get(), coinViews[i]));
        }
    }

    @Test
    public void backTwiceWithinASecondAndAHalfExits() {
        signedIn(100);
        main_home mainHome = start(main_home.class);
        // No clock time passes between the two presses, so the second falls inside the exit
        // window.
        mainHome.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(mainHome.isFinishing());
        mainHome.onBackPressed();
        assertTrue(mainHome.isFinishing());
    }

    @Test
    public void timedTasksOpenOnlyWhenTheirHoursHavePassed() {
        signedIn(100);
        ActivityController<main_home> controller = Robolectric.buildActivity(main_home.class).setup();
        idle();
        View daily = controller.get().findViewById(R.id.daily_task_btn);
        View oneHour = controller.get().findViewById(R.id.one_hour_task_green_btn);
        View twoHours = controller.get().findViewById(R.id.tow_hour_task_btn);
        // Before any hour is stored, all three task buttons start enabled.
        assertTrue(daily.isEnabled() && oneHour.isEnabled() && twoHours.isEnabled());

        long now = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;
        // Each row gives how many hours ago the daily, one-hour and two-hour tasks were stored.
        // All three buttons are expected to follow whether the daily value exceeds 24, so rows
        // 0/0/0 and 23/1/2 expect all disabled and 25/2/3 expects all enabled.
        long[][] storedAgo = {{0, 0, 0}, {23, 1, 2}, {25, 2, 3}};
        for (long[] ago : storedAgo) {
            store("SAVING_TIME", "hours", now - ago[0]);
            store("ONE_HOUR_SAVING_TIME", "one_hours_task", now - ago[1]);
            store("TOW_HOUR_SAVING_TIME", "tow_hours_task", now - ago[2]);
            // Pausing and resuming lets the screen rerun its resume work against the newly stored
            // hours.
            controller.pause().resume();
            boolean passed = ago[0] > 24;
            assertEquals(passed, daily.isEnabled());
            assertEquals(passed, oneHour.isEnabled());
            assertEquals(passed, twoHours.isEnabled());
        }
    }

    /**
     * commit writes synchronously, so the hour is in place before the activity is resumed.
     */
    private static void store(String preferences, String key, long hour) {
        RuntimeEnvironment.getApplication().getSharedPreferences(preferences, Context.MODE_PRIVATE)
                .edit().putLong(key, hour).commit();
    }
}
