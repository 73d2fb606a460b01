package com.torlanex.android.zuoyejun.db.entity;

import com.torlanex.android.zuoyejun.enums.TrackingType;

/**
 * 用户轨迹记录 (表 TRACKINGS)
 */
public class TrackingRecord {

    private Long id;
    private Long timestamp;
    private TrackingType type;
    private String details;
    private String currentView;

    public TrackingRecord() {
    }

    public TrackingRecord(Long id, Long timestamp, TrackingType type, String details, String currentView) {
        this.id = id;
        this.timestamp = timestamp;
        this.type = type;
        this.details = details;
        this.currentView = currentView;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public TrackingType getType() {
        return this.type;
    }

    public void setType(TrackingType type) {
        this.type = type;
    }

    public String getDetails() {
        return this.details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCurrentView() {
        return this.currentView;
    }

    public void setCurrentView(String currentView) {
        this.currentView = currentView;
    }

}
