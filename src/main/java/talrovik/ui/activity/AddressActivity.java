/*
 * Lists the addresses for the user id from SPUtil and lets the user add, edit, delete or mark one
 * as default. requestData loads the list on create, on pull-to-refresh and after the add/edit
 * screen returns a result, each time replacing the addresses field as a whole. Delete and
 * set-default instead patch the local list in place once the server answers with a success code,
 * without reloading. Taps on an item's parts arrive through the adapter listener and are routed by
 * view id in itemComponentClick. The right title button opens the add screen.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.ToastUtil;
import talrovik.bean.Address;
import talrovik.bean.GeneralBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.AddressAdapter;

/**
 * 地址列表界面
 */
public class AddressActivity extends BaseActivity{

    private Context mContext;
    private RecyclerView recyclerView;
    private AddressAdapter addressAdapter;
    /**
     * Starts empty and is handed to the adapter in initView; requestData later replaces it with
     * each parsed response. Positions from item clicks index into it.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Empty-state layout, shown when the list has no entries.
     */
    private LinearLayout llNone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_address);
        setTitleText(getResources().getString(R.string.address));
        setSureBtnVisible(true);
        setSureBtnText("新增");
        // mContext must be set before requestData, which reads the user id through it.
        mContext = this;
        BocaiApplication.getInstance().addActivity(this);
        initView();
        requestData();
    }

    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        llNone = (LinearLayout) findViewById(R.id.ll_none);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        tvTitleRightBtn.setOnClickListener(v -> {
            if (ClickUtil.isFastClick()){
                return;
            }
            // Type 1 means add, so no address is passed and the position is 0.
            ActivityHelper.toAddAddressActivity(mContext,1,null,0);
        });
        addressAdapter = new AddressAdapter(this, addresses);
        recyclerView.setAdapter(addressAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        addressAdapter.setOnItemClickListener(new AddressAdapter.OnItemClickListener() {
            @Override
            public void onButtonClicked(View view, int position) {
                itemComponentClick(view, position);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
    }

    //item中控件的点击事件
    private void itemComponentClick(View v, int position){
        if (ClickUtil.isFastClick()){
            return;
        }
        switch (v.getId()){
            //编辑地址，跳到编辑界面
            case R.id.ll_address_item:
            case R.id.tv_edit:
                ActivityHelper.toAddAddressActivity(mContext, 2, addresses.get(position), position);
                break;
            //设为默认地址
            case R.id.tv_default:
                setDefaultAddress(position);
                break;
            //删除地址
            case R.id.tv_del:
                delAddress(position);
                break;
            default:
                break;
        }
    }

    //请求数据列表数据
    private void requestData(){
        HashMap<String, Object> hm = new HashMap<>();
        hm.put("user_id", SPUtil.getUserId(mContext));
        HttpHelper.requestData("https://app.server.example/DaiShu_Web/publicUserAddress_getuser_address.do", hm, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The spinner stops on any success callback, before the body is checked. The toast
                // shows only when a pull gesture started the request.
                if(swipeRefreshLayout.isRefreshing()){
                    ToastUtil.showMessage(mContext,"刷新成功");
                    swipeRefreshLayout.setRefreshing(false);
                }
                GeneralBean bean = (GeneralBean) result;
                if(bean==null){
                    return ;
                }
                // The data is parsed as a JSON array of Address and assigned before the code is
                // checked. A null parse stops here.
                addresses = new Gson().fromJson(bean.getData(),new TypeToken<List<Address>>(){}.getType());
                if(addresses==null){
                    return ;
                }
                // Only a success code redraws the list.
                if("success".equals(bean.getCode())){
                    updateView();
                }
            }

            @Override
            public void onFailure() {
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    //更新列表
    private void updateView(){
        //若列表为空，显示空布局
        if(addresses.size()==0){
            llNone.setVisibility(View.VISIBLE);
            return;
        }
        // A non-empty list hides the empty layout and passes the new list to the adapter.
        llNone.setVisibility(View.GONE);
        addressAdapter.update(addresses);
    }

    //删除地址
    private void delAddress(int position){
        // The id is looked up by position before the request, and the callback later removes the
        // entry at that same index.
        String id = addresses.get(position).getId();
        deleteAddress(id,position);
    }

    //将地址设为默认
    private void setDefaultAddress(int position){
        String id = addresses.get(position).getId();
        defaultAddress(id,position);
    }

    //删除地址
    private void deleteAddress(String id, int position) {
        HashMap<String, Object> hm = new HashMap<>();
        hm.put("address_id", id);
        HttpHelper.requestData("https://app.server.example/DaiShu_Web/publicUserAddress_deleteuser_address.do", hm, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                GeneralBean bean = (GeneralBean)result;
                if(bean==null){
                    return ;
                }
                // A non-success code or a failure leaves the list as it was.
                if("success".equals(bean.getCode())){
                    ToastUtil.showMessage(mContext,bean.getInfo());
                    deleteAddressSuccess(position);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    //删除时，成功后
    private void deleteAddressSuccess(int position){
        // Removes the entry locally by the index captured at click time and redraws the whole
        // list, without reloading from the server.
        addresses.remove(position);
        addressAdapter.notifyDataSetChanged();
        //若列表为空，显示空布局
        if(addresses.size()==0){
            llNone.setVisibility(View.VISIBLE);
        }
    }

    //将地址设为默认
    private void defaultAddress(String id, int position) {
        HashMap<String, Object> hm = new HashMap<>();
        hm.put("user_id", SPUtil.getUserId(mContext));
        hm.put("address_id", id);
        HttpHelper.requestData("https://app.server.example/DaiShu_Web/publicUserAddress_updateDefaultAddress.do", hm, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                GeneralBean bean = (GeneralBean)result;
                if(bean==null){
                    return ;
                }
                if("success".equals(bean.getCode())){
                    ToastUtil.showMessage(mContext,bean.getInfo());
                    defaultAddressSuccess(position);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    //设为默认地址时，成功后
    private void defaultAddressSuccess(int position){
        // Treats index 0 as the current default: it clears that entry's flag, flags the chosen
        // entry and swaps the chosen entry to the top. For position 3, the chosen address moves to
        // index 0 and the old first one moves to index 3, and only those two rows redraw. For
        // position 0, the flag ends as "1" and the swap changes nothing.
        addresses.get(0).setIsDefault("0");
        addresses.get(position).setIsDefault("1");
        Collections.swap(addresses, position, 0);
        addressAdapter.notifyItemChanged(0);
        addressAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, no "result" string, or JSON that parses to null is ignored.
        if(data==null){
            return ;
        }
        Bundle bundle = data.getExtras();
        String result = bundle.getString("result");
        if(result==null){
            return ;
        }
        // The string is the JSON that AddAddressActivity sets as "result". It is only checked to
        // see that it parses; the whole list is then reloaded rather than merged.
        Address address = new Gson().fromJson(result,Address.class);
        if(address==null){
            return ;
        }
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }
}
