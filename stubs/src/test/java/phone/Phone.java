// The phone's part of the README's start, under Robolectric (the host); `mvn test` does not run it by itself.
// It launches LaunchActivity as the launcher would and taps, in order, what -Dtaps names: a view's id name,
// a child of a bar as id/index, a slider dragged as id=value, a stroke over the picture, a dialog's yes, no or
// neutral button, or back. It follows each activity a tap opens, stands in for the gallery with -Dphoto,
// grants the permissions asked, and after each tap writes a PNG of the screen into -Dshots and prints the
// toasts, dialogs and outside intents that showed.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.yeffects.justlight.EditActivity;
import com.yeffects.justlight.LaunchActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final String photo = System.getProperty("photo", "");
    private AlertDialog seenDialog;
    private ShadowActivity.PermissionsRequest seenRequest;
    private int toasts;

    @Test
    public void run() throws Exception {
        File shots = new File(System.getProperty("shots", "target/shots"));
        shots.mkdirs();
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "phone.gallery";
        gallery.activityInfo.name = "phone.gallery.Gallery";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        stack.push(Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
        settle();
        shot(new File(shots, "00-start.png"));
        int step = 0;
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) {
                continue;
            }
            step++;
            System.out.println("tap " + tap + " on " + stack.peek().getClass().getSimpleName());
            tap(tap);
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            settle();
            report();
            shot(new File(shots, String.format("%02d-%s.png", step, tap.replaceAll("[^A-Za-z0-9_]", "_"))));
        }
    }

    private void tap(String tap) {
        Activity activity = stack.peek();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int button = tap.equals("yes") ? DialogInterface.BUTTON_POSITIVE : tap.equals("no")
                ? DialogInterface.BUTTON_NEGATIVE : tap.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : 0;
        if (button != 0) {
            if (dialog == null || !dialog.isShowing()) {
                throw new IllegalStateException("no dialog shows");
            }
            dialog.getButton(button).performClick();
        } else if (tap.equals("back")) {
            activity.onBackPressed();
        } else if (tap.equals("stroke")) {
            // A stroke across the middle of the picture, from a quarter to three quarters of its width
            View image = find(activity, "iv_main");
            int[] at = new int[2];
            image.getLocationInWindow(at);
            float y = at[1] + image.getHeight() / 2f;
            touch(activity.getWindow().getDecorView(), at[0] + image.getWidth() / 4f, y,
                    at[0] + image.getWidth() * 3 / 4f, y);
        } else if (tap.contains("=")) {
            SeekBar bar = (SeekBar) find(activity, tap.substring(0, tap.indexOf('=')));
            int value = Integer.parseInt(tap.substring(tap.indexOf('=') + 1));
            float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
            float y = bar.getHeight() / 2f;
            touch(bar, bar.getPaddingLeft() + width * bar.getProgress() / bar.getMax(), y,
                    bar.getPaddingLeft() + width * value / bar.getMax(), y);
        } else if (tap.contains("/")) {
            ViewGroup bar = (ViewGroup) find(activity, tap.substring(0, tap.indexOf('/')));
            bar.getChildAt(Integer.parseInt(tap.substring(tap.indexOf('/') + 1))).performClick();
        } else {
            find(activity, tap).performClick();
        }
    }

    private View find(Activity activity, String name) {
        View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private static void touch(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float part = Math.min(i, 2) / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, actions[i],
                    fromX + (toX - fromX) * part, fromY + (toY - fromY) * part, 0));
        }
    }

    // Opens what a tap started: the app's own activities, the gallery's answer, or prints an outside intent
    private void follow() throws Exception {
        Activity activity = stack.peek();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != seenRequest) {
            seenRequest = request;
            shadowOf(app).grantPermissions(request.requestedPermissions);
            System.out.println("  granted " + String.join(", ", request.requestedPermissions));
        }
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("  opens " + next.getComponent().getShortClassName());
                Activity opened = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                if (!opened.isFinishing()) {
                    stack.push(opened);
                }
            } else if (Intent.ACTION_GET_CONTENT.equals(next.getAction())) {
                if (photo.isEmpty()) {
                    System.out.println("  gallery: no photo given, cancelled");
                    shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
                } else {
                    Uri uri = Uri.parse("content://phone.gallery/" + new File(photo).getName());
                    shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
                    System.out.println("  gallery answers " + uri);
                    shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent().setData(uri));
                }
            } else if (!next.getAction().endsWith("REQUEST_PERMISSIONS")) {
                System.out.println("  outside intent: " + next.getAction() + " " + next.getData()
                        + (next.getPackage() == null ? "" : " to " + next.getPackage()));
            }
        }
        while (stack.size() > 1 && stack.peek().isFinishing()) {
            System.out.println("  " + stack.pop().getClass().getSimpleName() + " finished");
        }
    }

    // Lets renders, saves and animations end
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (stack.peek() instanceof EditActivity && ((EditActivity) stack.peek()).isBusy()
                && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void report() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != seenDialog && dialog.isShowing()) {
            seenDialog = dialog;
            StringBuilder buttons = new StringBuilder();
            for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL}) {
                if (dialog.getButton(button).getVisibility() == View.VISIBLE) {
                    buttons.append(" [").append(dialog.getButton(button).getText()).append(']');
                }
            }
            System.out.println("  dialog: " + shadowOf(dialog).getMessage() + buttons);
        }
    }

    // The activity's window, with a showing dialog drawn over its middle
    private void shot(File file) throws Exception {
        View screen = stack.peek().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
