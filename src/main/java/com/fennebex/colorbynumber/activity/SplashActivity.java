/*
 * Launch activity that at once starts UnityPlayerActivity and finishes itself, so pressing Back in
 * the engine does not return here.
 */
package com.fennebex.colorbynumber.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fennebex.colorbynumber.UnityPlayerActivity;

/**
 * Launcher: opens the library and the engine, then leaves the back stack.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, so nothing from this screen is drawn before the engine activity opens.
        startActivity(new Intent(this, UnityPlayerActivity.class));
        finish();
    }
}
