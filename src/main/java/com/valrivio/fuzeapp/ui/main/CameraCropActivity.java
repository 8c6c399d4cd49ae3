/*
 * Decodes and crops the picture once in onMAMCreate and keeps the square in mCropped. save writes
 * that bitmap to the cache directory only when the done button is tapped. Cancel finishes with no
 * result set, which the caller receives as RESULT_CANCELED.
 */
package com.valrivio.fuzeapp.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.valrivio.fuzeapp.R;
import com.valrivio.fuzeapp.data.util.LogUtils;
import com.valrivio.fuzeapp.ui.base.activities.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture of the extra "imageUri" cut to its middle square. "Use picture" saves it as a
 * JPEG file and answers its path in the result extra "imageUriResult"; a picture that cannot be
 * read cancels.
 */
public class CameraCropActivity extends BaseActivity {

    private static final LogUtils logger = LogUtils.getInstance();
    private static final String logTag = LogUtils.makeLogTag(CameraCropActivity.class);
    /** Side of the saved picture, in pixels. */
    private static final int SIZE = 512;

    private Bitmap mCropped;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.camera_crop_activity);
        // A missing extra, an unreadable stream or an undecodable image all give null here.
        mCropped = crop(getIntent().getParcelableExtra("imageUri"));
        if (mCropped == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mCropped);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_done).setOnClickListener(v -> save());
    }

    private Bitmap crop(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null) {
                return null;
            }
            // Example: 4000x3000 gives side 3000 and offsets (500, 0), scaled to 512x512; 300x200
            // gives side 200 and offsets (50, 0), kept at 200x200 because it is never enlarged.
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            return Bitmap.createScaledBitmap(square, Math.min(side, SIZE), Math.min(side, SIZE), true);
        } catch (IOException | SecurityException e) {
            logger.error(logTag, "Picture not read: " + uri, e);
            return null;
        }
    }

    private void save() {
        // The timestamp gives each save its own file name in the cache directory.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality setting of 90 trades file size against detail.
            mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("imageUriResult", file.getPath()));
        } catch (IOException e) {
            logger.error(logTag, "Picture not saved", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
