/*
 * Pairs a component id with its component text; the only constructor requires both values and the
 * setters replace either one without checks.
 */
package com.lanmedor.model;

public class OilAnalysisComponent {

    String OACId;
    String Component;

    public OilAnalysisComponent(String OACId, String component) {
        this.OACId = OACId;
        Component = component;
    }

    public String getOACId() {
        return OACId;
    }

    public void setOACId(String OACId) {
        this.OACId = OACId;
    }

    public String getComponent() {
        return Component;
    }

    public void setComponent(String component) {
        Component = component;
    }

}
