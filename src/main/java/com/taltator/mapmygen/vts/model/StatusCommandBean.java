/*
 * Gson target for a response that carries two status objects under the JSON keys immobilize and
 * security. Each is read into a nested Status whose action, current state, command status and
 * message are all strings.
 */
package com.taltator.mapmygen.vts.model;

import com.google.gson.annotations.SerializedName;

public class StatusCommandBean {
    @SerializedName("immobilize")
    private Status statusImmobilize;
    @SerializedName("security")
    private Status statusSecurity;

    public Status getStatusImmobilize() {
        return statusImmobilize;
    }

    public void setStatusImmobilize(Status statusImmobilize) {
        this.statusImmobilize = statusImmobilize;
    }

    public Status getStatusSecurity() {
        return statusSecurity;
    }

    public void setStatusSecurity(Status statusSecurity) {
        this.statusSecurity = statusSecurity;
    }

    public static class Status {
        @SerializedName("last_action")
        private String lastAction;
        @SerializedName("current_status")
        private String currentStatus;
        @SerializedName("status")
        private String status;
        @SerializedName("message")
        private String message;

        public String getCurrentStatus() {
            return currentStatus;
        }

        public void setCurrentStatus(String currentStatus) {
            this.currentStatus = currentStatus;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getLastAction() {
            return lastAction;
        }

        public void setLastAction(String lastAction) {
            this.lastAction = lastAction;
        }

        /**
         * True when status equals "--", "success", "fail" or "send", ignoring case; any other
         * value gives false. A null status throws NullPointerException because equalsIgnoreCase is
         * called on it.
         */
        public boolean isSwitchEnable(){
            return status.equalsIgnoreCase("--") || status.equalsIgnoreCase("success") || status.equalsIgnoreCase("fail") || status.equalsIgnoreCase("send");
        }

        /**
         * Returns the opposite of currentStatus as a label: "ON" gives "Off", "off" gives "On",
         * and any other text also gives "On". A null currentStatus throws NullPointerException.
         */
        public String sendNewCommandStatus(){
            if (currentStatus.equalsIgnoreCase("on")){
                return "Off";
            }else if (currentStatus.equalsIgnoreCase("off")){
                return "On";
            }
            return "On";
        }
    }
}
