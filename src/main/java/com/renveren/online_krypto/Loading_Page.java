/*
 * Declares an empty AppCompatActivity that a signed-in user is sent to.
 */
package com.renveren.online_krypto;

import androidx.appcompat.app.AppCompatActivity;

public class Loading_Page extends AppCompatActivity {
}
