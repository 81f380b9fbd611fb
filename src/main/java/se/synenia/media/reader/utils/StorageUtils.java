/*
 * Maps titles, issues, templates, schemas and start pages onto a directory tree under one cached
 * storage root, and reads and writes the JSON, template and media files kept there. Path builders
 * such as getTitleDir, getIssueDir and getMediaDir all start from getRootDir, so every save and
 * load lands inside the root chosen by getRoot or set by setRoot. Save methods create missing
 * directories and write UTF-8 text, while load methods return null or an empty list when the file
 * or storage is absent. Other helpers detect media types from signature bytes, unzip template
 * archives, delete trees and total up disk usage as readable sizes.
 */
package se.synenia.media.reader.utils;

import android.os.Environment;
import android.util.Log;

import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.JsonInputException;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.MediaType;
import se.synenia.domain.model.Title;
import se.synenia.media.reader.activity.SyneniaReaderApplication;

import timber.log.Timber;
import unnamed.JsonReaders;

/**
 * All members are static and share the cached root in rootDirectory, so that state is
 * process-wide.
 */
public class StorageUtils {

    private final static String TAG = "StorageUtils";
    /**
     * Chunk size used when copying each zip entry out of the stream in unzipStream.
     */
    public  final static int    UNZIP_BUFFER_SIZE = 65536; // 64 Kb

    private static final String ARTICLES_FILE_NAME = "articles.json";
    private static final String CUSTOM_CONTENT_FILE_NAME = "custom_content.json";
    private static final String TITLES_LIST_FILE_NAME = "titles.json";
    private static final String TITLE_GROUPS_LIST_FILE_NAME = "titles_groups.json";
    private static final String APP_CONFIG_FILE_NAME = "app_config.json";
    private static final String TEMPLATE_FILE_NAME = "index.mustache";
    /**
     * Used by getRoot as the subdirectory name under both the app's external files directory and
     * its internal files directory.
     */
    private static final String EXTERNAL_FILES_DIR = "/publications/";
    private static final String ISSUE_FILE_NAME = "issue.json";
    private static final String ISSUE_META_FILENAME = "issue_meta.json";

    private static final String MEDIA_DIR = "media/";
    private static final String TEMPLATES_DIR = "templates/";
    private static final String SCHEMAS_DIR = "schemas/";
    private static final String STARTPAGE_DIR = "startpage/";

    /**
     * Filled lazily by getRoot and replaceable through setRoot; null until first needed.
     */
    private static File rootDirectory = null;

    /**
     * Returns the root only when a file name was given and storage is readable; the name is not
     * otherwise used, so callers still build the file path themselves.
     */
    private static File checkStorageAvailability(String requestFileName) {
        if (requestFileName == null) {
            return null;
        }

        File root = getRoot();

        if (!isStorageReadable() || root == null) {
            Timber.d("");
            return null;
        } else {
            return root;
        }
    }

    /**
     * Removes app_config.json from the root; a missing file, unavailable storage or any exception
     * leaves things as they are without telling the caller.
     */
    public static void clearAppConfig() {
        try {
            File root = checkStorageAvailability(APP_CONFIG_FILE_NAME);
            if (root == null) {
                return;
            }

            File dir = new File(root.getAbsolutePath() + "/");

            File file = new File(dir, APP_CONFIG_FILE_NAME);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Timber.e("");
        }
    }

    /**
     * Decides the type from the file's content rather than its name. The first 16 bytes are
     * checked against each signature in turn, and the first match wins. A JPEG needs both a
     * matching start and matching last two bytes, which costs a second read of the file. An empty
     * or unreadable file gives an empty header and so null.
     */
    public static MediaType getActualMediaType(File mediaFile) {
        byte[] header = readHeaderBytes(mediaFile);
        if (header.length == 0) {
            return null;
        }

        try {
            // PNG: 89 50 4E 47 0D 0A 1A 0A
            if (bytesEqual(header, 0, 8, 137, 80, 78, 71, 13, 10, 26, 10)) {
                return MediaType.PNG;
            }
            // PDF: 25 50 44 46
            else if (bytesEqual(header, 0, 4, 37, 80, 68, 70)) {
                return MediaType.PDF;
            }
            // WEBP: 52 49 46 46 _ _ _ _ 57 45 42 50
            else if (bytesEqual(header, 0, 4, 82, 73, 70, 70) && bytesEqual(header, 8, 12, 87, 69, 66, 80)) {
                return MediaType.WEBP;
            }
            // JPEG: FF D8 _ _ .. FF D9
            else if (bytesEqual(header, 0, 2, 255, 216) && bytesEqual(readTailBytes(mediaFile, 2), 0, 2, 255, 217)) {
                return MediaType.JPEG;
            }
            // Default (unknown)
            else {
                return null;
            }
        } catch (IndexOutOfBoundsException e) {
            // bytesEqual indexes the header directly, so a file shorter than a compared range
            // throws once the matching bytes run past its end; that is reported as an unknown
            // type.
            return null;
        }
    }

    /**
     * Lists the name of every subdirectory directly under the root, whether or not it holds a
     * title, so schemas and startpage appear too when present. Unavailable storage or a missing
     * root gives an empty list.
     */
    public static List<String> getLocallyStoredTitleIds() {
        List<String> uids = new ArrayList<>();
        File root = getRoot();

        if (!isStorageReadable() || root == null) {
            Timber.d("");
            return uids;
        }

        File dir = new File(root.getAbsolutePath() + "/");
        if (!dir.isDirectory()) {
            return uids;
        }

        File[] dirs = dir.listFiles();

        for (File file : dirs) {
            if (file.isDirectory()) {
                try {
                    uids.add(file.getName());
                } catch (NumberFormatException nfe) {
                    continue;
                }
            }
        }

        return uids;
    }

    public static File getMediaFile(IssueIdentifier issueIdentifier, String name) {
        return new File(getMediaPath(issueIdentifier, name));
    }

    public static String getMediaPath(IssueIdentifier issueIdentifier, String name) {
        return getMediaDir(issueIdentifier) + name;
    }

    public static String  getRelativeMediaDir(String issueId) {
        return issueId + "/media/";
    }

    public static String  getRelativeTemplateDir(String templateName) {
        return TEMPLATES_DIR + templateName + "/";
    }

    /**
     * Parses issue.json for the identifier. A missing root or file gives null, while unparseable
     * JSON surfaces as a JsonInputException wrapping the IOException.
     */
    public static Issue loadIssueFromDisk(IssueIdentifier identifier) throws FileNotFoundException {
        File root = getRoot();
        if (root == null || !root.exists()) {
            return null;
        }

        File issueFile = new File(getIssueDir(identifier) + ISSUE_FILE_NAME);
        if (!issueFile.exists()) {
            return null;
        }

        FileInputStream stream = new FileInputStream(issueFile);
        Issue issue;
        try {
            issue = (Issue) JsonReaders.readerFor(Issue.class).readValue(stream);
        } catch (IOException e) {
            throw new JsonInputException(e);
        }

        // The title id comes from the identifier and overrides whatever the parsed JSON set.
        issue.setTitleId(identifier.getTitleId());

        return issue;
    }

    /**
     * Reads a JSON file kept directly in the root, creating the root directory if it is missing. A
     * missing file gives null through readFileToString, and any other failure is logged and also
     * gives null.
     */
    private static String loadJsonFromFile(String fileName) {
        try {
            File root = checkStorageAvailability(fileName);
            if (root == null) {
                return null;
            }

            File dir = new File(root.getAbsolutePath() + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, fileName);
            return readFileToString(file);

        } catch (Exception e) {
            Timber.e("");
            return null;
        }
    }

    public static byte[] readHeaderBytes(File file) {
        return readHeaderBytes(file, 16);
    }

    public static byte[] readTailBytes(File file) {
        return readTailBytes(file, 16);
    }

    /**
     * Overwrites articles.json in the issue directory, creating the directory first; the guard
     * checks readability, not writability.
     */
    public static void saveArticlesToDisk(IssueIdentifier issueIdentifier, String json) {
        if (!isStorageReadable()) {
            Timber.d("");
            return;
        }

        File issueDir = new File(getIssueDir(issueIdentifier));
        if (!issueDir.exists()) {
            issueDir.mkdirs();
        }

        File articlesFile = new File(issueDir, ARTICLES_FILE_NAME);

        writeStringToFile(json, articlesFile);
    }

    /**
     * Writes a root-level JSON file, creating the root if needed; write errors are logged inside
     * writeStringToFile and not reported back.
     */
    private static void saveJsonToFile(String json, String fileName) {
        File root = getRoot();

        if (!isStorageReadable() || root == null) {
            Timber.d("");
            return;
        }

        File dir = new File(root.getAbsolutePath() + "/");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, fileName);
        writeStringToFile(json, file);
    }

    /**
     * Unpacks {template}.zip into the template folder of the same name beside it and returns that
     * folder's path, or null when the zip is absent. Passing true makes unzipStream close the file
     * stream opened here.
     */
    public static String unzipTemplate(int titleId, String templateName) throws IOException {
        String zipPath = getTemplateZipPath(titleId, templateName);
        File file = new File(zipPath);

        if (!file.exists()) {
            return null;
        }

        FileInputStream zipInputStream = new FileInputStream(file);
        return unzipTemplate(titleId, templateName, zipInputStream, true);
    }

    public static MediaType getActualMediaType(String mediaPath) {
        return getActualMediaType(new File(mediaPath));
    }

    public static File getMediaFile(IssueIdentifier issueIdentifier, Media media) {
        return new File(getMediaPath(issueIdentifier, media));
    }

    public static String getMediaPath(IssueIdentifier issueIdentifier, Media media) {
        return getMediaPath(issueIdentifier, media.getId());
    }

    /**
     * Reads up to maxBytes from the start of the file in one read call, so the result may be
     * shorter than maxBytes. Any IOException, including a missing file, yields an empty array.
     */
    public static byte[] readHeaderBytes(File mediaFile, int maxBytes) {
        try {
            try (FileInputStream stream = new FileInputStream(mediaFile)) {
                byte[] buffer = new byte[maxBytes];
                int readLength = stream.read(buffer);
                // read() returns -1 for an empty file
                byte[] result = Arrays.copyOf(buffer, Math.max(readLength, 0));
                stream.close();
                return result;
            }
        } catch (IOException ioe) {
            return new byte[0];
        }
    }

    /**
     * Seeks to maxBytes before the end so that the final bytes are read; for a 10-byte file and
     * maxBytes 16 the start clamps to 0 and all 10 bytes come back. Errors give an empty array.
     */
    public static byte[] readTailBytes(File mediaFile, int maxBytes) {
        try {
            try (RandomAccessFile stream = new RandomAccessFile(mediaFile, "r")) {
                long start = Math.max(0, stream.length() - maxBytes);
                stream.seek(start);
                byte[] buffer = new byte[maxBytes];
                int readLength = stream.read(buffer);
                // read() returns -1 for an empty file
                byte[] result = Arrays.copyOf(buffer, Math.max(readLength, 0));
                stream.close();
                return result;
            }
        } catch (IOException ioe) {
            return new byte[0];
        }
    }

    /**
     * Extracts an already opened zip stream into the template directory and replaces any earlier
     * contents; closeInputStream decides whether the stream is closed here or stays with the
     * caller.
     */
    public static String unzipTemplate(int titleId, String templateName, InputStream zipInputStream, boolean closeInputStream) throws IOException {
            String templateDir = StorageUtils.getTemplateDir(titleId, templateName);
            unzipStream(zipInputStream, templateDir, closeInputStream);
            return templateDir;
    }

    public static MediaType getActualMediaType(IssueIdentifier issueIdentifier, String name) {
        return getActualMediaType(getMediaFile(issueIdentifier, name));
    }

    public static byte[] readHeaderBytes(IssueIdentifier issueIdentifier, String name) {
        return readHeaderBytes(getMediaFile(issueIdentifier, name));
    }

    public static byte[] readTailBytes(IssueIdentifier issueIdentifier, String name) {
        return readTailBytes(getMediaFile(issueIdentifier, name));
    }

    public static MediaType getActualMediaType(IssueIdentifier issueIdentifier, Media media) {
        return getActualMediaType(getMediaFile(issueIdentifier, media));
    }

    public static byte[] readHeaderBytes(IssueIdentifier issueIdentifier, Media media) {
        return readHeaderBytes(getMediaFile(issueIdentifier, media.getId()));
    }

    public static byte[] readTailBytes(IssueIdentifier issueIdentifier, Media media) {
        return readTailBytes(getMediaFile(issueIdentifier, media.getId()));
    }

    /**
     * Powers of 1024 used as unit divisors by byteCountToDisplaySize; each is the previous one
     * times 1024.
     */
    public  static final BigInteger ONE_KB_BI = BigInteger.valueOf(1024);
    public  static final BigInteger ONE_MB_BI = ONE_KB_BI.multiply(ONE_KB_BI);
    public  static final BigInteger ONE_GB_BI = ONE_KB_BI.multiply(ONE_MB_BI);
    public  static final BigInteger ONE_TB_BI = ONE_KB_BI.multiply(ONE_GB_BI);
    public  static final BigInteger ONE_PB_BI = ONE_KB_BI.multiply(ONE_TB_BI);
    public  static final BigInteger ONE_EB_BI = ONE_KB_BI.multiply(ONE_PB_BI);
    public  static final BigInteger ONE_ZB = ONE_KB_BI.multiply(ONE_EB_BI);
    public  static final BigInteger ONE_YB = ONE_KB_BI.multiply(ONE_ZB);

    /**
     * Convert bytes to proper unit string
     *
     * @param size size in bytes
     * @return size in xxxx MB/KB/GB
     */
    public static String byteCountToDisplaySize(BigInteger size) {
        String displaySize;

        // Units are tried from largest down, and integer division truncates, so 1536 gives "1 KB"
        // and 1048575 gives "1023 KB". EB is the largest unit checked, so bigger sizes are shown
        // as a count of EB, and anything under 1024, zero included, falls through to plain bytes.
        if (size.divide(ONE_EB_BI).compareTo(BigInteger.ZERO) > 0) {
            displaySize = (size.divide(ONE_EB_BI) + " EB");
        } else if (size.divide(ONE_PB_BI).compareTo(BigInteger.ZERO) > 0) {
            displaySize = (size.divide(ONE_PB_BI) + " PB");
        } else if (size.divide(ONE_TB_BI).compareTo(BigInteger.ZERO) > 0) {
            displaySize = (size.divide(ONE_TB_BI) + " TB");
        } else if (size.divide(ONE_GB_BI).compareTo(BigInteger.ZERO) > 0) {
            displaySize = (size.divide(ONE_GB_BI) + " GB");
        } else if (size.divide(ONE_MB_BI).compareTo(BigInteger.ZERO) > 0) {
            displaySize = (size.divide(ONE_MB_BI) + " MB");
        } else if (size.divide(ONE_KB_BI).compareTo(BigInteger.ZERO) > 0) {
            displaySize = (size.divide(ONE_KB_BI) + " KB");
        } else {
            displaySize = (size + " bytes");
        }
        return displaySize;
    }

    /**
     * Compares bufferBytes[begin..end) with values, casting each value to byte so that an unsigned
     * literal such as 255 matches the signed byte -1. If the number of values differs from end
     * minus begin, it returns false without reading the buffer.
     */
    public static boolean bytesEqual(byte[] bufferBytes, int begin, int end, int... values) {
        if (values.length != end - begin) {
            return false;
        }
        for (int bytei = begin, valuei = 0; bytei < end; ++bytei, ++valuei) {
            if (bufferBytes[bytei] != (byte) values[valuei]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies in 4 KB chunks until read returns no bytes. An existing target is overwritten, and
     * the try block closes both streams even on failure.
     */
    public static void copyFile(String fromPath, String toPath) throws IOException {
        try (InputStream inputStream = new FileInputStream(fromPath); OutputStream outputStream = new FileOutputStream(toPath)) {
            byte[] buffer = new byte[4096];
            while (true) {
                int length = inputStream.read(buffer);
                if (length > 0) {
                    outputStream.write(buffer, 0, length);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Deletes every root subdirectory whose name matches a "uid" in the stored titles list.
     * Entries lacking a uid are skipped, and if the list is missing or is not a JSON array no ids
     * are collected, so nothing is deleted.
     */
    public static void deleteAllTitlesOnDisk() {
        List<String> titleIds = new ArrayList<>();
        String titlesJson = loadTitlesList();
        if (titlesJson == null) {
            Log.d(TAG, "Couldn´t get titleslist.");
        }
        try {
            JSONArray titles = titlesJson != null ? new JSONArray(titlesJson) : null;

            if (titles != null) {
                for (int i = 0; i < titles.length(); i++) {
                    try {
                        titleIds.add(titles.getJSONObject(i).getString("uid"));
                    } catch (JSONException e) {
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, "Couldn´t get JSONArray. " + e.toString());
        }

        File root = getRoot();

        if (root != null) {
            File[] dirs = root.listFiles();
            if (dirs != null) {
                for (File dir : dirs) {
                    // Names are compared as exact strings, so only directories named after a
                    // listed title are removed; all other folders stay.
                    if (titleIds.contains(dir.getName()) && dir.isDirectory()) {
                        if (!deleteFile(dir)) {
                            Log.d(TAG, "Could not delete dir", new Exception());
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes depth-first because a directory must be empty before its own delete can succeed. It
     * stops at the first child that fails and returns false, leaving the remaining entries in
     * place.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            // Deletes all files in folder before deleting one specified in argument
            for (File child : file.listFiles()) {
                if (!deleteFile(child)) {
        return false;
    }
            }
        }
        return file.delete();
    }

    /**
     * Removes the whole issue directory, including its media and JSON files; nothing happens if
     * the directory does not exist.
     */
    public static void deleteIssue(IssueIdentifier identifier) {
        File dir = new File(getIssueDir(identifier));

        if (!dir.isDirectory()) {
            return;
        }

        deleteFile(dir);
    }

    /**
     * True only when shared external storage is mounted read-write.
     */
    private static boolean externalStorageAvailable() {
        String state = Environment.getExternalStorageState();

        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * A missing articles.json gives an empty list rather than null, and a parse failure throws
     * JsonInputException. The list type is built through TypeFactory so that the elements are read
     * as Article objects.
     */
    public static List<Article> getArticlesFromDisk(IssueIdentifier identifier) throws FileNotFoundException {
        File articlesFile = new File(getIssueDir(identifier) + ARTICLES_FILE_NAME);

        if (articlesFile.exists()) {
            try {
                return (List<Article>) JsonReaders.listReader().
                        readValue(new FileInputStream(articlesFile),
                        TypeFactory.defaultInstance().constructCollectionType(List.class, Article.class));
            } catch (IOException e) {
                throw new JsonInputException(e);
            }
        } else {
            return new ArrayList<>();
        }
    }

    ///////////////////////////////////////
    // File dirs:
    //
    // <root>/{titleId}/{issueId}/media/{mediaId}
    // <root>/{titleId}/{issueId}/(articles|issue|issue_meta).json
    //
    // <root>/{titleId}/templates/{template}.zip
    // <root>/{titleId}/templates/{template}/index.mustache
    //
    // <root>/schemas/{schema}
    // <root>/startpage/{sid}/{fileName}

    public static String getIssueDir(IssueIdentifier identifier) {
        // For title 7 and issue "abc" this yields "<root>/7/abc/", with a trailing slash so file
        // names can be appended directly.
        return getTitleDir(identifier.getTitleId()) + identifier.getIssueId() + "/";
    }

    /**
     * Totals only title directories. Plain files at the root, such as the JSON lists, are left
     * out, and so are the schemas and startpage directories. A missing or unlistable root reports
     * "0 bytes".
     */
    public static String getIssuesStorageSizeInFormat() {
        BigInteger reservedSize = BigInteger.ZERO;
        File root = getRoot();

        if (root == null) {
            return byteCountToDisplaySize(BigInteger.ZERO);
        }

        File[] files = root.listFiles();

        if (files == null) {
            return byteCountToDisplaySize(BigInteger.ZERO);
        }

        for (File file : files) {
            if (!file.isDirectory() || file.getName().equals("schemas") || file.getName().equals("startpage")) {
                continue;
            }

            reservedSize = reservedSize.add(sizeOfDirectory(file));
        }

        return byteCountToDisplaySize(reservedSize);
    }

    /**
     * Gives "<root>/{titleId}/{issueId}/media/", the folder that every media path is built on.
     */
    public static String getMediaDir(IssueIdentifier identifier) {
        return getTitleDir(identifier.getTitleId()) + getRelativeMediaDir(identifier.getIssueId());
    }

    public static String getPathForStartPageMediaSaving(String sid, String fileName) {
        return getRootDir() + "/" + STARTPAGE_DIR + sid + "/" + fileName;
    }

    /**
     * Resolves the root once and caches it. The app's external files directory is used when
     * available, otherwise a publications folder under internal files storage. If neither exists,
     * null is returned and nothing is cached, so the next call tries again.
     */
    private static File getRoot() {
        if (rootDirectory != null) {
            return rootDirectory;
        }

        rootDirectory = SyneniaReaderApplication.getInstance().getExternalFilesDir(EXTERNAL_FILES_DIR);

        if (rootDirectory == null) {
            File filesDir = SyneniaReaderApplication.getInstance().getFilesDir();
            if (filesDir == null) {
                return null;
            }

            rootDirectory = new File(filesDir, EXTERNAL_FILES_DIR);
        }

        return rootDirectory;
    }

    /**
     * Returns the absolute path without a trailing slash, or null; callers append "/" themselves.
     */
    public static String getRootDir() {
        File root = getRoot();

        if (root == null) {
            return null;
        }

        return root.getAbsolutePath();
    }

    /**
     * Same as getRootDir except that it gives an empty string instead of null.
     */
    private static String getRootPath() {
        File root = getRoot();

        if (root == null) {
            return "";
        }

        return root.getAbsolutePath();
    }

    public static String getSchemaPath(String schemaName) {
        return getSchemasDir() + schemaName;
    }

    public static String getSchemasDir() {
        return getRootDir() + "/" + SCHEMAS_DIR;
    }

    public static String getStartPagesDataRootDir() {
        return getRootDir() + "/" + STARTPAGE_DIR;
    }

    public static String getStartpageDir(String sid) {
        return getRootDir() + "/" + STARTPAGE_DIR + sid + "/";
    }

    /**
     * Unlike getIssuesStorageSizeInFormat, this counts everything under the root, including
     * schemas, start pages and root files. Any exception during the walk gives "No data".
     */
    public static String getStorageSizeInFormat() {
        File root = getRoot();

        if (root == null) {
            return "No data";
        }

        try {
            return byteCountToDisplaySize(sizeOfDirectory(root));
        } catch (Exception e) {
            return "No data";
        }
    }

    /**
     * A root inside the app's internal files directory is reported as mounted without asking
     * Environment; any other root gets the state of the volume that holds it.
     */
    private static String getStorageState() {
        File root = getRoot();

        if (root == null) {
            return Environment.MEDIA_UNKNOWN;
        }

        File filesDir = SyneniaReaderApplication.getInstance().getFilesDir();
        if (filesDir != null && root.getAbsolutePath().startsWith(filesDir.getAbsolutePath())) {
            return Environment.MEDIA_MOUNTED;
        } else {
            return Environment.getExternalStorageState(root);
        }
    }

    /**
     * Get the directory where a template of a title is unzipped
     *
     * @param titleId The UID of the title
     * @return the template directory
     */
    public static String getTemplateDir(int titleId, String templateName) {
        return getTitleDir(titleId) + TEMPLATES_DIR + templateName + "/";
    }

    public static String getTemplateRootDir(int titleId) {
        return getTitleDir(titleId) + TEMPLATES_DIR;
    }

    /**
     * The zip sits next to the unzipped folder of the same name, for example templates/news.zip
     * beside templates/news/.
     */
    public static String getTemplateZipPath(int titleId, String templateName) {
        return getTitleDir(titleId) + TEMPLATES_DIR + templateName + ".zip";
    }

    public static String getThumbnailDir(IssueIdentifier identifier) {
        return getIssueDir(identifier);
    }

    public static String getTitleBaseUrl(int titleId) {
        return "file://" + getTitleDir(titleId);
    }

    public static String getTitleDir(int titleId) {
        return getRootDir() + "/" + titleId + "/";
    }

    /**
     * Read-only volumes count as readable; every save method here checks this rather than
     * isStorageWritable.
     */
    public static boolean isStorageReadable() {
        String state = getStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isStorageWritable() {
        String state = getStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * @return True if there is an unzipped template dir.
     */
    public static boolean isTemplateDownloaded(int titleId, String templateName) {
        // Check unzipped template.
        File templateDir = new File(getTemplateDir(titleId, templateName));
        File templateFile = new File(templateDir.getAbsolutePath());
        // Both checks test the same path, so the result is true whenever the template directory
        // exists; loadTemplateFromDisk still throws if index.mustache is not there.
        return templateDir.exists() && templateFile.exists();
    }

    /**
     * An issue counts as stored only when issue.json is present; media or articles alone do not
     * count.
     */
    public static boolean issueExists(IssueIdentifier identifier) {
        return new File(getIssueDir(identifier) + ISSUE_FILE_NAME).exists();
    }

    public static String loadAppConfig() {
        return loadJsonFromFile(APP_CONFIG_FILE_NAME);
    }

    public static String loadCustomContent() {
        return loadJsonFromFile(CUSTOM_CONTENT_FILE_NAME);
    }

    /**
     * Reads issue_meta.json through IssueMetaDataUtil. A missing root or file gives null, and
     * opening the file can throw FileNotFoundException.
     */
    public static IssueMetaData loadIssueMetaFromDisk(IssueIdentifier identifier) throws FileNotFoundException {
        File root = getRoot();
        if (root == null || !root.exists()) {
            return null;
        }

        File issueFile = new File(getIssueMetaDir(identifier) + ISSUE_META_FILENAME);
        if (!issueFile.exists()) {
            return null;
        }

        FileInputStream file = new FileInputStream(issueFile);

        IssueMetaData result;

        result = IssueMetaDataUtil.INSTANCE.readJson(file);

        return result;
    }

    /**
     * Reads index.mustache from the unzipped template. Unlike the JSON loaders, a missing file
     * throws FileNotFoundException carrying the absolute path instead of returning null.
     */
    public static String loadTemplateFromDisk(int titleId, String templateName) throws FileNotFoundException {
        File templateFile = new File(getTemplateDir(titleId, templateName) + TEMPLATE_FILE_NAME);
        if (!templateFile.isFile()) {
            throw new FileNotFoundException(templateFile.getAbsolutePath());
        }

        return readFileToString(templateFile);
    }

    public static String loadTitleGroupList() {
        return loadJsonFromFile(TITLE_GROUPS_LIST_FILE_NAME);
    }
    public static String loadTitlesList() {
        return loadJsonFromFile(TITLES_LIST_FILE_NAME);
    }

    /**
     * fileName is appended to the media directory, so a name containing subfolders checks a nested
     * path. Errors while building the path are logged and treated as absent.
     */
    public static boolean mediaExists(IssueIdentifier identifier, String fileName) {
        File mediaFile;
        try {
            mediaFile = new File(getMediaDir(identifier) + fileName);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
        return mediaFile.exists();
    }

    /**
     * Joins lines with "\n" and drops the final line break, so "a\r\nb\n" comes back as "a\nb". A
     * missing file gives null, while a read error after opening is logged and returns whatever
     * text was read so far, possibly empty.
     */
    public static String readFileToString(File file) {
        if (!file.exists()) {
            return null;
        }
        StringBuilder text = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            boolean first = true;

            while ((line = br.readLine()) != null) {
                if (!first) {
                    text.append("\n");
                }
                text.append(line);
                first = false;
            }
        } catch (Exception e) {
            Timber.e("");
        }

        return text.toString();
    }


    public static void saveAppConfig(String json) {
        saveJsonToFile(json, APP_CONFIG_FILE_NAME);
    }

    public static void saveCustomContent(String json) {
        saveJsonToFile(json, CUSTOM_CONTENT_FILE_NAME);
    }

    /**
     * Writes issue_meta.json into the issue directory, the same directory that holds issue.json.
     */
    public static void saveIssueMetaToDisk(IssueIdentifier identifier, String json) {
        if (!isStorageReadable()) {
            Log.e(TAG, "No external storage available", new Exception());
            return;
        }

        File issueDir = new File(getIssueMetaDir(identifier));

        if (!issueDir.exists()) {
            issueDir.mkdirs();
        }

        File issueInfoFile = new File(issueDir, ISSUE_META_FILENAME);

        writeStringToFile(json, issueInfoFile);
    }

    /**
     * Creates the issue directory on first save. Since issueExists looks for issue.json, saving
     * here is what makes an issue count as stored.
     */
    public static void saveIssueToDisk(IssueIdentifier identifier, String json) {
        if (!isStorageReadable()) {
            Log.e(TAG, "No external storage available", new Exception());
            return;
        }

        File issueDir = new File(getIssueDir(identifier));
        if (!issueDir.exists()) {
            issueDir.mkdirs();
        }

        File issueFile = new File(issueDir, ISSUE_FILE_NAME);

        writeStringToFile(json, issueFile);
    }

    public static String getIssueMetaDir(IssueIdentifier identifier) {
        return getIssueDir(identifier);
    }

    public static void saveTitleGroupList(String json) {
        saveJsonToFile(json, TITLE_GROUPS_LIST_FILE_NAME);
    }

    /**
     * Serialises the titles with Title.writeJsonList; deleteAllTitlesOnDisk later reads uids from
     * this stored list.
     */
    public static void saveTitleList(List<Title> titles) {
        saveJsonToFile(Title.writeJsonList(titles), TITLES_LIST_FILE_NAME);
    }

    /**
     * Replaces the cached root for all later calls; passing null makes the next getRoot resolve it
     * again.
     */
    public static void setRoot(File root) {
        rootDirectory = root;
    }

    /**
     * Sums file lengths recursively; directories add only their contents, and a path that is
     * neither a file nor a directory counts as zero. For example, a folder holding a 100-byte file
     * and a subfolder with a 50-byte file gives 150.
     */
    public static BigInteger sizeOfDirectory(File dir) {
        BigInteger reservedSize = BigInteger.ZERO;

        if (dir.isFile()) {
            return new BigInteger("" + dir.length(), 10);
        } else if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                reservedSize = reservedSize.add(sizeOfDirectory(file));
            }
        }

        return reservedSize;
    }

    /**
     * Returns false when the info, its thumbnail or the media file is missing; otherwise it checks
     * for the file named by the thumbnail's id in the issue's media directory.
     */
    public static boolean thumbnailExists(IssueInfo issueInfo) {
        if (issueInfo == null) {
            return false;
        }
        Media thumbnail = issueInfo.getThumbnail();
        if (thumbnail == null) {
            return false;
        }
        return mediaExists(issueInfo.getIdentifier(), thumbnail.getId());
    }

    /**
     * Replaces outDir with the archive's contents. The old tree is deleted first, then each entry
     * is written under outDir and any parent folders are created. The stream is closed only when
     * closeInputStream is true.
     */
    public static void unzipStream(final InputStream zipInputStream, String outDir, boolean closeInputStream) throws IOException {
        File outDirFile = new File(outDir);
        if (outDirFile.exists()) {
            deleteFile(outDirFile);
        }

        // Create ZipInputStream to read the zip file
        ZipInputStream zis = new ZipInputStream(zipInputStream);
            byte[] buffer;
            try {
                buffer = new byte[UNZIP_BUFFER_SIZE];
                ZipEntry zipEntry;

                while ((zipEntry = zis.getNextEntry()) != null) {
                    File newFile = new File(outDir, zipEntry.getName());

                    // Reject entries that would end up outside the output directory
                    if (!newFile.getCanonicalPath().startsWith(outDirFile.getCanonicalPath() + File.separator)) {
                        // Canonical paths resolve ".." and links, so an entry such as "../x" fails
                        // the prefix test and aborts the whole extraction. The appended separator
                        // keeps a sibling such as "outDir2" from passing the test.
                        throw new IOException("Zip entry outside target dir: " + zipEntry.getName());
                    }

                    if (zipEntry.isDirectory()) {
                        newFile.mkdirs();
                        continue;
                    }

                    File parent = newFile.getParentFile();

                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }

                    if (!newFile.exists()) {
                        newFile.createNewFile();
                    }

                    try (FileOutputStream fos = new FileOutputStream(newFile, false)) {
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the archive, so this loop copies exactly one entry.
                        while ((len = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } catch (FileNotFoundException fnf) {
                        // A failure while writing one entry is logged and extraction moves on to
                        // the next, so the result can be partial without any exception reaching
                        // the caller.
                        Log.e(TAG, "zipmedia file not found " + fnf.getMessage(), fnf);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            } finally {
                // Closing zis also closes the wrapped input stream.
                if (closeInputStream) {
                    zis.close();
                }
            }

    }

    /**
     * Replaces the file's contents as UTF-8. Failures, such as a missing parent directory, are
     * logged and swallowed, so callers cannot tell whether the write happened.
     */
    public static void writeStringToFile(String str, File file) {
        try {
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
            out.write(str);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
