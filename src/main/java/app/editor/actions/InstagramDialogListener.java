/*
 * Confirm-button handler for the follow dialog: it opens a fixed profile page in the pinned app,
 * or through any viewer when that app is absent, then records that the prompt was accepted.
 */
package app.editor.actions;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.yeffects.justlight.EditActivity;

// 인스타그램 다이얼로그 확인 버튼 리스너

public final class InstagramDialogListener implements DialogInterface.OnClickListener {
    public final EditActivity activity;
    public final SharedPreferences.Editor editor;

    public InstagramDialogListener(EditActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Uri uri = Uri.parse("https://instagram.com/_u/examplestudio");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package makes startActivity throw ActivityNotFoundException when that app is
        // missing, which switches to the unpinned web link.
        instagramIntent.setPackage("com.instagram.android");
        try {
            activity.startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://instagram.com/examplestudio")));
        }
        // The flag is set in memory and also stored through the caller's editor, whichever intent
        // opened; apply writes asynchronously.
        activity.instaThanksShown = true;
        editor.putBoolean(activity.instaThanksKey, true);
        editor.apply();
    }
}
