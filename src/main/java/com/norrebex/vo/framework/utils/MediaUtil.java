/*
 * Builds the local and remote URIs for message media and turns picked images and videos into
 * attachment files. Both URI kinds share one naming scheme keyed by a GUID: "<guid>.<ext>" for
 * media and "<guid>_thumb.jpg" for thumbnails. Local paths point into the app's internal files
 * directory, and remote paths are the build config's endpoint followed by "/" and the bucket. The
 * two AsyncTasks each make a random GUID and build a MessageAttachment from the local URIs. On a
 * background thread they write a thumbnail and the media file, then pass the attachment to
 * AttachmentProcessingTaskCallback on the main thread.
 */
package com.norrebex.vo.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexBuildConfig;
import com.norrebex.vo.framework.model.messages.MessageAttachment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Methods to build local and remote media paths and to process image and video files.
 */
public class MediaUtil {
    private static final String TAG = "MediaUtil";

    /**
     * For example, GUID "abc" with extension "mp4" gives the file URI of the files directory with
     * "abc.mp4" appended.
     */
    public static Uri localMediaPath(String guid, String extension) {
        Uri mediaPath = Uri.withAppendedPath(localRootPath(), mediaFileName(guid, extension));
        return mediaPath;
    }

    public static Uri localThumbPath(String guid) {
        Uri thumbPath = Uri.withAppendedPath(localRootPath(), thumbFileName(guid));
        return thumbPath;
    }

    public static Uri awsMediaPath(String guid, String extension) {
        Uri mediaPath = Uri.withAppendedPath(awsRootPath(), mediaFileName(guid, extension));
        return mediaPath;
    }

    public static Uri awsThumbPath(String guid) {
        Uri thumbPath = Uri.withAppendedPath(awsRootPath(), thumbFileName(guid));
        return thumbPath;
    }

    /**
     * Uri.withAppendedPath encodes the file name as one path segment and adds it after the bucket
     * segment.
     */
    private static Uri awsRootPath() {
        return Uri.parse(NorrebexBuildConfig.awsEndpoint() + "/" + NorrebexBuildConfig.awsBucket());
    }

    private static Uri localRootPath() {
        File directory = NorrebexApplication.getContext().getFilesDir();
        return Uri.fromFile(directory);
    }

    private static String mediaFileName(String guid, String extension) {
        String fileName = guid + '.' + extension;
        return fileName;
    }

    /**
     * The thumbnail suffix is fixed as JPEG because thumbnails are always written by
     * saveBitmapToFile.
     */
    private static String thumbFileName(String guid) {
        String fileName = guid + "_thumb.jpg";
        return fileName;
    }

    /**
     * Returns the text after the last dot of the file name. A file name with no dot is returned whole.
     */
    public static String extensionFromPath(String path) {

        // For "/dir/photo.jpg" the name is "photo.jpg", the split gives ["photo", "jpg"] and the
        // result is "jpg". For "a." the split drops the trailing empty token and the result is
        // "a".
        String name = path.substring(path.lastIndexOf('/') + 1);
        String[] tokens = name.split("\\.");
        return tokens[tokens.length - 1];
    }

    public static Bitmap generateImageThumbnailBitmap(String filePath) {
        // 480 and 1080 are the target longest sides passed to loadBitmap. The bitmap is rotated
        // upright from its EXIF tag, so the saved JPEG no longer depends on that tag.
        Bitmap bitmap = loadBitmap(filePath, 480);
        int imageOrientation = imageOrientation(filePath);
        if (imageOrientation != 0) {
            bitmap = rotateBitmap(bitmap, imageOrientation);
        }
        return bitmap;
    }

    public static Bitmap generateMediaBitmap(String filePath) {
        Bitmap bitmap = loadBitmap(filePath, 1080);
        int imageOrientation = imageOrientation(filePath);
        if (imageOrientation != 0) {
            bitmap = rotateBitmap(bitmap, imageOrientation);
        }
        return bitmap;
    }

    public static Bitmap generateVideoThumbnailBitmap(String filePath) {
        int videoType = MediaStore.Images.Thumbnails.MINI_KIND;
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, videoType);
        return bitmap;
    }

    /**
     * The bounds-only flag is off, so the whole image is decoded; the width and height come from
     * options.outWidth and outHeight.
     */
    public static Dimensions dimensionsOfImageFile(String uriString) {
        String filePath = Uri.parse(uriString).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        BitmapFactory.decodeFile(filePath, options);
        Dimensions dimensions = new Dimensions();
        dimensions.width = options.outWidth;
        dimensions.height = options.outHeight;
        return dimensions;
    }

    public static Dimensions dimensionsOfVideoFile(String uriString) {
        String filePath = Uri.parse(uriString).getPath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        Dimensions dimensions = new Dimensions();
        try {
            // Integer.valueOf throws if the metadata key is absent and null is returned. The
            // finally block still releases the retriever.
            dimensions.width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            dimensions.height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return dimensions;
    }

    /**
     * @param bitmap
     * @param path
     * @return - true if compression succeeded
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        boolean result = false;
        try {
            out = new FileOutputStream(path);
            // Always JPEG at quality 100. The result is false if the stream cannot be opened or
            // compression fails, and close errors are only printed.
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads the bounds first, so the full pixels are decoded only once, at a reduced sample size.
     */
    private static Bitmap loadBitmap(String filePath, int maxDimension) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // -1 means the file could not be decoded as an image, so null is returned without a second
        // decode.
        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }

        int originalSize = (options.outHeight > options.outWidth) ? options.outHeight
                : options.outWidth;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Integer division by the longest side. For 4000x3000 with 1080 it is 3, and with 480 it
        // is 8. A 800 px image gives 0, which BitmapFactory treats like 1, meaning full size.
        opts.inSampleSize = originalSize / maxDimension;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
        return bitmap;
    }

    private static int imageOrientation(String filePath) {
        int orientation = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return orientation;
        }
        // -1 is the value used when the tag is missing. It and any mirrored orientation fall to
        // the default and map to 0, so no rotation is applied.
        int attributeInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        switch (attributeInt) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                orientation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                orientation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                orientation = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                orientation = 0;
        }
        return orientation;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Passing the full source rectangle with the matrix rotates the whole image; filter=true
        // smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Exceptions are logged, not thrown, so callers cannot tell whether the copy finished.
     */
    private static void copyFile(String inputPath, String outputPath) {
        InputStream in = null;
        OutputStream out = null;

        try {
            //create output directory if it doesn't exist
            File dir = new File(outputPath).getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The streams are closed here and again in finally; closing a file stream that is
            // already closed has no effect.
            in.close();

            // write the output file (You have now copied the file)
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Copies a video into app storage under a new GUID and writes its thumbnail. The source file
     * is not changed.
     */
    public static class VideoAttachmentProcessingTask extends AsyncTask<Void, Void, MessageAttachment> {

        private AttachmentProcessingTaskCallback mCallback;
        private String mFilePath;

        public VideoAttachmentProcessingTask(String filePath, AttachmentProcessingTaskCallback callback) {
            mCallback = callback;
            mFilePath = filePath;
        }

        @Override
        protected MessageAttachment doInBackground(Void... voids) {
            String guid = UUID.randomUUID().toString();
            String extension = MediaUtil.extensionFromPath(mFilePath);
            Uri localMediaUri = MediaUtil.localMediaPath(guid, extension);
            Uri localThumbUri = MediaUtil.localThumbPath(guid);
            MessageAttachment attachment = new MessageAttachment(guid, localMediaUri.toString(), localThumbUri.toString(), MessageAttachment.MessageAttachmentContentType.Video);

            Bitmap bitmap = MediaUtil.generateVideoThumbnailBitmap(mFilePath);
            if (bitmap != null) {
                MediaUtil.saveBitmapToFile(bitmap, localThumbUri.getPath());
            }
            // The attachment is returned even if the thumbnail or the copy failed, because both
            // helpers swallow their errors.
            MediaUtil.copyFile(mFilePath, localMediaUri.getPath());
            return attachment;
        }

        @Override
        protected void onPostExecute(MessageAttachment messageAttachment) {
            super.onPostExecute(messageAttachment);
            // onPostExecute runs on the main thread, so the callback may touch the UI.
            mCallback.onAttachmentReady(messageAttachment);
        }
    }

    public static class ImageAttachmentProcessingTask extends AsyncTask<Void, Void, MessageAttachment> {

        private AttachmentProcessingTaskCallback mCallback;
        private String mFilePath;

        public ImageAttachmentProcessingTask(String filePath, AttachmentProcessingTaskCallback callback) {
            mCallback = callback;
            mFilePath = filePath;
        }

        @Override
        protected MessageAttachment doInBackground(Void... voids) {
            String guid = UUID.randomUUID().toString();
            String extension = MediaUtil.extensionFromPath(mFilePath);
            Uri localMediaUri = MediaUtil.localMediaPath(guid, extension);
            Uri localThumbUri = MediaUtil.localThumbPath(guid);
            MessageAttachment attachment = new MessageAttachment(guid, localMediaUri.toString(), localThumbUri.toString(), MessageAttachment.MessageAttachmentContentType.Image);

            // The thumbnail and media file are two separate downsampled decodes of the source.
            // Both are written as JPEG, while the media file name keeps the source's extension.
            Bitmap bitmap = MediaUtil.generateImageThumbnailBitmap(mFilePath);
            if (bitmap != null) {
                MediaUtil.saveBitmapToFile(bitmap, localThumbUri.getPath());
            }
            bitmap = MediaUtil.generateMediaBitmap(mFilePath);
            if (bitmap != null) {
                MediaUtil.saveBitmapToFile(bitmap, localMediaUri.getPath());
            }
            return attachment;
        }

        @Override
        protected void onPostExecute(MessageAttachment messageAttachment) {
            super.onPostExecute(messageAttachment);
            mCallback.onAttachmentReady(messageAttachment);
        }
    }

    /**
     * Holds the values from dimensionsOfImageFile, which stay -1 when the image cannot be decoded.
     */
    public static class Dimensions {
        public int width;
        public int height;
    }

    public interface AttachmentProcessingTaskCallback {
        void onAttachmentReady(MessageAttachment messageAttachment);
    }
}
