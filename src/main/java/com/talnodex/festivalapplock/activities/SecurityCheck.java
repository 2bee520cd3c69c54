/*
 * Checks that both fields are filled in and saves the e-mail and the answer under "email" and
 * "answer" in the default preferences. It then opens SplashActivity and finishes itself. Example:
 * an e-mail of "a@b" with an answer of "  " is refused with a toast, and nothing is saved.
 */
package com.talnodex.festivalapplock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talnodex.festivalapplock.R;

/**
 * Asks for the registered e-mail, where a recovery code is sent, and the answer to the security
 * question, which unlocks a forgotten pattern; both are kept in the default preferences.
 */
public class SecurityCheck extends AppCompatActivity {

    private EditText etEmail, etAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_check);

        etEmail = (EditText) findViewById(R.id.etEmail);
        etAnswer = (EditText) findViewById(R.id.etAnswer);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail is trimmed before it is saved, but the answer is saved exactly as
                // typed and trimmed only for the emptiness check, so " blue" keeps its leading
                // space.
                String email = etEmail.getText().toString().trim();
                String answer = etAnswer.getText().toString();
                if (email.isEmpty() || answer.trim().isEmpty()) {
                    Toast.makeText(SecurityCheck.this, "Please enter your e-mail and an answer", Toast.LENGTH_SHORT).show();
                    return;
                }
                // apply updates the in-memory values at once and writes them to disk in the
                // background, so the next screen already sees them.
                PreferenceManager.getDefaultSharedPreferences(SecurityCheck.this).edit()
                        .putString("email", email)
                        .putString("answer", answer)
                        .apply();
                startActivity(new Intent(SecurityCheck.this, SplashActivity.class));
                // finish removes this form from the back stack, so Back from SplashActivity does
                // not return to it.
                finish();
            }
        });
    }
}
