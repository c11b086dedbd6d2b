/*
 * A version-update prompt. The caller passes the notes, the title and one listener, and onCreate
 * inflates the layout and fills in the text. Cancel and download share that listener, which tells
 * them apart by id. Nothing here dismisses the dialog or starts a download.
 */
package com.selnolin.mingjiang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnolin.mingjiang.R;

/**
 * Offers a new version: its title and notes as given. R.id.btn_cancel and R.id.btn_down go to the
 * caller's listener.
 */
public class UpdateDialog extends Dialog {

    private Activity mContext;
    private TextView tvTitle, tvContent;
    private Button btnCancel, btnDown;
    private String content, title;
    private View.OnClickListener mClickListener;

    /**
     * Content comes before title. Both are Strings, so swapping them still compiles but puts the
     * notes in the title view.
     */
    public UpdateDialog(Activity activity, int theme, String content, String title,
                        View.OnClickListener clickListener) {
        super(activity, theme);
        this.mContext = activity;
        this.content = content;
        this.title = title;
        this.mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnDown = (Button) findViewById(R.id.btn_down);
        tvTitle.setText(title);
        tvContent.setText(content);
        btnCancel.setOnClickListener(mClickListener);
        btnDown.setOnClickListener(mClickListener);
    }
}
