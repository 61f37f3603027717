/*
 * Shows the signed-in user's coin balance and adds 10 coins each time a full-screen ad is closed.
 * onCreate loads the interstitial ad and attaches a listener to the database root. That listener
 * finds the user's record, caches its fields and balance, and enables the watch button. Closing
 * the ad raises the cached balance by 10, and save_data writes the whole record back to
 * Users/{uid}, which fires the root listener again and refreshes the shown balance. onDestroy
 * releases the ad and detaches the listener, so a closed screen stops following the data.
 */
package com.norvivel.spintoearn;

import android.os.Bundle;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class watch_and_earn extends AppCompatActivity {

    Button watch_ad_btn;
    ProgressBar progressBar_watch_and_earn;
    TextView show_coin_watch_and_earn;
    DatabaseReference ref, userInfoDatabase;
    ValueEventListener listener;
    private String email, password, number, name;
    private int previousCoin;
    String firebaseId;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_and_earn);

        watch_ad_btn = findViewById(R.id.watch_ad_btn);
        progressBar_watch_and_earn = findViewById(R.id.progressBar_watch_and_earn);
        show_coin_watch_and_earn = findViewById(R.id.show_coin_watch_and_earn);

        ref = FirebaseDatabase.getInstance().getReference();
        userInfoDatabase = FirebaseDatabase.getInstance().getReference("Users");
        // A signed-in user is a precondition here: with none, getCurrentUser() returns null and
        // onCreate throws.
        firebaseId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Adds to the cached balance rather than re-reading the database, so a cached 100
                // becomes 110 and is saved as 110.
                previousCoin = previousCoin + 10;
                save_data();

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
        interstitialAd.loadAd();

        watch_ad_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When no ad is ready, the tap only starts another load and asks the user to wait;
                // nothing is credited until a later tap shows an ad and that ad is closed.
                if (interstitialAd.isAdLoaded()) {

                    interstitialAd.show();

                } else {

                    interstitialAd.loadAd();
                    Toast.makeText(watch_and_earn.this, "Please Wait Ad Is Loading...", Toast.LENGTH_SHORT).show();

                }

            }
        });

        listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Scans every top-level child of the root for one holding a node keyed by the uid;
                // children without it are skipped, and if several hold one, the last one read
                // wins.
                for (DataSnapshot ds : snapshot.getChildren()) {
                    if (!ds.hasChild(firebaseId)) continue;

                    UserInformation informations = ds.child(firebaseId).getValue(UserInformation.class);

                    name = informations.getName();
                    email = informations.getEmail();
                    password = informations.getPassword();
                    number = informations.getNumber();
                    previousCoin = informations.getCoin();

                    show_coin_watch_and_earn.setText(Integer.toString(previousCoin));
                    progressBar_watch_and_earn.setVisibility(View.GONE);
                    show_coin_watch_and_earn.setVisibility(View.VISIBLE);
                    // Enabling the button here ties it to a cached record, which save_data needs
                    // in order to rebuild the full entry.
                    watch_ad_btn.setEnabled(true);
                    watch_ad_btn.setBackground(getResources().getDrawable(R.drawable.login_background));

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

                Toast.makeText(watch_and_earn.this, "Error " + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void save_data() {

        // Rebuilds the entire entry from the cached fields plus the new balance, so setValue
        // replaces everything stored at Users/{uid} with these values.
        UserInformation information = new UserInformation(email, password, number, name, previousCoin);
        userInfoDatabase.child(firebaseId).setValue(information);

    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        ref.removeEventListener(listener);
        super.onDestroy();
    }

}
