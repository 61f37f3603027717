/*
 * Robolectric tests for the earning screens, each opened by tapping its button on main_home and
 * following the started intent. A test signs Ann in with a known balance, acts through the
 * screen's views, then checks the balance both in the Users/{uid} record and on screen. The timed
 * tasks also check the hour stored in their shared preferences and that the screen finishes back
 * to main_home.
 */
package com.norvivel.spintoearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

/** The earning screens: spin, the sponsor list, scratch, the three timed tasks and watch and earn. */
public class EarnTest extends AppTestSupport {

    /**
     * Starts a fresh main_home, taps the given button, and runs the activity it started, failing
     * if that is not the expected screen.
     */
    private static <T extends Activity> T openFromHome(int button, Class<T> screen) {
        click(start(main_home.class), button);
        return follow(screen);
    }

    /** Spins once and gives the coins the result shows. */
    private static int spin(home spinScreen) {
        click(spinScreen, R.id.add_coin_btn_home);
        // Advances the main looper's clock by ten seconds, so work the spin posts with a delay has
        // run before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(spinScreen.findViewById(R.id.show_spin_result_layout_home).isShown());
        String result = text(spinScreen, R.id.show_spin_result_tv_home);
        assertTrue(result, result.matches("You Got \\d+ Coin"));
        // Keeps only the digits, so "You Got 13 Coin" gives 13.
        int won = Integer.parseInt(result.replaceAll("\\D", ""));
        // The amount must be one of these nine values.
        assertTrue(Arrays.asList(2, 3, 4, 5, 6, 8, 10, 11, 13).contains(won));
        return won;
    }

    @Test
    public void eachSpinAddsTheCoinsOfItsSliceAndOkAsksForANewSpin() {
        // Robolectric's media player only accepts sources registered like this; the entry gives
        // the sound resource a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.norvivel.spintoearn/" + R.raw.bicycle),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        String uid = signedIn(100);
        home spinScreen = openFromHome(R.id.spin_to_earn_btn, home.class);
        assertEquals("100", text(spinScreen, R.id.show_coin_login));

        int first = spin(spinScreen);
        assertEquals(100 + first, coins(uid));
        assertEquals(Integer.toString(100 + first), text(spinScreen, R.id.show_coin_login));

        // OK locks the spin button until Add Spin is tapped, so a second spin needs both taps; the
        // second result adds to the first, as in 100 + 5 + 8 = 113.
        click(spinScreen, R.id.ok_btn_home);
        Button spinButton = spinScreen.findViewById(R.id.add_coin_btn_home);
        assertFalse(spinButton.isEnabled());
        assertEquals("Click Add Spin Button", spinButton.getText().toString());
        click(spinScreen, R.id.add_spin_btn_home);
        assertEquals("Spin Now", spinButton.getText().toString());

        int second = spin(spinScreen);
        assertEquals(100 + first + second, coins(uid));
    }

    @Test
    public void sponsorsShowAsLogosThatOpenTheirLinks() {
        // Registers Picasso's provider under the app's authority, so Picasso can start when the
        // list loads the logos.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norvivel.spintoearn.com.squareup.picasso");
        signedIn(100);
        FirebaseDatabase.getInstance().getReference("Users").child("Sponsor").push()
                .setValue(new item_model("http://localhost/first.png", "https://first.example/"));
        FirebaseDatabase.getInstance().getReference("Users").child("Sponsor").push()
                .setValue(new item_model("http://localhost/second.png", "https://second.example/"));
        home spinScreen = openFromHome(R.id.spin_to_earn_btn, home.class);

        RecyclerView list = spinScreen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is the second record pushed, because push keys sort by creation time; tapping
        // its logo must start a view intent for its link.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.logo).performClick();
        Intent opened = startedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://second.example/", opened.getDataString());
    }

    @Test
    public void scratchingRevealsTheNumberWhichOkAdds() {
        String uid = signedIn(100);
        scratch_and_earn scratch = openFromHome(R.id.scratch_and_earn_btn, scratch_and_earn.class);
        assertEquals("100", text(scratch, R.id.show_coin_scratch));
        int hidden = Integer.parseInt(text(scratch, R.id.textView));
        assertTrue(hidden >= 1 && hidden <= 5);

        View card = scratch.findViewById(R.id.scratch_view);
        long time = SystemClock.uptimeMillis();
        // Draws five horizontal strokes across the card, a quarter of its height apart; a
        // 400-pixel card gets strokes at 0, 100, 200, 300 and 400.
        for (float y = 0; y <= card.getHeight(); y += card.getHeight() / 4f) {
            card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, card.getWidth(), y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, card.getWidth(), y, 0));
        }
        assertTrue(scratch.findViewById(R.id.show_spin_result_layout_s).isShown());
        assertEquals("You Got " + hidden + " Coin", text(scratch, R.id.show_spin_result_tv_s));

        click(scratch, R.id.ok_btn_s);
        assertEquals(100 + hidden, coins(uid));
        assertTrue(scratch.isFinishing());
        // OK credits the revealed number, finishes the screen and starts a new scratch_and_earn.
        follow(scratch_and_earn.class);
    }

    /** Watches the four ads one by one, then finishes: the reward is saved and the hour stored. */
    private static void runTask(int homeButton, Class<? extends Activity> screen, int[] buttons,
                                String preferences, String key, int reward) {
        String uid = signedIn(100);
        Activity task = openFromHome(homeButton, screen);
        for (int i = 0; i < buttons.length; i++) {
            // Before button i is tapped, every later button must be disabled, so the steps unlock
            // strictly in order and the last button finishes the task.
            for (int j = i + 1; j < buttons.length; j++) assertFalse(task.findViewById(buttons[j]).isEnabled());
            click(task, buttons[i]);
        }
        assertEquals(100 + reward, coins(uid));
        long stored = RuntimeEnvironment.getApplication().getSharedPreferences(preferences, Context.MODE_PRIVATE).getLong(key, 0);
        // The stored value is whole hours since the epoch, so 7,200,000 ms gives 2.
        assertEquals(System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS, stored);
        assertTrue(task.isFinishing());
        follow(main_home.class);
    }

    @Test
    public void theDailyTaskGivesFiftyCoins() {
        runTask(R.id.daily_task_btn, dailyTask.class,
                new int[]{R.id.task_one, R.id.task_tow, R.id.task_three, R.id.task_fore, R.id.finsh_daily_task},
                "SAVING_TIME", "hours", 50);
        // The current hour has just been stored, so a fresh main_home must show the daily task
        // button disabled.
        assertFalse(start(main_home.class).findViewById(R.id.daily_task_btn).isEnabled());
    }

    @Test
    public void theOneHourTaskGivesThirtyCoins() {
        runTask(R.id.one_hour_task_green_btn, one_hour_task.class,
                new int[]{R.id.task_one_one_hours, R.id.task_tow_one_hours, R.id.task_three_one_hours,
                        R.id.task_fore_one_hours, R.id.finsh_one_hour_task},
                "ONE_HOUR_SAVING_TIME", "one_hours_task", 30);
    }

    @Test
    public void theTwoHourTaskGivesFortyCoins() {
        runTask(R.id.tow_hour_task_btn, tow_hour_task.class,
                new int[]{R.id.task_one_tow_hours, R.id.task_tow_tow_hours, R.id.task_three_tow_hours,
                        R.id.task_fore_tow_hours, R.id.finsh_tow_hour_task},
                "TOW_HOUR_SAVING_TIME", "tow_hours_task", 40);
    }

    @Test
    public void watchAndEarnAddsTenCoinsPerAd() {
        String uid = signedIn(100);
        watch_and_earn watch = openFromHome(R.id.watch_and_earn_btn, watch_and_earn.class);
        assertEquals("100", text(watch, R.id.show_coin_watch_and_earn));
        click(watch, R.id.watch_ad_btn);
        // One tap must credit exactly 10, both in the stored record and on screen, turning 100
        // into 110.
        assertEquals(110, coins(uid));
        assertEquals("110", text(watch, R.id.show_coin_watch_and_earn));
    }
}
