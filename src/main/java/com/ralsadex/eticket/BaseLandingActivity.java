package com.ralsadex.eticket;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that only land an outside intent (a link, a shortcut) and pass it on.
 */
public abstract class BaseLandingActivity extends AppCompatActivity {
}
