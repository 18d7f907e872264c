/*
 * Models the getLogisticsInfo result: shipper code and name, the LogisticCode, a Success flag, a
 * numeric State with its State_Name text, and a list of TracesBean entries. Field names keep their
 * capital letters while the accessors follow bean casing, so setShipperCode writes ShipperCode.
 */
package com.melnono.data.user.model;

import java.io.Serializable;
import java.util.List;

public class LogisticsInfoBean  implements Serializable {

    private String ShipperCode;
    private String LogisticCode;
    private boolean Success;
    /**
     * State and State_Name are stored independently. Nothing here keeps the number and its text in
     * step, so setting one leaves the other unchanged.
     */
    private int State;
    private String ShipperName;
    private String State_Name;
    private List<TracesBean> Traces;

    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String shipperCode) {
        ShipperCode = shipperCode;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        LogisticCode = logisticCode;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getShipperName() {
        return ShipperName;
    }

    public void setShipperName(String shipperName) {
        ShipperName = shipperName;
    }

    public String getState_Name() {
        return State_Name;
    }

    public void setState_Name(String stateName) {
        State_Name = stateName;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes show up in this
     * bean. It is null if setTraces was never called.
     */
    public List<TracesBean> getTraces() {
        return Traces;
    }

    public void setTraces(List<TracesBean> traces) {
        Traces = traces;
    }

    /**
     * Static, so a TracesBean can be created and serialized without any LogisticsInfoBean
     * instance. Each one holds AcceptTime, AcceptStation and Remark as strings.
     */
    public static class TracesBean implements Serializable{

        private String AcceptTime;
        private String AcceptStation;
        private String Remark;

        public String getAcceptTime() {
            return AcceptTime;
        }

        public void setAcceptTime(String acceptTime) {
            AcceptTime = acceptTime;
        }

        public String getAcceptStation() {
            return AcceptStation;
        }

        public void setAcceptStation(String acceptStation) {
            AcceptStation = acceptStation;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }
    }
}
