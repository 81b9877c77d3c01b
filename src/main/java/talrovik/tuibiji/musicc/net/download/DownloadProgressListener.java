/*
 * Callback through which a download reports a size as an int.
 */
package talrovik.tuibiji.musicc.net.download;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
