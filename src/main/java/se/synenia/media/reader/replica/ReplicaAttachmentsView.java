/*
 * Shows up to four thumbnails of the issues inserted into the current one, each in a fixed
 * ImageView slot, and lets the reader switch to one of the other issues. init fills the slots,
 * draws a box-shadow background on each, posts one AttachmentJob per attachment to the activity
 * thread to fetch its thumbnail, and wires clicks. destroy later asks that thread to remove queued
 * jobs belonging to these attachments. The attachments list is the shared state: init replaces it,
 * and hasAttachmentJob reads it to decide which queued jobs belong here.
 */
package se.synenia.media.reader.replica;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.drawable.BoxShadowDrawable;
import se.synenia.media.reader.job.FetchThumbnailJob;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.replica.screens.ReplicaAttachmentsFragment;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ViewUtils;

public class ReplicaAttachmentsView extends LinearLayout {

  /**
   * Set by init; the thumbnail callback asks it for a full layout once an image arrives.
   */
  @Nullable private ReplicaAttachmentsFragment parentFragment = null;
  private final List<InsertIssue> attachments = new ArrayList<>();

  public ReplicaAttachmentsView(Context context, AttributeSet attributes, int defStyle) {
    super(context, attributes, defStyle);
  }

  public ReplicaAttachmentsView(Context context, AttributeSet attributes) {
    super(context, attributes, 0);
  }

  public ReplicaAttachmentsView(Context context) {
    super(context, null);
  }

  /**
   * The predicate selects queued AttachmentJobs whose issue is in this view's current list, and
   * discardJob, which does nothing, is passed as the handler for the jobs it selects.
   */
  public void destroy() {
    // getContext() is expected to be a ReplicaActivity; any other context type makes this cast
    // throw ClassCastException.
    BaseFragmentActivity activity = (ReplicaActivity) this.getContext();
    if (activity != null) {
      activity.removeFromActivityThread(attachmentRunnable -> hasAttachmentJob(this, attachmentRunnable),
        ReplicaAttachmentsView::discardJob);
    }
  }

  public void init(IssueIdentifier openFromIssueIdentifier, IssueIdentifier issueIdentifier,
    List<InsertIssue> insertedIssues, ReplicaAttachmentsFragment parentFragment) {
    this.parentFragment = parentFragment;

    // Clearing first lets init run again for a new issue without old attachments lingering; a null
    // list counts as empty.
    this.attachments.clear();
    if (insertedIssues != null) {
      this.attachments.addAll(insertedIssues);
    }

    // Slots are filled in list order, so the first attachment goes to slot1, the second to slot2,
    // and so on.
    ImageView[] views = {
      findViewById(R.id.slot1),
      findViewById(R.id.slot2),
      findViewById(R.id.slot3),
      findViewById(R.id.slot4),
    };
    if (this.attachments.isEmpty()) {
      // With no attachments the whole strip leaves the layout instead of showing four empty slots.
      this.setVisibility(View.GONE);
    } else {
      int i = 0;
      BaseFragmentActivity activity = (BaseFragmentActivity) this.getContext();
      for (InsertIssue attachment : this.attachments) {
        ImageView view = views[i++];
        int size = ViewUtils.dpToPx(4);
        int spread = ViewUtils.dpToPx(4);
        view.setBackground(
          new BoxShadowDrawable(-526344, 1073741824,
            -11890462,
            new BoxShadowDrawable.StandardAdapter(0, size, spread) {
              @Override
              public boolean[] queryEnabledSelectionEdges() {
                // Selection edges are drawn on all four sides only for the slot whose attachment
                // is the issue being read.
                boolean enabled = issueIdentifier.equals(attachment.getIssueIdentifier());
                this.selectionEdges[0] = enabled;
                this.selectionEdges[1] = enabled;
                this.selectionEdges[2] = enabled;
                this.selectionEdges[3] = enabled;
                return this.selectionEdges;
              }

              @Override
              @NonNull public boolean[] queryEnabledShadowEdges() {
                this.shadowEdges[0] = true;
                this.shadowEdges[1] = true;
                this.shadowEdges[2] = true;
                this.shadowEdges[3] = true;
                return this.shadowEdges;
              }
            }));

        // The thumbnail is fetched by the job; the slot keeps its current content until the job's
        // callback sets the bitmap.
        activity.postToActivityThread(new AttachmentJob(this, attachment, view));
        // The current issue gets no click listener, so tapping its own thumbnail does nothing.
        if (!issueIdentifier.equals(attachment.getIssueIdentifier())) {
          view.setOnClickListener(b -> openAttachmentIssue(openFromIssueIdentifier, attachment, activity, b)
          );
        }
      }

      // Example: with two attachments i ends at 2, so slot3 and slot4 are set to GONE.
      while (i < views.length) {
        View view = views[i++];
        view.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Fetches one attachment's thumbnail at 500 by 700 dp and shows it in its slot; the bitmap is
   * applied on the main thread through Dispatch because views may only be touched there.
   */
  public static class AttachmentJob extends FetchThumbnailJob {

    final InsertIssue insertIssue;
    @Nullable ImageView target;

    public AttachmentJob(ReplicaAttachmentsView parent, InsertIssue attachment, ImageView target) {
      super(attachment.getIssueIdentifier(), ViewUtils.dpToPx(500), ViewUtils.dpToPx(700),
        (name, bitmap) -> Dispatch.async.main(() -> {
          target.setImageBitmap(bitmap);
          target.setVisibility(View.VISIBLE);
          parent.parentFragment.requestFullLayout();
        }), attachment.getThumbnail());
      this.target = target;
      this.insertIssue = attachment;
    }

    @Override public void onFailed() {

    }
  }

  private static void discardJob(Runnable runnable) {
  }

  /**
   * Matching is by issue identifier alone, so any queued AttachmentJob for an issue in this list
   * counts, whichever view posted it.
   */
  private static boolean hasAttachmentJob(ReplicaAttachmentsView parent, Runnable runnable) {
    if (!(runnable instanceof AttachmentJob)) {
      return false;
    }
    AttachmentJob job = (AttachmentJob) runnable;
    IssueIdentifier issueIdentifier = job.insertIssue.getIssueIdentifier();
    for (InsertIssue insertIssue : parent.attachments) {
      if (insertIssue.getIssueIdentifier().equals(issueIdentifier)) {
        return true;
      }
    }
    return false;
  }

  private static void openIssueDownload(IssueIdentifier openFromIssueIdentifier, InsertIssue attachment) {
    IssueDownloadService.forIssue(openFromIssueIdentifier, attachment.getIssueIdentifier())
      .open();
  }

  /**
   * Opening is queued through StartPageActivity.runWhenResumed before this activity finishes, so
   * the download service is asked to open the chosen issue, along with the issue it was opened
   * from, only once that activity resumes.
   */
  private static void openAttachmentIssue(@Nullable IssueIdentifier openFromIssueIdentifier, InsertIssue attachment,
    BaseFragmentActivity activity, View clicked) {
    StartPageActivity.runWhenResumed(() ->
      openIssueDownload(openFromIssueIdentifier, attachment));
    activity.finish();
  }
}
