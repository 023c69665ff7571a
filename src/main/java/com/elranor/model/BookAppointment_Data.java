/*
 * Model for a booking response: message, status and reference fields, the booking itself as
 * BookingData, and the account as UserData. Every key maps through @SerializedName, and Gson
 * matches keys case-sensitively, which lets differently cased keys fill separate fields. Nested
 * types are non-static inner classes and nothing here is Serializable.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookAppointment_Data {
    @SerializedName("message")
    public String message;

    @SerializedName("status")
    public String status;

    /**
     * Booking details; filled only when the response carries a "booking_data" object.
     */
    @SerializedName("booking_data")
    public BookingData booking_data;

    @SerializedName("response")
    public String response;

    /**
     * Account details; left null when the response has no "user_data" object.
     */
    @SerializedName("user_data")
    public UserData user_data;

    @SerializedName("refCode")
    public String refCode;

    @SerializedName("id")
    public String id;


    /**
     * Mostly String fields with upper-case keys. UCODE and MYPOINTS are ints and read as 0 when
     * absent; CASHBACKAMOUNT and CART_COUNT stay strings.
     */
    public class UserData {
        @SerializedName("ADDRESS")
        public String ADDRESS;

        @SerializedName("CITYID")
        public String CITYID;

        @SerializedName("CASHBACKAMOUNT")
        public String CASHBACKAMOUNT;

        @SerializedName("MOBVERIFY")
        public String MOBVERIFY;

        @SerializedName("MOBILE")
        public String MOBILE;

        @SerializedName("IMAGE1")
        public String IMAGE1;

        /**
         * "Status" and "STATUS" are separate JSON keys, so Status and STATUS are filled
         * independently and can differ.
         */
        @SerializedName("Status")
        public String Status;

        @SerializedName("EMAIL")
        public String EMAIL;

        @SerializedName("DOB")
        public String DOB;

        @SerializedName("IMAGE2")
        public String IMAGE2;

        @SerializedName("CART_COUNT")
        public String CART_COUNT;

        @SerializedName("CITYKEY")
        public String CITYKEY;

        @SerializedName("STATUS")
        public String STATUS;

        /**
         * Parsed as a JSON number, unlike the string-typed ids around it.
         */
        @SerializedName("UCODE")
        public int UCODE;

        @SerializedName("FIRST_NAME")
        public String FIRST_NAME;

        @SerializedName("MYPOINTS")
        public int MYPOINTS;

        @SerializedName("GENDER")
        public String GENDER;

        @SerializedName("NAME")
        public String NAME;

        @SerializedName("LAST_NAME")
        public String LAST_NAME;

        @SerializedName("USERID")
        public String USERID;

        /**
         * The JSON key "user" holds a list of email and userid pairs, not a single user object.
         */
        @SerializedName("user")
        public ArrayList<Emails> user;

        @SerializedName("CITY")
        public String CITY;


    }

    /**
     * Pair of email and userid, both strings.
     */
    public class Emails {
        @SerializedName("email")
        public String email;

        @SerializedName("userid")
        public String userid;
    }

    /**
     * Booking record whose keys use capitalised names such as "Location" and "DateTime"; DateTime
     * is kept as a raw string.
     */
    public class BookingData {
        @SerializedName("Location")
        public String Location;

        @SerializedName("DateTime")
        public String DateTime;

        @SerializedName("outlet")
        public String outlet;

        @SerializedName("UserStatusStr")
        public String UserStatusStr;

        @SerializedName("UserStatus")
        public String UserStatus;

        @SerializedName("Id")
        public String Id;

        @SerializedName("Address")
        public String Address;

        @SerializedName("MerchantName")
        public String MerchantName;

        @SerializedName("Services")
        public String Services;
    }
}
