/*
 * Downloads a list of Media items to local files, skipping items already on disk and reporting the
 * rest through abstract hooks that subclasses implement. onRun first splits the list with
 * getDownloadableMediaFiles, which records present items in completedMediaList. It then tries each
 * remaining item up to five times, either with an authenticated request built from the title's
 * base URL, client credentials and a bearer token, or with a plain GET on the item's own URL. Both
 * paths go through downloadMediaData, which streams a 200 body into a temp file and renames it to
 * getTargetPathForSavingMediaFile. mediaCompleted receives completedMediaList each time onRun
 * ends.
 */
package se.synenia.media.reader.job;

import android.net.Uri;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import se.synenia.domain.model.Media;
import se.synenia.domain.model.MediaType;
import se.synenia.media.reader.ApplicationVariantConfiguration;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.utils.Md5Util;
import se.synenia.media.reader.utils.MediaThumbnailUtil;
import se.synenia.media.reader.utils.PdfUtils;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.PrenlyMediaUtils;

import timber.log.Timber;

public abstract class DownloadMediaJob extends Job {

    /**
     * Name of the query parameter that carries generateHash's digest in authenticated download
     * URLs.
     */
    static final String QUERY_PARAM_HASH = "h";
    /**
     * Chunk size in bytes for each read while streaming a response body to disk.
     */
    static final int DOWNLOAD_BUFFER_SIZE = 8192;
    /**
     * Joins the client id and client secret before they are Base64-encoded into the authorization
     * key.
     */
    static final String HASH_VALUE_SEPARATOR = "|";
    /**
     * Set to -1 by the two-argument constructor; hashCode maps that value to 0.
     */
    private final int titleId;
    private final int maxWidth;
    private final List<Media> mediaList;
    private final boolean backgroundCall;
    /**
     * When true and the media has a non-empty thumbnail URL, the plain download fetches the
     * thumbnail instead of the full media URL.
     */
    private boolean isDownloadingThumbnail = false;
    /**
     * Comma-joined list of accepted formats, sent as the Accept header and folded into the URL
     * hash; setDefaultAcceptHeader sets it at construction and setAcceptHeader can replace it.
     */
    private String acceptHeader;

    /**
     * Collects results for media found on disk and media freshly downloaded; it is only added to,
     * never cleared, and is handed to mediaCompleted at the end of onRun.
     */
    private final List<MediaResult> completedMediaList = new ArrayList<>();

    /**
     * A maxWidth above zero adds a width query parameter to authenticated requests; zero or less
     * leaves it out.
     */
    public DownloadMediaJob(int titleId, int maxWidth, List<Media> mediaList, boolean backgroundCall,
                            boolean isDownloadingThumbnail) {

        this.titleId = titleId;
        this.maxWidth = maxWidth;
        this.mediaList = mediaList;
        this.backgroundCall = backgroundCall;
        this.isDownloadingThumbnail = isDownloadingThumbnail;

        setDefaultAcceptHeader();
    }

    /**
     * Variant without a title: titleId becomes -1, maxWidth 0 so no width parameter is sent, and
     * thumbnail download stays off.
     */
    public DownloadMediaJob(List<Media> mediaList, boolean backgroundCall) {

        titleId = -1;
        maxWidth = 0;
        this.mediaList = mediaList;
        this.backgroundCall = backgroundCall;

        setDefaultAcceptHeader();
    }

    /**
     * Concatenates the accept header (only when the media has a type and a header is set), a
     * double separator and the encoded key, and returns the MD5 of that text; e.g. header "A, B"
     * and key "K" give the digest of "A, B||K". If MD5 is unavailable, it falls back to the
     * decimal String.hashCode of the same text, so a hash parameter is always produced.
     */
    private String generateHash(String encodedAuthKey, Media media) {
        String hash = "";
        if (media.getType() != null && acceptHeader != null) {
            hash += acceptHeader;
        }
        hash += "||";
        if (encodedAuthKey != null) {
            hash += encodedAuthKey;
        }
        try {
            return Md5Util.getMD5EncryptedString(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return String.valueOf(hash.hashCode());
        }
    }

    /**
     * Returns the media still to fetch, in list order. Null entries and items whose
     * canBeDownloaded is false are dropped with no result. Existing items are recorded as
     * alreadyPresent, except single files whose size is zero or less, which are queued again so an
     * empty leftover is fetched again.
     */
    private List<Media> getDownloadableMediaFiles() {
        ArrayList<Media> files = new ArrayList<>();
        if (mediaList.isEmpty()) {
            Timber.i("");
            return files;
        }

        for (Media media : mediaList) {
            if (media == null) {
                Timber.i("");
                continue;
            }

            if (!media.canBeDownloaded()) {
                Timber.i("", media);
                continue;
            }

            // The base mediaExists ignores its second argument and checks the target path;
            // subclasses may apply their own test.
            if (mediaExists(media, media.getId())) {
                long mediaFileSize = PrenlyMediaUtils.INSTANCE.getMediaFileSize(getTargetPathForSavingMediaFile(media));
                if (!mediaIsASingleFile(media, media.getId()) || mediaFileSize > 0) {
                    completedMediaList.add(new MediaResult(media, true));
                    continue;
                }
            }
            files.add(media);
        }
        return files;
    }

    /**
     * Returns true for 404 and 401, which makes onRun treat the item as handled and stop retrying
     * it; any other non-200 code returns false, so onRun tries again. The error body is read and
     * logged in every case.
     */
    private boolean handleDownloadError(Media media, URL url, HttpURLConnection conn, int responseCode) {
        boolean notAuthorized = false;
        switch (responseCode) {
            // Not found error
            case 404:
                media.getId();
                url.toString();
                Timber.e("");
                notAuthorized = true;
                break;

            // Authentication error
            case 401:
                Timber.e("");
                notAuthorized = true;
                break;
        }
        Timber.e("", responseCode);
        Timber.e(PrenlyMediaUtils.INSTANCE.readString(conn.getErrorStream()));

        return notAuthorized;
    }

    /**
     * Writes the stream to the target path plus ".tmp" and renames it over the target only after
     * the whole body is read, so a partly read body never replaces an existing file. Returns the
     * byte count, or 0 when the job was stopped mid-read (the temp file is then deleted) or the
     * stream was empty; readBinaryData treats 0 as failure.
     */
    public long doReadBinaryData(InputStream stream, Media media) throws IOException {
        String localPath = getTargetPathForSavingMediaFile(media);
        String localTmpPath = localPath + ".tmp";
        File tmpFile = new File(localTmpPath);
        // A leftover temp file from an earlier interrupted run is removed, so the new write starts
        // from zero bytes.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        // Load resource on temporary path while reading.
        tmpFile.getParentFile().mkdirs();
        tmpFile.createNewFile();
        OutputStream localFileOutputStream = new FileOutputStream(tmpFile, false);

        byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
        long totalSize = 0;

        int count;
        // The stop flag is checked before each chunk, so a stop ends the copy within one buffer of
        // reading.
        while (!mStopped) {
            count = stream.read(data, 0, DOWNLOAD_BUFFER_SIZE);
            if (count == -1) {
                break;
            }
            localFileOutputStream.write(data, 0, count);
            totalSize += count;
        }
        localFileOutputStream.close();

        if (mStopped) {
            tmpFile.delete();
            return 0;
        }

        // Move temporary file to final destination
        File localFile = new File(localPath);
        // The existing target is deleted first so that the rename can put the new file in its
        // place.
        if (localFile.exists()) {
            localFile.delete();
        }

        tmpFile.renameTo(localFile);
        return totalSize;
    }

    /**
     * Uses the thumbnail URL only when thumbnails were requested and the media has a non-empty
     * one, otherwise getUrl; the request gets no extra headers or timeouts beyond the
     * HttpURLConnection defaults.
     */
    private boolean downloadExternalMedia(Media media) throws IOException {
        String downloadUrl = (isDownloadingThumbnail && media.getThumbnailUrl() != null && !media.getThumbnailUrl().isEmpty()) ?
                media.getThumbnailUrl() : media.getUrl();
        Uri.Builder builder = Uri.parse(downloadUrl).buildUpon();
        Uri uri = builder.build();
        URL downloadUrl2 = new URL(uri.toString());
        HttpURLConnection conn = (HttpURLConnection) downloadUrl2.openConnection();

        return downloadMediaData(media, downloadUrl2, conn);
    }

    /**
     * Shared by both download paths. On 200 the body is gunzipped when Content-Encoding is exactly
     * "gzip", stored through readBinaryData, and true is returned even if the body turned out
     * empty; other codes go to handleDownloadError.
     */
    private boolean downloadMediaData(Media media, URL downloadUrl, HttpURLConnection conn) throws IOException {
        int responseCode = conn.getResponseCode();
        switch (responseCode) {
            case 200: {
                conn.getHeaderField("Content-Type");

                boolean gzip = "gzip".equals(conn.getContentEncoding());
                readBinaryData(conn.getInputStream(), media, gzip);
                return true;
            }

            default: {
                return handleDownloadError(media, downloadUrl, conn, responseCode);
            }
        }
    }

    /**
     * The client id and secret, joined by HASH_VALUE_SEPARATOR and Base64-encoded without line
     * breaks, serve both as a request header and as input to the URL hash, so the same key reaches
     * both calls.
     */
    private boolean downloadPrenlyMedia(Media media) throws IOException {
        String baseUrl = PrenlyMediaUtils.INSTANCE.getPrenlyMediaBaseUrl(titleId);
        String clientAuthHeader = ApplicationVariantConfiguration.clientId + HASH_VALUE_SEPARATOR
                + ApplicationVariantConfiguration.clientSecret;
        String encodedAuthKey = Base64.encodeToString(clientAuthHeader.getBytes(), Base64.NO_WRAP);
        URL downloadUrl = createPrenlyMediaUrl(baseUrl, media, encodedAuthKey);

        HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
        addPrenlyRequestProperties(conn, encodedAuthKey);

        return downloadMediaData(media, downloadUrl, conn);
    }

    private void addPrenlyRequestProperties(HttpURLConnection conn, String encodedAuthKey)
            throws ProtocolException {
        conn.setConnectTimeout(2 * 1000);
        conn.setReadTimeout(60 * 1000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("X-Synenia-Content-Client-Authorize", encodedAuthKey);
        conn.setRequestProperty("Authorization", "Bearer " + Preferences.getPrenlyToken());
        conn.setRequestProperty("X-Synenia-Content-Device-Id", SyneniaReaderApplication.getDeviceUuidString());
        conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
        // The background marker header is sent only for jobs built with backgroundCall true.
        if (backgroundCall) {
            conn.setRequestProperty("X-Prenly-Background-Call", "true");
        }
        if (acceptHeader != null) {
            conn.setRequestProperty("Accept", acceptHeader);
        }
    }

    /**
     * Appends the media id as an encoded path segment to the title's base URL, then the hash
     * parameter; e.g. with maxWidth 800 the query ends in width=800, while 0 omits it.
     */
    private URL createPrenlyMediaUrl(String baseUrl, Media media, String encodedAuthKey)
            throws MalformedURLException {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.appendPath(media.getId());
        builder.appendQueryParameter(QUERY_PARAM_HASH, generateHash(encodedAuthKey, media));
        if (maxWidth > 0) {
            builder.appendQueryParameter("width", Integer.toString(maxWidth));
        }

        Uri uri = builder.build();
        URL downloadUrl = new URL(uri.toString());
        return downloadUrl;
    }

    /**
     * Closing the buffered wrapper also closes the connection's input stream. A zero-byte result
     * calls mediaFailed, and a stopped job records nothing. Otherwise the item is added as newly
     * downloaded, but only if the subclass's mediaDownloaded returns true.
     */
    private void readBinaryData(InputStream fromStream, Media media, boolean gzip) throws IOException {
        BufferedInputStream inputStream;
        if (gzip) {
            inputStream = new BufferedInputStream(new GZIPInputStream(fromStream));
        } else {
            inputStream = new BufferedInputStream(fromStream);
        }
        long writtenBytes = doReadBinaryData(inputStream, media);
        inputStream.close();

        if (writtenBytes == 0) {
            mediaFailed(media);
            return;
        }

        if (mStopped) {
            return;
        }

        if (mediaDownloaded(media)) {
            completedMediaList.add(new MediaResult(media, false));
        }
    }

    public abstract String getTargetPathForSavingMediaFile(Media media);

    /**
     * PDF is listed first and only when PdfUtils reports support; JPEG and PNG are always
     * accepted.
     */
    private void setDefaultAcceptHeader() {
        if (PdfUtils.supportsPdf()) {
            setAcceptHeader(MediaType.PDF, MediaType.JPEG, MediaType.PNG);
        } else {
            setAcceptHeader(MediaType.JPEG, MediaType.PNG);
        }
    }

    /**
     * Linear scan that compares each media id with equals.
     */
    public boolean contains(String mediaId) {
        for (Media media : mediaList) {
            if (media.getId().equals(mediaId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Two jobs are equal when their title ids match and their media lists are equal element by
     * element; the instanceof test lets different subclasses compare equal. The -1 branch gives
     * the same result as a plain comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof DownloadMediaJob)) return false;

        DownloadMediaJob that = (DownloadMediaJob) o;

        if (titleId == -1) {
            return that.titleId == -1 && mediaList.equals(that.mediaList);
        } else {
            return titleId == that.titleId && mediaList.equals(that.mediaList);
        }
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public final int getTitleId() {
        return titleId;
    }

    /**
     * Maps the -1 title id to 0 before mixing in the list hash; equal jobs share a title id, so
     * this stays consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = titleId == -1 ? 0 : titleId;
        result = 31 * result + mediaList.hashCode();
        return result;
    }

    public abstract void mediaCompleted(List<MediaResult> mediaList);

    public abstract boolean mediaDownloaded(Media media);

    public boolean mediaExists(Media media, String localPath) {
        return PrenlyMediaUtils.INSTANCE.mediaExists(getTargetPathForSavingMediaFile(media));
    }

    public abstract void mediaFailed(Media media);

    @SuppressWarnings("SimplifiableIfStatement")
    public boolean mediaIsASingleFile(Media media, String localPath) {
        return true;
    }

    /**
     * Returns true when nothing needed downloading or the loop finished, even if some items failed
     * all five attempts, and false only when something outside the per-item try throws. The
     * finally block always passes completedMediaList to mediaCompleted, on the empty and stopped
     * paths too.
     */
    @Override
    public boolean onRun() {
        try {
            List<Media> fileList = getDownloadableMediaFiles();
            if (fileList.isEmpty()) {
                return true;
            }

            for (Media media : fileList) {
                if (mStopped) break;
                boolean isDownloaded = false;
                int attempt = 0;
                // Each item gets at most five attempts. Exceptions are logged and count as
                // attempts, and an item that never succeeds gets neither a result nor a
                // mediaFailed call.
                while (!isDownloaded && attempt < 5) {
                    try {
                        if (MediaThumbnailUtil.INSTANCE.isPrenlyMedia(media)) {
                            isDownloaded = downloadPrenlyMedia(media);
                        } else {
                            isDownloaded = downloadExternalMedia(media);
                        }
                    } catch (Exception e) {
                        Timber.e("");
                    }
                    attempt++;
                }
            }
        } catch (Exception e) {
            Timber.e("");
            return false;
        } finally {
            mediaCompleted(completedMediaList);
        }

        return true;
    }

    /**
     * Joins each format's toString with ", "; e.g. formats A and B give "A, B". Passing no formats
     * yields an empty header text that is still sent and hashed, because it is not null.
     */
    public void setAcceptHeader(MediaType... formats) {
        StringBuilder concatAcceptHeader = new StringBuilder();
        for (MediaType format : formats) {
            if (concatAcceptHeader.length() > 0) {
                concatAcceptHeader.append(", ");
            }
            concatAcceptHeader.append(format.toString());
        }
        acceptHeader = concatAcceptHeader.toString();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("DownloadMediaJob title ");
        s.append(titleId);
        s.append("\r\n");
        for (Media media : mediaList) {
            s.append("    ");
            s.append(media.toString());
            s.append("\r\n");
        }
        return s.toString();
    }

    /**
     * alreadyPresent is true for items found on disk before downloading and false for items
     * written in this run.
     */
    public static class MediaResult {
        Media media;
        boolean alreadyPresent;

        public MediaResult(Media media, boolean alreadyPresent) {
            this.media = media;
            this.alreadyPresent = alreadyPresent;
        }
    }
}
