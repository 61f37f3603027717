/*
 * Runs a reward screen where the user earns coins by watching a chain of five interstitial ads.
 * The buttons unlock one after another. task_one unlocks when the user's coin balance arrives from
 * the database. task_tow unlocks when the first ad is displayed. task_three, task_fore and the
 * finish button unlock when the second, third and fourth ads are dismissed. When the final ad is
 * dismissed, 40 coins are added, the whole user record is rewritten, the current hour count is
 * saved to SharedPreferences, and the home screen opens. Two value listeners on the database root
 * find the user's node by uid. One shows the balance, and the other caches the profile fields that
 * the rewrite needs.
 */
package com.norvivel.spintoearn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class tow_hour_task extends AppCompatActivity {
    Button task_one, task_tow, task_three, task_fore, finsh_tow_hour_task;
    FirebaseDatabase database;
    DatabaseReference ref;
    FirebaseAuth mAuth;
    DatabaseReference userInfoDatabase;
    FirebaseAuth.AuthStateListener stateListener;
    ValueEventListener dataListener, coinListener;
    FirebaseUser user;
    String firebaseId;
    TextView show_coin_tow_hour_task;
    ProgressBar progressBar_tow_hour_task;
    private String email, name, number, password;
    /**
     * previousCoin holds the balance last read by showingDataFromFirebase and is the base that the
     * reward is added to.
     */
    private int previousCoin, currentCoin;
    private InterstitialAd watch_one_interstitialAd, watch_tow_interstitialAd, watch_three_interstitialAd, watch_fore_interstitialAd, completed_interstitialAd;
    SharedPreferences.Editor editor;
    /**
     * The number of whole hours since the epoch. For example, 7,200,000 ms divides by
     * HOUR_IN_MILLIS (3,600,000) to give 2. It is taken once in onCreate and saved when the task
     * is finished.
     */
    long hours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tow_hour_task);
        editor = getSharedPreferences("TOW_HOUR_SAVING_TIME", MODE_PRIVATE).edit();
        hours = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;

        task_one = findViewById(R.id.task_one_tow_hours);
        task_tow = findViewById(R.id.task_tow_tow_hours);
        task_three = findViewById(R.id.task_three_tow_hours);
        task_fore = findViewById(R.id.task_fore_tow_hours);
        progressBar_tow_hour_task = findViewById(R.id.progressBar_tow_hour_task);
        show_coin_tow_hour_task = findViewById(R.id.show_coin_tow_hour_task);
        finsh_tow_hour_task = findViewById(R.id.finsh_tow_hour_task);


        // The order matters. settingUpFirebase must run first because it sets mAuth, ref and
        // firebaseId, which the next calls use. authstateListener must build stateListener before
        // it is registered.
        settingUpFirebase();
        authstateListener();
        // Firebase calls the listener right after it is registered and again whenever the sign-in
        // state changes. A signed-out state opens the login page.
        mAuth.addAuthStateListener(stateListener);
        showing_coin_from_firebase();


        // All five ads use the same placement id and each starts loading at once, so a tap usually
        // finds its ad ready.
        watch_one_interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
        watch_one_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Unlike the other ads, this one unlocks the next step as soon as it appears, not
                // when it is closed.
                task_tow.setEnabled(true);
                task_tow.setBackground(getResources().getDrawable(R.drawable.login_background));
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        watch_one_interstitialAd.loadAd();


        watch_tow_interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
        watch_tow_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the second ad is what unlocks the third task.
                task_three.setEnabled(true);
                task_three.setBackground(getResources().getDrawable(R.drawable.login_background));
            }
        });
        watch_tow_interstitialAd.loadAd();


        watch_three_interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
        watch_three_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the third ad unlocks the fourth task.
                task_fore.setEnabled(true);
                task_fore.setBackground(getResources().getDrawable(R.drawable.login_background));
            }
        });
        watch_three_interstitialAd.loadAd();


        watch_fore_interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
        watch_fore_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the fourth ad unlocks the finish button.
                finsh_tow_hour_task.setEnabled(true);
                finsh_tow_hour_task.setBackground(getResources().getDrawable(R.drawable.login_background));
            }
        });
        watch_fore_interstitialAd.loadAd();


        completed_interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
        completed_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The reward is added to the cached balance. For example, 100 becomes 140, and
                // save_data then adds currentCoin and writes the record. This depends on
                // dataListener having already filled previousCoin and the profile fields.
                previousCoin = previousCoin + 40;
                save_data();

                // The finishing hour count is stored under "tow_hours_task". commit() writes
                // synchronously, so the value is saved before the activity switches to the home
                // screen.
                editor = getSharedPreferences("TOW_HOUR_SAVING_TIME", MODE_PRIVATE).edit();
                editor.putLong("tow_hours_task", hours);
                editor.commit();
                startActivity(new Intent(tow_hour_task.this, main_home.class));
                finish();

            }
        });
        completed_interstitialAd.loadAd();


        task_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the ad is not loaded yet, the tap only restarts loading and shows a toast.
                // The user has to tap again once it has loaded, and no ad callback fires on this
                // path.
                if (watch_one_interstitialAd.isAdLoaded()) watch_one_interstitialAd.show();
                else {
                    watch_one_interstitialAd.loadAd();
                    Toast.makeText(tow_hour_task.this, "Please WaitAd Is Loading... ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        task_tow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watch_tow_interstitialAd.isAdLoaded()) watch_tow_interstitialAd.show();
                else {
                    watch_tow_interstitialAd.loadAd();
                    Toast.makeText(tow_hour_task.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();
                }
            }
        });


        task_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watch_three_interstitialAd.isAdLoaded()) watch_three_interstitialAd.show();
                else {
                    watch_three_interstitialAd.loadAd();
                    Toast.makeText(tow_hour_task.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();
                }
            }
        });


        task_fore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watch_fore_interstitialAd.isAdLoaded()) watch_fore_interstitialAd.show();
                else {
                    watch_fore_interstitialAd.loadAd();
                    Toast.makeText(tow_hour_task.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        finsh_tow_hour_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completed_interstitialAd.isAdLoaded()) completed_interstitialAd.show();
                else {
                    completed_interstitialAd.loadAd();
                    Toast.makeText(tow_hour_task.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The listener watches the whole database root, so any change anywhere refreshes the
        // cached profile. The handle is kept so onDestroy can remove it.
        dataListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                showingDataFromFirebase(snapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(tow_hour_task.this, "Error " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * This only builds the listener. It is registered in onCreate and removed in onDestroy.
     */
    private void authstateListener() {
        stateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth auth) {
                FirebaseUser firebaseUser = auth.getCurrentUser();

                if (firebaseUser == null) {
                    Intent intent = new Intent(tow_hour_task.this, login_page.class);
                    startActivity(intent);
                }
            }

        };
    }

    /**
     * Builds a full record from the cached fields and replaces the user's node with it, so any
     * field not cached here is lost. The write has no completion or failure handler.
     */
    private void save_data() {
        previousCoin += currentCoin;
        UserInformation information = new UserInformation(email, password, number, name, previousCoin);
        userInfoDatabase.child(firebaseId)
                .setValue(information);
    }

    /**
     * The coin listener also watches the root. Enabling task_one here makes the first step depend
     * on the balance having been read at least once.
     */
    private void showing_coin_from_firebase() {
        coinListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each top-level node that contains the uid as a direct child is handled. With the
                // profile stored only under "Users", this runs once per update.
                for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                    if (!childSnapshot.hasChild(firebaseId)) continue;
                    UserInformation information = new UserInformation();
                    information.setCoin(childSnapshot.child(firebaseId).getValue(UserInformation.class).getCoin());
                    show_coin_tow_hour_task.setText(Integer.toString(information.getCoin()));
                    progressBar_tow_hour_task.setVisibility(View.GONE);
                    show_coin_tow_hour_task.setVisibility(View.VISIBLE);
                    task_one.setEnabled(true);
                    task_one.setBackground(getResources().getDrawable(R.drawable.login_background));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(tow_hour_task.this, "Error " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the same root scan as the coin listener. If several top-level nodes hold the uid, the
     * last one visited wins.
     */
    private void showingDataFromFirebase(DataSnapshot snapshot) {
        for (DataSnapshot childSnapshot : snapshot.getChildren()) {
            if (!childSnapshot.hasChild(firebaseId)) continue;
            UserInformation information = new UserInformation();
            // Each line deserialises the same child again. Only the getter used differs from line
            // to line.
            information.setName(childSnapshot.child(firebaseId).getValue(UserInformation.class).getName());
            information.setEmail(childSnapshot.child(firebaseId).getValue(UserInformation.class).getEmail());
            information.setPassword(childSnapshot.child(firebaseId).getValue(UserInformation.class).getPassword());
            information.setNumber(childSnapshot.child(firebaseId).getValue(UserInformation.class).getNumber());
            information.setCoin(childSnapshot.child(firebaseId).getValue(UserInformation.class).getCoin());
            name = information.getName();
            email = information.getEmail();
            password = information.getPassword();
            number = information.getNumber();
            previousCoin = information.getCoin();
        }
    }

    /**
     * A signed-in user is required: if getCurrentUser() returns null, getUid() throws and onCreate
     * fails.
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
    protected void onDestroy() {
        // All three listeners are removed so that Firebase stops calling back into a destroyed
        // activity. The five ads are then destroyed to release their resources.
        mAuth.removeAuthStateListener(stateListener);
        ref.removeEventListener(dataListener);
        ref.removeEventListener(coinListener);
        watch_one_interstitialAd.destroy();
        watch_tow_interstitialAd.destroy();
        watch_three_interstitialAd.destroy();
        watch_fore_interstitialAd.destroy();
        completed_interstitialAd.destroy();
        super.onDestroy();
    }

}
