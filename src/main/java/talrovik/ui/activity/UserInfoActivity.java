/*
 * Shows the logged-in user's nickname, avatar and the value from getUser_paw, lets the user change
 * them, and sends the changes to the server. Data starts in Constant.LoginInfo.userInfo, is copied
 * into the fields and edit boxes by initData, and is read back from the edit boxes when the save
 * button runs checkContent and then savaUserInfo. A new avatar takes its own path: camera
 * permission check, PictureSelector, onActivityResult, a Base64 upload, then uploadPicSuccess,
 * which stores the returned address in updatedUserImg. That address only reaches the user record
 * on the next save, so the upload has to finish before the user saves.
 */
package talrovik.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import talrovik.Utilities.BitMapHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.StringUtils;
import talrovik.Utilities.ToastUtil;
import talrovik.Utilities.selector.FileUtils;
import talrovik.Utilities.selector.PictureBean;
import talrovik.Utilities.selector.PictureSelector;
import talrovik.base.Constant;
import talrovik.bean.GeneralBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches on it to know
     * the answer belongs to the avatar flow.
     */
    private static final int OPEN_CANMER = 4;  //相机权限请求码

    private final String TAG = UserInfoActivity.class.getSimpleName();

    private EditText etNickname;
    private EditText etSendCode;
    private ImageView ivUser;
    private Context mContext;

    private String userNickName;
    private String sendCode;
    /**
     * Starts as the current avatar address and is replaced by the server's answer after an upload,
     * so savaUserInfo sends whatever was stored here last.
     */
    private String updatedUserImg;  //修改头像后的头像

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_user_info);
        setTitleText(getResources().getString(R.string.mine_user_info));
        mContext = this;
        BocaiApplication.getInstance().addActivity(this);
        // initView must run before initData, which writes into the views it looks up; mContext is
        // set above because initData hands it to Glide.
        initView();
        initData();
    }

    private void initView() {
        etNickname = findViewById(R.id.et_nickname);
        etSendCode = findViewById(R.id.et_send_code);
        ivUser = findViewById(R.id.iv_user);
    }

    private void initData() {
        // Without a logged-in user there is nothing to show, so the screen closes; the return
        // keeps the lines below from reading the null object.
        if (Constant.LoginInfo.userInfo == null) {
            Log.e(TAG, "initData()," + "Constant.LoginInfo.userInfo == null");
            finish();
            return;
        }
        // The starting values are kept in the fields so a save without any avatar change still
        // sends the current image.
        updatedUserImg = Constant.LoginInfo.userInfo.getUser_img();
        userNickName = Constant.LoginInfo.userInfo.getUser_nickname();
        sendCode = Constant.LoginInfo.userInfo.getUser_paw();
        etNickname.setText(Constant.LoginInfo.userInfo.getUser_nickname());
        String photoUrl = Constant.LoginInfo.userInfo.getUser_img();
        // Only a legal address is loaded, cropped to a circle; otherwise the layout's default
        // image stays.
        if (StringUtils.checkStringIsLegal(photoUrl)) {
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(mContext).load(photoUrl).apply(options).into(ivUser);
        }
        etSendCode.setText(Constant.LoginInfo.userInfo.getUser_paw());

    }


    public void userClick(View v) {
        // Taps that ClickUtil.isFastClick reports as too quick are dropped, so one burst of taps
        // cannot open two pickers or send two saves.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_user_icon:
                checkCameraPermission();
                break;
            case R.id.tv_save:
                checkContent();
                break;
            default:
                break;
        }

    }


    private void checkContent() {

        // Both values are read again from the edit boxes at save time, so whatever the user typed
        // replaces what initData stored.
        userNickName = etNickname.getText().toString();
        sendCode = etSendCode.getText().toString();
        // Only the nickname is required; an empty second field is allowed and is simply left out
        // of the request.
        if (userNickName.equals("")) {
            ToastUtil.showMessage(mContext, "昵称不能为空");
            return;
        }
        savaUserInfo();
    }

    private void savaUserInfo() {
        // The user id is always sent; the other keys are added only when they hold a value, so the
        // server receives only filled-in fields.
        HashMap map = new HashMap<>();
        map.put("user_id", SPUtil.getUserId(mContext));  //用户id
        if (StringUtils.checkStringIsLegal(updatedUserImg))
            map.put("user_img", updatedUserImg);  //头像
        if (!userNickName.equals(""))
            map.put("user_nickname", userNickName);  //昵称
        if (!sendCode.equals(""))
            map.put("user_paw", etSendCode.getText().toString());


        // A toast with the server's info appears only when the code is "success"; a null bean or
        // any other code leaves the screen unchanged.
        HttpHelper.requestData("https://api.example/DaiShu_Web/publicUserInfo_updateUserInfo.do", map, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                GeneralBean bean = (GeneralBean) response;
                if (bean == null) {
                    return;
                }
                if ("success".equals(bean.getCode())) {
                    ToastUtil.showMessage(mContext, bean.getInfo());
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }

    private void updateUserIcon() {
        // Request code 21 here must match the one checked in onActivityResult, where the chosen
        // picture comes back.
        PictureSelector.create((Activity) mContext, 21)
                .selectPicture(true, 200, 200, 1, 1);
    }


    private void checkCameraPermission() {
        // Runtime permissions exist only from API 23; on older systems the picker opens straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Storage and camera are asked for together, with CAMERA second in the array,
                // which is why onRequestPermissionsResult reads grantResults[1]; only the camera
                // state decides whether to ask.
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, OPEN_CANMER);
            } else {
                updateUserIcon();
            }
        } else {
            updateUserIcon();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with no data, are ignored.
        if (requestCode == 21 && data != null) {
            PictureBean pictureBean = data.getParcelableExtra(PictureSelector.PICTURE_RESULT);
            // Only a cropped picture is uploaded: its file is decoded once for the preview and
            // again for Base64 encoding. An uncropped pick only changes the preview and leaves
            // updatedUserImg as it was.
            if (pictureBean.isCut()) {
                ivUser.setImageBitmap(BitmapFactory.decodeFile(pictureBean.getPath()));
                String bitmapStr = BitMapHelper.Bitmap2StrByBase64(BitmapFactory.decodeFile(pictureBean.getPath()));
                uploadPic(bitmapStr); //转成base64上传
            } else {
                ivUser.setImageURI(pictureBean.getUri());
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            // Counts as granted only if at least two results came back and the second, CAMERA, was
            // granted; a cancelled request gives an empty array and lands in the toast branch.
            case OPEN_CANMER:
                //请求被取消时结果数组为空
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //权限请求被允许了
                    updateUserIcon();
                } else {
                    ToastUtil.showMessage(mContext, "相机权限禁用了，请先开启相机权限");
                }
                break;
            default:
                // Other request codes are left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }


    /**
     * 上传头像
     *
     * @param imgData 图片的Base64字符串
     */
    private void uploadPic(String imgData) {

        // The image is wrapped in a JSON object under imgData, and the JSON text is sent as the
        // form field mapStr; backslashes are removed from the Base64 text first.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("imgData", imgData.replace("\\", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //转义字符的map直接输出对应字符，当做日志看即可
        Log.e(TAG, "https://api.example/DaiShu_Web/otherFile_fileEntityUploadImgBase64.do" + "?mapStr=" + jsonParams.toString().replace("\\", ""));
        OkHttpUtils.post()
                .url("https://api.example/DaiShu_Web/otherFile_fileEntityUploadImgBase64.do")
                .addParams("mapStr", jsonParams.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "response = " + response);
                        JSONObject object = null;
                        // A reply that is not JSON leaves object null, and the check below ends
                        // the callback.
                        try {
                            object = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (object == null) {
                            return;
                        }
                        // optString gives an empty string for a missing key, so a missing code
                        // just fails the comparison; data is treated as the new image address.
                        String code = object.optString("code");
                        String data = object.optString("data");
                        if (code.equals("success")) {
                            uploadPicSuccess(data);
                        }
                    }
                });
    }


    private void uploadPicSuccess(String data) {
        // Only a legal address is shown and stored; the cached picture files are deleted either
        // way.
        if (StringUtils.checkStringIsLegal(data)) {
            ImageLoader.getInstance().displayImage(data, ivUser, BocaiApplication.getInstance().getYuanTu());
            updatedUserImg = data;
            ToastUtil.showMessage(mContext, "上传头像成功，请点击保存");
        }
        FileUtils.deleteAllCacheImage(mContext);//删除生成的头像图片
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the application stops tracking this screen.
        BocaiApplication.getInstance().removeActivity(this);
    }
}
