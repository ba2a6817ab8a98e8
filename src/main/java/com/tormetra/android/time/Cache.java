/*
 * Keeps a weight and a location id in memory, where null means unset and clear resets both.
 */
package com.tormetra.android.time;

public final class Cache {

    private Double weight;
    private Long locationId;

    public Double getWeight(){
        return weight;
    }

    /**
     * Clears the location id as well as the weight, so a location set earlier is lost here.
     */
    public Double getWeightAndClear(){
        Double w = getWeight();
        clear();
        return w;
    }

    public void setWeight(Double weight){
        this.weight = weight;
    }

    public boolean isWeightSet(){
        return getWeight() != null;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId (Long locationId) {
        this.locationId = locationId;
    }

    public boolean isLocationIdSet(){
        return getLocationId() != null;
    }

    public void clear(){
        this.weight = null;
        this.locationId = null;
    }
}
