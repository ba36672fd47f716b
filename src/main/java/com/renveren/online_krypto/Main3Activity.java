/*
 * Declares an empty AppCompatActivity that a successful registration opens.
 */
package com.renveren.online_krypto;

import androidx.appcompat.app.AppCompatActivity;

public class Main3Activity extends AppCompatActivity {
}
