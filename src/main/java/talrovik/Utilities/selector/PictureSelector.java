package talrovik.Utilities.selector;

import android.app.Activity;
import android.content.Intent;

/**
 * Picks a picture from the camera or the album through PictureSelectActivity. The caller gets it
 * in onActivityResult(requestCode, ..., data) as the PictureBean extra "picture_result"; data is
 * null when the user cancels.
 */
public class PictureSelector {
    public static final String PICTURE_RESULT = "picture_result";
    static final String ENABLE_CROP = "enable_crop";
    static final String CROP_WIDTH = "crop_width";
    static final String CROP_HEIGHT = "crop_height";
    static final String RATIO_WIDTH = "ratio_width";
    static final String RATIO_HEIGHT = "ratio_height";

    private Activity mActivity;
    private int mRequestCode;

    private PictureSelector(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /**
     * @param cut         true: the picture is cropped to ratioWidth:ratioHeight and scaled to
     *                    cropWidth x cropHeight px, and returned as a cache file (isCut true)
     * @param cropWidth   width of the cropped picture, px
     * @param cropHeight  height of the cropped picture, px
     * @param ratioWidth  crop aspect, width part
     * @param ratioHeight crop aspect, height part
     */
    public void selectPicture(boolean cut, int cropWidth, int cropHeight, int ratioWidth, int ratioHeight) {
        Intent intent = new Intent(mActivity, PictureSelectActivity.class);
        intent.putExtra(ENABLE_CROP, cut);
        intent.putExtra(CROP_WIDTH, cropWidth);
        intent.putExtra(CROP_HEIGHT, cropHeight);
        intent.putExtra(RATIO_WIDTH, ratioWidth);
        intent.putExtra(RATIO_HEIGHT, ratioHeight);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
