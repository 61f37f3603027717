/*
 * Lets a signed-in user turn part of their coin balance into a withdrawal request stored in the
 * realtime database, while showing banner and full-screen ads. onCreate wires the views and two
 * value listeners on the database root: one fills the profile fields and the displayed balance,
 * the other only updates the balance label. The redeem button checks the entered mobile number and
 * coin amount against the cached balance. When the checks pass it pushes a request under "Payments
 * Request", deducts the amount and rewrites the user's "Users" record. onDestroy detaches both
 * listeners and frees the ads.
 */
package com.norvivel.spintoearn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.util.Date;

public class redeem extends AppCompatActivity {

    /**
     * Profile values cached by showingDataFromFirebase so that save_data can rewrite the whole
     * user record with only the coin count changed.
     */
    private String name;
    private String email;
    private String password;
    private String number;
    /**
     * Coin balance that save_data writes back; it is refreshed from the database on every root
     * change and lowered by the redeemed amount before saving.
     */
    private int previousCoin;
    private int currentCoin;
    private final String TAG = redeem.class.getSimpleName();
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private FirebaseDatabase database;
    private DatabaseReference rootDatabase;
    private DatabaseReference ref;
    private DatabaseReference userInfoDatabase;
    private DatabaseReference requestDatabase;
    private ValueEventListener dataListener, coinListener;
    TextView show_coin_redeem;
    Button redeem_btn;
    RelativeLayout relativeLayout;
    /**
     * Filled by showingDatabaseFirebase and copied into each withdrawal request, so a request
     * carries the profile as it was at the last database update.
     */
    String usernameGT, emailGT, numberGt, firebaseId;
    /**
     * Balance every redeem check compares against; it stays 0 until the first root snapshot
     * arrives, so a click before that is refused by the first check.
     */
    int balanceGT;
    LinearLayout custom_dialog;
    EditText enter_coin_et;
    EditText enter_paytm_number_et;
    ProgressBar progressBar_coin;
    LinearLayout show_spin_result_layout_redeem;
    Button ok_btn_redeem;

    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        relativeLayout = findViewById(R.id.root);

        progressBar_coin = findViewById(R.id.progressBar);
        custom_dialog = findViewById(R.id.custom_dloig);
        ok_btn_redeem = findViewById(R.id.ok_button_redeem);
        show_spin_result_layout_redeem = findViewById(R.id.show_spin_result_layout_redeem);

        // Only warns the user; setup below still runs, and the dialog's button closes this screen.
        if (!isConnected(this)) buildDialog(this).show();

        //getting date for showing on withdraw page
        Date date = new Date();
        // Formatted once here, so every request sent from this screen carries the date on which it
        // was opened, even if the button is pressed later.
        DateFormat dateFormat = DateFormat.getDateInstance();
        String formattedDate = dateFormat.format(date);
        //getting date for showing on withdraw page

        database = FirebaseDatabase.getInstance();
        // rootDatabase and ref point at the same root node and hold different listeners, so each
        // can be removed on its own in onDestroy.
        rootDatabase = database.getReference();
        ref = database.getReference();
        userInfoDatabase = database.getReference("Users");
        requestDatabase = database.getReference("Payments Request");

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        // Needs a signed-in user, since getCurrentUser returns null when nobody is logged in.
        firebaseId = user.getUid();

        enter_coin_et = findViewById(R.id.enter_coin_et);
        enter_paytm_number_et = findViewById(R.id.enter_paytm_number_et);
        redeem_btn = findViewById(R.id.redeem_btn);
        show_coin_redeem = findViewById(R.id.show_coin_redeem);



        // Listens to the whole root, so any write anywhere re-runs both readers, including this
        // screen's own request push and balance save.
        dataListener = rootDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                showingDatabaseFirebase(dataSnapshot);
                showingDataFromFirebase(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(redeem.this, "Error" + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Registers a second root listener that only updates the balance label and hides the
        // progress bar.
        showing_coin_from_firebase();

        //ads
        adView = new AdView(this, getResources().getString(R.string.banner_ad_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        //ads

        //fullscreen ads
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.full_screen_ad_id));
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
                // Shows the full-screen ad as soon as it finishes loading, so it appears on top of
                // this screen without any user action.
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
        //fullscreen ads

        ok_btn_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the success overlay, then goes back to home and finishes so that Back does
                // not return to the redeem form.
                custom_dialog.setVisibility(View.GONE);
                show_spin_result_layout_redeem.setVisibility(View.GONE);
                Intent intent = new Intent(redeem.this, home.class);
                startActivity(intent);
                finish();
            }
        });

        redeem_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String paytmNumber = enter_paytm_number_et.getText().toString();
                String coin = enter_coin_et.getText().toString();

                if (balanceGT < 10000) {
                    // Refused when the stored balance is under 10000, before either input field is
                    // read.
                    Toast.makeText(redeem.this, "Coin Not Less Then 5000 Coin Need To Withdraw Your CurrentCoin Coin Is... " + previousCoin, Toast.LENGTH_SHORT).show();
                    Snackbar.make(relativeLayout,
                            "Coin Not Less Then 5000 Coin Need To Withdraw Your CurrentCoin Coin Is... " + previousCoin, Snackbar.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(paytmNumber) && TextUtils.isEmpty(enter_coin_et.getText().toString())) {
                    // Reached only when both fields are empty; if only the number is empty the
                    // length check below catches it.
                    Toast.makeText(redeem.this, "Enter Paytm Number Only", Toast.LENGTH_SHORT).show();
                    enter_paytm_number_et.setError("Enter Paytm Number");
                } else if (paytmNumber.length() < 10) {
                    // Any number of fewer than 10 characters is refused; longer input passes.
                    Toast.makeText(redeem.this, "Enter Valid Mobile Number  ", Toast.LENGTH_SHORT).show();
                    enter_paytm_number_et.setError("Enter Valid Number");
                } else if (coin.length() < 5 || coin.length() > 9) {
                    // An amount must be 5 to 9 characters long, which also catches an empty field.
                    // Nine digits at most (999,999,999) keeps parseInt below the int limit of
                    // 2,147,483,647.
                    Toast.makeText(redeem.this, "Enter Valid Coin", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(coin)) {
                    Toast.makeText(redeem.this, "Enter Coin", Toast.LENGTH_SHORT).show();
                    enter_coin_et.setError("Enter Coin");
                } else if (enter_coin_et.length() < 5) {
                    Toast.makeText(redeem.this, "Enter Valid Coin", Toast.LENGTH_SHORT).show();
                    enter_coin_et.setError("Enter Valid Coin");
                } else {

                    // The field text has passed the length checks above, so the parsed value lies
                    // between 0 and 999,999,999.
                    int coin_updateEntered = Integer.parseInt(enter_coin_et.getText().toString());

                    if (coin_updateEntered < 10000) {
                        // Applies the 10000 minimum to the amount entered, separately from the
                        // balance check at the top.
                        Toast.makeText(redeem.this, "Minimum Withdraw Coin 10000", Toast.LENGTH_SHORT).show();
                        enter_coin_et.setError("Enter Valid Coin");
                    } else if (coin_updateEntered > balanceGT) {
                        // The amount may not exceed the cached balance, so a request can never
                        // drive the balance below zero.
                        Toast.makeText(redeem.this, "Not Enough Coin Your Coin Is... " + balanceGT, Toast.LENGTH_SHORT).show();
                        enter_coin_et.setError("Enter Valid Coin");
                    } else if (coin_updateEntered >= 10000) {
                        // Disabled at once to stop a second tap from pushing a duplicate request.
                        // showingDataFromFirebase enables it again when the next snapshot arrives.
                        redeem_btn.setEnabled(false);
                        Redeem_model request = new Redeem_model(usernameGT, emailGT, numberGt, paytmNumber, formattedDate, coin_updateEntered);
                        // push() adds a new child with a generated key, so earlier requests by the
                        // same user are kept under their uid.
                        requestDatabase.child(firebaseId).push().setValue(request);
                        // Example: balance 15000 and entry 12000 give 3000, which save_data then
                        // writes to Users/<uid>.
                        previousCoin = previousCoin - coin_updateEntered;
                        save_data();

                        custom_dialog.setVisibility(View.VISIBLE);
                        show_spin_result_layout_redeem.setVisibility(View.VISIBLE);

                    }
                }
            }
        });
    }

    /**
     * Subtracts currentCoin and then replaces the whole Users/<uid> node with a new
     * UserInformation built from the cached profile fields.
     */
    private void save_data() {
        previousCoin = previousCoin - currentCoin;
        UserInformation userInformation = new UserInformation(email, password, number, name, previousCoin);
        userInfoDatabase.child(firebaseId).setValue(userInformation);
    }

    /**
     * Goes through every top-level node under the root and reads the child keyed by this uid
     * wherever one exists. The last matching node in iteration order sets the cached fields.
     */
    private void showingDataFromFirebase(DataSnapshot dataSnapshot) {
        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            // Nodes with no entry for this user are skipped, so the getValue calls below never run
            // on a missing child.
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
            previousCoin = userInfo.getCoin();
            // The button and its colour are switched on only after profile data has been found, so
            // save_data has fields to write back.
            redeem_btn.setEnabled(true);
            redeem_btn.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.button_enabel));
        }
    }

    /**
     * Keeps the balance label live; the first matching snapshot also replaces the progress bar
     * with the number.
     */
    private void showing_coin_from_firebase() {
        coinListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    if (!ds.hasChild(firebaseId)) continue;
                    UserInformation userInfo = new UserInformation();
                    userInfo.setCoin(ds.child(firebaseId).getValue(UserInformation.class).getCoin());

                    show_coin_redeem.setText(Integer.toString(userInfo.getCoin()));

                    progressBar_coin.setVisibility(View.GONE);
                    show_coin_redeem.setVisibility(View.VISIBLE);

                    // Shown on every matching update, not only the first one.
                    Snackbar.make(relativeLayout, "Your Data Is Added.", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(redeem.this, "Error " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same walk as showingDataFromFirebase, but it fills the fields that requests and the balance
     * checks use, and it never reads the password.
     */
    private void showingDatabaseFirebase(DataSnapshot dataSnapshot) {
        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            if (!ds.hasChild(firebaseId)) continue;
            UserInformation userInfo = new UserInformation();
            userInfo.setName(ds.child(firebaseId).getValue(UserInformation.class).getName());
            userInfo.setEmail(ds.child(firebaseId).getValue(UserInformation.class).getEmail());
            userInfo.setNumber(ds.child(firebaseId).getValue(UserInformation.class).getNumber());
            userInfo.setCoin(ds.child(firebaseId).getValue(UserInformation.class).getCoin());


            usernameGT = userInfo.getName();
            emailGT = userInfo.getEmail();
            numberGt = userInfo.getNumber();
            balanceGT = userInfo.getCoin();
        }
    }

    /**
     * Returns true only when the active network is connected or connecting and either the Wi-Fi or
     * the mobile network is too. Other network types count as offline.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo may return null for a type the device lacks, hence the null checks.
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting())) {
                return true;
            } else return false;
        } else
            return false;
    }

    /**
     * Returns the builder so the caller decides when to show it; onCreate shows it straight away.
     */
    public AlertDialog.Builder buildDialog(Context c) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You need to have Mobile Data or wifi to access this Use Offline Mode. Press ok to Exit");

        // Not cancelable, so the dialog can only be closed with its button, which finishes the
        // activity.
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                redeem.this.finish();
            }
        });

        return builder;

    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Both listeners are detached here so snapshots do not reach views of a destroyed
        // activity.
        adView.destroy();
        rootDatabase.removeEventListener(dataListener);
        ref.removeEventListener(coinListener);
        super.onDestroy();
    }
}
