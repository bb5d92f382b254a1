/*
 * Declares the app's server calls for Retrofit, which builds the implementation in
 * ApiClient.getClient(). A method only returns an unsent Call: nothing goes over the network until
 * execute() runs it on the calling thread, as the tests do, or enqueue() runs it in the background
 * and hands the answer to the main looper. The JsonObject bodies are untyped, so the keys a call
 * sends and the keys read from its answer are agreed only with the server. The paths have no
 * leading slash, so Retrofit resolves them under the base URL's own path.
 */
package com.e.expertmatka.networkcall;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every server call: a POST of a JsonObject to the method's name under the base URL, answered by a
 * JsonObject. ApiClient.getClient() and CommonUrl.getGoogleApi() both hand out this interface.
 */
public interface IGoogleApi {
    @POST("login")
    Call<JsonObject> login(@Body JsonObject jsonObject);

    @POST("checkMobile")
    Call<JsonObject> checkMobile(@Body JsonObject jsonObject);

    /**
     * Registers a user: the body carries name, email, mobile, password and security_pin, and the
     * answer's user_id names the new account in later calls.
     */
    @POST("signIn")
    Call<JsonObject> signIn(@Body JsonObject jsonObject);

    @POST("getOtp")
    Call<JsonObject> getOtp(@Body JsonObject jsonObject);

    @POST("resendOtp")
    Call<JsonObject> resendOtp(@Body JsonObject jsonObject);

    @POST("changePassword")
    Call<JsonObject> changePassword(@Body JsonObject jsonObject);

    @POST("changePin")
    Call<JsonObject> changePin(@Body JsonObject jsonObject);

    @POST("apigetsliderimages")
    Call<JsonObject> apigetsliderimages(@Body JsonObject jsonObject);

    @POST("apigetdashboarddata")
    Call<JsonObject> apigetdashboarddata(@Body JsonObject jsonObject);

    @POST("apicheckgamesactiveinactive")
    Call<JsonObject> apicheckgamesactiveinactive(@Body JsonObject jsonObject);

    @POST("apistarlinegame")
    Call<JsonObject> apistarlinegame(@Body JsonObject jsonObject);

    @POST("apicheckstarlinegamestatus")
    Call<JsonObject> apicheckstarlinegamestatus(@Body JsonObject jsonObject);

    @POST("apistarlinegamerates")
    Call<JsonObject> apistarlinegamerates(@Body JsonObject jsonObject);

    @POST("apigamerates")
    Call<JsonObject> apigamerates(@Body JsonObject jsonObject);

    @POST("apihowtoplay")
    Call<JsonObject> apihowtoplay(@Body JsonObject jsonObject);

    @POST("apigetnotice")
    Call<JsonObject> apigetnotice(@Body JsonObject jsonObject);

    @POST("apigetnotification")
    Call<JsonObject> apigetnotification(@Body JsonObject jsonObject);

    @POST("apisubmitcontactus")
    Call<JsonObject> apisubmitcontactus(@Body JsonObject jsonObject);

    /**
     * Takes user_id; the answer's wallet_amt is the balance as a string, such as "640".
     */
    @POST("apiuserwalletbalance")
    Call<JsonObject> apiuserwalletbalance(@Body JsonObject jsonObject);

    @POST("apiwallettransactionhistory")
    Call<JsonObject> apiwallettransactionhistory(@Body JsonObject jsonObject);

    /**
     * Takes user_id; transaction_history lists entries with transaction_type, transaction_note and
     * amount, and wins show up with type "1" and a note starting "Won".
     */
    @POST("apigetstatement")
    Call<JsonObject> apigetstatement(@Body JsonObject jsonObject);

    /**
     * Takes user_id; bid_data holds the user's main-market bids and stays empty when a submit was
     * refused.
     */
    @POST("apibidhistorydata")
    Call<JsonObject> apibidhistorydata(@Body JsonObject jsonObject);

    @POST("apistarlinebidhistorydata")
    Call<JsonObject> apistarlinebidhistorydata(@Body JsonObject jsonObject);

    @POST("apiuserpaymentmethodlist")
    Call<JsonObject> apiuserpaymentmethodlist(@Body JsonObject jsonObject);

    @POST("apiuserwithdrawfundrequest")
    Call<JsonObject> apiuserwithdrawfundrequest(@Body JsonObject jsonObject);

    @POST("apiuserwithdrawtransactionhistory")
    Call<JsonObject> apiuserwithdrawtransactionhistory(@Body JsonObject jsonObject);

    @POST("apicheckuserfortransferamt")
    Call<JsonObject> apicheckuserfortransferamt(@Body JsonObject jsonObject);

    @POST("apiusertransferwalletbalance")
    Call<JsonObject> apiusertransferwalletbalance(@Body JsonObject jsonObject);

    @POST("apigetroulettegameinfo")
    Call<JsonObject> apigetroulettegameinfo(@Body JsonObject jsonObject);

    /**
     * One jackpot bid: user_id, game_id, a single digits value and points; status "true" means it
     * was taken.
     */
    @POST("apiroulettesubmitbid")
    Call<JsonObject> apiroulettesubmitbid(@Body JsonObject jsonObject);

    /**
     * Answers winning_number, the index into the wheel screen's data list.
     */
    @POST("apigetroulettegamewinningnumber")
    Call<JsonObject> apigetroulettegamewinningnumber(@Body JsonObject jsonObject);

    @POST("apiroulettegamelist")
    Call<JsonObject> apiroulettegamelist(@Body JsonObject jsonObject);

    /**
     * Main-market bids: user_id, game_id and a bids array whose items carry game_type, session,
     * digits, closedigits and points. apistarlinesubmitbid takes the same shape for starline
     * games.
     */
    @POST("apisubmitbid")
    Call<JsonObject> apisubmitbid(@Body JsonObject jsonObject);

    @POST("apistarlinesubmitbid")
    Call<JsonObject> apistarlinesubmitbid(@Body JsonObject jsonObject);

    @POST("apiwinhistorydata")
    Call<JsonObject> apiwinhistorydata(@Body JsonObject jsonObject);

    @POST("apistarlinewinhistorydata")
    Call<JsonObject> apistarlinewinhistorydata(@Body JsonObject jsonObject);

    @POST("apiuseraddfundrequest")
    Call<JsonObject> apiuseraddfundrequest(@Body JsonObject jsonObject);

    @POST("apiaddbankdetails")
    Call<JsonObject> apiaddbankdetails(@Body JsonObject jsonObject);

    @POST("apiaddupidetails")
    Call<JsonObject> apiaddupidetails(@Body JsonObject jsonObject);
}
