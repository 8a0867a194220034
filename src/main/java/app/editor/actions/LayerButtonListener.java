package app.editor.actions;

import android.view.View;
import android.widget.Button;

import com.yeffects.justlight.EditActivity;

import kotlin.jvm.internal.Intrinsics;

// Click listener for an indexed button of EditActivity.
//   mode 0 - filter button: applies the filter named by the button text and highlights it
//   other  - colour swatch: applies a solid colour from colorSwatches
public final class LayerButtonListener implements View.OnClickListener {

    public final int mode;
    public final EditActivity activity;
    public final int buttonIndex;

    public LayerButtonListener(EditActivity activity, int buttonIndex, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.buttonIndex = buttonIndex;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // buttonIndex must be valid for filterButtons or the lookup throws
                // ArrayIndexOutOfBoundsException.
                Button filterButton = activity.filterButtons[buttonIndex];
                Intrinsics.checkNotNull(filterButton);
                // filterName is set before the render task starts, and the same button is then
                // highlighted.
                activity.filterName = filterButton.getText().toString();
                activity.new RenderTask().execute();
                activity.highlightFilter(filterButton);
                return;
            }
            default: {
                activity.glowEnabled = false;
                // A solid colour uses blend mode 0 with only a start colour. The end colour is
                // nulled and glow is off.
                activity.blendMode = 0;
                activity.gradientEndColor = null;
                // buttonIndex must also be a valid index into colorSwatches.
                activity.gradientStartColor = activity.colorSwatches[buttonIndex];
                activity.new RenderTask().execute();
                activity.hideUnlockButton();
                return;
            }
        }
    }
}
