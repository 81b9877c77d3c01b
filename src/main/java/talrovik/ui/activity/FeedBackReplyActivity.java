/*
 * Lets the user reply to an existing feedback entry with up to 70 characters of text and up to
 * three images. Picked or captured images are compressed, Base64-encoded and uploaded, and an
 * image is added to the grid only once the server returns its URL. Local Uris and returned URLs
 * are kept in two lists that are appended together in the upload callback and removed together on
 * delete, so one index names the same picture in both. Save checks for text or an image, then
 * posts the text, the ids from the launching Intent and the URLs. On success it returns result
 * code 1 and finishes.
 */
package talrovik.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.BitMapHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.ToastUtil;
import talrovik.base.Constant;
import talrovik.bean.GeneralBean;
import talrovik.bean.InfoBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.ImageAdapter;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见回复
 */
public class FeedBackReplyActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private EditText etContent;
    /**
     * Shows the typed length against totalNum, for example "12/70".
     */
    private TextView tvTextCount;//表示可以输入多少个字
    private TextView tvCommit;
    private RecyclerView recycler;

    private final String TAG = "FeedBackActivity";
    private ImageAdapter imageAdapter;
    private ArrayList<Uri> allSelectList;
    /**
     * Index-aligned with allSelectList: entry i is the server URL for the Uri at index i, because
     * both are appended in the same upload success path.
     */
    private ArrayList<String> allSelectListUpdateUrl = new ArrayList<>();//上传返回的图片地址和发布的图片是相对应的

    private String content;//建议内容

    /**
     * Passed to ImageAdapter as the picture limit; the grid below also uses three columns.
     */
    private final int MAXPHOTOCOUNT = 3;
    private int totalNum = 70; //最多可以输入70个字

    //请求权限结果
    private static final int OPEN_CANMER = 4;
    //相册
    private static final int PHOTO_REQUEST_GALLERY = 2;
    //拍照
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    //裁剪之后
    private static final int PHOTO_REQUEST_CUT = 3;

    Drawable selectedBg;
    Drawable unselectBg;

    int selectedTextColor ;
    int unselectTextColor ;

    private String opinionId;
    private String replyLogId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_feedback_reply);
        setTitleText(getResources().getString(R.string.feedback_repay));
        mContext = this;
        BocaiApplication.getInstance().addActivity(this);
        // Both ids must be present in the launching Intent's extras; they are sent unchanged with
        // the reply.
        opinionId = getIntent().getExtras().getString("opinionId");
        replyLogId = getIntent().getExtras().getString("replyLogId");
        initView();
        initData();
    }

    private void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        etContent = (EditText) findViewById(R.id.et_content);
        tvCommit = (TextView) findViewById(R.id.tv_save);
        tvTextCount = (TextView)findViewById(R.id.tv_text_count);
        etContent.addTextChangedListener(new TextWatcher() {
            // Holds the text after each change so afterTextChanged can compare its length with
            // totalNum.
            CharSequence wordNum = null;
            int selectionStart=0;
            int selectionEnd=0;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                wordNum=charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // leftNum is the remaining room, so totalNum-leftNum is just the current length.
                // Typing 5 characters gives 70-65=5, and the counter reads "5/70".
                int leftNum=totalNum-editable.length();
                tvTextCount.setText((totalNum-leftNum)+"/"+totalNum);
                selectionStart = etContent.getSelectionStart();
                selectionEnd = etContent.getSelectionEnd();
                // Above the limit, the range from one character before the selection start to the
                // selection end is deleted, then the text is set again with the cursor at the old
                // end position. Example: 71 characters with the cursor at 71 deletes index 70,
                // leaving 70.
                if (wordNum.length()>totalNum) {
                    editable.delete(selectionStart-1, selectionEnd);
                    int tempSelection=selectionEnd;
                    // Setting the text fires this watcher again, but the length is now at the
                    // limit, so this branch is not entered a second time.
                    etContent.setText(editable);
                    etContent.setSelection(tempSelection);
                    return;
                }
            }
        });

        tvCommit.setOnClickListener(this);
        initAdapter();
    }

    private void initData(){

        selectedTextColor = getResources().getColor(R.color.white);
        unselectTextColor = getResources().getColor(R.color.text_color6);
        selectedBg = getResources().getDrawable(R.drawable.arc_rectangle_bg_theme_green_circle);
        unselectBg = getResources().getDrawable(R.drawable.arc_rectangle_bg_grey_circle);

    }

    /**
     * 初始化图片列表
     */
    private void initAdapter() {

        // The list is created once and changed in place, so every setImageList call passes the
        // same object.
        if (null == allSelectList) {
            allSelectList = new ArrayList<>();
        }
        imageAdapter = new ImageAdapter(this, MAXPHOTOCOUNT);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter.setImageList(allSelectList);
        recycler.setAdapter(imageAdapter);
        // add opens the gallery-or-camera chooser; item is left empty, so tapping a picture does
        // nothing.
        imageAdapter.setListener(new ImageAdapter.CallbackListener() {
            @Override
            public void add() {
                choosePhoto();
            }

            @Override
            public void item(int p, List<String> imageList) {

            }

            @Override
            public void delete(int pos) {
                // The same index is removed from both lists to keep them aligned; any position
                // shown in the grid exists in each, since both grow together after an upload.
                allSelectList.remove(pos);
                allSelectListUpdateUrl.remove(pos);
                imageAdapter.setImageList(allSelectList);

            }

        });
    }

    /**
     * 弹出拍照和选择窗口
     */
    private void choosePhoto() {
        String[] callData = {"选择本地图片", "拍照"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Material_Light));
        alertDialog.setItems(callData, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into callData: 0 opens the gallery and 1 goes to the camera
                // path.
                if (which == 0) {
                    /**
                     * 选择本地照片
                     */
                    selectPhotoByUser();
                } else if (which == 1) {
                    /**
                     * 拍照
                     */
                    checkCameraPermission();
                }
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        alertDialog.show();
    }

    /**
     * 判断是否有相机权限，没有的话，需要申请
     */
    private void checkCameraPermission() {
        // Runtime permission checks apply only from Android 6.0 (M); earlier versions grant camera
        // access at install, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the camera is not yet granted, storage read and camera are both requested under
            // OPEN_CANMER and the method returns; the camera is then opened from
            // onRequestPermissionsResult.
            int cameraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
            // 检查该权限是否已经获取
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, OPEN_CANMER);
                return;

            } else {
                //跳转到调用系统相机
                takePhotoByUser();
            }
        } else {
            takePhotoByUser();
        }
    }

    /**
     * 选择本地图片
     */
    private void selectPhotoByUser() {
        Intent intentFromGallery = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
            intentFromGallery.setType("image/*"); // 设置文件类型
        } else {
            intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 拍照
     */
    private void takePhotoByUser() {
        // No output Uri is given, so the camera app returns the picture as a small bitmap in the
        // "data" extra, which dealAfterCamera saves.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    /**
     * Activity返回方法，返回调用拍照或者选择图片的功能
     * @param requestCode 请求码
     * @param resultCode
     * @param data  返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, such as one from a cancelled picker, ends handling before any request
        // code is examined.
        if (null ==data) return;
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                /**
                 * 相机回调操作
                 */
                dealAfterCamera(data);
                break;
            case PHOTO_REQUEST_GALLERY:
                /**
                 * 发送图片到下一步
                 */
                if (data != null) {
                    sentPicToNext(data.getData());
                }
                break;

            case PHOTO_REQUEST_CUT:

                /**
                 * 发送图片到下一步
                 */
                if (data != null) {
                    sentPicToNext(data.getData());
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求权限的回调方法，返回结果后的操作
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case OPEN_CANMER:
                // Permissions were requested in the order storage then camera, so index 1 is the
                // camera result and alone decides whether the camera opens. The length check
                // covers an interrupted request that returns empty arrays.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    /**
                     * 有权限的时候
                     */
                    takePhotoByUser();
                } else {
                    /**
                     * 没有权限的时候
                     */
                    ToastUtil.showMessage(mContext,"相机权限禁用了。请务必开启相机权");

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 相机回调回来之后的处理方法
     *
     * @param data
     */
    private void dealAfterCamera(Intent data) {
        Uri imageUri = null;
        // The bitmap is read first so it can be written to the media store when the camera returns
        // no Uri.
        Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
        if (data.getData() != null) {
            imageUri = data.getData();
        } else {
            // insertImage saves the bitmap into the device gallery and returns its content Uri
            // string, or null if saving fails, in which case the picture is dropped.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
            if (path == null) return;
            imageUri = Uri.parse(path);
        }
        sentPicToNext(imageUri);
    }


    /**
     * 压缩图片并转为Base64后上传
     *
     * @param uri
     */
    private void sentPicToNext(Uri uri) {
        // Compression and Base64 encoding run on the main thread, inside the result callback,
        // before the upload starts.
        String bitmapStr = BitMapHelper.Bitmap2StrByBase64(BitMapHelper.getCompressBitmapFormUri(this, uri));
        uploadPic(bitmapStr, uri);
    }


    /**
     * 上传图片
     * @param imgData
     * @param uri
     */
    private void uploadPic(String imgData ,final Uri uri){


        //封装请求参数
        JSONObject object = new JSONObject();
        try {
            // Backslashes are stripped from the Base64 text before it is put into the JSON object
            // that is sent as the single mapStr form field.
            object.put("imgData",imgData.replace("\\",""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG,"https://app.backend.example/DaiShu_Web/otherFile_fileEntityUploadImgBase64.do"+"?mapStr="+object.toString().replace("\\",""));
        // The upload is asynchronous, so several pictures can be in flight at once, and their URLs
        // are appended in the order the responses arrive.
        OkHttpUtils.post().
                url("https://app.backend.example/DaiShu_Web/otherFile_fileEntityUploadImgBase64.do")
                .addParams("mapStr",object.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.e(TAG,"response = "+response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A body that is not JSON leaves jsonObject null and the picture is
                        // skipped. A non-"success" code also skips it, so a picture that failed to
                        // upload never appears in the grid.
                        if (jsonObject == null) return;
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        if (code.equals("success")){
                            // The URL is added just before the Uri is appended in
                            // uploadPicSuccess, so both lists have the same length after each
                            // success.
                            allSelectListUpdateUrl.add(data);
                            uploadPicSuccess(uri);
                        }
                    }

                });

    }

    /**
     * 上传图片成功之后，更新界面
     * @param picUri
     */
    private void uploadPicSuccess(Uri picUri){
        allSelectList.add(picUri);
        imageAdapter.setImageList(allSelectList);
    }

    /**
     * 推送反馈
     */
    private void pushFeedback(){
         content = etContent.getText().toString();
        // Text alone, images alone or both are accepted, and only empty text with no uploaded
        // image stops here. An image still uploading does not count, because its URL is not in the
        // list yet.
        if (content.equals("") && allSelectListUpdateUrl.size()<= 0){
            ToastUtil.showMessage(mContext,"请输入反馈内容或选择图片！");
            return;
        }

        addFeedBackReply();

    }


    /**
     * 联网请求
     */
    private void pushFeedbackRequest(){
        // Builds a [{"img": url}, ...] array from the uploaded URLs for a new-opinion post for the
        // current user, with no opinion or reply ids; on success it returns result 1 and finishes.
        JSONArray jsonArray = new JSONArray();

        for (String str:allSelectListUpdateUrl){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("img",str);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String,String> map = new HashMap<>();
        map.put("opinion_user_id", Constant.LoginInfo.userInfo.getId());
        // Empty text is left out of the map rather than sent as an empty value.
        if (!content.equals("")){
            map.put("opinion_content",content);
        }
        map.put("opinion_img",jsonArray.toString());

        HttpHelper.requestData("https://app.backend.example/DaiShu_Web/publicUtil_addOpinion.do",
                map, InfoBean.class, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                         InfoBean infoBean = (InfoBean) result;
                        if (infoBean.getCode().equals("success")) {
                            ToastUtil.showMessage(mContext,"反馈成功");
                            Intent intent = new Intent();
                            setResult(1,intent);
                            finish();
                        } else {
                            ToastUtil.showMessage(mContext,"反馈失败");
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
        });


    }


    /**
     * 回复意见
     */
    private void addFeedBackReply(){

        HashMap<String,String> map = new HashMap<>();
        // Unlike the new-opinion request, log_content is always sent, even when empty, while
        // log_addr is added only when at least one URL exists. Two uploads give log_addr =
        // [{"img":"u1"},{"img":"u2"}].
        map.put("opinion_id",opinionId);
        map.put("log_content",etContent.getText().toString());
        map.put("reply_log_id",replyLogId);
        map.put("reply_user_id", Constant.LoginInfo.userInfo.getId());

        if (allSelectListUpdateUrl.size()>0) {

            JSONArray jsonArray = new JSONArray();
            for (String str : allSelectListUpdateUrl) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("img", str);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            map.put("log_addr",jsonArray.toString());
        }

        HttpHelper.requestData("https://app.backend.example/DaiShu_Web/option_addUserOptionMessage.do",
                map, GeneralBean.class, new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {

                        GeneralBean generalBean = (GeneralBean) result;
                        if (generalBean == null) return;
                        // On "success" the server's info text is shown and result code 1 is
                        // returned with a non-null Intent, which matches the reload check in
                        // FeedBackListActivity.onActivityResult; any other code leaves the screen
                        // open.
                        if ("success".equals(generalBean.getCode())) {
                            ToastUtil.showMessage(mContext,generalBean.getInfo());
                            Intent intent = new Intent();
                            setResult(1,intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtil reports as fast clicks are ignored, so one burst of taps posts the
        // reply only once.
        if (ClickUtil.isFastClick()) return;
        switch (v.getId()){
            case R.id.tv_save:
                pushFeedback();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the application-wide list it joined in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }
}
