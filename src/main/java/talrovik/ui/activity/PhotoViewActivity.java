/*
 * Full-screen image browser that pages through the URLs passed in the intent extra "list",
 * starting at the index in "position" (default 0). One ImageView per URL is built up front and
 * kept in views. Each view is filled through Universal Image Loader when its URL passes
 * StringUtils' check. The inner PicViewAdapter serves the cached views directly by index. A
 * counter shows "current/total" and follows page selection, and tapping any image closes the
 * screen.
 */
package talrovik.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import talrovik.Utilities.StringUtils;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

public class PhotoViewActivity extends Activity {

    /**
     * One view per URL, created in onCreate and reused for the life of the activity; the adapter
     * adds and removes these same instances rather than creating new ones.
     */
    private List<View> views = new ArrayList<View>();
    private ViewPager viewPager;
    private Context mContext;
    private List<String> urlLists;
    private int currentPosition;
    private TextView mTvImageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_view);
        mContext = this;

        BocaiApplication.getInstance().addActivity(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mTvImageCount = (TextView) findViewById(R.id.mTvImageCount);
        // The URL list is read once; its size fixes both the page count and the counter's total.
        urlLists = getIntent().getStringArrayListExtra("list");
        currentPosition = getIntent().getIntExtra("position", 0);

        for (int i = 0; i < urlLists.size(); i++) {
            ImageView imageView = new ImageView(this);
            // A URL that fails the check still gets an ImageView, left unloaded, so page indexes
            // stay aligned with the URL list.
            if (StringUtils.checkStringIsLegal(urlLists.get(i))) {
                ImageLoader.getInstance().displayImage(urlLists.get(i), imageView, BocaiApplication.getInstance().getImg());
            }
            views.add(imageView);
        }

        viewPager.setAdapter(new PicViewAdapter((Activity) mContext));
        // The start page is set after the adapter is attached, so the pager has pages to move to.
        viewPager.setCurrentItem(currentPosition);
        // The counter is 1-based: position 2 of 5 URLs reads "3/5". It is set here because the
        // listener is added afterwards and does not hear the initial setCurrentItem.
        mTvImageCount.setText((currentPosition + 1) + "/" + urlLists.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mTvImageCount.setText((position + 1) + "/" + urlLists.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BocaiApplication.getInstance().removeActivity(this);
    }

    /**
     * Inner, non-static class, so it reads the activity's views list directly.
     */
    class PicViewAdapter extends PagerAdapter {

        private Activity context;

        public PicViewAdapter(Activity context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);

            // A tap on any page finishes the activity, so the image itself acts as the close
            // control.
            view.setOnClickListener(v -> context.finish());

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the cached view at this position; it stays in views, so instantiateItem can
            // add it again later.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is its own key, because instantiateItem returns the view itself.
            return (view == o);
        }
    }
}
