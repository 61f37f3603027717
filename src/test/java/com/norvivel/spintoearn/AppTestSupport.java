package com.norvivel.spintoearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Starts screens as the app starts them, with the sign-in and database replacements fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    static final String EMAIL = "ann@example.com";
    static final String PASSWORD = "secret1";
    /** The home screen's buttons, and the screens they open. */
    static final int[] HOME_BUTTONS = {R.id.spin_to_earn_btn, R.id.scratch_and_earn_btn, R.id.daily_task_btn,
            R.id.one_hour_task_green_btn, R.id.tow_hour_task_btn, R.id.watch_and_earn_btn, R.id.redeem_btn, R.id.profile_btn};
    static final List<Class<? extends Activity>> HOME_SCREENS = Arrays.asList(home.class, scratch_and_earn.class,
            dailyTask.class, one_hour_task.class, tow_hour_task.class, watch_and_earn.class, redeem.class, profile.class);
    /** The view where each of those screens shows the balance. */
    static final int[] HOME_SCREEN_COINS = {R.id.show_coin_login, R.id.show_coin_scratch, R.id.show_coin_daily_task,
            R.id.show_coin_one_hour_task, R.id.show_coin_tow_hour_task, R.id.show_coin_watch_and_earn, R.id.show_coin_redeem,
            R.id.show_coin_redeem};

    @Before
    public void freshServices() {
        ReflectionHelpers.setStaticField(FirebaseAuth.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A registered, signed-in user whose record at Users/{uid} holds these coins. */
    static String signedIn(int coins) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, PASSWORD);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        store(uid, coins);
        return uid;
    }

    static void store(String uid, int coins) {
        FirebaseDatabase.getInstance().getReference("Users").child(uid)
                .setValue(new UserInformation(EMAIL, PASSWORD, "9876543210", "Ann", coins));
        idle();
    }

    static <T extends Activity> T start(Class<T> type) {
        return run(type, null);
    }

    /** Creates, starts and resumes the activity with this intent, then lets what it posted run. */
    static <T extends Activity> T run(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the activity that the app asked for next, with the intent it gave. */
    static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = startedIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return run(expected, intent);
    }

    /** Picks an item of the screen's drawer menu. */
    static void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static Intent startedIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static DataSnapshot read(String path) {
        DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    static int coins(String uid) {
        return read("Users/" + uid).getValue(UserInformation.class).getCoin();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps an enabled view, then lets what it posted run. */
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        idle();
    }
}
