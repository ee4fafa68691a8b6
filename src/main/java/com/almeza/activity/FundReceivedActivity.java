/*
 * Loads the received fund transactions for a date range and shows them in a list that can be
 * searched and sorted. onCreate reads the report source and title from the intent extras, fills
 * both date fields with today's date and calls fetchReport at once. The refresh gesture, the
 * search icon and the sort icon call fetchReport again, but only after isStartDateValid and
 * isEndDateValid pass. fetchReport chooses one of three request clients by source and passes this
 * activity as the listener, so results come back through onValue, which reads the rows from the
 * shared AppData.fundList and hands them to showList. The date watchers, the two validators and
 * focusView work together to colour a bad date red and raise the keyboard on it.
 */
package com.almeza.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almeza.R;
import com.almeza.adapter.FundTransferAdapter3;
import com.almeza.api.FundListHandler;
import com.almeza.api.FundTransactionsRequest;
import com.almeza.api.PaymentListLoader;
import com.almeza.callback.DataCallback;
import com.almeza.callback.RecyclerItemClickListener;
import com.almeza.callback.ValueCallback;
import com.almeza.config.Constants;
import com.almeza.config.Holders;
import com.almeza.config.LookupHelper;
import com.almeza.dialog.DialogCallback;
import com.almeza.dialog.DialogStyle;
import com.almeza.dialog.IconVisibility;
import com.almeza.dialog.PopupDialog;
import com.almeza.model2.ComplainInfo;
import com.almeza.model2.ReportRow;
import com.almeza.prefs.UserSession;
import com.almeza.utils.AppData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FundReceivedActivity extends AppCompatActivity implements View.OnClickListener, DataCallback, ValueCallback {

	public static final String TAG = FundReceivedActivity.class.getSimpleName();

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	Context context;
	/**
	 * Both listener fields refer to this activity; the request clients receive responseListener
	 * and call onValue, and the adapter receives adapterListener and calls onData.
	 */
	ValueCallback responseListener;
	DataCallback adapterListener;
	private Toolbar toolbar;
	private CoordinatorLayout coordinatorLayout;
	private EditText startDateInput, endDateInput;
	private LinearLayout searchBar;
	private EditText searchField;
	private ProgressDialog progressDialog;
	private Calendar calendar;
	private DatePickerDialog startDatePicker, endDatePicker;
	private SwipeRefreshLayout swipeRefresh;
	private FundTransferAdapter3 adapter;
	private RecyclerItemClickListener itemTouchListener;
	private TextWatcher searchWatcher;
	private UserSession session;
	private LookupHelper database;
	/**
	 * These defaults are overwritten in onCreate with today's date. The month fields hold
	 * Calendar's zero-based months, which is also what DatePickerDialog expects, so March is
	 * stored as 2.
	 */
	private int startDay = 1, startMonth = 1, startYear = 2020;
	private int endDay = 1, endMonth = 1, endYear = 2020;
	/**
	 * source selects the request client in fetchReport: "QR Scan" and "AEPS" have their own
	 * clients, and any other value, including the empty default, uses FundListHandler.
	 */
	private String title = "", source="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_fundtransfer);

		context = this;
		responseListener = this;
		adapterListener = this;
		session = new UserSession(getApplicationContext());
		database = new LookupHelper(getApplicationContext());

		coordinatorLayout = findViewById(R.id.coordinator);
		swipeRefresh = findViewById(R.id.swirefersh);
		swipeRefresh.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green,
				R.color.swipe_blue);
		toolbar = findViewById(R.id.toolbar);

		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// The extra keys are read from the session. Without extras, source and title keep
				// their empty defaults; an exception here is only recorded, so the screen still
				// opens.
				source = (String) bundle.get(session.getType());
				title = (String) bundle.get(session.getTitle());
			}
		}catch(Exception e){
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.search_x).setOnClickListener(this);
		searchBar = findViewById(R.id.search_bar);
		searchField = findViewById(R.id.search_field);

		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);

		startDateInput = findViewById(R.id.inputDate1);
		endDateInput = findViewById(R.id.inputDate2);

		calendar = Calendar.getInstance();
		// Both pickers start on today, because the start and end fields are given the same current
		// Calendar values.
		startDay = calendar.get(Calendar.DAY_OF_MONTH);
		startMonth = calendar.get(Calendar.MONTH);
		startYear = calendar.get(Calendar.YEAR);
		endDay = calendar.get(Calendar.DAY_OF_MONTH);
		endMonth = calendar.get(Calendar.MONTH);
		endYear = calendar.get(Calendar.YEAR);

		// Both fields start as today's date in Constants.dateFormatDayFirst, so the first fetch
		// covers a single day.
		startDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US)
				.format(new Date(System.currentTimeMillis())));
		endDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US)
				.format(new Date(System.currentTimeMillis())));
		// The cursor is placed after the text so that typing continues at the end of the date.
		startDateInput.setSelection(startDateInput.getText().length());
		endDateInput.setSelection(endDateInput.getText().length());
		// Each watcher revalidates its own field after every edit, including edits made by the
		// pickers through setText, and recolours it red or black.
		startDateInput.addTextChangedListener(new FundReceivedActivity.DateTextWatcher(startDateInput));
		endDateInput.addTextChangedListener(new FundReceivedActivity.DateTextWatcher(endDateInput));

		findViewById(R.id.date_icon1).setOnClickListener(this);
		findViewById(R.id.date_icon2).setOnClickListener(this);
		findViewById(R.id.icon_search).setOnClickListener(this);
		findViewById(R.id.icon_atoz).setOnClickListener(this);
		// The sort icon stays hidden until onValue receives rows.
		findViewById(R.id.icon_atoz).setVisibility(View.GONE);

		// The first load starts at offset Constants.zeroValue with Constants.defaultBatchSize
		// rows. Whether the progress dialog appears depends on Constants.isAutoRefresh, which
		// showList sets to true, so loads after the first list is shown display the dialog.
		fetchReport(Constants.zeroValue, Constants.defaultBatchSize,
				startDateInput.getText().toString().trim(),
				endDateInput.getText().toString().trim(),
				Constants.isAutoRefresh);

		try {
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {

					// When a date is invalid no request is sent and onValue will not run, so the
					// refresh spinner has to be stopped here or it would keep spinning.
					if (isStartDateValid() && isEndDateValid()) {
						fetchReport(Constants.zeroValue, Constants.defaultBatchSize,
								startDateInput.getText().toString().trim(),
								endDateInput.getText().toString().trim(),
								Constants.isAutoRefresh);
					} else {
						swipeRefresh.setRefreshing(false);
					}
				}
			});
		}catch(Exception e){
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.search_btn:
					searchBar.setVisibility(View.VISIBLE);
					break;
				case R.id.search_x:
					searchBar.setVisibility(View.GONE);
					try {
						// A failure while hiding the keyboard is ignored, so the soft input mode
						// is still reset and the search text is still cleared.
						InputMethodManager imm = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					} catch (Exception e) { }
					// Always-hidden mode is applied again to replace the always-visible mode that focusView
					// may have set.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					// Clearing the text fires the search watcher, once showList has added it, with
					// an empty query.
					searchField.setText("");
					break;
				case R.id.date_icon1:
					showStartDatePicker();
					break;
				case R.id.date_icon2:
					showEndDatePicker();
					break;
				case R.id.icon_search:
					try {
						// The keyboard is hidden whether or not both dates pass. A failing
						// validator has already coloured its field and may have requested
						// always-visible input through focusView, which the next block replaces
						// with always-hidden.
						if (isStartDateValid() && isEndDateValid()) {
							fetchReport(Constants.zeroValue, Constants.defaultBatchSize,
									startDateInput.getText().toString().trim(),
									endDateInput.getText().toString().trim(),
									Constants.isAutoRefresh);
						}
						InputMethodManager imm = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					}catch(Exception e){
						e.printStackTrace();
					}
					try {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					}catch (Exception e){
						FirebaseCrashlytics.getInstance().log(TAG);
						FirebaseCrashlytics.getInstance().recordException(e);
						e.printStackTrace();
					}
					break;
				case R.id.icon_atoz:
					try {
						// sort the loaded list if there is one, otherwise reload it
						if (AppData.fundList.size() > 0) {
							showList(true);
						} else {
							// With no rows loaded the sort icon is hidden, and a fresh load runs
							// instead; onValue shows the icon again once AppData.fundList has
							// rows.
							findViewById(R.id.icon_atoz).setVisibility(View.GONE);
							if (isStartDateValid() && isEndDateValid()) {
								fetchReport(Constants.zeroValue, Constants.defaultBatchSize,
										startDateInput.getText().toString().trim(),
										endDateInput.getText().toString().trim(),
										Constants.isAutoRefresh);
							}
							InputMethodManager imm = (InputMethodManager)
									getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					try {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					}catch (Exception e){
						FirebaseCrashlytics.getInstance().log(TAG);
						FirebaseCrashlytics.getInstance().recordException(e);
						e.printStackTrace();
					}
					break;
			}
		}catch(Exception e){
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	private void showStartDatePicker() {
		try {
			startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picker's month is zero-based, so one is added to build a month/day/year
					// string for the Date constructor. For example, monthOfYear 2 and dayOfMonth 5
					// give "3/5/" followed by the year, and the result is then formatted day-first
					// for the field.
					Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
					startDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US)
							.format(date));
					startDateInput.setSelection(startDateInput.getText().length());
					// Storing the chosen values makes the next opening of this picker start on the
					// last picked date; dates typed by hand do not change these fields.
					startYear = year;
					startMonth = monthOfYear;
					startDay = dayOfMonth;
				}
			}, startYear, startMonth, startDay);
			startDatePicker.show();
		}catch(Exception e){
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	private void showEndDatePicker() {
		try {
			endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Same conversion as the start picker: one is added to the zero-based month
					// before the string is parsed and reformatted day-first.
					Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
					endDateInput.setText(new SimpleDateFormat(Constants.dateFormatDayFirst, Locale.US)
							.format(date));
					endDateInput.setSelection(endDateInput.getText().length());
					endYear = year;
					endMonth = monthOfYear;
					endDay = dayOfMonth;
				}
			}, endYear, endMonth, endDay);
			endDatePicker.show();
		}catch (Exception e){
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * A start date fails when it is empty after trimming or when
	 * Holders.fieldValidator.isValidDate rejects it; a failure turns the text red and focuses the
	 * field, and a pass turns it black. Callers join the two validators with &&, so when the start
	 * date fails, the end field is neither checked nor recoloured.
	 */
	private boolean isStartDateValid(){
		if(startDateInput.getText().toString().trim().length() < 1){
			startDateInput.setTextColor(Color.RED);
			focusView(startDateInput);
			return false;
		}else {
			if (Holders.fieldValidator.isValidDate(startDateInput.getText().toString().trim())) {
				startDateInput.setTextColor(Color.BLACK);
				return true;
			} else {
				startDateInput.setTextColor(Color.RED);
				focusView(startDateInput);
				return false;
			}
		}
	}

	/**
	 * Applies the same rule as isStartDateValid to the end field.
	 */
	private boolean isEndDateValid(){
		if(endDateInput.getText().toString().trim().length() < 1){
			endDateInput.setTextColor(Color.RED);
			focusView(endDateInput);
			return false;
		}else {
			if (Holders.fieldValidator.isValidDate(endDateInput.getText().toString().trim())) {
				endDateInput.setTextColor(Color.BLACK);
				return true;
			} else {
				endDateInput.setTextColor(Color.RED);
				focusView(endDateInput);
				return false;
			}
		}
	}

	/**
	 * The keyboard mode changes only when the view actually takes focus. Later click handlers set
	 * SOFT_INPUT_STATE_ALWAYS_HIDDEN again.
	 */
	private void focusView(View view) {
		if(view.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * The watcher keeps the view it was built for and uses its ID to pick the matching validator;
	 * any other ID is ignored.
	 */
	private class DateTextWatcher implements TextWatcher {

		private View dateView;

		private DateTextWatcher(View view) {
			dateView = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }

		@Override
		public void afterTextChanged(Editable s) {
			try {
				switch (dateView.getId()) {
					case R.id.inputDate1:
						// The boolean result is not used here; only the colouring and focus side
						// effects matter while the user is typing.
						isStartDateValid();
						break;
					case R.id.inputDate2:
						isEndDateValid();
						break;
				}
			}catch(Exception e){
				FirebaseCrashlytics.getInstance().log(TAG);
				FirebaseCrashlytics.getInstance().recordException(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Offset and batch size are sent as strings, and every parameter key comes from the session.
	 * The outcome arrives through responseListener.onValue.
	 */
	private void fetchReport(String offset, String batch, String dateOne,
							 String dateTwo, boolean showProgress){
		try {
			// When there is no connection, the spinner is stopped and a warning dialog is shown;
			// no request is sent, so onValue is not called.
			if (Holders.networkClient.isConnected(getApplicationContext())) {
				if (showProgress) {
					progressDialog.setMessage(Constants.waitMessage);
					showProgress();
				}
				// All values are strings. The API token and the response format are both taken
				// from the session, and the two dates are passed exactly as they were trimmed from
				// the fields.
				Map<String, String> params = new HashMap<String, String>();
				params.put(session.getApi(), session.getUserApiToken());
				params.put(session.getOffset(), offset);
				params.put(session.getRow(), batch);
				params.put(session.getDateOne(), dateOne);
				params.put(session.getDateTwo(), dateTwo);
				params.put(session.getFormat(), session.getJsonFile());
				// each report source is loaded through its own request client
				if(source.equals("QR Scan")) {
					FundTransactionsRequest.getInstance(this).request(responseListener,
							session.getDomain() + session.getV5() + Constants.actionFundReceivedStatement, params);
				}else if(source.equals("AEPS")) {
					PaymentListLoader.getInstance(this).fetchPayments(responseListener,
							session.getDomain() + session.getV5() + Constants.actionFundReceivedStatement, params);
				}else{
					FundListHandler.getInstance(this).sendRequest(responseListener,
							session.getDomain() + session.getV5() + Constants.actionFundReceivedStatement, params);
				}
			} else {
				swipeRefresh.setRefreshing(false);
				// Both dialog buttons have empty listeners, so the user simply has to trigger a
				// new load after the connection returns.
				new PopupDialog.Builder(context)
						.setBackgroundColor(Color.parseColor(Constants.colorAmber))
						.setTitle(context.getString(R.string.oops))
						.setMessage(context.getString(R.string.no_internet_connection))
						.setNegativeText(context.getResources().getString(R.string.cancel))
						.setNegativeColor(Color.parseColor(Constants.colorGrey))
						.setPositiveText(context.getResources().getString(R.string.ok))
						.setPositiveColor(Color.parseColor(Constants.colorAmber))
						.setStyle(DialogStyle.POP)
						.setCancelable(false)
						.setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
						.setPositiveListener(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).setNegativeListener(new DialogCallback() {
					@Override
					public void onClick() {

					}
				}).build();
			}
		}catch(Exception e){
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onValue(String type, String data) {
		try {
			// The dialog and spinner are stopped before the type is checked, so every outcome,
			// including errors, ends the loading state.
			hideProgress();
			swipeRefresh.setRefreshing(false);
			// "FUND" means rows were placed in AppData.fundList; a "FUND" with an empty list
			// changes nothing on screen. "ELSE" (no records) shows the emptied list. Every type
			// but "FUND" shows data as the error text.
			if (type.equals("FUND")) {
				if (AppData.fundList.size() > 0) {
					// The sort icon is shown only when rows exist, and the list is rebuilt without
					// sorting so rows keep their loaded order.
					findViewById(R.id.icon_atoz).setVisibility(View.VISIBLE);
					showList(false);
				}
			}else{
				// "ELSE" means no records: the loader has just emptied AppData.fundList, so the
				// rows of an earlier search are replaced as well.
				if (type.equals("ELSE")) {
					findViewById(R.id.icon_atoz).setVisibility(View.GONE);
					showList(false);
				}
				new PopupDialog.Builder(context)
						.setBackgroundColor(Color.parseColor(Constants.colorAmber))
						.setTitle(context.getString(R.string.oops))
						.setMessage(data)
						.setNegativeText(context.getResources().getString(R.string.cancel))
						.setNegativeColor(Color.parseColor(Constants.colorGrey))
						.setPositiveText(context.getResources().getString(R.string.ok))
						.setPositiveColor(Color.parseColor(Constants.colorAmber))
						.setStyle(DialogStyle.POP)
						.setCancelable(false)
						.setIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp), IconVisibility.Visible)
						.setPositiveListener(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).setNegativeListener(new DialogCallback() {
					@Override
					public void onClick() {

					}
				}).build();
			}
		}catch(Exception e){
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * The adapter reports through adapterListener to this method, whose body is empty, so those
	 * callbacks have no effect on this screen.
	 */
	@Override
	public void onData(ComplainInfo complainInfo) {

	}

	private void showProgress() {
		// The isShowing check keeps a second fetch from calling show on a dialog that is already
		// showing.
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}

	private void hideProgress() {
		// The check lets onValue and onDestroy call this when no dialog is showing.
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the activity is destroyed, so it does not
		// outlive the activity's window.
		hideProgress();
		super.onDestroy();
	}

	/**
	 * Rebuilds the adapter from the shared AppData.fundList each time. It sets isAutoRefresh
	 * so later fetches show the progress dialog.
	 */
	public void showList(boolean sort){
		try {
			Constants.isAutoRefresh = true;
			// Each call creates a new adapter over AppData.fundList and resets the layout manager
			// and animator, so a reload or a sort replaces the whole displayed list.
			RecyclerView listview = (RecyclerView) findViewById(R.id.activity_listview);
			if (sort) {
				// Sorting reorders the shared AppData.fundList in place by ReportRow.BY_REMARK, so
				// the new order remains for anything else that reads that list.
				Collections.sort(AppData.fundList, ReportRow.BY_REMARK);
			}
			// The adapter also receives the current trimmed texts of both date fields.
			adapter = new FundTransferAdapter3(FundReceivedActivity.this,
					AppData.fundList,
					adapterListener,
					startDateInput.getText().toString().trim(),
					endDateInput.getText().toString().trim());
			listview.setHasFixedSize(true);
			listview.setLayoutManager(new LinearLayoutManager(context));
			listview.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
			listview.setAdapter(adapter);
			// The touch listener is added only on the first call, so repeated calls do not stack
			// listeners on the RecyclerView; its click and long-click callbacks are empty.
			if (itemTouchListener == null) {
			itemTouchListener = new RecyclerItemClickListener(context, listview,
					new RecyclerItemClickListener.ItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {

						}

						@Override
						public void onItemLongClick(View view, int position) {

						}
					});
			listview.addOnItemTouchListener(itemTouchListener);
			}

			searchField = findViewById(R.id.search_field);
			// The search watcher is added on the first call only; it filters whatever adapter
			// currently refers to.
			if (searchWatcher == null) searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

				@Override
				public void afterTextChanged(Editable editable) {
					// The query is lowercased with the default locale before it is passed to the
					// current adapter's filterTransactions.
					adapter.filterTransactions(searchField.getText()
							.toString().toLowerCase(Locale.getDefault()));
				}
			});
		}catch(Exception e){
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
}
