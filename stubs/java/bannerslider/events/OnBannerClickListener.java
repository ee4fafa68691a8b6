// Stand-in for the banner slider library's OnBannerClickListener (not served by the registry).
package bannerslider.events;

public interface OnBannerClickListener {
    void onClick(int position);
}
