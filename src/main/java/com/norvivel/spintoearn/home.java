/*
 * Runs the spin-wheel screen: it loads the signed-in user's record from Firebase Realtime
 * Database, spins a twelve-slice wheel behind interstitial ads and writes the won coins back.
 * settingUpFirebase must run first, since both root listeners and save_data use the ref and
 * firebaseId it sets. A spin cycle passes through shared state: the spin button shows one ad, and
 * dismissing that ad starts the wheel. The wheel's stop callback adds coins to previousCoin and
 * saves, the OK button locks spinning, and the add-spin button's second ad unlocks it. A drawer
 * menu, a banner ad and a sponsor logo list complete the screen.
 */
package com.norvivel.spintoearn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    private Toolbar toolbar;
    TextView show_spin_result_tv_home;
    Button ok_btn_home,update_btn,add_spin_btn_home,add_coin_btn_home;
    LinearLayout show_spin_result_layout_home;
    LinearLayout back_alpha_home,show_update_result_layout_home,alpha_back_update;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    FirebaseDatabase database;
    DatabaseReference ref;
    /**
     * Both listeners are attached to the database root, so any change anywhere under it re-runs
     * both; onDestroy detaches them.
     */
    ValueEventListener dataListener,coinListener;
    /**
     * Binds each child of Users/Sponsor to a logo row; it is rebuilt in every onStart and cleaned
     * up in onStop.
     */
    FirebaseRecyclerAdapter<item_model,blogViewHolder> firebaseRecyclerAdapter;
    DatabaseReference userInfoDatabase,mDatabase;
    FirebaseAuth mAuth;
    FirebaseUser user;
    FirebaseAuth.AuthStateListener stateListener;
    /**
     * UID of the user signed in when the screen was created; it keys the user's record under Users
     * and is looked up as a child name in both root listeners.
     */
    String firebaseId;
    /**
     * Cached copy of the profile, refreshed by showingDataFromFirebase and written back by
     * save_data, so a coin update resends the other fields instead of dropping them.
     */
    private String name,email,password,number;
    MediaPlayer player;
    TextView show_coin_login;
    /**
     * previousCoin holds the running total: it is reset from the stored coin on each database
     * update and raised by each wheel result before save_data writes it.
     */
    private int previousCoin,currentCoin;
    /**
     * interstitialAd gates each spin; interstitialAd1 gates re-enabling the spin button after a
     * result is acknowledged.
     */
    private InterstitialAd interstitialAd,interstitialAd1;
    ImageView close_update_btn;
    ProgressBar progressBar_coin,progressBar_spin_button;
    private AdView adView;
    RecyclerView recyclerView;

    private final String TAG=home.class.getSimpleName();
    /**
     * Wheel slices in display order; an index into this list is both the wheel's target and the
     * key for reading the prize, so both must use the same list.
     */
    List<LuckyItem> data=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        show_spin_result_layout_home=findViewById(R.id.show_spin_result_layout_home);
        back_alpha_home=findViewById(R.id.alpha_back_home);
        show_spin_result_tv_home=findViewById(R.id.show_spin_result_tv_home);
        ok_btn_home=findViewById(R.id.ok_btn_home);
        update_btn=findViewById(R.id.update_btn);
        show_update_result_layout_home=findViewById(R.id.show_update_result_layout);
        alpha_back_update=findViewById(R.id.alpha_back_update);
        close_update_btn=findViewById(R.id.close_update_btn);
        add_spin_btn_home=findViewById(R.id.add_spin_btn_home);
        progressBar_coin=findViewById(R.id.progressBar_coin);
        toolbar=findViewById(R.id.toolbar);
        show_coin_login=findViewById(R.id.show_coin_login);
        add_coin_btn_home=findViewById(R.id.add_coin_btn_home);
        progressBar_spin_button=findViewById(R.id.progressBar_spin_button);

        drawerLayout=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.nav_view);

        // The toggle wires the toolbar's navigation icon to open and close the drawer; syncState
        // makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(home.this,drawerLayout,toolbar,R.string.open,R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
      

        // Must come before the listeners below, because ref and firebaseId stay null until this
        // runs.
        settingUpFirebase();
        authstateListener();

        // Stays disabled until showingDataFromFirebase has loaded the profile, so no ad cycle
        // starts before coin data exists.
        add_spin_btn_home.setEnabled(false);

        showing_coin_from_firebase();
         Snackbar.make(drawerLayout,"Please Wait Fetching Your Data...",Snackbar.LENGTH_LONG).show();
        // Fires once with the current root snapshot and again on every later change, reloading the
        // cached profile each time.
        dataListener=ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
            showingDataFromFirebase(snapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(home.this, "Error "+error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        final LuckyWheelView luckyWheelView=findViewById(R.id.luckyWheel);

        // Spinning is driven only from code after an ad, so touch spins are turned off.
        luckyWheelView.setTouchEnabled(false);

        // Each topText must be an integer string, because the stop callback parses it with
        // Integer.parseInt to get the prize. Values repeat, so with a uniform index pick, 2, 3 and
        // 4 each land with chance 2/12 and the others with 1/12.
        LuckyItem luckyItem1=new LuckyItem();
        luckyItem1.topText="2";
        luckyItem1.color=0xFF880E4F;
        data.add(luckyItem1);

        LuckyItem luckyItem2=new LuckyItem();
        luckyItem2.topText="3";
        luckyItem2.color=0xFFC51162;
        data.add(luckyItem2);

        LuckyItem luckyItem3=new LuckyItem();
        luckyItem3.topText="4";
        luckyItem3.color=0xFFB71C1C;
        data.add(luckyItem3);

        LuckyItem luckyItem4=new LuckyItem();
        luckyItem4.topText="5";
        luckyItem4.color=0xFFD50000;
        data.add(luckyItem4);

        LuckyItem luckyItem5=new LuckyItem();
        luckyItem5.topText="3";
        luckyItem5.color=0xFFBF360C;
        data.add(luckyItem5);

        LuckyItem luckyItem6=new LuckyItem();
        luckyItem6.topText="6";
        luckyItem6.color=0xFFDD2C00;
        data.add(luckyItem6);

        LuckyItem luckyItem7=new LuckyItem();
        luckyItem7.topText="8";
        luckyItem7.color=0xFFE65100;
        data.add(luckyItem7);

        LuckyItem luckyItem8=new LuckyItem();
        luckyItem8.topText="10";
        luckyItem8.color=0xFFFF6F00;
        data.add(luckyItem8);

        LuckyItem luckyItem9=new LuckyItem();
        luckyItem9.topText="2";
        luckyItem9.color=0XFFF57F17;
        data.add(luckyItem9);

        LuckyItem luckyItem10=new LuckyItem();
        luckyItem10.topText="4";
        luckyItem10.color=0XFF1B5E20;
        data.add(luckyItem10);

        LuckyItem luckyItem11=new LuckyItem();
        luckyItem11.topText="11";
        luckyItem11.color=0XFF0D47A1;
        data.add(luckyItem11);

        LuckyItem luckyItem12=new LuckyItem();
        luckyItem12.topText="13";
        luckyItem12.color=0XFF3E2723;
        data.add(luckyItem12);

        luckyWheelView.setData(data);
        luckyWheelView.setRound(3);

        // The banner is created in code and added to the layout's container; onDestroy destroys
        // it.
        adView=new AdView(this,getResources().getString(R.string.banner_ad_id),AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerAdContainer=findViewById(R.id.banner_container);
        bannerAdContainer.addView(adView);
        adView.loadAd();


        // Sponsor logos come from Users/Sponsor; keepSynced keeps a local copy of that node
        // current even when nothing is listening.
        mDatabase=FirebaseDatabase.getInstance().getReference().child("Users").child("Sponsor");
        mDatabase.keepSynced(true);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);


        // Dismissing this ad is what actually spins the wheel. onError only reports the failure,
        // so a failed load leaves the button asking the user to wait.
        interstitialAd=new InterstitialAd(this,getResources().getString(R.string.full_screen_ad_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requests the next ad so one can be ready for the next spin.
                interstitialAd.loadAd();
                show_spin_result_layout_home.setVisibility(View.INVISIBLE);
                back_alpha_home.setVisibility(View.INVISIBLE);
                // The target index runs from 0 to data.size()-1, which is 0 to 11 for twelve
                // slices; for example, 7 lands on the slice reading 10.
                int index=getRandomIndex();
                play();
                luckyWheelView.startLuckyWheelWithTargetIndex(index);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(home.this, "Ad Load Failed "+adError.getErrorMessage(), Toast.LENGTH_SHORT).show();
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
        });
        interstitialAd.loadAd();


        // A second ad with the same placement; its dismissal re-enables the spin button that the
        // OK handler locked.
        interstitialAd1=new InterstitialAd(this,getResources().getString(R.string.full_screen_ad_id));
        interstitialAd1.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {


                add_coin_btn_home.setEnabled(true);
                add_coin_btn_home.setBackground(getResources().getDrawable(R.drawable.spin_background));
                add_coin_btn_home.setText("Spin Now");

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
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });
        interstitialAd1.loadAd();

        add_spin_btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the ad only once it has loaded; otherwise it requests one and asks the
                // user to tap again.
                if (interstitialAd1.isAdLoaded()){
                    interstitialAd1.show();
                }else {
                    interstitialAd1.loadAd();
                    Snackbar.make(drawerLayout,"Please Wait Ad Is Loading...",Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // The progress bar is hidden once the profile loads, so this message appears only while
        // data is pending.
        progressBar_spin_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar.make(drawerLayout,"Please Wait Data Is Loading...",Snackbar.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.add_coin_btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }else{
                    interstitialAd.loadAd();
                   Toast.makeText(home.this, "Please Wait Ad Is Loading...", Toast.LENGTH_SHORT).show();
                }


            }
        });



        // Runs when the wheel stops on the target index.
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                interstitialAd.loadAd();
                // Reads the prize from the landed slice: index 7 gives 10, so a total of 50
                // becomes 60 before save_data.
                int gettingcoin=Integer.parseInt(data.get(index).topText);
                // Stops the spin sound and frees the player.
                stop();
                previousCoin=previousCoin+gettingcoin;

                show_spin_result_tv_home.setText("You Got "+gettingcoin+" Coin");
                back_alpha_home.setVisibility(View.VISIBLE);
                show_spin_result_layout_home.setVisibility(View.VISIBLE);

                // The write triggers the root listeners, which reload previousCoin and the coin
                // display from the saved value.
                save_data();


            }
        });

        // Closing the result locks the spin button until the add-spin ad is watched, which keeps
        // the cycle at one ad per spin.
        ok_btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the next spin ad early so it is more likely to be loaded by the next
                // tap.
                interstitialAd.loadAd();
                add_coin_btn_home.setEnabled(false);
                add_coin_btn_home.setBackground(getResources().getDrawable(R.drawable.spin_d_background));
                add_coin_btn_home.setText("Click Add Spin Button");
                show_spin_result_layout_home.setVisibility(View.INVISIBLE);
                back_alpha_home.setVisibility(View.INVISIBLE);

            }
        });


        close_update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_update_result_layout_home.setVisibility(View.INVISIBLE);
                alpha_back_update.setVisibility(View.INVISIBLE);

            }
        });

    }
    /**
     * Uniform pick over slice positions, using a new Random on each call.
     */
    private int getRandomIndex(){

        Random random=new Random();
        return random.nextInt(data.size());
    }
    /**
     * Returns 15 to 24: nextInt(10) gives 0 to 9, and 15 is added.
     */
    private int getRandomRound(){
        Random random=new Random();
        return random.nextInt(10)+15;
    }



    /**
     * Scans the top-level children of the database root for one holding a child named by
     * firebaseId, then shows that record's coin and hides the loading bar. Each matching child
     * repeats the update and the snackbar.
     */
    private void showing_coin_from_firebase(){
        coinListener=ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                UserInformation userInformation;
                for (DataSnapshot ds:snapshot.getChildren()){
                    if (!ds.hasChild(firebaseId)) continue;
                    userInformation=new UserInformation();

                    userInformation.setCoin(ds.child(firebaseId).getValue(UserInformation.class).getCoin());
                    show_coin_login.setText(Integer.toString(userInformation.getCoin()));

                    progressBar_coin.setVisibility(View.GONE);
                    show_coin_login.setVisibility(View.VISIBLE);
                    Snackbar.make(drawerLayout,"Your Data Is Added.",Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(home.this, "Error "+error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Only builds the listener; onStart registers it and onStop removes it. When no user is signed
     * in, it opens the login page.
     */
    private void authstateListener() {
        stateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user == null){
                    startActivity(new Intent(home.this,login_page.class));
                }
            }
        };
    }

    //SAVE_DATA
    private void save_data() {
        // setValue replaces the whole Users/firebaseId node, so every profile field is sent from
        // the cached copy along with the new coin total.
        previousCoin=previousCoin+currentCoin;

        UserInformation userInformation=new UserInformation(email,password,number,name,previousCoin);
        userInfoDatabase.child(firebaseId).setValue(userInformation);


    }

    //SHOW_DATA_FROM_FIREBASE
    private void showingDataFromFirebase(DataSnapshot snapshot) {

        // Uses the same root scan as the coin listener, and the last matching child wins. Each
        // field deserialises the child again, and previousCoin is reset to the stored coin so
        // later wins add to the saved value.
        UserInformation u;
        for (DataSnapshot ds:snapshot.getChildren()){
            if (!ds.hasChild(firebaseId)) continue;
            u=new UserInformation();

            u.setName(ds.child(firebaseId).getValue(UserInformation.class).getName());
            u.setEmail(ds.child(firebaseId).getValue(UserInformation.class).getEmail());
            u.setPassword(ds.child(firebaseId).getValue(UserInformation.class).getPassword());
            u.setNumber(ds.child(firebaseId).getValue(UserInformation.class).getNumber());
            u.setCoin(ds.child(firebaseId).getValue(UserInformation.class).getCoin());

            name=u.getName();
            email=u.getEmail();
            password=u.getPassword();
            number=u.getNumber();
            previousCoin=u.getCoin();
            // Loaded data unlocks both buttons and replaces the loading bar.
            add_coin_btn_home.setEnabled(true);
            add_spin_btn_home.setEnabled(true);
            progressBar_spin_button.setVisibility(View.GONE);
            add_coin_btn_home.setText("Spin Now");


        }
    }


    //FIREBASE_SETTINGS
    private void settingUpFirebase() {
        // ref is the database root that both listeners watch, and userInfoDatabase is Users, where
        // save_data writes. firebaseId is read from the current user once, at creation time.
        database=FirebaseDatabase.getInstance();
        ref=database.getReference();
        userInfoDatabase=database.getReference("Users");
        mAuth=FirebaseAuth.getInstance();
        user=mAuth.getCurrentUser();
        firebaseId=user.getUid();
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each branch starts the chosen screen or intent, and the home and logout branches also
        // finish this screen. Returning false leaves no menu item highlighted as selected.
        final int id=item.getItemId();

        if (id==R.id.nav_home){
            navigationView.cancelLongPress();
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this,main_home.class));
            finish();

        }else if (id==R.id.nav_redeem){
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this,redeem.class));
        }
        else if (id==R.id.nav_profile){
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this,profile.class));
        }
        else if (id==R.id.nav_help){
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/p/spin-to-earn.html"));
            // These flags open the help page in a new, separate task that is not kept in history.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent);

        }

       else if (id==R.id.nav_share){
            drawerLayout.closeDrawer(GravityCompat.START);
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,"Hi Downlaod Bast Earning App Earn Daily RS.200-300 Rupees Download Click Here:-"+"https://play.google.com/store/apps/details?id=com.norvivel.spintoearn");
            startActivity(intent);
        }

       else if (id==R.id.nav_more_apps){
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));

        }
        else if (id==R.id.nav_rate_app){
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norvivel.spintoearn")));
        }

      else if (id==R.id.nav_logout){
            drawerLayout.closeDrawer(GravityCompat.START);
            // Sets the one-time-login flag to off; commit writes it synchronously, before the
            // login page starts.
            SharedPreferences sharedPreferences=getSharedPreferences("com.win.spintoearn_oneTimeLogin",Context.MODE_PRIVATE);
            SharedPreferences.Editor oneTimeLogin=sharedPreferences.edit();

            oneTimeLogin.putString("oneTime_login_status","off");
            oneTimeLogin.commit();
            moveTaskToBack(true);
            startActivity(new Intent(this, login_page.class));
            Toast.makeText(this, "Logged Out", Toast.LENGTH_LONG).show();

            finish();



        }

        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so sign-out is watched only while the screen is
        // visible.
        mAuth.addAuthStateListener(stateListener);
        // Rebuilt on each start because onStop calls cleanup, which detaches it from
        // Users/Sponsor. It maps each child to item_model and binds it through setlogo.
        firebaseRecyclerAdapter=new FirebaseRecyclerAdapter<item_model, blogViewHolder>(
                item_model.class,
                R.layout.item_row,
                blogViewHolder.class,
                mDatabase
        ) {
            @Override
            protected void populateViewHolder(blogViewHolder viewHolder,item_model model, int position) {

                viewHolder.setlogo(getApplicationContext(), model.getImageUrl(),model.getOpenLinkl());


            }
        };
        recyclerView.setAdapter(firebaseRecyclerAdapter);

    }



    @Override
    protected void onDestroy() {
        // Releases both ads and the banner, then detaches both root listeners so they no longer
        // fire for this finished screen.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd1.destroy();
        adView.destroy();
        ref.removeEventListener(dataListener);
        ref.removeEventListener(coinListener);
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen cuts any spin sound and detaches the sponsor list and the auth
        // listener.
        stopPlaying();
        firebaseRecyclerAdapter.cleanup();
        if (stateListener!=null){
            mAuth.removeAuthStateListener(stateListener);
        }
    }

    /**
     * Creates the player lazily because stopPlaying releases and nulls it after each spin; the
     * completion listener does the same when the sound ends.
     */
    public void play() {
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.bicycle);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlaying();
                }
            });
        }
        player.start();
    }

    public void stop() {
        stopPlaying();
    }
    /**
     * Releasing frees the native player, and nulling the field lets play() build a new one next
     * time.
     */
    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Holds one sponsor row's view.
     */
    public static class blogViewHolder extends RecyclerView.ViewHolder{
        View mView;
        public blogViewHolder(@NonNull View itemView) {
            super(itemView);
            mView= itemView;

        }

        /**
         * Loads imageUrl into the row's logo with Picasso and opens openLink in a new task when
         * the logo is tapped.
         */
        public void setlogo(Context ctx, String imageUrl, final String openLink){

            ImageView imageView=mView.findViewById(R.id.logo);
            Picasso.get().load(imageUrl).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(openLink));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    mView.getContext().startActivity(intent);

                }
            });

        }

    }

    @Override
    public void onBackPressed() {
        // Back always returns to main_home and finishes this screen instead of popping the back
        // stack.
        startActivity(new Intent(this,main_home.class));
        finish();

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
