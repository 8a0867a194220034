/*
 * Click handler for the launch screen that either advances through proceed() or opens a fixed
 * social profile, chosen by the mode given at construction.
 */
package app.editor.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.yeffects.justlight.LaunchActivity;

// 시작 화면 버튼 리스너

public final class LaunchClickListener implements View.OnClickListener {
    // 모드 0~2: 다음 단계 진행, 그 외: 인스타그램 열기
    public final int mode;
    public final LaunchActivity activity;

	// 생성자
    public LaunchClickListener(LaunchActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Modes 0, 1 and 2 behave alike; any other value, e.g. 3 or -1, takes the profile link.
        if (mode == 0 || mode == 1 || mode == 2) {
						activity.proceed();
        } else {
            // 인스타그램 앱, 없으면 브라우저로 연결
            Uri uri = Uri.parse("https://instagram.com/_u/examplestudio");
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
            instagramIntent.setPackage("com.instagram.android");
            // Without the pinned app the explicit intent throws and the plain web link is opened
            // instead; a failure of that second start is not caught.
            try {
                activity.startActivity(instagramIntent);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://instagram.com/examplestudio")));
            }
        }
    }
}
