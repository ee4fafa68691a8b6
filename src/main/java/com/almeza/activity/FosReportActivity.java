/*
 * Shows a two-tab report screen whose title carries the selected user's name. onCreate builds the
 * toolbar, then setupViewPager fills a ReportPagerAdapter with a today fragment and a full report
 * fragment, and the order they are added fixes the tab order. For its lifetime the activity
 * publishes itself in the static Constants.appContext, and onDestroy clears that field only if it
 * still points here. A failure while setting up the pager is recorded in Crashlytics and leaves
 * the screen without tabs instead of ending the activity.
 */
package com.almeza.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.config.Constants;
import com.almeza.fragment.ReportFragment;
import com.almeza.fragment.TodayReportFragment;
import com.almeza.prefs.UserSession;

import java.util.ArrayList;
import java.util.List;

public class FosReportActivity extends AppCompatActivity {

	private static final String TAG = FosReportActivity.class.getSimpleName();

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	Context context;
	Bundle savedState;
	private Toolbar toolbar;
	private CoordinatorLayout coordinatorLayout;
	private ViewPager viewPager;

	private UserSession session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fos_report_activity);

		context = this;
		Constants.appContext = this;
		savedState = savedInstanceState;
		session = new UserSession(getApplicationContext());

		coordinatorLayout = findViewById(R.id.coordinator);
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.fos_report));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// This replaces the title set before setSupportActionBar, adding the selected user's name
		// from the session in parentheses after the report label.
		toolbar.setTitle(getResources().getString(R.string.fos_report)
				+ " (" + session.getSelectUserName() + ")");
		// The hint toast and the pager setup share one try block, so an exception in either is
		// logged with TAG and recorded, and the activity stays open.
		try {
			Toast.makeText(context, getResources().getString(R.string.fos_report_slide), Toast.LENGTH_LONG).show();
			viewPager = findViewById(R.id.viewpager);
			setupViewPager(viewPager);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Fragments are added in display order: position 0 is today's report and position 1 is the
	 * full report, each with its tab title from resources.
	 */
	private void setupViewPager(ViewPager viewPager) {
		ReportPagerAdapter adapter = new ReportPagerAdapter(
				getSupportFragmentManager());
		adapter.addFragment(new TodayReportFragment(), getResources().getString(R.string.fos_report_today));
		adapter.addFragment(new ReportFragment(), getResources().getString(R.string.fos_report));
		viewPager.setAdapter(adapter);
	}

	/**
	 * Fragments and titles are kept in two parallel lists that only addFragment fills, one entry
	 * in each per call, so a position indexes both lists and getCount can follow the fragment list
	 * alone.
	 */
	class ReportPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		public ReportPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The identity check leaves Constants.appContext alone if another activity has stored
		// itself there after this one was created.
		if (Constants.appContext == this) {
			Constants.appContext = null;
		}
		super.onDestroy();
	}
}
