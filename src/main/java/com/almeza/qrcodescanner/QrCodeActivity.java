package com.almeza.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The QR scanner screen: asks the camera app for a picture, reads the QR code in it and hands the
 * text back to the caller under "got_qr_scan_relult". A picture without a readable code comes
 * back as RESULT_CANCELED with "error_decoding_image"; a cancelled camera as RESULT_CANCELED alone.
 */
public class QrCodeActivity extends AppCompatActivity {

    private static final String RESULT_EXTRA = "got_qr_scan_relult";
    private static final String ERROR_EXTRA = "error_decoding_image";
    private static final int CAMERA_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA_REQUEST) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        try {
            Bitmap picture = (Bitmap) data.getExtras().get("data");
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)));
            result.putExtra(RESULT_EXTRA, new QRCodeReader().decode(image).getText());
            setResult(Activity.RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(ERROR_EXTRA, "No QR code found in the picture");
            setResult(Activity.RESULT_CANCELED, result);
        }
        finish();
    }
}
