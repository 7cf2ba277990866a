package com.zalvato.android.dynohome.dyno.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileRiskFactorsInfoEntity;

import java.util.List;

/**
 * List of risk factors (chronic conditions) with a check mark each; tapping a row flips its
 * selection in the entity and reports the id and new state to the listener.
 */
public class RiskFactorsListAdapter extends BaseAdapter {

    /**
     * Told about every toggle; the id is the decimal string of the entity's id.
     */
    public interface RiskFactorAdapterListener {
        void updateRiskFactorSel(String id, boolean check);
    }

    private Context mContext;
    private List<ProfileRiskFactorsInfoEntity> mRiskFactors;
    private RiskFactorAdapterListener mListener;

    public RiskFactorsListAdapter(Context context, List<ProfileRiskFactorsInfoEntity> riskFactors,
                                  RiskFactorAdapterListener listener) {
        mContext = context;
        mRiskFactors = riskFactors;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mRiskFactors.size();
    }

    @Override
    public ProfileRiskFactorsInfoEntity getItem(int position) {
        return mRiskFactors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The entity's id is the row id, the same id the listener receives as a string.
        return mRiskFactors.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Recycled rows are reused, and only a null convertView is inflated.
        if (rowView == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.risk_factors_list_item, parent, false);
        }
        final ProfileRiskFactorsInfoEntity entity = getItem(position);
        TextView nameTV = (TextView) rowView.findViewById(R.id.risk_factor_name);
        final ImageView checkIV = (ImageView) rowView.findViewById(R.id.risk_factor_check);

        nameTV.setText(entity.getName());
        checkIV.setImageResource(entity.isSelected() ? R.drawable.checked : R.drawable.unchecked);

        // A new listener on every bind, so a recycled row always toggles its current entity.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is changed in place, so the caller's list holds the new state and
                // later binds show it.
                boolean selected = !entity.isSelected();
                entity.setSelected(selected);
                // Only the tapped row's icon is updated, so the list does not need
                // notifyDataSetChanged.
                checkIV.setImageResource(selected ? R.drawable.checked : R.drawable.unchecked);
                // The listener must be non-null, or every tap throws here.
                mListener.updateRiskFactorSel(String.valueOf(entity.getId()), selected);
            }
        });
        return rowView;
    }
}
