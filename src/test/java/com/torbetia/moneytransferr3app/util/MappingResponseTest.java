/*
 * Feeds MappingResponse hand-written JSON answers and checks the mapped objects. The cases are an
 * agent-location answer with nested address, coordinates, hours and products; a geocode answer
 * turned into address suggestions; and an error answer that yields no agent list.
 */
package com.torbetia.moneytransferr3app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbetia.moneytransferr3app.model.SearchAddressModel;
import com.torbetia.moneytransferr3app.model.agentlocation.AgentLocation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MappingResponseTest {

    @Test
    public void agentAnswerIsMappedWithItsNestedParts() throws Exception {
        JSONObject answer = new JSONObject("{\"agentLocations\":{\"agentLocation\":[{\"name\":\"A\",\"distance\":2.5,"
                + "\"address\":{\"addrLine1\":\"1 Road\",\"city\":\"Springfield\"},"
                + "\"geoCoordinates\":{\"latitude\":51.5,\"longitude\":\"-0.12\"},"
                + "\"operatingHours\":{\"day\":[{\"name\":\"Monday\",\"open\":\"900\",\"close\":\"1730\"}]},"
                + "\"wuProducts\":{\"wuProduct\":[{\"name\":\"MONEY_TRANSFER\"}]}}]}}");

        // Walks agentLocations.agentLocation to the single agent in the answer.
        AgentLocation agent = MappingResponse.mapAgentLocationResponse(answer).getAgentLocation().get(0);

        // JSON numbers come back as strings: distance 2.5 reads as "2.5" and latitude 51.5 as
        // "51.5", while the longitude already sent as text stays "-0.12".
        assertEquals("2.5", agent.getDistance());
        assertEquals("51.5", agent.getCoordinate().getLatitude());
        assertEquals("-0.12", agent.getCoordinate().getLongitude());
        assertEquals("1730", agent.getOperationHours().getDay().get(0).getClose());
        // Products are read from wuProducts.wuProduct and exposed through getService.
        assertEquals("MONEY_TRANSFER", agent.getWuProducts().getService().get(0).getName());
        // The address has no postalCode key, so hasPostalCode is false.
        assertTrue(!agent.getAddress().hasPostalCode());
    }

    @Test
    public void geocodeAnswerGivesOneSuggestionPerResultAndNoListWithoutAgents() throws Exception {
        ArrayList<SearchAddressModel> places = MappingResponse.mapSearchAddressLocationResponse(new JSONObject(
                "{\"results\":[{\"address_components\":[{\"short_name\":\"London\"},{\"short_name\":\"UK\"}],"
                        + "\"formatted_address\":\"London, UK\",\"geometry\":{\"location\":{\"lat\":51.5,\"lng\":-0.12}}}]}"));

        assertEquals(1, places.size());
        // The name is the first address component's short_name, London, not the second one, UK.
        assertEquals("London", places.get(0).getName());
        assertEquals("London, UK", places.get(0).getLongAddress());
        // The longitude comes from geometry.location.lng as a double.
        assertEquals(-0.12, places.get(0).getLongitude(), 1e-9);
        // An answer holding only an error object yields null from getAgentLocation, not an empty
        // list.
        assertNull(MappingResponse.mapAgentLocationResponse(new JSONObject("{\"error\":{\"code\":\"C5000\"}}")).getAgentLocation());
    }
}
