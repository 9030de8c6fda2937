/*
 * Mutable, serializable record of one event, with only the implicit no-argument constructor. Every
 * field therefore starts at 0 or null until its setter is called. Times are held as longs, while
 * the duration and the four recurrence fields are plain strings, stored exactly as given with no
 * parsing.
 */
package com.teltario.wear.datalayer.localmode;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the member set breaks deserialization of earlier
 * data.
 */
public class MyEvent implements Serializable {
    /**
     * This long id is separate from eventId, an int. getId and setId reach this field, not
     * eventId.
     */
    long _id;
    String nodeId;
    int eventId;
    int status;
    long startTime;
    long endTime;
    /**
     * Held as text, unlike startTime and endTime, so no arithmetic is done on it here.
     */
    String duration;
    String rrule;
    String rdate;
    String exrule;
    String exdate;
    long syncTime;
    int flag;

    public String getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getEventId() {
        return eventId;
    }

    public String getExdate() {
        return exdate;
    }

    public String getExrule() {
        return exrule;
    }

    public int getFlag() {
        return flag;
    }

    public long getId() {
        return _id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getRdate() {
        return rdate;
    }

    public String getRrule() {
        return rrule;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setDuration(String s) {
        duration = s;
    }

    public void setEndTime(long l) {
        endTime = l;
    }

    public void setEventId(int id) {
        eventId = id;
    }

    public void setExdate(String s) {
        exdate = s;
    }

    public void setExrule(String s) {
        exrule = s;
    }

    public void setFlag(int i) {
        flag = i;
    }

    public void setId(long id) {
        _id = id;
    }

    public void setNodeId(String id) {
        nodeId = id;
    }

    public void setRdate(String s) {
        rdate = s;
    }

    public void setRrule(String s) {
        rrule = s;
    }

    public void setStartTime(long l) {
        startTime = l;
    }

    public void setStatus(int i) {
        status = i;
    }

    public void setSyncTime(long l) {
        syncTime = l;
    }

    /**
     * Prints endTime under the label dtEnd and leaves out both _id and startTime. Null strings
     * print as "null".
     */
    public String toString() {
        return "nodeID = " + nodeId + ", eventID = " + eventId + ", status = " + status + ", dtEnd = " + endTime + ", duration = " + duration +
                ", rrule = " + rrule + ", rdate = " + rdate + ", exrule = " + exrule + ", exdate = " + exdate + ", flag = " + flag + ", syncTime = " + syncTime;
    }
}
