// Stand-in for RenderScript's blur kernel, which does nothing under Robolectric: a Robolectric shadow
// (registered in robolectric.properties) that box-blurs the input allocation's bitmap into the output's.
package renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * forEach reads both allocations' bitmaps by reflection, blurs premultiplied channels with a row
 * pass then a column pass, and writes the result to the output bitmap.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    private float radius;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        // Any value is kept here, unlike Android, whose setRadius throws unless 0 < radius <= 25.
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation input) {
        this.input = input;
    }

    @Implementation
    protected void forEach(Allocation output) {
        Bitmap in = ReflectionHelpers.getField(input, "mBitmap");
        Bitmap out = ReflectionHelpers.getField(output, "mBitmap");
        int width = in.getWidth(), height = in.getHeight();
        int[] pixels = new int[width * height];
        in.getPixels(pixels, 0, width, 0, 0, width, height);
        // Premultiplied channels, so that transparent pixels do not darken their neighbours
        float[][] channels = new float[4][pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            float alpha = (pixels[i] >>> 24) / 255f;
            channels[0][i] = pixels[i] >>> 24;
            channels[1][i] = (pixels[i] >> 16 & 255) * alpha;
            channels[2][i] = (pixels[i] >> 8 & 255) * alpha;
            channels[3][i] = (pixels[i] & 255) * alpha;
        }
        int reach = Math.round(radius);
        boxBlur(channels, width, height, reach, true);
        boxBlur(channels, width, height, reach, false);
        for (int i = 0; i < pixels.length; i++) {
            float alpha = Math.max(channels[0][i], 1) / 255f;
            pixels[i] = Math.round(channels[0][i]) << 24 | channel(channels[1][i] / alpha) << 16
                    | channel(channels[2][i] / alpha) << 8 | channel(channels[3][i] / alpha);
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static int channel(float value) {
        return Math.min(255, Math.round(value));
    }

    private static void boxBlur(float[][] channels, int width, int height, int reach, boolean rows) {
        int lines = rows ? height : width, length = rows ? width : height;
        float[] line = new float[length];
        for (float[] channel : channels) {
            for (int l = 0; l < lines; l++) {
                for (int i = 0; i < length; i++) {
                    line[i] = channel[rows ? l * width + i : i * width + l];
                }
                for (int i = 0; i < length; i++) {
                    float sum = 0;
                    for (int k = -reach; k <= reach; k++) {
                        sum += line[Math.min(length - 1, Math.max(0, i + k))];
                    }
                    channel[rows ? l * width + i : i * width + l] = sum / (2 * reach + 1);
                }
            }
        }
    }
}
