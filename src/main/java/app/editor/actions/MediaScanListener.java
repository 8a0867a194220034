/*
 * Logs each completed media scan, with the scanned path and the uri passed back, under the
 * ExternalStorage tag; the single stateless INSTANCE can be shared.
 */
package app.editor.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public static final MediaScanListener INSTANCE = new MediaScanListener();

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Log.i("ExternalStorage", "Scanned " + path + ":");
        Log.i("ExternalStorage", "-> uri=" + uri);
    }
}
