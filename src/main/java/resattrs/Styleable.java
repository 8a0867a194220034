package resattrs;

import com.yeffects.justlight.R;

/**
 * Attribute tables read through obtainAttributes, each in ascending id order.
 */
public final class Styleable {

    // A colour state list item: android:color, android:alpha and the app's alpha, read as 0, 1, 2.
    public static final int[] COLOR_STATE_LIST_ITEM = {
        android.R.attr.color, android.R.attr.alpha, R.attr.alpha
    };
}
