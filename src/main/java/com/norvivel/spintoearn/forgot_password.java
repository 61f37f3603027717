/*
 * Lets the user request a password reset email through Firebase Authentication and returns to
 * login_page once it is sent. The button is disabled while the request runs and re-enabled if it
 * fails.
 */
package com.norvivel.spintoearn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public class forgot_password extends AppCompatActivity {
    EditText enter_email_id_et;
    Button send_btn;
    ProgressBar progressBar2;
    FirebaseAuth auth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        enter_email_id_et=findViewById(R.id.enter_email_id_et);
        send_btn=findViewById(R.id.send_btn);
        progressBar2=findViewById(R.id.progressBar2);
        auth= FirebaseAuth.getInstance();
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email_id=enter_email_id_et.getText().toString();
                // Only an empty field is rejected here; any other text goes to Firebase, which
                // reports problems through the failed task.
                if (TextUtils.isEmpty(email_id)){
                    Toast.makeText(forgot_password.this, "Enter Email ID", Toast.LENGTH_SHORT).show();
                }else {
                    // Disabling the button while the request runs stops repeated taps from sending
                    // several reset emails.
                    progressBar2.setVisibility(View.VISIBLE);
                    send_btn.setEnabled(false);
                    auth.sendPasswordResetEmail(email_id).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()){
                                Toast.makeText(forgot_password.this, "Verification email send Successfully", Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(forgot_password.this, login_page.class);
                                startActivity(intent);
                                // finish removes this screen so Back from the login page does not
                                // return here.
                                finish();
                            } else {
                                Toast.makeText(forgot_password.this, "Error " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                // On failure the spinner is hidden and the button re-enabled so
                                // the user can correct the address and retry.
                                progressBar2.setVisibility(View.GONE);
                                send_btn.setEnabled(true);
                            }
                        }
                    });
                }

            }
        });

    }
}
