/*
 * Saves the edited layer bitmap off the main thread, marking the activity as loading while the
 * progress bar shows. After a successful write it reveals the like button, may show a follow
 * dialog or a rating prompt based on a save counter, then bumps and stores that counter. A failed
 * write only clears the loading state, hides the progress and shows an error toast.
 */
package app.editor.actions;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.yeffects.justlight.EditActivity;
import com.yeffects.justlight.R;

import java.io.IOException;
import java.util.Objects;

// 이미지 저장 비동기 작업

public final class SaveImageTask extends AsyncTask<Void, Void, Void> {
    public final EditActivity activity;
    // Set when the picture could not be written
    private boolean failed;

    public SaveImageTask(EditActivity activity) { this.activity = activity; }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.loadingInProgress = true;
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            // Android 10 and later write through the media store, older releases through the
            // activity's static file writer; an IOException from either sets failed, while a null
            // layerBitmap throws from requireNonNull instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.saveToMediaStore(Objects.requireNonNull(activity.layerBitmap), activity);
            } else {
                EditActivity.saveBitmap(activity, Objects.requireNonNull(activity.layerBitmap));
            }
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        activity.loadingInProgress = false;
        if (failed) {
            activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            // Returning here leaves promoStep untouched, so failed saves do not count toward the
            // prompts.
            return;
        }

        SharedPreferences.Editor editor = activity.getPrefs().edit();

		
        // 버튼 등장 애니메이션 ib_like
        if (activity.likeButton.getVisibility() == View.GONE) {
            activity.likeButton.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(activity.likeButton, "translationY", 0f);
            animator.setDuration(1000);
            animator.start();
        }

        // 3회마다 인스타그램 다이얼로그 표시, 이미 눌렀으면 평가 요청
        if ((activity.promoStep % 3 == 0 || activity.promoStep == 0) && !activity.instaThanksShown) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.instagram))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.open_insta), new InstagramDialogListener(activity, editor))
                    .setNegativeButton(activity.getString(R.string.no), null)
                    .show();
        } else if (activity.promoStep % 3 == 0 && !activity.rateThanksShown) {
            activity.promptRateOrInstagram(); 
        }

        // The new count is stored through the same editor the dialog listener may apply again
        // later.
        activity.promoStep++;
        editor.putInt(activity.promoStepKey, activity.promoStep);
        editor.apply();

        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.saved), Toast.LENGTH_SHORT).show();
    }
}
