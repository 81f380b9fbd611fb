/*
 * Declares Retrofit endpoints for issue lists, titles, issue metadata, articles, start-page
 * articles, interstitial ads and templates. Each returns an RxJava Observable that performs its
 * request when subscribed. The factory builds the implementation with a client whose base URL,
 * headers and authentication differ between its cached and non-cached variants. Each relative path
 * here resolves against that base URL.
 */
package se.synenia.prenlyapi.api;

import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO;
import se.synenia.prenlyapi.api.model.GetArticleTO;
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO;
import se.synenia.prenlyapi.api.model.TemplateResponseTO;
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList;
import se.synenia.prenlyapi.api.model.request.Duration;
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleDataTO;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ContextTokenAwarePrenlyRestApi {
    @GET("titles/{titleId}/issues")
    Observable<IssueListTO> getIssuesLatest(@Path("titleId") int titleId, @Query("issue_ids") CommaSeparatedList<String> issueIds);

    @GET("titles/{titleId}/issues/latest")
    Observable<IssueListTO> getLatestIssues(@Path("titleId") int titleId, @Query("limit") int limit);

    /**
     * The duration offsets travel together as one duration_offsets query value.
     */
    @GET("titles/{titleId}/issues/backflashes")
    Observable<IssueListTO> getHistoricalIssues(@Path("titleId") int titleId, @Query("duration_offsets") CommaSeparatedList<Duration> durationOffsets);

    /**
     * The preferred title id is boxed so it may be null, and Retrofit leaves a null query
     * parameter out of the URL.
     */
    @GET("titles")
    Observable<AvailableTitlesListResponseTO> getTitles(@Query("user_preferred_title_id") Integer preferredTitleId);

    /**
     * The issue id is a String here, while getArticles takes an int.
     */
    @GET("issues/{issueId}/meta")
    Observable<IssueMetaDataResponseTO> getIssueMeta(@Path("issueId") String issueId);

    @GET("issues/{issueId}/articles")
    Observable<GetArticleTO> getArticles(@Path("issueId") int issueId);

    @GET("startpage-components/{componentId}/articles")
    Observable<StartPageArticleDataTO> getStartPageComponentArticles(@Path("componentId") int componentId);

    @GET("titles/{titleId}/interstitial-ads")
    Observable<InterstitialAdsResponseTO> getAllActiveAds(@Path("titleId") int titleId);

    @GET("titles/{titleId}/templates")
    Observable<TemplateResponseTO> getTemplate(@Path("titleId") int titleId, @Query("template_names") CommaSeparatedList<String> templateNames);

    /**
     * All four query parameters are required; the two ints and the boolean are always sent.
     */
    @GET("issues/carousel")
    Observable<IssueListTO> getCarouselIssues(
            @Query("title_ids") CommaSeparatedList<Integer> titleIds,
            @Query("number_of_days") int numberOfDays,
            @Query("start_day") int startDay,
            @Query("count_issues_per_title") boolean countIssuesPerTitle
    );

    /**
     * Every parameter is a reference type, so any of them may be null and is then omitted from the
     * request. The dates are plain strings whose format is up to the caller.
     */
    @GET("issues/collection")
    Observable<IssueListTO> getIssueCollection(
            @Query("title_ids") CommaSeparatedList<Integer> titleIds,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate
    );
}
