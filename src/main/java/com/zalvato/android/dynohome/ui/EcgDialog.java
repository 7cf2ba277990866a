/*
 * Shows the result of an ECG analysis. The dialog opens with an analysing message and an invisible
 * result block. setData later swaps the two and marks in red each of the five findings whose flag
 * is set in the entity. The close image is the only way out, and its click is passed to the
 * listener.
 */
package com.zalvato.android.dynohome.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.EcgAnalysisDataEntity;

public class EcgDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to resolve the colour resource in setData.
     */
    private Context context;
    /**
     * Called without a null check, so it must not be null.
     */
    private OnCloseListener listener;

    private ImageView closeImg;

    private ImageView afibImg;
    private ImageView pacImg;
    private ImageView sbImg;
    private ImageView pvcImg;
    private ImageView vtImg;
    private LinearLayout resultLay;
    private TextView analyzingTv;
    private TextView afibTv;
    private TextView pacTv;
    private TextView sbTv;
    private TextView pvcTv;
    private TextView vtTv;

    public EcgDialog(Context context, OnCloseListener listener){
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ecg);

        // Taps outside the window do not close it.
        setCanceledOnTouchOutside(false);

        closeImg = findViewById(R.id.close_img);

        afibImg = findViewById(R.id.afib_img);
        pacImg = findViewById(R.id.pac_img);
        sbImg = findViewById(R.id.sb_img);
        pvcImg = findViewById(R.id.pvc_img);
        vtImg = findViewById(R.id.vt_img);

        resultLay = findViewById(R.id.result_lay);

        analyzingTv = findViewById(R.id.analyzing_tv);
        afibTv = findViewById(R.id.afib_tv);
        pacTv = findViewById(R.id.pac_tv);
        sbTv = findViewById(R.id.sb_tv);
        pvcTv = findViewById(R.id.pvc_tv);
        vtTv = findViewById(R.id.vt_tv);

        closeImg.setOnClickListener(this);

        // INVISIBLE, unlike GONE, keeps the result block's space in the layout while the analysing
        // message shows.
        analyzingTv.setVisibility(View.VISIBLE);
        resultLay.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs the views found in onCreate, so call it only after the dialog has been shown; before
     * that, the view fields are still null. A null entity leaves the analysing message up.
     */
    public void setData(EcgAnalysisDataEntity data){

        if(data != null){
            analyzingTv.setVisibility(View.INVISIBLE);
            resultLay.setVisibility(View.VISIBLE);

            // Marks are only ever added. An unflagged finding keeps the layout's default look, and
            // a second call never clears an earlier red mark.
            if(data.isAfib_flag()){
                afibImg.setBackgroundResource(R.drawable.design_check_red_point);
                afibTv.setTextColor(ContextCompat.getColor(context, R.color.colorHealthPreviewRed));
            }

            if(data.isPac_flag()){
                pacImg.setBackgroundResource(R.drawable.design_check_red_point);
                pacTv.setTextColor(ContextCompat.getColor(context, R.color.colorHealthPreviewRed));
            }

            if(data.isPvc_flag()){
                pvcImg.setBackgroundResource(R.drawable.design_check_red_point);
                pvcTv.setTextColor(ContextCompat.getColor(context, R.color.colorHealthPreviewRed));
            }

            if(data.isSb_flag()){
                sbImg.setBackgroundResource(R.drawable.design_check_red_point);
                sbTv.setTextColor(ContextCompat.getColor(context, R.color.colorHealthPreviewRed));
            }

            if(data.isVt_flag()){
                vtImg.setBackgroundResource(R.drawable.design_check_red_point);
                vtTv.setTextColor(ContextCompat.getColor(context, R.color.colorHealthPreviewRed));
            }
        }
    }

    @Override
    public void onClick(View view) {

        // The close image is the only registered view. The dialog does not dismiss itself, so the
        // listener must do it.
        switch (view.getId()) {
            case R.id.close_img:
                listener.onCloseClick(this);
                break;
        }
    }

    public interface OnCloseListener {
        void onCloseClick(Dialog dialog);
    }
}
