/*
 * Lets the user switch the app between English and Hindi and then returns to CustomMain. onCreate
 * reads the saved language from UserSession, ticks its button and writes the hint and the Done
 * button in that language. The two language buttons only change the tick, the texts and
 * selectedLanguage. Nothing is saved until Done, which calls applyLanguage to store the code, set
 * the process default locale and the application resources' locale, then restart CustomMain and
 * finish. The toolbar's back arrow and the Back key go to CustomMain without saving.
 */
package com.almeza.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.activity.CustomMain;
import com.almeza.prefs.UserSession;

import java.util.Locale;

public class ChangeLanguage extends AppCompatActivity {
    private static final String TAG = ChangeLanguage.class.getSimpleName();
    private TextView nextButton, englishButton, hindiButton, languageHint;
    /**
     * Static, so the value is shared by all instances. It is set from the saved preference in
     * onCreate and then changed by the two buttons.
     */
    private static String selectedLanguage = "en";
    /**
     * Language code compared against the saved preference and stored when Hindi is chosen.
     */
    private static String hindiCode = "hi";
    private Locale locale;
    private UserSession preferences;
    private Toolbar toolbar;
    /**
     * Holds this activity; it is cast back to Activity to call finish and set the exit animation.
     */
    Context activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        activity = this;
        preferences = new UserSession(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getResources().getString(R.string.title_nav_language));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The back arrow starts CustomMain and finishes this screen, leaving the saved language
        // untouched.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, CustomMain.class));
                ((Activity) activity).finish();
                ((Activity) activity).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }
        });
        englishButton = findViewById(R.id.button_english);
        hindiButton = findViewById(R.id.button_hindi);
        nextButton = findViewById(R.id.next_action_button);
        languageHint = findViewById(R.id.language_select_hi);
        // Any saved value other than "hi" becomes "en"; for example a saved "fr" gives "en" here
        // and falls to the default branch below, which also ticks English.
        selectedLanguage = preferences.getChangeLanguage().equals(hindiCode) ? hindiCode : "en";
        // The three branches differ only in which button is ticked and which language the hint and
        // Done text use; all attach the same three listeners.
        if (preferences.getChangeLanguage().equals("en")) { // English
            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            languageHint.setText("Please select your preferred language");
            nextButton.setText("DONE");
            englishButton.setOnClickListener(new EnglishClickListener());
            hindiButton.setOnClickListener(new HindiClickListener());
            nextButton.setOnClickListener(new NextClickListener());
        } else if (preferences.getChangeLanguage().equals("hi")) { // Hindi
            hindiButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            languageHint.setText("आपकी पसन्द की भाषा चुनिए");
            nextButton.setText("पूर्ण");
            englishButton.setOnClickListener(new EnglishClickListener());
            hindiButton.setOnClickListener(new HindiClickListener());
            nextButton.setOnClickListener(new NextClickListener());
        } else { // Default
            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            languageHint.setText("Please select your preferred language");
            nextButton.setText("DONE");
            englishButton.setOnClickListener(new EnglishClickListener());
            hindiButton.setOnClickListener(new HindiClickListener());
            nextButton.setOnClickListener(new NextClickListener());
        }
    }

    class HindiClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            languageHint.setText("आपकी पसन्द की भाषा चुनिए");
            nextButton.setText("पूर्ण");
            hindiButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            // Clearing the other button's drawable keeps a single tick on screen.
            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            selectedLanguage = hindiCode;
        }
    }

    class EnglishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            languageHint.setText("Please select your preferred language");
            nextButton.setText("DONE");
            englishButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            hindiButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            selectedLanguage = "en";
        }
    }

    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Uses whatever selectedLanguage holds at tap time, either the value set in onCreate
            // or the last language button pressed.
            applyLanguage(selectedLanguage);
        }
    }

    private void applyLanguage(String language) {
        try {
            // The choice is saved first, so it is kept even if updating the configuration below
            // throws.
            preferences.setChangeLanguage(language);
            locale = new Locale(language);
            Locale.setDefault(locale);
            // A fresh Configuration carries only the new locale, and it is applied to the
            // application context's resources, not this activity's.
            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
            toolbar.setTitle(activity.getResources().getString(R.string.title_nav_language));
            // CustomMain is restarted and this screen finished, so the screen shown next is
            // created after the locale change.
            startActivity(new Intent(activity, CustomMain.class));
            ((Activity) activity).finish();
            ((Activity) activity).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            startActivity(new Intent(activity, CustomMain.class));
            ((Activity) activity).finish();
            ((Activity) activity).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
