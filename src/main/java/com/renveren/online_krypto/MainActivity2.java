/*
 * Declares an empty AppCompatActivity that the login button opens.
 */
package com.renveren.online_krypto;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity2 extends AppCompatActivity {
}
