package com.taltator.mapmygen.vts.model;

import com.google.gson.annotations.SerializedName;

/**
 * One immobilize or security command from the history, read by Gson from the keys named in the annotations.
 */
public class HistoryBean {
    @SerializedName("COMMAND")
    private String command;
    @SerializedName("STATUS")
    private String status;
    @SerializedName("TIME")
    private String time;
    @SerializedName("USERNAME")
    private String userName;
    @SerializedName("REMARK")
    private String remark;

    public String getCommand() {
        return command;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    public String getRemark() {
        return remark;
    }
}
