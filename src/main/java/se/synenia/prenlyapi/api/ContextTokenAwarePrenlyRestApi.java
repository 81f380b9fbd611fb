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

import unnamed.BooleanFlow;
import unnamed.HttpGet;
import unnamed.PathParam;
import unnamed.QueryParam;

/**
 * Endpoints served through the client that attaches a context token; paths are relative to the
 * base URL ending in "/api/native-reader/v1/".
 */
public interface ContextTokenAwarePrenlyRestApi {
    /**
     * Despite the name, this fetches the issues listed in issueIds, sent as one comma-separated
     * query value.
     */
    @HttpGet("titles/{titleId}/issues")
    BooleanFlow<IssueListTO> getIssuesLatest(@PathParam("titleId") int titleId, @QueryParam("issue_ids") CommaSeparatedList<String> issueIds);

    @HttpGet("titles/{titleId}/issues/latest")
    BooleanFlow<IssueListTO> getLatestIssues(@PathParam("titleId") int titleId, @QueryParam("limit") int limit);

    /**
     * Each duration offset is sent in one comma-separated list, so one call covers several past
     * points.
     */
    @HttpGet("titles/{titleId}/issues/backflashes")
    BooleanFlow<IssueListTO> getHistoricalIssues(@PathParam("titleId") int titleId, @QueryParam("duration_offsets") CommaSeparatedList<Duration> durationOffsets);

    /**
     * Null preferredTitleId leaves the parameter off the request.
     */
    @HttpGet("titles")
    BooleanFlow<AvailableTitlesListResponseTO> getTitles(@QueryParam("user_preferred_title_id") Integer preferredTitleId);

    @HttpGet("issues/{issueId}/meta")
    BooleanFlow<IssueMetaDataResponseTO> getIssueMeta(@PathParam("issueId") String issueId);

    @HttpGet("issues/{issueId}/articles")
    BooleanFlow<GetArticleTO> getArticles(@PathParam("issueId") int issueId);

    @HttpGet("startpage-components/{componentId}/articles")
    BooleanFlow<StartPageArticleDataTO> getStartPageComponentArticles(@PathParam("componentId") int componentId);

    @HttpGet("titles/{titleId}/interstitial-ads")
    BooleanFlow<InterstitialAdsResponseTO> getAllActiveAds(@PathParam("titleId") int titleId);

    @HttpGet("titles/{titleId}/templates")
    BooleanFlow<TemplateResponseTO> getTemplate(@PathParam("titleId") int titleId, @QueryParam("template_names") CommaSeparatedList<String> templateNames);

    @HttpGet("issues/carousel")
    BooleanFlow<IssueListTO> getCarouselIssues(
            @QueryParam("title_ids") CommaSeparatedList<Integer> titleIds,
            @QueryParam("number_of_days") int numberOfDays,
            @QueryParam("start_day") int startDay,
            @QueryParam("count_issues_per_title") boolean countIssuesPerTitle
    );

    /**
     * Boxed limit and offset may be null to omit them from the query.
     */
    @HttpGet("issues/collection")
    BooleanFlow<IssueListTO> getIssueCollection(
            @QueryParam("title_ids") CommaSeparatedList<Integer> titleIds,
            @QueryParam("limit") Integer limit,
            @QueryParam("offset") Integer offset,
            @QueryParam("from_date") String fromDate,
            @QueryParam("to_date") String toDate
    );
}
