/*
 * Finds money transfer agents near the device's position or near an address the user searches for,
 * and shows them as map pins plus a scrolling list with a detail panel. On the location path,
 * onStart calls setLocation, which listens to the GPS, network and passive providers for up to 10
 * seconds. The first fix goes to startCurrentLocation, which queues a SendRequest for agents. On
 * the search path, typed text is debounced for 2 seconds and sent to a geocoder. Picking one of
 * the returned suggestions stores its coordinates and requests agents around them. The
 * isCurrentLocation, searchAddress and stopCurrentLocation fields are shared between these paths.
 * They decide which origin is used for the request, the origin pin and the directions link, and
 * whether further fixes are accepted.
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
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torbetia.moneytransferr3app.adapter.SearchListAdapter;
import com.torbetia.moneytransferr3app.adapter.SearchSugestListAdapter;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.config.Constant;
import com.torbetia.moneytransferr3app.listener.OnFilterDismissListener;
import com.torbetia.moneytransferr3app.model.SearchAddressModel;
import com.torbetia.moneytransferr3app.model.agentlocation.AgentLocation;
import com.torbetia.moneytransferr3app.model.agentlocation.AgentLocations;
import com.torbetia.moneytransferr3app.model.agentlocation.Day;
import com.torbetia.moneytransferr3app.model.agentlocation.Service;
import com.torbetia.moneytransferr3app.network.WUNetworkReceiver;
import com.torbetia.moneytransferr3app.plugins.FindAgentPlugin;
import com.torbetia.moneytransferr3app.plugins.SessionPlugin;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.CustomDialog;
import com.torbetia.moneytransferr3app.util.FilterPopupDialog;
import com.torbetia.moneytransferr3app.util.Log;
import com.torbetia.moneytransferr3app.util.MappingResponse;
import com.torbetia.moneytransferr3app.util.PopupMakerAdapter;
import com.torbetia.moneytransferr3app.widget.WUGoogleMap;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnFilterDismissListener so that FilterPopupDialog can hand the chosen service filters
 * back through onDismiss, which then re-filters the last agent response.
 */
public class MapActivity extends Activity implements OnFilterDismissListener {

	private static final String TAG = "MAP_ACTIVITY";
	/**
	 * Panel codes passed to showData and isDataViewVisible. Each code picks which of the agent
	 * list, suggestion list, agent details or not-found text is visible. isDataViewVisible
	 * recognises only the first three.
	 */
	private static final int AGENT_LIST = 0;
	private static final int SEARCH_LIST = 1;
	private static final int AGENT_DETAILS = 2;
	private static final int NO_FOUND = 10;
	private static final int HIDE_ALL = 99;
	/**
	 * Request types passed as the first argument of SendRequest. Each task compares them
	 * case-insensitively, both to pick the URL and to pick the response handler.
	 */
	private static final String GET_AGENT_LOCATION_REQUEST = "getAgentLocation";
	private static final String SEARCH_ADDRESS_COORDINATE_REQUEST = "searchAddressCoordinate";
	public static final String FROM_HOMEACTIVITY_FLAG = "home";
	public static final String FROM_WRAPPERCTIVITY_FLAG = "wrapper";
	/**
	 * Echoed back by onRequestPermissionsResult so that the location-permission answer can be told
	 * apart from other requests.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	private EditText agentSearchField;
	private LinearLayout agentDetails;
	private GoogleMap map;
	private ListView searchList, searchSugestList;
	private LinearLayout searchSugest;
	private LinearLayout filterDropDown;
	/**
	 * Holds the complete agent list from the last successful agent response. setFilterList filters
	 * from this list every time, so narrowing and then widening the filter can bring back agents
	 * that were hidden before.
	 */
	private ArrayList<AgentLocation> responseAgentLocations;

	/**
	 * Holds the latest text of the search field as written by the text watcher. Both the debounce
	 * timer and the keyboard search action send this value, not the field's text at the moment
	 * they fire.
	 */
	private String searchText;
	private Dialog dialog;
	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * Restarted on each keystroke, so the geocode request is sent only after 2 seconds without
	 * typing.
	 */
	private CountDownTimer countDown;
	/**
	 * Sets a 10 second limit on waiting for the first location fix. It is cancelled as soon as a
	 * fix arrives.
	 */
	private CountDownTimer countDownGPSTimeOut;
	/**
	 * Holds the filter selection currently applied. Each new agent or address response clears it,
	 * and onDismiss replaces its whole contents.
	 */
	private HashMap<String, String> mFilteredData = new HashMap<String, String>();
	private TextView filterText;
	private TextView filterCount;
	private SearchListAdapter agentListAdapter;
	private RemoveMapBroadcast removeBroadcast;
	/**
	 * Holds the coordinates of the chosen address suggestion. They are used for the request and
	 * the origin pin only while isCurrentLocation is false.
	 */
	private double searchLatitude;
	private double searchLongitude;
	/**
	 * When true, the request body and the origin pin use currentLocation. When false, they use
	 * searchLatitude and searchLongitude. startCurrentLocation sets it to true and a suggestion
	 * click sets it to false.
	 */
	private boolean isCurrentLocation = false;
	private String currentRequest;
	private String searchLocationTitle;
	private boolean isFromSearchList = false;
	/**
	 * Set first thing in onDestroy. Alerts and onPostExecute check it, so that a task finishing
	 * after the window is gone does not update views or show dialogs.
	 */
	private boolean isDestroy = false;
	private boolean isMaximize = false;
	/**
	 * Becomes true once a fix has been handled. It blocks later fixes in the listener, stops the
	 * GPS timeout from reporting no result, and stops onStart from requesting location again when
	 * the user returns. The current-location button resets it to false.
	 */
	private boolean stopCurrentLocation = false;
	private boolean isFilterEdited = false;

	private RelativeLayout mapContainer;

	private ScrollView mScrollView;

	private ImageView mapMaximize;

	private LinearLayout searchFilterOption;

	private RelativeLayout header;

	private ImageView currentLocationButton;

	private TextView noAddressFound;
	/**
	 * Long address of the chosen suggestion, used as the directions start point. When it is null
	 * or empty, getDirection starts from the device coordinates instead.
	 */
	private String searchAddress;
	/**
	 * Holds the accepted device fix. Nothing reads it before the listener assigns it.
	 */
	private Location currentLocation;

	private WUApplication wuApp;

	/**
	 * Copied from the application once in onCreate and sent inside every agent request body.
	 */
	private String sessionId;

	private CustomDialog sessionExpiredAlertDialog;
	private CustomDialog gpsDisabledAlertDialog;
	private CustomDialog serviceUnavailableAlertDialog;

	WUNetworkReceiver receiver;

	private LinearLayout headerBack;

	private CustomDialog permissionAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wuApp = WUApplication.getInstance(this);
		// The locale is applied before setContentView, so that the layout's strings inflate in the
		// user's chosen language.
		if (wuApp.isLocaleSelected()) { // Setting app language w.r.t user
			// selected language
			AndroidUtil.updateActivityLocale(MapActivity.this, wuApp.getUserLanguageCode(), wuApp.getUserCountry());
		}
		// Android requires window features and the theme to be set before setContentView, so these
		// two calls have to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(wuApp.getThemeStyle()); // set the theme of this activity

		setContentView(R.layout.map_page);
		mScrollView = (ScrollView) findViewById(R.id.main_scroll);

		// intialize the broadcastreceiver
		IntentFilter removeMapFilter = new IntentFilter();
		// Any "removeMap" broadcast closes this screen. The receiver is unregistered in onDestroy.
		removeMapFilter.addAction("removeMap");
		removeBroadcast = new RemoveMapBroadcast();
		registerReceiver(removeBroadcast, removeMapFilter);

		// The preference is true while this activity exists and is set back to false in onDestroy.
		wuApp.savePreference("onAgentLocator", true);

		// Without a session the alert is shown and sessionId stays null. As a result,
		// startCurrentLocation shows the alert again later instead of sending an agent request.
		if (wuApp.getSession() != null) {
			sessionId = wuApp.getSession();
		} else {
			showSessionExpiredAlert();
		}

		headerBack = (LinearLayout) findViewById(R.id.header_back);
		headerBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});

		// Binds the views and attaches their listeners. It must run before onStart, which resizes
		// mapContainer.
		setContentFunction();
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// One listener instance is registered with all three providers. The same instance is
		// passed to removeUpdates, which detaches it from every provider at once.
		locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

			}

			@Override
			public void onProviderEnabled(String arg0) {

			}

			@Override
			public void onProviderDisabled(String arg0) {

			}

			@Override
			public void onLocationChanged(Location location) {
				Log.i("location changed called ====" + location);
				if (location != null) {
					// Only the first fix after a reset is used. It is stored, the timeout is
					// cancelled so that it cannot later show the not-found panel, and the spinner
					// is hidden. The agent search then starts from this fix, and further updates
					// are blocked and removed.
					if (!stopCurrentLocation) {
						currentLocation = location;
						Log.i("onLocationChanged inside location detecter"
								+ location.getLatitude() + " : "
								+ location.getLongitude());
						if (countDownGPSTimeOut != null) {
							countDownGPSTimeOut.cancel();
						}
						hideDialog();
						// Must come after currentLocation is assigned, because
						// startCurrentLocation reads it for the camera and the request.
						startCurrentLocation();
						stopCurrentLocation = true;
						// removeUpdates is only attempted while the fine-location permission is
						// still granted.
						if (checkPermission()) {
							locationManager.removeUpdates(locationListener);
						}
					}
				}
			}

		};

		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new WUNetworkReceiver();
		// Listens for connectivity changes for as long as the activity lives. It is unregistered
		// in onDestroy.
		this.registerReceiver(receiver, filter);

		// Adobe analytics----------
		if (wuApp.isAnalyticsEnabled()) {
			Config.collectLifecycleData(this);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// A non-empty user id marks the visit as logged in. Otherwise login_state is reported
			// as notloggedin with a blank flow_type.
			if (!FindAgentPlugin.USER_ID.isEmpty()
					&& !FindAgentPlugin.USER_ID.equalsIgnoreCase("")) {
				hashMap.put("user_id", FindAgentPlugin.USER_ID);
				hashMap.put("login_state", "loggedin");
				hashMap.put("flow_type", "login");
			} else {
				hashMap.put("login_state", "notloggedin");
				hashMap.put("flow_type", " ");
			}

			hashMap.put("url", FindAgentPlugin.PAGE_URL);
			hashMap.put("service_name", "moneytransfer");
			hashMap.put("linkid", "findlocation_stg");
			hashMap.put("section", "findlocation");
			hashMap.put("sub_section", "start");
			hashMap.put("prv-section", "findlocation");
			hashMap.put("prv-sub_section", "nolocationfound");
			hashMap.put("pageview", "true");
			hashMap.put("server", "remitapp.example");
			hashMap.put("country", wuApp.getUserCountry().toLowerCase());
			hashMap.put("language", wuApp.getUserLanguageCode());
			hashMap.put("platform", "mobileapp");
			hashMap.put("data_center", SessionPlugin.DATA_CENTER.toLowerCase());
			hashMap.put("release", wuApp.getVersion());
			hashMap.put("session_id", wuApp.getSession());
			hashMap.put("vid", wuApp.getVisitorId());
			Date date = new Date();
			// Produces a value such as "03:45 PM | Monday": 12-hour time, AM/PM marker, then the
			// full day name in the default locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"hh:mm a | EEEE");
			String currentTimestamp = dateFormat.format(date);
			hashMap.put("timeparting", currentTimestamp);
			hashMap.put("mt_channel", "online");
			hashMap.put("location",searchAddress);
			hashMap.put("sc_error", "");

			// Sends the whole map as the state data for the "findlocation" page view.
			Analytics.trackState("findlocation", hashMap);

			// keep the session id out of the log output
			HashMap<String, Object> loggedMap = new HashMap<String, Object>(hashMap);
			loggedMap.remove("session_id");
			System.out.println("Analytics===="+loggedMap);
		}
		// Adobe analytics----------
	}

	/**
	 * Creates one full-screen spinner dialog that cannot be cancelled and reuses it on later
	 * calls. It is shown only if not already showing, so several requests in a row do not stack
	 * copies.
	 */
	public void showDailog() {
		if (dialog == null) {
			dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.custom_spinner);
			dialog.setCancelable(false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected void onStop() {
		// Only dismisses the spinner. The dialog object is kept so that showDailog can show it
		// again after a restart.
		super.onStop();
		if (dialog != null)
			dialog.dismiss();
	}

	public void hideDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * setContentView binds the view fields first, because every listener below uses those fields.
	 */
	private void setContentFunction() {
		setContentView();
		setMap();

		// Example: typing "Perth" quickly restarts this timer five times. One geocode request then
		// goes out 2 seconds after the final letter.
		countDown = new CountDownTimer(2000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				hideSoftKeyBoard();
				new SendRequest().execute(SEARCH_ADDRESS_COORDINATE_REQUEST,
						searchText);
			}
		};

		// When 10 seconds pass with no accepted fix, updates are removed, the not-found panel is
		// shown and the spinner is hidden. All of this runs only while the permission is granted.
		countDownGPSTimeOut = new CountDownTimer(10000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (!stopCurrentLocation) {
					if (checkPermission()) {
						locationManager.removeUpdates(locationListener);
						showData(NO_FOUND);
						hideDialog();
					}
				}
			}
		};

		agentSearchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		agentSearchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Every edit reaches this watcher, including text set from code such as the
				// current-location button's setText("").
				searchText = arg0.toString();
				// isFromSearchList stops text set from a suggestion click from starting a new
				// search. The click clears it again once its text is set.
				if (countDown != null && searchText.length() > 0
						&& !isFromSearchList) {
					countDown.cancel();
					countDown.start();
				} else if (countDown != null && searchText.length() == 0) {
					countDown.cancel();
				}
			}
		});

		agentSearchField.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent event) {
				// The && binds tighter than ||, so the null check guards only the Enter key test.
				// The search and done actions match even when event is null.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					if (searchText != null) {
						if (searchText.length() > 0) {
							// Cancelling the pending debounce stops the same text from being sent
							// a second time 2 seconds later.
							if (countDown != null) {
								countDown.cancel();
							}
							hideSoftKeyBoard();
							new SendRequest().execute(
									SEARCH_ADDRESS_COORDINATE_REQUEST,
									searchText);
						}
					}
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		filterDropDown.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				// A new popup is built on every click and seeded with the current selection and
				// edit flag. The result comes back through onDismiss.
				FilterPopupDialog filterPopup = new FilterPopupDialog(
						MapActivity.this);
				filterPopup.setOnFilterDismissListener(MapActivity.this);
				filterPopup.setFilterData(mFilteredData, isFilterEdited);
				filterPopup.createDialog();
				filterPopup.showDialog();
			}
		});

		mapMaximize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Looks up the platform's status bar height resource by name. When it is absent,
				// the height stays 0.
				int resourceId = getResources().getIdentifier(
						"status_bar_height", "dimen", "android");
				int statusBarHeight = 0;
				if (resourceId > 0)
					statusBarHeight = getResources().getDimensionPixelSize(
							resourceId);
				if (isMaximize) {
					isMaximize = false;
					// The filter bar comes back only if the details panel is not open, because the
					// details view keeps it hidden.
					if (!isDataViewVisible(AGENT_DETAILS))
						searchFilterOption.setVisibility(View.VISIBLE);
					// Restores the normal half-screen map height, the same value onStart sets.
					mapContainer.getLayoutParams().height = AndroidUtil
							.getPercentageDeviceHeight(MapActivity.this, 0.5);
					mapContainer.requestLayout();
					mapMaximize
							.setImageResource(R.drawable.icon_maximize_2x);
				} else {
					isMaximize = true;
					searchFilterOption.setVisibility(View.GONE);
					// Example: a 1920 px tall display with a 72 px status bar and a 168 px header
					// gives the map 1680 px.
					mapContainer.getLayoutParams().height = metrics.heightPixels
							- (statusBarHeight + header.getHeight());
					mapContainer.requestLayout();
					mapMaximize
							.setImageResource(R.drawable.icon_minimize_2x);
				}
				// After either toggle, the scroll view moves so that the map's top edge is in
				// view.
				mScrollView.smoothScrollTo(0, mapContainer.getTop());
			}
		});

		currentLocationButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the text to empty also cancels any pending debounced search through the
				// text watcher.
				agentSearchField.setText("");
				hideSoftKeyBoard();
				// Resetting this flag lets the next fix be accepted again and lets the GPS timeout
				// report no result.
				stopCurrentLocation = false;
				if (isGPSEnabled() || isNetworkProviderEnabled()) {
					setLocation();
				} else if (!stopCurrentLocation) {
					showGPSDisabledAlert();
				}
			}
		});

	}

	private void hideSoftKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Uses the search field's window token to close the keyboard, whichever view currently has
		// focus.
		inputManager.hideSoftInputFromWindow(agentSearchField.getWindowToken(),
				0);

	}

	private void setMap() {
		// The map comes from the layout's WUGoogleMap fragment. getMap is used synchronously, so
		// the map is expected to be ready by onCreate.
		WUGoogleMap wuGoogleMap = ((WUGoogleMap) getFragmentManager()
				.findFragmentById(R.id.map));

		map = wuGoogleMap.getMap();

		wuGoogleMap.setListener(new WUGoogleMap.OnTouchListener() {
			@Override
			public void onTouch() {
				// When the map is touched, the scroll view is asked not to intercept the event, so
				// that dragging the map pans it instead of scrolling the page.
				mScrollView.requestDisallowInterceptTouchEvent(true);
			}
		});

		// The built-in location and zoom buttons are turned off. currentLocationButton takes the
		// place of the former.
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(false);
	}

	private void setContentView() {
		agentSearchField = (EditText) findViewById(R.id.agent_search);
		searchList = (ListView) findViewById(R.id.search_list);
		searchSugest = (LinearLayout) findViewById(R.id.search_sugest);
		searchSugestList = (ListView) findViewById(R.id.search_sugest_list);
		agentDetails = (LinearLayout) findViewById(R.id.agent_details);
		filterDropDown = (LinearLayout) findViewById(R.id.filter_drop_down);
		filterText = (TextView) findViewById(R.id.filter_text);
		filterCount = (TextView) findViewById(R.id.filter_count);
		mapMaximize = (ImageView) findViewById(R.id.map_maximize);
		mapContainer = (RelativeLayout) findViewById(R.id.map_container);
		noAddressFound = (TextView) findViewById(R.id.no_address_found);
		searchFilterOption = (LinearLayout) findViewById(R.id.search_filter_option);
		currentLocationButton = (ImageView) findViewById(R.id.current_location_button);
		header = (RelativeLayout) findViewById(R.id.header);

	}

	private void startCurrentLocation() {
		// Zoom level 16 centres the camera on the fix before agents load. addPinToMap later refits
		// the camera to all pins.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(
				getLatLngCurrentLocation(), 16f));
		// Marks the device fix as the search origin, which getAgentLocationPostBody and
		// addPinToMap both read.
		isCurrentLocation = true;
		// Directions now start from the device fix, not an earlier chosen address.
		searchAddress = null;
		// A session id of null, empty or the literal text "null" is treated as missing, and the
		// expired alert is shown instead of the request.
		if (sessionId == null || sessionId.equalsIgnoreCase("")
				|| sessionId.equalsIgnoreCase("null")) {
			Log.i("startCurrentLocation inside null session id");
			showSessionExpiredAlert();
		} else {
			Log.i("startCurrentLocation inside not null session id");
			new SendRequest().execute(GET_AGENT_LOCATION_REQUEST);
		}

	}

	/**
	 * Needs currentLocation to be set. The listener assigns it before startCurrentLocation is
	 * called, and isCurrentLocation becomes true only there.
	 */
	private LatLng getLatLngCurrentLocation() {
		return new LatLng(currentLocation.getLatitude(),
				currentLocation.getLongitude());
	}

	/**
	 * Without permission, this asks for it. onRequestPermissionsResult calls setLocation again
	 * once the permission is granted.
	 */
	private void setLocation() {
		Log.i("setLocation called-----------------------------------------");

		// this method is to get your current location from gps.
		if (checkPermission()) {

			// Starts the 10 second limit on the first fix. The listener or the timer's own
			// onFinish ends it.
			countDownGPSTimeOut.start();

			// Removing earlier registrations first keeps repeated calls, such as from onStart and
			// the button, from attaching the listener twice.
			locationManager.removeUpdates(locationListener);
			// get the location by gps
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 10, locationListener);
			// getting location by services
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 10, locationListener);
			locationManager.requestLocationUpdates(
					LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
			showDailog();
		} else {
			requestPermission();
		}

	}

	@Override
	protected void onStart() {
		Log.i("on start called in map activity -------------------------");
		super.onStart();
		// Resets the map to half the screen height on every start. A map maximized before the stop
		// is therefore resized, while isMaximize keeps its old value.
		mapContainer.getLayoutParams().height = AndroidUtil
				.getPercentageDeviceHeight(this, 0.5);
		mapContainer.requestLayout();
		// Location is requested on each start only until a fix has been handled. With both
		// providers off, the alert and the no-agent message are shown instead.
		if (!stopCurrentLocation && (isGPSEnabled() || isNetworkProviderEnabled())) {
			setLocation();
		} else if (!stopCurrentLocation) {
			showGPSDisabledAlert();
			noAddressFound.setText(R.string.no_agent_location);
			showData(NO_FOUND);
		}
	}

	private boolean isGPSEnabled() {
		// Asks the system service each time, so a provider switched on in settings is seen on the
		// next check.
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private boolean isNetworkProviderEnabled() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	protected void onDestroy() {
		// Set before anything else, so that tasks still running see it in onPostExecute and skip
		// their handlers.
		isDestroy = true;
		wuApp.savePreference("onAgentLocator", false);
		// Each unregister matches a registerReceiver call in onCreate.
		unregisterReceiver(removeBroadcast);
		unregisterReceiver(receiver);
		if (checkPermission()) {
			locationManager.removeUpdates(locationListener);
		}
		// A search still waiting out its debounce would otherwise start after the window is gone.
		countDown.cancel();
		super.onDestroy();
	}

	private void showServiceUnavilabeAlert() {
		// The alert is built once and reused. It is not shown after the activity is destroyed.
		if (serviceUnavailableAlertDialog == null) {

			serviceUnavailableAlertDialog = new CustomDialog(this);
			// Set on click event listener
			serviceUnavailableAlertDialog
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							serviceUnavailableAlertDialog.dismissDialog();
						}
					});
			// Create dialog - using mode is 1
			serviceUnavailableAlertDialog.createDialog(CustomDialog.TYPE_SERVICE_UNAVAILABLE);
		}

		if (!isDestroy) {
			serviceUnavailableAlertDialog.showDialog();
		}

	}

	private void showSessionExpiredAlert() {
		if (sessionExpiredAlertDialog == null) {

			sessionExpiredAlertDialog = new CustomDialog(this);
			// Set on click event listener
			sessionExpiredAlertDialog.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clears the stored session, then either calls sessionExpired() in
					// MainActivity's web view or starts MainActivity when no web view exists.
					// After showing the spinner, it finishes this screen on a Timer thread after
					// 3000 ms.
					sessionExpiredAlertDialog.dismissDialog();

					wuApp.setSession("");
					// add session timed out java script code here
					if (MainActivity.getWebView() != null) {
						MainActivity.getWebView().loadUrl(
								"javascript:sessionExpired()");
					} else {
						// has to require the session
						startActivity(new Intent(MapActivity.this,
								MainActivity.class));
					}
					showDailog();
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							finish();
							timer.cancel();
						}
					}, 3000);
				}
			});
			// Create dialog - using mode is 2, this is session expired mode
			sessionExpiredAlertDialog.createDialog(CustomDialog.TYPE_SESSION_EXPIRED);
		}
		if (!isDestroy) {
			sessionExpiredAlertDialog.showDialog();
		}
	}

	private void showGPSDisabledAlert() {
		// The alert is built once and shown on every call. Its button checks the providers again,
		// so if the user turned one on meanwhile, the location request starts before the alert
		// closes.
		if (gpsDisabledAlertDialog == null) {

			gpsDisabledAlertDialog = new CustomDialog(this);
			// Set on click event listener
			gpsDisabledAlertDialog.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (isGPSEnabled() || isNetworkProviderEnabled()) {
						setLocation();
					}
					gpsDisabledAlertDialog.dismissDialog();
				}
			});
			// Create dialog - using mode is 3, this is gps disabled mode
			gpsDisabledAlertDialog.createDialog(CustomDialog.TYPE_GPS_DISABLED);
		}
		gpsDisabledAlertDialog.showDialog();
	}

	private void handleGetAgentLocationResponse(JSONObject response) throws JSONException {
		// Any new agent response replaces the list the old filter applied to, so the filter state
		// and badge are reset before anything else.
		mFilteredData.clear();
		isFilterEdited = false;
		filterCount.setVisibility(View.GONE);
		// An "error" object is handled first. A session-expiry code leads to the session alert,
		// and any other error to the service-unavailable alert.
		if (response.has("error")) {
			if (isSessionExpiredError(response)) {
				showSessionExpiredAlert();
			} else {
				showServiceUnavilabeAlert();
			}

		} else if (isNoAgentFound(response)) {
			noAddressFound.setText(R.string.no_agent_location);
			showData(NO_FOUND);
		} else {
			// The response is mapped into model objects. If the mapped list is null or empty, the
			// panels stay as they were.
			AgentLocations agentLocations = MappingResponse
					.mapAgentLocationResponse(response);
			if (agentLocations.getAgentLocation() != null
					&& !agentLocations.getAgentLocation().isEmpty()) {
				responseAgentLocations = agentLocations.getAgentLocation();
				// The adapter is given the unfiltered list. setFilterList later swaps its data
				// through setNewData.
				agentListAdapter = new SearchListAdapter(
						getApplicationContext(),
						agentLocations.getAgentLocation());
				searchList.setAdapter(agentListAdapter);
				searchList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> listView,
									View view, int index, long id) {
								// Reads the row from the adapter rather than the response list, so
								// a click after filtering still picks the agent shown in that row.
								AgentLocation agentLocation = agentListAdapter
										.getItem(index);
								showAgentDetails(agentLocation);
							}
						});
				showData(AGENT_LIST);
				// The list sits inside a scroll view, so its height is set to fit every row. It
				// has to run after the list is made visible.
				AndroidUtil.setListViewHeightBasedOnChildren(searchList);
				addPinToMap(agentLocations.getAgentLocation());
				isFromSearchList = false;
			}
		}
	}

	private void handleSearchAddress(JSONObject response) throws JSONException {
		// Resets the filter label, selection and badge. The filter button is disabled until
		// suggestions are known to exist.
		filterText.setText(R.string.filter_money_transfer_text);
		mFilteredData.clear();
		isFilterEdited = false;
		filterCount.setVisibility(View.GONE);
		filterDropDown.setEnabled(false);
		ArrayList<SearchAddressModel> searchAddressModels = MappingResponse
				.mapSearchAddressLocationResponse(response);
		// An empty mapping shows the not-found panel without changing its text.
		if (searchAddressModels.size() == 0) {
			showData(NO_FOUND);
		} else {
			showData(SEARCH_LIST);
			// showData(SEARCH_LIST) disables the filter button, so it has to be enabled again
			// after that call.
			filterDropDown.setEnabled(true);
			final SearchSugestListAdapter sugestAdapter = new SearchSugestListAdapter(
					getApplicationContext(), searchAddressModels);
			searchSugestList.setAdapter(sugestAdapter);
			searchSugestList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> listView,
								View view, int index, long id) {
							SearchAddressModel model = sugestAdapter
									.getItem(index);
							// Stores the suggestion's coordinates and name for the request body
							// and the target pin. It also makes the suggestion the origin and
							// keeps its long address as the directions start.
							searchLatitude = model.getLatitude();
							searchLongitude = model.getLongitude();
							searchLocationTitle = model.getName();
							isCurrentLocation = false;
							isFromSearchList = true;
							agentSearchField.setText(model.getLongAddress());
							isFromSearchList = false;
							searchAddress = model.getLongAddress();
							new SendRequest().execute(GET_AGENT_LOCATION_REQUEST);

						}
					});
			// Sizes the suggestion list to all of its rows, as is done for the agent list, because
			// both sit inside the scroll view.
			AndroidUtil.setListViewHeightBasedOnChildren(searchSugestList);
		}
	}

	/**
	 * Returns true only when the error object's code is exactly "C5000", compared
	 * case-sensitively. If "error" is not an object, getJSONObject throws, and onPostExecute
	 * treats that as service unavailable.
	 */
	private boolean isSessionExpiredError(JSONObject json) throws JSONException {
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			if (error.has("code") && error.getString("code").equals("C5000")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the presence of the "agentLocations" key is tested. A response that has the key but no
	 * entries is passed on to the mapping step.
	 */
	private boolean isNoAgentFound(JSONObject json) {
		if (json.has("agentLocations")) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a body like
	 * {"security":{"session":{"id":…}},"external_reference_no":"1","reference_location":{"geo_coordinates":{"longitude":…,"latitude":…}},"search_radius":…,"max_results":"25","sort_by":"NAME"}.
	 * The parameter and the locals shadow the fields of the same names, which is why this. is
	 * used.
	 */
	private String getAgentLocationPostBody(boolean isCurrentLocation) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonSecurity = new JSONObject();
		JSONObject jsonSession = new JSONObject();
		JSONObject jsonReferenceLocation = new JSONObject();
		JSONObject jsonGeo_coordinates = new JSONObject();

		double searchLatitude, searchLongitude;

		if (isCurrentLocation) {
			searchLatitude = currentLocation.getLatitude();
			searchLongitude = currentLocation.getLongitude();
		} else {
			searchLatitude = this.searchLatitude;
			searchLongitude = this.searchLongitude;
		}

		try {
			jsonSession.put("id", sessionId);
			jsonSecurity.put("session", jsonSession);

			jsonGeo_coordinates.put("longitude", searchLongitude);
			jsonGeo_coordinates.put("latitude", searchLatitude);

			jsonReferenceLocation.put("geo_coordinates", jsonGeo_coordinates);

			jsonObject.put("security", jsonSecurity);
			jsonObject.put("external_reference_no", "1");
			jsonObject.put("reference_location", jsonReferenceLocation);
			jsonObject.put("search_radius", wuApp.getFaLocationRange());
			jsonObject.put("max_results", "25");
			jsonObject.put("sort_by", "NAME");

		} catch (JSONException e) {
			// JSONObject.put rejects only NaN or infinite doubles. In that case the body is
			// returned with only the keys put so far.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * The origin pin comes first: either the device fix titled "Current Location", or the chosen
	 * address titled "Target Location_" plus its name. One pin per agent follows.
	 */
	private void addPinToMap(ArrayList<AgentLocation> agentLocations) {
		ArrayList<MarkerOptions> agentLocationArr = new ArrayList<MarkerOptions>();
		MarkerOptions currentLocationMarker;
		if (isCurrentLocation) {
			currentLocationMarker = setMarker(getLatLngCurrentLocation(),
					"Current Location", true);
			agentLocationArr.add(currentLocationMarker);
		} else {
			// title format is TargetLocationTitle_Location Address
			StringBuffer title = new StringBuffer();
			title.append("Target Location");
			title.append("_").append(searchLocationTitle);
			currentLocationMarker = setMarker(new LatLng(searchLatitude,
					searchLongitude), title.toString(), true);
			agentLocationArr.add(currentLocationMarker);

		}
		MarkerOptions agentLocationMarker;
		if (agentLocations != null && !agentLocations.isEmpty()) {

			for (int i = 0; i < agentLocations.size(); i++) {
				AgentLocation location = agentLocations.get(i);
				StringBuffer title = new StringBuffer();
				String agentName = location.getName();
				String agentLocationAddr1 = location.getAddress()
						.getAddressLine1();
				// Agent coordinates arrive as strings and are parsed as doubles. A value that
				// cannot be parsed throws NumberFormatException here.
				double agentLatitude = Double.parseDouble(location
						.getCoordinate().getLatitude());
				double agentLongitude = Double.parseDouble(location
						.getCoordinate().getLongitude());
				// The title is read back by the info-window listener, which splits on "_" and
				// takes the last part as the index into agentLocations. It has to stay
				// name_address_index, with the index last.
				title.append(agentName).append("_").append(agentLocationAddr1)
						.append("_").append(i);

				agentLocationMarker = setMarker(new LatLng(
						agentLatitude, agentLongitude), title.toString(),
						false);

				agentLocationArr.add(agentLocationMarker);
			}
		}

		ArrayList<Marker> markersArr = new ArrayList<Marker>();
		// Adding a Marker Object to Map

		map.clear();

		map.setInfoWindowAdapter(new PopupMakerAdapter(getLayoutInflater()));

		// The listener keeps a reference to the list passed to this call. After filtering, a
		// marker's index therefore points into the filtered list that drew it.
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				String title = marker.getTitle();
				String[] splitTitle = title.split("_");

				// Only agent markers carry three or more parts. "Current Location" gives one part
				// and "Target Location_<title>" is left out by its prefix, so clicks on those info
				// windows do nothing. The index is the last part, as names may hold "_".
				if (splitTitle.length > 2 && !title.startsWith("Target Location_")) {
					// Example: the agent "Shop_A" at "1 Main St" with index 3 gets the title
					// "Shop_A_1 Main St_3". It splits into four parts, and the last part, "3",
					// selects the agent.
					int markerPosition = Integer.parseInt(splitTitle[splitTitle.length - 1]);
					AgentLocation clickitem = agentLocations
							.get(markerPosition);
					showAgentDetails(clickitem);
				}
			}
		});

		for (MarkerOptions marKerOption : agentLocationArr) {
			if (marKerOption != null) {
				Marker currentMarker = map.addMarker(marKerOption);
				markersArr.add(currentMarker);
			}
		}

		// The origin pin is added on every call, so the bounds have at least one point. The camera
		// then fits every pin within Constant.PADDING_BOUND pixels of padding.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Marker marker : markersArr) {
			if (marker != null) {
				builder.include(marker.getPosition());
			}
		}

		LatLngBounds bounds = builder.build();
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, Constant.PADDING_BOUND));

	}

	/**
	 * Every marker gets the same pin icon. The title carries the data that the info-window
	 * listener parses.
	 */
	private MarkerOptions setMarker(LatLng coordinate, String title,
			boolean isCurrentLocation) {
		MarkerOptions marker = new MarkerOptions();
		marker.position(coordinate);
		marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_map));
		marker.title(title);
		return marker;
	}

	/**
	 * Switches which panel is visible. NO_FOUND and HIDE_ALL leave the filter bar, scroll position
	 * and filter button as they are.
	 */
	private void showData(int data) {
		switch (data) {
		case AGENT_LIST:
			agentDetails.setVisibility(View.GONE);
			searchList.setVisibility(View.VISIBLE);
			searchSugest.setVisibility(View.GONE);
			noAddressFound.setVisibility(View.GONE);
			// While the map is maximized, the filter bar stays hidden. The minimize click shows it
			// again.
			if (!isMaximize)
				searchFilterOption.setVisibility(View.VISIBLE);
			mScrollView.smoothScrollTo(0, 0);
			break;

		case SEARCH_LIST:
			agentDetails.setVisibility(View.GONE);
			searchList.setVisibility(View.GONE);
			searchSugest.setVisibility(View.VISIBLE);
			noAddressFound.setVisibility(View.GONE);
			searchFilterOption.setVisibility(View.VISIBLE);
			mScrollView.smoothScrollTo(0, 0);
			// No agents are loaded while suggestions are listed, so filtering is switched off
			// here.
			filterDropDown.setEnabled(false);

			break;

		case AGENT_DETAILS:
			agentDetails.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.GONE);
			searchSugest.setVisibility(View.GONE);
			noAddressFound.setVisibility(View.GONE);
			searchFilterOption.setVisibility(View.GONE);
			hideSoftKeyBoard();
			break;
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
		default:
			break;

		}
	}

	private void showAgentDetails(final AgentLocation location) {
		// The detail views are looked up by id on each call, and their listeners are replaced, so
		// the buttons always act on the agent passed in.
		showData(AGENT_DETAILS);
		TextView agentName = (TextView) findViewById(R.id.agent_name);
		TextView agentDistance = (TextView) findViewById(R.id.agent_distance);
		TextView agentAddress = (TextView) findViewById(R.id.agent_address);
		TextView agentState = (TextView) findViewById(R.id.agent_state);
		TextView agentContact = (TextView) findViewById(R.id.agent_contact);
		LinearLayout agentOpHours = (LinearLayout) findViewById(R.id.agent_operation_hour);
		TextView agentServices = (TextView) findViewById(R.id.agent_services);
		Button getDirections = (Button) findViewById(R.id.agent_get_direction);
		Button shareLocation = (Button) findViewById(R.id.agent_share_location);

		agentName.setText(location.getName());
		agentDistance.setText(AndroidUtil.distanceFormat(
				location.getDistance(), this));

		String addressLine1 = location.getAddress().getAddressLine1();
		String addressLine2 = location.getAddress().getAddressLine2();
		// An empty or null second address line is left out. Otherwise it goes on its own line
		// below the first.
		if (TextUtils.isEmpty(addressLine2)) {
			agentAddress.setText(addressLine1);
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append(addressLine1);
			buffer.append("\n");
			buffer.append(addressLine2);
			agentAddress.setText(buffer.toString());
		}

		String cityName = location.getAddress().getCity();
		String state = location.getAddress().getState();
		String zipCode = "";
		if (location.getAddress().hasPostalCode()) {
			zipCode = location.getAddress().getPostalCode();
		}

		// Clears the text first, because append would otherwise add to the previous agent's
		// values. Example: "Perth", "WA" and "6000" give "Perth, WA, 6000".
		agentState.setText("");

		if (!TextUtils.isEmpty(cityName)) {
			agentState.append(cityName);
		}
		if (!TextUtils.isEmpty(state)) {
			agentState.append(", " + state);
		}

		if (!TextUtils.isEmpty(zipCode)) {
			agentState.append(", " + zipCode);
		}

		agentContact.setText(location.getContactPhone());

		if (location.getOperationHours() != null) {

			ArrayList<Day> days = location.getOperationHours().getDay();
			// Removes rows left from the previously shown agent before adding this agent's days.
			agentOpHours.removeAllViews();
			for (int i = 0; i < days.size(); i++) {
				Day day = days.get(i);
				String open = day.getOpen();
				String close = day.getClose();
				View hoursView = getLayoutInflater().inflate(
						R.layout.detail_hour_list, null);

				TextView date = (TextView) hoursView
						.findViewById(R.id.agent_date);
				TextView dateHours = (TextView) hoursView
						.findViewById(R.id.agent_schedule_hours);
				// Day i is labelled with entry i of day_of_week. This ties the order of the hours
				// list to that array, and the list can have at most as many entries as the array.
				date.setText(getResources().getStringArray(
						R.array.day_of_week)[i]);
				// Hours are parsed as integers. An open time of 0 with a close time above 0 means
				// open 24 hours, and an open time above 0 shows a formatted range. Anything else,
				// including 0 and 0, shows the closed label.
				if (Integer.parseInt(open) == 0 && Integer.parseInt(close) > 0) {
					dateHours.setText(R.string.open_24_hours);
				} else if (Integer.parseInt(open) > 0) {
					dateHours.setText(AndroidUtil.agentHourFormat(open,
							getApplicationContext())
							+ " - "
							+ AndroidUtil.agentHourFormat(close,
									getApplicationContext()));
				} else {
					dateHours.setText(R.string.agent_closed);
				}

				agentOpHours.addView(hoursView);
			}
		}

		if (location.hasWuProducts()) {
			// Only services whose name is a key in the filter data are listed, using that map's
			// display text.
			HashMap<String, String> filterData = AndroidUtil
					.getFilterData(MapActivity.this);
			ArrayList<Service> services = location.getWuProducts().getService();
			StringBuffer serviceText = new StringBuffer();
			for (int i = 0; i < services.size(); i++) {
				Service service = services.get(i);
				if (filterData.containsKey(service.getName())) {
					StringBuffer buffer = new StringBuffer(filterData.get(service
							.getName()));
					// The first letter is title-cased before joining with ", ". Example: display
					// text "money transfer" and "bill payment" give "Money transfer, Bill
					// payment".
					buffer.setCharAt(0,
							Character.toTitleCase(buffer.charAt(0)));
					if (serviceText.length() > 0) {
						serviceText.append(", ");
					}
					serviceText.append(buffer);
				}

			}
			agentServices.setText(serviceText.toString());
		} else {
			agentServices.setText(R.string.no_services);
		}
		getDirections.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDirection(location);
			}
		});

		shareLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareLocation(location);
			}
		});

		// Posted so that it runs after layout, when agentDetails.getTop() holds its new position.
		// A maximized map is restored first so that the details are reachable.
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

	/**
	 * Share the selected location to other apps from the device eg : email/sms
	 * 
	 * @param location
	 */
	@SuppressLint("NewApi")
	private void shareLocation(final AgentLocation location) {
		// The shared text has the name, the first address line, the second address line when
		// present, the city and the country ISO code, each on its own line. The postal code and
		// phone number follow when present.
		StringBuffer agentContact = new StringBuffer();
		agentContact.append(location.getName());
		agentContact.append("\n");
		agentContact.append(location.getAddress().getAddressLine1());
		agentContact.append("\n");

		if (!TextUtils.isEmpty(location.getAddress().getAddressLine2())) {
			agentContact.append(location.getAddress().getAddressLine2());
			agentContact.append("\n");
		}

		agentContact.append(location.getAddress().getCity());
		agentContact.append("\n");
		agentContact.append(location.getAddress().getCountryIsoCode());

		if (location.getAddress().hasPostalCode()) {
			agentContact.append("\n");
			agentContact.append(location.getAddress().getPostalCode());
		}

		if (location.getContactPhone() != null
				&& !location.getContactPhone().isEmpty()) {
			agentContact.append("\n");
			agentContact.append(location.getContactPhone());

		}

		final CustomDialog shareLocationDialog = new CustomDialog(this);
		shareLocationDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.dialog_button_left) {
					// From KitKat on, a plain-text ACTION_SEND is sent to the default SMS app, or
					// to any app that can take it when no default exists. Older versions open an
					// sms: URI with an sms_body extra.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

						String defaultSmsPackageName = Telephony.Sms
								.getDefaultSmsPackage(MapActivity.this);

						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_TEXT,
								agentContact.toString());

						if (defaultSmsPackageName != null) {// Can be null in
															// case that
															// there is no
															// default,
							// then the user would be able to
							// choose
							// any app that support this intent.
							sendIntent.setPackage(defaultSmsPackageName);
						}
						startActivity(sendIntent);
					} else {
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.setData(Uri.parse("sms:"));
						sendIntent.putExtra("sms_body",
								agentContact.toString());
						startActivity(sendIntent);
					}
				} else if (view.getId() == R.id.dialog_button_right) {
					// The right button opens a chooser for an email with the string resource
					// subject and the same text.
					final Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/html");
					emailIntent
							.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									getResources().getString(
											R.string.email_subject));
					emailIntent.putExtra(Intent.EXTRA_TEXT,
							agentContact.toString());
					emailIntent.putExtra(Intent.EXTRA_EMAIL, "");

					startActivity(Intent.createChooser(emailIntent, "E-mail"));
				}
				shareLocationDialog.dismissDialog();
			}
		});

		shareLocationDialog.createDialog(CustomDialog.TYPE_SHARE_LOCATION);
		shareLocationDialog.showDialog();
	}

	/**
	 * Get direction to reach the target location
	 * 
	 * @param location
	 */
	private void getDirection(AgentLocation location) {
		// The destination is the agent's coordinate strings joined as "lat,lng".
		String agentLocationCoord = location.getCoordinate().getLatitude()
				+ "," + location.getCoordinate().getLongitude();
		String directionURL;

		// Without a chosen address, the start point is the device fix as "lat,lng". Otherwise the
		// address is encoded, for example "12 King St, Perth" becomes "12%20King%20St%2C%20Perth".
		if (searchAddress == null || searchAddress.equalsIgnoreCase("")) {
			StringBuffer currentLocationCoord = new StringBuffer();
			currentLocationCoord.append(currentLocation.getLatitude());
			currentLocationCoord.append(",");
			currentLocationCoord.append(currentLocation.getLongitude());

			directionURL = String
					.format("http://www.maps.google.com/maps?f=d&saddr=%s&daddr=%s",
							currentLocationCoord, agentLocationCoord);
		} else {
			directionURL = String
					.format("http://www.maps.google.com/maps?f=d&saddr=%s&daddr=%s",
							Uri.encode(searchAddress), agentLocationCoord);
		}

		final String url = directionURL;
		final CustomDialog getDirectionDialog = new CustomDialog(this);
		getDirectionDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.dialog_button_left) {
					getDirectionDialog.dismissDialog();
				} else if (view.getId() == R.id.dialog_button_right) {
					// Only the right button opens the directions URL in a viewer. Both buttons
					// then close the dialog.
					Intent directionIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(directionIntent);
				}
				getDirectionDialog.dismissDialog();
			}

		});

		getDirectionDialog.createDialog(CustomDialog.TYPE_GET_DIRECTION);
		getDirectionDialog.showDialog();
	}

	/**
	 * Returns a human readable address for the location. If no address is
	 * found, returns the coordinates as a "latitude,longitude" string.
	 * 
	 * @param geoCoder
	 * @param location
	 * @return human readable location address
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	private String getCurrentLocationAddress(Geocoder geoCoder,
			Location location) throws IOException {
		// Asks the geocoder for at most one result. Its IOException is passed to the caller.
		List<Address> addressArray = geoCoder.getFromLocation(
				location.getLatitude(), location.getLongitude(), 1);
		StringBuffer buffer = new StringBuffer();
		// When the geocoder returns no address, the "latitude,longitude" text is the result.
		String currentLocationStr = location.getLatitude() + ","
				+ location.getLongitude();
		if (addressArray.size() > 0) {
			Address address = addressArray.get(0);
			if (address.getMaxAddressLineIndex() > -1) {
				for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
					buffer.append(address.getAddressLine(i));
					if (i < address.getMaxAddressLineIndex() - 1) {
						buffer.append(",");
					}
				}
				currentLocationStr = buffer.toString();
			}
		}
		return currentLocationStr;
	}

	@Override
	public void onDismiss(HashMap<String, String> filterdata,
			boolean isFilterEdited) {
		// Copies the popup's entries into the activity's own map. The badge shows the number of
		// selected filters only when the selection was edited and is not empty, for example "3"
		// for three services.
		this.isFilterEdited = isFilterEdited;
		mFilteredData.clear();
		if (filterdata != null) {
			mFilteredData.putAll(filterdata);
		}
		if (filterdata != null && filterdata.size() > 0 && this.isFilterEdited) {
			filterCount.setText(String.valueOf(filterdata.size()));
			filterCount.setVisibility(View.VISIBLE);
		} else {
			filterCount.setVisibility(View.GONE);
		}
		setFilterList(mFilteredData);
	}

	private void setFilterList(HashMap<String, String> filterData) {

		// Filters the complete response list, not the list currently shown, and redraws the pins,
		// origin included, from the result.
		ArrayList<AgentLocation> newAgentLocationData = AndroidUtil
				.getNewAgentLocationData(responseAgentLocations, filterData);
		addPinToMap(newAgentLocationData);
		// An empty selection shows the no-match message instead of the list.
		if (filterData.isEmpty()) {
			showData(NO_FOUND);
			noAddressFound.setText(R.string.no_agent_filter_search);
		} else {
			// The adapter exists only after an agent response has been handled. Before that, only
			// the pins change.
			if (newAgentLocationData != null && agentListAdapter != null) {
				agentListAdapter.setNewData(newAgentLocationData);
			}
			if (newAgentLocationData != null && newAgentLocationData.isEmpty()) {
				showData(NO_FOUND);
				noAddressFound.setText(R.string.no_agent_filter_search);
			} else {
				AndroidUtil.setListViewHeightBasedOnChildren(searchList);
				showData(AGENT_LIST);
			}
		}
	}

	private boolean isDataViewVisible(int viewFlag) {
		boolean isDataVisible = false;
		switch (viewFlag) {
		case AGENT_LIST:
			// isShown also checks the ancestors, so a view inside a hidden parent counts as not
			// visible. Unknown codes return false.
			isDataVisible = searchList.isShown();
			break;
		case SEARCH_LIST:
			isDataVisible = searchSugest.isShown();
			break;
		case AGENT_DETAILS:
			isDataVisible = agentDetails.isShown();
			break;
		}
		return isDataVisible;

	}

	/**
	 * Back steps out one level at a time: first the maximized map is restored, then the details
	 * close back to the list, then the list goes back to the suggestions. Only after that does the
	 * activity finish.
	 */
	private void goBack() {
		if (isMaximize) {
			mapMaximize.performClick();
		} else if (isDataViewVisible(AGENT_DETAILS)) {
			// If the user filtered everything out before opening details, back restores the
			// no-match message instead of an empty list.
			if (mFilteredData.isEmpty() && isFilterEdited) {
				searchFilterOption.setVisibility(View.VISIBLE);
				showData(NO_FOUND);
				noAddressFound.setText(R.string.no_agent_filter_search);
			} else {
				showData(AGENT_LIST);
			}
		} else if (isDataViewVisible(AGENT_LIST)
				&& searchSugestList.getCount() > 0) {
			map.clear();
			showData(SEARCH_LIST);
		} else {
			finish();
		}
	}

	/**
	 * Finishes this activity when a "removeMap" broadcast is received.
	 */
	public class RemoveMapBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's contents are not checked. Any delivery of the registered action closes
			// the screen.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Shares goBack with the header's back button, so both behave the same.
		goBack();
	}

	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		// Example: at density 1.5, 15 dp gives 22.5, which Math.round makes 23 px.
		return Math.round(displayMetrics.density * dp);
	}

	/**
	 * The first argument chooses the request type. A search also passes the query text as the
	 * second argument. onPreExecute and onPostExecute run on the UI thread, and doInBackground
	 * runs on a worker thread.
	 */
	private class SendRequest extends AsyncTask<String, Integer, String> {

		// Each task keeps its own request type, so a later task cannot change which handler reads
		// this task's result.
		private String currentRequest;

		@Override
		protected void onPreExecute() {
			// Shows the spinner before the request. onPostExecute hides it whatever the outcome.
			showDailog();
			filterDropDown.setEnabled(true);
		}

		@Override
		protected String doInBackground(String... params) {

			String response = null;

			Log.i("doInBackground : " + params + " ----request" + currentRequest);

			String mode = params[0];
			try {
				if (mode.equalsIgnoreCase(GET_AGENT_LOCATION_REQUEST)) {
					currentRequest = GET_AGENT_LOCATION_REQUEST;
					// The current time in milliseconds is added, so every agent URL differs. The
					// body is built from the fields as they are when the task runs.
					String url = wuApp.getPsUrl()
							+ "/GetAgentLocations?timestamp="
							+ System.currentTimeMillis() + "&s="
							+ SessionPlugin.S_PARAMETER;

					response = AndroidUtil.doRequest(url,
							getAgentLocationPostBody(isCurrentLocation),
							11,
							MapActivity.this);
				} else if (mode
						.equalsIgnoreCase(SEARCH_ADDRESS_COORDINATE_REQUEST)) {

					currentRequest = SEARCH_ADDRESS_COORDINATE_REQUEST;
					// Commas are removed and the rest is URL-encoded as UTF-8. Example: "King St,
					// Perth" becomes "King+St+Perth".
					String searchQuery = URLEncoder.encode(params[1].replace(",", ""), "UTF8");
					// The geocode host is the string geocode_url, or the property "geocode.url" when set.
					String urlToLoad = String
					.format(System.getProperty("geocode.url", getString(R.string.geocode_url)) + "?address=%s&sensor=false",
							searchQuery);
					response = AndroidUtil.doRequest(urlToLoad, null,
							10,
							MapActivity.this.getApplicationContext());
				}
			} catch (Exception e) {
				// Any failure leaves the response null, which onPostExecute reports as service
				// unavailable.
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("onPostExecute result : " + result + " ----request"
					+ currentRequest);
			try {
				JSONObject json;
				// A null result covers both a failed request and an unknown mode. In those cases
				// currentRequest may be null, but this branch keeps it from being read.
				if (result != null && !isDestroy) {
					json = new JSONObject(result);
					// The handler is chosen from this task's own request type.
					if (currentRequest.equalsIgnoreCase(GET_AGENT_LOCATION_REQUEST)) {
						handleGetAgentLocationResponse(json);
					} else if (currentRequest
							.equalsIgnoreCase(SEARCH_ADDRESS_COORDINATE_REQUEST)) {
						handleSearchAddress(json);

					}
				} else {
					showServiceUnavilabeAlert();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not valid JSON, or a handler that throws a JSONException, leads
				// to the same service-unavailable alert.
				showServiceUnavilabeAlert();
			}
			hideDialog();
		}

	}

	/**
	 * Check the location permission is enabled or disabled
	 * 
	 * @return true if the permission is enabled else returns false
	 */
	private boolean checkPermission() {
		// Only fine location is checked. It is the permission requested in requestPermission.
		int result = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		return result == PackageManager.PERMISSION_GRANTED;

	}

	/**
	 * Request for enabling location permission
	 */
	private void requestPermission() {
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_REQUEST_CODE);
	}

	/**
	 * Get the permission of the user of the selected permission.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				// On grant, the map's own location layer is turned on and setLocation runs again.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (map != null)
						map.setMyLocationEnabled(true);
					setLocation();
				} else {
					// When Android says no rationale should be shown, the alert pointing to the
					// permission settings is shown. Otherwise a short toast explains the denial.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.ACCESS_FINE_LOCATION)) {
						// Open alert to redirect permission
						showPermissionDenyAlert();
					} else {
						Toast.makeText(this, getString(R.string.toast_permission_deny_location),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}

	private void showPermissionDenyAlert() {
		// The alert is built once. It is shown only when not already on screen, so repeated
		// denials do not stack it.
		if (permissionAlertDialog == null) {
			permissionAlertDialog = new CustomDialog(this);
			permissionAlertDialog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					permissionAlertDialog.dismissDialog();
				}
			});
			permissionAlertDialog.createDialog(CustomDialog.TYPE_PERMISSION_DENY);
		}
		if (!permissionAlertDialog.isShowing()) {
			permissionAlertDialog.showDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (wuApp.isAnalyticsEnabled()) {
			// An empty pre-installed value starts lifecycle collection with no extra data. Any
			// other value passes a map, which gets the build source entry only for "true".
			if (wuApp.getPreInstalled().isEmpty()) {
				Config.collectLifecycleData(this);
			} else {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				if (wuApp.getPreInstalled().equals("true")) {
					hashMap.put("wuapp.buildsource", "preinstalled");
				}
				Config.collectLifecycleData(this, hashMap);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Adobe analytics----------
		if (wuApp.isAnalyticsEnabled()) {
			// Pauses the lifecycle collection that onResume started.
			Config.pauseCollectingLifecycleData();
		}
	}
}
