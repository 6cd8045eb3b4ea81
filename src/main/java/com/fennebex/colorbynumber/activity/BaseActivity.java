/*
 * Common AppCompat base for the app's activities; it adds no behaviour of its own.
 */
package com.fennebex.colorbynumber.activity;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
