/*
 * Runs a four-step ad-watching task that grants 30 coins when finished and records the hour it was
 * done. Two listeners on the database root read the signed-in user's record: one shows the coin
 * count and unlocks the first button, the other caches the profile fields and the coin total in
 * previousCoin. Each later button is enabled only from a callback of the previous step's
 * interstitial, so the steps unlock in order. Dismissing the final ad writes the raised total back
 * under Users, stores the current epoch hour in shared preferences and returns to main_home.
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

public class one_hour_task extends AppCompatActivity {

    Button task_one, task_tow, task_three, task_fore, finsh_one_hour_task;
    ProgressBar progressBar_one_hour_task;
    TextView show_coin_one_hour_task;
    FirebaseDatabase database;
    DatabaseReference ref, userInfoDatabase;
    FirebaseAuth mAuth;
    FirebaseUser user;
    FirebaseAuth.AuthStateListener stateListener;
    /**
     * Kept so onDestroy can detach both root listeners; left attached they would keep updating
     * views of a destroyed activity.
     */
    ValueEventListener dataListener, coinListener;
    private String email, password, number, name;
    /**
     * previousCoin mirrors the coin value last read by showingDataFromFirebase and is the base
     * that the 30-coin reward is added to before saving.
     */
    private int currentCoin, previousCoin;
    String firebaseId;
    private InterstitialAd watch_one_interstitialAd,watch_tow_interstitialAd,watch_three_interstitialAd,watch_fore_interstitialAd,completed_interstitialAd;
    SharedPreferences.Editor editor;
    /**
     * Whole hours since the Unix epoch, fixed once in onCreate and later saved as the completion
     * time.
     */
    long hours;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_hour_task);

        SharedPreferences prefs = getSharedPreferences("ONE_HOUR_SAVING_TIME", MODE_PRIVATE);
        editor = prefs.edit();

        // Integer division drops the partial hour, e.g. 7,250,000 ms / 3,600,000 = 2.
        hours = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;

        task_one = findViewById(R.id.task_one_one_hours);
        task_tow = findViewById(R.id.task_tow_one_hours);
        task_three = findViewById(R.id.task_three_one_hours);
        task_fore = findViewById(R.id.task_fore_one_hours);

        progressBar_one_hour_task = findViewById(R.id.progressBar_one_hour_task);
        show_coin_one_hour_task = findViewById(R.id.show_coin_one_hour_task);

        finsh_one_hour_task = findViewById(R.id.finsh_one_hour_task);

        // Must run first: it sets mAuth, ref and firebaseId, which the auth listener registration
        // and both database listeners use. A signed-in user is required here because the uid is
        // read at once.
        settingUpFirebase();
        authstateListener();
        mAuth.addAuthStateListener(stateListener);

        showing_coin_from_firebase();


        watch_one_interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

                // Unlike the other steps, the second button unlocks as soon as the first ad is
                // displayed, not when it is dismissed.
                task_tow.setEnabled(true);
                task_tow.setBackground(getResources().getDrawable(R.drawable.login_background));

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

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
        };
        watch_one_interstitialAd.setAdListener(listener);

        // Each ad is loaded up front so it is usually ready when its button is tapped; a tap on an
        // unloaded ad starts another load instead.
        watch_one_interstitialAd.loadAd();

        watch_tow_interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
        watch_tow_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Dismissing the second ad unlocks the third step.
                task_three.setEnabled(true);
                task_three.setBackground(getResources().getDrawable(R.drawable.login_background));

            }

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
        });

        watch_tow_interstitialAd.loadAd();


        watch_three_interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
        watch_three_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Dismissing the third ad unlocks the fourth step.
                task_fore.setEnabled(true);
                task_fore.setBackground(getResources().getDrawable(R.drawable.login_background));

            }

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
        });

        watch_three_interstitialAd.loadAd();

        watch_fore_interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
        watch_fore_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Dismissing the fourth ad unlocks the finish button that shows the reward ad.
                finsh_one_hour_task.setEnabled(true);
                finsh_one_hour_task.setBackground(getResources().getDrawable(R.drawable.login_background));

            }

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
        });

        watch_fore_interstitialAd.loadAd();

        completed_interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
        completed_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // The reward is granted only on dismissal of the completion ad, e.g. a stored coin
                // value of 120 becomes 150 before save_data adds currentCoin and writes it.
                previousCoin = previousCoin + 30;

                save_data();

                editor = getSharedPreferences("ONE_HOUR_SAVING_TIME", MODE_PRIVATE).edit();
                // The saved hour is the one taken in onCreate, so a task started at hour 480000
                // and finished after the next hour boundary still records 480000.
                editor.putLong("one_hours_task", hours);

                editor.commit();

                Intent intent = new Intent(one_hour_task.this, main_home.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so Back from main_home does not
                // return to a completed task.
                finish();

            }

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
        });

        completed_interstitialAd.loadAd();


        task_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the ad is not ready, the tap only requests a new load and shows a toast; the
                // user has to tap again once it has loaded.
                if (watch_one_interstitialAd.isAdLoaded()) {

                    watch_one_interstitialAd.show();

                } else {

                    watch_one_interstitialAd.loadAd();
                    Toast.makeText(one_hour_task.this, "Please WaitAd Is Loading... ", Toast.LENGTH_SHORT).show();

                }

            }
        });

        task_tow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (watch_tow_interstitialAd.isAdLoaded()) {

                    watch_tow_interstitialAd.show();

                } else {

                    watch_tow_interstitialAd.loadAd();
                    Toast.makeText(one_hour_task.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();

                }

            }
        });

        task_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (watch_three_interstitialAd.isAdLoaded()) {

                    watch_three_interstitialAd.show();

                } else {

                    watch_three_interstitialAd.loadAd();
                    Toast.makeText(one_hour_task.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();

                }

            }
        });

        task_fore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (watch_fore_interstitialAd.isAdLoaded()) {

                    watch_fore_interstitialAd.show();

                } else {

                    watch_fore_interstitialAd.loadAd();
                    Toast.makeText(one_hour_task.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();

                }

            }
        });

        finsh_one_hour_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (completed_interstitialAd.isAdLoaded()) {

                    completed_interstitialAd.show();

                } else {

                    completed_interstitialAd.loadAd();
                    Toast.makeText(one_hour_task.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();

                }

            }
        });

        // A second listener on the same root; it fills the name, email, password, number and coin
        // fields that save_data later writes back, so the reward should be granted only after it
        // has fired.
        dataListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                showingDataFromFirebase(snapshot);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

                Toast.makeText(one_hour_task.this, "Error " + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void authstateListener() {

        stateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                FirebaseUser user = firebaseAuth.getCurrentUser();
                // Opens the login page when no user is signed in, without finishing this activity.
                if (user == null) {

                    Intent intent = new Intent(one_hour_task.this, login_page.class);
                    startActivity(intent);

                }

            }
        };

    }

    /**
     * Overwrites the user's whole record with the cached profile fields and the new coin total.
     */
    private void save_data() {

        // currentCoin is added on top of the already rewarded previousCoin, so the saved value is
        // their sum.
        previousCoin = previousCoin + currentCoin;
        UserInformation information = new UserInformation(email, password, number, name, previousCoin);

        // setValue replaces the entire node at Users/<uid>, so every field comes from the values
        // cached by showingDataFromFirebase; the write also raises fresh root snapshots, which
        // reset previousCoin to the saved total.
        userInfoDatabase.child(firebaseId).setValue(information);

    }

    private void showing_coin_from_firebase() {

        coinListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                for (DataSnapshot ds : snapshot.getChildren()) {
                    // Searches one level below each top-level node for a child named by the uid,
                    // so a record at Users/<uid> is found through the Users node.
                    if (!ds.hasChild(firebaseId)) continue;

                    UserInformation informations = new UserInformation();
                    // The whole record is deserialized into UserInformation just to take its coin
                    // value.
                    informations.setCoin(ds.child(firebaseId).getValue(UserInformation.class).getCoin());

                    show_coin_one_hour_task.setText(Integer.toString(informations.getCoin()));
                    progressBar_one_hour_task.setVisibility(View.GONE);
                    show_coin_one_hour_task.setVisibility(View.VISIBLE);

                    // The first step stays locked until the coin count has been read, which also
                    // means the database is reachable.
                    task_one.setEnabled(true);
                    task_one.setBackground(getResources().getDrawable(R.drawable.login_background));

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

                Toast.makeText(one_hour_task.this, "Error " + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void showingDataFromFirebase(@NonNull DataSnapshot snapshot) {

        for (DataSnapshot ds : snapshot.getChildren()) {
            // Same lookup as the coin listener: only a top-level node holding a child keyed by the
            // uid is used.
            if (!ds.hasChild(firebaseId)) continue;

            UserInformation informations = new UserInformation();
            informations.setName(ds.child(firebaseId).getValue(UserInformation.class).getName());
            informations.setEmail(ds.child(firebaseId).getValue(UserInformation.class).getEmail());
            informations.setPassword(ds.child(firebaseId).getValue(UserInformation.class).getPassword());
            informations.setNumber(ds.child(firebaseId).getValue(UserInformation.class).getNumber());
            informations.setCoin(ds.child(firebaseId).getValue(UserInformation.class).getCoin());

            name = informations.getName();
            email = informations.getEmail();
            password = informations.getPassword();
            number = informations.getNumber();

            // Reset on every data change, so after save_data writes, previousCoin follows the
            // stored total rather than growing on its own.
            previousCoin = informations.getCoin();

        }

    }

    private void settingUpFirebase() {

        database = FirebaseDatabase.getInstance();
        ref = database.getReference();
        userInfoDatabase = database.getReference("Users");
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        // getCurrentUser returns null when nobody is signed in, and getUid is called on the result
        // directly.
        firebaseId = user.getUid();

    }

    @Override
    protected void onDestroy() {
        // Detaches the auth and database listeners and destroys all five interstitials before the
        // superclass teardown.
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
