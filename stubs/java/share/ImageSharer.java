// Stand-in for the image-sharing library's share.ImageSharer (not served by the registry): saves
// the bitmap as a PNG in the app's cache and offers it to other apps through the share chooser,
// by a content URI of its own FileProvider (ImageSharer.Provider, declared in the manifest).
package share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSharer {

    /** The FileProvider that serves the shared images (authority: package name + ".share.provider"). */
    public static class Provider extends FileProvider {
    }

    private ImageSharer() {
    }

    public static void shareImage(Activity activity, Bitmap bitmap, String name, String title, String text) throws IOException {
        File folder = new File(activity.getCacheDir(), "shared");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".share.provider", file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
