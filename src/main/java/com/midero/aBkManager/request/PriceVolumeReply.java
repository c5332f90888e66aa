package com.midero.aBkManager.request;

import java.util.HashMap;

public class PriceVolumeReply extends BaseMessage {
    private final HashMap<Double, Double> priceVolumes = new HashMap<Double, Double>();

    /** One price level of the day with the volume traded at it. */
    public void addLevel(double price, double volume) {
        priceVolumes.put(price, volume);
    }

    public HashMap<Double, Double> getPriceVolumes() {
        return priceVolumes;
    }

    public PriceVolumeReply(int type) {
        super(type);
    }
}
