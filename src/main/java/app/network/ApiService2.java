/*
 * Declares the Retrofit endpoints the app calls on its backend, one HTTP request per method. The
 * Retrofit instance that creates the interface supplies the base URL, client and converter; in
 * ItemRepository that is ApiClient's, with Gson. Most methods post an APIRequest body and expect a
 * ServerResponse, while a few use query strings, multipart parts or a raw streamed body. Calling a
 * method only builds a Call, and nothing is sent until the caller executes or enqueues it. Each
 * Call can run once, so a retry needs clone().
 */
package app.network;

import com.lorritro.models.APIRequest;
import com.lorritro.models.ServerResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService2 {
  /**
   * This path and the next lack a leading slash, so they resolve under the base URL's path. With a
   * base path of /v1/ this goes to /v1/all/generateotp. The slash in "/mobile/validateUserOtp"
   * below drops /v1, so that call goes to /mobile/validateUserOtp on the same host.
   */
  @POST("all/generateotp")
  Call<ServerResponse> generateOtpForAll(
          @Header("Content-Type") String contentType,
          @Header("appid") String appId,
          @Body APIRequest request);

  /**
   * Retrofit treats a Content-Type header parameter specially: the value passed replaces the media
   * type the converter gave the JSON body.
   */
  @POST("mobile/verifyUserOtpAndPasscode")
  Call<ServerResponse> verifyUserOtpAndPasscode(
          @Header("Content-Type") String contentType,
          @Body APIRequest request);

  /**
   * Takes only the body. No auth or content-type header comes from this declaration, and
   * ApiClient's client adds none.
   */
  @POST("/mobile/validateUserOtp")
  Call<ServerResponse> validateUserOtp(
          @Body APIRequest request);

  /**
   * The Authorization value is sent exactly as passed, with no scheme prefix added here. A null
   * argument leaves the header out.
   */
  @POST("/mobile/mobileApplicationVersion")
  Call<ServerResponse> getMobileApplicationVersion(
          @Header("Authorization") String authorization,
          @Body APIRequest request);

  /**
   * Named under /all like the first method, but the leading slash puts it at
   * /all/mobileValidateMobileNo from the host root, not under the base path.
   */
  @POST("/all/mobileValidateMobileNo")
  Call<ServerResponse> validateMobileNo(
          @Header("Authorization") String authorization,
          @Body APIRequest request);

  @POST("/mobile/processMobileOtpValidation")
  Call<ServerResponse> processMobileOtpValidation(
          @Body APIRequest request);

  @POST("/mobile/validatePasscode")
  Call<ServerResponse> validatePasscode(
          @Body APIRequest request);

  @POST("/all/mobileUpdateUserPassword")
  Call<ServerResponse> updateUserPassword(
          @Header("Authorization") String authorization,
          @Body APIRequest request);

  /**
   * Carries no Authorization header, unlike the three calls above that take one, so any session
   * identification must travel in the body.
   */
  @POST("/mobile/mobileLogout")
  Call<ServerResponse> mobileLogout(
          @Body APIRequest request);

  /**
   * postToDynamicUrl1 through postToDynamicUrl39 share one signature and build the same request: a
   * POST of the JSON body to fileUrl, and they differ only in name. An absolute fileUrl replaces
   * the base URL entirely, scheme and host included. A relative one resolves against the base URL
   * by the same slash rule as the fixed paths.
   */
  @POST
  Call<ServerResponse> postToDynamicUrl1(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl2(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl3(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl4(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl5(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl6(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl7(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl8(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl9(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl10(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl11(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl12(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl13(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl14(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl15(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl16(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl17(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl18(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl19(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl20(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl21(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl22(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl23(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl24(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl25(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl26(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl27(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl28(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl29(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl30(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl31(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl32(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl33(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl34(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl35(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl36(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl37(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> postToDynamicUrl38(
          @Url String fileUrl,
          @Body APIRequest request);

  /**
   * Last of the numbered variants. A null fileUrl is rejected when the call is executed or
   * enqueued, not when the method is invoked.
   */
  @POST
  Call<ServerResponse> postToDynamicUrl39(
          @Url String fileUrl,
          @Body APIRequest request);

  /**
   * Sends a GET with query parameters instead of a body. The Java names differ from the wire keys:
   * alertsType goes out as typeCode and mobileNo as mobile. A null argument drops that key from
   * the query.
   */
  @GET("/mobile/notificationSeen")
  Call<ServerResponse> getNotificationSeen(
          @Query("typeCode") String alertsType,
          @Query("mobile") String mobileNo);

  /**
   * Both IDs are strings and are URL-encoded into the query, for example bankMasterId=5&userId=12.
   */
  @GET("/mobile/checkBankForMandate?")
  Call<ServerResponse> checkBankForMandate(
          @Query("bankMasterId") String bankMasterId,
          @Query("userId") String userId);

  /**
   * The two city lookups differ in more than the /all and /mobile prefix. This one takes stateId
   * as a string and sends requestType under its own name. The next takes a long, written out in
   * decimal, and sends its requestType argument under the key operationType.
   */
  @GET("/all/getCities")
  Call<ServerResponse> getCitiesForState(
          @Query("stateId") String stateId,
          @Query("requestType") String requestType);

  @GET("/mobile/getCities")
  Call<ServerResponse> getCitiesForStateId(
          @Query("stateId") long stateId,
          @Query("operationType") String requestType);

  /**
   * Every fixed-path POST from here on takes the same APIRequest type as its body. The interface
   * therefore does not constrain which fields a given endpoint needs, and callers must fill the
   * ones the server reads.
   */
  @POST("/mobile/getMobileScreenData")
  Call<ServerResponse> getMobileScreenData(
          @Body APIRequest request);

  @POST("/mobile/getMobileScreenOption")
  Call<ServerResponse> getMobileScreenOption(
          @Body APIRequest request);

  @POST("/mobile/initiateGSTDetailsProcess")
  Call<ServerResponse> initiateGstDetailsProcess(
          @Body APIRequest request);

  @POST("/mobile/generateGSTDetailsOtp")
  Call<ServerResponse> generateGstDetailsOtp(
          @Body APIRequest request);

  @POST("/mobile/validateGSTDetailsOtp")
  Call<ServerResponse> validateGstDetailsOtp(
          @Body APIRequest request);

  @POST("/mobile/processTermsSelection")
  Call<ServerResponse> processTermsSelection(
          @Body APIRequest request);

  @POST("/mobile/processAddress")
  Call<ServerResponse> processAddress(
          @Body APIRequest request);

  @POST("/mobile/processAadhaarDetails")
  Call<ServerResponse> processAadhaarDetails(
          @Body APIRequest request);

  @POST("/mobile/getSupplierFromGst")
  Call<ServerResponse> getSupplierFromGst(
          @Body APIRequest request);

  @POST("/mobile/fetchGSTOrderDetails")
  Call<ServerResponse> fetchGstOrderDetails(
          @Body APIRequest request);

  @POST("/mobile/saveUpdateBankDetails")
  Call<ServerResponse> saveUpdateBankDetails(
          @Body APIRequest request);

  @POST("/mobile/validateGstNumber")
  Call<ServerResponse> validateGstNumber(
          @Body APIRequest request);

  @POST("/mobile/processBusinessDetailsVerification")
  Call<ServerResponse> processBusinessDetailsVerification(
          @Body APIRequest request);

  @POST("/mobile/verifyBankAccountDetails")
  Call<ServerResponse> verifyBankAccountDetails(
          @Body APIRequest request);

  @POST("/mobile/updateBusinessDetails")
  Call<ServerResponse> updateBusinessDetails(
          @Body APIRequest request);

  @POST("/mobile/getSupplierData")
  Call<ServerResponse> getSupplierData(
          @Body APIRequest request);

  @POST("/mobile/uploadNACHMandate")
  Call<ServerResponse> uploadNachMandate(
          @Body APIRequest request);

  @POST("/mobile/getAvailableCreditLimit")
  Call<ServerResponse> getAvailableCreditLimit(
          @Body APIRequest request);

  @POST("/mobile/processAppointmentScheduling")
  Call<ServerResponse> processAppointmentScheduling(
          @Body APIRequest request);

  @POST("/mobile/uploadChecklist")
  Call<ServerResponse> uploadChecklist(
          @Body APIRequest request);

  @POST("/mobile/getImageDataByOCR")
  Call<ServerResponse> getImageDataByOcr(
          @Body APIRequest request);

  @POST("/mobile/getSupplierSummary")
  Call<ServerResponse> getSupplierSummary(
          @Body APIRequest request);

  @POST("/mobile/processStateCityRequest")
  Call<ServerResponse> processStateCityRequest(
          @Body APIRequest request);

  /**
   * The only PUT in the interface. Its body is still converted to JSON like the POSTs.
   */
  @PUT("/mobile/supportContentFeedback")
  Call<ServerResponse> supportContentFeedback1(
          @Body APIRequest request);

  @POST("/mobile/getMobileSupplierShopkeeperList")
  Call<ServerResponse> getMobileSupplierShopkeeperList(
          @Body APIRequest request);

  @POST("/mobile/getMobileSupplierInvoiceList")
  Call<ServerResponse> getMobileSupplierInvoiceList(
          @Body APIRequest request);

  @POST("/mobile/editPremiseAddress")
  Call<ServerResponse> editPremiseAddress(
          @Body APIRequest request);

  @POST("/mobile/addSupplierMobile")
  Call<ServerResponse> addSupplierMobile(
          @Body APIRequest request);

  @POST("/mobile/getShopkeeperAllInvoices")
  Call<ServerResponse> getShopkeeperAllInvoices(
          @Body APIRequest request);

  @POST("/mobile/getShopkeeperInvoice")
  Call<ServerResponse> getShopkeeperInvoice(
          @Body APIRequest request);

  @POST("/mobile/getSupplierInvoiceData")
  Call<ServerResponse> getSupplierInvoiceData(
          @Body APIRequest request);

  @POST("/mobile/processProductSubmission")
  Call<ServerResponse> processProductSubmission(
          @Body APIRequest request);

  @POST("/mobile/uploadChecklistByChecklistId")
  Call<ServerResponse> uploadChecklistByChecklistId(
          @Body APIRequest request);

  @POST("/mobile/getDocumentFilePath")
  Call<ServerResponse> getDocumentFilePath(
          @Body APIRequest request);

  @POST("/mobile/search")
  Call<ServerResponse> search(
          @Body APIRequest request);

  /**
   * Sent as multipart/form-data. The unnamed part must be a MultipartBody.Part that already
   * carries its own Content-Disposition. data goes out as a part named request, with whatever
   * media type its RequestBody has.
   */
  @POST("/mobile/uploadVideo")
  @Multipart
  Call<ServerResponse> uploadVideo(
          @Part MultipartBody.Part video,
          @Part("request") RequestBody data);

  @POST("/mobile/saveGuarantorDetails")
  Call<ServerResponse> saveGuarantorDetails(
          @Body APIRequest request);

  @POST("/mobile/processNBFCSelectRequest")
  Call<ServerResponse> processNbfcSelectRequest(
          @Body APIRequest request);

  @POST("/mobile/mobileSaveInvoice")
  Call<ServerResponse> mobileSaveInvoice(
          @Body APIRequest request);

  @POST("/mobile/getShopkeeperPaymentHistory")
  Call<ServerResponse> getShopkeeperPaymentHistory(
          @Body APIRequest request);

  @POST("/mobile/processFileCharges")
  Call<ServerResponse> processFileCharges(
          @Body APIRequest request);

  @POST("/mobile/processRequestedCreditLimit")
  Call<ServerResponse> processRequestedCreditLimit(
          @Body APIRequest request);

  @POST("/mobile/updateLanguagePreference")
  Call<ServerResponse> updateLanguagePreference(
          @Body APIRequest request);

  @POST("/mobile/processAlertsCallBack")
  Call<ServerResponse> processAlertsCallBack(
          @Body APIRequest request);

  @Streaming
  @GET
  Call<ResponseBody> getFromDynamicUrl(
          @Url String fileUrl);

  @POST("/mobile/getInvoiceApprovalMobile")
  Call<ServerResponse> getInvoiceApprovalMobile(
          @Body APIRequest request);

  @POST("/mobile/saveCreditLimitEnhancementDocuments")
  Call<ServerResponse> saveCreditLimitEnhancementDocuments(
          @Body APIRequest request);

  @POST("/mobile/editUserDetails")
  Call<ServerResponse> editUserDetails(
          @Body APIRequest request);

  /**
   * The only endpoint after the OTP calls that takes a Content-Type argument. As with those calls,
   * its value replaces the converter's JSON media type.
   */
  @POST("/mobile/processRatingCallBack")
  Call<ServerResponse> processRatingCallBack(
          @Header("Content-Type") String contentType,
          @Body APIRequest request);

  /**
   * Takes the same two parts as uploadVideo but posts them to a caller-chosen URL, so any
   * multipart endpoint can be reached without a declaration of its own.
   */
  @Multipart
  @POST
  Call<ServerResponse> uploadMultipartToDynamicUrl(
          @Url String fileUrl,
          @Part MultipartBody.Part video,
          @Part("request") RequestBody data);

  @POST("/mobile/saveBLTermsAndCondition")
  Call<ServerResponse> saveBlTermsAndCondition(
          @Body APIRequest request);

  @POST("/mobile/processPersonalLoanRequest")
  Call<ServerResponse> processPersonalLoanRequest(
          @Body APIRequest request);

  @POST("/mobile/calculatePersonalLoanEMI")
  Call<ServerResponse> calculatePersonalLoanEmi(
          @Body APIRequest request);

  @POST("/mobile/processBusinessDetails")
  Call<ServerResponse> processBusinessDetails(
          @Body APIRequest request);

  @POST("/mobile/processAgentAssignment")
  Call<ServerResponse> processAgentAssignment(
          @Body APIRequest request);

  @POST("/mobile/initiateCreditLimitEnhancementProcess")
  Call<ServerResponse> initiateCreditLimitEnhancementProcess(
          @Body APIRequest request);

  // Posted to the path the caller passes as fileUrl.
  @POST
  Call<ServerResponse> callGetFaqAPI(
          @Url String fileUrl,
          @Body APIRequest request);

  /**
   * executeRequest and the named methods after it are dynamic-URL POSTs like the numbered ones.
   * Their names do not affect the request: fileUrl and the body alone decide it.
   */
  @POST
  Call<ServerResponse> executeRequest(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> updateInvoiceVerification(
          @Url String fileUrl,
          @Body APIRequest request);

  /**
   * Shares its name with the fixed-path processProductSubmission above. Passing a URL string as
   * well selects this overload, which posts to fileUrl instead of
   * /mobile/processProductSubmission.
   */
  @POST
  Call<ServerResponse> processProductSubmission(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> getBankDetails(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> refund(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> setReminder(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> deleteReminder(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> getPendingReminders(
          @Url String fileUrl,
          @Body APIRequest request);

  @POST
  Call<ServerResponse> changeUserPasscode(
          @Url String fileUrl,
          @Body APIRequest request);
}
