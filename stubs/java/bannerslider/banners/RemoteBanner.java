// Stand-in for the banner slider library's RemoteBanner (not served by the registry): a slide
// showing an image downloaded from a URL, through Universal Image Loader (set up by the caller).
package bannerslider.banners;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RemoteBanner extends Banner {
    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView view) {
        view.setTag(url);
        ImageLoader.getInstance().displayImage(url, view);
    }
}
