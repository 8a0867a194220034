/*
 * Checks ColorStateListParser against the framework's own parsing of colour state list resources.
 * Lists are compared by their string form, which covers states and colours, and a file whose root
 * is not a selector must be rejected.
 */
package com.yeffects.justlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import colorres.ColorStateListParser;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListParserTest {
    /**
     * The activity is built only to supply resources and a theme.
     */
    private final LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    private final Resources resources = activity.getResources();

    // The framework's own parser is the measure: same states, same colours
    private void parsesAsTheFramework(int id, Resources.Theme theme) throws Exception {
        ColorStateList parsed = ColorStateListParser.createFromXml(resources, resources.getXml(id), theme);
        assertEquals(resources.getColorStateList(id, theme).toString(), parsed.toString());
    }

    @Test
    public void statesAndColoursOfAFrameworkList() throws Exception {
        parsesAsTheFramework(android.R.color.primary_text_dark, null);
    }

    @Test
    public void alphaScalesTheColour() throws Exception {
        // Both framework lists carry alpha, so these checks cover colours scaled by alpha under
        // the activity's theme.
        parsesAsTheFramework(resources.getIdentifier("white_disabled_material", "color", "android"),
                activity.getTheme());
        parsesAsTheFramework(resources.getIdentifier("primary_text_material_dark", "color", "android"),
                activity.getTheme());
    }

    @Test
    public void aRootOtherThanSelectorIsRefused() {
        // A layout file parsed as a colour list has the wrong root element, which has to raise
        // XmlPullParserException.
        assertThrows(XmlPullParserException.class, () -> ColorStateListParser.createFromXml(resources,
                resources.getXml(R.layout.activity_launch), null));
    }
}
