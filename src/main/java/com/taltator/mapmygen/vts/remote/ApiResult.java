package com.taltator.mapmygen.vts.remote;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Description: This class wraps the API response.
 * It contains a list of JSON objects, a lngCode, a lngMessage, a result and a message.
 */

public class ApiResult {

    /**
     * Gson matches these upper-case keys exactly, and any key absent from the response leaves its
     * field null.
     */
    @SerializedName("LNGCODE")
    public String lngCode;

    @SerializedName("LNGMSG")
    public String lngMessage;

    @SerializedName("RESULT")
    public String result;

    @SerializedName("MSG")
    public String message;

    /**
     * Elements stay raw, so each caller maps them to its own type.
     */
    @SerializedName("DATA")
    public ArrayList<JsonObject> data;    // array of 'datum' objects

}
