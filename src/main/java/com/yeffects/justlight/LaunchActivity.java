/*
 * Sets up the launch screen's four clickable views, each with its own LaunchClickListener, and
 * proceed() opens the editor.
 */
package com.yeffects.justlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.editor.actions.LaunchClickListener;

// 시작 화면: 제목, 로고, 시작 버튼은 편집 화면으로, 마지막 버튼은 인스타그램으로

public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // The position in this array is the index each listener receives, so reordering it changes
        // what each view does.
        int[] buttons = {R.id.tv_title, R.id.iv_logo, R.id.bt_start, R.id.bt_insta};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new LaunchClickListener(this, i));
        }
    }

    public void proceed() {
        startActivity(new Intent(this, EditActivity.class));
    }
}
