/*
 * Checks that StageandPayMappingResponse drops an agent whose sandpIndicator is X and keeps the
 * agents marked O in their original order. It also checks that their address, weekday hours and
 * products are mapped.
 */
package com.torbetia.moneytransferr3app.util;

import static org.junit.Assert.assertEquals;

import com.torbetia.moneytransferr3app.model.agentlocation.StageandPayAgentLocation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StageandPayMappingResponseTest {

    @Test
    public void agentNotForStageAndPayIsSkippedAndLaterOnesKept() throws Exception {
        JSONObject answer = new JSONObject("{\"agentLocations\":{\"agentLocation\":["
                + "{\"name\":\"A\",\"sandpIndicator\":\"O\",\"address\":{\"addrLine1\":\"1 Road\",\"postalCode\":\"SP1\"},"
                + "\"latitude\":\"51.5\",\"mondayDesktopHours\":\"9:00 AM-5:00 PM\",\"thursdayDesktopHours\":\"Closed\"},"
                + "{\"name\":\"B\",\"sandpIndicator\":\"X\"},"
                + "{\"name\":\"C\",\"sandpIndicator\":\"O\",\"wuProducts\":{\"wuProduct\":[{\"name\":\"BILL_PAYMENT\"}]}}]}}");

        ArrayList<StageandPayAgentLocation> agents = StageandPayMappingResponse.mapAgentLocationResponse(answer).getAgentLocation();

        // Of the three agents, B is dropped, so A and C fill indexes 0 and 1; skipping B does not
        // stop C from being mapped.
        assertEquals(2, agents.size());
        assertEquals("A", agents.get(0).getName());
        assertEquals("1 Road", agents.get(0).getAddress().getAddressLine1());
        // Thursday's hours come through as the raw text Closed.
        assertEquals("Closed", agents.get(0).getThrusdayDesktopHours());
        assertEquals("C", agents.get(1).getName());
        // C has no address or hours but is still mapped, with its product list.
        assertEquals("BILL_PAYMENT", agents.get(1).getWuProducts().getService().get(0).getName());
    }
}
