/*
 * Binds a list of Address objects to rows showing receiver, phone, full address and a default-mark
 * icon, and forwards taps on edit, delete, the default mark and the whole row to one listener.
 * Each holder takes the listener when it is created and reports the tapped View with the row
 * position, so the caller tells the actions apart by that view's id. update swaps in a new list
 * and redraws every row.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import talrovik.bean.Address;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 配置地址适配器
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyHolder> {
    private String TAG = AddressAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Read only in onCreateViewHolder, so setOnItemClickListener must run before rows are created;
     * holders made earlier keep the listener they got, or none.
     */
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<Address> addresses = new ArrayList<Address>();

    /**
     * The list is kept by reference, not copied; getItemCount calls size on it, so it must not be
     * null.
     */
    public AddressAdapter(Context mContext, ArrayList<Address> addresses) {
        this.mContext = mContext;
        this.addresses = addresses;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_address, parent, false);
        return new MyHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        Address address = addresses.get(position);

        String person = address.getPerson(); //收货人
        holder.tvPerson.setText("收货人：" + address.getPerson());
        holder.tvPhone.setText(address.getPhone());
        // Region and detail are joined with no separator, e.g. region "A区" and detail "5号" show as
        // "A区5号".
        holder.tvRegion.setText(address.getRegion() + address.getDetail());  //地址+详细地址

        // isDefault is compared with the string "1"; any other value, including null, shows the
        // unselected icon.
        if ("1".equals(address.getIsDefault())) {
            Drawable difaultSelected = mContext.getDrawable(R.drawable.address_selected);
            // Both branches set the left icon, so a recycled row never keeps the icon of the
            // address it showed before.
            holder.tvDefault.setCompoundDrawablesWithIntrinsicBounds(difaultSelected, null, null, null);
        } else {
            Drawable difaultSelected = mContext.getDrawable(R.drawable.address_unselect);
            holder.tvDefault.setCompoundDrawablesWithIntrinsicBounds(difaultSelected, null, null, null);
        }
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Replaces the list reference and rebinds all rows, so the caller can pass a completely new
     * list.
     */
    public void update(ArrayList<Address> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        // 1.定义一个接口成员变量
        OnItemClickListener monClickListener = null;
        private LinearLayout llAddressItem;
        private TextView tvPerson;
        private TextView tvPhone;
        private TextView tvRegion;
        private TextView tvDefault;
        private TextView tvDel;
        private TextView tvEdit;

        /**
         * The click handlers below use the listener captured here, so a later
         * setOnItemClickListener does not reach this holder.
         */
        public MyHolder(View v, OnItemClickListener onClickListener) {
            super(v);
            // 2.在构造方法中对这个接口进行赋值
            monClickListener = onClickListener;

            tvPerson = v.findViewById(R.id.tv_person);
            tvPhone = v.findViewById(R.id.tv_phone);
            tvRegion = v.findViewById(R.id.tv_region);
            tvDefault = v.findViewById(R.id.tv_default);
            tvDel = v.findViewById(R.id.tv_del);
            tvEdit = v.findViewById(R.id.tv_edit);
            llAddressItem = v.findViewById(R.id.ll_address_item);
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // getAdapterPosition gives NO_POSITION while a row is being removed or not
                        // yet laid out; such taps are dropped so the listener never receives -1.
                        int position = getAdapterPosition();
                        // 3.回调监听器接口的onButtonClicked方法
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onButtonClicked(v, position);
                        }
                    }
                }
            });

            // Delete reports through the same method; the caller sees tvDel as the view.
            tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        int position = getAdapterPosition();
                        // 3.回调监听器接口的onButtonClicked方法
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onButtonClicked(v, position);
                        }
                    }
                }
            });

            // Tapping the default mark also only reports the position; the icon changes only after
            // the data is updated and rebound.
            tvDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        int position = getAdapterPosition();
                        // 3.回调监听器接口的onButtonClicked方法
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onButtonClicked(v, position);
                        }
                    }
                }
            });

            // A tap anywhere else on the row reports llAddressItem as the view.
            llAddressItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        int position = getAdapterPosition();
                        // 3.回调监听器接口的onButtonClicked方法
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onButtonClicked(v, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * 1.定义一个接口
     */
    public interface OnItemClickListener {
        /**
         * view is the tapped child and position its adapter position, which is also the index into
         * the adapter's list.
         */
        void onButtonClicked(View view, int position);
    }

    /**
     * 2.传递接口给Adapter，在Activity调用
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Call this before the list is shown, as holders read the listener only when created.
        this.mOnItemClickListener = onItemClickListener;
    }

}
