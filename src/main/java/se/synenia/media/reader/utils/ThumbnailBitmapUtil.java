/*
 * Builds JPEG thumbnails for media files stored on the device, and decodes local images or PDFs
 * into bitmaps. generateThumbnailFromMedia gets the media path and thumbnail directory from
 * StorageUtils. It then calls generateThumbnailBitmapForMedia, which chooses a PDF or bitmap route
 * from the file's actual media type. Each route downscales to maxSize, writes a JPEG at quality
 * 85, recycles the bitmap and returns the thumbnail's absolute path. PDFs are handled only on API
 * level N or newer.
 */
package se.synenia.media.reader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.MediaType;

import timber.log.Timber;

public class ThumbnailBitmapUtil {
    private static String createBitmapThumbnailFromBitmapMedia(File mediaFile, File thumbnailFile, int maxSize)
            throws Exception {
        // A null result is turned into an exception below, so no thumbnail file is opened for a
        // bitmap that could not be decoded.
        Bitmap thumbnailBitmap = BitmapUtils.loadDownscaledBitmap(mediaFile.getAbsolutePath(), maxSize);
        if (thumbnailBitmap == null) {
            throw new Exception("Failed to downscale bitmap");
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(thumbnailFile);
            thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            Log.getStackTraceString(e);
            Timber.d("");
        }
        // The bitmap is recycled only after compress has read it, since a recycled bitmap can no
        // longer be drawn or compressed.
        thumbnailBitmap.recycle();

        return thumbnailFile.getAbsolutePath();
    }

    public static String generateThumbnailFromMedia(IssueIdentifier issueIdentifier, Media media, int maxSize) {
        String mediaFile = StorageUtils.getMediaPath(issueIdentifier, media);
        File local = new File(mediaFile);
        // If the media is not a regular file on disk, the method returns an empty string without
        // touching the thumbnail directory.
        if (!local.isFile()) {
            return "";
        }
        try {
            String thumbnailDir = StorageUtils.getThumbnailDir(issueIdentifier);
            // The media id is appended directly to the directory string, with no separator added
            // here.
            File thumbnailFile = new File(thumbnailDir + media.getId());

            return generateThumbnailBitmapForMedia(local, thumbnailFile, maxSize);
        } catch (Exception e) {
            Timber.e(mediaFile);

            return "";
        }
    }

    public static Bitmap loadThumbnailBitmapFromLocalFile(String localFilePath, BitmapFactory.Options options) {
        // PDFs ignore the given options and are decoded through PdfUtils. Below API level N, or
        // after an IOException, the result is null.
        if (StorageUtils.getActualMediaType(localFilePath) == MediaType.PDF) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    return PdfUtils.decodeFile(localFilePath);
                } catch (IOException e) {
                    Timber.e("");
                }
            }

            return null;
        } else {
            return BitmapFactory.decodeFile(localFilePath, options);
        }
    }

    private static String createBitmapThumbnailFromPdfMedia(File mediaFile, File thumbnailFile, int maxSize)
            throws Exception {
        Bitmap thumbnailBitmap = PdfUtils.loadDownscaledBitmap(mediaFile, maxSize);
        if (thumbnailBitmap == null) {
            throw new Exception("Failed to downscale pdf");
        }

        try {
            FileOutputStream outputStream = new FileOutputStream(thumbnailFile);
            thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            StorageUtils.deleteFile(mediaFile);
            throw e;
        }
        thumbnailBitmap.recycle();

        return thumbnailFile.getAbsolutePath();
    }

    public static String generateThumbnailBitmapForMedia(File mediaFile, File thumbnailFile, int maxSize)
            throws Exception {
        // Any type other than PDF goes to the bitmap route, which decodes through BitmapUtils.
        if (StorageUtils.getActualMediaType(mediaFile) == MediaType.PDF) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return createBitmapThumbnailFromPdfMedia(mediaFile, thumbnailFile, maxSize);
            } else {
                throw new Exception("Failed to generate thumbnail from media");
            }
        } else {
            return createBitmapThumbnailFromBitmapMedia(mediaFile, thumbnailFile, maxSize);
        }
    }
}
