/*
 * Declares the HTTP endpoints the app calls, one Retrofit method per server script, each path
 * resolved against the base URL of the client that creates it. The fragments get an implementation
 * through RetrofitClient.getClient().create(ApiInterface.class) and run each returned Call with
 * enqueue, so no request is sent until a caller does so. Most calls are form-encoded POSTs that
 * carry the municipality id as the ulbid field. Several come in pairs: a list call, then a call
 * that takes a category, ward, department, media or edition id. Responses are turned into the
 * app.model types by the client's converter.
 */
package vmax.com.dundigal.retrofit_service;

import java.util.List;

import app.model.ApplicationForm;
import app.model.ApplicationStatus;
import app.model.CitizenService;
import app.model.CitizenServiceDetails;
import app.model.Commissioner;
import app.model.ComplaintCategory;
import app.model.ComplaintDetailsResponse;
import app.model.ComplaintItem;
import app.model.ComplaintSubCategory;
import app.model.ComplaintType;
import app.model.ComplaintUploadResponse;
import app.model.CouncilMember;
import app.model.CouncilWard;
import app.model.Department;
import app.model.DeptService;
import app.model.DistrictList;
import app.model.ENewsDetails;
import app.model.ENewsList;
import app.model.EmployeeInfo;
import app.model.FeedbackPending;
import app.model.FeedbackResponse;
import app.model.FeedbackSubOption;
import app.model.ImportantContact;
import app.model.ImportantDepartment;
import app.model.LoginResponse;
import app.model.LogoutResponse;
import app.model.MediaCoverage;
import app.model.MediaListResponse;
import app.model.MunicipalityList;
import app.model.MunicipalityResponse;
import app.model.NotificationItem;
import app.model.OfficeContact;
import app.model.OtpResponse;
import app.model.PublicRepresentativeDetails;
import app.model.PublicRepresentativeList;
import app.model.RegisterResponse;
import app.model.RequestDetails;
import app.model.SmartIdeaResponse;
import app.model.SocialContact;
import app.model.StatusResponse;
import app.model.Street;
import app.model.TankerResponse;
import app.model.WardInfo;
import app.model.WebsiteInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Retrofit builds the implementation at runtime. Java parameters are matched by position, so
 * callers must pass values in the declared order.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("login_otp.php")
    Call<LoginResponse> getLoginUser(
            @Field("ulbid") String ulbId, @Field("user_id") String user_id
    );

    /**
     * Grievances are looked up by the device's imei together with the ulbid, not by a user id.
     */
    @FormUrlEncoded
    @POST("get_my_grievances_mobile.php")
    Call<List<ComplaintItem>> getComplaintResponse(
            @Field("imei") String imei, @Field("ulbid") String ulbId
    );


    @Multipart
    @POST("insert_grv.php")
    Call<ComplaintUploadResponse> uploadComplaintData(
            @Part("ulbid") RequestBody ulbId,
            @Part("cat3_id") RequestBody cat3_id,
            @Part("person_name") RequestBody person_name,
            @Part("hno") RequestBody hno,
            @Part("address") RequestBody address,
            @Part("ward_id") RequestBody ward_id,
            @Part("street_id") RequestBody street_id,
            @Part("mobile") RequestBody mobile,
            @Part("comp_desc") RequestBody comp_desc,
            @Part("imei") RequestBody imei,
            @Part("lat") RequestBody lat,
            @Part("lng") RequestBody lng,
            @Part("cat3_id") RequestBody cat3_id1,
            @Part MultipartBody.Part image);



    /**
     * Takes the same two fields as the login call, but posts them to the logout script.
     */
    @FormUrlEncoded
    @POST("user_logout.php")
    Call<LogoutResponse> getLogoutUser(
            @Field("ulbid") String ulbId, @Field("user_id") String user_id
    );
    /**
     * GET request: ulbId is appended to the URL as the ulbid query parameter rather than sent in a
     * body.
     */
    @GET("ulb_det.php")
    Call<MunicipalityResponse> getULBName(@Query("ulbid") String ulbId);


    /**
     * All six values go as strings, including login_status and id.
     */
    @FormUrlEncoded
    @POST("register_user.php")
    Call<RegisterResponse> getRegisterUser(
            @Field("ulbid") String ulbId,
            @Field("user_id") String user_id,
            @Field("user_name") String user_name,
            @Field("user_email") String user_email,
            @Field("login_status") String login_status,
            @Field("id") String id
    );
    /**
     * Sends two codes for the user in one request, one in the otp field and one in the emailotp
     * field.
     */
    @FormUrlEncoded
    @POST("verify_otp.php")
    Call<OtpResponse> getVerifyUser(
            @Field("ulbid") String ulbId,
            @Field("user_id") String user_id,
            @Field("otp") String otp,
            @Field("emailotp") String emailotp
    );
    /**
     * First of a pair: the next method narrows the complaint categories by a cat_id.
     */
    @FormUrlEncoded
    @POST("category.php")
    Call<List<ComplaintCategory>> getComplaintsCategoryList(
            @Field("ulbid") String ulbId
    );
    @FormUrlEncoded
    @POST("sub_category.php")
    Call<List<ComplaintSubCategory>> getComplaintsCategoryDetailsList(
            @Field("ulbid") String ulbId,
            @Field("cat_id") String cat_id
    );
    /**
     * Unlike its neighbours, this returns one ApplicationForm object, not a list.
     */
    @FormUrlEncoded
    @POST("forms.php")
    Call<ApplicationForm> getApplicationFormList(
            @Field("ulbid") String ulbId
    );

    @FormUrlEncoded
    @POST("sociallink.php")
    Call<List<SocialContact>> getSocialContactDetails(
            @Field("ulbid") String ulbId
    );
    @FormUrlEncoded
    @POST("contactlink.php")
    Call<List<OfficeContact>> getOfficeContact(
            @Field("ulbid") String ulbId
    );
    @FormUrlEncoded
    @POST("weblink.php")
    Call<List<WebsiteInfo>> getWebSiteList(
            @Field("ulbid") String ulbId
    );
    /**
     * Lists the municipality's wards; a ward_id then selects streets in the next method.
     */
    @FormUrlEncoded
    @POST("get_wards.php")
    Call<List<WardInfo>> getComplaintCategoryWardList(
            @Field("ulbid") String ulbId
    );
    @FormUrlEncoded
    @POST("get_streets.php")
    Call<List<Street>> getComplaintCategoryStreetList(
            @Field("ulbid") String ulbId,
            @Field("ward_id") String ward_id
    );
    /**
     * Keyed by ward and street. The next method adds a cs_id to the same lookup and returns the
     * same response type.
     */
    @FormUrlEncoded
    @POST("know-service-person.php")
    Call<ComplaintDetailsResponse> getKnowServiceWardDetails(
            @Field("ulbid") String ulbId,
            @Field("ward_id") String ward_id,
            @Field("street_id") String street_id
    );
    @FormUrlEncoded
    @POST("know-service-person2.php")
    Call<ComplaintDetailsResponse> getComplaintServiceDetails(
            @Field("ulbid") String ulbId,
            @Field("ward_id") String ward_id,
            @Field("cs_id") String cs_id,
            @Field("street_id") String street_id
    );
    @FormUrlEncoded
    @POST("comm_contact.php")
    Call<List<Commissioner>> getCommissionerDetails(
            @Field("ulbid") String ulbId
    );
    /**
     * CitizenApplicationStatusFragment passes the trimmed reference number and a mobile that
     * passed its ten-digit check, and reads only the first element of the returned list.
     */
    @FormUrlEncoded
    @POST("get_my_services.php")
    Call<List<ApplicationStatus>> getApplicationStatus(
            @Field("ulbid") String ulbId,
            @Field("ref_no") String ref_no,
            @Field("mobile") String mobile
    );
    /**
     * Looks up a representative by mobile within the municipality and returns a single details
     * object.
     */
    @FormUrlEncoded
    @POST("public_rep_info.php")
    Call<PublicRepresentativeDetails> getPublicRepresentativeDetails(
            @Field("ulbid") String ulbId,
            @Field("mobile") String mobile
    );
    @FormUrlEncoded
    @POST("public_representatives.php")
    Call<PublicRepresentativeList> getPublicRepresentativeList(
            @Field("ulbid") String ulbId
    );
    /**
     * Returns the department list whose dept_id the next method, get_imp_contacts.php, takes.
     */
    @FormUrlEncoded
    @POST("get_imp_dept.php")
    Call<List<ImportantDepartment>> getImportContactList(
            @Field("ulbid") String ulbId
    );
    @FormUrlEncoded
    @POST("get_imp_contacts.php")
    Call<List<ImportantContact>> getImportantDetails(
            @Field("ulbid") String ulbId,
            @Field("dept_id") String dept_id
    );

    @FormUrlEncoded
    @POST("insert_smart_idea.php")
    Call<SmartIdeaResponse> getSmartIdeaResponse(
            @Field("ulbid") String ulbId,
            @Field("name") String name,
            @Field("mobile") String mobile,
            @Field("email") String email,
            @Field("address") String address,
            @Field("idea_desc") String idea_desc,
            @Field("imei") String imei
    );
    /**
     * The one POST here whose only field is imei, with no ulbid.
     */
    @FormUrlEncoded
    @POST("get_my_tanker_req.php")
    Call<List<RequestDetails>> getBookingTankerStatusResponse(
            @Field("imei") String imei
    );
    @FormUrlEncoded
    @POST("tanker_status.php")
    Call<StatusResponse> getTankerStatus(
            @Field("ulbid") String ulbId
    );
    /**
     * ulbId is the eighth parameter here, after the request date and time, so call sites must pass
     * it in that position.
     */
    @FormUrlEncoded
    @POST("insert_tanker_req.php")
    Call<TankerResponse> getTankerResponseData(
            @Field("req_name") String req_name,
            @Field("req_mobile") String req_mobile,
            @Field("req_address") String req_address,
            @Field("ward_id") String ward_id,
            @Field("street_id") String street_id,
            @Field("req_date") String req_date,
            @Field("req_time") String req_time,
            @Field("ulbid") String ulbId,
            @Field("imei") String imei
    );
    @FormUrlEncoded
    @POST("notifications.php")
    Call<List<NotificationItem>> getNotificationList(
            @Field("ulbid") String ulbId
    );
    /**
     * The device id goes as imei_no here, not imei as in the other calls.
     */
    @FormUrlEncoded
    @POST("ratings_mobile.php")
    Call<FeedbackResponse> getFeedbackSubmit(
            @Field("ulbid") String ulbId,
            @Field("imei_no") String imei_no,
            @Field("generic_id") String generic_id,
            @Field("rating_no") String rating_no,
            @Field("sub_option_id") String sub_option_id,
            @Field("comment_desc") String comment_desc
    );



    /**
     * Returns council details for one ward, selected by ward_id within the municipality.
     */
    @FormUrlEncoded
    @POST("get_council_details.php")
    Call<List<CouncilMember>> getMunicipalityWardDetails(
            @Field("ulbid") String ulbId,
            @Field("ward_id") String ward_id
    );
    @FormUrlEncoded
    @POST("get_wards_chairmat.php")
    Call<List<CouncilWard>> getMunicipalityWard(
            @Field("ulbid") String ulbId
    );
    /**
     * Returns details of one service, selected by both dept_id and cs_id; the list method below
     * takes only dept_id.
     */
    @FormUrlEncoded
    @POST("service_info2.php")
    Call<CitizenServiceDetails> getCitizenServiceDetails(
            @Field("ulbid") String ulbId,
            @Field("dept_id") String dept_id,
            @Field("cs_id") String cs_id
    );
    @FormUrlEncoded
    @POST("service_list.php")
    Call<List<CitizenService>> getCitizenService(
            @Field("ulbid") String ulbId,
            @Field("dept_id") String dept_id
    );
    @FormUrlEncoded
    @POST("comp_list.php")
    Call<List<ComplaintType>> getServiceComplaintList(
            @Field("ulbid") String ulbId
    );
    /**
     * CitizenServiceDetailsFragment uses this list. Each DeptService carries its own services
     * list, which becomes the children of one expandable group.
     */
    @FormUrlEncoded
    @POST("get_dept_service_updated.php")
    Call<List<DeptService>> getCitizenDetails(
            @Field("ulbid") String ulbId
    );
    @FormUrlEncoded
    @POST("get_dept.php")
    Call<List<Department>> getStaffDirectoryList(
            @Field("ulbid") String ulbId
    );
    /**
     * Takes dept_id before ulbId, the reverse of the other two-field calls.
     */
    @FormUrlEncoded
    @POST("get_emp.php")
    Call<List<EmployeeInfo>> getStaffDirectoryDetails(
            @Field("dept_id") String dept_id,
            @Field("ulbid") String ulbId
    );
    /**
     * Looked up by feedback_id alone, without a ulbid.
     */
    @FormUrlEncoded
    @POST("feedback_sub_options.php")
    Call<List<FeedbackSubOption>> geRatingBarPojo(
            @Field("feedback_id") String feedback_id
    );
    @FormUrlEncoded
    @POST("feedback_pending_grievances_mobile.php")
    Call<List<FeedbackPending>> geFeedbackPending(
            @Field("imei") String imei,
            @Field("ulbid") String ulbId
    );
    /**
     * GET with no parameters; the only call here that takes no id at all.
     */
    @GET("disticlist.php")
    Call<DistrictList> getDisticList();

    /**
     * Returns the media list wrapped in one response object; the next method fetches one item's
     * data by content_no.
     */
    @FormUrlEncoded
    @POST("media_coverage.php")
    Call<MediaListResponse> getMediaConverageList(
            @Field("ulbid") String ulbId
    );
    @FormUrlEncoded
    @POST("media_coverage_data.php")
    Call<List<MediaCoverage>> getMediaConverageData(
            @Field("content_no") String content_no
    );
    /**
     * Returns the edition list; the next method fetches one edition's items by edition_no.
     */
    @FormUrlEncoded
    @POST("e-news.php")
    Call<List<ENewsList>> getENewsList(
            @Field("ulbid") String ulbId
    );
    @FormUrlEncoded
    @POST("enews_data.php")
    Call<List<ENewsDetails>> getENewsDetails(
            @Field("edition_no") String edition_no
    );
    /**
     * Municipalities are listed by distid, not by ulbid.
     */
    @FormUrlEncoded
    @POST("ulblist.php")
    Call<MunicipalityList> getMunicipalityList(
            @Field("distid") String distid
    );
}
