/*
 * Forwards a downloaded Media to one of two static binding routines on
 * ReplicaSpreadFragment$onViewCreated$2, using the binding and the kind fixed at construction:
 * kind 0 selects bindMediaFetched and any other value selects bindMediaFetchedAgain.
 */
package se.synenia.media.reader.replica.screens;

import se.synenia.domain.model.Media;
import se.synenia.media.reader.databinding.FragmentReplicaSpreadBinding;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;

public final class ReplicaDownloadListener implements IssueDownloadService.MediaDownloadedListener {
    public final int kind;
    public final FragmentReplicaSpreadBinding binding;

    public ReplicaDownloadListener(FragmentReplicaSpreadBinding binding, int kind) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public final void onMediaDownloaded(Media media) {
        int kind = this.kind;
        FragmentReplicaSpreadBinding binding = this.binding;
        // Any kind other than 0, including negative values, falls to the default branch.
        switch (kind) {
            case 0:
                ReplicaSpreadFragment$onViewCreated$2.bindMediaFetched(binding, media);
                return;
            default:
                ReplicaSpreadFragment$onViewCreated$2.bindMediaFetchedAgain(binding, media);
                return;
        }
    }
}
