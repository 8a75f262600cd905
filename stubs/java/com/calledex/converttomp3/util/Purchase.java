// Stand-in for a Play in-app billing purchase: the Play billing service can't be had here.
package com.calledex.converttomp3.util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
