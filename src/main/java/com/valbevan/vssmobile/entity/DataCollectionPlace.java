/*
 * A plain data holder: each setter stores its value unchecked and the matching getter returns it.
 * The one exception is id, which has a setter and no getter, so code working with this class can
 * store the row id but not read it back through it.
 */
package com.valbevan.vssmobile.entity;

/**
 * One row of place statistics (DateCollectionDBM): app, phone, location and the event with its
 * time. id is the row id read back from the table.
 */
public class DataCollectionPlace {

    private int id;
    private String app_name;
    private String version;
    private String user_id;
    private String mob_model;
    private String mob_os;
    /**
     * Both coordinates are doubles that start at 0.0, so a row whose position was never set reads
     * as 0,0 and cannot be told apart from a real reading at that point.
     */
    private double longitude;
    private double latitude;
    private String continent;
    private String country;
    private String address;
    /**
     * An int that starts at 0 on a new object; any value is accepted.
     */
    private int evt_type;
    /**
     * Kept as text exactly as set; this class checks neither its format nor its order against
     * other rows.
     */
    private String evt_time;
    /**
     * A String like the other text fields, null until set.
     */
    private String session_id;

    public void setId(int id) {
        this.id = id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMob_model() {
        return mob_model;
    }

    public void setMob_model(String mob_model) {
        this.mob_model = mob_model;
    }

    public String getMob_os() {
        return mob_os;
    }

    public void setMob_os(String mob_os) {
        this.mob_os = mob_os;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getEvt_type() {
        return evt_type;
    }

    public void setEvt_type(int evt_type) {
        this.evt_type = evt_type;
    }

    public String getEvt_time() {
        return evt_time;
    }

    public void setEvt_time(String evt_time) {
        this.evt_time = evt_time;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
