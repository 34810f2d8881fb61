/*
 * Pairs a color indicator id with its text; the only constructor takes both, so there is no
 * no-argument constructor, and each setter replaces one value unchecked.
 */
package com.lanmedor.model;

public class ColorIndicator {
    String CIId;
    String ColorIndicator;

    public ColorIndicator(String CIId, String colorIndicator) {
        this.CIId = CIId;
        ColorIndicator = colorIndicator;
    }

    public String getCIId() {
        return CIId;
    }

    public void setCIId(String CIId) {
        this.CIId = CIId;
    }

    public String getColorIndicator() {
        return ColorIndicator;
    }

    public void setColorIndicator(String colorIndicator) {
        ColorIndicator = colorIndicator;
    }

}
