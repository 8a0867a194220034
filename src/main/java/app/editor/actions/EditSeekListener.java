/*
 * Writes a slider's position into the matching editing field of the activity while it moves, and
 * renders a preview only when the finger lifts, with the activity's seeking flag raised during the
 * drag.
 */
package app.editor.actions;

import android.widget.SeekBar;

import com.yeffects.justlight.EditActivity;

// 슬라이더 리스너 (sat, blur, fill, alpha, count)

public final class EditSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditActivity activity;
    public final int offset;
    public final String tag;

    public EditSeekListener(EditActivity activity, int offset, String tag) {
        this.activity = activity;
        this.offset = offset;
        this.tag = tag;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The offset shifts the zero-based progress, e.g. offset 1 and progress 0 store 1;
        // fromUser is ignored, so programmatic moves also write through, and an unmatched tag
        // changes nothing.
        int value = progress + offset;
        switch (tag) {
            case "alpha": activity.paintAlpha = value; break;
            case "fill": activity.overlayAlpha = value; break;
            case "blur": activity.blurRadius = value; break;
            case "sat": activity.saturationPercent = value; break;
            case "count": activity.circleCount = value; break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.new PreviewTask().execute();
        activity.seeking = false;
    }
}
