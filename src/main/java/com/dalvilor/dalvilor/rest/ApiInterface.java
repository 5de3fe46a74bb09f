/*
 * Declares the backend contract as a Retrofit interface; Retrofit generates the implementation at
 * runtime. Each method pairs an HTTP verb with a path resolved against the base URL set in
 * ApiClient, and returns a Call that the caller runs with execute or enqueue. Annotations decide
 * how arguments travel: @Field and @FieldMap build a form-url-encoded body, @Part and @PartMap a
 * multipart body, @Body a Gson JSON body, @Path a URL segment and @Query the query string. Typed
 * results are parsed by Gson. Methods returning ResponseBody leave the raw bytes to the caller,
 * who must close them.
 */
package com.dalvilor.dalvilor.rest;

import com.dalvilor.dalvilor.fragment.webview_fragments.ResponseTOS;
import com.dalvilor.dalvilor.pojo.request.InviteRequest;
import com.dalvilor.dalvilor.pojo.request.RequestProject;
import com.dalvilor.dalvilor.pojo.response.DeleteCommentResponse;
import com.dalvilor.dalvilor.pojo.response.InviteResponse;
import com.dalvilor.dalvilor.pojo.response.ResponseEmailVerification;
import com.dalvilor.dalvilor.pojo.response.ResponseTodoList;
import com.dalvilor.dalvilor.pojo.response.chat.ResponseChatFileUpload;
import com.dalvilor.dalvilor.pojo.response.country.ResponseCities;
import com.dalvilor.dalvilor.pojo.response.country.ResponseCountries;
import com.dalvilor.dalvilor.pojo.response.country.ResponseStates;
import com.dalvilor.dalvilor.pojo.response.course.ResponseAllCourses;
import com.dalvilor.dalvilor.pojo.response.course.ResponseCourse;
import com.dalvilor.dalvilor.pojo.response.course.ResponseCourseList;
import com.dalvilor.dalvilor.pojo.response.course.ResponseSubscribedCourseList;
import com.dalvilor.dalvilor.pojo.response.event.EventListResponse;
import com.dalvilor.dalvilor.pojo.response.event.ResponseEvent;
import com.dalvilor.dalvilor.pojo.response.feeds.CommentResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.LikeCommentResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.LikeResponse;
import com.dalvilor.dalvilor.pojo.response.feeds.ResponseFeed;
import com.dalvilor.dalvilor.pojo.response.feeds.ResponseFeeds;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseFriendList;
import com.dalvilor.dalvilor.pojo.response.freinds.ResponseUser;
import com.dalvilor.dalvilor.pojo.response.group.ResponseGroup;
import com.dalvilor.dalvilor.pojo.response.group.ResponseGroupList;
import com.dalvilor.dalvilor.pojo.response.institution.ResponseInstitute;
import com.dalvilor.dalvilor.pojo.response.institution.ResponseInstitutionList;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNote;
import com.dalvilor.dalvilor.pojo.response.notes.ResponseNoteList;
import com.dalvilor.dalvilor.pojo.response.notifications.NotificationsResponse;
import com.dalvilor.dalvilor.pojo.response.notifications.ResponseNotificationStatus;
import com.dalvilor.dalvilor.pojo.response.profile_image.ResponseProfileImage;
import com.dalvilor.dalvilor.pojo.response.project.ResponseDeliverable;
import com.dalvilor.dalvilor.pojo.response.project.ResponseProject;
import com.dalvilor.dalvilor.pojo.response.project.ResponseProjectList;
import com.dalvilor.dalvilor.pojo.response.search.SearchResponse;
import com.dalvilor.dalvilor.pojo.response.social.SocialLogin;
import com.dalvilor.dalvilor.pojo.response.to_do.ResponseTodo;
import com.dalvilor.dalvilor.pojo.response.user.ResponseBlockedUsers;
import com.dalvilor.dalvilor.pojo.response.user.ResponseLogin;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {


    /**
     * Map keys go out as form field names exactly as given. Retrofit throws
     * IllegalArgumentException before sending if the map, or any key or value in it, is null. The
     * result is parsed into the same ResponseLogin type that verifyOtp and socialLogin return.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Call<ResponseLogin> login(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("auth/register")
    Call<ResponseBody> register(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/auth/resend-email")
    Call<ResponseBody> resendEmail(@Field("email") String email);

    @FormUrlEncoded
    @POST("auth/reset-password")
    Call<ResponseBody> resetPassword(@Field("email") String email, @Field("otp") String otp, @Field("password") String password);

    @FormUrlEncoded
    @POST("auth/forgot-password")
    Call<ResponseBody> forgotPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("auth/verify-mobile-otp")
    Call<ResponseLogin> verifyOtp(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("auth/resend-otp")
    Call<ResponseBody> resendOtp(@Field("userId") String userId);


    /**
     * The token becomes a path segment and is percent-encoded, so a "/" inside it is sent as %2F
     * instead of splitting the path. A null token makes Retrofit throw before the request is
     * built.
     */
    @GET("api/logout/{fcm_token}")
    Call<ResponseBody> logout(@Path("fcm_token") String fcmToken);


    /**
     * Same form-map shape as editProfile; only the path differs, and both parse the reply as
     * ResponseUser.
     */
    @FormUrlEncoded
    @PUT("api/users/post-registration")
    Call<ResponseUser> postRegistration(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @PUT("api/users/profile")
    Call<ResponseUser> editProfile(@FieldMap Map<String, String> map);

    /**
     * The annotation gives no part name, so the MultipartBody.Part passed in must already carry
     * its form name and file name, for example one built with MultipartBody.Part.createFormData.
     */
    @Multipart
    @POST("api/users/profile/avatar")
    Call<ResponseUser> uploadImage(@Part MultipartBody.Part photo);

    /**
     * There are no parameters, so Retrofit sends an empty body with this PUT.
     */
    @PUT("api/users/profile/remove-avatar")
    Call<ResponseProfileImage> removeProfileImage();

    @GET("api/user/notification/status")
    Call<ResponseNotificationStatus> getNotificationStatus();

    /**
     * Uses GET with three boolean queries, written as "true" or "false" in the order app, email,
     * text. For example, (true, false, true) sends
     * ?appNotification=true&emailNotification=false&textNotification=true.
     */
    @GET("api/user/settings/notification")
    Call<ResponseNotificationStatus> enableDisableNotification(@Query("appNotification") boolean flag1,
                                                               @Query("emailNotification") boolean flag2,
                                                               @Query("textNotification") boolean flag3);

    /**
     * Goes through the same interceptor as every other call, so an offline device fails with
     * NoInternetExeption here too, without reaching the server.
     */
    @GET("app/info/health")
    Call<ResponseBody> checkHealth();

    @FormUrlEncoded
    @POST("api/user/settings/change-password")
    Call<ResponseBody> changePassword(@Field("oldPassword") String oldPassword,
                                      @Field("newPassword") String newPassword);

    @GET("api/users/profile/blocked-users")
    Call<ResponseBlockedUsers> getBlockedUsers();

    /**
     * Block and unblock use different verbs and suffixes on the same user segment: PUT .../block
     * here and DELETE .../unblock below.
     */
    @PUT("api/users/{blockUserId}/block")
    Call<ResponseBody> blockUser(@Path("blockUserId") String blockUserId);

    @DELETE("api/users/{blockUserId}/unblock")
    Call<ResponseBody> unblockUser(@Path("blockUserId") String blockUserId);

    @GET("api/contacts/friendslist")
    Call<ResponseFriendList> getFriendList();

    @FormUrlEncoded
    @POST("api/contacts/reject-friend-request")
    Call<ResponseBody> reject(@Field("requesterId") String requesterId);

    /**
     * Both accept and reject send the requester id as a form field, but only accept parses a
     * ResponseUser; reject returns the raw body.
     */
    @FormUrlEncoded
    @POST("api/contacts/accept-friend-request")
    Call<ResponseUser> accept(@Field("requesterId") String requesterId);

    @FormUrlEncoded
    @POST("api/user/settings/account/status")
    Call<ResponseBody> activateDactivate(@Field("action") String action , @Field("password") String password);

    @FormUrlEncoded
    @POST("api/user/settings/delete-account")
    Call<ResponseBody> deleteAccount(@Field("password") String password);

    @FormUrlEncoded
    @PUT("api/users/settings/change-email")
    Call<ResponseBody> changeEmail(@Field("newEmail") String newEmail);

    /**
     * Clears all notifications; deleteNotification further down removes a single one by id under
     * the same prefix.
     */
    @DELETE("api/users/notifications/clear")
    Call<ResponseBody> clearNotifications();

    /**
     * An overload of the method below. Java picks it from the argument types: two Strings send a
     * PUT to the settings path, while a single Map sends a POST to the auth path.
     */
    @FormUrlEncoded
    @PUT("api/users/settings/change-mobile-number")
    Call<ResponseBody> changeMobileNumber(@Field("newMobileNumber") String mobileNumber,
                                          @Field("countryCode") String countryCode);

    @FormUrlEncoded
    @POST("auth/change-mobile-number")
    Call<ResponseBody> changeMobileNumber(@FieldMap Map<String, String> map);

    /**
     * These three methods share one path and differ only in the query sent and the type Gson
     * parses. With no query the reply is read as countries, with country_id as states, and with
     * state_id as cities.
     */
    @GET("services/address")
    Call<ResponseCountries> getCountryList();

    @GET("services/address")
    Call<ResponseStates> getStatesOfCountry(@Query("country_id") String country_id);

    @GET("services/address")
    Call<ResponseCities> getCitiesOfState(@Query("state_id") String state_id);

    @FormUrlEncoded
    @POST("api/institutes/new-institute")
    Call<ResponseInstitute> addInstitute(@FieldMap Map<String, String> map);

    /**
     * The int is sent as decimal text; for example, query "uni" with 20 becomes query=uni&from=20
     * in the form body.
     */
    @FormUrlEncoded
    @POST("api/search/institutes")
    Call<ResponseInstitutionList> searchInstitution(@Field("query") String query,@Field("from") int from);

    /**
     * Posting to this path creates a course, while getCourseList uses GET on the same path to list
     * them.
     */
    @FormUrlEncoded
    @POST("api/institutes/{institutionId}/courses")
    Call<ResponseCourse> addNewCourse(@Path("institutionId") String institutionId,
                                      @FieldMap Map<String, String> map);
    @GET("api/institutes/{institutionId}/courses")
    Call<ResponseSubscribedCourseList> getCourseList(@Path("institutionId") String institutionId);

    /**
     * A null course_name leaves the query out entirely. searchAllCourses takes the same inputs on
     * the search-lite path but parses a different response type.
     */
    @GET("api/institutes/{institutionId}/courses/search")
    Call<ResponseCourseList> searchCourse(@Path("institutionId") String institutionId,
                                          @Query("course_name") String course_name);

    @GET("api/institutes/{institutionId}/courses/search-lite")
    Call<ResponseAllCourses> searchAllCourses(@Path("institutionId") String institutionId,
                                          @Query("course_name") String course_name);

    /**
     * Subscribes with an empty PUT body; both ids travel only in the path, and either being null
     * throws before sending.
     */
    @PUT("api/institutes/{institutionId}/courses/{courseId}/subscribe")
    Call<ResponseCourse> subscribeCourse(@Path("institutionId") String institutionId,@Path("courseId") String courseId);

    @GET("api/institutes/{institutionId}/courses/{courseId}")
    Call<ResponseCourse> getCourseById(@Path("institutionId") String institutionId,@Path("courseId") String courseId);

    @DELETE("api/institutes/{institutionId}/courses/{courseId}")
    Call<ResponseBody> removeCourse(@Path("institutionId") String institutionId,@Path("courseId") String courseId);



    //OPEN GROUP APIs

    @Multipart
    @POST("api/omnipanel/new-group")
    Call<ResponseGroup> createOpenGroup(@Part("groupName") RequestBody groupName,
                                        @Part("memberId") RequestBody memberId,
                                        @Part MultipartBody.Part groupImage);

    /**
     * This lists groups through the chat API. Open groups are created through the omnipanel path
     * just above, and chat groups through createGroup.
     */
    @GET("api/chat/user/group")
    Call<ResponseGroupList> getGroupList();

    @GET("api/contacts/friendslist/pulic/{userId}")
    Call<ResponseFriendList> getUserFriendList(@Path("userId") String userId);

    /**
     * Despite the name, this is an edit of the group in which both ids go as form fields rather
     * than path segments.
     */
    @FormUrlEncoded
    @PUT("api/chat/edit/group")
    Call<ResponseGroup> addMemberToGroup(@Field("memberId") String memberId,
                                         @Field("groupId") String groupId);

    //SHOW Post (Feeds) APIs

    @PUT("api/feeds/{feedId}/like")
    Call<LikeResponse> like(@Path("feedId") String feedId);

    /**
     * Annotation order does not matter to Retrofit; the feed id goes in the path and the comment
     * text in the form body.
     */
    @PUT("api/feeds/{feedId}/comment")
    @FormUrlEncoded
    Call<CommentResponse> comment(@Path("feedId") String feedId,
                                  @Field("comment") String comment);

    /**
     * The comment id travels as form field "id" in a PUT. deleteComment below puts both ids in the
     * path instead.
     */
    @PUT("api/feeds/{feedId}/comment/like")
    @FormUrlEncoded
    Call<LikeCommentResponse> likeComment(@Path("feedId") String feedId,
                                          @Field("id") String id);

    @DELETE("api/feeds/{feedId}/comment/{id}")
    Call<DeleteCommentResponse> deleteComment(@Path("feedId") String feedId,
                                              @Path("id") String id);

    @GET("api/feeds/{id}")
    Call<ResponseFeed> getFeedById(@Path("id") String id);

    /**
     * An overload: with a userId it reads another user's feeds from feeds/others; the two-argument
     * form below reads from feeds/user. A null id is omitted from the query in both.
     */
    @GET("api/feeds/others")
    Call<ResponseFeeds> getUserFeeds(@Query("userId") String userId, @Query("id") String id,
                                     @Query("latest") boolean latest);

    @GET("api/feeds/user")
    Call<ResponseFeeds> getUserFeeds(@Query("id") String id, @Query("latest") boolean latest);

    /**
     * The same id and latest query pair as the user-feed calls, applied to the general feed path.
     */
    @GET("api/feeds")
    Call<ResponseFeeds> getFeeds(@Query("id") String id, @Query("latest") boolean latest);




    //SHOW GROUP (Open Group) APIs

    @GET("api/group/details")
    Call<ResponseGroup> getGroupInfo(@Query("groupId") String groupId);


    /**
     * Fetches a profile by query parameter on the same path that editProfile updates with PUT.
     */
    @GET("api/users/profile")
    Call<ResponseUser> getUserById(@Query("userId") String userId);


    /**
     * The group is joined through a feed id and the reply is parsed as ResponseGroup.
     */
    @PUT("api/feeds/{feedId}/join-group")
    Call<ResponseGroup> joinGroup(@Path("feedId") String feedId);

    /**
     * Both ids are path segments, and each is percent-encoded.
     */
    @DELETE("api/group/{groupId}/members/{memberId}")
    Call<ResponseBody> removeMemberFromGroup(@Path("groupId") String groupId,
                                             @Path("memberId") String memberId);

    @DELETE("api/feeds/{id}")
    Call<ResponseBody> deleteFeed(@Path("id") String id);

    @PUT("api/feeds/{feedId}/share")
    Call<ResponseBody> shareFeed(@Path("feedId") String feedId);

    /**
     * Any null field among the four is left out of the form body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/spam/report")
    Call<ResponseBody> reportSpam(@Field("itemType") String itemType,
                                  @Field("itemId") String itemId,
                                  @Field("message") String message,
                                  @Field("reportedBy") String reportedBy);

    /**
     * Hide and unhide mirror each other on the same feed path and send empty PUT bodies.
     */
    @PUT("api/feeds/{feedId}/hide")
    Call<ResponseBody> hideFeed(@Path("feedId") String feedId);

    @PUT("api/feeds/{feedId}/unhide")
    Call<ResponseBody> unHideFeed(@Path("feedId") String feedId);

    /*<-------- STATUS APIS --------> */

    @Multipart
    @POST("api/omnipanel/new-status")
    Call<ResponseBody> uploadStatus(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part photo);

    /*<-------- SEARCH APIS --------> */

    @GET("api/search")
    Call<SearchResponse> search(@Query("query") String query);

    @GET("api/suggestion/friends")
    Call<ResponseFriendList> getFriendSuggestions();

    /**
     * The user id is carried only in the path; the PUT body is empty.
     */
    @PUT("api/suggestion/friends/remove/{userId}")
    Call<ResponseBody> removeFromFriendSuggestion(@Path("userId")String userId);

    @FormUrlEncoded
    @POST("api/contacts/send-friend-request")
    Call<ResponseBody> sendFriendRequest(@Field("receiverId") String receiverId);

    @GET("api/contacts/pending-friend-requests")
    Call<ResponseFriendList> getPendingList();

    @FormUrlEncoded
    @POST("api/contacts/unfriend")
    Call<ResponseBody> unFriend(@Field("userId") String userId);

    /**
     * Same part names as createOpenGroup but a different path. A null file part is skipped, so the
     * group is sent without an image part.
     */
    @Multipart
    @POST("api/chat/create/group")
    Call<ResponseGroup> createGroup(@Part("groupName") RequestBody groupName,
                                    @Part("memberId") RequestBody memberId,
                                    @Part MultipartBody.Part file);

    /**
     * Neither onboarding call takes an argument; each sends a bodiless PUT to its own flag path.
     */
    @PUT("api/users/settings/onboarding-closed")
    Call<ResponseBody> onBoardingClosed();

    @PUT("api/users/settings/onboarding/profile")
    Call<ResponseBody> onBoardingProfileCompleted();

    /*<-------- TODO APIS --------> */

    @FormUrlEncoded
    @POST("api/todo")
    Call<ResponseTodo> createTodo(@Field("title") String title);

    @GET("api/todo")
    Call<ResponseTodoList> getTodoList();

    /**
     * Map values are Objects, so each is converted to its string form before form encoding. For
     * example, a Boolean true value under key "done" is sent as done=true.
     */
    @FormUrlEncoded
    @PUT("api/todo/{id}")
    Call<ResponseTodo> editTodo(@Path("id") String id, @FieldMap Map<String, Object> map);

    @DELETE("api/todo")
    Call<ResponseBody> deleteTodo(@Query("todoId") String id);

    @GET("api/services/name-change")
    Call<ResponseBody> checkNameChangeAllowance();

    /**
     * The username is percent-encoded into the path; for example, "a b" is sent as a%20b.
     */
    @PUT("api/change/username/{username}")
    Call<ResponseBody> changeUsername(@Path("username") String username);

    /**
     * The query string is fixed in the path literal, so every call sends
     * notificationSeenByUser=true without an argument.
     */
    @GET("api/users/push-notifications?notificationSeenByUser=true")
    Call<ResponseBody> readAllNotifictions();

    /*<-------- EVENTS APIS --------> */

    @GET("api/events")
    Call<EventListResponse> getEvents();

    /**
     * Same path as getProjectById below; the two differ only in the response type Gson parses.
     */
    @GET("api/events/{id}")
    Call<ResponseEvent> getEventById(@Path("id") String id);

    @Multipart
    @PUT("api/events/{ID}/deliverables/{deliverableId}")
    Call<ResponseDeliverable> editDeliverable(@Path("ID") String eventID,
                                              @Path("deliverableId") String deliverableId,
                                              @PartMap Map<String, RequestBody> postMap);

    @Multipart
    @PUT("api/events/{ID}/deliverables")
    Call<ResponseDeliverable> addDeliverable(@Path("ID") String eventID,
                                             @PartMap Map<String, RequestBody> postMap);

    @GET("api/events/{projectId}/deliverables/{deliverableId}")
    Call<ResponseDeliverable> getDeliverableById(@Path("projectId") String projectId,
                                                 @Path("deliverableId") String attachmentId);

    @DELETE("api/events/{eventId}/deliverables/{deliverableId}")
    Call<ResponseBody> deleteDeliverable(@Path("eventId") String eventId,
                                         @Path("deliverableId") String attachmentId);

    @DELETE("api/events/{projectId}/deliverables/{deliverableId}/leave")
    Call<ResponseBody> leaveDeliverable(@Path("projectId") String projectId,
                                        @Path("deliverableId") String attachmentId);

    /**
     * The int is sent as text, for example percentageDone=50. No range is checked here.
     */
    @FormUrlEncoded
    @PUT("api/events/{projectId}/deliverables/{deliverableId}/percentage-done")
    Call<ResponseBody> completeDeliverable(@Path("projectId") String projectId,
                                           @Path("deliverableId") String attachmentId,
                                           @Field("percentageDone") int percentage);

    /**
     * Deletes the whole event; deleteRecurringEvent adds a date segment under recurring for a
     * single occurrence.
     */
    @DELETE("api/events/{id}")
    Call<ResponseBody> deleteEvent(@Path("id") String id);

    /**
     * Updates through a form-encoded map but reads the reply as the list type that createEvent and
     * importEvent also return.
     */
    @FormUrlEncoded
    @PUT("api/events/{id}")
    Call<EventListResponse> updateEvent(@Path("id") String id, @FieldMap Map<String, String> map);

    /**
     * Multipart with only a part map: each key names a part. A null map makes Retrofit throw
     * IllegalArgumentException.
     */
    @Multipart
    @POST("api/events")
    Call<EventListResponse> createEvent(@PartMap Map<String, RequestBody> map);

    @FormUrlEncoded
    @POST("api/events/import")
    Call<EventListResponse> importEvent(@Field("eventId") String eventId);

    /*<--- NOTES API----> */

    @Multipart
    @PUT("api/notes/{noteId}")
    Call<ResponseNote> updateNotes(@Path("noteId") String noteId, @PartMap Map<String, RequestBody> map,
                                   @Part List<MultipartBody.Part> files);

    /**
     * updateNotes above sends its fields as a part map plus a list of file parts. A null list adds
     * no file parts.
     */
    @GET("api/notes/{id}")
    Call<ResponseNote> getNoteById(@Path("id") String noteId);

    @FormUrlEncoded
    @POST("api/notes/import")
    Call<ResponseNote> importNote(@Field("noteId") String noteId);

    /**
     * Creates a note with the same part-map-plus-files shape as updateNotes, but as a POST to
     * notes/new.
     */
    @Multipart
    @POST("api/notes/new")
    Call<ResponseNote> uploadNotes(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> files);

    @DELETE("api/notes/{noteId}")
    Call<ResponseBody> deleteNote(@Path("noteId") String noteId);

    @GET("api/notes/uploaded")
    Call<ResponseNoteList> getNotes();

    /**
     * Takes the id as a path segment and returns a list type, not a single note.
     */
    @GET("api/notes/public/{id}")
    Call<ResponseNoteList> getPublicNotes(@Path("id") String Id);

    /*<------ PROJECT APIs -------> */

    @POST("api/events/projects")
    Call<ResponseProject> createProject(@Body RequestProject project);

    /**
     * The path has no id, so the project to edit can only be identified from the form map's
     * contents.
     */
    @FormUrlEncoded
    @PUT("api/events/projects")
    Call<ResponseBody> editProject(@FieldMap Map<String, String> map);

    @GET("api/events/projects")
    Call<ResponseProjectList> getProjectList();

    /**
     * Reads the same events/{id} path as getEventById, but parses it as ResponseProject.
     */
    @GET("api/events/{id}")
    Call<ResponseProject> getProjectById(@Path("id") String id);

    @GET("api/users/push-notifications")
    Call<NotificationsResponse> getNotifications();

    /**
     * The bulk mark is a bodiless POST; marking a single notification below is a PUT with the id
     * in the path.
     */
    @POST("api/users/push-notifications/mark-read")
    Call<ResponseBody> markAllRead();

    @PUT("api/users/push-notifications/mark-read/{id}")
    Call<ResponseBody> markNotficationRead(@Path("id") String id);

    @DELETE("api/users/notifications/clear/{id}")
    Call<ResponseBody> deleteNotification(@Path("id") String id);

    /**
     * The values are Objects and are turned into strings before form encoding, as in editTodo.
     */
    @FormUrlEncoded
    @POST("api/omnipanel/share-notes")
    Call<ResponseBody> shareNotes(@FieldMap Map<String, Object> map);

    /**
     * This path starts with "/", which Retrofit resolves from the root of the base URL's host,
     * ignoring any path segments the base URL has.
     */
    @Multipart
    @POST("/api/chat/file-upload")
    Call<ResponseChatFileUpload> uploadChatFile(@Part MultipartBody.Part photo);

    /**
     * The date is percent-encoded into its own path segment; its format is not checked here.
     */
    @DELETE("api/events/{id}/recurring/{date}")
    Call<ResponseBody> deleteRecurringEvent(@Path("id") String id, @Path("date") String date);

    @FormUrlEncoded
    @POST("api/user/feedback")
    Call<ResponseBody> sendFeedback(@FieldMap Map<String, String> map);

    @GET("api/invitations/invitees")
    Call<InviteResponse> getInvitees();

    /**
     * The InviteRequest is sent as a JSON body, and the reply uses the same InviteResponse type as
     * getInvitees.
     */
    @POST("api/invitations/invite")
    Call<InviteResponse> inviteFriends(@Body InviteRequest inviteRequest);

    /**
     * Sends the SocialLogin object as JSON and parses the reply as ResponseLogin, like the
     * form-based login.
     */
    @POST("auth/social-login")
    Call<ResponseLogin> socialLogin(@Body SocialLogin map);

    @GET("app/page/tos")
    Call<ResponseTOS> getTermsOfServices();

    @GET("api/users/emailverifystatus")
    Call<ResponseEmailVerification> isMyEmailVerified();

    /**
     * Uses the same field names as the two-String changeMobileNumber, but sends them to the
     * settings resend-otp path.
     */
    @FormUrlEncoded
    @PUT("api/users/settings/resend-otp")
    Call<ResponseBody> resendOtpNew(@Field("newMobileNumber") String mobileNumber,
                                          @Field("countryCode") String countryCode);

    /**
     * The Java parameter userId is sent as form field mobileToken, because the field name comes
     * from the annotation.
     */
    @FormUrlEncoded
    @POST("auth/verify-new-mobile-otp")
    Call<ResponseBody> verifyOtpNew(@Field("mobileToken") String userId,@Field("email") String email,@Field("otp") String otp);

}
