package com.yeffects.justlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(launch);

    @Test
    public void titleLogoAndStartOpenTheEditor() {
        for (int id : new int[]{R.id.tv_title, R.id.iv_logo, R.id.bt_start}) {
            launch.findViewById(id).performClick();
            assertEquals(EditActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void instagramOpensTheAppElseTheWebProfile() {
        launch.findViewById(R.id.bt_insta).performClick();
        Intent app = shadow.getNextStartedActivity();
        assertEquals("com.instagram.android", app.getPackage());
        assertEquals("https://instagram.com/_u/examplestudio", app.getDataString());

        // Without the app, only a browser answers
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/examplestudio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(launch.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(launch.getApplication()).checkActivities(true);
        launch.findViewById(R.id.bt_insta).performClick();
        assertEquals("https://instagram.com/examplestudio", shadow.getNextStartedActivity().getDataString());
    }
}
