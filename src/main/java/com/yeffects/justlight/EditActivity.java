/*
 * Runs the photo editor: a picked photo is scaled to the screen, and one light layer is rendered
 * over it from fields that the buttons, sliders and dialog listeners set. Clicks go to listener
 * objects keyed by small action numbers. Those listeners change fields and start a RenderTask or
 * PreviewTask, whose renderLayer builds an effect bitmap on a background thread and lays it over
 * the base. While that runs, loadingInProgress makes isBusy() true, so guarded controls do
 * nothing. Billing runs alongside: a successful setup replays owned purchases and fetches the pro
 * product, and pro filters show the unlock button until proUnlocked is set.
 */
package com.yeffects.justlight;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.editor.actions.ColorToggleListener;
import app.editor.actions.DialogClickListener;
import app.editor.actions.EditActionListener;
import app.editor.actions.EditClickListener;
import app.editor.actions.EditSeekListener;
import app.editor.actions.InstagramDialogListener;
import app.editor.actions.LayerButtonListener;
import app.editor.actions.MediaScanListener;
import app.editor.actions.SkuDetailsResponseListener;

// 편집 화면: 사진 위에 빛 효과(색, 그라데이션, 필터, 원)를 레이어로 그리고 저장한다

public class EditActivity extends Activity implements PurchasesUpdatedListener, BillingClientStateListener {
    // Filter packs in the order of their buttons; the last five need pro
    static final String PACKS = "FGDCBOHYXMJ";
    /**
     * Compared with the first letter of filterName after each render; a match while proUnlocked is
     * false shows the unlock button.
     */
    static final String PRO_PACKS = "HYXMJ";

    /**
     * gradientDirection counts 45-degree turns; blendMode values other than 2 and 3 draw plainly;
     * toolMode is the mode of the open slider's tool and goes back to 0 in resetToolbar.
     */
    public int blendMode, gradientDirection, gradientPreset, toolMode;
    /**
     * paintAlpha (0 to 255) weights the whole effect layer, overlayAlpha 0 turns the fill off,
     * blurRadius 0 means no blur, and saturationPercent 100 keeps the photo's colours while 0
     * turns them grey.
     */
    public int paintAlpha = 255, overlayAlpha, blurRadius, saturationPercent = 100;
    /**
     * maxRadius is in pixels of a picture 1000 pixels wide and is scaled to the real width in
     * renderLayer; sizeFactor goes back to 1 with every new photo.
     */
    public int circleCount = 10, maxRadius = 500, sizeFactor = 1, promoStep;
    /**
     * pickImageRequest is the request code for both the picker result and the permission request;
     * the random channels each fall in 0 to 255.
     */
    public int pickImageRequest = 1, randomRed, randomGreen, randomBlue;
    /**
     * Outline colour of highlighted filter buttons and of the active tool button.
     */
    public int strokeColor = 0xFFFFC107;
    /**
     * Null means unset: without a start colour there is neither colour layer nor fill, and without
     * an end colour the layer is flat instead of a gradient.
     */
    public Integer gradientStartColor, gradientEndColor;
    /**
     * previewMode turns on the magic circles and the count button, and it swaps the whole-layer
     * blur for a blur on each circle.
     */
    public boolean glowEnabled, seeking, loadingInProgress, previewMode, unlockVisible, proUnlocked;
    public boolean instaThanksShown, rateThanksShown;
    /**
     * Empty means no filter; otherwise it is a PACKS letter followed by a level, such as "H1".
     */
    public String filterName = "";
    public String logTag = "JustLight", proSku = "pro_unlock";
    public String instaThanksKey = "insta_thanks", rateThanksKey = "rate_thanks", promoStepKey = "promo_step";
    public int[] colorSwatches = new int[8];
    /**
     * Each button is labelled with the pack letter and 1 to 24; that number becomes the filter
     * level.
     */
    public Button[] filterButtons = new Button[24];
    public Button filter1Button, unlockButton;
    // photoBitmap the scaled photo, screenBitmap earlier layers flattened, finalBitmap this layer's result,
    // layerBitmap what is shown and saved, overlayBitmap the eraser mask, baseBitmap the base of the last render
    public Bitmap photoBitmap, screenBitmap, finalBitmap, layerBitmap, overlayBitmap, baseBitmap;
    public ImageView mainImage;
    public ProgressBar progressBar;
    public ImageButton likeButton, colorButton, magicButton, effectButton, filterButton, eraserButton;
    public HorizontalScrollView colorScroll, filterScroll, packScroll;
    public View effectPanel, sliderPanel;
    public ConstraintLayout drawLayout;
    public EraserView eraserView;
    public RenderScript renderScript;
    public BillingClient billingClient;
    public SkuDetails skuDetails;
    /**
     * Shared by randomizeColor on the UI thread and by circle placement in renderLayer on the
     * render thread.
     */
    private final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // With nothing saved, the promo step starts at 1 and both thanks flags start at false.
        SharedPreferences prefs = getPrefs();
        promoStep = prefs.getInt(promoStepKey, 1);
        instaThanksShown = prefs.getBoolean(instaThanksKey, false);
        rateThanksShown = prefs.getBoolean(rateThanksKey, false);

        mainImage = findViewById(R.id.iv_main);
        progressBar = findViewById(R.id.pb_loading);
        likeButton = findViewById(R.id.ib_like);
        unlockButton = findViewById(R.id.bt_unlock);
        colorButton = findViewById(R.id.ib_color);
        magicButton = findViewById(R.id.ib_magic);
        effectButton = findViewById(R.id.ib_effect);
        filterButton = findViewById(R.id.ib_filter);
        eraserButton = findViewById(R.id.ib_eraser);
        colorScroll = findViewById(R.id.sv_color);
        filterScroll = findViewById(R.id.sv_filter);
        packScroll = findViewById(R.id.sv_pack);
        effectPanel = findViewById(R.id.ll_effect);
        sliderPanel = findViewById(R.id.ll_slider);
        drawLayout = findViewById(R.id.cl_draw);
        // Built once and reused; it is not attached here, and resetToolbar detaches it again.
        eraserView = new EraserView(this);
        eraserView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.ib_pick).setOnClickListener(
                new EditActionListener(this, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")));
        Button[] swatches = new Button[colorSwatches.length];
        for (int i = 0; i < swatches.length; i++) {
            // Swatch listeners get 1 as their last argument, where filter buttons get 0.
            swatches[i] = addButton(R.id.ll_colors, "", new LayerButtonListener(this, i, 1));
        }
        colorButton.setOnClickListener(new EditActionListener(this, swatches));
        for (int i = 0; i < filterButtons.length; i++) {
            filterButtons[i] = addButton(R.id.ll_filters, "", new LayerButtonListener(this, i, 0));
        }
        filter1Button = filterButtons[0];
        // The first pack letter labels the buttons F1 to F24, and the first button starts
        // outlined.
        setFilterLabels("F");
        highlightFilter(filter1Button);
        for (int i = 0; i < PACKS.length(); i++) {
            // The first ten packs get actions 10 to 19 and the eleventh gets 21, so 20 stays free
            // for the save button in the table below.
            addButton(R.id.ll_packs, PACKS.substring(i, i + 1), new EditClickListener(this, i < 10 ? 10 + i : 21));
        }
        // Paired by index with actions, so both arrays must change together; for example ib_save
        // gets 20 and bt_grad4 gets 28.
        int[] views = {R.id.bt_grad0, R.id.bt_grad1, R.id.bt_grad2, R.id.bt_grad3, R.id.ib_magic, R.id.bt_back,
                R.id.bt_alpha, R.id.bt_sat, R.id.bt_blur, R.id.ib_filter, R.id.ib_save, R.id.ib_eraser,
                R.id.ib_layers, R.id.ib_effect, R.id.bt_unlock, R.id.ib_like, R.id.bt_no_color, R.id.bt_grad4};
        int[] actions = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 22, 23, 24, 25, 26, 27, 28};
        for (int i = 0; i < views.length; i++) {
            findViewById(views[i]).setOnClickListener(new EditClickListener(this, actions[i]));
        }
        findViewById(R.id.bt_glow0).setOnClickListener(new ColorToggleListener(this, 0));
        findViewById(R.id.bt_glow1).setOnClickListener(new ColorToggleListener(this, 1));
        findViewById(R.id.bt_fill).setOnClickListener(v -> {
            if (!isBusy()) showSlider(255, overlayAlpha, "fill", 5, effectButton);
        });
        // The circle count belongs to magic mode, whose button it keeps
        findViewById(R.id.bt_count).setOnClickListener(v -> {
            if (!isBusy()) showSlider(50, circleCount, "count", 2, magicButton);
        });

        // The activity is both the purchase listener and the connection listener, so setup ends in
        // onBillingSetupFinished.
        billingClient = new BillingClientImpl(this, this);
        billingClient.startConnection(this);
    }

    /**
     * Appends the button to the LinearLayout with the given id and returns it, so callers can keep
     * it for styling and labels.
     */
    private Button addButton(int bar, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        ((LinearLayout) findViewById(bar)).addView(button);
        return button;
    }

    @Override
    public void onBackPressed() {
        // Yes hands action 0 to DialogClickListener; no only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.leave))
                .setPositiveButton(getString(R.string.yes), new DialogClickListener(this, 0))
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    public boolean isBusy() {
        return loadingInProgress;
    }

    public SharedPreferences getPrefs() {
        // One private preference file holds the promo step and both thanks flags.
        return getSharedPreferences("justlight", MODE_PRIVATE);
    }

    // 사진 권한: 있으면 true, 없으면 요청하고 false
    public boolean hasStoragePermission() {
        // The permissions needed depend on the API level: media images from Tiramisu on, read
        // storage from Q on, and read plus write below that.
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        for (String permission : permissions) {
            // If any permission is missing, the whole set is requested; the user's answer arrives
            // later through the activity's permission callback, not as this return value.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, pickImageRequest);
                return false;
            }
        }
        return true;
    }

    // 갤러리에서 고른 사진을 화면에 맞게 줄여 새 편집을 시작
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left alone.
        if (requestCode != pickImageRequest) {
            return;
        }
        // Clears the busy flag on every return from the picker, including a cancel.
        loadingInProgress = false;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap photo = BitmapFactory.decodeStream(in);
            if (photo == null) {
                return;
            }
            DisplayMetrics screen = getResources().getDisplayMetrics();
            // Fits the photo inside the screen: a 4000x3000 photo on a 1080x2340 screen gives
            // min(0.27, 0.78) = 0.27, so it becomes 1080x810. Smaller photos are scaled up the
            // same way.
            float scale = Math.min((float) screen.widthPixels / photo.getWidth(),
                    (float) screen.heightPixels / photo.getHeight());
            // Math.max keeps each side at least one pixel, because createScaledBitmap needs
            // positive sizes.
            photoBitmap = Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(photo.getWidth() * scale)),
                    Math.max(1, Math.round(photo.getHeight() * scale)), true);
        } catch (IOException e) {
            // On a read failure the previous photo and layers stay as they were.
            Log.e(logTag, "Could not read the photo", e);
            return;
        }
        // Layers and the eraser mask are sized to the old photo, so they are dropped; EraserView
        // then builds a new mask once a render has set baseBitmap.
        screenBitmap = null;
        finalBitmap = null;
        layerBitmap = null;
        overlayBitmap = null;
        baseBitmap = null;
        sizeFactor = 1;
        resetFilter();
        mainImage.setImageBitmap(photoBitmap);
    }

    /**
     * Inserts a MediaStore row, then writes a full-quality PNG through its URI. It throws
     * IOException when the insert returns no URI or compress reports failure.
     */
    public void saveToMediaStore(Bitmap bitmap, EditActivity activity) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "JustLight_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("MediaStore took no picture");
        }
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("The picture was not written");
            }
        }
    }

    /**
     * Writes straight into the public Pictures folder, then asks the media scanner to index the
     * file so the gallery can list it.
     */
    public static void saveBitmap(EditActivity activity, Bitmap bitmap) throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, "JustLight_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("The picture was not written");
            }
        }
        MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, MediaScanListener.INSTANCE);
    }

    // 평가 전이면 평가 요청, 평가 후에는 인스타그램 안내
    public void promptRateOrInstagram() {
        // Not cancellable, so the user has to answer; no only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false)
                .setNegativeButton(getString(R.string.no), null);
        // Until rateThanksShown is set, the prompt asks for a rating (action 6); after that it
        // points to Instagram, and its listener gets a preferences editor.
        if (!rateThanksShown) {
            builder.setMessage(getString(R.string.rate))
                    .setPositiveButton(getString(R.string.yes), new DialogClickListener(this, 6));
        } else {
            builder.setMessage(getString(R.string.instagram))
                    .setPositiveButton(getString(R.string.open_insta), new InstagramDialogListener(this, getPrefs().edit()));
        }
        builder.show();
    }

    public void showEffectPanel() {
        sliderPanel.setVisibility(View.GONE);
        // The count button only appears in preview mode, because only then are circles drawn.
        findViewById(R.id.bt_count).setVisibility(previewMode ? View.VISIBLE : View.GONE);
        effectPanel.setVisibility(View.VISIBLE);
        animateBar(effectPanel);
    }

    public void hideToolPanel() {
        effectPanel.setVisibility(View.GONE);
        sliderPanel.setVisibility(View.GONE);
    }

    // 슬라이더 하나: mode 는 그 도구 모드, button 은 그 도구 버튼 (count 는 1부터)
    public void showSlider(int max, int value, String tag, int mode, ImageButton button) {
        // The count slider runs from 1, so the bar is shifted: with max 50 and circleCount 10, the
        // bar gets max 49 and progress 9, and the offset is handed to the listener.
        int offset = "count".equals(tag) ? 1 : 0;
        hideToolPanel();
        toolMode = mode;
        setImageButtonStyle(button, strokeColor);
        SeekBar seekBar = findViewById(R.id.sb_value);
        // Detached first, so setMax and setProgress do not fire the previous tool's listener with
        // the new values.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(max - offset);
        seekBar.setProgress(value - offset);
        seekBar.setOnSeekBarChangeListener(new EditSeekListener(this, offset, tag));
        // The reset button is bound to the same tag as the slider.
        findViewById(R.id.bt_reset).setOnClickListener(new EditActionListener(this, tag));
        sliderPanel.setVisibility(View.VISIBLE);
        animateBar(sliderPanel);
    }

    public void randomizeColor() {
        randomRed = random.nextInt(256);
        randomGreen = random.nextInt(256);
        randomBlue = random.nextInt(256);
    }

    // 버튼 배경색과 테두리 두께
    public void setButtonStyle(Button button, int color, int stroke) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // A stroke of 0 draws no outline; highlightFilter uses 6 for the selected button and 0 for
        // the rest.
        background.setStroke(stroke, strokeColor);
        button.setBackground(background);
    }

    // 켜진 도구 버튼의 테두리
    public void setImageButtonStyle(ImageButton button, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setStroke(4, color);
        button.setBackground(background);
    }

    public void resetToolbar() {
        // Closes every panel and bar, restores the tool icons and backgrounds, and takes the
        // eraser view out. removeView does nothing if the view is not attached.
        hideToolPanel();
        colorScroll.setVisibility(View.GONE);
        filterScroll.setVisibility(View.GONE);
        packScroll.setVisibility(View.GONE);
        colorButton.setImageResource(R.drawable.ic_color);
        magicButton.setImageResource(R.drawable.ic_magic);
        filterButton.setImageResource(R.drawable.ic_filter);
        eraserButton.setImageResource(R.drawable.ic_eraser);
        for (ImageButton button : new ImageButton[]{colorButton, magicButton, filterButton, effectButton, eraserButton}) {
            button.setBackground(null);
        }
        toolMode = 0;
        drawLayout.removeView(eraserView);
    }

    // 막대를 제자리로 올린다
    public void animateBar(View bar) {
        // Animates translationY to 0 from wherever the bar is; a bar already at 0 shows no
        // movement.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bar, "translationY", 0f);
        animator.setDuration(300);
        animator.start();
    }

    public void highlightFilter(Button selected) {
        for (Button button : filterButtons) {
            // A null selection, as in resetFilter, clears every outline.
            setButtonStyle(button, Color.DKGRAY, button == selected ? 6 : 0);
        }
    }

    public void setFilterLabels(String letter) {
        for (int i = 0; i < filterButtons.length; i++) {
            filterButtons[i].setText(letter + (i + 1));
        }
    }

    public void resetFilter() {
        // With an empty name, renderLayer skips the filter light and RenderTask never shows the
        // unlock button.
        filterName = "";
        highlightFilter(null);
        hideUnlockButton();
    }

    public void hideUnlockButton() {
        unlockVisible = false;
        unlockButton.setVisibility(View.GONE);
    }

    public void showUnlockDialog() {
        // Without product details the message has no price line; buy and not now go to
        // DialogClickListener actions 4 and 5.
        String price = skuDetails == null ? "" : "\n" + skuDetails.b.optString("price");
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.unlock) + price)
                .setPositiveButton(getString(R.string.buy), new DialogClickListener(this, 4))
                .setNegativeButton(getString(R.string.not_now), new DialogClickListener(this, 5))
                .show();
    }

    public void refreshPreview() {
        // execute queues each task on AsyncTask's serial executor, so renders run one after
        // another.
        new PreviewTask().execute();
    }

    @Override
    public void onBillingSetupFinished(u0.e_2 result) {
        // Only when result.a is 0 are owned purchases replayed, so a pro bought earlier unlocks at
        // start, and the pro product's details requested.
        if (result.a == 0) {
            onPurchasesUpdated(result, billingClient.queryPurchases());
            billingClient.querySkuDetailsAsync(Collections.singletonList(proSku), new SkuDetailsResponseListener(this));
        }
    }

    @Override
    public void onPurchasesUpdated(u0.e_2 result, List<String> purchases) {
        Log.i(logTag, "onPurchasesUpdated " + result.a);
        // Only a list containing proSku unlocks; a null list is ignored, and proUnlocked is never
        // set back to false here.
        if (result.a == 0 && purchases != null && purchases.contains(proSku)) {
            proUnlocked = true;
            hideUnlockButton();
        }
    }

    // 현재 레이어 렌더: 백그라운드에서 그리는 동안 isBusy() 는 true
    public class RenderTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the busy flag is already set when
            // the render starts.
            loadingInProgress = true;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs off the UI thread but reads and writes the activity's fields directly.
            return renderLayer();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            loadingInProgress = false;
            progressBar.setVisibility(View.GONE);
            // Null comes only when no photo is loaded; the screen is left unchanged.
            if (result == null) {
                return;
            }
            // finalBitmap and layerBitmap hold the same object.
            finalBitmap = result;
            layerBitmap = result;
            mainImage.setImageBitmap(result);
            // For "H3", H is in PRO_PACKS, so the unlock button shows until pro is bought; "F3"
            // never shows it.
            if (!proUnlocked && !filterName.isEmpty() && PRO_PACKS.indexOf(filterName.charAt(0)) >= 0) {
                unlockVisible = true;
                unlockButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // 미리보기도 같은 렌더를 쓴다
    public class PreviewTask extends RenderTask {
    }

    // The base (earlier layers, else the photo) with this layer's light laid on it
    Bitmap renderLayer() {
        Bitmap base = screenBitmap != null ? screenBitmap : photoBitmap;
        if (base == null) {
            return null;
        }
        // EraserView sizes its mask from this base.
        baseBitmap = base;
        int width = base.getWidth(), height = base.getHeight();
        Bitmap effect = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(effect);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The colour layer covers the whole transparent effect bitmap: a flat start colour, or a
        // gradient when both colours are set.
        if (gradientStartColor != null) {
            if (gradientEndColor == null) {
                paint.setColor(gradientStartColor);
            } else {
                // Direction 0 runs left to right, each step turns it by 45 degrees
                double angle = Math.toRadians(gradientDirection * 45);
                // Direction 2 gives an angle of 90 degrees, dx of about 0 and dy = h/2, so the
                // gradient runs from (w/2, 0) to (w/2, h), top to bottom. CLAMP keeps the end
                // colours beyond the ends.
                float dx = (float) Math.cos(angle) * width / 2, dy = (float) Math.sin(angle) * height / 2;
                paint.setShader(new LinearGradient(width / 2f - dx, height / 2f - dy, width / 2f + dx,
                        height / 2f + dy, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
            }
            canvas.drawPaint(paint);
        }
        if (!filterName.isEmpty()) {
            // A filter is a light computed from its name: the pack picks its hue, the level where it falls
            // and how far it reaches
            int pack = PACKS.indexOf(filterName.charAt(0));
            int level = Integer.parseInt(filterName.substring(1));
            double angle = Math.toRadians(level * 15);
            Paint light = new Paint();
            // For "H1": the angle is 15 degrees, the centre is about (0.98w, 0.63h), the radius is
            // 0.45 times the longer side, and the hue is 6 * 360 / 11, about 196 degrees, at alpha
            // 220. Levels 4, 8 and so on wrap back to radius 0.3.
            light.setShader(new RadialGradient(width / 2f * (1 + (float) Math.cos(angle)),
                    height / 2f * (1 + (float) Math.sin(angle)), Math.max(width, height) * (0.3f + level % 4 * 0.15f),
                    Color.HSVToColor(220, new float[]{pack * 360f / PACKS.length(), 0.7f, 1f}), Color.TRANSPARENT,
                    Shader.TileMode.CLAMP));
            // SCREEN brightens the colour layer already on the canvas instead of covering it.
            light.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            canvas.drawPaint(light);
        }
        if (previewMode) {
            // Magic circles of the current colours, sizes scaled to a picture 1000 pixels wide
            float scale = width / 1000f;
            Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (blurRadius > 0) {
                circle.setMaskFilter(new BlurMaskFilter(blurRadius * scale, BlurMaskFilter.Blur.NORMAL));
            }
            for (int i = 0; i < circleCount; i++) {
                // When both colours are set, each circle picks one at random; with no colours it
                // is white.
                Integer color = gradientEndColor != null && random.nextBoolean() ? gradientEndColor : gradientStartColor;
                circle.setColor(color == null ? Color.WHITE : color);
                // Alpha falls in 32 to 127, so overlapping circles add up.
                circle.setAlpha(32 + random.nextInt(96));
                // Math.max keeps the nextInt bound at least 1 when the scaled radius rounds to 0.
                canvas.drawCircle(random.nextInt(width), random.nextInt(height),
                        1 + random.nextInt(Math.max(1, Math.round(maxRadius * scale))), circle);
            }
        }
        if (overlayAlpha > 0 && gradientStartColor != null) {
            // Shifts come before the mask and the or, so overlayAlpha 128 on 0xFF000000 gives
            // 0x80000000: the start colour's RGB with the fill's alpha.
            canvas.drawColor(gradientStartColor & 0xFFFFFF | overlayAlpha << 24);
        }
        // Preview has already blurred each circle through its mask filter, so only the final
        // render blurs the whole layer.
        if (!previewMode && blurRadius > 0) {
            effect = blur(effect);
            // The old canvas still draws into the unblurred bitmap, so a new one is needed for the
            // eraser step to reach the blurred result.
            canvas = new Canvas(effect);
        }
        if (overlayBitmap != null) {
            Paint erase = new Paint();
            // DST_OUT removes effect alpha wherever the mask has alpha, so erased strokes let the
            // base show through after compositing.
            erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(overlayBitmap, 0, 0, erase);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas out = new Canvas(result);
        ColorMatrix saturation = new ColorMatrix();
        // 100 gives a factor of 1.0, which leaves colours unchanged; 0 turns them grey.
        saturation.setSaturation(saturationPercent / 100f);
        Paint photo = new Paint(Paint.FILTER_BITMAP_FLAG);
        photo.setColorFilter(new ColorMatrixColorFilter(saturation));
        out.drawBitmap(base, 0, 0, photo);
        // blendMode 0 lays the light plainly; 2 and 3 are the light blends screen and add
        Paint layer = new Paint();
        layer.setAlpha(paintAlpha);
        // The effect goes on top of the saturated base at paintAlpha: 2 uses SCREEN, 3 uses ADD,
        // and any other value SRC_OVER.
        layer.setXfermode(new PorterDuffXfermode(blendMode == 2 ? PorterDuff.Mode.SCREEN
                : blendMode == 3 ? PorterDuff.Mode.ADD : PorterDuff.Mode.SRC_OVER));
        out.drawBitmap(effect, 0, 0, layer);
        return result;
    }

    private Bitmap blur(Bitmap bitmap) {
        // The RenderScript context is created on first use and kept; the allocations and script
        // are destroyed on every call.
        if (renderScript == null) {
            renderScript = RenderScript.create(this);
        }
        Bitmap blurred = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, blurred);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // setRadius takes a radius in (0, 25], so blurRadius has to stay in that range here.
        script.setRadius(blurRadius);
        script.setInput(input);
        script.forEach(output);
        // forEach writes into the allocation, and copyTo brings the pixels back into the blurred
        // bitmap.
        output.copyTo(blurred);
        input.destroy();
        output.destroy();
        script.destroy();
        return blurred;
    }
}
