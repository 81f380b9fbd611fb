/*
 * Downloads one issue's content bundle as a zip archive and unpacks it into local storage. run
 * checks access, sends the token kept from the last bundle request to the repository, stores the
 * new token and then streams the archive from the returned URL through unzipStream. unzipStream
 * routes every entry by its path into the issue directory, template storage, the schema directory
 * or the media directory. Entries under an inserts prefix go to another issue's directory, and
 * that issue is collected so its info is updated as well. Failures passed to notifyDownloadFailed
 * reach both the callback and the fail strategy, which removes the issue's files and stops the
 * job.
 */
package se.synenia.media.reader.job;

import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.joda.time.DateTime;

import se.synenia.domain.model.BundleResponse;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.TemplateInfo;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.ApplicationVariantConfiguration;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.IssueInfoWriter;
import se.synenia.media.reader.database.TemplateInfoDataSource;
import se.synenia.media.reader.event.IssueBundleDownloadFailedEvent;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.ByteArray;
import se.synenia.media.reader.utils.CountingInputStream;
import se.synenia.media.reader.utils.FileUtility;
import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.media.reader.utils.PdfUtils;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;
import unnamed.JsonReaders;

public class DownloadIssueBundleJob extends FetchIssueBase {

    public static final String TAG = "DownloadIssueBundleJob";

    /**
     * Receives the job's progress and outcome; hideProgressBar and onAccessDenied are called only
     * from the access-denied branch of run.
     */
    public interface Callback {
        void hideProgressBar();
        void onDownloadStarted();
        void onDownloaded(IssueIdentifier[] issueIdentifiers);
        void onDownloadProgress(long downloadedBytes, long totalBytes);
        void onFail(Throwable error);
        void onAccessDenied();
        void restart();
    }

    // -----------------------------------------------------------------------------------------------------------------

    private final boolean backgroundCall;
    private final Callback callback;

    /**
     * One 64 KiB scratch buffer reused by readEntry and inflateEntry for every zip entry, so
     * entries are copied in chunks of at most this size without a new allocation per entry.
     */
    private final byte[] buffer = new byte[65536];

    public DownloadIssueBundleJob(IssueIdentifier issueIdentifier, boolean backgroundCall, Callback callback) {
        // The callback's restart method becomes the base class's restart action.
        super(issueIdentifier, callback::restart);
        this.backgroundCall = backgroundCall;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (checkAccessForIssue()) {
            List<IssueIdentifier> updatedIssues = new ArrayList<>();
            boolean success = false;

            try {
                String issueDir = StorageUtils.getIssueDir(getIssueIdentifier());
                // The token returned by the previous bundle request is kept in the issue directory
                // and passed to requestBundleToken on the next run.
                String bundleTokenPath = issueDir + "prev_bundle_token.txt";
                String prevBundleToken = FileUtility.fileGetContents(bundleTokenPath, true);
                File dir = new File(issueDir);
                // A failed mkdirs is only logged and does not stop the job.
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        Timber.i("", issueDir);
                    }
                }

                DataResult<BundleResponse> tokenResult = RepositoryFactory
                        .INSTANCE
                        .obtainRepo()
                        .requestBundleToken(getIssueIdentifier(), prevBundleToken, backgroundCall);

                if (tokenResult.indicatesSuccess()) {
                    BundleResponse bundleResponse = tokenResult.getData();
                    if (bundleResponse != null) {
                        // The new token is saved, replacing the previous one, before the archive
                        // is fetched.
                        FileUtility.filePutContents(bundleTokenPath, bundleResponse.getToken());
                        String bundleUrl = bundleResponse.getUrl();

                        notifyDownloadStarted();
                        Set<IssueIdentifier> insertIssues = new HashSet<>();
                        // downloadCompressedIssue either returns true or throws; a job stopped
                        // meanwhile leaves success false without calling notifyDownloadFailed, so
                        // neither the callback nor the fail strategy hears of it.
                        if (downloadCompressedIssue(bundleUrl, getIssueIdentifier(), insertIssues) && !isStopped()) {
                            // Once the bundle is unpacked the job counts as successful, even if updating the issue info fails
                            success = true;
                            updatedIssues.add(getIssueIdentifier());
                            // The main issue comes first, followed by each distinct insert issue
                            // found in the archive.
                            updatedIssues.addAll(insertIssues);
                            updateIssueInfo(updatedIssues);
                        }
                    } else {
                        Timber.w("");
                        // A successful result that carries no data is treated as a failure,
                        // passing along whatever error the result holds.
                        notifyDownloadFailed(tokenResult.getError());
                    }
                } else {
                    Throwable t = tokenResult.getError();
                    Timber.e("");

                    notifyDownloadFailed(t);
                }
            } catch (Exception e) {
                Timber.e("");

                notifyDownloadFailed(e);
            }

            if (success) {
                setSuccess(true);
                // Only issues whose cached info is marked offline-available are reported to the
                // callback.
                ArrayUtils.removeAll(updatedIssues, DownloadIssueBundleJob::isNotAvailableOffline);
                notifyDownloaded(updatedIssues.toArray(new IssueIdentifier[0]));
            } else {
                setSuccess(false);
            }
        } else {
            if (callback != null) {
                callback.hideProgressBar();
                callback.onAccessDenied();
            }
            // Access denial still runs the fail strategy, so the issue's local files are deleted
            // and the job stops.
            notifyDownloadFailed(new Exception("No access for the issue"));
        }
    }

    @Override
    public FailStrategy createFailStrategy() {
        // Any failure clears the issue's offline flag, removes its files and stops the job, so a
        // partly unpacked bundle is neither offered for offline reading nor left on disk.
        return code -> {
            // 31414 marks a failure caused by a missing internet connection
            if (code == 31414) {
                EventBus.getDefault().post(NoInternetConnectionEvent.autoDetermineCause());
            }
            Timber.e("", getIssueIdentifier());
            // When a writer is available the offline flag is cleared before the files are deleted;
            // without one only the files are removed.
            IssueInfoWriter writer = IssueInfoCache.getWriterOrNull(getIssueIdentifier());
            if (writer != null) {
                writer.setAvailableOffline(false).commit();
            }
            StorageUtils.deleteIssue(getIssueIdentifier());
            stop();
            EventBus.getDefault().post(new IssueBundleDownloadFailedEvent(getIssueIdentifier()));
        };
    }

    // -----------------------------------------------------------------------------------------------------------------

    private static boolean isNotAvailableOffline(IssueIdentifier identifier) {
        // An issue with no cached info counts as not available offline.
        IssueInfo info = IssueInfoCache.get(identifier);
        return info == null || !info.isAvailableOffline();
    }

    private void notifyDownloadStarted() {
        if (callback != null) {
            callback.onDownloadStarted();
        }
    }

    private void notifyDownloaded(IssueIdentifier[] issueIdentifiers) {
        if (callback != null) {
            callback.onDownloaded(issueIdentifiers);
        }
    }

    private void notifyDownloadFailed(Throwable e) {
        if (callback != null) {
            callback.onFail(e);
        }
        // Every failure reported from this class passes code 42, so the no-internet event in the
        // fail strategy is not posted from here.
        getFailStrategy().invoke(42);
    }

    private void onTemplatesJson(IssueIdentifier issueId, ZipInputStream zin) throws IOException {
        // Reads the whole entry into memory and decodes it as UTF-8 JSON; each template is then
        // stamped with the title id of the issue the entry belongs to, which is the insert's issue
        // for entries under inserts.
        List<TemplateInfo> templateInfos = TemplateInfo.listFromJson(new String(readEntry(zin), StandardCharsets.UTF_8));

        for(TemplateInfo templateInfo : templateInfos) {
            templateInfo.setTitleId(issueId.getTitleId());
        }

        TemplateInfoDataSource.addTemplateInfoCollection(templateInfos);
    }

    private byte[] readEntry(ZipInputStream zin) throws IOException {
        ByteArray buf = new ByteArray();
        int read;
        // ZipInputStream.read returns -1 at the end of the current entry, not of the whole
        // archive, so this loop reads exactly one entry.
        while ((read = zin.read(buffer)) != -1) {
            buf.add(buffer, read);
        }
        return buf.getBytes();
    }

    private boolean downloadCompressedIssue(String url,
                                         IssueIdentifier issueIdentifier,
                                         Set<IssueIdentifier> insertIssues) throws Exception {
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        URL realUrl = new URL(uriBuilder.build().toString());
        HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
        // Connecting may take at most 2 seconds, but each read may wait up to 5 minutes, since the
        // archive is streamed and unpacked during the reads.
        conn.setConnectTimeout(2000);
        conn.setReadTimeout(300000);
        conn.setRequestMethod("GET");

        final String authString = ApplicationVariantConfiguration.clientId + "|" + ApplicationVariantConfiguration.clientSecret;
        // The client header is the Base64 of clientId|clientSecret; NO_WRAP keeps the value on one
        // line, as a line break is not allowed in a header value.
        conn.setRequestProperty("X-Synenia-Content-Client-Authorize", Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP));
        conn.setRequestProperty("Authorization", "Bearer " + Preferences.getPrenlyToken());
        conn.setRequestProperty("X-Synenia-Content-Device-Id", SyneniaReaderApplication.getDeviceUuidString());
        conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
        // Asks for a bundle that may include PDFs only when the device supports them.
        String accept = PdfUtils.supportsPdf() ? "application/zip+pdf" : "application/zip";
        conn.setRequestProperty("Accept", accept);
        conn.setRequestProperty("X-Prenly-Background-Call", this.backgroundCall ? "true" : "false");

        int responseCode = conn.getResponseCode();
        // Any status other than 200 throws; 404 names the URL, 401 reports missing access and
        // other codes keep the generic message with the number.
        if (responseCode != 200) {
            String responseErrorMessage = "Error fetching media: " + responseCode;
            switch (responseCode) {
                case 404:
                    responseErrorMessage = "Requested non existing media at " + url;
                    break;
                case 401:
                    responseErrorMessage = "Requested media we don't have access to";
                    break;
            }
            Exception e = new Exception(responseErrorMessage);
            Timber.e("");
            throw e;
        }

        try {
            // -1 stands for an unknown total and is passed as such to onDownloadProgress; a
            // malformed header throws NumberFormatException, which is not an IOException and so
            // goes straight on to run's catch.
            int contentLength = -1;
            String contentLengthHeader = conn.getHeaderField("Content-Length");
            if (contentLengthHeader != null) {
                contentLength = Integer.parseInt(contentLengthHeader);
            }
            InputStream zipStream = conn.getInputStream();
            unzipStream(zipStream, contentLength, issueIdentifier, insertIssues);
            return true;
        } catch (IOException e) {
            Timber.e("");
            throw e;
        }
    }

    /**
     * IO errors while unzipping, such as a bundle that breaks off, are thrown on, so the download
     * fails.
     */
    private void unzipStream(InputStream zipStream,
                             int contentLength,
                             IssueIdentifier issueIdentifier,
                             Set<IssueIdentifier> insertIssues) throws IOException {
        ZipEntry ze;
        // One identifier object is reused for every entry and reset each time, either to the
        // insert's issue or to the job's issue.
        IssueIdentifier archivedItemIssueId = new IssueIdentifier();
        // Counts compressed bytes read from the connection, the same unit as Content-Length, so
        // the progress values compare like with like.
        CountingInputStream countingZipStream = new CountingInputStream(zipStream);

        try (ZipInputStream zin = new ZipInputStream(countingZipStream)) {
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    continue;
                }

                String archivedName = ze.getName();
                // Splits on both slash and backslash, so paths using either separator are routed
                // the same way.
                String[] splitFilename = archivedName.split("[\\\\/]");

                // Entries with a . or .. component are skipped without being written.
                if (hasRelativeComponent(splitFilename)) {
                    Timber.w("", archivedName);
                    zin.closeEntry();
                    continue;
                }

                int index = 0;

                // An entry such as inserts/A/B/media/x.jpg belongs to the issue built from A and
                // B; that issue is collected and routing continues from part 3.
                if (splitFilename[index].equals("inserts")) {
                    insertIssues.add(new IssueIdentifier(splitFilename[1], splitFilename[2]));
                    archivedItemIssueId.set(splitFilename[1], splitFilename[2]);
                    index += 3;
                } else {
                    archivedItemIssueId.set(issueIdentifier);
                }

                // The filename is always the last part of the array
                archivedName = splitFilename[splitFilename.length - 1];
                File targetFile;

                // True when no folder follows the prefix: issue.json splits into one part with
                // index 0, and inserts/A/B/issue.json into four parts with index 3, so both go
                // straight into that issue's directory; media/x.jpg has two parts and falls
                // through to the switch.
                if (index >= splitFilename.length - 1) {
                    String targetPath = StorageUtils.getIssueDir(archivedItemIssueId);
                    targetFile = new File(targetPath, archivedName);
                    inflateEntry(zin, targetFile);
                    zin.closeEntry();
                    callback.onDownloadProgress(countingZipStream.getCount(), contentLength);
                    continue;
                }

                // Routes on the first folder after the prefix; only the last path part names the
                // file, so deeper folders are flattened, and entries under any other folder are
                // skipped by closeEntry without being written.
                switch (splitFilename[index]) {
                    case "templates":
                        if (archivedName.equals("templates.json")) {
                            onTemplatesJson(archivedItemIssueId, zin);
                        } else if (archivedName.startsWith("template_")) {
                            // template_abc.zip gives template id abc; a name without a dot keeps
                            // everything after the prefix. Other names under templates are not
                            // written.
                            int extensionStart = archivedName.lastIndexOf('.');
                            if (extensionStart < 0) {
                                extensionStart = archivedName.length();
                            }
                            String templateId = archivedName.substring("template_".length(), extensionStart);
                            StorageUtils.unzipTemplate(archivedItemIssueId.getTitleId(), templateId, zin,
                                    false);
                        }
                    break;

                    case "schemas":
                        String schemasSubPath = StorageUtils.getSchemasDir();
                        File schemasDir = new File(schemasSubPath);
                        if (!schemasDir.exists()) {
                            if (!schemasDir.mkdirs()) {
                                Timber.i("", schemasSubPath);
                            }
                        }

                        // We have to extract the ".json" from the string
                        String schemaName = archivedName.substring(0, archivedName.length() - ".json".length());

                        // When we have the correct directory we unzip the rest
                        targetFile = new File(schemasSubPath, schemaName);
                        // Schemas go to one directory shared by all issues, so a schema of the
                        // same name from another bundle is overwritten; foo.json is stored as foo.
                        inflateEntry(zin, targetFile);
                    break;

                    case "media":
                        // Media go into the media directory of the entry's issue, under the base
                        // name of the entry.
                        String mediaSubPath = StorageUtils.getMediaDir(archivedItemIssueId);
                        File mediaDir = new File(mediaSubPath);
                        if (!mediaDir.exists()) {
                            if (!mediaDir.mkdirs()) {
                                Timber.i("", mediaSubPath);
                            }
                        }

                        // When we have the correct directory we unzip the rest
                        targetFile = new File(mediaSubPath, archivedName);
                        inflateEntry(zin, targetFile);
                    break;
                }

                zin.closeEntry();
                // Progress is reported after every routed entry, whether it was written or
                // skipped.
                callback.onDownloadProgress(countingZipStream.getCount(), contentLength);
            }
        }
    }

    private static boolean hasRelativeComponent(String[] pathParts) {
        for (String part : pathParts) {
            // Only whole parts equal to . or .. count, so a name such as ..hidden is allowed.
            if (".".equals(part) || "..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    private void inflateEntry(ZipInputStream in, File targetFile) throws IOException {
        File targetFileParent = targetFile.getParentFile();
        if (targetFileParent != null && !targetFileParent.exists()) {
            if (!targetFileParent.mkdirs()) {
                Timber.i("", targetFileParent.getCanonicalPath());
            }
        }

        // The stream below opens with append false and truncates an existing file, so a
        // re-downloaded bundle replaces the old content.
        if (!targetFile.exists()) {
            if (!targetFile.createNewFile()) {
                Timber.i("", targetFile.getCanonicalPath());
            }
        }

        // write the output file
        try (FileOutputStream fout = new FileOutputStream(targetFile, false)) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                fout.write(buffer, 0, count);
            }
        }
    }

    private void updateIssueInfo(List<IssueIdentifier> issueIds) {
        for (IssueIdentifier issueIdentifier : issueIds) {
            String targetPath = StorageUtils.getIssueDir(issueIdentifier);
            // Issues whose directory has no issue.json are left untouched.
            if (!FileUtility.filesExist(targetPath, "issue.json")) {
                continue;
            }

            // Cached info is preferred; only when the cache has none is issue.json parsed, and an
            // IOException while reading skips just that issue.
            IssueInfo mIssueInfo = IssueInfoCache.get(issueIdentifier);
            if (mIssueInfo == null) {
                String issueJsonPath = targetPath + "issue.json";
                try {
                    FileInputStream inputStream = new FileInputStream(issueJsonPath);
                    mIssueInfo = new IssueInfo((Issue) JsonReaders.forType(Issue.class).readValue(inputStream));
                } catch (IOException e) {
                    Timber.e("");
                    continue;
                }
            }

            // Marks the issue as downloaded now and available offline, setting the offline flag
            // that run later filters on.
            IssueInfoUtil.INSTANCE.getWriter(mIssueInfo)
                    .setTitleId(issueIdentifier.getTitleId())
                    .setMediaDownloaded(true)
                    .setDownloadedDate(new DateTime())
                    .setAvailableOffline(true)
                    .commit();
        }
    }
}
