/*
 * Runs a daily task screen where four task buttons unlock one after another through interstitial
 * ads, and a finish button pays a 50-coin reward. onCreate first resolves the signed-in user's id,
 * then registers two listeners on the database root: one shows the coin count and enables the
 * first task, the other copies the user's profile into fields. Each ad's listener enables the next
 * button, so the order is task one, two, three, four, then finish. Dismissing the final ad writes
 * the updated profile to Users/<uid>, stores the hour count in SharedPreferences and opens
 * main_home; onDestroy releases the listeners and ads.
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

public class dailyTask extends AppCompatActivity {
    //Creating All Variable
    Button finsh_daily_task;
    Button task_one;
    Button task_tow;
    Button task_three;
    Button task_fore;
    private String name;
    private String email;
    private String password;
    private String number;
    /**
     * Coin total copied from the database by showingDataFromFirebase on every data change; the
     * reward is added to it before save_data writes it back.
     */
    private int previousCoin;
    TextView show_coin_daily_task;
    ProgressBar progressBar_daily_task;
    //Creating All interstitialAd Variable
    private InterstitialAd watch_one_interstitialAd ;
    private InterstitialAd watch_tow_interstitialAd ;
    private InterstitialAd watch_three_interstitialAd ;
    private InterstitialAd watch_fore_interstitialAd ;
    private InterstitialAd completed_interstitialAd ;
    /**
     * Added to previousCoin inside save_data; as an int field it starts at 0.
     */
    private int currentCoin;
    /**
     * Whole hours since the epoch, computed once in onCreate and saved under the key "hours" when
     * the reward is paid.
     */
    long hours;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_task);
        finsh_daily_task=findViewById(R.id.finsh_daily_task);
        // Editor for the SAVING_TIME preferences; the reward path opens a fresh editor before
        // writing, so this one is only a starting value.
        editor=getSharedPreferences("SAVING_TIME",MODE_PRIVATE).edit();
        // Integer division drops the minutes: 7,200,000 ms gives 2, while 7,199,999 ms gives 1.
        hours=System.currentTimeMillis()/DateUtils.HOUR_IN_MILLIS;


        //setting id for all task button
        task_one=findViewById(R.id.task_one);
        task_tow=findViewById(R.id.task_tow);
        task_three=findViewById(R.id.task_three);
        task_fore=findViewById(R.id.task_fore);

        //setting id for progressbar and textview
        progressBar_daily_task=findViewById(R.id.progressBar_daily_task);
        show_coin_daily_task=findViewById(R.id.show_coin_daily_task);

        // Must run before the calls below, because they use mAuth, ref and firebaseId, which this
        // method sets.
        settingUpFirebase();
        // Only builds the listener; the next line attaches it, so this order is needed or
        // addAuthStateListener would receive an unset field.
        authstateListener();
        mAuth.addAuthStateListener(stateListener);
        // This is the only place task_one is enabled, so the task chain cannot start until the
        // user's coin record has been read.
        showing_coin_from_firebase();


        /*run adlistener */
        watch_one_interstitialAd=new InterstitialAd(this,getResources().getString(R.string.full_screen_ad_id));
        watch_one_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Task two unlocks as soon as the first ad appears on screen, while the later
                // tasks unlock only when their ad is closed.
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
        });
        // Preloading here lets the first tap show the ad at once; a tap before loading finishes
        // starts another load instead.
        watch_one_interstitialAd.loadAd();




        /* As Same as interstitialAd for task button */
        watch_tow_interstitialAd=new InterstitialAd(this,getResources().getString(R.string.full_screen_ad_id));
        watch_tow_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the second ad unlocks task three.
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

        /* As Same as interstitialAd for task button */
        watch_three_interstitialAd=new InterstitialAd(this,getResources().getString(R.string.full_screen_ad_id));
        watch_three_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the third ad unlocks task four.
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
        /* As Same as interstitialAd for task button */
        watch_fore_interstitialAd=new InterstitialAd(this,getResources().getString(R.string.full_screen_ad_id));
        watch_fore_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the fourth ad enables the finish button, the last step before the
                // reward.
                finsh_daily_task.setEnabled(true);
                finsh_daily_task.setBackground(getResources().getDrawable(R.drawable.login_background));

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
        /* When user completed his task then run this code  */
        completed_interstitialAd=new InterstitialAd(this,getResources().getString(R.string.full_screen_ad_id));
        completed_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Adds the reward to the total last read from the database; for example, 120
                // stored coins become 170 before save_data adds currentCoin.
                previousCoin+=50;

                // The coins are written first, then the hour mark, so the hour is stored only
                // after the reward write has been issued.
                save_data();
                editor=getSharedPreferences("SAVING_TIME",MODE_PRIVATE).edit();
                // Stores the hour count taken in onCreate, not the time of dismissal, so the saved
                // value is the hour the screen was opened.
                editor.putLong("hours",hours);
                // commit writes synchronously, so the value is on disk before the activity
                // finishes.
                editor.commit();

                // Opening main_home and finishing keeps Back from returning to the completed task
                // list.
                startActivity(new Intent(dailyTask.this,main_home.class));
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


        // Setting on click listener for all all task
        task_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Checking is that adis load or not
                if(watch_one_interstitialAd.isAdLoaded()){
                    watch_one_interstitialAd.show();
                }else {
                    //if Not loaded
                    watch_one_interstitialAd.loadAd();
                    Toast.makeText(dailyTask.this, "Please WaitAd Is Loading... ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        task_tow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same load-or-show pattern as task one; the unlock of task three happens in this
                // ad's dismiss callback.
                if(watch_tow_interstitialAd.isAdLoaded()){
                    watch_tow_interstitialAd.show();
                }else {
                    watch_tow_interstitialAd.loadAd();

                    Toast.makeText(dailyTask.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        task_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(watch_three_interstitialAd.isAdLoaded()){
                    watch_three_interstitialAd.show();
                }else {
                    watch_three_interstitialAd.loadAd();
                    Toast.makeText(dailyTask.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        task_fore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(watch_fore_interstitialAd.isAdLoaded()){
                    watch_fore_interstitialAd.show();
                }else {
                    watch_fore_interstitialAd.loadAd();
                    Toast.makeText(dailyTask.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /* When user finish his last task in daily task page and click on finish buttin only */
        finsh_daily_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward is paid only from the dismiss callback, so tapping finish without a
                // loaded ad just restarts loading and pays nothing.
                if (completed_interstitialAd.isAdLoaded()){
                    completed_interstitialAd.show();

                }else {
                    completed_interstitialAd.loadAd();
                    Toast.makeText(dailyTask.this, "Please WaitAd Is Loading...", Toast.LENGTH_SHORT).show();

                }


            }
        });
        /* Keep the user's stored data up to date for saving coins later */

        dataListener=ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                showingDataFromFirebase(snapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(dailyTask.this, "Error "+error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });



    }

    private void authstateListener() {
        stateListener=new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // The login screen is started without finishing this activity.
                if (firebaseAuth.getCurrentUser()==null){
                    Intent intent=new Intent(dailyTask.this,login_page.class);
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * Replaces the whole record at Users/<uid> with the cached profile fields and the new coin
     * total, so those fields must already have been filled by showingDataFromFirebase, since every
     * field of the record is rewritten.
     */
    private void save_data() {
        previousCoin+=currentCoin;
        UserInformation userInformation =new UserInformation(email,password,number,name,previousCoin);
        // After this write the root listeners fire again, reloading previousCoin and the displayed
        // coin from the stored value.
        userInfoDatabase.child(firebaseId).setValue(userInformation);
    }

    //This Method Is using for Showing coin from firebase
    private void showing_coin_from_firebase() {
        // Registered on the root reference, so each change in the database delivers a snapshot of
        // the whole tree.
        coinListener=ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Walks the root's top-level nodes and uses any node that has a child keyed by the
                // user's id, such as Users/<uid>.
                for (DataSnapshot  childSnapshot : snapshot.getChildren()){
                    if (!childSnapshot.hasChild(firebaseId)) continue;
                    UserInformation information=new UserInformation();
                    // Deserializes the user's record only to read its coin value.
                    information.setCoin(childSnapshot.child(firebaseId).getValue(UserInformation.class).getCoin());
                    show_coin_daily_task.setText(Integer.toString(information.getCoin()));
                    progressBar_daily_task.setVisibility(View.GONE);
                    show_coin_daily_task.setVisibility(View.VISIBLE);
                    // Runs on every data change, so task_one is re-enabled and its background
                    // reset each time the record updates.
                    task_one.setEnabled(true);
                   task_one.setBackground(getResources().getDrawable(R.drawable.login_background));

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(dailyTask.this, "Error "+error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Same root-level search as the coin listener, but copies every profile field; if no node
     * holds the user's id, the fields keep their previous values.
     */
    private void showingDataFromFirebase(DataSnapshot snapshot) {
        for (DataSnapshot childSnapshot : snapshot.getChildren()){
            if (!childSnapshot.hasChild(firebaseId)) continue;
            UserInformation information=new UserInformation();
            // Each field reads the same child again and deserializes it separately.
            information.setName(childSnapshot.child(firebaseId).getValue(UserInformation.class).getName());
            information.setEmail(childSnapshot.child(firebaseId).getValue(UserInformation.class).getEmail());
            information.setPassword(childSnapshot.child(firebaseId).getValue(UserInformation.class).getPassword());
            information.setNumber(childSnapshot.child(firebaseId).getValue(UserInformation.class).getNumber());
            information.setCoin(childSnapshot.child(firebaseId).getValue(UserInformation.class).getCoin());
            //Set value to variable
            name= information.getName();
            email=information.getEmail();
            password= information.getPassword();
            number=information.getNumber();
            // previousCoin is refreshed from the database here, including right after save_data's
            // own write.
            previousCoin=information.getCoin();




        }
    }

 /* <------------------------------------- Setting Up Firebase Database Code Start -----------------------------------------> */
    //Database references
    DatabaseReference ref;
    DatabaseReference userInfoDatabase;
    //FirebaseInstance
    FirebaseDatabase database;
    //FirebaseAuth
    FirebaseAuth mAuth;
    FirebaseUser user;
    //Creating Variable for Useing Firebase Id
    String firebaseId;
    //Creating Authstatelisentner
    FirebaseAuth.AuthStateListener stateListener;
    /**
     * Both are kept as fields so onDestroy can detach them from ref.
     */
    ValueEventListener dataListener,coinListener;
    /**
     * Reads the current user once and calls getUid on it directly, so a user must already be
     * signed in when this activity starts.
     */
    private void settingUpFirebase() {
        //setup firebase instance
        database=FirebaseDatabase.getInstance();
        //Setting up database reference
        ref=database.getReference();
        //connection to Users
        userInfoDatabase=database.getReference("Users");
        //Creating instance of auth
        mAuth=FirebaseAuth.getInstance();
        //Creating user instance of firebaseUser
        user=mAuth.getCurrentUser();
        //Getting Firebase id
        firebaseId=user.getUid();
    }
/* <------------------------------------- Setting Up Firebase Database Code END -----------------------------------------> */

    @Override
    protected void onDestroy() {
        // Detaching the auth and database listeners stops callbacks from reaching views of a
        // destroyed activity; destroy then releases each of the five ads.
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
