/*
 * Declares the vehicle tracking backend's remote endpoints as a Retrofit interface; Retrofit
 * generates the implementation and form-encodes each @Field argument into a POST body under its
 * given key. Apart from the lock/unlock command, every endpoint posts to the same mobileservice
 * path and passes an operation name in the method field, so the caller's string picks the server
 * operation. Most calls return Call<ApiResult>, whose data list holds raw JSON objects the caller
 * parses itself. The Single and Observable methods decode into typed ApiResponse wrappers and need
 * an RxJava call adapter on the Retrofit instance that creates this service.
 */
package com.taltator.mapmygen.vts.remote;

import com.taltator.mapmygen.vts.model.DistanceSummaryItem;
import com.taltator.mapmygen.vts.model.HistoryBean;
import com.taltator.mapmygen.vts.model.StatusCommandBean;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description: This interface defines endpoints using Retrofit annotations.
 */
public interface VtsService {

    /**
     * Posts to the data path rather than mobileservice and returns the body as a String, so the
     * Retrofit instance needs a converter that can produce a String. Nothing is sent until the
     * Single is subscribed, and each new subscription sends the request again.
     */
    @FormUrlEncoded
    @POST("data")
    Single<String> applyLockUnlockCommand(@Field("data") String data);

    /**
     * Booleans go out as their text, so passing true for isInsertFCM puts insert_fcm=true in the
     * body. A null String argument drops its key from the form instead of sending an empty value.
     * The returned Call sends nothing until execute or enqueue, and a Call runs only once, so a
     * retry needs clone().
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> doLogin(@Field("method") String method,
                            @Field("UserName") String userName,
                            @Field("Password") String password,
                            @Field("FCMKEY") String fcmKey,
                            @Field("MobileIMEI") String mobileIMEI,
                            @Field("version") String version,
                            @Field("package") String packageName,
                            @Field("devicetype") String deviceType,
                            @Field("insert_fcm") boolean isInsertFCM,
                            @Field("islicence") boolean islicence,
                            @Field("project_id")String projectId);

    /**
     * An int parameter cannot be null, so it is always sent as decimal text: a resellerId of 12
     * becomes reseller_id=12, and 0 is sent as 0 rather than left out.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getVTSTheme(@Field("method") String method,
                                @Field("reseller_id") int resellerId);

    /**
     * The device model id is a String under device_model_id here, but an int under DeviceModelId
     * in setAddDeviceData and a String under deviceModelId in editGPSDevice. Each key and type is
     * sent exactly as declared, so copy them as they stand when adding calls.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getPortSpecification(@Field("method") String method,
                                         @Field("device_model_id") String deviceModelId);

    /**
     * The converter decodes the body straight into an ApiResponse of StatusCommandBean. A body
     * that does not fit that shape reaches the subscriber through onError rather than as a result.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Single<ApiResponse<StatusCommandBean>> getStatusCommand(@Field("method") String method,
                                                            @Field("UserId") String userId,
                                                            @Field("VehicleId") String vehicleId);

    /**
     * Takes the same four fields as getDashboardData, so only the value passed in method tells the
     * two requests apart on the wire.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getLiveTrackingData(@Field("method") String method,
                                        @Field("UserId") String userId,
                                        @Field("status") String status,
                                        @Field("AppName") String appName);

    /**
     * The user id key is spelled userid, UserId, userId or user_id depending on the endpoint. Form
     * keys are case sensitive and sent verbatim, so renaming one changes the request the server
     * receives.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getPortList(@Field("method") String method,
                                @Field("userid") String userid);

    /**
     * Identifies what to log out only by the MobileIMEI and AppName fields; the IMEI key matches
     * the one doLogin sends.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> doLogout(@Field("method") String method,
                             @Field("MobileIMEI") String mobileIMEI,
                             @Field("AppName") String appName);

    /**
     * All three ids are ints, so each is always present in the body even when zero.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getUsers(@Field("method") String method,
                                 @Field("reseller_id") int resellerId,
                                 @Field("company_id") int companyId,
                                 @Field("branch_id") int branchId);

    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getGpsDeviceResellerDeviceModelVehicleModel(@Field("method") String method,
                                 @Field("user_id") String userId,
                                 @Field("reseller_id") int resellerId);

    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getGPSDeviceModel(@Field("method") String method,
                                      @Field("reseller_id") int resellerId);

    /**
     * The date strings go out unchanged, so the caller must format fromDate and toDate the way the
     * server reads them; the vehicle id is an int under the key vehicleId.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getPlayBackData(@Field("method") String method,
                                    @Field("UserId") String userId,
                                    @Field("vehicleId") int vehicleId,
                                    @Field("fromDate") String fromDate,
                                    @Field("toDate") String toDate);

    /**
     * Arguments are positional, and many neighbouring ones share a type, for example several ints
     * in a row. Swapping two of them at a call site still compiles but sends each value under the
     * other's key. portdata is a single String, so any structured port data must be serialised by
     * the caller first.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> setAddDeviceData(@Field("method") String method,
                                     @Field("resellerId") int resellerId,
                                     @Field("companyId") int companyId,
                                     @Field("companyName") String companyName,
                                     @Field("branchId") int branchId,
                                     @Field("branchName") String branchName,
                                     @Field("UserId") int userId,
                                     @Field("LoginId") String loginId,
                                     @Field("Pwd") String Pwd,
                                     @Field("MobileNumber") String mobileNumber,
                                     @Field("ThemeId") int themeId,
                                     @Field("UserGroupId") int userGroupId,
                                     @Field("VehicleNumber") String vehicleNumber,
                                     @Field("VehicleModelId") int vehicleModelId,
                                     @Field("SimNumber") String SimNumber,
                                     @Field("ImeiNo") String ImeiNo,
                                     @Field("DeviceModelId") int DeviceModelId,
                                     @Field("UserName") String UserName,
                                     @Field("ExpiryDate") String ExpiryDate,
                                     @Field("portdata")String portdata);

    /**
     * The Java parameter forParameter maps to the form key For. The body is decoded into an
     * ApiResponse holding a list of HistoryBean.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Single<ApiResponse<ArrayList<HistoryBean>>> getImmobilizeAndSecurityHistory(@Field("method") String method,
                                                            @Field("UserId") String userId,
                                                            @Field("VehicleId") String vehicleId,
                                                            @Field("For") String forParameter);

    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getGeoFence(@Field("method") String method,
                                @Field("UserId") String userId);

    /**
     * Both ids are ints here, with the user id under userid, whereas most endpoints send the user
     * id as a String that can be omitted by passing null.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getTooltipData(@Field("method") String method,
                                   @Field("vehicleId") int vehicleId,
                                   @Field("userid") int userId,
                                   @Field("AppName") String appName);


    /**
     * Sends a user id and a date range only; unlike the other date-range reports it has no vehicle
     * or company filter.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getRFIDData(@Field("method") String method,
                                @Field("UserId") String userId,
                                @Field("fromDate") String fromDate,
                                @Field("toDate") String toDate);

    /**
     * resellerId and projectId are ints and always sent, while userId can be dropped by passing
     * null.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getUserGroups(@Field("method") String method,
                                  @Field("userId") String userId,
                                  @Field("resellerId") int resellerId,
                                  @Field("projectId") int projectId);

    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getVehicleListByUserId(@Field("method") String method,
                                           @Field("userId") String userId);

    /**
     * Has the same field list as getDailyTravelDetail, so only the method value separates the
     * summary request from the daily one.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getTravelDetailSummary(@Field("method") String method,
                                           @Field("userId") String userId,
                                           @Field("vehicleId") int vehicleId,
                                           @Field("fromDate") String fromDate,
                                           @Field("toDate") String toDate);


    /**
     * The reseller id is a String here, unlike the int reseller_id in getUsers and getVTSTheme, so
     * passing null removes it from the body.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getCompany(@Field("method") String method,
                               @Field("userId") String userId,
                               @Field("reseller_id") String resellerId);


    /**
     * Sends the company id as a String under companyId, whereas getUsers sends it as an int under
     * company_id.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getGroup(@Field("method") String method,
                               @Field("userId") String userId,
                               @Field("companyId") String companyId);

    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getDailyTravelDetail(@Field("method") String method,
                                           @Field("userId") String userId,
                                           @Field("vehicleId") int vehicleId,
                                           @Field("fromDate") String fromDate,
                                           @Field("toDate") String toDate);

    /**
     * Returns an Observable, but a Retrofit request yields one response, so it emits at most one
     * item before completing or failing. The group key is GroupId here but groupId in
     * getStopPageSummary.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Observable<ApiResponse<ArrayList<DistanceSummaryItem>>> getKMSummary(@Field("method") String method,
                                           @Field("userId") String userId,
                                           @Field("fromDate") String fromDate,
                                           @Field("toDate") String toDate,
                                           @Field("companyId") String companyId,
                                           @Field("GroupId") String groupId,
                                           @Field("callFrom") String callFrom
                                           );


    /**
     * port_info carries all port entries in one String, so the caller serialises the list before
     * the call.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> addPortList(@Field("method") String method,
                                @Field("userid") String userid,
                                @Field("port_info") String portinfo);

    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getGpsDeviceData(@Field("method") String method,
                               @Field("user_id") String userid);

    /**
     * Sends the port data under port_data, while setAddDeviceData uses portdata. Every id except
     * resellerId is a String, so any of them can be dropped by passing null.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> editGPSDevice(@Field("method") String method,
                                      @Field("resellerId") int resellerId,
                                      @Field("userId") String userId,
                                      @Field("gpsDeviceId") String gpsDeviceId,
                                      @Field("companyId") String companyId,
                                      @Field("locationId") String locationId,
                                      @Field("deviceName") String deviceName,
                                      @Field("simNumber") String simNumber,
                                      @Field("imeiNo") String imeiNo,
                                      @Field("deviceModelId") String deviceModelId,
                                      @Field("vehicleId") String vehicleId,
                                      @Field("userName") String userName,
                                      @Field("port_data") String port_data);

    /**
     * Takes the same four fields as getLiveTrackingData, including the status filter.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getDashboardData(@Field("method") String method,
                                     @Field("UserId") String userId,
                                     @Field("status") String status,
                                     @Field("AppName") String appName);

    /**
     * Looks up commands by IMEI alone, with no user id in the body.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getCommand(@Field("method") String method,
                               @Field("imeiNo") String imeiNo);

    /**
     * Sends a setting as a field name and value pair in two form fields, so one endpoint can store
     * settings of different kinds.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> addMobileSetting(@Field("method") String method,
                               @Field("userid") String userid,
                               @Field("field") String field,
                                     @Field("value") String value);

    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getAlertsData(@Field("method") String method,
                                     @Field("userId") String userId,
                                     @Field("fromDate") String fromDate,
                                     @Field("toDate") String toDate,
                                     @Field("vehicleId") String vehicleId);

    /**
     * Shares the report filter set of getKMSummary but returns a Call with the generic ApiResult
     * instead of a typed Observable.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getStopPageSummary(@Field("method") String method,
                                @Field("userId") String userId,
                                @Field("fromDate") String fromDate,
                                @Field("toDate") String toDate,
                                @Field("companyId") String companyId,
                                @Field("groupId") String groupId,
                                @Field("callFrom") String callFrom);

    /**
     * Carries the old and new password as separate form fields next to user_id and user_name.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> changePassword(@Field("method") String method,
                                           @Field("user_id") String userid,
                                           @Field("user_name") String username,
                                           @Field("old_password") String oldPassword,
                                           @Field("new_password") String newPassword);

    /**
     * company_id and group_id are Strings, so null for either drops that filter key from the body.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getAllVehicle(@Field("method") String method,
                                   @Field("user_id") String userid,
                                   @Field("company_id") String company_id,
                                    @Field("group_id") String group_id);

    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getActivationKey(@Field("method") String method,
                                  @Field("activationkey") String activationKey);

    /**
     * The vehicle id is a String here, while getTravelDetailSummary and getPlayBackData send it as
     * an int.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getStopPageDetailSummary(@Field("method") String method,
                                       @Field("userId") String userId,
                                       @Field("vehicleId") String vehicleId,
                                       @Field("fromDate") String fromDate,
                                       @Field("toDate") String toDate);

    /**
     * Takes only the operation name and an int company_id, which is therefore always sent.
     */
    @FormUrlEncoded
    @POST("mobileservice")
    Call<ApiResult> getLocation(@Field("method") String method,
                                             @Field("company_id") int companyId);
}
