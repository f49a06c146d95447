/*
 * Part of the stand-in for the app's backend server (see BackendServer): US states, countries,
 * location policy and terms texts, all from the seed data.
 */
package backend;

import static backend.BackendServer.error;
import static backend.BackendServer.obj;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;

final class InfoEndpoints {

    private final SeedData seed;

    InfoEndpoints(BackendServer server) {
        seed = server.seed;
        server.on("GET", "getUSStates", this::states);
        server.on("GET", "getCountries", this::countries);
        server.on("GET", "getPolicy", this::policy);
        server.on("GET", "getTermsAndCondtionsEZMoney", r -> terms("ezmoney"));
        server.on("GET", "getMobileTermsAndConditions", r -> terms("mobile"));
    }

    /** For GetStatesResponse: {"status":"success","states":[{"key":"CA","value":"California"}]}. */
    private Reply states(Request r) {
        JsonArray list = new JsonArray();
        seed.states.forEach((key, name) -> list.add(obj("key", key, "value", name)));
        return Reply.json(obj("status", "success", "states", list));
    }

    /** For GetCountriesResponse: {"status":"success","countries":[{"key":"US","name":"United States"}]}. */
    private Reply countries(Request r) {
        JsonArray list = new JsonArray();
        seed.countries.forEach((key, name) -> list.add(obj("key", key, "name", name)));
        return Reply.json(obj("status", "success", "countries", list));
    }

    /** rental_location_id; {"status":"success","policy_text":[{"<title>":"<html>"}]}: general rules, then the location's. */
    private Reply policy(Request r) {
        String location = r.param("rental_location_id", "");
        if (!seed.locations.containsKey(location)) {
            return Reply.json(error(404, "The rental location was not found."));
        }
        JsonArray list = new JsonArray();
        for (String[] policy : seed.policies) {
            if (policy[0].equals("*") || policy[0].equals(location)) {
                list.add(obj(policy[1], policy[2]));
            }
        }
        return Reply.json(obj("status", "success", "policy_text", list));
    }

    private Reply terms(String name) {
        return Reply.json(obj("status", "success", "terms", seed.terms.get(name)));
    }
}
