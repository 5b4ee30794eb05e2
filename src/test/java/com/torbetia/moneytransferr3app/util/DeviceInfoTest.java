/*
 * Checks that DeviceInfo.getTimeStamp gives the current time as date, T, 24-hour time with
 * milliseconds, and a trailing Z.
 */
package com.torbetia.moneytransferr3app.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

/** The device details, on the application's context. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void timeStampIsNowToTheMillisecondOnTheTwentyFourHourClock() throws Exception {
        long before = System.currentTimeMillis();
        String stamp = new DeviceInfo(RuntimeEnvironment.getApplication()).getTimeStamp();
        long after = System.currentTimeMillis();

        assertTrue(stamp, stamp.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        // The pattern quotes Z, so parsing reads the time in the JVM's default zone; the bounds
        // check then holds only if the stamp was written in that zone.
        long at = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(stamp).getTime();
        assertTrue(stamp, before <= at && at <= after);
    }
}
