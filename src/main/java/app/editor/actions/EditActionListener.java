package app.editor.actions;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.yeffects.justlight.EditActivity;
import com.yeffects.justlight.R;

// 편집 화면 클릭 리스너
// 모드 0: 이미지 선택
// 모드 1: 색상 버튼 랜덤 색상 지정
// 모드 2: 탭 버튼 기본값 복원

public final class EditActionListener implements View.OnClickListener {
    // 생성자에서 정한 모드
    public final int mode; 
    public final EditActivity activity;
	// 모드별 추가 데이터 (Intent, Button 배열, String)
    public final Object data; 

	// 생성자1 : 이미지 선택
    public EditActionListener(EditActivity activity, Intent intent) { 
        // The mode is fixed by the constructor, and each constructor stores the matching data
        // type, so the casts in onClick match the mode.
        this.mode = 0; this.activity = activity; this.data = intent; }

	// 생성자2 : 탭 버튼
    public EditActionListener(EditActivity activity, String tag) { 
        this.mode = 2; this.activity = activity; this.data = tag; }
	
	// 생성자3 : 랜덤 색상 버튼
     public EditActionListener(EditActivity activity, Button[] swatches) { 
	         this.mode = 1; this.activity = activity; this.data = swatches; }


    @Override
    public final void onClick(View view) {
        switch (mode) {
            // [모드 0] 갤러리에서 이미지 선택
            case 0:
                // Nothing happens while the activity is busy or before storage permission is
                // granted. The loading flag is set only when a picker opens.
                if (!activity.isBusy() && activity.hasStoragePermission()) {
                    Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickIntent.setType("image/*");
                    if (pickIntent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.loadingInProgress = true;
                        activity.startActivityForResult(pickIntent, activity.pickImageRequest);
                    }
                }
                break;

            // [모드 2] 탭 버튼 클릭 (alpha, fill, blur, sat, count)
            case 2:
                String tag = (String) data;
                if (!activity.isBusy()) {
                    // 기본값 복원
                    switch (tag) {
                        // Each tab restores its own default. "count" and unknown tags keep their
                        // values, but the preview still reruns for them.
                        case "fill": activity.overlayAlpha = 0; break;
                        case "alpha": activity.paintAlpha = 255; break;
                        case "blur": activity.blurRadius = 0; break;
                        case "sat": activity.saturationPercent = 100; break;
                    }
                    activity.new PreviewTask().execute();
                    
                    // count 탭이 아닐 때만 패널 표시
                    if (!"count".equals(tag)) {
                        activity.showEffectPanel();
                    }
                }
                break;
       
	       // [모드 1] 랜덤 색상 버튼
			case 1:
                Button[] swatches = (Button[]) data;
	
                if (!activity.isBusy()) {
	
                    // 색상 버튼마다 새 랜덤 색상 지정
                    for (int i = 0; i < swatches.length; i++) {
                        // randomRed, randomGreen and randomBlue are refreshed before each read, so
                        // every button gets its own color. Alpha is always 255, so the colors are
                        // opaque.
                        activity.randomizeColor();
                        int newColor = Color.argb(255, activity.randomRed, activity.randomGreen, activity.randomBlue);
                        activity.setButtonStyle(swatches[i], newColor, 0);
                        activity.colorSwatches[i] = newColor;
                    }
	
                    // The toolbar switches to color mode only once. Later clicks recolor the
                    // buttons without resetting the toolbar or rerunning the preview.
                    if (activity.toolMode != 1) {
                        activity.resetToolbar();
                        activity.toolMode = 1;
                        activity.colorButton.setImageResource(R.drawable.ic_rand);
                        activity.setImageButtonStyle(activity.colorButton, activity.strokeColor);
                        activity.colorScroll.setVisibility(View.VISIBLE);
                        activity.colorScroll.smoothScrollTo(0, 0);
                        activity.animateBar(activity.colorScroll);
                        activity.new PreviewTask().execute();
                    }
                }
				break;
        }
    }
}
