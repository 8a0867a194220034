package com.yeffects.justlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RenderTest extends EditorTest {

    @Test
    public void swatchesGetRandomOpaqueColoursAndASwatchLaysItsColour() {
        withPhoto();
        tap(R.id.ib_color);
        assertEquals(View.VISIBLE, editor.colorScroll.getVisibility());
        for (int colour : editor.colorSwatches) {
            assertEquals(255, Color.alpha(colour));
        }
        tap(R.id.ll_colors, 8);
        assertEquals(0, editor.blendMode);
        assertEquals(editor.colorSwatches[0], pixel(20, 15));
        assertSame(editor.layerBitmap, ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap());
    }

    @Test
    public void aGradientPresetTurnsWhenPressedAgainAndClears() {
        withPhoto();
        tap(R.id.bt_grad0);
        // Cyan on the left to blue on the right
        assertEquals(Color.CYAN, pixel(0, 15) | 0x000F0F);
        assertEquals(0, Color.green(pixel(39, 15)) & 0xF0);
        tap(R.id.bt_grad0);
        assertEquals(1, editor.gradientDirection);
        tap(R.id.bt_glow1);
        assertEquals(2, editor.blendMode);
        tap(R.id.bt_no_color);
        assertEquals(PHOTO, pixel(20, 15));
    }

    @Test
    public void directionSevenWrapsToZero() {
        withPhoto();
        tap(R.id.bt_grad4);
        editor.gradientDirection = 7;
        tap(R.id.bt_grad4);
        assertEquals(0, editor.gradientDirection);
        tap(R.id.bt_glow0);
        editor.gradientDirection = 7;
        tap(R.id.bt_glow0);
        assertEquals(0, editor.gradientDirection);
    }

    @Test
    public void aBusyEditorIgnoresPresses() {
        withPhoto();
        editor.loadingInProgress = true;
        for (int id : new int[]{R.id.bt_grad0, R.id.bt_glow0, R.id.ib_magic, R.id.ib_filter}) {
            editor.findViewById(id).performClick();
        }
        assertNull(editor.gradientStartColor);
        assertEquals(0, editor.toolMode);
    }

    @Test
    public void filterPacksLabelTheirFiltersAndEachRendersItsOwnLight() {
        withPhoto();
        tap(R.id.ib_filter);
        assertEquals("F24", editor.filterButtons[23].getText().toString());
        tap(R.id.ll_packs, 1);
        assertEquals("G1", editor.filterName);
        Bitmap g1 = editor.layerBitmap;
        tap(R.id.ll_filters, 4);
        assertEquals("G5", editor.filterName);
        Bitmap g5 = editor.layerBitmap;
        tap(R.id.ll_packs, 0);
        assertFalse(g1.sameAs(g5));
        assertFalse(g1.sameAs(editor.layerBitmap));
        for (int i = 0; i < 20; i++) {
            tap(R.id.ib_filter);
            assertTrue(editor.filterName, editor.filterName.matches("[FGDCBO]([1-9]|1[0-9]|2[0-4])"));
        }
    }

    @Test
    public void magicDrawsNewCirclesOnEachPress() {
        withPhoto();
        tap(R.id.ib_magic);
        assertTrue(editor.previewMode);
        Bitmap first = editor.layerBitmap;
        assertFalse(first.sameAs(editor.photoBitmap));
        tap(R.id.ib_magic);
        assertFalse(first.sameAs(editor.layerBitmap));
    }

    private void drag(int button, int progress) {
        tap(button);
        SeekBar bar = editor.findViewById(R.id.sb_value);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        settle();
    }

    @Test
    public void everySliderIsReachableRendersWhenDroppedAndResets() {
        withPhoto();
        tap(R.id.ib_effect);
        assertEquals(View.VISIBLE, editor.effectPanel.getVisibility());
        drag(R.id.bt_sat, 0);
        int grey = pixel(20, 15);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        drag(R.id.bt_alpha, 100);
        drag(R.id.bt_blur, 5);
        drag(R.id.bt_fill, 80);
        assertEquals(100, editor.paintAlpha);
        assertEquals(5, editor.blurRadius);
        assertEquals(80, editor.overlayAlpha);
        tap(R.id.bt_reset);
        assertEquals(0, editor.overlayAlpha);
        assertEquals(View.VISIBLE, editor.effectPanel.getVisibility());
        tap(R.id.ib_magic);
        tap(R.id.ib_effect);
        drag(R.id.bt_count, 0);
        assertEquals(1, editor.circleCount);
    }

    @Test
    public void theBlurSliderSoftensTheLight() {
        withPhoto();
        tap(R.id.ib_filter);
        tap(R.id.ll_packs, 0);
        Bitmap sharp = editor.layerBitmap;
        tap(R.id.ib_effect);
        drag(R.id.bt_blur, 25);
        assertFalse(sharp.sameAs(editor.layerBitmap));
    }

    // A stroke across the middle row of the picture, through the layout as a finger gives it
    private void stroke() {
        float[] line = {5, 15, 35, 15};
        editor.mainImage.getImageMatrix().mapPoints(line);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            editor.drawLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i],
                    editor.mainImage.getLeft() + line[i == 0 ? 0 : 2], editor.mainImage.getTop() + line[1], 0));
        }
        settle();
    }

    @Test
    public void theEraserClearsTheLightOnlyWhereStrokedAndItsCancelDropsTheMask() {
        withPhoto();
        tap(R.id.bt_grad0);
        tap(R.id.ib_eraser);
        assertSame(editor.drawLayout, editor.eraserView.getParent());
        stroke();
        assertEquals(PHOTO, pixel(20, 15));
        assertNotEquals(PHOTO, pixel(20, 3));
        tap(R.id.ib_eraser);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(editor.overlayBitmap);
        assertNull(editor.eraserView.getParent());
        assertNotEquals(PHOTO, pixel(20, 15));
    }

    @Test
    public void aNewLayerFlattensAndClearingGoesBackToThePhoto() {
        withPhoto();
        tap(R.id.bt_grad0);
        Bitmap first = editor.finalBitmap;
        tap(R.id.ib_layers);
        press(DialogInterface.BUTTON_POSITIVE);
        assertSame(first, editor.screenBitmap);
        assertEquals("Layer 2", ShadowToast.getTextOfLatestToast());
        tap(R.id.bt_glow0);
        assertSame(first, editor.baseBitmap);
        tap(R.id.ib_layers);
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(editor.screenBitmap);
        assertEquals(1, editor.sizeFactor);
        assertSame(editor.photoBitmap, ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap());
    }

    @Test
    public void theThirdLayerAsksToUnlock() {
        withPhoto();
        tap(R.id.bt_grad0);
        tap(R.id.ib_layers);
        press(DialogInterface.BUTTON_POSITIVE);
        tap(R.id.ib_layers);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, editor.sizeFactor);
        assertEquals(editor.getString(R.string.unlock) + "\n1.99 EUR", dialogText());
    }
}
