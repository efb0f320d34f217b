package com.taltator.mapmygen.vts.remote;

import com.google.gson.annotations.SerializedName;

/**
 * The same RESULT/MSG/DATA envelope as ApiResult, with DATA read by Gson as the caller's type.
 */
public class ApiResponse<T> {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String message;

    @SerializedName("DATA")
    private T data;

    /**
     * Only an exact "SUCCESS" counts, as for ApiResult.
     */
    public boolean isSuccess() {
        return "SUCCESS".equals(result);
    }

    public String getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
