/*
 * Turns JSON replies into model objects. A nested agent-location reply becomes an AgentLocations
 * tree, and a results array becomes a list of SearchAddressModel entries. mapAgentLocationResponse
 * walks agentLocations.agentLocation and passes each nested object to a private helper: address,
 * coordinates, operating hours with their day list, and products with their service list. Almost
 * every key is checked with has() first, so a missing key just leaves that field unset. A key that
 * is present but holds the wrong type makes its getter throw JSONException to the caller. Every
 * output list keeps the order of its input array.
 */
package com.torbetia.moneytransferr3app.util;

import com.torbetia.moneytransferr3app.model.SearchAddressModel;
import com.torbetia.moneytransferr3app.model.agentlocation.Address;
import com.torbetia.moneytransferr3app.model.agentlocation.AgentLocation;
import com.torbetia.moneytransferr3app.model.agentlocation.AgentLocations;
import com.torbetia.moneytransferr3app.model.agentlocation.Coordinate;
import com.torbetia.moneytransferr3app.model.agentlocation.Day;
import com.torbetia.moneytransferr3app.model.agentlocation.OperatingHours;
import com.torbetia.moneytransferr3app.model.agentlocation.Service;
import com.torbetia.moneytransferr3app.model.agentlocation.WuProducts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MappingResponse {
	
	public static AgentLocations mapAgentLocationResponse(JSONObject jsonObject)
			throws JSONException {
		AgentLocations agentLocations = new AgentLocations();
		// If the wrapper object or its array is missing, the AgentLocations is returned without
		// setAgentLocation ever being called.
		if (jsonObject.has("agentLocations")) {

			JSONObject agentLocationsJson = jsonObject
					.getJSONObject("agentLocations");
			if (agentLocationsJson.has("agentLocation")) {

				agentLocations
						.setAgentLocation(getAgentLocation(agentLocationsJson
								.getJSONArray("agentLocation")));
			}
		}
		return agentLocations;
	}
	private static ArrayList<AgentLocation> getAgentLocation(
			JSONArray agentloationJsonArray) throws JSONException {
		ArrayList<AgentLocation> list = new ArrayList<AgentLocation>();
		// One AgentLocation is added per array element even when the element has none of the known
		// keys. The output therefore matches the input length unless an element is not an object,
		// which throws.
		for (int i = 0; i < agentloationJsonArray.length(); i++) {
			AgentLocation agentlocation = new AgentLocation();
			JSONObject agentlocationJson = agentloationJsonArray
					.getJSONObject(i);
			if (agentlocationJson.has("name")) {
				agentlocation.setName(agentlocationJson.getString("name"));
			}
			if (agentlocationJson.has("address")) {

				// Nested objects are built by separate helpers that each create a new instance, so
				// each location gets its own Address, Coordinate, OperatingHours and WuProducts.
				agentlocation.setAddress(getAddress(agentlocationJson
						.getJSONObject("address")));
			}
			if (agentlocationJson.has("contactPhone")) {

				agentlocation.setContactPhone(agentlocationJson
						.getString("contactPhone"));
			}
			if (agentlocationJson.has("geoCoordinates")) {

				agentlocation.setCoordinate(getGeoCoordinates(agentlocationJson
						.getJSONObject("geoCoordinates")));
			}
			if (agentlocationJson.has("operatingHours")) {

				agentlocation
						.setOperationHours(getOperatingHours(agentlocationJson
								.getJSONObject("operatingHours")));
			}
			if (agentlocationJson.has("wuProducts")) {

				agentlocation.setWuProducts(getWuProducts(agentlocationJson
						.getJSONObject("wuProducts")));
			}
			if (agentlocationJson.has("distance")) {

				// getString also accepts a numeric JSON value and returns its text, so a distance
				// of 1.5 is stored as "1.5".
				agentlocation.setDistance(agentlocationJson
						.getString("distance"));
			}
			list.add(agentlocation);
		}
		return list;
	}
	private static Address getAddress(JSONObject addressJson)
			throws JSONException {
		Address address = new Address();
		if (addressJson.has("city")) {

			address.setCity(addressJson.getString("city"));
		}

		if (addressJson.has("state")) {

			address.setState(addressJson.getString("state"));
		}

		if (addressJson.has("addrLine1")) {

			address.setAddressLine1(addressJson.getString("addrLine1"));
		}

		if (addressJson.has("addrLine2")) {

			address.setAddressLine2(addressJson.getString("addrLine2"));
		}

		if (addressJson.has("postalCode")) {

			address.setPostalCode(addressJson.getString("postalCode"));
		}

		if (addressJson.has("countryIsoCode")) {

			address.setCountryIsoCode(addressJson.getString("countryIsoCode"));
		}

		return address;
	}
	private static Coordinate getGeoCoordinates(JSONObject cooordinateJson)
			throws JSONException {
		Coordinate coordinate = new Coordinate();
		if (cooordinateJson.has("longitude")) {

			// Coordinates are kept as strings, so a numeric longitude such as 151.2 is stored as
			// "151.2".
			coordinate.setLongitude(cooordinateJson.getString("longitude"));
		}

		if (cooordinateJson.has("latitude")) {

			coordinate.setLatitude(cooordinateJson.getString("latitude"));
		}

		return coordinate;
	}
	private static OperatingHours getOperatingHours(JSONObject operatingHoursJson)
			throws JSONException {
		OperatingHours operatingHours = new OperatingHours();
		if (operatingHoursJson.has("day")) {

			// Only the day array is mapped, and any other key inside operatingHours is ignored.
			operatingHours.setDay(getDay(operatingHoursJson
					.getJSONArray("day")));
		}

		return operatingHours;
	}
	private static ArrayList<Day> getDay(JSONArray dayJsonArray) throws JSONException {
		ArrayList<Day> list = new ArrayList<Day>();
		// Each entry becomes a Day with name, open and close copied as text. An empty array gives
		// an empty list.
		for (int i = 0; i < dayJsonArray.length(); i++) {
			Day day = new Day();
			JSONObject dayJsonObki = dayJsonArray.getJSONObject(i);
			if (dayJsonObki.has("name")) {
				day.setName(dayJsonObki.getString("name"));
			}
			if (dayJsonObki.has("open")) {
				day.setOpen(dayJsonObki.getString("open"));
			}
			if (dayJsonObki.has("close")) {
				day.setClose(dayJsonObki.getString("close"));
			}
			list.add(day);
		}
		return list;
	}
	private static WuProducts getWuProducts(JSONObject wuProductsJson)
			throws JSONException {
		WuProducts wuproduct = new WuProducts();
		// The product list sits one level further down, under wuProducts.wuProduct, and only the
		// name of each element is kept.
		if (wuProductsJson.has("wuProduct")) {

			wuproduct.setService(getService(wuProductsJson
					.getJSONArray("wuProduct")));
		}
		return wuproduct;
	}

	private static ArrayList<Service> getService(JSONArray serviceJsonArray)
			throws JSONException {
		ArrayList<Service> list = new ArrayList<Service>();
		for (int i = 0; i < serviceJsonArray.length(); i++) {
			Service service = new Service();
			JSONObject serviceJsonObki = serviceJsonArray
					.getJSONObject(i);
			if (serviceJsonObki.has("name")) {
				service.setName(serviceJsonObki.getString("name"));
			}
			list.add(service);
		}
		return list;
	}
	public static ArrayList<SearchAddressModel> mapSearchAddressLocationResponse(JSONObject jsonObject)
			throws JSONException {
		ArrayList<SearchAddressModel> list_addressModelsList = new ArrayList<SearchAddressModel>();
		// A reply without a results key gives an empty list, not null.
		if (jsonObject.has("results")) {
			JSONArray addressResultsJsonArray = jsonObject
					.getJSONArray("results");
			for (int i = 0; i < addressResultsJsonArray.length(); i++) {
				SearchAddressModel searchAddressModel = new SearchAddressModel();
				JSONObject addressResultsJsonObject = addressResultsJsonArray
						.getJSONObject(i);
				if (addressResultsJsonObject.has("address_components")) {
					JSONArray addressComponentsJsonArray = addressResultsJsonObject
							.getJSONArray("address_components");
					// Only the first address component is read. Its short_name is fetched without
					// a has() check, so a component that lacks it throws JSONException.
					if (addressComponentsJsonArray.length() > 0) {
						JSONObject addressComponentsJsonObject = addressComponentsJsonArray
								.getJSONObject(0);
						searchAddressModel
								.setName(addressComponentsJsonObject
										.getString("short_name"));
					}
				}
				if (addressResultsJsonObject.has("formatted_address")) {
					searchAddressModel.setLongAddress(addressResultsJsonObject
							.getString("formatted_address"));

				}
				if (addressResultsJsonObject.has("geometry")) {
					JSONObject geometryJsonObject = addressResultsJsonObject
							.getJSONObject("geometry");
					if (geometryJsonObject.has("location")) {
						JSONObject locationJsonObject = geometryJsonObject
								.getJSONObject("location");
						if (locationJsonObject.has("lat")) {
							// getDouble accepts a number or a numeric string, so a lat of 12.5 or
							// "12.5" both give 12.5. Any other text throws.
							searchAddressModel.setLatitude(locationJsonObject
									.getDouble("lat"));

						}
						if (locationJsonObject.has("lng")) {
							searchAddressModel.setLongitude(locationJsonObject
									.getDouble("lng"));

						}
					}
				}
				// Each result is added even if none of its keys were found, which leaves that
				// model's fields at their defaults.
				list_addressModelsList.add(searchAddressModel);
			}
		}

		return list_addressModelsList;
	}
	
}
