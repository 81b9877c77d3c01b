/*
 * Collects a recipient's name, phone, region and street address and sends it to the server, either
 * as a new address (type 1) or as an edit of an existing one (type 2), chosen by the "type" extra.
 * onCreate binds the views and hooks up the default switch, then reads the extras. The extras pick
 * the endpoint and title and, for edits, fill the form from the JSON "address" extra. Tapping save
 * runs checkData, which stops at the first empty or malformed field before commitData posts the
 * form. On a success code the posted fields go back as JSON in the "result" extra, with the type
 * as result code, and the screen closes.
 */
package talrovik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.util.HashMap;

import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.StringUtils;
import talrovik.Utilities.ToastUtil;
import talrovik.bean.Address;
import talrovik.bean.GeneralBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * 添加地址界面
 */
public class AddAddressActivity extends BaseActivity {

    private Context mContext;
    private String mTitle;
    /**
     * 1 means add and 2 means edit. Read from the "type" extra, it is reused as the result code
     * and decides whether address_id is sent.
     */
    private int mType;
    private String url;

    private TextView tvArea;   //地区选择控件
    private EditText etName; //收货人
    private EditText etPhone; //收货人手机号
    private EditText etAddressDetail; //详细地址
    private Switch swithDefault; //是否默认地址

    private String mSelectedProvince; //省
    private String mSelectedCity; //市
    private String mSelectedDistrict; //区县
    /**
     * Set only by the city picker, from the fourth value it returns.
     */
    private String mRegionId; //region id

    private Address mAddress;
    /**
     * Mirrors the switch through the listener set in inidData, and is read when the request is
     * built.
     */
    private boolean isDefault; //是否设置为默认地址
    /**
     * Index of the edited entry in the caller's list, echoed back in the result as "position".
     */
    private int editPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_add_address);
        mContext = this;
        // initView and inidData must run before getBundleInfo: the edit prefill writes into the
        // views, and its setChecked call only reaches isDefault if the switch listener is already
        // registered. setTitleText comes last because mTitle is set in getBundleInfo.
        initView();
        inidData();
        getBundleInfo();
        setTitleText(mTitle);
        BocaiApplication.getInstance().addActivity(this);
    }

    private void getBundleInfo(){
        Bundle bundle = getIntent().getExtras();
        mType = bundle.getInt("type");
        editPosition = bundle.getInt("position");
        // Any other type leaves url and mTitle null.
        switch (mType){
            case 1:
                mTitle = getResources().getString(R.string.address_add);
                url = "https://app.server.example/DaiShu_Web/publicUserAddress_adduser_address.do";
                break;
            case 2:
                url = "https://app.server.example/DaiShu_Web/publicUserAddress_updateuser_address.do";
                mTitle = getResources().getString(R.string.address_edit);
                // The address arrives as a Gson JSON string and is parsed back into an Address.
                mAddress = new Gson().fromJson(bundle.getString("address"), Address.class);
                initDataForEdit();
                break;
            default:
                break;
        }
    }

    private void initView(){
        tvArea = (TextView) findViewById(R.id.tv_area);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddressDetail = (EditText) findViewById(R.id.et_address_detail);
        swithDefault = (Switch) findViewById(R.id.swith_default);
    }

    private void inidData(){
        swithDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A programmatic setChecked that changes the state also lands here, so editing a
                // default address starts with isDefault true.
                isDefault = isChecked;
            }
        });
    }

    private void initDataForEdit(){
        if(mAddress == null){
            return;
        }
        etName.setText(mAddress.getPerson());
        etPhone.setText(mAddress.getPhone());
        etAddressDetail.setText(mAddress.getDetail());
        tvArea.setText(mAddress.getRegion());
        String isDefault = mAddress.getIsDefault();
        // The switch is turned on only when the stored flag passes StringUtils.checkStringIsLegal
        // and equals "1"; any other value, such as "0", leaves it off.
        swithDefault.setChecked(StringUtils.checkStringIsLegal(isDefault) && mAddress.getIsDefault().equals("1"));
    }

    //提交地址数据到服务器
    private void commitData(){
        HashMap<String, Object> hm = new HashMap<>();
        hm.put("user_id", SPUtil.getUserId(mContext));
        hm.put("address_region_id", mRegionId);
        hm.put("address_region", tvArea.getText().toString());
        hm.put("address_detail", etAddressDetail.getText().toString());
        hm.put("address_person", etName.getText().toString());
        hm.put("address_phone", etPhone.getText().toString());
        // Sent as the integer 1 or 0, not as the string flag that Address carries.
        hm.put("address_is_default", isDefault ? 1 : 0);
        // Only edits carry address_id, so the update endpoint knows which record to change.
        if(mType==2){
            hm.put("address_id",mAddress.getId());
        }
        HttpHelper.requestData(url, hm, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                GeneralBean bean = (GeneralBean)result;
                if(bean==null){
                    return ;
                }
                if("success".equals(bean.getCode())){
                    ToastUtil.showMessage(mContext,bean.getInfo());
                    Intent intent = new Intent();
                    // The same map that was posted is serialized as the result, so its keys are
                    // the request's field names.
                    intent.putExtra("result", new Gson().toJson(hm));
                    intent.putExtra("position", editPosition);
                    // The result code is the type: 1 for add, 2 for edit.
                    setResult(mType,intent);
                    finish();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    public void myClick(View v) {
        // Ignores the tap when ClickUtil.isFastClick() returns true.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()){
            //选择区域
            case R.id.rl_choose:
                pickArea(v);
                break;
            //保存地址
            case R.id.tv_save:
                checkData();
                break;
        }
    }

    //检查输入的数据
    private void checkData() {
        if("".equals(etName.getText().toString())){
            ToastUtil.showMessage(mContext,"请输入收货人姓名");
            return ;
        }
        String phone = etPhone.getText().toString();
        // A phone must be exactly 11 characters and start with "1". "13800000000" passes; the
        // 10-character "1380000000", or any number starting with "2", shows the error.
        if(phone.length()!=11 || !phone.startsWith("1")){
            ToastUtil.showMessage(mContext,"请检查手机号是否正确");
            return;
        }
        // tvArea stays empty until the picker fills it or the edit prefill sets the stored region.
        if("".equals(tvArea.getText().toString())){
            ToastUtil.showMessage(mContext,"请选择省、市、区");
            return ;
        }
        if("".equals(etAddressDetail.getText().toString())){
            ToastUtil.showMessage(mContext,"请输入详细地址");
            return ;
        }

        commitData();
    }

    //选择省市区
    private void pickArea(View v) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard so it does not sit over the picker.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        selectAddress();
    }

    //显示省市区选框
    private void selectAddress() {
        // Preselects 北京市 / 北京市 / 大兴区. Only the province wheel wraps around, and all three levels
        // are shown.
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("北京市")
                .city("北京市")
                .district("大兴区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.show();
        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // The picker returns four values: the province, city and district names, which are
                // trimmed, and a region id at index 3, which is stored untrimmed.
                mSelectedProvince = citySelected[0].trim();
                mSelectedCity = citySelected[1].trim();
                mSelectedDistrict = citySelected[2].trim();
                mRegionId = citySelected[3];
                // Shows the three names joined by two spaces each, for example "A  B  C". This
                // text is posted as address_region.
                tvArea.setText(mSelectedProvince.trim()
                        + "  "
                        + mSelectedCity.trim()
                        + "  "
                        + mSelectedDistrict.trim());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }
}
