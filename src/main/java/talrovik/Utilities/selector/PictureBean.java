/*
 * Carries one chosen picture between Android components as a Parcelable: its path string, its Uri
 * and a flag for a cropped image versus the original. writeToParcel writes path, uri, then the
 * flag, and the protected Parcel constructor must read them back in that same order or the fields
 * get mixed up. CREATOR calls that constructor whenever the system rebuilds a PictureBean or an
 * array of them.
 */
package talrovik.Utilities.selector;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PictureBean implements Parcelable {
    /**
     * 图片路径
     */
    private String path;
    /**
     * 图片路径Uri
     */
    private Uri uri;
    /**
     * 标识是否为裁切图片（true:为剪切图片,false:为原图图片）
     */
    private boolean isCut;

    public String getPath() {
        // A null path is returned as an empty string, so this getter never returns null.
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel in) {
            return new PictureBean(in);
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeParcelable(this.uri, flags);
        // The boolean goes out as one byte, 1 for true and 0 for false; the reader counts any
        // non-zero byte as true.
        dest.writeByte(this.isCut ? (byte) 1 : (byte) 0);
    }

    public PictureBean() {
    }

    protected PictureBean(Parcel in) {
        this.path = in.readString();
        // Passing Uri's class loader lets readParcelable find the Uri class when it rebuilds the
        // nested Parcelable.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.isCut = in.readByte() != 0;
    }
}
