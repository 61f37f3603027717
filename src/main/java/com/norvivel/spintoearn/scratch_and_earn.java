/*
 * Runs a scratch card game for a signed-in user: the hidden text is one random digit from 1 to 5,
 * and scratching it off reveals a coin reward. The card stays disabled until the balance listener
 * delivers the user's coins. After the reveal the OK button shows a second full-screen ad, and
 * only when that ad is dismissed is the reward added to the cached balance. The whole Users/<uid>
 * record is then rewritten and the activity restarts itself with a new number. An auth listener
 * sends a signed-out user to the login screen, and onDestroy detaches all listeners and frees the
 * ads.
 */
package com.norvivel.spintoearn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anupkumarpanwar.scratchview.ScratchView;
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

import java.util.Random;

/**
 * Profile fields are cached by showingDataFromFirebase so that save_data can rewrite the user's
 * record with a new coin total.
 */
public class scratch_and_earn extends AppCompatActivity {
    TextView show_coin_scratch, show_spin_result_tv;
    ProgressBar progressBar_coin_scratch;
    ScratchView scratchView;
    FirebaseDatabase database;
    DatabaseReference ref;
    DatabaseReference userInfoDatabase;
    FirebaseAuth mAuth;
    FirebaseUser user;
    private String name;
    private String email;
    private String password;
    private String number;
    /**
     * Last balance read from the database; the reward is added to it just before saving.
     */
    private int previousCoin;
    private int currentCoin;
    String firebaseId;
    LinearLayout show_spin_result_layout_s;
    LinearLayout back_alpha;
    FirebaseAuth.AuthStateListener stateListener;
    /**
     * Both listeners sit on the database root and are removed in onDestroy.
     */
    ValueEventListener dataListener, coinListener;
    Button ok_btn;

    private InterstitialAd interstitialAd;
    /**
     * Never created here, unlike interstitialAd and interstitialAd2.
     */
    private InterstitialAd interstitialAd1;
    private InterstitialAd interstitialAd2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_and_earn);


        show_coin_scratch = findViewById(R.id.show_coin_scratch);
        progressBar_coin_scratch = findViewById(R.id.progressBar_coin_scratch);
        show_spin_result_layout_s = findViewById(R.id.show_spin_result_layout_s);
        back_alpha = findViewById(R.id.alpha_back_s);
        show_spin_result_tv = findViewById(R.id.show_spin_result_tv_s);
        ok_btn = findViewById(R.id.ok_btn_s);

        // settingUpFirebase must run before any database or auth use because it sets ref,
        // userInfoDatabase, mAuth and firebaseId.
        settingUpFirebase();
        authstateListener();

        TextView textView = findViewById(R.id.textView);
        scratchView = findViewById(R.id.scratch_view);
        // Puts one random character from "12345" under the scratch layer; that text is later
        // parsed as the reward.
        textView.setText(text(1));
        // The balance label stays hidden until the coin listener fills it.
        show_coin_scratch.setVisibility(View.GONE);

        //interstitial
        interstitialAd = new InterstitialAd(scratch_and_earn.this, getResources().getString(R.string.full_screen_ad_id));
        // The first ad only shows itself once loaded and has no other role in the reward flow.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
        //interstitial

        //interstitial
        interstitialAd2 = new InterstitialAd(scratch_and_earn.this, getResources().getString(R.string.full_screen_ad_id));
        // The second ad gates the reward: the coins are credited only in its dismiss callback.
        InterstitialAdListener interstitialAdListener2 = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Disabled so that no further tap can start another credit before this screen
                // closes.
                ok_btn.setEnabled(false);


                // The text holds a single digit from 1 to 5, so parsing it gives the reward.
                int coin_updateEntered = Integer.parseInt(textView.getText().toString());

                // Example: a cached balance of 120 and a revealed "3" make 123, which save_data
                // writes to Users/<uid>.
                previousCoin = previousCoin + coin_updateEntered;
                save_data();
                // Restarts this screen to get a new random number and a fresh scratch layer;
                // overridePendingTransition(0, 0) removes the animation so it looks like a reset.
                Intent intent = new Intent(scratch_and_earn.this, scratch_and_earn.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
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
        };
        interstitialAd2.setAdListener(interstitialAdListener2);
        interstitialAd2.loadAd();
        //interstitial

        scratchView.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView scratchView) {

                // Shows the dimmed backdrop and the result panel over the card.
                back_alpha.setVisibility(View.VISIBLE);
                show_spin_result_layout_s.setVisibility(View.VISIBLE);
                show_spin_result_tv.setText("You Got " + textView.getText().toString() + " Coin");

                // The click handler is attached only after a reveal, so OK has no effect before
                // the card is scratched.
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // If the ad is not ready, asks for a new load and tells the user to wait;
                        // the reward is only credited once the user taps again and then closes a
                        // shown ad.
                        if (interstitialAd2.isAdLoaded()) {
                            interstitialAd2.show();
                        } else {
                            interstitialAd2.loadAd();
                            Toast.makeText(scratch_and_earn.this, "Please Wait Ad Is Loading...", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float v) {

            }
        });
        // Stays disabled until showing_coin_from_firebase finds this user's balance.
        scratchView.setEnabled(false);
        // Runs setup again and builds a new auth listener; the one registered below and removed in
        // onDestroy is this later instance.
        settingUpFirebase();
        authstateListener();
        // Registered once here, and paired with the remove call in onDestroy.
        mAuth.addAuthStateListener(stateListener);
        showing_coin_from_firebase();

        // Keeps the cached profile and balance in step with the database, so the reward is added
        // to the latest stored value.
        dataListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                showingDataFromFirebase(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(scratch_and_earn.this, "Error " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only builds the listener; it has no effect until added to mAuth.
     */
    private void authstateListener() {
        stateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                // A null current user means the user has signed out, so the login screen is
                // opened. This activity itself is not finished.
                if (firebaseAuth.getCurrentUser() == null) {
                    Intent intent = new Intent(scratch_and_earn.this, login_page.class);
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * Adds currentCoin, then replaces the whole Users/<uid> node with the cached profile fields
     * and the new balance.
     */
    private void save_data() {
        previousCoin = previousCoin + currentCoin;
        UserInformation userInformation = new UserInformation(email, password, number, name, previousCoin);
        userInfoDatabase.child(firebaseId).setValue(userInformation);
    }


    /**
     * Walks every top-level node under the root and shows the coin value of the child keyed by
     * this uid. The first match also enables the card.
     */
    private void showing_coin_from_firebase() {
        coinListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    if (!ds.hasChild(firebaseId)) continue;
                    UserInformation userInfo = new UserInformation();
                    userInfo.setCoin(ds.child(firebaseId).getValue(UserInformation.class).getCoin());
                    show_coin_scratch.setText(Integer.toString(userInfo.getCoin()));
                    progressBar_coin_scratch.setVisibility(View.GONE);
                    show_coin_scratch.setVisibility(View.VISIBLE);
                    scratchView.setEnabled(true);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(scratch_and_earn.this, "Error " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For each top-level node that holds a child for this uid, reads the stored UserInformation
     * into the fields that save_data writes back.
     */
    private void showingDataFromFirebase(DataSnapshot dataSnapshot) {
        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            if (!ds.hasChild(firebaseId)) continue;
            UserInformation userInfo = new UserInformation();
            userInfo.setName(ds.child(firebaseId).getValue(UserInformation.class).getName());
            userInfo.setEmail(ds.child(firebaseId).getValue(UserInformation.class).getEmail());
            userInfo.setPassword(ds.child(firebaseId).getValue(UserInformation.class).getPassword());
            userInfo.setNumber(ds.child(firebaseId).getValue(UserInformation.class).getNumber());
            userInfo.setCoin(ds.child(firebaseId).getValue(UserInformation.class).getCoin());

            name = userInfo.getName();
            email = userInfo.getEmail();
            password = userInfo.getPassword();
            number = userInfo.getNumber();
            // Overwrites any locally added reward whenever a snapshot arrives, so saving must
            // follow the addition directly, as it does in the dismiss callback.
            previousCoin = userInfo.getCoin();

        }
    }

    /**
     * Needs a signed-in user, since getCurrentUser returns null when nobody is logged in.
     */
    private void settingUpFirebase() {
        database = FirebaseDatabase.getInstance();
        ref = database.getReference();
        userInfoDatabase = database.getReference("Users");
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        firebaseId = user.getUid();

    }

    /**
     * Builds a string of i characters, each drawn uniformly from "12345". The caller passes 1,
     * giving one digit from 1 to 5.
     */
    private String text(int i) {

        char[] chars = "12345".toCharArray();

        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int j = 0; j < i; j++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        // Removes the auth listener and both root listeners, then destroys the two ads that were
        // loaded.
        mAuth.removeAuthStateListener(stateListener);
        ref.removeEventListener(dataListener);
        ref.removeEventListener(coinListener);
        interstitialAd.destroy();
        interstitialAd2.destroy();
        super.onDestroy();
    }

    /**
     * Back opens main_home and finishes, instead of returning to whatever screen started this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(scratch_and_earn.this, main_home.class);
        startActivity(intent);
        finish();
    }


}
