package com.midero.aBkManager.dataobj;

/** Volume traded at one price, with display texts. */
public class PriceVolumeEntry {
    public double price;
    public double volume;
    public String priceText;
    public String volumeText;

    /** A blank row. */
    public PriceVolumeEntry() {
    }

    public PriceVolumeEntry(double price, double volume, String priceText, String volumeText) {
        this.price = price;
        this.volume = volume;
        this.priceText = priceText;
        this.volumeText = volumeText;
    }

    /** A tick at this price adds its volume. */
    public void update(double addVolume) {
        volume += addVolume;
    }
}
