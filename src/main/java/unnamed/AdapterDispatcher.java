/*
 * Routes many single-method callback interfaces through one class, with the int kind fixed at
 * construction choosing what each method does. Each interface method switches on kind and either
 * forwards the argument to a static handler elsewhere in the app or does a small conversion or
 * JSON read/write itself. A kind that a method does not list falls into that method's default
 * branch, so an instance must be built with the kind meant for the interface it is used through.
 * Otherwise the default branch's cast can throw. parse with kind 0 builds a second instance with
 * kind 2 to read each list element, and case 2 of parse serves that use.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.JsonReader;

import io.didomi.sdk.functionalinterfaces.DidomiCallable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMedia;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.activity.articlereader.OnArticlePageChangeListener;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.billing.model.PurchaseResult;
import se.synenia.media.reader.consentmanagement.DidomiCmpModule;
import se.synenia.media.reader.database.IssuesTable;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.job.DownloadIssueBundleJob;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.job.SuccessStrategy;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.replica.ReplicaPageView;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.archive.ArchiveViewModel;
import se.synenia.media.reader.screens.archive.models.Filters;
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedIssueInfoSorter;
import se.synenia.media.reader.thread.WorkerThread;
import se.synenia.media.reader.utils.ArrayUtils;

public final class AdapterDispatcher implements ResultConsumer, Serializer, JsonParser, Action, ReaderPagerAdapter.FragmentPromise, Resolver, DidomiCallable, ArrayUtils.Converter, ArrayUtils.Predicate, CustomBitmapDrawable.RecycleMethod, SuccessStrategy, Reader.EndOfTextListener, WorkerThread.OnJobRemovedListener, Combiner {
    /**
     * Branch selector shared by every interface method; the same number means unrelated things in
     * different methods (0 logs an error in accept but reads a report object in parse).
     */
    public final int kind;

    public AdapterDispatcher(int i) {
        this.kind = i;
    }

    /**
     * Kind 0 logs the value as a Throwable and kind 1 hands it on as a PurchaseResult; any other
     * kind treats it as a Throwable for the start-failure handler.
     */
    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ArticleReaderActivity.logError((Throwable) obj);
                return;
            case 1:
                StartPageActivity.onPurchaseResultAccepted((PurchaseResult) obj);
                return;
            default:
                StartPageActivity.onStartFailed((Throwable) obj);
                return;
        }
    }

    /**
     * Kind 4 turns a JsonValue into UTF-8 bytes of its JSON text. Every other kind encodes an
     * Event into an in-memory stream and returns the stream's bytes.
     */
    @Override
    public final Object serialize(Object obj) {
        switch (this.kind) {
            case 4: {
                JsonValue jsonValue = (JsonValue) obj;
                JsonEncoding.INSTANCE.getClass();
                return JsonSupport.ENCODER.toJson(jsonValue).getBytes(Charset.forName("UTF-8"));
            }
            default: {
                Event event = (Event) obj;
                // Throws NullPointerException on a null event before encoding starts.
                event.getClass();
                ReportBuilder encoder = EventEncoding.ENCODER;
                encoder.getClass();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    encoder.encode(stream, event);
                } catch (IOException e) {
                }
                return stream.toByteArray();
            }
        }
    }

    /**
     * Kinds 0 and 1 read one JSON object key by key into a builder and return its build() result;
     * keys they do not know are skipped, so extra fields are tolerated. Every other kind returns
     * JsonSupport.readValue's result.
     */
    @Override
    public final Object parse(JsonReader jsonReader) throws IOException {
        switch (this.kind) {
            case 0: {
                ReportBuilder builder = new ReportBuilder(3);
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    switch (nextName) {
                        case "frames":
                            // Each element of the frames array is read by a new instance with kind
                            // 2, which parse sends to JsonSupport.readValue.
                            builder.frames = JsonSupport.readList(jsonReader, new AdapterDispatcher(2));
                            break;
                        case "name": {
                            String name = jsonReader.nextString();
                            if (name == null) {
                                throw new NullPointerException("Null name");
                            }
                            builder.name = name;
                            break;
                        }
                        case "importance":
                            builder.importance = jsonReader.nextInt();
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                return builder.build();
            }
            case 1: {
                EventFilterState eventFilterState = new EventFilterState(10);
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String nextName2 = jsonReader.nextName();
                    switch (nextName2) {
                        case "name": {
                            String name = jsonReader.nextString();
                            if (name == null) {
                                throw new NullPointerException("Null name");
                            }
                            eventFilterState.name = name;
                            break;
                        }
                        case "size":
                            eventFilterState.size = jsonReader.nextLong();
                            break;
                        case "uuid": {
                            // The uuid arrives as Base64 text; flag 2 is Base64.NO_WRAP, and the
                            // decoded bytes become a string through JsonValue.UTF8.
                            byte[] decode = Base64.decode(jsonReader.nextString(), 2);
                            eventFilterState.uuid = new String(decode, JsonValue.UTF8);
                            break;
                        }
                        case "baseAddress":
                            eventFilterState.baseAddress = jsonReader.nextLong();
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                return eventFilterState.build();
            }
            case 2:
                return JsonSupport.readValue(jsonReader);
            default:
                return JsonSupport.readValue(jsonReader);
        }
    }

    @Override
    public final void call() {
        DidomiCmpModule.isSynchronizedCallback();
    }

    /**
     * Kinds 11 and 12 parse a decimal string with Integer.valueOf, which throws
     * NumberFormatException on text such as "12a". Kinds 13, 18 and 28 read an identifier field,
     * and 14 uses the column's toString. Kind 22 maps IssueMedia, and any other kind maps an
     * InsertIssue through DownloadedIssueInfoSorter.
     */
    @Override
    public final Object convert(Object obj) {
        switch (this.kind) {
            case 11:
                return Integer.valueOf((String) obj);
            case 12:
                return Integer.valueOf((String) obj);
            case 13:
                return ((IssueInfo) obj).getTitleId();
            case 14:
                return ((IssuesTable.Column) obj).toString();
            case 18:
                return ((IssueInfo) obj).getIdentifier();
            case 22:
                return FetchCompleteIssueJob.fetchIssueInfoMapper((IssueMedia) obj);
            case 28:
                return ((InsertIssue) obj).getIssueIdentifier();
            default:
                return DownloadedIssueInfoSorter.toIssueIdentifier((InsertIssue) obj);
        }
    }

    /**
     * In the default branch the argument is cast to Void, and only null passes that cast.
     */
    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 20:
                FetchCompleteIssueJob.fetchFtpCallback(obj);
                return;
            default:
                FetchCompleteIssueJob.fetchArticleStructureCallback((Void) obj);
                return;
        }
    }

    /**
     * The request is not read; the result depends on kind alone, 403 for kind 5 and -1 for any
     * other kind.
     */
    @Override
    public final Object resolve(ResolveRequest request) {
        switch (this.kind) {
            case 5: {
                Object httpStatus = HttpStatus.INSTANCE;
                return 403;
            }
            default: {
                Object httpStatus2 = HttpStatus.INSTANCE;
                return -1;
            }
        }
    }

    @Override
    public final void onEndOfText() {
        Reader.onEndOfTextReached();
    }

    @Override
    public final void onFragment(int i, BaseFragment baseFragment) {
        OnArticlePageChangeListener.onScrollStateFragment(i, baseFragment);
    }

    /**
     * Kind 24 removes the job from ReplicaAttachmentsView's queue; any other kind uses
     * ReplicaPageView's.
     */
    @Override
    public final void onJobRemoved(Runnable runnable) {
        switch (this.kind) {
            case 24:
                ReplicaAttachmentsView.removeEnqueuedJob(runnable);
                return;
            default:
                ReplicaPageView.removeEnqueuedJob(runnable);
                return;
        }
    }

    /**
     * Frees the bitmap's pixel memory, and under Android rules the bitmap must not be drawn after
     * this.
     */
    @Override
    public final void recycle(Bitmap bitmap) {
        bitmap.recycle();
    }

    /**
     * Kind 9 filters articles through ReaderPagerAdapter, 15 keeps issues available offline and 17
     * keeps short articles; any other kind applies the download filter to an IssueIdentifier.
     */
    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 9:
                return ReaderPagerAdapter.acceptArticle((Article) obj);
            case 15:
                return ((IssueInfo) obj).isAvailableOffline();
            case 17:
                return ((Article) obj).isShortArticle();
            default:
                return DownloadIssueBundleJob.downloadFilter((IssueIdentifier) obj);
        }
    }

    /**
     * Kind 26 combines a Boolean and a CharSequence into archive filter state; any other kind
     * passes both values to ArchiveViewModel.updateFilters, with the second cast to Filters.
     */
    @Override
    public final Object apply(Object obj, Object obj2) {
        switch (this.kind) {
            case 26:
                return ArchiveFragment.combineFilterState((Boolean) obj, (CharSequence) obj2);
            default:
                return ArchiveViewModel.updateFilters(obj, (Filters) obj2);
        }
    }
}
