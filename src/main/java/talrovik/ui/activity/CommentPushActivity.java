/*
 * Lets the user write a post, attach pictures from the gallery or camera, and publish it to the
 * community service. Each picked picture is compressed, Base64-encoded and uploaded at once. Only
 * when the server answers success are its returned address added to allSelectListUpdateUrl and its
 * Uri added to allSelectList, so the two lists stay index-aligned and the grid shows only uploaded
 * pictures. The adapter's add callback opens the source dialog, camera use passes through a
 * runtime permission check, and results come back through onActivityResult. Publishing sends the
 * text and the collected addresses, then closes the screen on success.
 */
package talrovik.ui.activity;

import okhttp3.Call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.BitMapHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.ToastUtil;
import talrovik.bean.InfoBean;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.ImageAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPushActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag for the upload URL and response lines written in uploadPic.
     */
    private final String TAG = "CommentPushActivity";
    private Context context;
    private ImageView ivBack;
    private TextView tvPush;
    private EditText etContent;
    /**
     * Request codes given to startActivityForResult; onActivityResult dispatches on them, so each
     * must stay distinct.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * Permission request code; onRequestPermissionsResult matches it to resume the camera flow
     * after the user answers.
     */
    private static final int OPEN_CANMER = 4;

    /**
     * Built once when the instance is constructed, so the timestamp in the name is the creation
     * time, not the moment a photo is taken.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

    /**
     * Set from the edit box by pushComment and read by pushCommentRequest, so pushComment must run
     * first to refresh it before each request.
     */
    private String content = "";

    private RecyclerView recycler;
    private ImageAdapter imageAdapter;
    /**
     * Uris shown in the grid; entry i is the same picture as entry i of allSelectListUpdateUrl.
     */
    private ArrayList<Uri> allSelectList;

    /**
     * Server addresses of uploaded pictures, appended in the same success callback as
     * allSelectList, which is what keeps deletes by position aligned.
     */
    private ArrayList<String> allSelectListUpdateUrl = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes immediately instead of rebuilding the screen, so a post in
        // progress is not restored.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setTheme(android.R.style.Theme_Light_NoTitleBar);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment_push);
        hideStatusBar();
        context = this;
        // Registers with the application's activity list; onDestroy removes it again.
        BocaiApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvPush = (TextView) findViewById(R.id.tv_push);
        etContent = (EditText) findViewById(R.id.et_content);
        ivBack.setOnClickListener(this);
        tvPush.setOnClickListener(this);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        initAdapter();
    }

    private void initAdapter() {
        if (allSelectList == null) {
            allSelectList = new ArrayList<>();
        }
        imageAdapter = new ImageAdapter(this, 9);
        // Three-column grid; the adapter is handed the same allSelectList instance after every add
        // or delete so it redraws.
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter.setImageList(allSelectList);
        recycler.setAdapter(imageAdapter);
        imageAdapter.setListener(new ImageAdapter.CallbackListener() {
            @Override
            public void add() {
                choosePhoto();
            }

            @Override
            public void item(int position, List<String> datas) {
            }

            @Override
            public void delete(int position) {
                // Removes the picture and its uploaded address at the same position; removing from
                // only one list would shift every later pairing.
                allSelectList.remove(position);
                allSelectListUpdateUrl.remove(position);
                imageAdapter.setImageList(allSelectList);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil reports as too rapid are dropped, so a quick second tap does not
        // trigger another publish or finish.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_push: {
                pushComment();
                break;
            }
        }
    }

    // 发布朋友圈
    private void pushComment() {
        content = etContent.getText().toString();
        // 添加图片，如果文本为空，则为只发图片，不发送文本
        if (content.equals("") && allSelectListUpdateUrl.size() <= 0) {
            ToastUtil.showMessage(context, "请输入动态内容或者选择想要分享的图片！");
        } else {
            pushCommentRequest();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without an Intent there is nothing to read; returning here also skips the super call.
        if (data == null)
            return;
        switch (requestCode) {
            // Camera results go through dealAfterCamera to obtain a Uri; gallery and crop results
            // already carry one in getData.
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                dealAfterCamera(data);
                break;
            case PHOTO_REQUEST_GALLERY: // 当选择从本地获取图片时，判断data字段
                if (data != null) {
                    sentPicToNext(data.getData());
                }
                break;
            case PHOTO_REQUEST_CUT: // 返回的资源
                if (data != null) {
                    sentPicToNext(data.getData());
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case OPEN_CANMER: {
                // 如果请求被取消，那么grantResults数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 如果允许了权限
                    takePhotoByUser();
                } else {
                    // 权限被禁用了
                    ToastUtil.showMessage(context, "相机权限禁用了。请务必开启相机权");
                }
                break;
            }
            default:
                // Other request codes are left to the framework.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void pushCommentRequest() {
        // Wraps each uploaded address in an object, so addresses a and b become
        // [{"img":"a"},{"img":"b"}]. This is sent as one string in community_addr, and is [] when
        // nothing was uploaded.
        JSONArray jsonArray = new JSONArray();
        for (String url : allSelectListUpdateUrl) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("img", url);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap map = new HashMap<>();
        // 1. 用户id
        map.put("user_id", SPUtil.getUserId(context));
        // 2. 社区描述
        if (!content.equals("")) {
            map.put("community_description", content);
        }
        // 3.社区图片保存地址
        map.put("community_addr", jsonArray.toString());
        HttpHelper.requestData("https://app.server.example/DaiShu_Web/community_addCommunityInfo.do", map,
                InfoBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                InfoBean infoBean = (InfoBean) data;
                // Only a code of success closes the screen. Any other code shows the server's info
                // text and keeps the draft for another try. A transport failure does nothing.
                if (infoBean.getCode().equals("success")) {
                    ToastUtil.showMessage(context, "发布动态成功");
                    finish();
                } else {
                    ToastUtil.showMessage(context, infoBean.getInfo());
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }


    private void sentPicToNext(Uri uri) {
        // Compresses the picked image, encodes it as Base64 text and uploads it; the Uri is
        // carried along so it joins the grid only after the upload succeeds.
        Bitmap bitmap = BitMapHelper.getCompressBitmapFormUri(this, uri);
        String bitmapStr = BitMapHelper.Bitmap2StrByBase64(bitmap);
        uploadPic(bitmapStr, uri);
    }
    private void dealAfterCamera(Intent data) {
        // Reads the camera's bitmap from the data extra. When the result has no Uri, the bitmap is
        // saved to the media store and the returned content string becomes the Uri, so camera and
        // gallery pictures share one upload path.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        Uri uri = data.getData();
        if (uri == null) {
            uri = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, null, null));
        }
        sentPicToNext(uri);
    }

    private void uploadPicSuccess(Uri uri) {
        // Called only from the upload success callback, right after the address was appended, so
        // both lists grow together.
        allSelectList.add(uri);
        imageAdapter.setImageList(allSelectList);
    }

    private void uploadPic(String imgData, final Uri uri) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Backslashes are stripped from the Base64 text before it goes into the JSON object.
            jsonObject.put("imgData", imgData.replace("\\", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This query-string form is only logged; the request itself sends mapStr as a form
        // parameter.
        String url = "https://app.server.example/DaiShu_Web/otherFile_fileEntityUploadImgBase64.do" + "?mapStr="
                + jsonObject.toString().replace("\\", "");
        Log.e(TAG, url);
        OkHttpUtils.post()//
                .url("https://app.server.example/DaiShu_Web/otherFile_fileEntityUploadImgBase64.do")
                .addParams("mapStr", jsonObject.toString())//
                .build()//
                .execute(new StringCallback() {
                    // On an upload error the picture is simply not added to either list.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "response = " + response);
                        JSONObject jsonObject = null;
                        // A body that is not JSON leaves jsonObject null and ends handling, so
                        // nothing is added.
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject == null) {
                            return;
                        }
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        // On success, data holds the stored picture's address. It is appended just
                        // before the Uri so the two lists keep matching positions.
                        if (code.equals("success")) {
                            // 上传图片
                            allSelectListUpdateUrl.add(data);
                            uploadPicSuccess(uri);
                        }
                    }
                });

    }

    /**
     * 弹窗
     */
    private void choosePhoto() {
        // Item index 0 opens the gallery and index 1 the camera; the order of these labels must
        // match the which checks below.
        String title[] = {"选择本地图片", "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Material_Light));
        builder.setItems(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    selectPhotoByUser();
                } else if (which == 1) {
                    checkCameraPermission();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        builder.show();
    }

    private void selectPhotoByUser() {
        Intent intent;
        // Before KitKat a generic image content request is used; from KitKat on, a pick from
        // external media images is used. Both return under PHOTO_REQUEST_GALLERY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    private void checkCameraPermission() {
        // Runtime permission is needed only from Marshmallow on. When it must be requested, the
        // flow continues in onRequestPermissionsResult under OPEN_CANMER.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断该权限是否授权
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, OPEN_CANMER);
            } else {
                takePhotoByUser();
            }
        } else {
            //不需要动态申请权限
            takePhotoByUser();
        }
    }

    /**
     * 拍照
     */
    private void takePhotoByUser() {
        // The capture intent sets no output file, so the camera returns its picture as the data
        // extra that dealAfterCamera reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", tempFile);
        // PHOTO_REQUEST_TAKEPHOTO routes the result to dealAfterCamera in onActivityResult.
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        String fileName;
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so the name is IMG_, then eight date digits, an
        // underscore, six time digits and .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        fileName = dateFormat.format(date) + ".jpg";
        return fileName;
    }


    /**
     * 隐藏状态栏
     */
    private void hideStatusBar() {

        //android版本为5.0以上才支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // From Lollipop on, the translucent flags are cleared and the layout extends under the
            // status bar. Drawing system bar backgrounds is needed for the transparent status bar
            // color to take effect.
            window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //将状态栏设置为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat only the translucent status flag is available; older versions keep the
            // default bar.
            Window window = this.getWindow();
            //设置透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        BocaiApplication.getInstance().removeActivity(this);
    }


}
