package app.sticker.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of every screen: an AppCompat activity, so that each has the support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
