/*
 * Model for a list of appointments plus a status and a message. With no @SerializedName
 * annotations, Gson matches JSON keys to the field names exactly, so renaming a field changes the
 * key it reads.
 */
package com.elranor.model;

import java.util.ArrayList;

public class Appointments_Data {
    public ArrayList<Appointments> appointments;
    public String status;
    public String message;

    /**
     * Every field is a String, including the date and status values, so callers parse them
     * themselves.
     */
    public class Appointments {
        public String dealName;
        public String appointmentDate;
        public String merchantId;
        public String services;
        public String outlet;
        public String id;
        public String userStatus;
        public String outletLocationId;
        public String userStatusStr;
        public String appStatus;
    }
}
