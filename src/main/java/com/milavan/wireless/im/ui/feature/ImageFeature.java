/*
 * Lets the user pick an image from the gallery and sends it as an image message. onClick starts a
 * pick with the image feature id as the request code. onActivityResult reads the chosen Uri, its
 * dimensions and MIME type, works out a file path, and passes all four to the message sender.
 */
package com.milavan.wireless.im.ui.feature;

import android.app.Activity;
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

public class ImageFeature extends FeatureItem implements OnActivityResultListener {
    public ImageFeature(Bitmap icon) {
        super(FeatureConstants.IMAGE_FEATURE_ID, icon, "图 片");
    }

    @Override
    public void onClick(FeatureContext context, View view) {
        // ACTION_PICK on the external images Uri opens the picker, and the chosen item comes back
        // as the result Intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.getFragment().startActivityForResult(intent, getId());
        IMServiceEngine.getInstance().getStatisticsModule()
                .ctrlClick("Page_CustomerInteraction_IMConversation", "photos");
    }

    @Override
    public void onActivityResult(int resultCode, FeatureContext context, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // The size and type are read from the options that readBounds returns, taken from
            // outWidth, outHeight and outMimeType.
            BitmapFactory.Options options = ImageStrategy.getInstance().readBounds(context.getContext(), uri);
            int width = options.outWidth;
            int height = options.outHeight;
            String mimeType = options.outMimeType;
            String filePath = getRealPathFromURI(context.getContext(), uri);
            context.getMessageSender().sendImageMessage(filePath, width, height, mimeType);
        }
    }

    /**
     * Queries only the DATA column. If the cursor is null, has no row, or lacks that column, it
     * falls back to the Uri's own path; for example, a file Uri yields its file path directly.
     */
    private String getRealPathFromURI(Context context, Uri contentUri) {
        String path;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if(cursor != null){
            int colIndex = cursor.getColumnIndex(proj[0]);
            path = cursor.moveToFirst() && colIndex >= 0 ? cursor.getString(colIndex) : contentUri.getPath();
            cursor.close();
        } else {
            path = contentUri.getPath();
        }
        return path;
    }

}
