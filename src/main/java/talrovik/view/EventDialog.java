/*
 * Shows a dialog holding a paged banner of official events, each page loading the event's logo
 * image through Glide. A tap on a page, unless it is a fast repeat, opens the detail screen for
 * that event's id. The event list must be set before the dialog is first shown, because it is
 * handed to the banner only in onCreate. Dismissing the dialog drops its references to the list,
 * banner, options and context.
 */
package talrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.GlideRoundTransform;
import talrovik.bean.OfficialEvent;
import talrovik.tuibiji.daishugrabdoll.R;

public class EventDialog extends Dialog {
    private Context mContext;
    /**
     * Starts as an empty list and is replaced by the three-argument constructor or by setData.
     */
    private ArrayList<OfficialEvent> officialEvents = new ArrayList<>();

    /**
     * Built lazily by the first bound page and then shared by every later page.
     */
    private RequestOptions options;

    private MZBannerView mBanner;

    public EventDialog(@NonNull Context context) {
        super(context);
    }

    public EventDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Only the constructors that take a theme store the context that page taps use for
        // navigation.
        mContext = context;
    }

    public EventDialog(@NonNull Context context, int themeResId, ArrayList<OfficialEvent> officialEvents) {
        super(context, themeResId);
        mContext = context;
        this.officialEvents = officialEvents;
    }

    protected EventDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dialog);
        initView();
    }

    private void initView() {
        mBanner = (MZBannerView) findViewById(R.id.banner);
        mBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // Drops rapid repeat taps, so a quick double tap opens one detail screen.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // position indexes the list given to setPages, so a tap on page 2 opens the event
                // at index 2.
                ActivityHelper.toEventDetailActivity(mContext, officialEvents.get(position).getEventId());
            }
        });
        //设置数据
        mBanner.setIndicatorVisible(true);
        // Runs inside onCreate, so a list passed to setData after the dialog is first shown never
        // reaches the banner.
        mBanner.setPages(officialEvents, new MZHolderCreator<BannerViewHolder1>() {
            @Override
            public BannerViewHolder1 createViewHolder() {
                return new BannerViewHolder1();
            }
        });
    }

    @Override
    public void dismiss() {
        // The dialog closes first, and only then are the fields cleared.
        super.dismiss();
        if (officialEvents != null) {
            officialEvents = null;
        }
        if (mBanner != null) {
            mBanner = null;
        }
        if (options != null) {
            options = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<OfficialEvent> officialEvents) {
        this.officialEvents = officialEvents;
    }

    /**
     * 设置图片加载template
     */
    public class BannerViewHolder1 implements MZViewHolder<OfficialEvent> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            // Each holder owns one page view and keeps its image view so onBind can load into it.
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, OfficialEvent data) {
            // 数据绑定
            if (options == null) {
                // Built once with GlideRoundTransform(12) and high load priority, then reused for
                // every page.
                options = new RequestOptions().transform(new GlideRoundTransform(12)).priority(Priority.HIGH);
            }
            // Glide is tied to the dialog's own context rather than the context argument and loads
            // whatever getActivity_logo returns.
            Glide.with(getContext()).load(data.getActivity_logo()).apply(options).into(mImageView);
        }
    }

}
