/*
 * Home screen after login. It streams the user's coin balance from Firebase Realtime Database and
 * enables timed task buttons based on how many hours have passed since each was last recorded.
 * settingUpFirebase must run before showing_coin_from_firebase, because the listener uses ref and
 * firebaseId; spin and scratch stay disabled behind a spinner until a snapshot containing the
 * user's uid arrives. The daily, one-hour and two-hour buttons compare the current hour with hour
 * stamps in three preferences files, on create and again in every onResume. It only reads those
 * stamps here. The drawer and icons open other screens, and logout turns off the flag login_page
 * checks.
 */
package com.norvivel.spintoearn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;


/**
 * Implementing the listener routes every drawer menu tap into onNavigationItemSelected.
 */
public class main_home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    TextView show_coin_main_home;
    ProgressBar progressBar_coin_main_home;
    ImageView spin_to_earn, scratch_and_earn, daily_task, watch_and_earn, tow_hour_task, one_hour_task_green;
    ImageView profile_btn, redeem_btn;

    DatabaseReference ref;
    /**
     * Held so onDestroy can detach exactly this listener from ref.
     */
    ValueEventListener coinListener;
    FirebaseDatabase database;
    FirebaseAuth.AuthStateListener stateListener;
    FirebaseAuth mAuth;
    DatabaseReference mDatabase;
    FirebaseUser user;
    String firebaseId;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;

    /**
     * The "hours" fields hold whole hours since the epoch; the previousTime fields are read from
     * preferences and default to 0 when nothing is saved.
     */
    long daily_task_hours, daily_task_previousTime, one_hour_hours, one_hour_previousTime, tow_hour_hours, tow_hour_previousTime;
    SharedPreferences dailytaskpreferences, onehourspreferences, towhourspreferences;


    private Toast backToast;
    /**
     * Starts at 0, so the first back press always takes the toast branch.
     */
    private long backPressedTime;

    DatabaseReference userInfoDatabase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        show_coin_main_home = findViewById(R.id.show_coin_main_home);
        progressBar_coin_main_home = findViewById(R.id.progressBar_coin_main_home);
        spin_to_earn = findViewById(R.id.spin_to_earn_btn);
        scratch_and_earn = findViewById(R.id.scratch_and_earn_btn);
        daily_task = findViewById(R.id.daily_task_btn);
        one_hour_task_green = findViewById(R.id.one_hour_task_green_btn);
        watch_and_earn = findViewById(R.id.watch_and_earn_btn);
        tow_hour_task = findViewById(R.id.tow_hour_task_btn);
        // for drawer Layout
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbarmain);
        profile_btn=findViewById(R.id.profile_btn);
        redeem_btn=findViewById(R.id.redeem_btn);

        // Ties the toolbar's menu icon to the drawer; syncState draws the icon to match whether
        // the drawer starts open or closed.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);



        // Order matters: settingUpFirebase assigns ref and firebaseId, which the coin listener
        // reads.
        settingUpFirebase();
        showing_coin_from_firebase();
        // Each preferences field is assigned before the task check that reads it, or the check
        // would hit a null reference.
        dailytaskpreferences = getSharedPreferences("SAVING_TIME", MODE_PRIVATE);
        // Whole hours since the epoch, which don't wrap at midnight. The task methods below read
        // the hour again themselves.
        daily_task_hours = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;
        daily_task();

        onehourspreferences = getSharedPreferences("ONE_HOUR_SAVING_TIME", MODE_PRIVATE);
        one_hour_hours = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;
        one_hour_task_green();

        towhourspreferences = getSharedPreferences("TOW_HOUR_SAVING_TIME", MODE_PRIVATE);
        tow_hour_hours = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;
        tow_hour_task_green();




        // Firebase delivers listener callbacks on the main thread, so the first snapshot can't run
        // before this initial disabled, loading state is set.
        spin_to_earn.setEnabled(false);
        scratch_and_earn.setEnabled(false);
        progressBar_coin_main_home.setVisibility(View.VISIBLE);
        show_coin_main_home.setVisibility(View.GONE);


        // None of these launches finish this screen, so back returns here and onResume refreshes
        // the timed buttons.
        spin_to_earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(main_home.this, home.class));
            }
        });
        scratch_and_earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(main_home.this, scratch_and_earn.class));
            }
        });
        daily_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(main_home.this, dailyTask.class));
            }
        });
        one_hour_task_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(main_home.this, one_hour_task.class));
            }
        });
        tow_hour_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(main_home.this, tow_hour_task.class));
            }
        });
        watch_and_earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(main_home.this, watch_and_earn.class));
            }
        });

        redeem_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(main_home.this, redeem.class));
            }
        });

        profile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(main_home.this, profile.class));
            }
        });



    }


    // show coin;
    private void showing_coin_from_firebase() {

        // This listener stays attached until the screen is destroyed and fires again on every change
        // anywhere under the root. Each firing resets the coin text and shows the snackbar again.
        coinListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each top-level child that holds a node keyed by this user's uid is read for its
                // UserInformation coin value; the others (another user's Payments Request) are skipped.
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    if (!dataSnapshot.hasChild(firebaseId)) continue;
                    UserInformation information = new UserInformation();
                    information.setCoin(dataSnapshot.child(firebaseId).getValue(UserInformation.class).getCoin());
                    // Converted to a String because setText(int) would treat the number as a
                    // resource id.
                    show_coin_main_home.setText(Integer.toString(information.getCoin()));
                    progressBar_coin_main_home.setVisibility(View.GONE);
                    show_coin_main_home.setVisibility(View.VISIBLE);
                    // Only spin and scratch are enabled here; the three timed buttons keep
                    // whatever state their hour checks set, and all six get the same raised
                    // elevation.
                    spin_to_earn.setEnabled(true);
                    scratch_and_earn.setEnabled(true);
                    spin_to_earn.setElevation(5.0f);
                    scratch_and_earn.setElevation(5.0f);
                    daily_task.setElevation(5.0f);
                    one_hour_task_green.setElevation(5.0f);
                    tow_hour_task.setElevation(5.0f);
                    watch_and_earn.setElevation(5.0f);
                    // This shows once per top-level child holding this user's record on each data change.
                    Snackbar.make(drawerLayout, "Your Data Is Added.", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On cancellation, for example a permission error, the spinner stays visible and
                // spin and scratch stay disabled.
                Toast.makeText(main_home.this, "Error " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This screen needs a signed-in user: with none, getCurrentUser returns null and getUid
     * throws. ref is the database root, which the coin listener scans.
     */
    private void settingUpFirebase() {
        database = FirebaseDatabase.getInstance();
        ref = database.getReference();
        userInfoDatabase = database.getReference("Users");
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        firebaseId = user.getUid();
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false at the end means the drawer never marks a tapped item as selected.
        switch (item.getItemId()) {
            case R.id.nav_home: {
                navigationView.cancelLongPress();
                drawerLayout.closeDrawer(GravityCompat.START);
                Snackbar.make(drawerLayout, "You Are On Home", Snackbar.LENGTH_SHORT).show();

                break;
            }
            case R.id.nav_redeem: {

                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(main_home.this, redeem.class));
                break;

            }
            case R.id.nav_profile: {

                drawerLayout.closeDrawer(GravityCompat.START);
                startActivity(new Intent(main_home.this, profile.class));
                break;

            }
            case R.id.nav_help: {

                // The page opens as a separate document task with no history, so it does not stay
                // stacked behind this screen.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://spinhelp.example/p/spin-to-earn.html"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                startActivity(intent);

                break;

            }
            case R.id.nav_share: {

                drawerLayout.closeDrawer(GravityCompat.START);
                // Hands plain text to any app that accepts ACTION_SEND.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi Downlaod Bast Earning App Earn Daily RS.200-300 Rupees Download Click Here:-https://play.google.com/store/apps/details?id=com.norvivel.spintoearn");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;

            }
            case R.id.nav_more_apps: {

                drawerLayout.closeDrawer(GravityCompat.START);
                String url = "https://play.google.com/store/apps/developer?id=Example+Apps";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;

            }
            case R.id.nav_rate_app: {

                drawerLayout.closeDrawer(GravityCompat.START);
                String url = "https://play.google.com/store/apps/details?id=com.norvivel.spintoearn";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;

            }
            // The flag is committed as "off" before login_page starts, so its onCreate shows the
            // form instead of jumping back here.
            case R.id.nav_logout: {
                drawerLayout.closeDrawer(GravityCompat.START);
                SharedPreferences sharedPreferences = getSharedPreferences("com.win.spintoearn_oneTimeLogin", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("oneTime_login_status", "off");
                editor.commit();
                moveTaskToBack(true);
                startActivity(new Intent(main_home.this, login_page.class));
                Toast.makeText(this, "Logged Out", Toast.LENGTH_LONG).show();


                // As the last case, this falls out of the switch without a break.
                finish();
            }
        }

        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate, so on first launch each timed check runs twice;
        // later it picks up changes made on the task screens.
        super.onResume();
        daily_task();
        one_hour_task_green();
        tow_hour_task_green();
    }

    /**
     * Saved hour 100: at hour 125 the gap is 25 > 24 and the button is enabled; at hour 124 it
     * stays disabled. With no saved value the default 0 makes the gap huge, so it is enabled.
     */
    private void daily_task() {
        daily_task_hours = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;
        daily_task_previousTime = dailytaskpreferences.getLong("hours", 0);
        long daily_task_clock_time = daily_task_hours - daily_task_previousTime;
        if (daily_task_clock_time > 24) {
            daily_task.setEnabled(true);
            daily_task.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_enabel)));
        } else {
            daily_task.setEnabled(false);
            daily_task.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_desebel)));
        }
    }

    private void one_hour_task_green() {
        one_hour_hours = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;
        one_hour_previousTime = onehourspreferences.getLong("one_hours_task", 0);
        // Both values are whole hours since the epoch. If the saved hour is 9, the button is
        // enabled at 11 (11 - 9 = 2 > 1) and disabled at 10.
        long one_hour_task_clock_time = one_hour_hours - one_hour_previousTime;
        if (one_hour_task_clock_time > 1) {
            one_hour_task_green.setEnabled(true);
            one_hour_task_green.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_enabel)));
        } else {
            one_hour_task_green.setEnabled(false);
            one_hour_task_green.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_desebel)));
        }
    }

    /**
     * Saved hour 9: enabled from hour 12 (12 - 9 = 3 > 2), disabled at 10 and 11.
     */
    private void tow_hour_task_green() {
        tow_hour_hours = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;
        tow_hour_previousTime = towhourspreferences.getLong("tow_hours_task", 0);
        long tow_hour_task_clock_time = tow_hour_hours - tow_hour_previousTime;
        if (tow_hour_task_clock_time > 2) {
            tow_hour_task.setEnabled(true);
            tow_hour_task.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_enabel)));
        } else {
            tow_hour_task.setEnabled(false);
            tow_hour_task.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.button_desebel)));
        }
    }


    @Override
    protected void onDestroy() {
        // Without this, the listener would keep firing after destroy, touching views of a dead
        // activity and keeping it in memory.
        ref.removeEventListener(coinListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The press continues to the exit check below, so closing the drawer also counts as a
        // first or second press.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }

        // 1500 ms window: a press at 10000 stores that time; a second at 11200 exits (11500 >
        // 11200), while one at 11600 shows the toast again. backPressedTime only becomes nonzero
        // after the else branch creates backToast, so backToast is set here.
        if (backPressedTime + 1500 > System.currentTimeMillis()) {
            backToast.cancel();

            // finishAffinity exists from API 16, and below that a second press does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            }

            return;
        } else {

            backToast = Toast.makeText(main_home.this, "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
        }

        backPressedTime = System.currentTimeMillis();
    }

}
