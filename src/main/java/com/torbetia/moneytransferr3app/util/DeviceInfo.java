/*
 * Gathers device, carrier, network and build details for a caller from Android system services,
 * build constants and app resources. The constructor fetches the telephony service and a one-time
 * Wi-Fi connection snapshot, which the getters then read. getDeviceId works out a UUID once and
 * saves it in a private preferences file. Later calls return the saved value, and the static uuid
 * field is shared by every instance.
 */
package com.torbetia.moneytransferr3app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torbetia.moneytransferr3app.au.R;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class DeviceInfo {
	private static String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	private Context context;
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static volatile UUID uuid;
	private TelephonyManager telephonyManager;
	private WifiInfo wifi;

	public DeviceInfo (final Context context) {
		this.context = context;
		this.telephonyManager = (TelephonyManager) context.getSystemService (Context.TELEPHONY_SERVICE);
		final WifiManager wifiManager = (WifiManager) context.getSystemService (Context.WIFI_SERVICE);
		// The connection info is read only once, here, so getMacAddress reports the Wi-Fi state at
		// construction time, not at call time.
		this.wifi = wifiManager.getConnectionInfo ();
	}

	public String getTimeStamp () {
		// The quoted 'T' and 'Z' in the pattern are printed as literal characters, and a new
		// formatter is built on each call.
		return new SimpleDateFormat (FORMAT).format (new Date ());
	}

	public String getNonce () {
		final int random_value = 10;
		final Random r = new SecureRandom ();
		String s = "";
		// Thirteen SecureRandom draws of 0 to 9 are appended. The result is always 13 decimal
		// digits long and may start with a zero.
		for (int i = 0; i < 13; i++) {
			s = s + r.nextInt (random_value);
		}
		return s;
	}

	public String getCarrierName () {
		String str = this.telephonyManager.getNetworkOperatorName ();
		if (str == null) {
			str = "";
		}
		return str;
	}

	public String getUDID () {
		return this.telephonyManager.getDeviceId ();
	}

	public String getModel () {
		return Build.MODEL;
	}

	public String getDevice () {
		return Build.DEVICE;
	}

	public String getName () {
		return this.context.getResources ().getString (R.string.channel_application_name);
	}

	public String getMacAddress () {
		String macAddress = this.wifi.getMacAddress ();
		if (macAddress == null) {
			macAddress = "";
		}
		return macAddress;
	}

	public String getOSName () {
		return "Android OS";
	}

	public String getOSVersion () {
		return Build.VERSION.RELEASE;
	}

	public String getDeviceId () {
		SharedPreferences prefs = null;
		// Mode 0 is the private mode, so only this app can read the file.
		prefs = this.context.getSharedPreferences (PREFS_FILE, 0);
		final String id = prefs.getString (PREFS_DEVICE_ID, null);

		if (id != null) {
			uuid = UUID.fromString (id);
		}
		else {
			final String androidId = Settings.Secure.getString (this.context.getContentResolver (), Settings.Secure.ANDROID_ID);
			System.out.println ("androidId:" + androidId);
			try {
				// "9774d56d682e549c" is a known duplicated ANDROID_ID, so fall back to the device id
				if (!"9774d56d682e549c".equals (androidId)) {
					System.out.println ("in if");
					// nameUUIDFromBytes gives a name-based UUID, so the same ID string always maps
					// to the same UUID.
					uuid = UUID.nameUUIDFromBytes (androidId.getBytes ("utf8"));
				}
				else {
					final TelephonyManager tManager = (TelephonyManager) this.context.getSystemService (Context.TELEPHONY_SERVICE);
					final String deviceId = tManager.getDeviceId ();
					// Without a telephony ID, a random UUID is used. It stays stable only because
					// the commit below saves it.
					uuid = (deviceId != null ? UUID.nameUUIDFromBytes (deviceId.getBytes ("utf8")) : UUID.randomUUID ());
				}
			} catch (final UnsupportedEncodingException e) {
				throw new RuntimeException (e);
			}
			// commit writes synchronously, so the next call finds the stored value instead of
			// working out a new one.
			prefs.edit ().putString (PREFS_DEVICE_ID, uuid.toString ()).commit ();
		}
		return uuid.toString ();
	}
}
