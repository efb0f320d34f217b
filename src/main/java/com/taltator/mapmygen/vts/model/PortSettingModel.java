/*
 * Pairs a port name with a selection flag that starts false.
 */
package com.taltator.mapmygen.vts.model;

public class PortSettingModel {

    private String portName;
    /**
     * Boxed Boolean, so getIsSelect returns null only after setIsSelect(null) has been called.
     */
    private Boolean isSelect;

    public PortSettingModel(String port) {
        portName = port;
        isSelect = false;

    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }
}
