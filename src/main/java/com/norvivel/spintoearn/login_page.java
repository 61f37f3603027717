/*
 * Gates entry to the app. On launch it reads a stored login flag and jumps to the home screen when
 * the flag is "on". Otherwise it shows an email and password form and signs in through Firebase
 * Authentication. The login button is disabled at the start of each click and re-enabled on each
 * validation error and on an unsuccessful sign-in. A successful sign-in writes the "on" flag that
 * onCreate checks next time, then opens main_home and finishes; main_home's logout writes "off" to
 * the same preferences key.
 */
package com.norvivel.spintoearn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class login_page extends AppCompatActivity {
    TextView goSingUp_page_tv, forgot_password_tv;
    EditText enter_email_login, enter_password_login;
    ProgressBar progressBar;
    Button login_btn;
    private FirebaseAuth firebaseAuth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before the early return below, because Android throws if an
        // activity's onCreate never calls through to its superclass.
        super.onCreate(savedInstanceState);
        // A user who logged in and never logged out goes straight to the home screen.
        if ("on".equals(getSharedPreferences("com.win.spintoearn_oneTimeLogin", MODE_PRIVATE).getString("oneTime_login_status", "off"))) {
            // Finishing removes this screen from the back stack, so back from home can't land on
            // the login form; the return skips inflating a layout that would never be shown.
            startActivity(new Intent(login_page.this, main_home.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login_page);

        goSingUp_page_tv = findViewById(R.id.go_registration_tv);
        enter_email_login = findViewById(R.id.enter_email_login);
        enter_password_login = findViewById(R.id.enter_password_login);
        progressBar = findViewById(R.id.progressBarlogin);
        forgot_password_tv = findViewById(R.id.forgot_password_tv);
        // Checked once per onCreate; the dialog appears only when neither a Wi-Fi nor a mobile
        // network reports connected or connecting.
        if (!isConnected(login_page.this)) buildDialog(login_page.this).show();

        login_btn = findViewById(R.id.login_btn);
        goSingUp_page_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sign-up screen replaces this one, since finish removes the login screen from
                // the back stack.
                Intent intent = new Intent(login_page.this, singUp_page.class);
                startActivity(intent);
                finish();

            }
        });
        // Assigned before any click can arrive, because click callbacks only dispatch after
        // onCreate returns.
        firebaseAuth = FirebaseAuth.getInstance();
        forgot_password_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(login_page.this, forgot_password.class);
                // Unlike sign-up, this does not finish, so back from the reset screen returns to
                // the form.
                startActivity(intent);
            }
        });
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Disabled first so repeated taps can't start overlapping sign-ins; every branch
              // below that does not start a request turns it back on.
              login_btn.setEnabled(false);
                if (Patterns.EMAIL_ADDRESS.matcher(enter_email_login.getText().toString()).matches()) {
                    if (TextUtils.isEmpty(enter_email_login.getText().toString())) {
                        Toast.makeText(login_page.this, "Please Enter Email", Toast.LENGTH_SHORT).show();
                        enter_email_login.setError("Please Enter Email");
                        login_btn.setEnabled(true);
                    } else if (TextUtils.isEmpty(enter_password_login.getText().toString())) {
                        Toast.makeText(login_page.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                        enter_password_login.setError("Please Enter Password");
                        login_btn.setEnabled(true);
                    } else if (enter_password_login.getText().toString().length() < 6) {
                        Toast.makeText(login_page.this, "Password To Shot Enter 6 Digit", Toast.LENGTH_SHORT).show();
                        enter_password_login.setError("Password To Shot Enter 6 Digit");
                        login_btn.setEnabled(true);
                    } else {
                        String email = enter_email_login.getText().toString();
                        String password = enter_password_login.getText().toString();
                        Toast.makeText(login_page.this, "Please Wait Just a Moment...", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.VISIBLE);
                        login_btn.setEnabled(false);
                        // Along with the disabled state, the grey text color marks the button as
                        // busy until the sign-in result arrives.
                        login_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.button_desebel));
                        // Passing the activity scopes this listener to it, so the Tasks API drops
                        // it when the activity stops instead of calling into a stopped screen.
                        firebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(login_page.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // Any unsuccessful result (wrong password, unknown account,
                                // network error) lands in the same else branch with the same
                                // message.
                                if (task.isSuccessful()) {
                                    Toast.makeText(login_page.this, "Login Successfully", Toast.LENGTH_SHORT).show();
                                    // The flag is written synchronously before home starts, so the
                                    // next launch of this screen already sees "on".
                                    oneTimeLogin();
                                    Intent intent = new Intent(login_page.this, main_home.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(login_page.this, "Login Failed User Not Available Please Register", Toast.LENGTH_SHORT).show();
                                    login_btn.setEnabled(true);
                                    login_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.button_enabel));
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(login_page.this, "Error " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    Toast.makeText(login_page.this, "Invalid Email Address! ", Toast.LENGTH_SHORT).show();
                    login_btn.setEnabled(true);
                }
            }
        });


    }

    /**
     * commit writes to disk before returning, and its boolean result is ignored; the file and key
     * must match onCreate's read and main_home's logout.
     */
    private void oneTimeLogin() {
        SharedPreferences sharedPreferences = getSharedPreferences("com.win.spintoearn_oneTimeLogin", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("oneTime_login_status", "on");
        editor.commit();
    }

    /**
     * Returns true only when there is an active network and a Wi-Fi or mobile network is connected
     * or connecting. For example, an active network of another type with neither Wi-Fi nor mobile
     * up returns false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobile != null && mobile.isConnectedOrConnecting()) ||
                    (wifi != null && wifi.isConnectedOrConnecting()))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Returns the builder without showing it, and the caller calls show(). Because it is not
     * cancelable, back or an outside touch can't dismiss it, and Ok finishes this activity.
     */
    public AlertDialog.Builder buildDialog(Context c) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You need to have Mobile Data or wifi to access this Use Offline Mode. Press ok to Exit");
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });

        return builder;
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes every activity below this one in the task that shares its
        // affinity, so back exits the app instead of revealing an earlier screen.
        finishAffinity();
        super.onBackPressed();


    }

}
