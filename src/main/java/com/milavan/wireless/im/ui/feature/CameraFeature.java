/*
 * Offers a camera option that takes a photo and sends it as an image message. onClick asks
 * MediaStore for a new image row, makes sure that row's folder exists, and starts the camera,
 * passing the row's Uri as the place to write the picture. The Uri is kept in photoUri until the
 * camera returns. onActivityResult reads the stored image's size, MIME type and file path and
 * hands them to the message sender.
 */
package com.milavan.wireless.im.ui.feature;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.support.strategy.ImageStrategy;

import java.io.File;

public class CameraFeature extends FeatureItem implements OnActivityResultListener {

    /**
     * Passes id, icon, label and sort order up to FeatureItem; the id also becomes the request
     * code used in onClick.
     */
    public CameraFeature(int id, Bitmap icon, String label, int order) {
        super(id, icon, label, order);
    }

    public CameraFeature(int id, Bitmap icon, String label) {
        super(id, icon, label);
    }

    /**
     * Set by the last onClick and read by onActivityResult in place of the result Intent, so it
     * must survive from launching the camera until its result arrives.
     */
    private Uri photoUri;

    @Override
    public void onClick(FeatureContext context, View view) {
        ContentValues values = new ContentValues();
        // Inserting an empty ContentValues has MediaStore create a new image row and return its
        // Uri, which the camera then writes to through EXTRA_OUTPUT.
        photoUri = context.getContext().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Runs before the camera starts, so the folder behind the new row's file path exists when
        // the camera saves into it.
        checkFileAndCreateDir(context.getContext(), photoUri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Started from the fragment with the feature id as the request code, so
        // FeatureFragment.onActivityResult can route the result back here.
        context.getFragment().startActivityForResult(intent, getId());
        IMServiceEngine.getInstance().getStatisticsModule()
                .ctrlClick("Page_CustomerInteraction_IMConversation", "takePhoto");
    }

    /**
     * get file dir from the uri provided and make sure the file dir exists
     */
    private void checkFileAndCreateDir(Context context, Uri uri) {
        // Reads the DATA column of the first record as a file path and creates its parent folders
        // with mkdirs. With no cursor or no rows, nothing is created, and the cursor is closed
        // either way.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String filePath = cursor.getString(idx);
            File checkFile = new File(filePath);
            File file = new File(checkFile.getParent());
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onActivityResult(int resultCode, FeatureContext context, Intent data) {
        // The camera's result Intent is ignored. Width, height and MIME type come from decoding
        // the bounds of the stored Uri, and the path comes from ImageStrategy.
        if (photoUri != null && resultCode == Activity.RESULT_OK) {
            BitmapFactory.Options options = ImageStrategy.getInstance().readBounds(context.getContext(), photoUri);
            int width = options.outWidth;
            int height = options.outHeight;
            String mimeType = options.outMimeType;
            String filePath = ImageStrategy.getInstance().getRealPathFromURI(context.getContext(), photoUri);
            context.getMessageSender().sendImageMessage(filePath, width, height, mimeType);
        }
    }
}
