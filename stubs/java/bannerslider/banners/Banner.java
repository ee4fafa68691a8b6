// Stand-in for the banner slider library's Banner (not served by the registry): one slide of a
// BannerSlider, which puts its picture into the slide's ImageView.
package bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {
    public abstract void show(ImageView view);
}
