/*
 * Runs the sign-up screen, which registers a new email-and-password account with Firebase and
 * saves a starting user record. On creation it checks the network and, if offline, shows a dialog
 * whose only button closes the screen. The register button sets off a chain of callbacks. The
 * email format is checked first. Firebase Auth is then asked whether the email already has sign-in
 * methods. If it has none, the other fields are checked, the account is created and a
 * UserInformation record with 100 coins is written under Users/<uid>, after which the login screen
 * opens. Failures along this chain hide the progress bar and turn the register button back on.
 */
package com.norvivel.spintoearn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class singUp_page extends AppCompatActivity {
    EditText enter_email_id_singup, enter_password_singup, enter_name_singup, enter_phone_number_singup;
    Button register_btn, reSend_btn, verify_email_btn, rong_email_btn;
    TextView show_email_tv, go_login_page_tv;
    LinearLayout verify_layout;
    private FirebaseDatabase database;
    private DatabaseReference reference;
    private FirebaseUser currentUser;
    private FirebaseAuth mAuth;
    ProgressBar progressBar;
    private FirebaseDatabase userInfoDatabase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sing_up_page);
        go_login_page_tv = findViewById(R.id.go_login_tv);

        // The check runs before the other views are bound. The dialog can only be dismissed with
        // Ok, and Ok finishes this activity.
        if (!isConnected(singUp_page.this)) buildDialog(singUp_page.this).show();

        progressBar = findViewById(R.id.progressBarsingup);
        enter_email_id_singup = findViewById(R.id.enter_email_id_singup);
        enter_password_singup = findViewById(R.id.enter_password_singup);
        enter_name_singup = findViewById(R.id.enter_name_singup);
        enter_phone_number_singup = findViewById(R.id.enter_phone_number_singup);
        register_btn = findViewById(R.id.register_btn);
        show_email_tv = findViewById(R.id.show_email_tv);
        verify_layout = findViewById(R.id.verify_layout);
        reSend_btn = findViewById(R.id.reSend_btn);
        verify_email_btn = findViewById(R.id.verify_email_btn);
        rong_email_btn = findViewById(R.id.rong_email_btn);

        // finish() removes the sign-up screen from the back stack, so pressing back on the login
        // page does not return here.
        go_login_page_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(singUp_page.this, login_page.class);
                startActivity(intent);
                finish();
            }
        });

        userInfoDatabase = FirebaseDatabase.getInstance();
        // This points at the same "Users" node that the successful registration writes to,
        // although that write builds its own reference through a fresh getInstance call.
        reference = userInfoDatabase.getReference("Users");
        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();

        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button first stops a second tap from starting another lookup while
                // the asynchronous calls are still pending. Most rejection paths below enable it
                // again so the user can retry.
                register_btn.setEnabled(false);
                // An empty or malformed address such as "abc@" fails this pattern and goes
                // straight to the "Invalid Email Address" branch at the bottom.
                if (Patterns.EMAIL_ADDRESS.matcher(enter_email_id_singup.getText().toString()).matches()) {
                    if (TextUtils.isEmpty(enter_email_id_singup.getText().toString())) {
                        Toast.makeText(singUp_page.this, "Please Enter Email", Toast.LENGTH_SHORT).show();
                        enter_email_id_singup.setError("Please Enter Email");
                        register_btn.setEnabled(true);
                    } else {

                        progressBar.setVisibility(View.VISIBLE);

                        // The values are captured in final locals so that the anonymous callbacks
                        // can use what was typed at click time.
                        final String email = enter_email_id_singup.getText().toString();
                        final String password = enter_password_singup.getText().toString();
                        final String number = enter_phone_number_singup.getText().toString();
                        final String name = enter_name_singup.getText().toString();
                        // The lookup returns the sign-in providers already linked to the address.
                        // An empty list is treated as "not registered yet".
                        mAuth.fetchSignInMethodsForEmail(enter_email_id_singup.getText().toString())
                                .addOnCompleteListener(new OnCompleteListener<SignInMethodQueryResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<SignInMethodQueryResult> task) {
                                        // getResult() on a failed task throws, so this branch
                                        // restores the UI and returns before the result is read.
                                        if (!task.isSuccessful()) {
                                            Toast.makeText(singUp_page.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                                            progressBar.setVisibility(View.GONE);
                                            register_btn.setEnabled(true);
                                            return;
                                        }
                                        // For example, an address already registered with a
                                        // password gives a non-empty list, so check is true and
                                        // the code goes to the "Email Already Exist" branch.
                                        boolean check = !task.getResult().getSignInMethods().isEmpty();

                                        if (!check) {


                                            // The fields are checked in the order email, password,
                                            // name, phone, and only the first empty one is
                                            // reported. Nothing is created until all four are
                                            // filled.
                                            if (TextUtils.isEmpty(enter_email_id_singup.getText().toString())) {
                                                Toast.makeText(singUp_page.this, "Please Enter Email", Toast.LENGTH_SHORT).show();
                                                enter_email_id_singup.setError("Please Enter Email");

                                            } else if (TextUtils.isEmpty(enter_password_singup.getText().toString())) {
                                                Toast.makeText(singUp_page.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                                                enter_password_singup.setError("Please Enter Password");
                                                progressBar.setVisibility(View.GONE);
                                                register_btn.setEnabled(true);
                                            } else if (TextUtils.isEmpty(enter_name_singup.getText().toString())) {
                                                Toast.makeText(singUp_page.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                                                enter_name_singup.setError("Please Enter Name");
                                                progressBar.setVisibility(View.GONE);
                                                register_btn.setEnabled(true);
                                            } else if (TextUtils.isEmpty(enter_phone_number_singup.getText().toString())) {
                                                Toast.makeText(singUp_page.this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                                                enter_phone_number_singup.setError("Enter Mobile Number");
                                                progressBar.setVisibility(View.GONE);
                                                register_btn.setEnabled(true);
                                            } else {


                                                Toast.makeText(singUp_page.this, "Please Wait Just a Moment...", Toast.LENGTH_SHORT).show();
                                                register_btn.setEnabled(false);
                                                // The text is greyed out while the account is
                                                // created. The failure handlers below set it back to
                                                // the enabled colour.
                                                register_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.button_desebel));
                                                progressBar.setVisibility(View.VISIBLE);


                                                // A successful createUserWithEmailAndPassword also
                                                // signs the new user in, which is why
                                                // getCurrentUser() below returns that account.
                                                // Firebase rejects an address that is already taken
                                                // or a password it considers too weak, and those
                                                // cases land in the failure branch.
                                                mAuth.createUserWithEmailAndPassword(email, password)
                                                        .addOnCompleteListener(singUp_page.this, new OnCompleteListener<AuthResult>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<AuthResult> task) {

                                                                // Without a created account there is no user to store the data under
                                                                if (!task.isSuccessful()) {
                                                                    Toast.makeText(singUp_page.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                                                                    progressBar.setVisibility(View.GONE);
                                                                    register_btn.setEnabled(true);
                                                                    register_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.button_enabel));
                                                                    return;
                                                                }

                                                                // The new profile starts with a balance of 100
                                                                // coins, alongside the entered email, password,
                                                                // phone number and name.
                                                                UserInformation information = new UserInformation();
                                                                information.setEmail(email);
                                                                information.setPassword(password);
                                                                information.setNumber(number);
                                                                information.setName(name);
                                                                information.setCoin(100);

                                                                // The record is keyed by the new account's uid, and
                                                                // setValue replaces anything already stored at that
                                                                // node.
                                                                FirebaseDatabase.getInstance().getReference("Users")
                                                                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                                        .setValue(information)
                                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                            @Override
                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                // A failed save is reported by the failure listener below.
                                                                                if (!task.isSuccessful()) return;
                                                                                Toast.makeText(singUp_page.this, "Registration Successfully", Toast.LENGTH_SHORT).show();
                                                                                // Only a confirmed save leads on to the login page.
                                                                                // The user is not taken into the app directly from
                                                                                // here.
                                                                                Intent intent = new Intent(singUp_page.this, login_page.class);
                                                                                startActivity(intent);
                                                                                finish();
                                                                            }
                                                                        }).addOnFailureListener(new OnFailureListener() {
                                                                    @Override
                                                                    public void onFailure(@NonNull Exception e) {
                                                                        // The exception text is joined without a separator,
                                                                        // for example "Registration Failed" followed
                                                                        // directly by the message.
                                                                        Toast.makeText(singUp_page.this, "Registration Failed" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                        progressBar.setVisibility(View.GONE);
                                                                        register_btn.setEnabled(true);
                                                                        register_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.button_enabel));
                                                                    }
                                                                });

                                                            }
                                                        });

                                            }
                                        } else {
                                            // An address that already has sign-in methods is
                                            // rejected without creating anything. The long toast
                                            // points the user to the login screen.
                                            progressBar.setVisibility(View.GONE);
                                            register_btn.setEnabled(true);
                                            Toast.makeText(singUp_page.this, "Email Already Exist Please Login ", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                });


                    }


                } else {
                    // This is the only place the format-check failure is handled. The progress bar
                    // was never shown on this path, so only the button needs restoring.
                    register_btn.setEnabled(true);
                    Toast.makeText(singUp_page.this, "Invalid Email Address! ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Returns true only if an active network exists and is connected or connecting, and either the
     * Wi-Fi or the mobile network is connected or connecting. For example, an active network of
     * another type while both Wi-Fi and mobile are down gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null && info.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting()))
                return true;
            else return false;
        } else return false;
    }

    /**
     * Returns the builder, not a dialog, so the caller must call show(). setCancelable(false)
     * means back presses and outside taps do not dismiss it.
     */
    public AlertDialog.Builder buildDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You need to have Mobile Data or wifi to access this Use Offline Mode. Press ok to Exit");

        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        return builder;
    }

    @Override
    public void onBackPressed() {
        // finishAffinity() closes every activity in this task before the default back handling
        // runs, so pressing back here leaves the app instead of going to an earlier screen.
        finishAffinity();
        super.onBackPressed();
    }

}
