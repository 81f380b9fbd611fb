/*
 * Declares Retrofit endpoints for authentication, the current user, favourites, app configuration,
 * article audio, access checks, archive search, favourite transfer and context tokens. Calls that
 * need a response body return an Observable of the mapped transfer object. Calls that only signal
 * success or failure return a Completable, which the RxJava 3 adapter fails on a non-2xx response.
 * ExcludeUserAuth is kept at runtime on methods, so it can be read by reflection from the invoked
 * method while a request is built.
 */
package se.synenia.prenlyapi.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO;
import se.synenia.prenlyapi.api.model.ContextTokenTO;
import se.synenia.prenlyapi.api.model.MeTO;
import se.synenia.prenlyapi.api.model.TitleTransferListTO;
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO;
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO;
import se.synenia.prenlyapi.api.model.audio.ArticleAudioTO;
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO;
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.HeaderMap;

public interface PrenlyRestApi {

    /**
     * Sends the credentials as form fields; Retrofit drops a field whose value is null, so a null
     * askPolite is simply not sent.
     */
    @POST("authentications/username")
    @ExcludeUserAuth
    @FormUrlEncoded
    Observable<AuthenticateAccessTokenResponseTO> authenticateUsername(
            @Field("username") String email,
            @Field("password") String password,
            @Field(value = "ask_polite") Boolean askPolite
    );

    /**
     * Trades an authorization code and its redirect URI for an access token, also as form fields.
     */
    @POST("authentications/authorization-code")
    @ExcludeUserAuth
    @FormUrlEncoded
    Observable<AuthenticateAccessTokenResponseTO> authenticateAuthorizationCode(
            @Field(value = "authorization_code") String authCode,
            @Field(value = "redirect_uri") String redirectUri
    );

    @GET("me")
    Observable<MeTO> me();

    /**
     * Success is signalled only by completion; a rejected token surfaces as an error.
     */
    @GET("authentications")
    Completable authenticateToken();

    @DELETE("authentications")
    Completable logout();

    /**
     * Adding and removing a favourite share one path and differ only in HTTP method, PUT versus
     * DELETE.
     */
    @PUT("titles/{title_id}/favorite")
    Completable addFavorite(@Path("title_id") int titleId);

    @DELETE("titles/{title_id}/favorite")
    Completable removeFavorite(@Path("title_id") int titleId);

    /**
     * Each entry of the map is sent as a request header rather than as a query parameter.
     */
    @ExcludeUserAuth
    @GET("configuration")
    Observable<AppConfigurationTO> getAppConfiguration(@HeaderMap Map<String, String> query);

    @GET("issues/{issue_uid}/articles/{article_id}/audio")
    Observable<ArticleAudioTO> getArticleAudio(@Path("issue_uid") String issue_uid, @Path("article_id") int articleId);

    /**
     * Access is reported only by completing or failing, since this call returns no body.
     */
    @GET("issues/{issueId}/check-access")
    Completable checkAccess(@Path("issueId") String issueId);

    /**
     * The limit and offset are ints and always sent, while a null string filter is omitted.
     */
    @GET("issues/search")
    Observable<ArchiveSearchResultTO> getSearchIssues(
            @Query("title_ids") CommaSeparatedList<Integer> title_ids,
            @Query("search_text") String search_text,
            @Query("from_date") String from_date,
            @Query("to_date") String to_date,
            @Query("limit") int limit,
            @Query(value = "offset") int offset
    );

    @GET("favorites/transfer")
    Observable<TitleTransferListTO> getTitleTransferList();

    @POST("favorites/transfer")
    Observable<TransferredFavoritesTO> transferFavorites();

    /**
     * ContextTokenFetcher requests new context tokens through this call on the plain client.
     */
    @GET("context-token")
    Observable<ContextTokenTO> getContextToken();

    /**
     * The marker needs RUNTIME retention to be visible by reflection while requests run.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    @interface ExcludeUserAuth {
    }

}
