// Stand-in for the banner slider library's BannerSlider view (not served by the registry): a
// ViewPager with one ImageView page per banner; a tap on a page reports its position.
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import bannerslider.banners.Banner;
import bannerslider.events.OnBannerClickListener;

public class BannerSlider extends ViewPager {
    private final List<Banner> banners = new ArrayList<>();
    private OnBannerClickListener listener;

    /**
     * The layout attributes reach only ViewPager here. The library's slider reads its own
     * attributes and can show page indicators and slide on its own; this stub does neither.
     */
    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<Banner> list) {
        banners.clear();
        banners.addAll(list);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                banners.get(position).show(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onClick(position);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }
}
