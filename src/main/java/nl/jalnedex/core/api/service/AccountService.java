/*
 * Declares the Retrofit account endpoints: connection checks, Facebook connect, login, a call that
 * posts an email, password and name, and profile updates. With @FormUrlEncoded, @Field values go
 * in the form body and @Query values in the URL, so each of these posts sends its password or
 * token in the body.
 */
package nl.jalnedex.core.api.service;

import java.util.List;

import nl.jalnedex.core.onboarding.signup.UserSource;
import nl.sybelix.common.api.models.FacebookConnectionModel;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.LoginModel;
import nl.sybelix.common.api.models.UserProfileUpdate;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountService {

    @GET("/android/IsValidFacebookConnection")
    Call<FacebookConnectionModel> IsValidFacebookConnection();

    @GET("/android/IsValidTwitterConnection")
    Call<GenericModel> IsValidTwitterConnection();

    @FormUrlEncoded
    @POST("/android/connectfacebook")
    Call<LoginModel> ConnectFacebook(@Field("accessToken") String apiToken, @Query("userSource") UserSource userSource);

    /**
     * The username rides in the query string and the password in the form body.
     */
    @FormUrlEncoded
    @POST("/android/login")
    Call<LoginModel> Login(@Query("username") String name, @Field("password") String pass);

    @FormUrlEncoded
    @POST("/android/aanmelden")
    Call<LoginModel> Aanmelden(@Query("email") String email, @Field("password") String pass, @Query("name") String name, @Query("nieuwsbrief") boolean newsletter, @Query("doNotCreateDuplicateAccount") boolean duplicate, @Query("hoeSiteGevonden") int hoeSiteGevonden);

    /**
     * The list is sent as the request body, serialized to JSON by the Gson converter.
     */
    @POST("/android/UpdateUserProfile")
    Call<GenericModel> UpdateUserProfile(@Body List<UserProfileUpdate> models);
}
