/*
 * Single no-argument callback for a comment button click.
 */
package talrovik.interfaces;

public interface OnCommentButtonListener {
    void onCommentClick();
}
