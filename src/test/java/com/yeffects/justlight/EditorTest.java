package com.yeffects.justlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// An editor as the launcher's start opens it, tapped through the views the app binds
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTest {
    static final int PHOTO = 0xFF3366CC;
    EditActivity editor;

    @Before
    public void openEditor() {
        editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The picture the pick would have loaded
    void withPhoto() {
        editor.photoBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        editor.photoBitmap.eraseColor(PHOTO);
    }

    void tap(int id) {
        editor.findViewById(id).performClick();
        settle();
    }

    void tap(int bar, int child) {
        ((ViewGroup) editor.findViewById(bar)).getChildAt(child).performClick();
        settle();
    }

    void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    // Lets a render or save that a tap started end
    void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 1000 && editor.isBusy(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    int pixel(int x, int y) {
        return editor.layerBitmap.getPixel(x, y);
    }
}
