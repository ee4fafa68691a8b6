/*
 * Turns a camera photo or a gallery pick into a new JPEG file in the save folder. onCreate starts
 * the camera with a FileProvider Uri for a fresh file, or starts the gallery's GET_CONTENT picker.
 * onActivityResult opens the answered file or content Uri and hands the stream to compress, which
 * downsamples, scales and lowers the JPEG quality to the limits in the launching intent. The
 * camera file's path is kept in the saved state, so the answer can still be read after this
 * activity is recreated.
 */
package com.imagepicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.imagepicker.constant.ImageProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The picker's screen: has the camera app take a photo or the gallery app pick one, scales it to
 * the requested largest width and height, compresses it below the requested size into the save
 * folder and answers with that file's Uri. A failure answers ImagePicker.RESULT_ERROR with its
 * message; going back from the other app answers RESULT_CANCELED.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * These tell the camera's answer from the gallery's in onActivityResult; any request code
     * other than CAMERA_REQUEST is read as a gallery answer.
     */
    private static final int CAMERA_REQUEST = 4281;
    private static final int GALLERY_REQUEST = 4282;
    private static final String STATE_CAMERA_FILE = "state.camera_file";

    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation only the camera file is restored. Returning here avoids starting a second
        // camera or gallery request while the first one's answer is still due.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = path != null ? new File(path) : null;
            return;
        }
        try {
            ImageProvider provider = (ImageProvider) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_PROVIDER);
            // Any other provider, including BOTH or a missing extra, opens the gallery.
            if (provider == ImageProvider.CAMERA) {
                cameraFile = new File(saveDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                // getUriForFile throws when no FileProvider with this authority covers the file,
                // and that ends in answerError.
                Uri output = FileProvider.getUriForFile(this, getPackageName() + ".imagepicker.provider", cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, CAMERA_REQUEST);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, GALLERY_REQUEST);
            }
        } catch (Exception e) {
            answerError(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the camera or gallery app, or any other non-OK answer, reaches the caller
        // as RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            // A missing gallery Uri or an unreadable file throws here and is answered with
            // RESULT_ERROR.
            InputStream in = requestCode == CAMERA_REQUEST
                    ? new FileInputStream(cameraFile)
                    : getContentResolver().openInputStream(data.getData());
            File image = compress(in);
            Intent answer = new Intent();
            // The answer names the compressed copy, not the camera's own file.
            answer.setData(Uri.fromFile(image));
            setResult(RESULT_OK, answer);
            finish();
        } catch (Exception e) {
            answerError(e);
        }
    }

    private File saveDir() {
        String path = getIntent().getStringExtra(ImagePicker.EXTRA_SAVE_DIRECTORY);
        File dir = path != null ? new File(path) : getExternalFilesDir(null);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Decodes the image no larger than the requested width and height and writes it as a JPEG under the requested size. */
    private File compress(InputStream in) throws Exception {
        // The whole stream is read into memory because it is decoded twice, once for its bounds
        // and once for its pixels.
        byte[] bytes;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, read);
            }
            bytes = buffer.toByteArray();
        } finally {
            in.close();
        }
        // Zero means no limit; it is the value these extras keep when the Builder's maxResultSize
        // or compress is not called.
        int maxWidth = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        long maxSize = getIntent().getLongExtra(ImagePicker.EXTRA_IMAGE_MAX_SIZE, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave the width or height at
        // or above its limit. For 4000x3000 into 1000x1000: 2000 and then 1000 still reach the
        // limit, but 500 and 375 do not. inSampleSize stops at 4, and the decode is about
        // 1000x750.
        while (maxWidth > 0 && maxHeight > 0
                && (options.outWidth / (options.inSampleSize * 2) >= maxWidth || options.outHeight / (options.inSampleSize * 2) >= maxHeight)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // decodeByteArray returns null for bytes it cannot decode as an image.
        if (bitmap == null) {
            throw new IllegalArgumentException("Not an image");
        }
        // Sampling only halves, so any excess that remains is scaled by the smaller ratio, which
        // keeps the aspect. For 3000x2000 into 1000x1000 the decode is 1500x1000, the scale is
        // 0.667, and the result is 1000x667.
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        // Quality drops by 10 while the JPEG is over maxSize and stops at 10, so a large image can
        // still end above the limit.
        while (maxSize > 0 && jpeg.size() > maxSize && quality > 10) {
            quality -= 10;
            jpeg.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        }
        File file = new File(saveDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            jpeg.writeTo(out);
        } finally {
            out.close();
        }
        return file;
    }

    private void answerError(Exception e) {
        Intent answer = new Intent();
        answer.putExtra(ImagePicker.EXTRA_ERROR, e.getMessage() != null ? e.getMessage() : e.toString());
        setResult(ImagePicker.RESULT_ERROR, answer);
        finish();
    }
}
