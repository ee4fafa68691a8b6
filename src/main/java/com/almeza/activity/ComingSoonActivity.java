/*
 * Placeholder screen. onCreate keeps the keyboard hidden, inflates activity_comingsoon and sets up
 * a toolbar whose back arrow calls onBackPressed, which simply finishes the activity.
 */
package com.almeza.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.almeza.R;

public class ComingSoonActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ComingSoonActivity.class.getSimpleName();
    Context context;
    private Toolbar toolbar;

    static {
        // Runs once at class load so that vector drawables from resources work through AppCompat
        // on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_comingsoon);

        context = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_nav_coming_soon));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // Routes through onBackPressed, so the toolbar arrow and the system back key both just
        // finish the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String about;
        about = context.getResources().getString(R.string.about_us);

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
