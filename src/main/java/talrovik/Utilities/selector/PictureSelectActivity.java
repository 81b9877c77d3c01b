/*
 * Handles one pick per launch. onCreate reads the crop settings from the extras that
 * PictureSelector.selectPicture sets, every button goes through select, and onActivityResult
 * builds the PictureBean and finishes. Camera pictures are always written to a cache file, cropped
 * or not; album pictures become a file only when cropping, otherwise the album uri goes back
 * without a path. Cropping decodes a subsampled bitmap, cuts the centred region of the aspect
 * ratio and scales it to the exact crop size before save writes it. A cancel, missing data or an
 * IOException ends with RESULT_CANCELED and no data.
 */
package talrovik.Utilities.selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import talrovik.tuibiji.daishugrabdoll.R;

/**
 * The chooser of PictureSelector: 相机 / 相册 / 取消. It gets the picture, crops it when asked and
 * returns a PictureBean in the extra "picture_result". Files it writes go to the cache folder as
 * .jpg, where FileUtils.deleteAllCacheImage removes them.
 */
public class PictureSelectActivity extends Activity {
    /**
     * Request codes for this activity's own camera and album launches, separate from the caller's
     * request code.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    /**
     * Crop settings copied from the intent in onCreate and read when a result arrives.
     */
    private boolean enableCrop;
    private int cropWidth;
    private int cropHeight;
    private int ratioWidth;
    private int ratioHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_select);
        Intent intent = getIntent();
        enableCrop = intent.getBooleanExtra(PictureSelector.ENABLE_CROP, false);
        // The 200x200 and 1:1 defaults apply only when an extra is absent; selectPicture sets all
        // five.
        cropWidth = intent.getIntExtra(PictureSelector.CROP_WIDTH, 200);
        cropHeight = intent.getIntExtra(PictureSelector.CROP_HEIGHT, 200);
        ratioWidth = intent.getIntExtra(PictureSelector.RATIO_WIDTH, 1);
        ratioHeight = intent.getIntExtra(PictureSelector.RATIO_HEIGHT, 1);

        findViewById(R.id.picture_select_camera).setOnClickListener(v -> select(Constant.CAMERA));
        findViewById(R.id.picture_select_album).setOnClickListener(v -> select(Constant.ALBUM));
        findViewById(R.id.picture_select_cancel).setOnClickListener(v -> select(Constant.CANCEL));
        // A tap on the background outside the buttons counts as cancel.
        findViewById(R.id.picture_select_root).setOnClickListener(v -> select(Constant.CANCEL));
    }

    private void select(int type) {
        switch (type) {
            case Constant.CAMERA:
                // No EXTRA_OUTPUT is given, so the camera returns only its small thumbnail bitmap,
                // not a full-size file.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                break;
            case Constant.ALBUM:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
                break;
            default:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press in the camera or album, or a result without an intent, closes the whole
        // chooser instead of returning to it.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            PictureBean bean = new PictureBean();
            if (requestCode == REQUEST_CAMERA) {
                // Without EXTRA_OUTPUT the camera answers with a small bitmap in "data".
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // crop scales the thumbnail to cropWidth x cropHeight, enlarging it when the
                // thumbnail is smaller.
                if (enableCrop) {
                    bitmap = crop(bitmap);
                }
                File file = save(bitmap);
                bean.setPath(file.getAbsolutePath());
                bean.setUri(Uri.fromFile(file));
            } else {
                Uri uri = data.getData();
                if (enableCrop) {
                    File file = save(crop(decode(uri)));
                    bean.setPath(file.getAbsolutePath());
                    bean.setUri(Uri.fromFile(file));
                } else {
                    // Without cropping, the album uri goes back as it is and no path is set, so
                    // callers must use the uri.
                    bean.setUri(uri);
                }
            }
            // The cut flag mirrors enableCrop only; camera picks are saved to a file either way.
            bean.setCut(enableCrop);
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.PICTURE_RESULT, bean));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        // Reached after both success and IOException, so the chooser never stays open once a
        // result has come in.
        finish();
    }

    /**
     * Decodes the picture at uri, halved as long as it stays at least as big as the crop size.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        // Doubles the sample size while the next halving still keeps both sides at least the crop
        // size; e.g. a 4000x3000 picture with a 200x200 crop stops at 8 (500x375), since 16 would
        // give 250x187.
        while (options.outWidth / (sampleSize * 2) >= cropWidth && options.outHeight / (sampleSize * 2) >= cropHeight) {
            sampleSize *= 2;
        }
        // The same options object serves both passes, so the bounds-only flag must be cleared
        // before the real decode.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // The stream is opened again because the bounds pass has already read the first one.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // Content that cannot be decoded ends here as an IOException, which onActivityResult
            // turns into a cancel.
            if (bitmap == null) {
                throw new IOException("not a picture: " + uri);
            }
            return bitmap;
        }
    }

    /**
     * The largest centred part of ratioWidth:ratioHeight, scaled to cropWidth x cropHeight.
     */
    private Bitmap crop(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Compares the aspect ratios by cross-multiplying: a wider source keeps its height and
        // trims the width, otherwise it keeps its width and trims the height; e.g. 500x375 at 1:1
        // gives 375x375, cut from x 62, y 0.
        if (width * ratioHeight > height * ratioWidth) {
            width = height * ratioWidth / ratioHeight;
        } else {
            height = width * ratioHeight / ratioWidth;
        }
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        // The cut part is stretched to exactly cropWidth x cropHeight, which distorts it only when
        // those do not share the ratio.
        return Bitmap.createScaledBitmap(part, cropWidth, cropHeight, true);
    }

    /**
     * Writes a quality-90 JPEG into the internal cache; a write failure reaches onActivityResult
     * as an IOException, which cancels the pick.
     */
    private File save(Bitmap bitmap) throws IOException {
        File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
