/*
 * Runs a full-screen welcome pager of four slides, with a row of dots marking the current slide
 * and a button that advances or, on the last slide, leaves. SlidePagerAdapter inflates each slide
 * from slideLayouts, and PageChangeListener redraws the dots and swaps the button label on every
 * page change. Leaving records in UserSession that the first run is done, starts either
 * PinActivity or SplashActivity, and finishes this activity.
 */
package com.almeza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.prefs.UserSession;
import com.almeza.secure.PinActivity;
import com.almeza.splash.SplashActivity;

public class WelcomeActivity extends Activity {

    private static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Created during field initialisation with this activity. It is used only after onCreate
     * registers it on the pager.
     */
    ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);
    private Context context;
    private ViewPager viewPager;
    private SlidePagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private Button nextButton;
    private UserSession sessionPrefs;
    private ImageView[] dots;
    /**
     * Sets the slide order. The dot count, the page count and the last-page test all come from its
     * length, so adding a layout here extends all three.
     */
    private int[] slideLayouts;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, which is why it is the first call.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        context = WelcomeActivity.this;
        sessionPrefs = new UserSession(WelcomeActivity.this);
        try {
            viewPager = findViewById(R.id.view_pager);
            dotsLayout = findViewById(R.id.layoutDots);
            nextButton = findViewById(R.id.btn_next);
            slideLayouts = new int[]
                    {
                            R.layout.welcome_slide1,
                            R.layout.welcome_slide2,
                            R.layout.welcome_slide3,
                            R.layout.welcome_slide4
                    };
            // Marks page 0 as selected before the pager is set up.
            addDots(0);
            makeStatusBarTransparent();
            pagerAdapter = new SlidePagerAdapter(WelcomeActivity.this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageListener);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: on slide index 3, nextPage is 4, which is not below the length of
                    // 4, so the button leaves instead of paging.
                    int nextPage = getNextPage(1);
                    if (nextPage < slideLayouts.length) {
                        viewPager.setCurrentItem(nextPage);
                    } else {
                        launchHomeScreen();
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole dot row on each call. Every dot gets the unselected drawable, and then
     * only the one at currentPage gets the selected drawable. A currentPage out of range throws,
     * and the catch records it.
     */
    private void addDots(int currentPage) {
        try {
            dots = new ImageView[slideLayouts.length];
            dotsLayout.removeAllViews();
            for (int i = 0; i < slideLayouts.length; i++) {
                int PX = 0;
                dots[i] = new ImageView(WelcomeActivity.this);
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Side margins are 10 raw pixels, not dp; top and bottom margins are zero.
                params.setMargins(10, PX, 10, PX);
                dotsLayout.addView(dots[i], params);
            }
            dots[currentPage].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the current slide index plus i, without clamping.
     */
    private int getNextPage(int i) {
        return viewPager.getCurrentItem() + i;
    }

    private void launchHomeScreen() {
        try {
            // The first-run flag is saved before either screen starts.
            sessionPrefs.setFirstTime(false);
            // A getKey3 value shorter than 3 characters leads to PinActivity with keyTypeUpper set
            // to "0"; otherwise SplashActivity starts.
            if (sessionPrefs.getKey3().length() < 3) {
                Intent intent = new Intent(getApplicationContext(), PinActivity.class);
                intent.putExtra(Constants.keyTypeUpper, "0");
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                finish();
            } else {
                startActivity(new Intent(context, SplashActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                finish();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect, and both
     * exist only from Lollipop onward, hence the version check.
     */
    private void makeStatusBarTransparent() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Inflates each slide from slideLayouts when the pager asks for it. The inflated view itself
     * serves as the page key: isViewFromObject compares by identity and destroyItem removes it.
     */
    public class SlidePagerAdapter extends PagerAdapter {
        final WelcomeActivity activity;
        private LayoutInflater inflater;

        public SlidePagerAdapter(WelcomeActivity activity) {
            this.activity = activity;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates without attaching and then adds the view explicitly, because the page must
            // be added to the container by this method.
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        final WelcomeActivity activity;

        PageChangeListener(WelcomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            activity.addDots(position);
            // Only the last slide shows the done label. Every other slide, including after swiping
            // back, shows next.
            if (position == activity.slideLayouts.length - 1) {
                activity.nextButton.setText(activity.getString(R.string.done));
            } else {
                activity.nextButton.setText(activity.getString(R.string.next));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


}
