package app.api;

import com.jalnoria.eber.models.datamodels.Document;
import com.jalnoria.eber.models.responsemodels.AddWalletResponse;
import com.jalnoria.eber.models.responsemodels.AllEmergencyContactsResponse;
import com.jalnoria.eber.models.responsemodels.BookingDetailsResponse;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.CountriesResponse;
import com.jalnoria.eber.models.responsemodels.CreateTripResponse;
import com.jalnoria.eber.models.responsemodels.DocumentResponse;
import com.jalnoria.eber.models.responsemodels.ETAResponse;
import com.jalnoria.eber.models.responsemodels.EmergencyContactResponse;
import com.jalnoria.eber.models.responsemodels.FavouriteDriverResponse;
import com.jalnoria.eber.models.responsemodels.GenerateFirebaseTokenResponse;
import com.jalnoria.eber.models.responsemodels.InvoiceResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.LanguageResponse;
import com.jalnoria.eber.models.responsemodels.NeedFerryResponse;
import com.jalnoria.eber.models.responsemodels.PromoResponse;
import com.jalnoria.eber.models.responsemodels.ProviderDetailResponse;
import com.jalnoria.eber.models.responsemodels.SaveAddressResponse;
import com.jalnoria.eber.models.responsemodels.SchedulesTripResponse;
import com.jalnoria.eber.models.responsemodels.SearchUseForPaymentSplitResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.responsemodels.TripHistoryDetailResponse;
import com.jalnoria.eber.models.responsemodels.TripHistoryResponse;
import com.jalnoria.eber.models.responsemodels.TripPathResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.responsemodels.TypesResponse;
import com.jalnoria.eber.models.responsemodels.UpdateDestinationResponse;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.models.responsemodels.WalletHistoryResponse;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import retrofit2.Call;

import java.util.HashMap;
import java.util.Map;

/**
 * 此接口 API 调用需要对服务器进行。
 *
 *
 */
public interface ApiService {

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return GenerateFirebaseTokenResponse response
     */
    @POST("generate_firebase_access_token")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<GenerateFirebaseTokenResponse> generateFirebaseAccessToken(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return DocumentResponse response
     */
    @POST("getuserdocument")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<DocumentResponse> getUserDocument(@Body RequestBody jsonObject);


    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return CardsResponse response
     */
    @POST("get_stripe_payment_intent")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CardsResponse> getStripePaymentIntent(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return WalletHistoryResponse response
     */
    @POST("get_wallet_history")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<WalletHistoryResponse> getWalletHistory(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return AddWalletResponse response
     */
    @POST("add_wallet_amount")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<AddWalletResponse> addWalletAmount(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return SchedulesTripResponse response
     */
    @POST("getfuturetrip")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<SchedulesTripResponse> getFutureTrip(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("get_user_referal_credit")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> getUserReferralCredit(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return AllEmergencyContactsResponse response
     */
    @POST("get_emergency_contact_list")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<AllEmergencyContactsResponse> getEmergencyContactList(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return UpdateDestinationResponse response
     */
    @POST("usersetdestination")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<UpdateDestinationResponse> setUserDestination(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return EmergencyContactResponse response
     */
    @POST("update_emergency_contact")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EmergencyContactResponse> updateEmergencyContact(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return SaveAddressResponse response
     */
    @POST("get_home_address")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<SaveAddressResponse> getHomeAddress(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("set_home_address")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> setHomeAddress(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return EmergencyContactResponse response
     */
    @POST("add_emergency_contact")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<EmergencyContactResponse> addEmergencyContact(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("delete_emergency_contact")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> deleteEmergencyContact(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("update_password")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> updatePassword(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("get_user_running_trips")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> getUserRunningTrips(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("delete_card")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> deleteCard(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("add_favourite_driver")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> addFavouriteDriver(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("remove_favourite_driver")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> removeFavouriteDriver(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("updateuserdevicetoken")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> updateUserDeviceToken(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("chat_push_notification")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> chatPushNotification(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("forgotpassword")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> forgotPassword(@Body RequestBody jsonObject);

    /**
     *
     * @param jsonObject RequestBody jsonObject
     * @return IsSuccessResponse response
     */
    @POST("logout")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> logout(@Body RequestBody jsonObject);



    /**
     * get otp api call
     *
     * @param jsonObject RequestBody
     * @return VerificationResponse verification Response object
     */
    @POST("get_otp")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<VerificationResponse> getOtp(@Body RequestBody jsonObject);

    /**
     * verification api call
     *
     * @param jsonObject RequestBody
     * @return VerificationResponse verification Response object
     */
    @POST("verification")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<VerificationResponse> verify(@Body RequestBody jsonObject);

    /**
     * register api call
     *
     * @param imagePart MultipartBody.Part
     * @param params    Multipart map
     * @return UserDataResponse register Response object
     */

    @Multipart
    @POST("userregister")
    Call<UserDataResponse> userRegister(@Part MultipartBody.Part imagePart,
                                           @PartMap Map<String, RequestBody> params);

    /**
     * type list api call
     *
     * @param jsonObject RequestBody
     * @return TypesResponse typeList Response  object
     */
    @POST("typelist_selectedcountrycity")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<TypesResponse> typeListSelectedCountryCity(@Body RequestBody jsonObject);

    /**
     * login api call
     *
     * @param jsonObject RequestBody
     * @return UserDataResponse login Response object
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("userslogin")
    Call<UserDataResponse> userLogin(@Body RequestBody jsonObject);

    /**
     * country list api call
     *
     * @param jsonObject RequestBody
     * @return CountriesResponse  Response object
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("country_list")
    Call<CountriesResponse> getCountryList(@Body RequestBody jsonObject);

    /**
     * send sms to emergency contact api call
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse  Response object
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("send_sms_to_emergency_contact")
    Call<IsSuccessResponse> sendSmsToEmergencyContact(@Body RequestBody jsonObject);

    /**
     * create Trip api call
     *
     * @param jsonObject RequestBody
     * @return CreateTripResponse Response object
     */

    @POST("createtrip")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CreateTripResponse> createTrip(@Body RequestBody jsonObject);

    /**
     * fare estimate api call
     *
     * @param jsonObject RequestBody
     * @return ETAResponse Response object
     */
    @POST("getfareestimate")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ETAResponse> getFareEstimate(@Body RequestBody jsonObject);

    /**
     * changeUserPaymentType api call
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse Response object
     */
    @POST("userchangepaymenttype")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> changeUserPaymentType(@Body RequestBody jsonObject);

    /**
     * changeUserWalletStatus api call
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse Response object
     */
    @POST("change_user_wallet_status")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> changeUserWalletStatus(@Body RequestBody jsonObject);

    /**
     * twilioVoiceCall api call
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse Response object
     */
    @POST("twilio_voice_call")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> twilioVoiceCall(@Body RequestBody jsonObject);

    /**
     * getNearByProvider api call
     *
     * @param jsonObject RequestBody
     * @return ProviderDetailResponse nearByProvider Response object
     */

    @POST("getnearbyprovider")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ProviderDetailResponse> getNearbyProvider(@Body RequestBody jsonObject);

    /**
     * getProviderInfo api call
     *
     * @param jsonObject RequestBody
     * @return ProviderDetailResponse providerInfo Response object
     */
    @POST("get_provider_info")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<ProviderDetailResponse> getProviderInfo(@Body RequestBody jsonObject);

    /**
     * this is for get all driver list
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("get_all_driver_list")
    Call<FavouriteDriverResponse> getAllDriverList(@Body RequestBody jsonObject);

    /**
     * this is for get getFavouriteDriver
     */
    @POST("get_favourite_driver")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<FavouriteDriverResponse> getFavouriteDriver(@Body RequestBody jsonObject);

    /**
     * getUserHistory api call
     *
     * @param jsonObject RequestBody
     * @return TripHistoryResponse userHistory Response object
     */

    @POST("userhistory")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<TripHistoryResponse> userHistory(@Body RequestBody jsonObject);

    /**
     * getUserPendingTrip api call
     *
     * @param jsonObject RequestBody
     * @return TripHistoryResponse userHistory Response object
     */

    @POST("userPendingTrips")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<TripHistoryResponse> getUserPendingTrips(@Body RequestBody jsonObject);

    /**
     * getTripHistoryDetail api call
     *
     * @param jsonObject RequestBody
     * @return TripHistoryDetailResponse Response object
     */

    @POST("usertripdetail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<TripHistoryDetailResponse> getUserTripDetail(@Body RequestBody jsonObject);

    /**
     * update api call
     *
     * @param imagePart MultipartBody.Part
     * @param params    RequestBody Map
     * @return UserDataResponse update Response object
     */
    @Multipart
    @POST("userupdate")
    Call<UserDataResponse> userUpdate(@Part MultipartBody.Part imagePart,
                                         @PartMap Map<String, RequestBody> params);

    /**
     * get user trip status api call
     *
     * @param jsonObject RequestBody
     * @return TripResponse userTripStatus Response object
     */
    @POST("usergettripstatus")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<TripResponse> getUserTripStatus(@Body RequestBody jsonObject);

    /**
     * cancel trip api call
     *
     * @param jsonObject RequestBody
     * @return CancelTripResponse Response object
     */
    @POST("canceltrip")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CancelTripResponse> cancelTrip(@Body RequestBody jsonObject);

    /**
     * set map path api call
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse Response object
     */

    @POST("setgooglemappath")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> setGoogleMapPath(@Body RequestBody jsonObject);

    /**
     * get map path api call
     *
     * @param jsonObject RequestBody
     * @return TripPathResponse Response object
     */

    @POST("getgooglemappath")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<TripPathResponse> getGoogleMapPath(@Body RequestBody jsonObject);

    /**
     * get user invoice api call
     * @param jsonObject RequestBody
     * @return Response InvoiceResponse Response object
     */
    @POST("getuserinvoice")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<InvoiceResponse> getUserInvoice(@Body RequestBody jsonObject);

    /**
     * pay tip api call
     * @param jsonObject RequestBody
     * @return Response IsSuccessResponse Response object
     */
    @POST("pay_tip_payment")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> payTipPayment(@Body RequestBody jsonObject);

    @POST("get_stripe_add_card_intent")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CardsResponse> getStripeAddCardIntent(@Body HashMap<String, Object> params);


    @Multipart
    @POST("uploaduserdocument")
    Call<Document> uploadUserDocument(@Part MultipartBody.Part imagePart,
                                                   @PartMap Map<String, RequestBody> params);

    /**
     * pay by other payment mode api call
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse Response object
     */

    @POST("pay_by_other_payment_mode")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> payByOtherPaymentMode(@Body RequestBody jsonObject);

    /**
     * delete user api call
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse Response object
     */

    @POST("delete_user")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> deleteUser(@Body RequestBody jsonObject);

    /**
     * get addCard api call
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse response object
     */
    @POST("addcard")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> addCard(@Body RequestBody jsonObject);

    /**
     * get cards api call
     *
     * @param jsonObject RequestBody
     * @return CardsResponse card response object
     */
    @POST("cards")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CardsResponse> getCards(@Body RequestBody jsonObject);

    /**
     * select card api call
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse response object
     */
    @POST("card_selection")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> selectCard(@Body RequestBody jsonObject);

    /**
     * this is for accept and reject split payment request
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("accept_or_reject_split_payment_request")
    Call<IsSuccessResponse> acceptOrRejectSplitPaymentRequest(@Body RequestBody jsonObject);

    /**
     * this is for get booking details
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("get_user_trip_details")
    Call<BookingDetailsResponse> getUserTripDetails(@Body RequestBody jsonObject);

    /**
     * this is for accept or reject corporate request
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("user_accept_reject_corporate_request")
    Call<IsSuccessResponse> userAcceptRejectCorporateRequest(@Body RequestBody jsonObject);

    /**
     * apply promo code api call
     *
     * @param jsonObject RequestBody
     * @return PromoResponse promo response object
     */
    @POST("apply_promo_code")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<PromoResponse> applyPromoCode(@Body RequestBody jsonObject);

    /**
     * remove promo code api call
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse response object
     */
    @POST("remove_promo_code")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> removePromoCode(@Body RequestBody jsonObject);

    /**
     * send paystack required detail
     * @param paystackData HashMap
     * @return CardsResponse Paystack response object
     */
    @POST("send_paystack_required_detail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<CardsResponse> sendPaystackRequiredDetail(@Body HashMap<String, Object> paystackData);

    /**
     * pay stripe intent payment api call
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse response object
     */
    @POST("pay_stripe_intent_payment")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> payStripeIntentPayment(@Body RequestBody jsonObject);

    /**
     * get settings list
     * @param jsonObject RequestBody
     * @return SettingsDetailsResponse settings list object
     */
    @POST("get_user_setting_detail")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<SettingsDetailsResponse> getUserSettingDetail(@Body RequestBody jsonObject);

    /**
     * 获取语言
     * @param jsonObject RequestBody
     * @return LanguageResponse language response object
     */
    @POST("getlanguages")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<LanguageResponse> getLanguages(@Body RequestBody jsonObject);

    @Multipart
    @POST("upload_trip_images")
    Call<IsSuccessResponse> uploadTripImages(@Part MultipartBody.Part[] imagePart,
                                                @PartMap Map<String, RequestBody> params);

    /**
     *this is for ferry path api parameters
     *
     * @param jsonObject RequestBody
     * @return Response NeedFerryResponse Response object
     */
    @POST("need-ferry")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<NeedFerryResponse> needFerry(@Body RequestBody jsonObject);

    /**
     * this is for get directions api
     */
    @GET("api/directions/json")
    Call<ResponseBody> getDirections(@QueryMap Map<String, String> options);

    /**
     * this is for get distance matrix api
     */
    @GET("api/distancematrix/json")
    Call<ResponseBody> getDistanceMatrix(@QueryMap Map<String, String> options);

    /**
     * this is for get geocode api
     */
    @GET("api/geocode/json")
    Call<ResponseBody> getGeocode(@QueryMap Map<String, String> options);

    /**
     * this is for send split payment request api parameters
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse Response object
     */
    @POST("send_split_payment_request")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> sendSplitPaymentRequest(@Body RequestBody jsonObject);

    /**
     * this is for search api parameters
     *
     * @param jsonObject RequestBody
     * @return SearchUseForPaymentSplitResponse Response object
     */

    @POST("search_user_for_split_payment")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<SearchUseForPaymentSplitResponse> searchUserForSplitPayment(@Body RequestBody jsonObject);

    /**
     * this is for remove split payment request api parameters
     *
     * @param jsonObject RequestBody
     * @return IsSuccessResponse Response object
     */
    @POST("remove_split_payment_request")
    @Headers("Content-Type:application/json;charset=UTF-8")
    Call<IsSuccessResponse> removeSplitPaymentRequest(@Body RequestBody jsonObject);

    /**
     * this is for update split payment mode
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("update_split_payment_payment_mode")
    Call<IsSuccessResponse> updateSplitPaymentMode(@Body RequestBody jsonObject);

    /**
     * 这是为了用户评价
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("usergiverating")
    Call<IsSuccessResponse> giveUserRating(@Body RequestBody jsonObject);

    /**
     * 这是为了用户卸货
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("userNotifyUnload")
    Call<IsSuccessResponse> notifyUserUnload(@Body RequestBody jsonObject);

    /**
     * 检查用户是否已注册
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("check_user_registered")
    Call<VerificationResponse> checkUserRegistered(@Body RequestBody jsonObject);

    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("user_submit_invoice")
    Call<IsSuccessResponse> userSubmitInvoice(@Body RequestBody jsonObject);
}
