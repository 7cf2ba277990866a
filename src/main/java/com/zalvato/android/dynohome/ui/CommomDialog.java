/*
 * Builds a configurable confirmation dialog. The chained setters only store the title, the button
 * labels and the visibility flags. No view is touched until onCreate inflates dialog_common and
 * initView copies those stored values onto the widgets. Settings must therefore be applied before
 * the dialog is first created, on its first show; setter calls made later change fields that are
 * never read again. Every button click goes through onClick to the OnCloseListener, and nothing
 * here calls dismiss, so the listener has to close the dialog itself.
 */
package com.zalvato.android.dynohome.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;

public class CommomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String positiveName;
    private String negativeName;
    private String singleName;
    /**
     * Label for btnUpSingle, applied only when showButtnStyleTwoHide is set.
     */
    private String singleNameHide;
    private String title;
    private String content;
    /**
     * Receives all button clicks. Only the four-argument constructor sets it, so a dialog built
     * any other way ignores clicks.
     */
    private OnCloseListener listener;
    private TextView titleTxt;
    private TextView contentTxt;
    private LinearLayout llEdittext;
    private EditText editText;
    private LinearLayout llButtonStyleOne;
    private LinearLayout llButtonStyleTwo;
    private Button btnPositive;
    private Button btnNegative;
    private Button btnSingle;
    private Button btnUpSingle;
    private View btnUpSingleLine;

    /**
     * All four flags default to false, so a dialog with no show* calls displays only the title and
     * content, with every button row gone.
     */
    private boolean showEdittext = false;
    private boolean showButtonStyleOne = false;
    private boolean showButtnStyleTwo = false;
    private boolean showButtnStyleTwoHide = false;

    public CommomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CommomDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * This overload takes a String, so a call with a String picks it over
     * Dialog.setTitle(CharSequence). The text goes to tvTitle in initView, not to the window
     * title.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    public CommomDialog setSingleButton(String name) {
        this.singleName = name;
        return this;
    }

    public CommomDialog setSingleHideButton(String name) {
        this.singleNameHide = name;
        return this;
    }

    public CommomDialog showEdittext(boolean show_edittext) {
        this.showEdittext = show_edittext;
        return this;
    }

    public CommomDialog showButtonStyleOne(boolean show_button_style_one) {
        this.showButtonStyleOne = show_button_style_one;
        return this;
    }

    public CommomDialog showButtonStyleTwo(boolean show_button_style_two) {
        this.showButtnStyleTwo = show_button_style_two;
        return this;
    }

    /**
     * Sets both flags together. Enabling the extra button also shows the style-two row, and
     * passing false hides that row even if showButtonStyleTwo(true) was called earlier, so the
     * order of calls matters.
     */
    public CommomDialog showButtnStyleTwoHide(boolean show_button_style_two) {
        this.showButtnStyleTwoHide = show_button_style_two;
        this.showButtnStyleTwo = show_button_style_two;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        // Taps outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        titleTxt = (TextView) findViewById(R.id.tvTitle);
        contentTxt = (TextView) findViewById(R.id.tvContent);

        llEdittext = (LinearLayout) findViewById(R.id.llEdittext);
        editText = (EditText) findViewById(R.id.etContent);

        llButtonStyleOne = (LinearLayout) findViewById(R.id.llButtonStyleOne);
        llButtonStyleTwo = (LinearLayout) findViewById(R.id.llButtonStyleTwo);
        btnPositive = (Button) findViewById(R.id.btnPositive);
        btnNegative = (Button) findViewById(R.id.btnNegative);
        btnSingle = (Button) findViewById(R.id.btnSingle);
        btnUpSingleLine = findViewById(R.id.btnUpSingleLine);
        btnUpSingle = (Button) findViewById(R.id.btnUpSingle);

        titleTxt.setText(title);
        contentTxt.setText(content);

        // GONE removes the edit row from the layout, so it takes no space. Its text is still read
        // on a positive click even while it is hidden.
        if (showEdittext) llEdittext.setVisibility(View.VISIBLE);
        else llEdittext.setVisibility(View.GONE);

        // Style one is the positive/negative pair. Its labels are copied only when the row is
        // visible.
        if (showButtonStyleOne) {
            llButtonStyleOne.setVisibility(View.VISIBLE);
            btnPositive.setText(positiveName);
            btnNegative.setText(negativeName);
        } else {
            llButtonStyleOne.setVisibility(View.GONE);
        }

        if (showButtnStyleTwo) {
            llButtonStyleTwo.setVisibility(View.VISIBLE);
            btnSingle.setText(singleName);
        } else llButtonStyleTwo.setVisibility(View.GONE);

        // The extra button and its divider line are always shown or hidden together.
        if (showButtnStyleTwoHide) {
            btnUpSingleLine.setVisibility(View.VISIBLE);
            btnUpSingle.setVisibility(View.VISIBLE);
            btnUpSingle.setText(singleNameHide);
        } else {
            btnUpSingle.setVisibility(View.GONE);
            btnUpSingleLine.setVisibility(View.GONE);
        }

        // Listeners are attached to all four buttons regardless of visibility. Buttons that are
        // GONE simply cannot be tapped.
        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
        btnSingle.setOnClickListener(this);
        btnUpSingle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // btnUpSingle and btnNegative both report onNegativeClick, so a listener cannot tell them
        // apart. Only the positive button passes text: the trimmed content of etContent, or an
        // empty string if nothing was typed.
        switch (v.getId()) {
            case R.id.btnUpSingle:
                if (listener != null) {
                    listener.onNegativeClick(this);
                }
                break;
            case R.id.btnPositive:
                if (listener != null) {
                    listener.onPositiveClick(this, editText.getText().toString().trim());
                }
                break;
            case R.id.btnNegative:
                if (listener != null) {
                    listener.onNegativeClick(this);
                }
                break;
            case R.id.btnSingle:
                if (listener != null) {
                    listener.onSingleClick(this);
                }
                break;
        }
    }

    /**
     * Each callback receives the dialog itself so the handler can dismiss it.
     */
    public interface OnCloseListener {
        void onPositiveClick(Dialog dialog, String text);
        void onNegativeClick(Dialog dialog);
        void onSingleClick(Dialog dialog);
    }
}
