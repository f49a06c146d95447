/*
 * Gson model for the inner "d" object of the membership-info reply, holding the best tier, an
 * award count and a first name, all as strings. HomeInteractor reads only the best tier.
 */
package com.selvania.ez.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TierLevelResponseBody {

    /**
     * Compared case-insensitively with BASE, SILVER, GOLD and PLATINUM to choose the push tags;
     * any other value changes no tags.
     */
    @SerializedName("BestTier")
    @Expose
    private String bestTier;

    /**
     * Kept as text, so any numeric use must parse it first.
     */
    @SerializedName("AvailableAwardsCount")
    @Expose
    private String availableAwardsCount;

    @SerializedName("FirstName")
    @Expose
    private String firstName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getBestTier() {
        return bestTier;
    }

    public void setBestTier(String bestTier) {
        this.bestTier = bestTier;
    }

    public String getAvailableAwardsCount() {
        return availableAwardsCount;
    }

    public void setAvailableAwardsCount(String availableAwardsCount) {
        this.availableAwardsCount = availableAwardsCount;
    }
}
