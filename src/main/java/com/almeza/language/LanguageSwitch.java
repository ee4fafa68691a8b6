/*
 * First-launch language picker shown full screen without a title bar. English is always pre-ticked
 * whatever was saved before, and the English and Hindi buttons only move the tick, switch the hint
 * and Next text to that language, and set selectedLanguage. Next saves and applies the language,
 * then sends the user on to one of three screens depending on session state: the welcome screen on
 * a first run, the PIN screen when the stored key3 value is shorter than three characters, and
 * otherwise the splash screen.
 */
package com.almeza.language;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.activity.WelcomeActivity;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;
import com.almeza.secure.PinActivity;
import com.almeza.splash.SplashActivity;

import java.util.Locale;

public class LanguageSwitch extends AppCompatActivity {
    private static final String TAG = LanguageSwitch.class.getSimpleName();
    private TextView nextButton, englishButton, hindiButton, hintText;
    /**
     * Starts as "en" to match the pre-ticked English button; unlike in ChangeLanguage, this field
     * is per instance, not static.
     */
    private String selectedLanguage = "en";
    private Locale locale;
    private UserSession preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, which is why the window is set up
        // first; calling it afterwards throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_language);
        preferences = new UserSession(getApplicationContext());
        englishButton = findViewById(R.id.button_english);
        hindiButton = findViewById(R.id.button_hindi);
        nextButton = findViewById(R.id.next_action_button);
        hintText = findViewById(R.id.language_select_hi);

        englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
        hintText.setText("Please select your preferred language");
        nextButton.setText("NEXT");

        englishButton.setOnClickListener(new EnglishClickListener());
        hindiButton.setOnClickListener(new HindiClickListener());
        nextButton.setOnClickListener(new NextClickListener());
    }

    class HindiClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hintText.setText("आपकी पसन्द की भाषा चुनिए");
            nextButton.setText("अगला");
            hindiButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            selectedLanguage = "hi";
        }
    }

    class EnglishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hintText.setText("Please select your preferred language");
            nextButton.setText("NEXT");
            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            hindiButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            selectedLanguage = "en";
        }
    }

    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The language is applied before navigation so that the next screen is created with
            // it; a failure inside applyLanguage is only logged, and navigation still goes ahead.
            applyLanguage(selectedLanguage);
            if (preferences.isFirstTime()) {
                Intent intent = new Intent(LanguageSwitch.this, WelcomeActivity.class);
                startActivity(intent);
                LanguageSwitch.this.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                finish();
            } else {
                // Example: a key3 of length 2 opens PinActivity, and one of length 3 or more opens
                // SplashActivity.
                if (preferences.getKey3().length() < 3) {
                    Intent intent = new Intent(getApplicationContext(), PinActivity.class);
                    // The PIN screen receives the string "0" under Constants.keyTypeUpper.
                    intent.putExtra(Constants.keyTypeUpper, "0");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                } else {
                    Intent intent = new Intent(LanguageSwitch.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        }
    }

    private void applyLanguage(String language) {
        try {
            preferences.setChangeLanguage(language);
            locale = new Locale(language);
            Locale.setDefault(locale);
            // Only the locale is set on a new Configuration before it is pushed to the application
            // context's resources, the same steps as ChangeLanguage.applyLanguage without the
            // restart.
            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
