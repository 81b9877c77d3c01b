/*
 * Callback that passes a single int operate value to the implementer.
 */
package talrovik.interfaces;

public interface OnOperationMusicListener {
    void onOperationMusic(int operate);
}
