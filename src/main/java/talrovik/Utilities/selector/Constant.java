/*
 * Holds the int codes for the three picture-source choices: cancel, camera and album.
 */
package talrovik.Utilities.selector;

public class Constant {
    /**
     * Cancel
     */
    public static final int CANCEL = 0;
    /**
     * Camera
     */
    public static final int CAMERA = 1;
    /**
     * Album
     */
    public static final int ALBUM = 2;
}
