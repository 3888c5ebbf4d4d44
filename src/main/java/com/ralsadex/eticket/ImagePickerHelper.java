package com.ralsadex.eticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Builds the intent that picks a picture from the gallery and reads the picked picture back.
 */
public final class ImagePickerHelper {
    private ImagePickerHelper() {
    }

    public static Intent getPickImageIntent(Context context, boolean returnMultipleItems) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, returnMultipleItems);
        return Intent.createChooser(intent, null);
    }

    /**
     * The picked picture, or null when the pick was cancelled or can't be read.
     */
    public static Bitmap getBitmapFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        if (data.getData() == null) {
            return data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        }
        Uri uri = data.getData();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            EticketLog.logException("getBitmapFromResult", ImagePickerHelper.class, e);
            return null;
        }
    }
}
