/*
 * Finds the staging agents near the user, draws them on a map with numbered pins, and hands the
 * chosen agent back to the web view hosted by MainActivity before closing. The starting point
 * comes either from the device location, gathered by setLocation and its listener under a 10
 * second timeout, or from an address the user types, which SendRequest geocodes after a 2 second
 * pause. A second SendRequest posts that point to the agent location service;
 * handleGetAgentLocationResponse then fills the result list and addPinToMap draws one pin per
 * agent, both in the same order. Pin clicks and list clicks share previousMarker and
 * previousMarkerposition to move the highlight, and showAgentDetails fills the details panel for
 * the chosen agent. showData picks which one of the result panels is visible. Flags such as
 * stopCurrentLocation, isCurrentLocation, isMaximize and domarkerclick link these steps, and the
 * static analytic fields carry page state from one tracking call to the next.
 */
package com.torbetia.moneytransferr3app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.torbetia.moneytransferr3app.adapter.SearchSugestListAdapter;
import com.torbetia.moneytransferr3app.adapter.StageandPaySearchListAdapter;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.config.Constant;
import com.torbetia.moneytransferr3app.listener.OnFilterDismissListener;
import com.torbetia.moneytransferr3app.model.SearchAddressModel;
import com.torbetia.moneytransferr3app.model.agentlocation.Service;
import com.torbetia.moneytransferr3app.model.agentlocation.StageandPayAgentLocation;
import com.torbetia.moneytransferr3app.model.agentlocation.StageandPayAgentLocations;
import com.torbetia.moneytransferr3app.network.WUNetworkReceiver;
import com.torbetia.moneytransferr3app.plugins.FindAgentPlugin;
import com.torbetia.moneytransferr3app.plugins.SessionPlugin;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.CustomDialog;
import com.torbetia.moneytransferr3app.util.Log;
import com.torbetia.moneytransferr3app.util.StageandPayMappingResponse;
import com.torbetia.moneytransferr3app.widget.WUGoogleMap;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map activity for display stage and pay agent location 
 */
@SuppressLint("ResourceAsColor")
public class StageandPayMapActivity extends Activity implements OnFilterDismissListener {

	/**
	 * Zero-based index of the pin that is highlighted now. It is used to redraw that pin dark with
	 * its own number once another pin is picked.
	 */
	private int previousMarkerposition = 0;
	private EditText magent_search;
	private ListView msearch_list;
	private TextView mCurrentLocation, mCancel;
	// search history max length
	public static int SEARCH_HISTORY_MAXLENGTH = 3;
	/**
	 * When the history is at this size, a new term is added without the duplicate check that other
	 * sizes apply.
	 */
	public static int SEARCH_HISTORY_MINLENGTH = 0;

	private WUApplication wuApp;

	private static final String TAG = "MAP_ACTIVITY";
	/**
	 * Mode values for showData and isDataViewVisible. Each one names the single result panel that
	 * is left visible. HIDE_ALL hides all four panels, and isDataViewVisible reports false for
	 * NO_FOUND and HIDE_ALL.
	 */
	private static final int NO_FOUND = 10;
	private static final int AGENT_DETAILS = 2;
	private static final int SEARCH_LIST = 1;
	private static final int AGENT_LIST = 0;
	private static final int HIDE_ALL = 99;

	private RelativeLayout header;
	private LinearLayout headerBack;
	private LinearLayout searchFilterOption;
	private EditText agentSearchField;
	private ListView searchList, searchSugestList;
	private LinearLayout agentDetails, searchSugest;
	private RelativeLayout agentSearch;
	private RelativeLayout mapContainer;
	private ImageView mapMaximize, currentLocationButton;
	private TextView noAddressFound, agentTimeInfo;
	private TextView agentScheduleHour;
	private Dialog dialog;
	private StageandPaySearchListAdapter agentListAdapter;
	private Location currentLocation;
	private GoogleMap map;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private ToggleButton payinpersonButton, payonlineButton;
	LinkedList<String> SearchHistoryList = new LinkedList<String>();
	/**
	 * These static fields outlive one instance of the activity. The analytics methods overwrite
	 * the section and subsection, and the pay buttons and the pay-at-location payload read them
	 * back later.
	 */
	private static String storestatus = "";
	private static String analytic_section = "";
	private static String analytic_subsection = "";
	private static String SC_ERROR = "";
	private static double analytic_latitude;
	private static double analytic_longitude;

	private Marker previousMarker;
	private String currentRequest;
	/**
	 * domarkerclick is false while the search overlay is open. That blocks pin clicks and list
	 * clicks from moving the camera or the highlight.
	 */
	boolean isclicked_final = false;
	boolean iscurrentlocationenabled = false;
	boolean iscurrentlocationclicked = false;
	boolean domarkerclick = true;

	private String sessionId;
	/**
	 * Holds one marker for each entry of the list last passed to addPinToMap, in the same order. A
	 * list position can therefore index this list directly.
	 */
	private ArrayList<Marker> markers;

	private static final String GET_AGENT_LOCATION_REQUEST = "getAgentLocation";
	private static final String SEARCH_ADDRESS_COORDINATE_REQUEST = "searchAddressCoordinate";

	private String searchAddress = "";

	private WUGoogleMap wuGoogleMap = null;
	private HashMap<String, String> mFilteredData = new HashMap<String, String>();
	/**
	 * isFromSearchList is true only while a picked suggestion writes its address into the search
	 * field. This stops the text watcher from starting its debounced search during that write.
	 */
	private boolean isCurrentLocation = false, isFromSearchList = false;
	private int pinCount = 0;
	private Marker highletedMarker;

	public final static String FROM_HOMEACTIVITY_FLAG = "home";
	public final static String FROM_WRAPPERCTIVITY_FLAG = "wrapper";
	/**
	 * One-based number of the selected agent, shown in the details panel. Picking list row 0 or
	 * pin 0 sets it to 1.
	 */
	private static int mPosition = 0;
	private static String currentscreen = "start";

	private boolean isDestroy = false;
	private boolean isMaximize = false;
	/**
	 * Set to true once the first location fix has been handled. The listener then ignores later
	 * fixes, and the GPS timeout skips its no-result screen.
	 */
	private boolean stopCurrentLocation = false;

	private CustomDialog gpsDisabledAlertDialog;
	private CustomDialog gpsLocationNotFoundDialog;
	private CustomDialog sessionExpiredAlertDialog;
	private CustomDialog serviceUnavailableAlertDialog;
	private ArrayList<StageandPayAgentLocation> responseAgentLocations;

	private ScrollView mScrollView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locale is applied before setContentView so that the inflated layout uses the user's
		// language.
		wuApp = WUApplication.getInstance(this);
		if (wuApp.isLocaleSelected()) {
			AndroidUtil.updateActivityLocale(this, wuApp.getUserLanguageCode(), wuApp.getUserCountry());
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(wuApp.getThemeStyle());
		setContentView(R.layout.stage_and_pay_map_page);

		Config.collectLifecycleData(StageandPayMapActivity.this);
		// A stage pay type of "O" selects the online flow. That flow hides the pay toggle, turns
		// the locator button into a directions button, and reports the online channel to
		// analytics.
		isOpenLoopSNP = wuApp.getStagePayType().equalsIgnoreCase("O");
		payonlineButton = (ToggleButton) findViewById(R.id.payonline_button);
		payinpersonButton = (ToggleButton) findViewById(R.id.payinperson_button);
		payonlineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first script switches the web page to online payment, and the second reports
				// the tab tap. A spinner then covers the screen and the activity closes 3 seconds
				// later, which gives the web view time to act.
				MainActivity.getWebView().loadUrl("javascript:angular.element(document.body).scope().triggerPayInOnline();");

				MainActivity.getWebView().loadUrl("javascript:angular.element(document.body).scope().updateScLinks('gb:en:mobileapp:"
						+ analytic_section + ":" + analytic_subsection + "^^payonline_tab');");
				showDailog();

				Timer t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						StageandPayMapActivity.this.finish();
					}
				}, 3000);
			}
		});
		// In the online flow the pay-in-person or pay-online toggle is removed, because the user
		// never chooses between them.
		if (isOpenLoopSNP) {
			findViewById(R.id.toggle_layout).setVisibility(View.GONE);
		}
		mScrollView = (ScrollView) findViewById(R.id.main_scroll);

		// Any component that sends the "removeMap" broadcast closes this screen through
		// RemoveMapBroadcast. onDestroy unregisters this receiver.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("removeMap");

		removeBroadcast = new RemoveMapBroadcast();
		registerReceiver(removeBroadcast, filter1);

		// Marks in preferences that the agent locator is open. onDestroy writes false back.
		wuApp.savePreference("onAgentLocator", true);

		// Without a stored session the agent service cannot be called, so the session expired
		// alert appears at once.
		if (wuApp.getSPSession() != null) {
			sessionId = wuApp.getSPSession();
		} else {
			showSessionExpiredAlert();
		}

		headerBack = (LinearLayout) findViewById(R.id.header_back);
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
				markerUnselect();
			}
		});

		// This call must come before setHistory, because setHistory reads agentSearchField and
		// setContentFunction is where that field is found.
		setContentFunction();
		setHistory();

		// The listener takes the first usable fix from any of the three providers registered in
		// setLocation. It then cancels the GPS timeout, removes the spinner, centres the map,
		// requests agents, and unregisters itself so that later fixes do not repeat the request.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				Log.i("location changed called ====" + location);
				if (location != null && !stopCurrentLocation) {
					currentLocation = location;
					Log.i("onLocationChanged inside location detecter" + location.getLatitude() + " : " + location.getLongitude());
					if (countDownGPSTimeOut != null) {
						countDownGPSTimeOut.cancel();
					}

					hideDialog();
					startCurrentLocation();
					// Set after startCurrentLocation, so any fix that arrives before the updates
					// are removed is ignored by the check above.
					stopCurrentLocation = true;
					if (checkPermission()) {
						locationManager.removeUpdates(locationListener);
					}
				}
			}
		};

		// The network receiver is registered here and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new WUNetworkReceiver();
		registerReceiver(receiver, intentFilter);
		// region Analytics
		currentscreen = "start";
		getAnalyticsOnCreate(currentscreen);
		// end region Analytics
	}

	/**
	 * Search functionality close.
	 */
	private void showHistoryDialogDismiss() {
		// Closing the search overlay undoes every lock that showHistoryDialog applies. The map
		// gestures, maximize button, pin clicks, result lists and pay toggle all respond again.
		mScrollView.fullScroll(ScrollView.FOCUS_UP);
		hideSoftKeyBoard();
		agentSearch.setVisibility(View.GONE);
		searchFilterOption.setVisibility(View.VISIBLE);
		// remove map lock
		map.getUiSettings().setScrollGesturesEnabled(true);
		map.getUiSettings().setZoomGesturesEnabled(true);

		mapMaximize.setClickable(true);
		domarkerclick = true;
		searchSugestList.setClickable(true);
		msearch_list.setEnabled(true);
		searchList.setEnabled(true);
		searchSugestList.setEnabled(true);

		payinpersonButton.setClickable(true);
		payonlineButton.setClickable(true);
	}

	private void setHistory() {
		// The history overlay has its own field. When the main search field already holds text,
		// that text is copied in with the cursor at the end, so the user continues where they
		// stopped.
		magent_search = (EditText) findViewById(R.id.agent_search_history);
		magent_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
		msearch_list = (ListView) findViewById(R.id.search_history_list);
		mCancel = (TextView) findViewById(R.id.cancel);
		mCurrentLocation = (TextView) findViewById(R.id.current_location);

		if (!(agentSearchField.getText().toString() == null || agentSearchField.getText().toString().isEmpty())) {
			magent_search.setText(agentSearchField.getText().toString());
			magent_search.setSelection(agentSearchField.getText().toString().length());
			magent_search.setFocusable(true);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(magent_search, InputMethodManager.SHOW_IMPLICIT);
		}

		// The adapter wraps SearchHistoryList directly, so each change to the list only needs
		// notifyDataSetChanged to show.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, SearchHistoryList);

		magent_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String searchTerm = v.getText().toString();
				// Matches a hardware Enter key event or the IME Done action. Because && binds
				// before ||, Done matches even when event is null.
				if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					// The history keeps at most 3 distinct terms, oldest first. With [a, b, c],
					// entering d gives [b, c, d], while entering b leaves the list as it is.
					if (SearchHistoryList.size() == SEARCH_HISTORY_MAXLENGTH) {
						if (!SearchHistoryList.contains(searchTerm)) {
							SearchHistoryList.removeFirst();
							SearchHistoryList.addLast(searchTerm);
						}
					} else if (SearchHistoryList.size() == SEARCH_HISTORY_MINLENGTH) {
						SearchHistoryList.add(v.getText().toString());
					} else {
						if (!SearchHistoryList.contains(searchTerm)) {
							SearchHistoryList.addLast(searchTerm);
						}
					}
					// The keyboard is hidden through the focused view's window token. The overlay
					// then closes, and the term is copied to the main field and geocoded at once.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(StageandPayMapActivity.this.getCurrentFocus().getWindowToken(), 0);
					adapter.notifyDataSetChanged();
					showHistoryDialogDismiss();
					searchText = searchTerm;
					agentSearchField.setText(searchText);
					agentSearchField.setSelection(searchText.length());
					// Cancelling the pending debounce keeps the text watcher from sending a
					// second, duplicate search for the same term.
					if (searchText != null && searchText.length() > 0) {
						if (countDown != null) {
							countDown.cancel(); // cancel current request if new
												// text changed.
						}
						hideSoftKeyBoard();
						new SendRequest().execute(SEARCH_ADDRESS_COORDINATE_REQUEST, searchText);
					}
					return true;
				}
				return false;

			}
		});
		msearch_list.setAdapter(adapter);

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchOverlay();
			}
		});

		mCurrentLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This reuses the current location button's handler, so both controls follow the
				// same permission and provider checks.
				currentLocationButton.performClick();
			}
		});

		msearch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Picking a history entry runs the same path as submitting it: the overlay closes,
				// the main field is filled, and a geocode request goes out without the debounce.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				showHistoryDialogDismiss();
				searchText = SearchHistoryList.get(position);
				agentSearchField.setText(searchText);
				agentSearchField.setSelection(searchText.length());
				if (searchText != null && searchText.length() > 0) {
					if (countDown != null) {
						countDown.cancel(); // cancel current request if new
											// text changed.
					}
					hideSoftKeyBoard();
					new SendRequest().execute(SEARCH_ADDRESS_COORDINATE_REQUEST, searchText);
				}
			}
		});
	}

	protected void SearchOverlay() {
		// Cancel handling depends on whether the screen was reached with location on. Without it,
		// the overlay closes, the GPS disabled prompt appears again, and both fields are cleared.
		// With it, a new location lookup starts instead.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (gpsDisabledAlertDialog != null && gpsDisabledAlertDialog.isShowing()) {
			gpsDisabledAlertDialog.dismissDialog();
		}

		if (!iscurrentlocationenabled) {
			// When suggestions are showing, they are emptied and the overlay reopens, so Cancel
			// clears a search before it leaves the search.
			if (agentSearch.isShown() && searchSugestList.getChildCount() > 0 && searchSugestList.isShown()) {
				SearchSugestListAdapter searchListAdapter = new SearchSugestListAdapter(getApplicationContext(), new ArrayList<SearchAddressModel>());
				searchSugestList.setAdapter(searchListAdapter);
				showHistoryDialog();
			}

			// An empty agent list or suggestion list means there is nothing to go back to. The
			// user is sent back to the GPS prompt with blank fields.
			if (searchList.getChildCount() == 0 || searchSugestList.getChildCount() == 0) {
				showHistoryDialogDismiss();
				showGPSDisabledAlert();
				magent_search.setText("");
				agentSearchField.setText("");
			}

			if (searchSugestList.getChildCount() > 0 && searchSugestList.isShown()) {

				SearchSugestListAdapter searchListAdapter = new SearchSugestListAdapter(getApplicationContext(), new ArrayList<SearchAddressModel>());
				searchSugestList.setAdapter(searchListAdapter);
				showHistoryDialog();
				magent_search.setText("");
				agentSearchField.setText("");
			} else {
				showHistoryDialogDismiss();
			}
		} else if (iscurrentlocationenabled) {
			// With location available, the overlay is closed first unless suggestions are the
			// visible panel.
			if (!isDataViewVisible(SEARCH_LIST)) {
				showHistoryDialogDismiss();
			}

			// With no results on screen, Cancel starts a new current location search through the
			// location button.
			if (searchList.getChildCount() == 0 || searchSugestList.getChildCount() == 0) {
				showHistoryDialogDismiss();
				currentLocationButton.performClick();
				magent_search.setText("");
				agentSearchField.setText("");
			}

			if (searchSugestList.getChildCount() > 0 && searchSugestList.isShown()) {

				SearchSugestListAdapter searchListAdapter = new SearchSugestListAdapter(getApplicationContext(), new ArrayList<SearchAddressModel>());
				searchSugestList.setAdapter(searchListAdapter);
				showHistoryDialog();
				magent_search.setText("");
				agentSearchField.setText("");
			} else {
				showHistoryDialogDismiss();
			}
		}
	}

	public void showDailog() {
		// The spinner dialog is made once and reused. It cannot be cancelled, so it stays until
		// hideDialog or onStop dismisses it.
		if (dialog == null) {
			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.custom_spinner);
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing on stop keeps a spinner from being shown over a window that is no longer
		// visible.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void hideDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void setContentFunction() {
		setContentView();
		setMap();

		// Debounce for typed search text. Each change restarts this 2 second timer, and only when
		// it runs out does it send a geocode request for the current searchText.
		countDown = new CountDownTimer(2000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				hideSoftKeyBoard();
				new SendRequest().execute(SEARCH_ADDRESS_COORDINATE_REQUEST, searchText);
			}
		};

		// Location timeout. If no fix has arrived 10 seconds after setLocation starts it, updates
		// are removed and the no-result panel replaces the spinner.
		countDownGPSTimeOut = new CountDownTimer(10000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				// The permission check also guards the no-result screen. Without permission the
				// timeout ends without changing the screen.
				if (!(stopCurrentLocation)) {
					if (checkPermission()) {
						locationManager.removeUpdates(locationListener);
						showData(NO_FOUND);
						hideDialog();
					}
				}
			}
		};

		// Add listener for edit text in search view
		agentSearchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		agentSearchField.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			// Programmatic writes made while isFromSearchList is set, and empty text, do not
			// restart the debounce. Clearing the field also cancels a search that was still
			// pending.
			public void afterTextChanged(Editable arg0) {
				searchText = arg0.toString();
				if (countDown != null && searchText.length() > 0 && !isFromSearchList) {
					countDown.cancel(); // cancel current request if new text
										// changed.
					countDown.start();
				} else {
					if (countDown != null && searchText.length() == 0) {
						countDown.cancel(); // cancel current request if new
											// text changed.
					}
				}

			}
		});

		agentSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Enter, Done or the Search action sends the typed text at once instead of waiting
				// for the debounce. Returning false lets the editor run its default action as
				// well.
				if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| (actionId == EditorInfo.IME_ACTION_DONE)|| (actionId == EditorInfo.IME_ACTION_SEARCH)) {
					if (searchText != null && searchText.length() > 0) {
						if (countDown != null) {
							countDown.cancel(); // cancel current request if new
												// text changed.
						}
						hideSoftKeyBoard();
						new SendRequest().execute(SEARCH_ADDRESS_COORDINATE_REQUEST, searchText);
					}
				}
				return false;
			}
		});

		// Touching the main field opens the history overlay. Returning true consumes the touch, so
		// this field never takes focus or the keyboard itself.
		agentSearchField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				showHistoryDialog();
				return true;
			}
		});
		/*
		 * Making Map Full screen and minimize through expand button added in
		 * map
		 */
		mapMaximize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				DisplayMetrics displayMetrics = new DisplayMetrics();
				Display display = StageandPayMapActivity.this.getWindowManager().getDefaultDisplay();
				display.getMetrics(displayMetrics);
				int statusBarHeight = 0;
				// The status bar height is read from the platform dimension resource and stays 0
				// when the resource is missing.
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(resourceId);
				}

				// Minimizing restores the map to 45% of the device height and shows the filter row
				// again unless agent details are open.
				if (isMaximize) {
					isMaximize = false;
					if (!isDataViewVisible(AGENT_DETAILS)) {
						searchFilterOption.setVisibility(View.VISIBLE);
					}
					mapContainer.getLayoutParams().height = AndroidUtil.getPercentageDeviceHeight(StageandPayMapActivity.this, 0.45d);
					mapContainer.requestLayout();
					mapMaximize.setImageResource(R.drawable.icon_maximize_2x);
				} else {
					isMaximize = true;
					searchFilterOption.setVisibility(View.GONE);
					// Maximized height is the display height minus the status bar and header. For
					// example, 1920 - (72 + 168) = 1680 pixels.
					mapContainer.getLayoutParams().height = displayMetrics.heightPixels - (statusBarHeight + header.getHeight());
					mapContainer.requestLayout();
					mapMaximize.setImageResource(R.drawable.icon_minimize_2x);
				}
				// Scrolls so the resized map starts at the top of the scroll view.
				mScrollView.smoothScrollTo(0, mapContainer.getTop());
			}
		});

		currentLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Each tap closes the overlay, clears both fields, and resets stopCurrentLocation,
				// so a new fix is accepted even after an earlier one.
				iscurrentlocationclicked = true;

				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				showHistoryDialogDismiss();
				magent_search.setText("");
				agentSearchField.setText("");
				hideSoftKeyBoard();
				stopCurrentLocation = false;
				// With neither GPS nor the network provider on, any open suggestions are cleared
				// and the GPS disabled prompt is shown instead.
				if (isGPSEnabled() || isNetworkProviderEnabled()) {
					setLocation();
				} else if (!stopCurrentLocation) {
					if (isDataViewVisible(SEARCH_LIST)) {
						SearchSugestListAdapter searchListAdapter = new SearchSugestListAdapter(getApplicationContext(), new ArrayList<SearchAddressModel>());
						searchSugestList.setAdapter(searchListAdapter);
						magent_search.setText("");
						agentSearchField.setText("");
					}

					showGPSDisabledAlert();

				}
			}
		});
	}

	private void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(agentSearchField.getWindowToken(), 0);
	}

	private void setMap() {
		// The map comes from the WUGoogleMap fragment in the layout. A touch on it stops the
		// enclosing ScrollView from intercepting the gesture, so drags pan the map instead of
		// scrolling the page.
		wuGoogleMap = (WUGoogleMap) (getFragmentManager().findFragmentById(R.id.map));
		map = wuGoogleMap.getMap();

		wuGoogleMap.setListener(new WUGoogleMap.OnTouchListener() {
			@Override
			public void onTouch() {
				mScrollView.requestDisallowInterceptTouchEvent(true);
			}
		});

		// The blue location dot stays on, but the built-in location and zoom buttons are hidden.
		// This screen has its own current location button.
		map.setMyLocationEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(false);
	}

	private void setContentView() {
		agentSearchField = (EditText) findViewById(R.id.agent_search);
		searchList = (ListView) findViewById(R.id.search_list);
		searchSugest = (LinearLayout) findViewById(R.id.search_sugest);
		searchSugestList = (ListView) findViewById(R.id.search_sugest_list);
		agentDetails = (LinearLayout) findViewById(R.id.agent_details);
		agentSearch = (RelativeLayout) findViewById(R.id.agent_search_layout);
		mapMaximize = (ImageView) findViewById(R.id.map_maximize);
		mapContainer = (RelativeLayout) findViewById(R.id.map_container);
		noAddressFound = (TextView) findViewById(R.id.no_address_found);
		searchFilterOption = (LinearLayout) findViewById(R.id.search_filter_option);
		currentLocationButton = (ImageView) findViewById(R.id.current_location_button);
		header = (RelativeLayout) findViewById(R.id.header);
	}

	private void startCurrentLocation() {
		// Zoom level 16 centres closely on the device. isCurrentLocation makes the next request
		// use this fix instead of a searched address.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(getLatLngCurrentLocation(), 16));
		isCurrentLocation = true;
		// An empty session id, or the literal text "null", counts as no session and shows the
		// expired alert instead of sending a request.
		if (sessionId != null && !sessionId.equalsIgnoreCase("") && !sessionId.equalsIgnoreCase("null")) {
			Log.i("startCurrentLocation inside not null session id");
			new SendRequest().execute(GET_AGENT_LOCATION_REQUEST);
		} else {
			Log.i("startCurrentLocation inside null session id");
			showSessionExpiredAlert();
		}
	}

	private LatLng getLatLngCurrentLocation() {
		// Needs currentLocation to be set. Callers reach it only after the listener has stored a
		// fix.
		return new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
	}

	private void setLocation() {
		Log.i("setLocation called-----------------------------------------");
		// Listeners are removed before they are registered again, so repeated taps do not stack
		// duplicate registrations. The 10 second timeout starts first.
		if(checkPermission()) {
		countDownGPSTimeOut.start();
		locationManager.removeUpdates(locationListener);
		// GPS and network updates come with a 10 metre minimum move and no minimum interval.
		// Passive updates have no minimum, so a fix that another app requests is also taken.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 10, locationListener);

		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 10, locationListener);

		locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
		showDailog();
		} else {
		// Without fine location permission, the system prompt is shown. onRequestPermissionsResult
		// calls setLocation again if the user grants it.
		requestPermission();	
		}
	}

	@Override
	protected void onStart() {
		Log.i("on start called in map activity -------------------------" + (!stopCurrentLocation && (isGPSEnabled() || isNetworkProviderEnabled())));
		super.onStart();

		// The map goes back to 45% of the device height each time the screen becomes visible.
		mapContainer.getLayoutParams().height = AndroidUtil.getPercentageDeviceHeight(StageandPayMapActivity.this, 0.45);
		mapContainer.requestLayout();

		// A no-location dialog still open from before is dismissed, so it is not stacked with the
		// prompts below.
		if (gpsLocationNotFoundDialog != null && gpsLocationNotFoundDialog.isShowing()) {
			gpsLocationNotFoundDialog.dismissDialog();
		}

		showHistoryDialogDismiss();

		// A new lookup starts only if no fix has been handled yet. Coming back from the location
		// settings therefore starts a search, but returning after a fix does not repeat it.
		if ((!stopCurrentLocation && (isGPSEnabled() || isNetworkProviderEnabled()))) {
			iscurrentlocationenabled = true;
			setLocation();
		} else if (!stopCurrentLocation) {
			// iscurrentlocationenabled records which of the two start paths ran. SearchOverlay
			// reads it to choose what Cancel does.
			iscurrentlocationenabled = false;
			showGPSDisabledAlert();
			noAddressFound.setText(R.string.no_agent_location);
			showData(NO_FOUND);
		}
	}

	private boolean isGPSEnabled() {
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private boolean isNetworkProviderEnabled() {
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		return service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	protected void onDestroy() {
		// Late network results and alert calls check isDestroy, so nothing is drawn on a closed
		// activity.
		isDestroy = true;
		wuApp.savePreference("onAgentLocator", false);
		// Both receivers registered in onCreate are removed here. Location updates are removed
		// only when permission is still held.
		unregisterReceiver(removeBroadcast);
		unregisterReceiver(receiver);
		if (checkPermission()) {
			locationManager.removeUpdates(locationListener);
		}
		// A search still waiting out its debounce would otherwise start after the window is gone.
		countDown.cancel();
		super.onDestroy();
	}

	/**
	 * Search functionality starts.
	 */
	private void showHistoryDialog() {
		// Opening the overlay locks the map and every control underneath it.
		// showHistoryDialogDismiss must undo each of these locks.
		mScrollView = (ScrollView) findViewById(R.id.main_scroll);

		agentSearch.setVisibility(View.VISIBLE);
		magent_search.requestFocus();
		searchFilterOption.setVisibility(View.GONE);
		// lock map
		map.getUiSettings().setScrollGesturesEnabled(false);
		map.getUiSettings().setZoomGesturesEnabled(false);

		mapMaximize.setClickable(false);
		domarkerclick = false;
		searchList.setEnabled(false);
		searchList.setClickable(false);
		searchSugestList.setEnabled(false);
		searchSugestList.setClickable(false);

		payinpersonButton.setClickable(false);
		payonlineButton.setClickable(false);

		mScrollView.setClickable(false);
		mScrollView.setEnabled(false);
		mScrollView.setOnTouchListener(null);

		// Text in the main field is copied into the overlay field, with the cursor at its end.
		if (!(agentSearchField.getText().toString() == null || agentSearchField.getText().toString().isEmpty())) {
			magent_search.setText(agentSearchField.getText().toString());
			magent_search.setSelection(agentSearchField.getText().toString().length());
		}

		// The keyboard is shown and kept visible only if the overlay field actually took focus.
		if (magent_search.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(magent_search, InputMethodManager.SHOW_IMPLICIT);
		}

		if (magent_search.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

		mScrollView.setSmoothScrollingEnabled(true);
		mScrollView.scrollTo(0, 0);
		// When suggestions are showing, they are replaced with an empty adapter and the overlay
		// reopens with blank fields. The new empty adapter has no children, so the recursive call
		// does not repeat this step.
		if (agentSearch.isShown() && searchSugestList.getChildCount() > 0 && searchSugestList.isShown()) {
			SearchSugestListAdapter searchListAdapter = new SearchSugestListAdapter(getApplicationContext(), new ArrayList<SearchAddressModel>());
			searchSugestList.setAdapter(searchListAdapter);
			showHistoryDialog();
			magent_search.setText("");
			agentSearchField.setText("");
		}
	}

	/**
	 * countDown and countDownGPSTimeOut are built in setContentFunction. searchLatitude,
	 * searchLongitude and searchLocationTitle hold the suggestion picked last, and the next agent
	 * request reads them when isCurrentLocation is false.
	 */
	private CountDownTimer countDown, countDownGPSTimeOut;
	private String searchText;
	private double searchLatitude, searchLongitude;
	private String searchLocationTitle;
	private boolean isOpenLoopSNP;
	private RemoveMapBroadcast removeBroadcast;
	WUNetworkReceiver receiver;

	private void showServiceUnavilabeAlert() {
		// Each alert is made once and reused on later calls. It is shown only while the activity
		// is alive.
		if (serviceUnavailableAlertDialog == null) {
			serviceUnavailableAlertDialog = new CustomDialog(this);
			serviceUnavailableAlertDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					serviceUnavailableAlertDialog.dismissDialog();
				}
			});
			serviceUnavailableAlertDialog.createDialog(CustomDialog.TYPE_SERVICE_UNAVAILABLE);
		}
		if (!isDestroy) {
			serviceUnavailableAlertDialog.showDialog();
		}

	}

	private void showSessionExpiredAlert() {
		if (sessionExpiredAlertDialog == null) {
			sessionExpiredAlertDialog = new CustomDialog(this);
			sessionExpiredAlertDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Confirming the expired session clears the stored session and tells the web
					// page. A spinner then covers the screen for 3 seconds before the activity
					// closes.
					sessionExpiredAlertDialog.dismissDialog();
					wuApp.setSPSession("");
					MainActivity.getWebView().loadUrl("javascript:sessionExpired()");
					showDailog();
					Timer t = new Timer();
					t.schedule(new TimerTask() {
						@Override
						public void run() {
							StageandPayMapActivity.this.finish();
							t.cancel();
						}
					}, 3000);

				}
			});
			sessionExpiredAlertDialog.createDialog(CustomDialog.TYPE_SESSION_EXPIRED);
		}
		if (!isDestroy) {
			sessionExpiredAlertDialog.showDialog();
		}
	}

	private void ShowLocationNotFoundDialog() {
		// The no-location dialog offers three actions. Search opens the history overlay. Pay
		// online hands over to the web page and closes after 3 seconds. Find location runs
		// FindAgentPlugin.starts. Each click ends by dismissing the dialog.
		if (gpsLocationNotFoundDialog == null) {
			gpsLocationNotFoundDialog = new CustomDialog(this);
			gpsLocationNotFoundDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.gpsnotfound_search) {
						showHistoryDialog();
					} else if (v.getId() == R.id.gpsnotfound_payonline) {
						MainActivity.getWebView().loadUrl("javascript:angular.element(document.body).scope().triggerPayInOnline();");
						MainActivity.getWebView().loadUrl("javascript:angular.element(document.body).scope().updateScLinks('gb:en:mobileapp:findlocation:nolocationfound^^payonline_btn');");
						showDailog();
						Timer t = new Timer();
						t.schedule(new TimerTask() {
							@Override
							public void run() {
								StageandPayMapActivity.this.finish();
							}
						}, 3000);
					} else if (v.getId() == R.id.gpsnotfound_findlocation) {
						FindAgentPlugin.starts();
					}

					gpsLocationNotFoundDialog.dismissDialog();
				}
			});
			gpsLocationNotFoundDialog.createDialog(CustomDialog.TYPE_SERVICE_LOCATIONNOTFOUND);
		}
		gpsLocationNotFoundDialog.showDialog();
	}

	/**
	 * Display GPS disable alert.
	 */
	private void showGPSDisabledAlert() {
		// The left button dismisses the GPS prompt and opens search. The right button opens the
		// system location settings, and onStart retries the lookup when the user returns.
		if (gpsDisabledAlertDialog == null) {
			gpsDisabledAlertDialog = new CustomDialog(this);
			gpsDisabledAlertDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.dialog_button_left) {
						gpsDisabledAlertDialog.dismissDialog();
						showHistoryDialog();
					} else if (v.getId() == R.id.dialog_button_right) {
						Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(onGPS);
					}
					gpsDisabledAlertDialog.dismissDialog();
				}
			});
			gpsDisabledAlertDialog.createDialog(CustomDialog.TYPE_SERVICE_GPSDISABLED);
		}
		gpsDisabledAlertDialog.showDialog();
	}

	private void handleGetAgentLocationResponse(JSONObject responseObject) throws JSONException {
		// Every new result resets the filter state, because a filter applies to the old result
		// list only.
		mFilteredData.clear();
		isFilterEdited = false;
		SC_ERROR = "";
		// Error code C8005 shows the no-location dialog and records the no-location-found page.
		// C5000, checked by isSessionExpiredError, shows the expired alert. Any other code is
		// stored for analytics and shows the service unavailable alert.
		if (responseObject.has("error")) {
			JSONObject errorObj = responseObject.getJSONObject("error");
			if (errorObj.getString("code").equalsIgnoreCase("C8005")) {
				SC_ERROR = errorObj.getString("code");
				getAnalyticsNolocationFound(currentscreen);
				ShowLocationNotFoundDialog();
				noAddressFound.setText(R.string.no_agent_location);
				showData(NO_FOUND);
			} else if (isSessionExpiredError(responseObject)) {
				showSessionExpiredAlert();
			} else {
				SC_ERROR = errorObj.getString("code");
				showServiceUnavilabeAlert();
			}
		} else {
			// A response with no agentLocations key counts as no agents. A mapped list that is
			// empty changes nothing on screen.
			if (isNoAgentFound(responseObject)) {
				ShowLocationNotFoundDialog();
				noAddressFound.setText(R.string.no_agent_location);
				showData(NO_FOUND);
			} else {
				// The mapped list is kept in responseAgentLocations, so setFilterList can later
				// filter it without another request.
				StageandPayAgentLocations location = StageandPayMappingResponse.mapAgentLocationResponse(responseObject);
				if (location.getAgentLocation() != null && !location.getAgentLocation().isEmpty()) {
//				Get the Responce values from stageandpayMappingResponce
					responseAgentLocations = location.getAgentLocation();
					// display agent address in search result list
					agentListAdapter = new StageandPaySearchListAdapter(getApplicationContext(), location.getAgentLocation());
					searchList.setAdapter(agentListAdapter);
					searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
							// The same numbering is used for list rows and pins. Row 0 is agent 1
							// in the details and is pin 0 in markers.
							mPosition = position + 1;
							StageandPayAgentLocation data = agentListAdapter.getItem(position);
							showAgentDetails(data);
							// move camera to agent location, reset the previous
							// marker and highlight the current marker

							if (domarkerclick) {

								// The camera and highlight only change while the search overlay is
								// closed. The details panel opens either way.
								moveCamera(markers.get(position));
								if (previousMarker != null) {
									try {
										previousMarker.setIcon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.stage_and_pay_pin_map_dark, previousMarkerposition+""
												, Color.BLACK)));
									} catch (IllegalArgumentException e) {
									}
								}
								// The selected pin gets the highlighted drawable with white text.
								// The previous pin goes back to the dark drawable with black text.
								markers.get(position).setIcon(
										BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.selected_map, position + "", Color.WHITE)));

								previousMarker = markers.get(position);
								previousMarkerposition = position;

							}

						}
					});

					showData(AGENT_LIST);
					// Adjust height for list view for search list with
					// scroll
					AndroidUtil.setListViewHeightBasedOnChildren(searchList);
					// The counter is reset before the pins are built, so setMarker labels the
					// first agent's pin "1".
					pinCount = 0;
					addPinToMap(location.getAgentLocation());
					// Clears the flag in case a suggestion click left it set.
					isFromSearchList = false;
				}
			}
		}
	}

	private void handleSearchAddress(JSONObject responseObject) throws JSONException {
		mFilteredData.clear();
		isFilterEdited = false;
		// An empty geocode result shows the no-result panel and leaves the suggestion list as it
		// was.
		ArrayList<SearchAddressModel> addresses = StageandPayMappingResponse.mapSearchAddressLocationResponse(responseObject);
		if (addresses.size() == 0) {
			showData(NO_FOUND);
		} else {
			showData(SEARCH_LIST);
			final SearchSugestListAdapter searchListAdapter = new SearchSugestListAdapter(getApplicationContext(), addresses);
			searchSugestList.setAdapter(searchListAdapter);
			// Picking a suggestion stores its coordinates and title and clears isCurrentLocation.
			// It then requests agents around that point.
			searchSugestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
					SearchAddressModel data = searchListAdapter.getItem(position);
					searchLatitude = data.getLatitude();
					searchLongitude = data.getLongitude();
					searchLocationTitle = data.getName();
					isCurrentLocation = false;
					// isFromSearchList wraps the setText call, so the text watcher does not start
					// a geocode search for the address just chosen.
					isFromSearchList = true;
					// Set address to edit text
					agentSearchField.setText(data.getLongAddress());
					isFromSearchList = false;
					// searchAddress is later sent as the start address for directions and as the
					// analytics location.
					searchAddress = data.getLongAddress();

					new SendRequest().execute(GET_AGENT_LOCATION_REQUEST);
				}
			});

			// Adjust height for list view for search suggestion list with scroll
			AndroidUtil.setListViewHeightBasedOnChildren(searchSugestList);
		}

	}

	private boolean isSessionExpiredError(JSONObject responseObject) throws JSONException {
		if (responseObject.has("error")) {
			JSONObject errorObj = responseObject.getJSONObject("error");
			// Only the exact code C5000 counts as an expired session. A missing code counts as not
			// expired.
			if (errorObj.has("code") && errorObj.getString("code").equals("C5000")) {
				return true;
			}
		}

		return false;
	}

	private boolean isNoAgentFound(JSONObject responseObject) {
		// Only the presence of the key is checked. The key with an empty array is not treated as
		// no agents here.
		if (!responseObject.has("agentLocations")) {
			return true;
		}
		return false;
	}

	private String getAgentLocationPostBody(boolean isCurrentLocation) {

		JSONObject agentLocationObject = new JSONObject();
		JSONObject security = new JSONObject();
		JSONObject session = new JSONObject();
		JSONObject reference_location = new JSONObject();
		JSONObject geo_coordinates = new JSONObject();

		double currentLatitude, currentLongitude;

		// Current location mode clears searchAddress, so directions and analytics use coordinates.
		// It also stores the fix for the analytics fields.
		if (isCurrentLocation) {
			searchAddress = "";
			// fromLatitude and fromLongitude keep the point that the last request searched from.
			// The pay-at-location payload sends it as fromCoordinates.
			fromLatitude = currentLatitude = currentLocation.getLatitude();
			fromLongitude = currentLongitude = currentLocation.getLongitude();
			analytic_latitude = currentLatitude;
			analytic_longitude = currentLongitude;
		} else {
			fromLatitude = currentLatitude = searchLatitude;
			fromLongitude = currentLongitude = searchLongitude;
		}

		// The body always asks for up to 50 agents within a radius of 60, sorted by name. Only the
		// session and the coordinates change between calls.
		try {
			session.put("id", sessionId);
			// supply sessionId in stage and pay
			security.put("session", session);

			geo_coordinates.put("longitude", fromLongitude);
			geo_coordinates.put("latitude", fromLatitude);
			reference_location.put("geo_coordinates", geo_coordinates);
			agentLocationObject.put("security", security);
			agentLocationObject.put("external_reference_no", "1");
			agentLocationObject.put("reference_location", reference_location);
			agentLocationObject.put("search_radius", "60");
			agentLocationObject.put("max_results", "50");
			agentLocationObject.put("sort_by", "NAME");
			agentLocationObject.put("snp_indicator", "O");
			agentLocationObject.put("bashPath", "/gb/en");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return agentLocationObject.toString();
	}

	private void addPinToMap(ArrayList<StageandPayAgentLocation> location) {
		ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
		LatLng currentLatLng = null, searchLatLng;

		// Only the current location branch is used by the code below. The searched point is built
		// but not drawn as a pin.
		if (isCurrentLocation) {
			currentLatLng = getLatLngCurrentLocation();
		} else {
			searchLatLng = new LatLng(searchLatitude, searchLongitude);
			StringBuffer title = new StringBuffer();
			title.append("Target Location").append("_").append(searchLocationTitle);
		}

		if (!(location == null || location.isEmpty())) {
			StageandPayAgentLocation data;
			for (int index = 0; index < location.size(); index++) {
				data = location.get(index);
				StringBuffer title = new StringBuffer();
				String dataName = data.getName();
				String dataAddress = data.getAddress().getAddressLine1();
				double latitude = 0.0, longitude = 0.0;
				// Coordinates are parsed with the US number format, so a dot is always the decimal
				// separator whatever the device locale is. A value that cannot be parsed leaves
				// 0.0.
				NumberFormat myformat = NumberFormat.getInstance(Locale.US);
				if (data.getLatitude() != null) {
					try {
						Number mnumber = myformat.parse(data.getLatitude());
						latitude = Double.parseDouble(mnumber.toString());
						System.err.println("Double Value is :" + latitude);
					} catch (ParseException e) {
					}

				} else {
					// A missing coordinate falls back to a fixed value, so the agent still gets a
					// pin.
					latitude = 51.5074;
				}
				if (data.getLongitude() != null) {
					try {
						Number mnumber = myformat.parse(data.getLongitude());
						longitude = Double.parseDouble(mnumber.toString());
						System.err.println("Double Value is :" + longitude);
					} catch (ParseException e) {
					}

				} else {
					longitude = 0.1278;
				}

				// Title format is name_address_index. The click listener reads the index from the
				// last underscore-separated part, so a name or address may hold an underscore.
				title.append(dataName).append("_").append(dataAddress).append("_").append(index + "");
				// setMarker takes the next pinCount as the label, so pins are numbered in list
				// order.
				markerOptions.add(setMarker(new LatLng(latitude, longitude), title.toString(), false));
			}
		}

		markers = new ArrayList<Marker>();

		markers.clear();
		pinCount = 0;
		// All old pins are cleared before the new ones are added. A second call therefore replaces
		// the pins and does not add to them.
		map.clear();

		for (MarkerOptions options : markerOptions) {
			if (options != null) {
				markers.add(map.addMarker(options));
			}
		}

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Marker marker : markers) {
			if (marker != null) {
				builder.include(marker.getPosition());
			}
		}

		// Fits every pin in view with 100 px of padding at each edge. With no pin, such as a
		// filter that matches no agent, there are no bounds and the camera stays where it is.
		if (!markers.isEmpty()) {
			LatLngBounds bounds = builder.build();
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, Constant.PADDING_BOUND);
			map.animateCamera(cameraUpdate);
		}

		// The click listener keeps this call's location list. Pin indexes therefore point into the
		// same list the pins came from, including a filtered one.
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// While the overlay is open, clicks are ignored. Returning true in both cases
				// stops the map's own info window and camera move.
				if (domarkerclick) {
					moveCamera(marker);
					String[] title = marker.getTitle().split("_");
					// For a title "Shop_High St_4", the last part gives 4. Pin 4 is highlighted,
					// labelled 5, and mPosition becomes 5.
					int ImagePosition = Integer.parseInt(title[title.length - 1]);

					if (previousMarker != null) {
						
						try {
							previousMarker.setIcon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.stage_and_pay_pin_map_dark, previousMarkerposition+"" ,
							Color.BLACK)));
						} catch (IllegalArgumentException e) {
						}
					}

					marker.setIcon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.selected_map, ImagePosition + "", Color.WHITE)));
					previousMarker = marker;
					previousMarkerposition = ImagePosition;
					mPosition = ImagePosition + 1;
					// Only titles with at least three parts open the agent details.
					if (title.length > 2) {
						showAgentDetails(location.get(ImagePosition));
						
					}
				}
				return true;

			}
		});
	}

	/**
	 * Move camera with offset from bottom of the camera center.
	 * 
	 * @param marker
	 */

	private void moveCamera(Marker marker) {

		// Pixel offsets are picked by screen density, and densities not listed keep 40 by 400. For
		// an xxhigh screen with a marker at (500, 900), the camera centres on the screen point
		// (550, 480).
		int xCoordinateOffSetValue = 40, yCoordinateOffSetValue = 400;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			xCoordinateOffSetValue = 20;
			yCoordinateOffSetValue = 80;
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			xCoordinateOffSetValue = 25;
			yCoordinateOffSetValue = 100;
			break;

		case DisplayMetrics.DENSITY_HIGH:
			xCoordinateOffSetValue = 30;
			yCoordinateOffSetValue = 150;
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			yCoordinateOffSetValue = 200;
			break;

		case DisplayMetrics.DENSITY_XXHIGH:
			xCoordinateOffSetValue = 50;
			yCoordinateOffSetValue = 420;
			break;
		}

		Projection projection = map.getProjection();

		// Centring the camera on a point above and to the right of the pin leaves the pin lower
		// and to the left on screen, where the details panel does not cover it.
		Point markerPoint = projection.toScreenLocation(marker.getPosition());

		Point targetPoint = new Point(markerPoint.x + xCoordinateOffSetValue, markerPoint.y - yCoordinateOffSetValue);

		LatLng targetPosition = projection.fromScreenLocation(targetPoint);

		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(targetPosition);
		map.animateCamera(cameraUpdate);
	}

	private MarkerOptions setMarker(LatLng latLng, String title, boolean isSource) {

		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		// pinCount is incremented after it is read. With pinCount at 0 the pin gets the text "0",
		// which writeTextOnDrawable draws as 1.
		options.icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.stage_and_pay_pin_map_dark, "" + pinCount++, Color.BLACK)));

		options.title(title);

		return options;
	}

	private Bitmap writeTextOnDrawable(int drawableId, String text, int color) {
		// The drawn number is the given index plus one. The text "3" becomes a label of 4.
		int agentPosition = Integer.valueOf(text);
		agentPosition = agentPosition+ 1;

		// The decoded resource is copied as a mutable ARGB_8888 bitmap, because a Canvas can only
		// draw on a mutable bitmap.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

		Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTypeface(tf);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text starts at 14 dp and drops to 7 dp when the measured text is within 4 pixels of the
		// bitmap width.
		paint.setTextSize(convertToPixels(this, 14));

		Rect textRect = new Rect();
		paint.getTextBounds(text, 0, text.length(), textRect);

		Canvas canvas = new Canvas(bm);

		// If the text is bigger than the canvas , reduce the font size
		if (textRect.width() >= (canvas.getWidth() - 4)) {
			paint.setTextSize(convertToPixels(this, 7));
		}

		// Calculate the positions
		int xPos = (canvas.getWidth() / 2) - 2; // -2 is for regulating the x
												// position offset

		// "- ((paint.descent() + paint.ascent()) / 2)" is the distance from the
		// baseline to the center.
		int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

		// The number is drawn centred, 2 pixels left of the bitmap's middle, with its vertical
		// centre on the bitmap's middle.
		canvas.drawText(String.valueOf(agentPosition), xPos, yPos, paint);

		return bm;
	}

	/**
	 * Convert to pixels, as your desired sized are in dp's, not pixels
	 * 
	 * @param context
	 * @param nDP
	 *            the desired size in dp.
	 * @return the value in pixels corresponding to the dp
	 */
	public static int convertToPixels(Context context, int nDP) {
		final float conversionScale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. 14 dp at density 3.0 gives 42.5,
		// which becomes 42.
		return (int) ((nDP * conversionScale) + 0.5f);
	}

	private void showData(int mode) {
		switch (mode) {
		// Each mode shows one result panel and hides the rest. The agent list also keeps the
		// filter row hidden while the map is maximized.
		case AGENT_LIST:
			agentDetails.setVisibility(View.GONE);
			searchList.setVisibility(View.VISIBLE);
			searchSugest.setVisibility(View.GONE);
			noAddressFound.setVisibility(View.GONE);
			if (!isMaximize) {
				searchFilterOption.setVisibility(View.VISIBLE);
			}
			mScrollView.smoothScrollTo(0, 0);
			// region Analytics
			getAnalyticsAgentList(currentscreen);
			// end region Analytics
			break;
		// Shows the geocode suggestions. The scroll jumps back to the top.
		case SEARCH_LIST:
			agentDetails.setVisibility(View.GONE);
			searchList.setVisibility(View.GONE);
			searchSugest.setVisibility(View.VISIBLE);
			noAddressFound.setVisibility(View.GONE);
			searchFilterOption.setVisibility(View.VISIBLE);
			mScrollView.smoothScrollTo(0, 0);
			break;
		// The details panel hides the filter row and the keyboard.
		case AGENT_DETAILS:
			agentDetails.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.GONE);
			searchSugest.setVisibility(View.GONE);
			noAddressFound.setVisibility(View.GONE);
			searchFilterOption.setVisibility(View.GONE);
			hideSoftKeyBoard();
			break;
		// NO_FOUND leaves the filter row and the message text as they were. Callers set the
		// message before or after this call.
		case NO_FOUND:
			agentDetails.setVisibility(View.GONE);
			searchList.setVisibility(View.GONE);
			searchSugest.setVisibility(View.GONE);
			noAddressFound.setVisibility(View.VISIBLE);
			break;
		case HIDE_ALL:
			agentDetails.setVisibility(View.GONE);
			searchList.setVisibility(View.GONE);
			searchSugest.setVisibility(View.GONE);
			noAddressFound.setVisibility(View.GONE);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void showAgentDetails(final StageandPayAgentLocation data) {
		// All of the panel's views are looked up again on each call, so the same layout is filled
		// over for each agent.
		showData(AGENT_DETAILS);

		TextView agentAddressNumber = (TextView) findViewById(R.id.agentseriesNo);
		TextView agentName = (TextView) findViewById(R.id.agent_name);
		TextView agentAddress = (TextView) findViewById(R.id.agent_address);
		TextView agentState = (TextView) findViewById(R.id.agent_state);
		// hide agent contact
		findViewById(R.id.agent_contact).setVisibility(View.GONE);
		TextView agentSchedule = (TextView) findViewById(R.id.agent_schedule);
		TextView agentTime = (TextView) findViewById(R.id.agent_time);
		agentTimeInfo = (TextView) findViewById(R.id.time_info);
		LinearLayout agentHourDetailLayout = (LinearLayout) findViewById(R.id.hour_detail);
		LinearLayout agentOperatonHourLayout = (LinearLayout) findViewById(R.id.agent_operation_hour);
		final Button locatorButton = (Button) findViewById(R.id.agent_payment_location);

		// mPosition must already be set by the list or pin click that led here.
		agentAddressNumber.setText((mPosition) + "");
		if (data.getName() != null) {
			agentName.setText(data.getName());
		}

		String distance = "";
		String time = "";
		if (data.getDistance() != null) {
			// The distance text is split on the localized kilometre word, and the number before it
			// is converted to miles. "2.5 km" gives 2.5 to distanceInMiles. A distance without
			// that word puts the whole text into the parse.
			String distanceKilometer[] = data.getDistance().toLowerCase().split(getApplicationContext().getString(R.string.distance_km).toLowerCase());
			time = String.valueOf(AndroidUtil.time(AndroidUtil.distanceFormat(data.getDistance(), getApplicationContext())));
			distance = String.valueOf(AndroidUtil.distanceInMiles(Double.valueOf(distanceKilometer[0].trim()))) + " " + getApplicationContext().getString(R.string.distance_miles).toLowerCase();
		}
		// add time difference as minute or minutes show minute if calculated
		// time is only one

		if (time.equalsIgnoreCase("1")) {
			// A travel time of exactly 1 uses the singular minute string. Any other value uses the
			// plural.
			agentTime.setText(AndroidUtil.fromHtml("<big>" + time + "</big><small> " + getApplicationContext().getString(R.string.minute) + "</small>"));
		} else {
			agentTime.setText(AndroidUtil.fromHtml("<big>" + time + "</big><small> " + getApplicationContext().getString(R.string.minutes) + "</small>"));
		}
		agentAddress.setText(data.getAddress().getAddressLine1() + AndroidUtil.dot() + distance);
		// The postal code is added only when the address has one.
		agentState.setText(data.getAddress().getCity() + ", " + data.getAddress().getState() + " "
				+ (data.getAddress().hasPostalCode() ? data.getAddress().getPostalCode() : ""));

		// Display Current Day
		agentOperatonHourLayout.removeAllViews();
		// Calendar numbers Sunday as 1 and Saturday as 7. Subtracting 2 gives Monday 0 to Saturday
		// 5, and Sunday's -1 becomes 6, matching the Monday-first order of the map below.
		int getCurrentDay = 0;
		Calendar cal = Calendar.getInstance();
		int start_day = cal.get(Calendar.DAY_OF_WEEK);
		// Since, in hashMap the day index start with 0, we offset 1 less for
		// every count
		getCurrentDay = (((start_day - 2) == -1) ? 6 : start_day - 2);

		/*
		 * Add amounts to position in hashMap
		 */

		HashMap<Integer, String> positionInHashMap = new HashMap<Integer, String>();
		/* Week starts on Monday */
		positionInHashMap.put(0, data.getMondayDesktopHours());
		positionInHashMap.put(1, data.getTuesdayDesktopHours());
		positionInHashMap.put(2, data.getWednesdayDesktopHours());
		positionInHashMap.put(3, data.getThrusdayDesktopHours());
		positionInHashMap.put(4, data.getFridayDesktopHours());
		positionInHashMap.put(5, data.getSaturdayDesktopHours());
		positionInHashMap.put(6, data.getSundayDesktopHours());

		// One row is inflated for each day, Monday to Sunday. Hours that start with the localized
		// close word show a red closed label, and any other hours are shown as they are.
		for (int i = 0; i < 7; i++) {
			View view = getLayoutInflater().inflate(R.layout.stage_and_pay_detail_hour_list, null);
			TextView agentDate = (TextView) view.findViewById(R.id.agent_date);
			agentScheduleHour = (TextView) view.findViewById(R.id.agent_schedule_hours);

			agentDate.setTypeface(agentDate.getTypeface(), Typeface.NORMAL);
			agentScheduleHour.setTypeface(agentScheduleHour.getTypeface(), Typeface.NORMAL);
			if (i == 0) {
				if (!data.getMondayDesktopHours().toLowerCase().startsWith(getApplicationContext().getString(R.string.close).toLowerCase())) {
					agentScheduleHour.setText(data.getMondayDesktopHours());
				} else {
					agentScheduleHour.setText(AndroidUtil.fromHtml(AndroidUtil.RedData(getString(R.string.closed))));
				}
			} else if (i == 1) {
				if (!data.getTuesdayDesktopHours().toLowerCase().startsWith(getApplicationContext().getString(R.string.close).toLowerCase())) {
					agentScheduleHour.setText(data.getTuesdayDesktopHours());
				} else {
					agentScheduleHour.setText(AndroidUtil.fromHtml(AndroidUtil.RedData(getString(R.string.closed))));
				}
			} else if (i == 2) {
				if (!data.getWednesdayDesktopHours().toLowerCase().startsWith(getApplicationContext().getString(R.string.close).toLowerCase())) {
					agentScheduleHour.setText(data.getWednesdayDesktopHours());
				} else {
					agentScheduleHour.setText(AndroidUtil.fromHtml(AndroidUtil.RedData(getString(R.string.closed))));
				}
			} else if (i == 3) {
				if (!data.getThrusdayDesktopHours().toLowerCase().startsWith(getApplicationContext().getString(R.string.close).toLowerCase())) {
					agentScheduleHour.setText(data.getThrusdayDesktopHours());
				} else {
					agentScheduleHour.setText(AndroidUtil.fromHtml(AndroidUtil.RedData(getString(R.string.closed))));
				}
			} else if (i == 4) {
				if (!data.getFridayDesktopHours().toLowerCase().startsWith(getApplicationContext().getString(R.string.close).toLowerCase())) {
					agentScheduleHour.setText(data.getFridayDesktopHours());
				} else {
					agentScheduleHour.setText(AndroidUtil.fromHtml(AndroidUtil.RedData(getString(R.string.closed))));
				}
			} else if (i == 5) {
				if (!data.getSaturdayDesktopHours().toLowerCase().startsWith(getApplicationContext().getString(R.string.close).toLowerCase())) {
					agentScheduleHour.setText(data.getSaturdayDesktopHours());
				} else {
					agentScheduleHour.setText(AndroidUtil.fromHtml(AndroidUtil.RedData(getString(R.string.closed))));
				}
			} else if (i == 6) {
				if (!data.getSundayDesktopHours().toLowerCase().startsWith(getApplicationContext().getString(R.string.close).toLowerCase())) {
					agentScheduleHour.setText(data.getSundayDesktopHours());
				} else {
					agentScheduleHour.setText(AndroidUtil.fromHtml(AndroidUtil.RedData(getString(R.string.closed))));
				}
			} else {
				agentScheduleHour.setText("No data");
			}

			/* Display week days */
			agentDate.setText(getResources().getStringArray(R.array.day_of_week)[i]);

			// set schedule with current date highlighting
			if (getCurrentDay == i) {
				// Today's row is highlighted and bold. If its text contains the close word, the
				// time info and the row both show closed. Otherwise timeCalculation describes
				// today's hours.
				view.setBackgroundResource(R.color.grey);
				agentDate.setTextColor(Color.parseColor("#527182"));
				agentScheduleHour.setTextColor(Color.parseColor("#527182"));
				agentDate.setTypeface(agentDate.getTypeface(), Typeface.BOLD);
				agentScheduleHour.setTypeface(agentScheduleHour.getTypeface(), Typeface.BOLD);
				agentScheduleHour.setTextSize(16);
				// show agent timezone info
				if (agentScheduleHour.getText().toString().toLowerCase().contains(getString(R.string.close).toLowerCase())) {
					agentTimeInfo.setText(AndroidUtil.fromHtml(AndroidUtil.RedData(getString(R.string.closed))));
					agentScheduleHour.setText(AndroidUtil.fromHtml(AndroidUtil.RedData(getString(R.string.close_today))));
				} else
					agentTimeInfo.setText(AndroidUtil.fromHtml(AndroidUtil.timeCalculation(getApplicationContext(), positionInHashMap.get(getCurrentDay).toString(), true)));
			}
			agentOperatonHourLayout.addView(view);
		}

		// A range such as "09:00-17:00" splits into two parts. Open soon and the final branch show
		// "until" the first part, and open and close soon show "until" the second part. Open soon
		// is tested before open, so when both match, open soon wins.
		String currentHour[] = positionInHashMap.get(getCurrentDay).toString().split("-");
		String convertedCurrentHour = AndroidUtil.timeCalculation(getApplicationContext(), positionInHashMap.get(getCurrentDay).toString(), false);

		// show agent current status open / close
		if (currentHour != null && currentHour.length == 2) {
			if (convertedCurrentHour.toLowerCase().contains(getApplicationContext().getString(R.string.open_soon).toLowerCase())) {
				agentSchedule.setText(AndroidUtil.fromHtml(convertedCurrentHour + AndroidUtil.GreyData(AndroidUtil.dot() + getApplicationContext().getString(R.string.until) + " " + currentHour[0])), TextView.BufferType.SPANNABLE);
				storestatus = "open";
			} else if (convertedCurrentHour.toLowerCase().contains(getApplicationContext().getString(R.string.open).toLowerCase())) {
				agentSchedule.setText(AndroidUtil.fromHtml(convertedCurrentHour + AndroidUtil.GreyData(AndroidUtil.dot() + getApplicationContext().getString(R.string.until) + " " + currentHour[1])), TextView.BufferType.SPANNABLE);
				storestatus = "open";
			} else if (convertedCurrentHour.toLowerCase().contains(getApplicationContext().getString(R.string.close_soon).toLowerCase())) {
				agentSchedule.setText(AndroidUtil.fromHtml(convertedCurrentHour + AndroidUtil.GreyData(AndroidUtil.dot() + getApplicationContext().getString(R.string.until) + " " + currentHour[1])), TextView.BufferType.SPANNABLE);
				storestatus = "closed";
			} else {
				agentSchedule.setText(AndroidUtil.fromHtml(convertedCurrentHour + AndroidUtil.GreyData(AndroidUtil.dot() + getApplicationContext().getString(R.string.until) + " " + currentHour[0])), TextView.BufferType.SPANNABLE);
				storestatus = "closed";
			}
		} else {
			// Hours with no single dash count as open only if they start with "open". Any other
			// text is shown in red and counts as closed.
			String str = positionInHashMap.get(getCurrentDay).toString();
			if (str != null) {
				if (str.toLowerCase().startsWith("open")) {
					agentSchedule.setText(AndroidUtil.fromHtml(AndroidUtil.GreenData("Open")), TextView.BufferType.SPANNABLE);
					storestatus = "open";
				} else {
					agentSchedule.setText(AndroidUtil.fromHtml(AndroidUtil.RedData(str)), TextView.BufferType.SPANNABLE);
					storestatus = "closed";
				}
			}
		}
		// Analytics

		getAnalyticsDetail(currentscreen, "agentDetail", data.getAgentId().toLowerCase() + "|" + data.getName().toLowerCase() + "|"
				+ data.getAddress().getAddressLine1().toLowerCase() + " " + data.getAddress().getCity().toLowerCase() + " " + data.getAddress().getState().toLowerCase()
				+ " " + data.getAddress().getPostalCode().toLowerCase().trim(), storestatus.toLowerCase());

		// Displaying products available in agents.
		if (data.hasWuProducts()) {

			StringBuffer buffer = new StringBuffer();
			HashMap<String, String> serviceMap = AndroidUtil.getFilterData(this);

			ArrayList<Service> address = data.getWuProducts().getService();

			for (int index = 0; index < address.size(); index++) {

				Service service = address.get(index);
				if (serviceMap.containsKey(service.getName())) {
					String newString = serviceMap.get(service.getName());
					// Make first letter capital
					StringBuffer fistLetterCapital = new StringBuffer(newString);
					fistLetterCapital.setCharAt(0, Character.toTitleCase(fistLetterCapital.charAt(0)));
					buffer.append(fistLetterCapital);

					if (index < address.size() - 1) {
						buffer.append(", ");
					}
				}
			}
		}

		// The online flow turns this button into a directions button. The staged flow uses it to
		// pick this agent for payment.
		if (isOpenLoopSNP) {
			locatorButton.setText(getString(R.string.content_direction));
		}else {

			locatorButton.setText(getString(R.string.payment_location));
		}

		locatorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View for_data) {
				if (isOpenLoopSNP) {
				    getDirection(data);
					// Analytics

					getAnalyticsDetail(currentscreen, "payatlocation", data.getAgentId().toLowerCase() + "|" + data.getName().toLowerCase() + "|"
							+ data.getAddress().getAddressLine1().toLowerCase() + " " + data.getAddress().getCity().toLowerCase() + " " + data.getAddress().getState().toLowerCase()
							+ " " + data.getAddress().getPostalCode().toLowerCase().trim(), storestatus.toLowerCase());
				} else {
					// The staged flow builds a JSON summary of the agent for the web page: name,
					// id, address as JSON, status, the searched address, device location, today's
					// hours, and the from and to coordinates.
					JSONObject agentDetail = new JSONObject();
					try {
						agentDetail.put("agentName", data.getName());
						agentDetail.put("agentID", data.getAgentId());
						Gson gson = new Gson();
						String address = gson.toJson(data.getAddress());
						agentDetail.put("agentAddress", address);
						agentDetail.put("agentName", data.getName());
						agentDetail.put("storestatus", storestatus);
						agentDetail.put("location", searchAddress);

						// The device location is sent as "lat,lng" only while a provider is on.
						// Otherwise the fixed text "gps disabled" is sent.
						if (isGPSEnabled() || isNetworkProviderEnabled()) {
							agentDetail.put("devicelocation", analytic_latitude + "," + analytic_longitude);

						} else {
							agentDetail.put("devicelocation", "gps disabled");
						}
						agentDetail.put("storelocation", data.getAgentId().toLowerCase() + "|" + data.getName().toLowerCase() + "|" + data.getAddress().getAddressLine1().toLowerCase()
								+ " " + data.getAddress().getCity().toLowerCase() + " " + data.getAddress().getState().toLowerCase() + " "
								+ data.getAddress().getPostalCode().toLowerCase().trim());

						JSONObject fromCoordinates = new JSONObject();
						fromCoordinates.put("latitude", fromLatitude);
						fromCoordinates.put("longitude", fromLongitude);

						// The day name comes from the device's default locale and time zone.
						Date d = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
						String dayOfTheWeek = sdf.format(d);

						HashMap<Integer, String> tTimeMap = new LinkedHashMap<Integer, String>();

						/* Week starts on Monday */
						tTimeMap.put(0, data.getMondayDesktopHours());
						tTimeMap.put(1, data.getTuesdayDesktopHours());
						tTimeMap.put(2, data.getWednesdayDesktopHours());
						tTimeMap.put(3, data.getThrusdayDesktopHours());
						tTimeMap.put(4, data.getFridayDesktopHours());
						tTimeMap.put(5, data.getSaturdayDesktopHours());
						tTimeMap.put(6, data.getSundayDesktopHours());
						int getCurrentDay = 0;
						Calendar cal = Calendar.getInstance();
						int start_day = cal.get(Calendar.DAY_OF_WEEK);
						// Since, in hashMap the day index start with 0, we
						// offset 1 less for
						// every count
						getCurrentDay = ((start_day - 2) == -1 ? 6 : start_day - 2);
						// Today's index is worked out in the same way as in the details panel
						// above.
						JSONObject timedetails = new JSONObject();
						timedetails.put("day", dayOfTheWeek);
						// Today's hours, shown as closed when they start with the close word, as its
						// row of the details panel shows them.
						if (tTimeMap.get(getCurrentDay).toLowerCase().startsWith(getString(R.string.close).toLowerCase())) {
							timedetails.put("time", getString(R.string.closed));
						} else {
							timedetails.put("time", tTimeMap.get(getCurrentDay));
						}
						JSONObject toCoordinates = new JSONObject();
						// Agent coordinates are parsed here with Double.valueOf, not the US number
						// format used for the pins.
						toCoordinates.put("latitude", Double.valueOf(data.getLatitude()));
						toCoordinates.put("longitude", Double.valueOf(data.getLongitude()));

						agentDetail.put("timedetails", timedetails);
						agentDetail.put("fromCoordinates", fromCoordinates);
						agentDetail.put("toCoordinates", toCoordinates);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Analytics
					getAnalyticsDetail(currentscreen, "payatlocation", data.getAgentId().toLowerCase() + "|" + data.getName().toLowerCase() + "|"
							+ data.getAddress().getAddressLine1().toLowerCase() + " " + data.getAddress().getCity().toLowerCase() + " " + data.getAddress().getState().toLowerCase()
							+ " " + data.getAddress().getPostalCode().toLowerCase().trim(), storestatus.toLowerCase());
					String agentDetailInfo = agentDetail.toString();
					// The JSON object text is placed in the script as a JavaScript object literal.
					// A second script records the tap. After 3 seconds of spinner the activity
					// closes.
					MainActivity.getWebView().loadUrl("javascript:angular.element(document.body).scope().getAgentDetail(" + agentDetailInfo + " );");

					MainActivity.getWebView().loadUrl("javascript:angular.element(document.body).scope().updateScLinks('gb:en:mobileapp:findlocation:locationdetails^^payatlocation');");
					showDailog();

					Timer t = new Timer();
					t.schedule(new TimerTask() {
						@Override
						public void run() {
							StageandPayMapActivity.this.finish();
						}
					}, 3000);
				}
			}
		});
		// Posted so it runs after the panel is laid out, when agentDetails.getTop is known. A
		// maximized map is shrunk first through its own toggle.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				if (isMaximize) {
					mapMaximize.performClick();
				}
				mScrollView.smoothScrollTo(0, agentDetails.getTop());
			}
		});
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void shareLocation(StageandPayAgentLocation data) {

		// The shared text is the name, address line, city and country code, plus the postal code
		// when there is one, one item per line.
		final StringBuffer content = new StringBuffer();
		content.append(data.getName());
		content.append("\n");

		content.append(data.getAddress().getAddressLine1());
		content.append("\n");

		content.append(data.getAddress().getCity());
		content.append("\n");

		content.append(data.getAddress().getCountryIsoCode());

		if (data.getAddress().hasPostalCode()) {
			content.append("\n");
			content.append(data.getAddress().getPostalCode());
		}

		final CustomDialog shareLocationDialog = new CustomDialog(this);
		shareLocationDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_button_left) {
					// From KitKat on, a plain text send goes to the default SMS app when one is
					// set. Older versions open an sms: URI with the text as sms_body.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						String defaultApplication = Telephony.Sms.getDefaultSmsPackage(StageandPayMapActivity.this);
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_TEXT, content.toString());
						if (defaultApplication != null) {
							sendIntent.setPackage(defaultApplication);
						}
						startActivity(sendIntent);
					} else {
						Intent smsIntent = new Intent(Intent.ACTION_VIEW);
						smsIntent.setData(Uri.parse("sms:"));
						smsIntent.putExtra("sms_body", content.toString());
						startActivity(smsIntent);

					}
				} else if (v.getId() == R.id.dialog_button_right) {
					// The right button offers the same text through an email chooser.
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("text/html");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content.toString());
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
					startActivity(Intent.createChooser(emailIntent, "E-mail"));
				}
				shareLocationDialog.dismissDialog();
			}
		});

		shareLocationDialog.createDialog(CustomDialog.TYPE_SHARE_LOCATION);
		shareLocationDialog.showDialog();
	}

	private void getDirection(StageandPayAgentLocation data) {
		StringBuffer agnetAddress = new StringBuffer();
		agnetAddress.append(data.getAddress().getAddressLine1());
		agnetAddress.append(",");
		agnetAddress.append(data.getAddress().getCity());
		agnetAddress.append(",");
		agnetAddress.append(data.getAddress().getState());
		agnetAddress.append(",");

		agnetAddress.append(data.getAddress().getCountryIsoCode());

		String url;
		// A searched address is used as the direction start when there is one. Otherwise the
		// current fix's "lat,lng" is used, which needs currentLocation to be set.
		if (searchAddress != null && (!searchAddress.equalsIgnoreCase(""))) {
			url = String.format("http://www.maps.google.com/maps?f=d&saddr=%s&daddr=%s", Uri.encode(searchAddress), Uri.encode(agnetAddress.toString()));
		} else {
			url = String.format("http://www.maps.google.com/maps?f=d&saddr=%s&daddr=%s", currentLocation.getLatitude() + "," + currentLocation.getLongitude(), Uri.encode(agnetAddress.toString()));

		}
		final String finalurl = url;
		// The left button only closes the dialog. The right button opens the directions URL in an
		// app that can view it.
		final CustomDialog getDirectionDialog = new CustomDialog(this);
		getDirectionDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_button_left) {
					getDirectionDialog.dismissDialog();
				} else if (v.getId() == R.id.dialog_button_right) {
					Intent mInent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(finalurl));
					startActivity(mInent);
				}
				getDirectionDialog.dismissDialog();
			}
		});

		getDirectionDialog.createDialog(CustomDialog.TYPE_GET_DIRECTION);
		getDirectionDialog.showDialog();

	}

	/**
	 * The first parameter picks the request. GET_AGENT_LOCATION_REQUEST needs no other parameter,
	 * and SEARCH_ADDRESS_COORDINATE_REQUEST needs the address text as the second.
	 */
	private class SendRequest extends AsyncTask<String, Integer, String> {

		// Each task keeps its own request type, so a later task cannot change which handler reads
		// this task's result.
		private String currentRequest;

		@Override
		protected void onPreExecute() {
			// The spinner shows before each request and is hidden in onPostExecute, whatever the
			// result.
			showDailog();

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		}

		@Override
		protected String doInBackground(String... param) {
			String result = null;
			// An unknown request type leaves result null, which onPostExecute reports as the
			// service being unavailable.
			String requestType = param[0];
			try {
				if (requestType.equalsIgnoreCase(GET_AGENT_LOCATION_REQUEST)) {
					currentRequest = GET_AGENT_LOCATION_REQUEST;
					Log.i(" doInBackground request : " + wuApp.getSpPsUrl() + "/GetAgentLocations?timestamp=" + System.currentTimeMillis() + "&s=" + SessionPlugin.S_PARAMETER);
					// The agent request is a POST built by getAgentLocationPostBody. The timestamp
					// changes on each call, so no two URLs are the same.
					result = AndroidUtil.doRequest(wuApp.getSpPsUrl() + "/GetAgentLocations?timestamp=" + System.currentTimeMillis() + "&s=" + SessionPlugin.S_PARAMETER,
							getAgentLocationPostBody(isCurrentLocation), 11, StageandPayMapActivity.this);
				} else if (requestType.equalsIgnoreCase(SEARCH_ADDRESS_COORDINATE_REQUEST)) {
					currentRequest = SEARCH_ADDRESS_COORDINATE_REQUEST;
					Log.i(" coordinate doInBackground request : " + wuApp.getPsUrl() + "/GetAgentLocations?timestamp=" + System.currentTimeMillis() + "&s=" + SessionPlugin.S_PARAMETER);
					// Commas are removed before UTF-8 URL encoding. "10 Main St, Springfield" is
					// sent as "10+Main+St+Springfield".
					// The geocode host is the string geocode_url, or the property "geocode.url" when set.
					String url = String.format(System.getProperty("geocode.url", getString(R.string.geocode_url)) + "?address=%s&sensor=false", URLEncoder.encode(param[1].replace(",", ""), "UTF8"));
					Log.i("doInBackground search typr : " + url);
					// The geocode request passes a null body.
					result = AndroidUtil.doRequest(url, null, 10, getApplicationContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("doInBackground respo search typr : " + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("onPostExecute result : " + result + " ----request" + currentRequest);
			JSONObject responseObject;
			try {
				// A null result, for example after an exception in doInBackground, shows the
				// service unavailable alert. The same happens when the activity is already
				// destroyed, and that alert checks isDestroy itself.
				if (!(result == null) && !isDestroy) {
					// A body that is not JSON throws here. The catch below then shows the service
					// unavailable alert.
					responseObject = new JSONObject(result);
					Log.i(currentRequest + " onPostExecute responseObject : " + responseObject);
					if (currentRequest.equalsIgnoreCase(GET_AGENT_LOCATION_REQUEST)) {
						handleGetAgentLocationResponse(responseObject);
					} else if (currentRequest.equalsIgnoreCase(SEARCH_ADDRESS_COORDINATE_REQUEST)) {
						handleSearchAddress(responseObject);
					}
				} else {
					showServiceUnavilabeAlert();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showServiceUnavilabeAlert();
			}
			hideDialog();
		}
	}

	@Override
	public void onDismiss(HashMap<String, String> filterdata, boolean isFilterEdited) {
		// Called when the filter screen closes. The flag and the selected filters are kept for
		// goBack, and the pins and list are rebuilt from the kept response.
		this.isFilterEdited = isFilterEdited;

		mFilteredData.clear();
		if (filterdata != null) {
			mFilteredData.putAll(filterdata);
		}
		setFilterList(mFilteredData);

	}

	private boolean isFilterEdited = false;
	double fromLatitude = 0.0, fromLongitude = 0.0;

	/**
	 * Pins are redrawn from the filtered list first. An empty filter map then shows the
	 * no-filter-match message, while a non-empty one updates the list adapter.
	 */
	private void setFilterList(HashMap<String, String> filterList) {
//		Remove the map pins and replace using below list.
//		Create Map list details based on below List.
		ArrayList<StageandPayAgentLocation> data = AndroidUtil.StageandPaygetNewAgentLocationData(responseAgentLocations, filterList);
		addPinToMap(data);
		if (filterList.isEmpty()) {
			showData(NO_FOUND);
			noAddressFound.setText(R.string.no_agent_filter_search);
		} else {
			// If no filter is there,Exsisting list will be loaded .Else.New
			// filter list loaded.
			if (!(data == null || agentListAdapter == null)) {
				agentListAdapter.setNewData(data);
			}
			// A filter that leaves no agents shows the same message as an empty filter.
			if (data != null && data.isEmpty()) {
				showData(NO_FOUND);
				noAddressFound.setText(R.string.no_agent_filter_search);
			} else {
				AndroidUtil.setListViewHeightBasedOnChildren(searchList);
				showData(AGENT_LIST);
			}
		}
	}

	/**
	 * isShown also requires every parent to be visible, so a panel inside a hidden container
	 * counts as not visible.
	 */
	private boolean isDataViewVisible(int mode) {
		boolean isVisible = false;
		switch (mode) {
		case AGENT_LIST:
			isVisible = searchList.isShown();
			break;
		case SEARCH_LIST:
			isVisible = searchSugest.isShown();
			break;
		case AGENT_DETAILS:
			isVisible = agentDetails.isShown();
			break;

		}
		return isVisible;
	}

	private void goBack() {
		// Marks the screen as "back" for whichever analytics call runs next. Those calls reset it
		// to "start".
		currentscreen = "back";
		// Back steps through one layer at a time: a maximized map is shrunk, then the search
		// overlay is closed, agent details go back to the list, the list goes back to the
		// suggestions, and the suggestions go back to search.
		if (isMaximize) {
			mapMaximize.performClick();
		} else if (agentSearch.getVisibility() == View.VISIBLE) {

			// When suggestions show behind the overlay and the agent list has rows, back closes
			// the activity.
			if (isDataViewVisible(SEARCH_LIST) && searchList.getCount() > 0) {
				finish();
			} else {
				SearchOverlay();
			}
		} else if (isDataViewVisible(AGENT_DETAILS)) {
			// After a filter that matched nothing, leaving the details shows the no-match message
			// instead of the full list.
			if (mFilteredData.isEmpty() && isFilterEdited) {
				searchFilterOption.setVisibility(View.VISIBLE);
				showData(NO_FOUND);
				noAddressFound.setText(R.string.no_agent_filter_search);
			} else {
				showData(AGENT_LIST);
			}

		} else if (isDataViewVisible(AGENT_LIST) && searchSugestList.getCount() > 0) {
			map.clear();
			getAnalyticsOnCreate(currentscreen);
			showData(SEARCH_LIST);

		} else if (isDataViewVisible(SEARCH_LIST) && searchSugestList.getCount() > 0) {
			SearchSugestListAdapter searchListAdapter = new SearchSugestListAdapter(getApplicationContext(), new ArrayList<SearchAddressModel>());
			searchSugestList.setAdapter(searchListAdapter);
			showHistoryDialog();
		}

		else if (MainActivity.getWebView() != null) {

			// At the first layer, the web page is told about the back step, and the activity
			// closes after 3 seconds of spinner.
			MainActivity.getWebView().loadUrl("javascript:angular.element(document.body).scope().backFromLocationMap();");
			showDailog();

			Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					StageandPayMapActivity.this.finish();
				}
			}, 3000);

		}
	}

	@Override
	public void onBackPressed() {
		// markerUnselect runs after goBack, so it sees the panel state that goBack leaves.
		goBack();
		markerUnselect();
	}

	private int dpToPx(int dp) {
		float density = getApplicationContext().getResources().getDisplayMetrics().density;
		// Math.round rounds to the nearest pixel. 10 dp at density 2.625 gives 26.25, which
		// becomes 26.
		return Math.round(dp * density);
	}

	public class RemoveMapBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the "removeMap" action closes the activity.
			StageandPayMapActivity.this.finish();
		}
	}

	public void markerUnselect() {
		// Only runs when the map is not maximized and the details are closed. The highlighted pin
		// is set back to dark, and the camera fits every pin again with the standard padding.
		if (!isMaximize && agentDetails.getVisibility() == View.GONE) {
			if (previousMarker != null) {
				try {
				previousMarker.setIcon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(R.drawable.stage_and_pay_pin_map_dark, previousMarkerposition+"" ,
				Color.BLACK)));

				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (Marker marker : markers) {
				if (marker != null) {
				builder.include(marker.getPosition());
				}
				}

				if (!markers.isEmpty()) {
				LatLngBounds bounds = builder.build();
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, Constant.PADDING_BOUND);
				map.animateCamera(cameraUpdate);
				}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// region AppAnalytic Methods added
	@Override
	protected void onResume() {
		super.onResume();
		// Lifecycle data is collected only while analytics is enabled in the app settings.
		if (wuApp.isAnalyticsEnabled()) {
			Config.collectLifecycleData(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wuApp.isAnalyticsEnabled()) {
			Config.pauseCollectingLifecycleData();
		}
	}

	private HashMap<String, Object> getAnalyticsLifeCycle() {

		HashMap<String, Object> contextData = new HashMap<String, Object>();

		contextData.put("lcCountry", wuApp.getUserCountry().toLowerCase());
		contextData.put("lcVid", wuApp.getVisitorId());

		return contextData;
	}

	/**
	 * Reports the start page. The previous page and link come from how the screen was opened, as
	 * set in FindAgentPlugin, or from a back step.
	 */
	private void getAnalyticsOnCreate(String currentscreen) {
		analytic_section = "findlocation";
		analytic_subsection = "start";
		HashMap<String, Object> contextData = new HashMap<String, Object>();
		contextData.put("section", analytic_section);
		contextData.put("sub_section", analytic_subsection);
		if (currentscreen.startsWith("back")) {
			contextData.put("prv-section", "findlocation");
			contextData.put("prv-sub_section", "result");
			contextData.put("linkid", "back");

		} else if (!FindAgentPlugin.LINK_ID.isEmpty()) {
			if (FindAgentPlugin.LINK_ID.equalsIgnoreCase("payinperson")) {
				contextData.put("prv-section", "mtoptions");
				contextData.put("prv-sub_section", "");
				contextData.put("linkid", "payinperson");
			} else {
				contextData.put("prv-section", "send-money");
				if (isOpenLoopSNP) {
					contextData.put("prv-sub_section", "receipt-staged");
				} else {
					contextData.put("prv-sub_section", "estimate");
				}
				if (FindAgentPlugin.LINK_ID.equalsIgnoreCase("changelocation")) {
					contextData.put("linkid", "changelocation");
				} else if (FindAgentPlugin.LINK_ID.equalsIgnoreCase("payinperson_sme")) {
					contextData.put("linkid", "payinperson_sme");
				} else if (FindAgentPlugin.LINK_ID.equalsIgnoreCase("back")) {
					contextData.put("linkid", "back");
				} else if (FindAgentPlugin.LINK_ID.equalsIgnoreCase("chooselocation")) {
					contextData.put("linkid", "findlocation");
				}
			}
		}
		// A non-empty user id marks the state as logged in with the login flow. Otherwise the
		// plugin's flow type is reported.
		if (!(FindAgentPlugin.USER_ID.isEmpty() || FindAgentPlugin.USER_ID.equalsIgnoreCase(""))) {
			contextData.put("user_id", FindAgentPlugin.USER_ID);
			contextData.put("login_state", "loggedin");
			contextData.put("flow_type", "login");
		} else {
			contextData.put("login_state", "notloggedin");
			contextData.put("flow_type", FindAgentPlugin.FLOW_TYPE);
		}

		contextData.put("url", FindAgentPlugin.PAGE_URL);
		contextData.put("service_name", "moneytransfer");
		contextData.put("server", "torbetia.com");
		contextData.put("country", wuApp.getUserCountry().toLowerCase());
		contextData.put("language", wuApp.getUserLanguageCode());

		contextData.put("platform", "mobileapp");
		contextData.put("data_center", SessionPlugin.DATA_CENTER.toLowerCase());
		contextData.put("release", wuApp.getVersion());
		contextData.put("session_id", wuApp.getSession());
		contextData.put("vid", wuApp.getVisitorId());
		contextData.put("pageview", "true");

		// Time parting is one hour ahead of now, formatted in the EST zone, for example "03:15 PM
		// | Monday".
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, +1);
		DateFormat sdf = new SimpleDateFormat("hh:mm a | EEEE");
		sdf.setTimeZone(TimeZone.getTimeZone("EST"));
		String timeparting = sdf.format(c.getTime());
		contextData.put("timeparting", timeparting);
		// The channel is "online" for the open-loop flow and "stage" otherwise.
		contextData.put("mt_channel", isOpenLoopSNP ? "online" : "stage");
		contextData.put("sc_error", SC_ERROR);
		Analytics.trackState("findlocation", contextData);
		Log.i("LogAnalytics-OnCreate-> " + contextData);
		// Every analytics call resets the shared screen marker, so "back" only affects the next
		// report.
		StageandPayMapActivity.currentscreen = "start";
	}

	/**
	 * Reports the no-location-found page. A searched address with a provider on counts as a search
	 * link. A provider on without an address counts as gps. No provider counts as search.
	 */
	private void getAnalyticsNolocationFound(String currentscreen) {

		analytic_section = "findlocation";
		analytic_subsection = "nolocationfound";
		HashMap<String, Object> contextData = new HashMap<String, Object>();
		contextData.put("section", analytic_section);
		contextData.put("sub_section", analytic_subsection);
		contextData.put("prv-section", "findlocation");
		contextData.put("prv-sub_section", "start");
		if ((isGPSEnabled() || isNetworkProviderEnabled()) && !searchAddress.isEmpty()) {
			contextData.put("linkid", "search");
		} else if (isGPSEnabled() || isNetworkProviderEnabled()) {
			contextData.put("linkid", "gps");

		} else {
			contextData.put("linkid", "search");
		}
		if (!(FindAgentPlugin.USER_ID.isEmpty() || FindAgentPlugin.USER_ID.equalsIgnoreCase(""))) {
			contextData.put("user_id", FindAgentPlugin.USER_ID);
			contextData.put("login_state", "loggedin");
			contextData.put("flow_type", "login");
		} else {
			contextData.put("login_state", "notloggedin");
			contextData.put("flow_type", FindAgentPlugin.FLOW_TYPE);
		}
		contextData.put("url", FindAgentPlugin.PAGE_URL);
		contextData.put("service_name", "moneytransfer");
		contextData.put("server", "torbetia.com");
		contextData.put("country", wuApp.getUserCountry().toLowerCase());
		contextData.put("language", wuApp.getUserLanguageCode());
		contextData.put("platform", "mobileapp");
		contextData.put("data_center", SessionPlugin.DATA_CENTER.toLowerCase());
		contextData.put("release", wuApp.getVersion());
		contextData.put("session_id", wuApp.getSession());
		contextData.put("vid", wuApp.getVisitorId());
		contextData.put("pageview", "true");
		// The device location is reported only while a provider is on. Otherwise the fixed text
		// "gpsdisabled" is sent.
		if (isGPSEnabled() || isNetworkProviderEnabled()) {
			contextData.put("devicelocation", analytic_latitude + "," + analytic_longitude);

		} else {
			contextData.put("devicelocation", "gpsdisabled");
		}
		contextData.put("location", searchAddress);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, +1);
		DateFormat sdf = new SimpleDateFormat("hh:mm a | EEEE");
		sdf.setTimeZone(TimeZone.getTimeZone("EST"));
		String timeparting = sdf.format(c.getTime());
		contextData.put("timeparting", timeparting);
		contextData.put("mt_channel", isOpenLoopSNP ? "online" : "stage");
		contextData.put("sc_error", SC_ERROR);
		Analytics.trackState("findlocation:nolocationfound", contextData);
		Log.i("LogAnalytics-OnNoLocationFound-> " + contextData);
		StageandPayMapActivity.currentscreen = "start";
	}

	/**
	 * Reports the result list page. The previous section comes from a back step, from a searched
	 * start, or from FindAgentPlugin.LINK_ID, in that order.
	 */
	private void getAnalyticsAgentList(String currentscreen) {
		HashMap<String, Object> contextData = new HashMap<String, Object>();
		if (currentscreen.startsWith("back")) {
			contextData.put("prv-section", "findlocation");
			contextData.put("prv-sub_section", "locationdetails");
			contextData.put("linkid", "back");

		} else if (currentscreen.startsWith("start") && !searchAddress.isEmpty()) {
			contextData.put("prv-section", "findlocation");
			contextData.put("prv-sub_section", analytic_subsection);
			contextData.put("linkid", "search");
		} else if (!FindAgentPlugin.LINK_ID.isEmpty()) {
			if (FindAgentPlugin.LINK_ID.equalsIgnoreCase("payinperson")) {
				contextData.put("prv-section", "mtoptions");
				contextData.put("prv-sub_section", "");
				contextData.put("linkid", "payinperson");
			} else {
				contextData.put("prv-section", "findlocation");
				contextData.put("prv-sub_section", "start");

				if (FindAgentPlugin.LINK_ID.equalsIgnoreCase("changelocation")) {
					contextData.put("linkid", "changelocation");
				} else if (FindAgentPlugin.LINK_ID.equalsIgnoreCase("payinperson_sme")) {
					contextData.put("linkid", "payinperson_sme");
				} else if (FindAgentPlugin.LINK_ID.equalsIgnoreCase("back")) {
					contextData.put("linkid", "back");
				}
			}
		}
		// The section and subsection are set after the branches above. A search from the start
		// page therefore reports the old subsection as the previous one.
		analytic_section = "findlocation";
		contextData.put("section", analytic_section);
		analytic_subsection = "result";
		contextData.put("sub_section", analytic_subsection);
		if (!(FindAgentPlugin.USER_ID.isEmpty() || FindAgentPlugin.USER_ID.equalsIgnoreCase(""))) {
			contextData.put("user_id", FindAgentPlugin.USER_ID);
			contextData.put("login_state", "loggedin");
			contextData.put("flow_type", "login");
		} else {
			contextData.put("login_state", "notloggedin");
			contextData.put("flow_type", FindAgentPlugin.FLOW_TYPE);
		}
		contextData.put("url", FindAgentPlugin.PAGE_URL);
		contextData.put("service_name", "moneytransfer");
		contextData.put("country", wuApp.getUserCountry().toLowerCase());
		contextData.put("language", wuApp.getUserLanguageCode());
		contextData.put("platform", "mobileapp");
		contextData.put("data_center", SessionPlugin.DATA_CENTER.toLowerCase());
		contextData.put("release", wuApp.getVersion());
		contextData.put("session_id", wuApp.getSession());
		contextData.put("vid", wuApp.getVisitorId());
		contextData.put("server", "torbetia.com");
		contextData.put("pageview", "true");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, +1);
		DateFormat sdf = new SimpleDateFormat("hh:mm a | EEEE");
		sdf.setTimeZone(TimeZone.getTimeZone("EST"));
		String timeparting = sdf.format(c.getTime());
		contextData.put("timeparting", timeparting);
		contextData.put("mt_channel", isOpenLoopSNP ? "online" : "stage");

		// The device location is added only when the screen marker is "start" or "back".
		if (currentscreen.equalsIgnoreCase("start") || currentscreen.equalsIgnoreCase("back")) {
			if (isGPSEnabled() || isNetworkProviderEnabled()) {
				contextData.put("devicelocation", analytic_latitude + "," + analytic_longitude);

			} else {
				contextData.put("devicelocation", "gpsdisabled");
			}
		}

		contextData.put("location", searchAddress);
		contextData.put("sc_error", SC_ERROR);
		Analytics.trackState("findlocation:result", contextData);
		Log.i("LogAnalytics-AgentList-> " + contextData);
		StageandPayMapActivity.currentscreen = "start";
	}

	/**
	 * "agentDetail" tracks the details page view. "payatlocation" tracks the button tap as an
	 * action without a page view. Any other link id reports nothing, and the screen marker is then
	 * left unchanged.
	 */
	private void getAnalyticsDetail(String currentscreen, String linkid, String storeLocation, String storeStatus) {
		analytic_section = "findlocation";
		analytic_subsection = "locationdetails";

		if (linkid.equalsIgnoreCase("agentDetail")) {
			HashMap<String, Object> contextData = new HashMap<String, Object>();
			contextData.put("section", analytic_section);
			contextData.put("sub_section", analytic_subsection);
			contextData.put("prv-section", "findlocation");
			contextData.put("prv-sub_section", "result");
			contextData.put("linkid", "locationselected");
			if (!(FindAgentPlugin.USER_ID.isEmpty() || FindAgentPlugin.USER_ID.equalsIgnoreCase(""))) {
				contextData.put("user_id", FindAgentPlugin.USER_ID);
				contextData.put("login_state", "loggedin");
				contextData.put("flow_type", "login");
			} else {
				contextData.put("login_state", "notloggedin");
				contextData.put("flow_type", FindAgentPlugin.FLOW_TYPE);
			}

			contextData.put("service_name", "moneytransfer");
			contextData.put("server", "torbetia.com");
			contextData.put("pageview", "true");
			contextData.put("country", wuApp.getUserCountry().toLowerCase());
			contextData.put("language", wuApp.getUserLanguageCode());
			contextData.put("platform", "mobileapp");
			contextData.put("data_center", SessionPlugin.DATA_CENTER.toLowerCase());
			contextData.put("release", wuApp.getVersion());
			contextData.put("session_id", wuApp.getSession());
			contextData.put("vid", wuApp.getVisitorId());
			Calendar c = Calendar.getInstance();
			c.add(Calendar.HOUR_OF_DAY, +1);
			DateFormat sdf = new SimpleDateFormat("hh:mm a | EEEE");
			sdf.setTimeZone(TimeZone.getTimeZone("EST"));
			String timeparting = sdf.format(c.getTime());
			contextData.put("timeparting", timeparting);
			contextData.put("mt_channel", isOpenLoopSNP ? "online" : "stage");

			// The device and searched locations are added to the details view only from the start
			// screen.
			if (currentscreen.equalsIgnoreCase("start")) {
				if (isGPSEnabled() || isNetworkProviderEnabled()) {
					contextData.put("devicelocation", analytic_latitude + "," + analytic_longitude);
				} else {
					contextData.put("devicelocation", "gpsdisabled");
				}

				contextData.put("location", searchAddress);
			}

			contextData.put("storeLocation", storeLocation);
			contextData.put("storestatus", storeStatus);
			contextData.put("sc_error", SC_ERROR);

			// In the online flow the details view is reported as getdirection.
			Analytics.trackState(isOpenLoopSNP ? "getdirection" : "findlocation:locationdetails", contextData);

			Log.i("LogAnalytics-AgentDetail-> " + contextData);
			StageandPayMapActivity.currentscreen = "start";
		} else if (linkid.equalsIgnoreCase("payatlocation")) {
			HashMap<String, Object> contextData = new HashMap<String, Object>();
			// The tap's link id is getdirection in the online flow and payatLocation otherwise.
			contextData.put("linkid", isOpenLoopSNP ? "getdirection" : "payatLocation");
			if (!(FindAgentPlugin.USER_ID.isEmpty() || FindAgentPlugin.USER_ID.equalsIgnoreCase(""))) {
				contextData.put("user_id", FindAgentPlugin.USER_ID);
				contextData.put("login_state", "loggedin");
				contextData.put("flow_type", "login");
			} else {
				contextData.put("login_state", "notloggedin");
				contextData.put("flow_type", FindAgentPlugin.FLOW_TYPE);
			}
			contextData.put("country", wuApp.getUserCountry().toLowerCase());
			contextData.put("language", wuApp.getUserLanguageCode());
			contextData.put("platform", "mobileapp");
			contextData.put("data_center", SessionPlugin.DATA_CENTER.toLowerCase());
			contextData.put("release", wuApp.getVersion());
			contextData.put("session_id", wuApp.getSession());
			contextData.put("vid", wuApp.getVisitorId());

			contextData.put("pageview", "false");
			contextData.put("service_name", "moneytransfer");
			Calendar c = Calendar.getInstance();
			c.add(Calendar.HOUR_OF_DAY, +1);
			DateFormat sdf = new SimpleDateFormat("hh:mm a | EEEE");
			sdf.setTimeZone(TimeZone.getTimeZone("EST"));
			String timeparting = sdf.format(c.getTime());
			contextData.put("timeparting", timeparting);
			contextData.put("mt_channel", isOpenLoopSNP ? "online" : "stage");
			if (isGPSEnabled() || isNetworkProviderEnabled()) {
				contextData.put("devicelocation", analytic_latitude + "," + analytic_longitude);

			} else {
				contextData.put("devicelocation", "gpsdisabled");
			}
			contextData.put("location", searchAddress);

			contextData.put("storeLocation", storeLocation);
			contextData.put("storestatus", storeStatus);
			contextData.put("sc_error", SC_ERROR);
			Analytics.trackAction("payatLocation", contextData);
			Log.i("LogAnalytics-AgentDetail-PayAtLoc-> " + contextData);
			StageandPayMapActivity.currentscreen = "start";
		}

	}

	// end region Analytics added methods

    private static final int PERMISSION_REQUEST_CODE = 1;
    private CustomDialog permissionAlertDialog;
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
            // A grant retries setLocation. A denial with no rationale to show means "do not ask
            // again" is set, so a dialog explains it. Otherwise a short toast is enough.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setLocation();
             } else {

            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION);
            if (! showRationale) {
            // user denied and checked never show again
            showPermissionDenyAlert();


             } else {
            // User denied the permission without checking never show again
                Toast.makeText(this, getString(R.string.toast_permission_deny_location), Toast.LENGTH_SHORT).show();
        }
        }
            break;
             }
            }


            private void showPermissionDenyAlert() {
        if(permissionAlertDialog == null){
        permissionAlertDialog = new CustomDialog(this);
        permissionAlertDialog.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        permissionAlertDialog.dismissDialog();
         }
         });
        permissionAlertDialog.createDialog(CustomDialog.TYPE_PERMISSION_DENY);
        }
        // The denial dialog is made once and is not shown again while it is open.
        if ( !permissionAlertDialog.isShowing()){
        permissionAlertDialog.showDialog();
        }
        }

        private void requestPermission() {
        // Only fine location is requested. The result comes back with code 1 in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
    }


    private boolean checkPermission() {
    // Every removeUpdates and requestLocationUpdates call in this class checks this first.
    int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    if (result == PackageManager.PERMISSION_GRANTED) {
        return true;
    } else {
        return false;
    }
    }
	
}
