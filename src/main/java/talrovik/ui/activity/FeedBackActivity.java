/*
 * Collects a feedback report made of a category, up to 70 characters of text and pictures, and
 * posts it to the server. Pictures come from the gallery or the camera. Each one is compressed,
 * Base64-encoded and uploaded at once, and only when the server answers with code "success" is its
 * returned address stored and its URI shown in the grid. Because of this, allSelectList and
 * allSelectListUpdateUrl grow together and are removed from by the same index. The save button
 * checks that there is text or a picture, then sends the addresses as a JSON array with the text,
 * the user id and the type, and finishes with result code 1 on success.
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
import talrovik.bean.InfoBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.ImageAdapter;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
    private Context context;

    private RecyclerView recycler;
    private EditText etContent;
    private TextView tvCommit,tvOther,tvRequirement,tvMachine,tvRecharge,tvSettlement,tvTextCount;
    private final String TAG = FeedBackActivity.class.getSimpleName();
    private ImageAdapter imageAdapter;//适配器
    /**
     * URIs of pictures whose upload succeeded, shown by the adapter; index i matches index i of
     * allSelectListUpdateUrl.
     */
    private ArrayList<Uri> allSelectList;//所有文件路径集合
    /**
     * Server addresses returned for uploaded pictures, in upload order; these, not the URIs, are
     * what the submission sends.
     */
    private ArrayList<String> allSelectListUpdateUrl = new ArrayList<>();// 上传成功集合
    private TextView[] textViews = {tvOther,tvRequirement,tvMachine,tvRecharge,tvSettlement};
    /**
     * Category button currently styled as selected; initData sets it to tvSettlement to match the
     * default type 0.
     */
    private TextView mSelectedView;
    /**
     * Value sent as opinion_type; one of the constants 0 to 4 below, starting at SETTLEMENT.
     */
    private int mSelectedFeedbackType = 0;
    Drawable selectedBg,unselectBg;
    int selectedTextColor, unselectTextColor;

    /**
     * Passed to ImageAdapter as its picture limit; the grid itself uses 3 columns.
     */
    private final int MAXPHOTOCOUNT = 3; //最多上传几张图
    //拍照选择图片 requestCode
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    //从本地图片 requestCode
    private static final int PHOTO_REQUEST_GALLERY = 2;
    //剪裁图片 requestCode
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Request code for the combined storage and camera permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int OPEN_CANMER = 4;

    private String content;
    /**
     * Type codes sent to the server; FeedBackDetailActivity.getTypeName maps the same numbers 0 to
     * 4 back to labels.
     */
    private final int SETTLEMENT = 0;
    private final int RECHARGE = 1;
    private final int MACHINE = 2;
    private final int REQUIREMENT = 3;
    private final int OTHER = 4;

    /**
     * Maximum text length: the watcher trims input beyond it and shows the current length against
     * it.
     */
    private int totalNum = 70;//定义整个字数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_feedback);
        setTitleText(getResources().getString(R.string.feedback));
        context = this;
        //add to stack
        BocaiApplication.getInstance().addActivity(this);
        // initView must run first, because initData copies tvSettlement into mSelectedView and
        // would otherwise store null.
        initView();
        initData();
    }

    private void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        etContent = (EditText) findViewById(R.id.et_content);
        tvCommit = (TextView) findViewById(R.id.tv_save);
        tvOther = (TextView) findViewById(R.id.tv_other);
        tvRequirement = (TextView) findViewById(R.id.tv_requirement);
        tvMachine = (TextView) findViewById(R.id.tv_machine);
        tvRecharge = (TextView) findViewById(R.id.tv_commit);
        tvSettlement = (TextView) findViewById(R.id.tv_settlement);
        tvTextCount = (TextView) findViewById(R.id.tv_text_count);

        //统计输入字数
        etContent.addTextChangedListener(new TextWatcher() {
            CharSequence wordNum = null;
            private int selectionStart = 0;
            private int selectionEnd = 0;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // number is the count of characters left, so totalNum - number is simply the
                // current length; 45 characters display as 45/70.
                int number = totalNum - s.length();
                tvTextCount.setText(totalNum-number+"/" + totalNum);
                selectionStart = etContent.getSelectionStart();
                selectionEnd = etContent.getSelectionEnd();
                // wordNum is the same text captured in onTextChanged. Once it exceeds 70, the
                // character just before the cursor is deleted and the text is written back, so
                // typing a 71st character at the end removes it again.
                if (wordNum.length() > totalNum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    etContent.setText(s);
                    etContent.setSelection(tempSelection);
                }
            }
        });
        tvCommit.setOnClickListener(this);
        initAdapter();
    }

    private void initData() {
        selectedTextColor = getResources().getColor(R.color.white);
        unselectTextColor = getResources().getColor(R.color.text_color6);
        selectedBg = getResources().getDrawable(R.drawable.arc_rectangle_bg_theme_green_circle);
        unselectBg = getResources().getDrawable(R.drawable.arc_rectangle_bg_grey_circle);
        mSelectedView = tvSettlement;
    }

    private void initAdapter() {
        if (allSelectList == null) {
            allSelectList = new ArrayList<>();
        }
        // The adapter receives allSelectList itself; setImageList is called again after every
        // change so the grid refreshes.
        imageAdapter = new ImageAdapter(this, MAXPHOTOCOUNT);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter.setImageList(allSelectList);
        recycler.setAdapter(imageAdapter);
        imageAdapter.setListener(new ImageAdapter.CallbackListener() {
            @Override
            public void add() {
                choosePhoto();
            }

            @Override
            public void item(int position, List<String> list) {
            }

            @Override
            public void delete(int position) {
                allSelectList.remove(position);
                allSelectListUpdateUrl.remove(position);
                imageAdapter.setImageList(allSelectList);
            }
        });
    }

    /**
     * Records the category of the tapped button and restyles it, ignoring fast repeated taps. The
     * view with id tv_commit is the recharge button, which initView binds to tvRecharge.
     */
    public void feedBackClick(View view){
        if (ClickUtil.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.tv_commit:
                mSelectedFeedbackType = RECHARGE;
                changeButtonStyle(tvRecharge);
                break;
            case R.id.tv_machine:
                mSelectedFeedbackType = MACHINE;
                changeButtonStyle(tvMachine);
                break;
            case R.id.tv_other:
                mSelectedFeedbackType = OTHER;
                changeButtonStyle(tvOther);
                break;
            case R.id.tv_requirement:
                mSelectedFeedbackType = REQUIREMENT;
                changeButtonStyle(tvRequirement);

                break;
            case R.id.tv_settlement:
                mSelectedFeedbackType = SETTLEMENT;
                changeButtonStyle(tvSettlement);
                break;
            default:
                break;
        }

    }



    /**
     * Swaps the selected and unselected styles between the old and the new button; tapping the
     * already selected button does nothing. It needs initData to have set mSelectedView and the
     * colour and drawable resources.
     */
    private void changeButtonStyle(TextView button){
        if (button == mSelectedView){
            return;
        }
        button.setBackground(selectedBg);
        button.setTextColor(selectedTextColor);
        mSelectedView.setBackground(unselectBg);
        mSelectedView.setTextColor(unselectTextColor);
        mSelectedView = button;
    }

    /**
     * Item 0 opens the gallery, and item 1 opens the camera after a permission check; the cancel
     * button only closes the dialog.
     */
    private void choosePhoto() {
        String[] setItem = {"选择本地图片", "拍照"};
        //创建已修改的ContextThemeWrapper
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Material_Light);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(themeWrapper).setItems(setItem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    selectPhotoByUser();
                } else if (which == 1) {
                    checkCameraPermission();
                }
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        alertDialog.show();
    }

    /**
     * 由于6.0权限管理，需要检测权限
     *
     */
    private void checkCameraPermission() {
        // Below Android 6.0 permissions are granted at install, so the camera opens directly. On
        // 6.0 and later an ungranted camera causes storage read and camera to be requested
        // together, and the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (check == PackageManager.PERMISSION_GRANTED) {
                takePhotoByUser();
            } else {
                String[] permissionArray = new String[2];
                permissionArray[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                permissionArray[1] = Manifest.permission.CAMERA;
                ActivityCompat.requestPermissions((Activity) context, permissionArray, OPEN_CANMER);
            }
        } else {
            takePhotoByUser();
        }

    }

    /**
     * 本地相册
     *
     */
    private void selectPhotoByUser() {
        Intent it;
        // Before KitKat a generic image content picker is used; from KitKat on, the media store's
        // image picker is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            it = new Intent(Intent.ACTION_GET_CONTENT);
            it.setType("image/*");
        } else {
            it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(it, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 拍照
     *
     */
    private void takePhotoByUser() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(it, PHOTO_REQUEST_TAKEPHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When no intent comes back the method returns before anything else, including super.
        // resultCode is not examined, so any returned intent is processed.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                dealAfterCamera(data);
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null)
                    sentPicToNext(data.getData());
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null)
                    sentPicToNext(data.getData());
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case OPEN_CANMER:
                // Camera is index 1 of the requested array, so only its grant decides; a refused
                // storage permission does not stop the camera.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    takePhotoByUser();
                } else {
                    ToastUtil.showMessage(context, "相机权限禁用了。请务必开启相机权");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * The camera result may carry a URI, or only a thumbnail bitmap in the "data" extra. Without a
     * URI the bitmap is saved to the media store and the URI string it returns is used; if saving
     * returns null, nothing is uploaded.
     */
    private void dealAfterCamera(Intent data) {
        /***
         * 在这里保存，拍照需要保存，剪切的需要保存 bitmap
         */
        Bitmap head = (Bitmap) data.getParcelableExtra("data");
        Uri newUri = data.getData();
        if (newUri != null) {
            sentPicToNext(data.getData());
        } else {
            String path = MediaStore.Images.Media.insertImage(this.getContentResolver(), head, null, null);
            if (path == null) {
                return;
            }
            newUri = Uri.parse(path);
            sentPicToNext(newUri);
        }
    }

    /**
     * Compresses the picture behind the URI, Base64-encodes it and uploads it; the URI is kept so
     * it can be shown once the upload succeeds.
     */
    private void sentPicToNext(Uri newUri) {
        /*************上传图片***************/
        Bitmap myBitmap = BitMapHelper.getCompressBitmapFormUri(FeedBackActivity.this, newUri);
        uploadPic(BitMapHelper.Bitmap2StrByBase64(myBitmap), newUri);
    }

    /**
     * Posts the image as the form field mapStr holding {"imgData": ...}, with backslashes removed
     * from the Base64 text. onError does nothing and a non-success code adds nothing, so a failed
     * picture appears neither in the grid nor in the submission.
     */
    private void uploadPic(String imgData, final Uri uri) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imgData", imgData.replace("\\", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "https://app.doll-service.example/DaiShu_Web/otherFile_fileEntityUploadImgBase64.do?mapStr=" + jsonObject.toString().replace("\\", ""));
        OkHttpUtils
                .post()
                .url("https://app.doll-service.example/DaiShu_Web/otherFile_fileEntityUploadImgBase64.do")
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "response = " + response);
                        String img;
                        String code;
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (obj == null) {
                            return;
                        }
                        code = obj.optString("code");
                        img = obj.optString("data");
                        // The address is stored before the URI is shown, which keeps both lists
                        // the same length for delete.
                        if (code.equals("success")) {
                            allSelectListUpdateUrl.add(img);
                            uploadPicSuccess(uri);
                        }
                    }
                });
    }

    private void uploadPicSuccess(Uri newUri) {
        allSelectList.add(newUri);
        imageAdapter.setImageList(allSelectList);
    }

    /**
     * A submission needs text or at least one uploaded picture; when both are empty a prompt is
     * shown and nothing is sent.
     */
    private void pushFeedback() {
        //content
        content = etContent.getText().toString();
        //imges
        if (content.equals("") && allSelectListUpdateUrl.size() <= 0) {
            ToastUtil.showMessage(context, "请输入反馈内容或选择图片！");
            return;
        }
        pushFeedbackRequest();
    }

    private void pushFeedbackRequest() {
        // Each uploaded address becomes {"img": address}. Two uploads give
        // [{"img":"a"},{"img":"b"}], and none gives [], which is still sent.
        JSONArray array = new JSONArray();
        for (String url : allSelectListUpdateUrl
                ) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("img",url);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("opinion_user_id", Constant.LoginInfo.userInfo.getId());
        // Empty text is left out, so a picture-only report has no opinion_content key.
        if (!content.equals("")){
            hashMap.put("opinion_content",content);
        }
        hashMap.put("opinion_img",array.toString());
        hashMap.put("opinion_type",mSelectedFeedbackType);
        HttpHelper.requestData("https://app.doll-service.example/DaiShu_Web/publicUtil_addOpinion.do", hashMap, InfoBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                InfoBean infoBean = (InfoBean) response;
                // On success, result code 1 is set for the caller and the screen closes; any other
                // code shows a failure toast. onFailure does nothing.
                if (infoBean.getCode().equals("success")){
                    ToastUtil.showMessage(context, "反馈成功");
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();
                }else {
                    ToastUtil.showMessage(context, "反馈失败");
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()){
            return;
        }
        switch (v.getId()){

            case R.id.tv_save:
                pushFeedback();
                break;

            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }
}
