/*
 * Turns parsed JSON responses into app model objects through two public entry points: one for
 * agent locations and one for address-search results. mapAgentLocationResponse descends into
 * agentLocations.agentLocation and hands that array to getAgentLocation. getAgentLocation builds
 * one location per kept entry and passes the nested address and wuProducts objects to getAddress
 * and getWuProducts; getWuProducts reads its array through getService. A field is copied only when
 * its key is present, so absent keys leave the model untouched, while a present nested key holding
 * the wrong JSON type throws JSONException to the caller. All methods are static and keep no state
 * between calls.
 */
package com.torbetia.moneytransferr3app.util;

import com.torbetia.moneytransferr3app.model.SearchAddressModel;
import com.torbetia.moneytransferr3app.model.agentlocation.Address;
import com.torbetia.moneytransferr3app.model.agentlocation.Coordinate;
import com.torbetia.moneytransferr3app.model.agentlocation.Day;
import com.torbetia.moneytransferr3app.model.agentlocation.OperatingHours;
import com.torbetia.moneytransferr3app.model.agentlocation.Service;
import com.torbetia.moneytransferr3app.model.agentlocation.StageandPayAgentLocation;
import com.torbetia.moneytransferr3app.model.agentlocation.StageandPayAgentLocations;
import com.torbetia.moneytransferr3app.model.agentlocation.WuProducts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class used to map the JSON response to Object class
 *
 */
public class StageandPayMappingResponse {

    /**
     * Map the AgentLocation Response
     *
     * @param jsonObject
     * @return AgentLocations
     */
    public static StageandPayAgentLocations mapAgentLocationResponse(JSONObject jsonObject) throws JSONException {

        // This object is returned even when the agentLocations wrapper or its inner key is
        // missing; in that case setAgentLocation is never called.
        StageandPayAgentLocations stageandPayAgentLocations = new StageandPayAgentLocations();

        if (jsonObject.has("agentLocations")) {
            JSONObject agentLocationsObj = jsonObject.getJSONObject("agentLocations");

            // agentLocation must be an array here, because a single object under that key makes
            // getJSONArray throw JSONException.
            if (agentLocationsObj.has("agentLocation"))
                stageandPayAgentLocations
                        .setAgentLocation(getAgentLocation(agentLocationsObj
                                .getJSONArray("agentLocation")));

        }
        return stageandPayAgentLocations;
    }

    /**
     * It returns for Agent location
     *
     * @param jsonArray
     * @return AgentLocation
     */
    private static ArrayList<StageandPayAgentLocation> getAgentLocation(
            JSONArray jsonArray) throws JSONException {

        // Kept entries stay in response order, and an empty input array yields an empty list.
        ArrayList<StageandPayAgentLocation> arrayList = new ArrayList<StageandPayAgentLocation>();

        for (int i = 0; i < jsonArray.length(); i++) {

            StageandPayAgentLocation stageandPayAgentLocation = new StageandPayAgentLocation();
            // If an array element is not a JSON object, getJSONObject throws, and the whole
            // mapping fails rather than skipping that element.
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            // An entry whose sandpIndicator is present and not exactly "O" is skipped. Entries
            // without the key are kept. For indicators "O", "X", "O" the list holds two locations.
            if (jsonObject.has("sandpIndicator")) {
                if (!jsonObject.getString("sandpIndicator").equals("O"))
                    continue;
            }

            if (jsonObject.has("name")) {
                stageandPayAgentLocation
                        .setName(jsonObject.getString("name"));
            }

            if (jsonObject.has("id")) {
                stageandPayAgentLocation
                        .setAgentId(jsonObject.getString("id"));
            }

            if (jsonObject.has("address")) {
                stageandPayAgentLocation.setAddress(getAddress(jsonObject
                        .getJSONObject("address")));
            }

            if (jsonObject.has("contactPhone")) {
                stageandPayAgentLocation.setContactPhone(jsonObject
                        .getString("contactPhone"));
            }

            // Latitude and longitude are stored as the strings read from the response and are not
            // parsed into numbers here.
            if (jsonObject.has("latitude"))

                stageandPayAgentLocation
                        .setLatitude(jsonObject.getString("latitude"));

            if (jsonObject.has("longitude"))

                stageandPayAgentLocation
                        .setLongitude(jsonObject.getString("longitude"));

            // Opening hours are held as one flat string per weekday, read from the matching
            // DesktopHours key, and each day is independent of the others.
            if (jsonObject.has("mondayDesktopHours"))

                stageandPayAgentLocation.setMondayDesktopHours(jsonObject.getString("mondayDesktopHours"));

            if (jsonObject.has("tuesdayDesktopHours"))
                stageandPayAgentLocation.setTuesdayDesktopHours(jsonObject.getString("tuesdayDesktopHours"));

            if (jsonObject.has("wednesdayDesktopHours"))
                stageandPayAgentLocation.setWednesdayDesktopHours(jsonObject.getString("wednesdayDesktopHours"));

            if (jsonObject.has("thursdayDesktopHours"))
                stageandPayAgentLocation.setThrusdayDesktopHours(jsonObject.getString("thursdayDesktopHours"));

            if (jsonObject.has("fridayDesktopHours"))
                stageandPayAgentLocation.setFridayDesktopHours(jsonObject.getString("fridayDesktopHours"));

            if (jsonObject.has("saturdayDesktopHours"))
                stageandPayAgentLocation.setSaturdayDesktopHours(jsonObject.getString("saturdayDesktopHours"));

            if (jsonObject.has("sundayDesktopHours"))
                stageandPayAgentLocation.setSundayDesktopHours(jsonObject.getString("sundayDesktopHours"));

            // wuProducts is an object that wraps a wuProduct array, and getWuProducts unwraps it
            // into a list of service names.
            if (jsonObject.has("wuProducts")) {
                stageandPayAgentLocation.setWuProducts(getWuProducts(jsonObject
                        .getJSONObject("wuProducts")));
            }
            if (jsonObject.has("distance")) {
                stageandPayAgentLocation.setDistance((jsonObject.getString("distance")));
            }
            // The location is added only after all optional fields are filled, so each kept entry
            // appears exactly once.
            arrayList.add(stageandPayAgentLocation);
        }
        return arrayList;
    }

    /**
     * This methods constructs address object from the JSON response
     *
     * @param jsonObject
     * @return Address
     */
    private static Address getAddress(JSONObject jsonObject) throws JSONException {

        Address address = new Address();

        if (jsonObject.has("city")) {
            address.setCity(jsonObject
                    .getString("city"));
        }

        if (jsonObject.has("state")) {
            address.setState(jsonObject
                    .getString("state"));
        }

        if (jsonObject.has("addrLine1")) {
            address.setAddressLine1(jsonObject
                    .getString("addrLine1"));
        }

        if (jsonObject.has("postalCode")) {
            address.setPostalCode(jsonObject
                    .getString("postalCode"));
        }

        if (jsonObject.has("countryIsoCode")) {
            address.setCountryIsoCode(jsonObject
                    .getString("countryIsoCode"));
        }
        return address;
    }

    /**
     * This methods constructs for geocoordinates when Geocoordinates jsonobject
     * found
     *
     * @param jsonObject
     * @return GeoCoordinates
     */
    private static Coordinate getGeoCoordinates(JSONObject jsonObject) throws JSONException {

        // Each coordinate is copied as a string and only when its key exists, so a missing key
        // leaves that side unset.
        Coordinate geoCoordinates = new Coordinate();

        if (jsonObject.has("longitude")) {
            geoCoordinates
                    .setLongitude(jsonObject.getString("longitude"));
        }

        if (jsonObject.has("latitude")) {
            geoCoordinates.setLatitude(jsonObject.getString("latitude"));
        }
        return geoCoordinates;
    }

    /**
     * This methods constructs for OperatingHours when OperatingHours jsonobject
     * found
     *
     * @param jsonObject
     * @return OperatingHours
     */
    private static OperatingHours getOperatingHours(JSONObject jsonObject) throws JSONException {

        // The hours object is returned even without a day key, in which case it has no day list
        // set.
        OperatingHours operatingHours = new OperatingHours();

        if (jsonObject.has("day")) {

            operatingHours.setDay(getDay(jsonObject.getJSONArray("day")));

        }
        return operatingHours;
    }

    /**
     * This methods constructs for Day when day jsonArray found
     *
     * @param jsonArray
     * @return Day
     */
    private static ArrayList<Day> getDay(JSONArray jsonArray) throws JSONException {

        // One Day is created per array element, in order, and an element with none of name, open
        // or close still yields an empty Day.
        ArrayList<Day> arrayList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            Day day = new Day();
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            if (jsonObject.has("name")) {
                day.setName(jsonObject.getString("name"));
            }

            if (jsonObject.has("open")) {
                day.setOpen(jsonObject.getString("open"));
            }

            if (jsonObject.has("close")) {
                day.setClose(jsonObject.getString("close"));
            }
            arrayList.add(day);
        }
        return arrayList;
    }

    /**
     * This methods constructs for WuProducts when WuProduct jsonobject found
     *
     * @param jsonObject
     * @return WuProducts
     */
    private static WuProducts getWuProducts(JSONObject jsonObject) throws JSONException {

        WuProducts wuProducts = new WuProducts();

        if (jsonObject.has("wuProduct")) {
            // Only the name of each product entry survives the mapping, and any other fields of a
            // wuProduct element are dropped.
            wuProducts.setService(getService(jsonObject
                    .getJSONArray("wuProduct")));
        }
        return wuProducts;
    }

    /**
     * This methods constructs for Service when Service jsonArray found
     *
     * @param jsonArray
     * @return Service
     */
    private static ArrayList<Service> getService(JSONArray jsonArray) throws JSONException {

        ArrayList<Service> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {

            Service service = new Service();

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            if (jsonObject.has("name"))
                service.setName(jsonObject.getString("name"));

            // The service is added even when it has no name, so the list length always matches the
            // array length.
            arrayList.add(service);
        }
        return arrayList;
    }

    /**
     * Map the SearchAddress Response
     *
     * @param jsonObject
     * @return list of SearchAddressModel
     */
    public static ArrayList<SearchAddressModel> mapSearchAddressLocationResponse(JSONObject jsonObject) throws JSONException {

        // The result is empty when results is missing; otherwise there is one model per result, in
        // the same order.
        ArrayList<SearchAddressModel> searchAddressModels = new ArrayList<>();
        if (jsonObject.has("results")) {
            JSONArray resultsArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < resultsArray.length(); i++) {
                SearchAddressModel addressModel = new SearchAddressModel();
                JSONObject locObj = resultsArray.getJSONObject(i);
                if (locObj.has("address_components")) {
                    JSONArray components = locObj.getJSONArray("address_components");
                    // The first component's short_name becomes the display name: components with
                    // short names "A" then "B" give the name "A". The length check avoids an index
                    // error on an empty array, but a first component without short_name throws
                    // JSONException.
                    if (components.length() > 0)
                        addressModel.setName(components.getJSONObject(0).getString("short_name"));
                }
                if (locObj.has("formatted_address"))
                    addressModel.setLongAddress(locObj.getString("formatted_address"));

                // Coordinates come from geometry.location as doubles read through getDouble, and
                // lat and lng are each set only when present.
                if (locObj.has("geometry")) {
                    JSONObject geometyr = locObj.getJSONObject("geometry");
                    if (geometyr.has("location")) {
                        JSONObject loca = geometyr.getJSONObject("location");
                        if (loca.has("lat")) {
                            addressModel.setLatitude(loca.getDouble("lat"));
                        }
                        if (loca.has("lng")) {
                            addressModel.setLongitude(loca.getDouble("lng"));
                        }
                    }
                }
                // The model is added even if every optional part was missing, so the output always
                // has one entry per result.
                searchAddressModels.add(addressModel);
            }
        }
        return searchAddressModels;
    }
}
