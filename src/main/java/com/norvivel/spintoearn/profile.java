/*
 * Shows the signed-in user's stored name, email, number, password and coin total alongside a
 * banner ad and an interstitial, and offers a logout button. On start it shows a blocking dialog
 * when neither Wi-Fi nor mobile data is connected, then listens to the database root and fills the
 * views from any top-level node holding a child keyed by the user's id. Progress bars are hidden
 * and logout is enabled only once that data arrives. An auth listener closes the screen if the
 * user becomes signed out, and onDestroy detaches both listeners and destroys the ads.
 */
package com.norvivel.spintoearn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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

public class profile extends AppCompatActivity {

    private final String TAG = profile.class.getSimpleName();
    TextView user_name, user_email, user_password, user_number,show_coin;
    Button logout_btn;
    FirebaseDatabase userDatabase;
    DatabaseReference reference;
    String firebaseId;
    FirebaseAuth mAuth;
    FirebaseUser user;
    FirebaseAuth.AuthStateListener listener;
    ValueEventListener dataListener;
    LinearLayout linerlayout;
    ProgressBar progressBar_profile_coin,progressBar_profile_name,progressBar_profile_email,progressBar_profile_number,progressBar_profile_password;

    /*Banner Ad  declare Area*/
    private AdView adView;

    /**
     * Shown as soon as it finishes loading, not on a user action.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // The dialog is non-blocking, so onCreate carries on setting up views, ads and listeners
        // while it is visible.
        if (!isConnected(this)) {

            /*Internet is not connected*/
            buildDialog(this).show();

        }

        linerlayout = findViewById(R.id.linerlayout);
        user_name = findViewById(R.id.user_name);
        user_email = findViewById(R.id.user_email);
        user_password = findViewById(R.id.user_password);
        user_number = findViewById(R.id.user_number);
        show_coin = findViewById(R.id.show_coin_redeem);
        logout_btn = findViewById(R.id.logout_btn);

        progressBar_profile_coin = findViewById(R.id.progressBar_profile);
        progressBar_profile_email = findViewById(R.id.progressBar_profile_email);
        progressBar_profile_name = findViewById(R.id.progressBar_profile_name);
        progressBar_profile_number = findViewById(R.id.progressBar_profile_number);
        progressBar_profile_password = findViewById(R.id.progressBar_profile_password);


        userDatabase = FirebaseDatabase.getInstance();
        reference = userDatabase.getReference();
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        // getCurrentUser returns null when nobody is signed in, and getUid is called on the result
        // directly.
        firebaseId = user.getUid();

        // The name view stays hidden until the data listener fills it and makes it visible.
        user_name.setVisibility(View.GONE);

        Snackbar.make(linerlayout, "Please Wait Fetching Data Data Is Loading...", Snackbar.LENGTH_LONG).show();

        /*Banner Ad Add area */

        adView = new AdView(this, getResources().getString(R.string.banner_ad_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();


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
                // Displays the interstitial the moment it loads, so it can appear over the profile
                // at any point after the screen opens.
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

        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logging out writes "off" to the oneTime_login_status key; this handler makes no
                // FirebaseAuth call.
                SharedPreferences prefs = getSharedPreferences("com.win.spintoearn_oneTimeLogin", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("oneTime_login_status", "off");
                editor.commit();

                // Sends the whole task to the background before opening the login page and
                // finishing this screen.
                moveTaskToBack(true);
                Intent intent = new Intent(profile.this, login_page.class);
                startActivity(intent);
                Toast.makeText(profile.this, "Logged Out", Toast.LENGTH_SHORT).show();
                finish();

            }
        });

        listener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                // Closes the profile when FirebaseAuth reports no signed-in user.
                if (firebaseAuth.getCurrentUser() == null) {

                    Toast.makeText(profile.this, "You Need Login", Toast.LENGTH_SHORT).show();
                    finish();

                }

            }
        };
        mAuth.addAuthStateListener(listener);

        // Listens to the whole database root, so any change anywhere in it re-runs this lookup and
        // refreshes the views.
        dataListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                for (DataSnapshot ds : snapshot.getChildren()) {
                    // Looks one level below each top-level node for a child named by the uid, so a
                    // record at Users/<uid> is found through the Users node; nodes without it are
                    // skipped.
                    if (!ds.hasChild(firebaseId)) continue;

                    UserInformation informations = new UserInformation();
                    informations.setName(ds.child(firebaseId).getValue(UserInformation.class).getName());
                    informations.setEmail(ds.child(firebaseId).getValue(UserInformation.class).getEmail());
                    informations.setPassword(ds.child(firebaseId).getValue(UserInformation.class).getPassword());
                    informations.setNumber(ds.child(firebaseId).getValue(UserInformation.class).getNumber());
                    informations.setCoin(ds.child(firebaseId).getValue(UserInformation.class).getCoin());

                    user_email.setText(informations.getEmail());
                    user_name.setText(informations.getName());
                    user_number.setText(informations.getNumber());
                    user_password.setText(informations.getPassword());

                    show_coin.setText(Integer.toString(informations.getCoin()));

                    show_coin.setVisibility(View.VISIBLE);
                    progressBar_profile_coin.setVisibility(View.GONE);
                    progressBar_profile_email.setVisibility(View.GONE);
                    progressBar_profile_name.setVisibility(View.GONE);
                    progressBar_profile_number.setVisibility(View.GONE);
                    progressBar_profile_password.setVisibility(View.GONE);

                    user_email.setVisibility(View.VISIBLE);
                    user_name.setVisibility(View.VISIBLE);
                    user_number.setVisibility(View.VISIBLE);
                    user_password.setVisibility(View.VISIBLE);

                    // Logout becomes usable only after the user's record has been found and shown.
                    logout_btn.setEnabled(true);
                    logout_btn.setTextColor(getResources().getColor(R.color.button_enabel));
                    Snackbar.make(linerlayout, "Your Data Is Loaded.", Snackbar.LENGTH_LONG).show();

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a read failure the progress bars stay visible and logout is not enabled here.
                Toast.makeText(profile.this, "Error " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onDestroy() {

        // The null check guards the interstitial, while adView is destroyed without one.
        if(interstitialAd != null){

            interstitialAd.destroy();

        }
        adView.destroy();
        // Both listeners are detached before the superclass teardown so no callbacks reach a
        // destroyed activity.
        reference.removeEventListener(dataListener);
        mAuth.removeAuthStateListener(listener);

        super.onDestroy();

    }

    /**
     * Returns true only when an active network exists and is connected or connecting and, in
     * addition, the Wi-Fi or mobile network reports the same. For example, an active connection
     * over some other transport while Wi-Fi and mobile are both down gives false.
     */
    public boolean isConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {

            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            /*Checking The Internet Connectivity*/
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Builds, but does not show, a dialog that the caller displays.
     */
    public AlertDialog.Builder buildDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You need to have Mobile Data or wifi to access this Use Offline Mode. Press ok to Exit");

        // Non-cancelable, so Back or an outside tap cannot dismiss it; Ok is the only way out, and
        // it closes the activity.
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();

            }
        });

        return builder;

    }

}
