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

import unnamed.BooleanFlow;
import unnamed.Completion;
import unnamed.FormEncoded;
import unnamed.FormField;
import unnamed.HttpDelete;
import unnamed.HttpGet;
import unnamed.HttpPost;
import unnamed.HttpPut;
import unnamed.PathParam;
import unnamed.QueryParam;
import unnamed.QueryParams;

/**
 * Main API; calls carry client and device headers and, unless marked ExcludeUserAuth, user
 * authentication.
 */
public interface PrenlyRestApi {

    /**
     * Login happens before a user token exists, so user authentication is excluded.
     */
    @HttpPost("authentications/username")
    @ExcludeUserAuth
    @FormEncoded
    BooleanFlow<AuthenticateAccessTokenResponseTO> authenticateUsername(
            @FormField("username") String email,
            @FormField("password") String password,
            @FormField(value = "ask_polite") Boolean askPolite
    );

    @HttpPost("authentications/authorization-code")
    @ExcludeUserAuth
    @FormEncoded
    BooleanFlow<AuthenticateAccessTokenResponseTO> authenticateAuthorizationCode(
            @FormField(value = "authorization_code") String authCode,
            @FormField(value = "redirect_uri") String redirectUri
    );

    @HttpGet("me")
    BooleanFlow<MeTO> me();

    @HttpGet("authentications")
    Completion authenticateToken();

    @HttpDelete("authentications")
    Completion logout();

    @HttpPut("titles/{title_id}/favorite")
    Completion addFavorite(@PathParam("title_id") int titleId);

    @HttpDelete("titles/{title_id}/favorite")
    Completion removeFavorite(@PathParam("title_id") int titleId);

    /**
     * Configuration is loaded without a user token; the map supplies arbitrary query parameters.
     */
    @ExcludeUserAuth
    @HttpGet("configuration")
    BooleanFlow<AppConfigurationTO> getAppConfiguration(@QueryParams Map<String, String> query);

    @HttpGet("issues/{issue_uid}/articles/{article_id}/audio")
    BooleanFlow<ArticleAudioTO> getArticleAudio(@PathParam("issue_uid") String issue_uid, @PathParam("article_id") int articleId);

    @HttpGet("issues/{issueId}/check-access")
    Completion checkAccess(@PathParam("issueId") String issueId);

    @HttpGet("issues/search")
    BooleanFlow<ArchiveSearchResultTO> getSearchIssues(
            @QueryParam("title_ids") CommaSeparatedList<Integer> title_ids,
            @QueryParam("search_text") String search_text,
            @QueryParam("from_date") String from_date,
            @QueryParam("to_date") String to_date,
            @QueryParam("limit") int limit,
            @QueryParam(value = "offset") int offset
    );

    @HttpGet("favorites/transfer")
    BooleanFlow<TitleTransferListTO> getTitleTransferList();

    @HttpPost("favorites/transfer")
    BooleanFlow<TransferredFavoritesTO> transferFavorites();

    /**
     * Source of the context token used by ContextTokenFetcher.
     */
    @HttpGet("context-token")
    BooleanFlow<ContextTokenTO> getContextToken();

    /**
     * Must be retained at runtime so interceptors can read it from the invoked method.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    @interface ExcludeUserAuth {
    }

}
