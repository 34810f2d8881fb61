/*
 * Holds one parameter as an id, name and value, all Strings; the no-argument constructor leaves
 * each null, the three-argument one sets all, and setters replace any without checks.
 */
package com.lanmedor.model;

public class ParameterProp {
    String ParaId;
    String ParaName;
    String ParaValue;

    public ParameterProp() {
    }

    public ParameterProp(String paraId, String paraName, String paraValue) {
        ParaId = paraId;
        ParaName = paraName;
        ParaValue = paraValue;
    }

    public String getParaId() {
        return ParaId;
    }

    public void setParaId(String paraId) {
        ParaId = paraId;
    }

    public String getParaName() {
        return ParaName;
    }

    public void setParaName(String paraName) {
        ParaName = paraName;
    }

    public String getParaValue() {
        return ParaValue;
    }

    public void setParaValue(String paraValue) {
        ParaValue = paraValue;
    }
}
