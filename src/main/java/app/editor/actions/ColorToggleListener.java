/*
 * Switches EditActivity between two gradient presets and re-renders. Each press either advances
 * the active preset's direction or selects the preset afresh, writing the activity's blend, colour
 * and glow fields directly before starting a new RenderTask.
 */
package app.editor.actions;

import android.graphics.Color;
import android.view.View;

import com.yeffects.justlight.EditActivity;

// Two-colour gradient presets. Pressing the active preset again steps its
// direction up to 7; otherwise the preset is selected starting at direction 0.
//
// mode 0: blend mode 3, start yellow, end magenta
// other:  blend mode 2, start cyan, end yellow
public final class ColorToggleListener implements View.OnClickListener {

    public final int mode;
    public final EditActivity activity;

    public ColorToggleListener(EditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // While isBusy() is true, a press is ignored entirely: no field changes and no
                // render starts.
                if (!activity.isBusy()) {
                    // Example: selecting mode 0 sets direction 0, seven more presses reach 7, and
                    // the ninth press takes the else branch and restarts at 0 with the same
                    // colours.
                    if (activity.blendMode == 3 && activity.gradientDirection != 7) {
                        activity.gradientDirection++;
                    } else {
                        // glowEnabled is cleared only when the preset is selected, so stepping the
                        // direction keeps the current glow state.
                        activity.glowEnabled = false;
                        activity.blendMode = 3;
                        activity.gradientDirection = 0;
                        activity.gradientStartColor = Color.YELLOW;
                        activity.gradientEndColor = Color.MAGENTA;
                    }
                    activity.new RenderTask().execute();
                }
                return;
            }
            default: {
                if (!activity.isBusy()) {
                    if (activity.blendMode == 2 && activity.gradientDirection != 7) {
                        activity.gradientDirection++;
                    } else {
                        activity.glowEnabled = false;
                        activity.blendMode = 2;
                        activity.gradientDirection = 0;
                        activity.gradientStartColor = Color.CYAN;
                        activity.gradientEndColor = Color.YELLOW;
                    }
                    activity.new RenderTask().execute();
                }
                return;
            }
        }
    }
}
