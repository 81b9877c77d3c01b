/*
 * Loads the first page of the user's spending log and shows it in a vertical RecyclerView.
 * reqestData shows a spinner and posts the user id with pageNum 1. On a success code, the month
 * groups are wrapped in a BillBean, flattened by sortData into month headers each followed by its
 * detail rows, and handed to a new BillAdapter. Each branch of the callback dismisses the spinner,
 * and a network failure also shows a toast.
 */
package talrovik.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.bean.BillBean;
import talrovik.bean.GeneralBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.BillAdapter;

public class BillActivity extends BaseActivity {

    private Context mContext;
    private RecyclerView recyclerView;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_bill);
        setTitleText(getResources().getString(R.string.mine_bill));
        mContext = this;
        BocaiApplication.getInstance().addActivity(this);

        initView();
        initData();
        reqestData();

    }

    private void initView() {

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
    }

    private void initData(){

    }

    private void reqestData(){

        createProgressDialog();

        HashMap param = new HashMap<>();
        param.put("user_id", SPUtil.getUserId(mContext));
        // Only page 1 is ever requested, so the list holds just that one page.
        param.put("pageNum", "1");

        HttpHelper.requestData("https://app.example/DaiShu_Web/myIndex_getUser_cost_logList.do", param, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                GeneralBean bean = (GeneralBean)result;
                if(bean == null){
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    return;
                }
                // In the success branch the spinner is dismissed inside updateView, after the
                // adapter is set.
                if(bean.getCode().equals("success")){
                    BillBean billBean = new BillBean();
                    billBean.setDataList(bean.getDataList());
                    updateView(billBean);
                }else {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure() {
                Toast.makeText(mContext, "查询账单失败。", Toast.LENGTH_SHORT).show();
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    private void updateView(BillBean billBean){

        // A new layout manager and a new adapter are created on every call, replacing any earlier
        // list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        List<Object> sortBillDatas = sortData(billBean);
        recyclerView.setLayoutManager(layoutManager);
        BillAdapter billAdapter = new BillAdapter(sortBillDatas);
        recyclerView.setAdapter(billAdapter);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    //  把按月分组的账单展开成 月份 + 明细 的列表
    private List<Object> sortData(BillBean billBean){

        // Two months, the first with details d1 and d2 and the second with none, flatten to
        // [month1, d1, d2, month2]; a header is added even when its month has no details.
        List<Object> sortBillDatas = new ArrayList<>();
        List<BillBean.BillMonthBean> monthList = billBean.getDataList();
        for(BillBean.BillMonthBean billMonthBean:monthList){

            List<BillBean.BillMonthBean.BillDetail> billDetailList = billMonthBean.getBillDetails();
            sortBillDatas.add(billMonthBean.getLog_month());
            // A null or empty detail list adds nothing after its header.
            if(null != billDetailList && billDetailList.size()>0){
                for(BillBean.BillMonthBean.BillDetail billDetail:billDetailList){
                    sortBillDatas.add(billDetail);
                }
            }
        }
        return sortBillDatas;
    }


    private void createProgressDialog(){

        mContext = this;
        // The back key can cancel the dialog, but a touch outside cannot.
        mProgressDialog = new ProgressDialog(new ContextThemeWrapper(mContext, android.R.style.Theme_Material_Light_DarkActionBar));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("数据加载中...");
        mProgressDialog.show();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        BocaiApplication.getInstance().removeActivity(this);
    }
}
