// Stand-in for the Play in-app billing inventory: the Play billing service can't be had here.
package com.calledex.converttomp3.util;

public class Inventory {
    private final String ownedSku;

    Inventory(String ownedSku) {
        this.ownedSku = ownedSku;
    }

    public boolean hasPurchase(String sku) {
        return sku.equals(ownedSku);
    }
}
