package com.yeffects.justlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

public class PhotoTest extends EditorTest {

    // The phone's gallery answers the picker
    private Intent pick() {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Gallery";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        tap(R.id.ib_pick);
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void aPickAsksForThePermissionThenLoadsThePhotoScaledToFit() {
        ShadowActivity shadow = shadowOf(editor);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", pick().getAction());
        assertNull(shadow.getNextStartedActivity());
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                shadow.getLastRequestedPermission().requestedPermissions);
        assertFalse(editor.isBusy());

        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent picker = pick();
        assertTrue(editor.isBusy());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://gallery/photo.png");
        shadowOf(editor.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));

        assertFalse(editor.isBusy());
        int screenWidth = editor.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, editor.photoBitmap.getWidth());
        assertEquals(screenWidth / 2, editor.photoBitmap.getHeight());
        assertSame(editor.photoBitmap, ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap());
    }

    @Test
    public void aCancelledPickEndsTheBusyState() {
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(editor).receiveResult(pick(), Activity.RESULT_CANCELED, null);
        assertFalse(editor.isBusy());
        assertNull(editor.photoBitmap);
    }

    @Test
    public void aSaveWithNoLayerSaysSo() {
        tap(R.id.ib_save);
        assertEquals(editor.getString(R.string.empty_layer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveWritesThePictureAndEveryThirdOffersInstagram() {
        withPhoto();
        tap(R.id.bt_grad0);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(editor.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        tap(R.id.ib_save);
        Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertTrue(picture.sameAs(editor.layerBitmap));
        assertEquals(Environment.DIRECTORY_PICTURES, shadowOf(editor.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals(editor.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, editor.likeButton.getVisibility());
        assertNull(dialogText());
        tap(R.id.ib_save);
        tap(R.id.ib_save);
        assertEquals(editor.getString(R.string.instagram), dialogText());
    }

    @Test
    public void aFailedWriteIsReportedAndNotCounted() {
        withPhoto();
        tap(R.id.bt_grad0);
        shadowOf(editor.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        throw new IOException("No space left on device");
                    }
                });
        tap(R.id.ib_save);
        assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, editor.promoStep);
        assertEquals(View.GONE, editor.likeButton.getVisibility());
        assertFalse(editor.isBusy());
    }

    @Test
    @Config(sdk = 28)
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void beforeSdk29ASaveWritesAFileAndScansIt() {
        withPhoto();
        tap(R.id.bt_grad0);
        tap(R.id.ib_save);
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                new File(path).getParentFile());
        assertTrue(BitmapFactory.decodeFile(path).sameAs(editor.layerBitmap));
        assertEquals(editor.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSaveCountPersistsAcrossANewEditor() {
        withPhoto();
        tap(R.id.bt_grad0);
        tap(R.id.ib_save);
        editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        assertEquals(2, editor.promoStep);
    }

    @Test
    public void theRatePromptOpensTheStoreAndRemembers() {
        tap(R.id.ib_like);
        assertEquals(editor.getString(R.string.rate), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.justsnow", shadowOf(editor).getNextStartedActivity().getDataString());
        assertEquals(editor.getString(R.string.thanks) + " <3", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.getPrefs().getBoolean(editor.rateThanksKey, false));
        tap(R.id.ib_like);
        assertEquals(editor.getString(R.string.instagram), dialogText());
    }

    @Test
    public void backAndYesLeaveTheEditor() {
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.leave), dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }
}
