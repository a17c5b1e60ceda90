/*
 * Holds one tracking event with its offset and tracking target, plus two flags that start false
 * and can be changed through setCheck and setSend. clear() returns all five fields to empty
 * strings and false.
 */
package com.brilavik.common.network.data;

public class DataTracking implements IData {
    public String event;
    public String event_traking;
    public String offset;
    public boolean isCheck = false;
    public boolean isSend = false;

    /**
     * Resets the flags too, so a reused instance starts unchecked and unsent.
     */
    @Override
    public void clear() {
        this.event = "";
        this.offset = "";
        this.event_traking = "";
        this.isCheck = false;
        this.isSend = false;
    }

    public String getEvent() {
        return event;
    }

    public String getEvent_traking() {
        return event_traking;
    }

    public String getOffset() {
        return offset;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEvent_traking(String event_traking) {
        this.event_traking = event_traking;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setSend(boolean isSend) {
        this.isSend = isSend;
    }

    /**
     * The dump lists only the three strings; isCheck and isSend do not appear in it.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataTracking {\n");
        sb.append("event : " + event + "\n");
        sb.append("offset : " + offset + "\n");
        sb.append("event_traking : " + event_traking + "\n");
        sb.append("}\n");
        return sb.toString();
    }
}
