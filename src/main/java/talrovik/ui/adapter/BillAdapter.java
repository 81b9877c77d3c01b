/*
 * Displays a bill list in which month headings and bill entries share one flat list of Objects.
 * Each item's runtime class picks its layout: a String is a heading and a BillDetail is an entry
 * row. convert then casts the item back according to its view type and fills the text views.
 */
package talrovik.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

import talrovik.bean.BillBean;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 账单适配器
 */

public class BillAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    private String TAG = BillAdapter.class.getSimpleName();
    public static final int ITEM_TITLE = 1;  //item显示月份
    public static final int ITEM_CONTENT = 2;  //item显示月份账单内容


    public BillAdapter(@Nullable List<Object> data) {
        super(data);
        //建立type和布局的关联
        setMultiTypeDelegate(new MultiTypeDelegate<Object>() {
            @Override
            protected int getItemType(Object entity) {
                // The type comes from the class alone, so the list is expected to hold only
                // Strings and BillDetail objects; anything else maps to 0.
                if (entity instanceof String) {
                    return ITEM_TITLE;
                } else if (entity instanceof BillBean.BillMonthBean.BillDetail) {
                    return ITEM_CONTENT;

                }
                return 0;
            }
        });
        //绑定type跟布局
        getMultiTypeDelegate()
                .registerItemType(ITEM_TITLE, R.layout.adapter_bill_title)
                .registerItemType(ITEM_CONTENT, R.layout.adapter_bill);
    }

    //在这里处理数据
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The view type was chosen by getItemType from the same item, so the casts below match the
        // object.
        switch (helper.getItemViewType()) {
            case ITEM_TITLE:
                String title = (String) item;
                helper.setText(R.id.tv_title, title);
                break;
            case ITEM_CONTENT:
                BillBean.BillMonthBean.BillDetail billDatailData = (BillBean.BillMonthBean.BillDetail) item;
                // Fills the entry row with the log text, the time from getGxsj and the amount from
                // getLog_num.
                helper.setText(R.id.tv_content, billDatailData.getLog_content())
                        .setText(R.id.tv_time, billDatailData.getGxsj())
                        .setText(R.id.tv_coin, billDatailData.getLog_num());
                break;
            default:
                break;
        }
    }
}
