/*
 * Decodes, shrinks, re-encodes and saves bitmaps, and rewrites image URLs to add resize and
 * quality processing parameters, all through one lazily created instance. compressImage(String,
 * ...) picks a sample size by integer division and can then call compressImage(Bitmap, int), which
 * lowers JPEG quality toward a kilobyte target. compressBitmap gets its sample size from
 * computeSampleSize and computeInitialSampleSize and retries at coarser samples. initialize must
 * run before processOssUrl for the quality to follow the network, because mNetworkType is set only
 * there, once. saveBitmap and getImageStoragePath share the folder DEFAULT_FILE_PATH.
 */
package com.milavan.wireless.im.support.strategy;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.wireless.im.data.NetworkType;
import com.milavan.wireless.im.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageStrategy {
    public static final String TAG = ImageStrategy.class.getSimpleName();
    private static final int MAX_IMAGE_SIZE = 2 * 1024;
    private static final String OSS_PROCESS_IMAGE = "x-oss-process=image";
    private static final String RESIZE = "/resize";
    private static final String QUALITY = "/quality";
    /**
     * Host substring that isOssResource looks for anywhere in an http or https URL.
     */
    private static final String OSS_RESOURCE = "nbfriend.milavan.com";
    /**
     * Sentinel meaning no limit for either bound in computeInitialSampleSize.
     */
    private static final int UNCONSTRAINED = -1;
    /**
     * Built once at class load from the external storage root and ends in a separator, so
     * saveBitmap can append a file name directly.
     */
    private static String DEFAULT_FILE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "milavan"
            + File.separator + "images" + File.separator;
    private static ImageStrategy instance;
    /**
     * Null until initialize runs; processOssUrl treats null like any unlisted type and uses q_80.
     */
    private NetworkType mNetworkType;
    private Context mContext;

    private ImageStrategy() {
    }

    public static ImageStrategy getInstance() {
        if (instance == null) {
            instance = new ImageStrategy();
        }
        return instance;
    }

    /**
     * Samples the network type once, so later network changes are seen only if this is called
     * again.
     */
    public void initialize(Context context) {
        mContext = context;
        detectNetwork(context);
    }

    /**
     * Decodes at a whole-number sample size chosen from the longer side, then optionally
     * re-encodes toward compressTargetSizeKB; returns null if decoding fails.
     */
    public Bitmap compressImage(String filePath, float width, float height, int compressTargetSizeKB) {
        // A non-positive limit on either side resets both limits to 480 by 800.
        if (width <= 0 || height <= 0) {
            width = 480f;
            height = 800f;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeFile(filePath, options); // 此时返回bm为空
        } catch (Exception e) {
            Log.e(TAG, "Failed to decodeFile " + filePath);
            e.printStackTrace();
            return null;
        }

        // Must be reset so that the second decode allocates pixels instead of only reading bounds.
        options.inJustDecodeBounds = false;

        //缩放比
        int sampleSize = 1;
        // Landscape or square images scale by width and portrait ones by height, truncating:
        // 3000x2000 against width 480 gives 6.25, so 6, and 1000x4000 against height 800 gives 5.
        // Images already within the limit keep 1.
        if (options.outWidth >= options.outHeight && options.outWidth > width) {
            sampleSize = (int) (options.outWidth / width);  //按照宽度缩放
        } else if (options.outWidth < options.outHeight && options.outHeight > height) {
            sampleSize = (int) (options.outHeight / height);  //按照高度缩放
        }
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
            // A non-positive target skips the quality pass. If the decode returned null, the
            // nested call throws on the null bitmap, the catch logs it, and null is returned.
            if (compressTargetSizeKB > 0) {
                bitmap = compressImage(bitmap, compressTargetSizeKB);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to decodeFile " + filePath);
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Lowers JPEG quality from 100 in steps of 10 until the encoded size, in whole kilobytes
     * rounded down, is at most targetSizeKB or quality reaches 0, for at most 11 encodes. The
     * result is decoded back, so its pixel dimensions are unchanged, and at quality 0 it can still
     * exceed the target. With a target of 100, sizes of 150 KB at 100, 120 at 90 and 95 at 80 stop
     * at 80.
     */
    public Bitmap compressImage(Bitmap image, int targetSizeKB) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        while (baos.toByteArray().length / 1024 > targetSizeKB && quality > 0) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream input = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(input, null, null);
    }

    /**
     * Returns null for an empty path, a missing file, an unusable descriptor or unreadable bounds.
     * Otherwise it decodes at the sample size computed for the requested width and height, and it
     * closes the stream on every return after opening it.
     */
    public Bitmap compressBitmap(String imagePath, int width, int height) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            return null;
        }

        FileInputStream fis = null;
        FileDescriptor fd;
        try {
            fis = new FileInputStream(imageFile);
            fd = fis.getFD();
        } catch (Exception e) {
            e.printStackTrace();
            closeStream(fis);
            return null;
        }

        // get bounds size
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // set sample size
        options.inSampleSize = 1;
        // set read trunk config
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            closeStream(fis);
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            closeStream(fis);
            return null;
        }
        // BitmapFactory reports a failed bounds read as -1 dimensions, so a file that cannot be
        // decoded as an image stops here.
        if (options.mCancel || options.outWidth == -1
                || options.outHeight == -1) {
            closeStream(fis);
            return null;
        }

        // A 400x300 request on a 4000x3000 image gives 300 and 120000, which the helpers turn into
        // a sample size of 16, decoding roughly 250 by 187.
        final int minSideLength = Math.min(width, height);
        final int maxNumOfPixels = width * height;
        options.inSampleSize = computeSampleSize(options, minSideLength,
                maxNumOfPixels);
        // Upper limit for the retries: 40, or the computed size if that is larger.
        int minSample = Math.max(options.inSampleSize, 40);

        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;
        // Each failed decode doubles the sample size, and that includes one that throws, such as
        // on OutOfMemoryError. Starting at 16, it tries 16 and then 32; 64 exceeds 40, so null
        // comes back if both fail.
        for (int i = options.inSampleSize; i <= minSample; i *= 2) {
            try {
                options.inSampleSize = i;
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                break;
            }
        }
        closeStream(fis);
        return bitmap;
    }

    /**
     * Save bitmap to storage
     */
    public String saveBitmap(Bitmap bitmap) {
        // A failure to create the folder is only printed; the file write below then fails and the
        // method returns null.
        try {
            File directory = new File(DEFAULT_FILE_PATH);
            if (!directory.exists()) {
                directory.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Names come from the millisecond clock, so two saves in the same millisecond use the same
        // path.
        String fileName = DEFAULT_FILE_PATH + System.currentTimeMillis() + ".jpg";
        File file = new File(fileName);
        FileOutputStream fOut = null;
        try {
            file.createNewFile();
            fOut = new FileOutputStream(file);

            //100 means no compression, the lower you go, the stronger the compression
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Resize and compress OSS url to expected url
     *
     * @param ossResourceUrl the url need to process
     * @param width          image width to resize to
     * @param height         image height to resize to
     * @return new url
     */
    public String processOssUrl(String ossResourceUrl, int width, int height) {
        // Empty input becomes null. A URL that already has a query string or the processing
        // marker, or a non-positive size, is returned unchanged.
        if (TextUtils.isEmpty(ossResourceUrl)) {
            ossResourceUrl = null;
        } else {
            if (!ossResourceUrl.contains("?")
                    && !ossResourceUrl.contains(OSS_PROCESS_IMAGE)
                    && width > 0 && height > 0) {
                // For <url> at 200 by 100 on Wi-Fi, this builds
                // <url>?x-oss-process=image/resize,m_lfit,h_100,w_200/quality,q_90.
                StringBuilder builder = new StringBuilder(ossResourceUrl);
                builder.append("?");
                builder.append(OSS_PROCESS_IMAGE);
                builder.append(RESIZE);
                builder.append(",m_lfit,");
                builder.append("h_").append(height);
                builder.append(",w_").append(width);

                // Quality by network: Wi-Fi 90, 4G 80, 3G 70 and 2G 60. Any other value gets 80,
                // including null when initialize has not run.
                if (mNetworkType == NetworkType.NETWORK_WIFI) {
                    builder.append(QUALITY);
                    builder.append(",q_90");
                } else if (mNetworkType == NetworkType.NETWORK_CLASS_4_G) {
                    builder.append(QUALITY);
                    builder.append(",q_80");
                } else if (mNetworkType == NetworkType.NETWORK_CLASS_3_G) {
                    builder.append(QUALITY);
                    builder.append(",q_70");
                } else if (mNetworkType == NetworkType.NETWORK_CLASS_2_G) {
                    builder.append(QUALITY);
                    builder.append(",q_60");
                } else {
                    builder.append(QUALITY);
                    builder.append(",q_80");
                }

                Log.i(TAG, builder.toString());
                ossResourceUrl = builder.toString();
            }
        }
        return ossResourceUrl;
    }

    /**
     * Resize and compress OSS url to expected url
     *
     * @param ossResourceUrl the url need to process
     * @param width          image width to resize to
     * @return new url
     */
    public String processOssUrl(String ossResourceUrl, int width) {
        // Same rules as the two-size overload, but only width must be positive and the resize has
        // no mode or height, so 320 on 3G gives
        // <url>?x-oss-process=image/resize,w_320/quality,q_70.
        if (TextUtils.isEmpty(ossResourceUrl)) {
            ossResourceUrl = null;
        } else {
            if (!ossResourceUrl.contains("?")
                    && !ossResourceUrl.contains(OSS_PROCESS_IMAGE)
                    && width > 0) {
                StringBuilder builder = new StringBuilder(ossResourceUrl);
                builder.append("?");
                builder.append(OSS_PROCESS_IMAGE);
                builder.append(RESIZE);
                builder.append(",");
                builder.append("w_").append(width);

                if (mNetworkType == NetworkType.NETWORK_WIFI) {
                    builder.append(QUALITY);
                    builder.append(",q_90");
                } else if (mNetworkType == NetworkType.NETWORK_CLASS_4_G) {
                    builder.append(QUALITY);
                    builder.append(",q_80");
                } else if (mNetworkType == NetworkType.NETWORK_CLASS_3_G) {
                    builder.append(QUALITY);
                    builder.append(",q_70");
                } else if (mNetworkType == NetworkType.NETWORK_CLASS_2_G) {
                    builder.append(QUALITY);
                    builder.append(",q_60");
                } else {
                    builder.append(QUALITY);
                    builder.append(",q_80");
                }

                Log.i(TAG, builder.toString());
                ossResourceUrl = builder.toString();
            }
        }
        return ossResourceUrl;
    }

    public boolean isOssResource(String resourceUrl) {
        boolean isOssResource = false;
        // True only for non-empty strings that start with http, which also covers https, and
        // contain the host constant anywhere, including the path.
        if (!TextUtils.isEmpty(resourceUrl) && (resourceUrl.startsWith("http") || resourceUrl.startsWith("https"))) {
            isOssResource = resourceUrl.contains(OSS_RESOURCE);
        }
        return isOssResource;
    }

    /**
     * To read bounds of bitmap, os will read data from image file instead of allocating heap memory
     */
    public BitmapFactory.Options readBounds(Context context, Uri uri) {
        // Only the dimensions are read, with no pixels allocated. If the URI cannot be opened, the
        // exception is swallowed and the options come back without decoded bounds.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
        } finally {
            closeStream(in);
        }
        return options;
    }

    public String getRealPathFromURI(Context context, Uri contentUri) {
        // Reads the DATA column of the first row; when the resolver returns no cursor or no row,
        // the URI's own path is used instead. The cursor is closed either way.
        String path = null;
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            path = cursor.getString(columnIndex);
        } else {
            path = contentUri.getPath();
        }
        if (cursor != null) {
            cursor.close();
        }

        return path;
    }

    public String getImageStoragePath() {
        return DEFAULT_FILE_PATH;
    }

    /**
     * Null-safe close: an IOException is printed and not rethrown, so a failed close leaves the
     * caller's result unchanged.
     */
    private void closeStream(InputStream in) {
        if (null != in) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeStream(OutputStream os) {
        if (null != os) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rounds the estimate up to a power of two when it is at most 8, and otherwise up to a
     * multiple of 8: 3 gives 4, 5 gives 8, 10 gives 16 and 17 gives 24. Estimates of 1 or less
     * give 1.
     */
    private int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that keeps width times height within maxNumOfPixels, and
     * upperBound is the largest that keeps each side at least minSideLength. For 4000x3000 against
     * 120000 pixels and 300: lower = ceil(sqrt(100)) = 10 and upper = min(13, 10) = 10.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == UNCONSTRAINED) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // When the bounds conflict, the pixel budget wins; otherwise, with both limits set,
        // upperBound is returned.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == UNCONSTRAINED) && (minSideLength == UNCONSTRAINED)) {
            return 1;
        } else if (minSideLength == UNCONSTRAINED) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Detect network type.
     */
    private void detectNetwork(Context context) {
        // Stored once; processOssUrl reads this value rather than querying the network again.
        mNetworkType = NetworkUtil.getNetWorkStatus(context);
        Log.i(TAG, "Network type is " + mNetworkType);
    }
}
