package com.e.expertmatka;

import com.e.expertmatka.Model.BitformModel;
import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * Places starline bids on one game (extras "title" and "id"). Works as Dashboard does, with the
 * starline types, no session, and apistarlinesubmitbid.
 */
public class DashboardStarline extends Dashboard {

    @Override
    protected String[] gameTypes() {
        return new String[]{"Single Digit", "Single Pana", "Double Pana", "Triple Pana"};
    }

    @Override
    protected boolean hasSession(String type) {
        // No session choice is shown, and every bid's session is empty.
        return false;
    }

    @Override
    protected String typeScreen(String type) {
        // Every starline row uses the "1s" form of both adapters, whatever the type.
        return "1s";
    }

    @Override
    protected JsonObject bidObject(BitformModel model) {
        JsonObject bid = new JsonObject();
        bid.addProperty("game_type", gametype);
        bid.addProperty("digits", model.getDigits());
        bid.addProperty("points", model.getPoints());
        return bid;
    }

    @Override
    protected Call<JsonObject> submitCall(JsonObject object) {
        return mservice.apistarlinesubmitbid(object);
    }
}
