/*
 * Turns the JSON text of a location search reply into one response object. Its list holds one
 * child object per entry, and each child carries just an id and a display text. fromJson sets the
 * success status and the list only after every step passes. The objects are Serializable, so a
 * child can travel in an Intent extra when a row is picked.
 */
package com.selvania.ez.search_location;

import com.selvania.ez.framework.network.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Response of the searchLocationsByBrands api call, parsed with org.json.
 * Each location holds an id and a display text; the top-level response
 * holds the list of parsed locations.
 */
public class SearchLocationByBrandResponse extends BaseResponse implements Serializable {

    private String id;
    private String text;
    /**
     * Filled only on the top-level object; child entries leave it null.
     */
    private ArrayList<SearchLocationByBrandResponse> searchLocationByBrandResponseList;

    public static SearchLocationByBrandResponse fromJson(String pResult) {
        SearchLocationByBrandResponse searchLocationByBrandResponse = new SearchLocationByBrandResponse();
        // Any exception jumps to the catch, such as malformed JSON or a missing "results", "id" or
        // "text" key. In that case the status is never set true here and the list stays null, so
        // callers must check ismStatus before reading the list.
        try {
            JSONObject jObj = new JSONObject(pResult);
            JSONArray resultsArray = jObj.getJSONArray("results");

            // An empty "results" array (no location matches) has no first entry to read, and gives
            // a true status with an empty list.
            if (resultsArray.length() > 0) {
                // The parsed value is discarded. Only an exception it throws matters, and that
                // sends control to the catch with no status set.
                new JSONTokener(resultsArray.getJSONObject(0).getString("id")).nextValue();
            }

            ArrayList<SearchLocationByBrandResponse> searchLocationByBrandResponses = new ArrayList<>();

            // Example: {"results":[{"id":"7","text":"Airport"}]} gives one child with id "7" and
            // text "Airport". A failure on a later entry also discards the entries read before it,
            // since the list is attached only after the loop.
            for(int count = 0 ; count < resultsArray.length();count++){
                JSONObject jsonObject = resultsArray.getJSONObject(count);
                SearchLocationByBrandResponse searchLocationsByBrandResponse = new SearchLocationByBrandResponse();

                searchLocationsByBrandResponse.setId(jsonObject.getString("id"));
                searchLocationsByBrandResponse.setText(jsonObject.getString("text"));


                searchLocationByBrandResponses.add(searchLocationsByBrandResponse);


            }
                // Reached only after every entry parsed, so a true status always comes with a
                // non-null list, possibly empty.
                searchLocationByBrandResponse.setmStatus(true);
                searchLocationByBrandResponse.setSearchLocationByBrandResponseList(searchLocationByBrandResponses);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return searchLocationByBrandResponse;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<SearchLocationByBrandResponse> getSearchLocationByBrandResponseList() {
        return searchLocationByBrandResponseList;
    }

    public void setSearchLocationByBrandResponseList(ArrayList<SearchLocationByBrandResponse> searchLocationByBrandResponseList) {
        this.searchLocationByBrandResponseList = searchLocationByBrandResponseList;
    }
}
