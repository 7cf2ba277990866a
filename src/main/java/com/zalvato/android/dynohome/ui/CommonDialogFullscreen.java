/*
 * Shows a full-screen dialog with a title, a content text and one button. The setters only store
 * values, which initView copies onto the views when onCreate runs, so they must be called before
 * the dialog is first shown. A click on the single button is handed to the listener, which has to
 * dismiss the dialog itself.
 */
package com.zalvato.android.dynohome.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;

public class CommonDialogFullscreen extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String singleName;
    private String title;
    private String content;
    /**
     * Set only by the four-argument constructor; without it, the button does nothing.
     */
    private OnCloseListener listener;
    private TextView titleTxt;
    private TextView contentTxt;
    private Button btnSingle;

    public CommonDialogFullscreen(Context context) {
        super(context);
        this.mContext = context;
    }

    public CommonDialogFullscreen(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public CommonDialogFullscreen(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    protected CommonDialogFullscreen(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public CommonDialogFullscreen setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialogFullscreen setSingleButton(String name) {
        this.singleName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_fullscreen);

        // Taps outside the window never close it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        titleTxt = (TextView) findViewById(R.id.tvTitle);
        contentTxt = (TextView) findViewById(R.id.tvContent);
        btnSingle = (Button) findViewById(R.id.btnSingle);

        titleTxt.setText(title);
        contentTxt.setText(content);
        // A null label leaves whatever text the dialog_common_fullscreen layout gives the button.
        if (singleName != null) {
            btnSingle.setText(singleName);
        }

        OnTouchdownView.OnTouchdown(btnSingle, 0.5f);

        btnSingle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btnSingle is registered, so the switch has a single case. A null listener makes the
        // click a no-op.
        switch (v.getId()) {
            case R.id.btnSingle:
                if (listener != null) {
                    listener.onSingleClick(this);
                }
                break;
        }
    }

    public interface OnCloseListener {
        void onSingleClick(Dialog dialog);
    }
}
