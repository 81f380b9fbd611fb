/*
 * Defers one two-argument static call, chosen by kind, so that it can be handed off as a Runnable
 * and run later. Each case casts arg1 and arg2 to the types its target method expects and passes
 * them on. The calls reach SDK helpers, reader screens, fetch jobs, push registration, view
 * holders, storage and text-to-speech. Kinds 0 to 25 map to fixed calls, and any other value goes
 * to the text-to-speech toast branch.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import io.didomi.sdk.events.Event;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Set;

import se.synenia.domain.model.Destination;
import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.event.MediaButtonEvent;
import se.synenia.media.reader.event.ReaderTextSettingsChangedEvent;
import se.synenia.media.reader.fragment.ReaderPageFragment;
import se.synenia.media.reader.fragment.SlideshowFragment;
import se.synenia.media.reader.fragment.WebFragment;
import se.synenia.media.reader.job.FetchArticlesJob;
import se.synenia.media.reader.job.FetchIssueMetaJob;
import se.synenia.media.reader.job.FetchTitleGroupsJob;
import se.synenia.media.reader.job.FetchTitlesJob;
import se.synenia.media.reader.model.articlereader.FragmentVideoReference;
import se.synenia.media.reader.pushmessages.PrenlyPushMessagesProvider;
import se.synenia.media.reader.reader.CharacterPointer;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.screens.adapter.viewholder.ArticleViewHolder;
import se.synenia.media.reader.screens.adapter.viewholder.IssueViewHolder;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewItemViewHolder;
import se.synenia.media.reader.utils.RepositoryStorageUtilsProvider;
import se.synenia.tts.TtsService;
import se.synenia.tts.TtsToast;

public final class FragmentRunnable implements Runnable {

    /**
     * Usually the receiver object; its runtime type must match the cast for kind or run throws
     * ClassCastException.
     */
    public final Object arg1;
    /**
     * Second argument of the call; its expected type also depends on kind.
     */
    public final Object arg2;
    /**
     * Selects the call: 0 to 25 are explicit cases and any other value falls through to default.
     */
    public final int kind;

    public FragmentRunnable(final int kind, final Object arg1, final Object arg2) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        // The fields are read into locals once, and every branch uses these locals.
        int i = this.kind;
        Object value = this.arg2;
        Object target = this.arg1;
        switch (i) {
            case 0:
                // Cases 0 to 3 pass both arguments straight to static methods in the SDK package,
                // with no processing here.
                io.didomi.sdk.kf.v((io.didomi.sdk.a3) target, (io.didomi.sdk.kf) value);
                break;
            case 1:
                io.didomi.sdk.me.t((io.didomi.sdk.z2) target, (io.didomi.sdk.me) value);
                break;
            case 2:
                io.didomi.sdk.s5.b((io.didomi.sdk.s5) target, (Event) value);
                break;
            case 3:
                io.didomi.sdk.t.b((Button) target, (GradientDrawable) value);
                break;
            case 4:
                // Cases 4 to 9 hand an event, a destination, an error, a bitmap or a web view to a
                // static method on the owning activity, dialog or fragment.
                ArticleReaderActivity.handleMediaButtonEvent((ArticleReaderActivity) target, (MediaButtonEvent) value);
                break;
            case 5:
                StartPageActivity.openTitleForwarder((StartPageActivity) target, (Destination.Title) value);
                break;
            case 6:
                LoginModalDialog.handleLoginResult((LoginModalDialog) target, (HttpError) value);
                break;
            case 7:
                ReaderPageFragment.onTextSettingsChanged((ReaderPageFragment) target, (ReaderTextSettingsChangedEvent) value);
                break;
            case 8:
                SlideshowFragment.showBitmap((SlideshowFragment) target, (Bitmap) value);
                break;
            case 9:
                WebFragment.loadUrlWithHeaders((WebFragment) target, (WebView) value);
                break;
            case 10:
                // Cases 10 to 16 call back into fetch jobs with a string, a result or a list; 12,
                // 13, 15 and 16 carry a failure instead.
                FetchArticlesJob.saveArticlesToDisk((FetchArticlesJob) target, (String) value);
                break;
            case 11:
                FetchIssueMetaJob.notifyFetchedOnline((FetchIssueMetaJob) target, (DataResult) value);
                break;
            case 12:
                FetchIssueMetaJob.notifyFailure((FetchIssueMetaJob) target, (Throwable) value);
                break;
            case 13:
                FetchTitleGroupsJob.notifyError((FetchTitleGroupsJob) target, (Exception) value);
                break;
            case 14:
                FetchTitlesJob.deliverOnlineTitles((FetchTitlesJob) target, (List) value);
                break;
            case 15:
                FetchTitlesJob.handleOfflineFileNotFound((FetchTitlesJob) target, (FileNotFoundException) value);
                break;
            case 16:
                FetchTitlesJob.handleOnlineThrowable((FetchTitlesJob) target, (Throwable) value);
                break;
            case 17:
                // Here arg1 is the ImageView itself rather than an owning object, so the static
                // method receives the view to update.
                FragmentVideoReference.setThumbnailBitmap((ImageView) target, (Bitmap) value);
                break;
            case 18:
                PrenlyPushMessagesProvider.registerSilentPushesService((PrenlyPushMessagesProvider) target, (Set) value);
                break;
            case 19:
                // The order is reversed in this case: the String comes in arg1 and the provider in
                // arg2.
                PrenlyPushMessagesProvider.sendFirebaseTokenToServer((String) target, (PrenlyPushMessagesProvider) value);
                break;
            case 20:
                Reader.selectAtPointer((Reader) target, (CharacterPointer) value);
                break;
            case 21:
                // Both arguments are model values, and no owning object takes part.
                ReplicaAttachmentsView.openIssueDownload((IssueIdentifier) target, (InsertIssue) value);
                break;
            case 22:
                // Cases 22 to 24 pass the same LoadedImage argument shape to three different view
                // holder types.
                ArticleViewHolder.applyThumbnail((ArticleViewHolder) target, (LoadedImage) value);
                break;
            case 23:
                IssueViewHolder.applyThumbnail((IssueViewHolder) target, (LoadedImage) value);
                break;
            case 24:
                TitlesOverviewItemViewHolder.applyThumbnail((TitlesOverviewItemViewHolder) target, (LoadedImage) value);
                break;
            case 25:
                // Issue info and a string are passed together to the storage provider.
                RepositoryStorageUtilsProvider.writeIssueFile((IssueInfo) target, (String) value);
                break;
            default:
                // Any kind outside 0 to 25 lands here, so arg1 must then be a TtsService and arg2
                // a TtsToast.
                TtsService.showToast((TtsService) target, (TtsToast) value);
        }
    }
}
