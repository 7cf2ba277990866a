/*
 * Shows a checklist of risk factors built from the R.array.risk_factors resource. Entries whose
 * ids come back from GetRiskOperation are pre-checked. initView wires the buttons and starts the
 * fetch. Inside onSuccess, the fetched ids fill risk_factors_selected, one entity per array entry
 * fills risk_factors_list, and a RiskFactorsListAdapter keeps risk_factors_selected updated as the
 * user toggles items. The OK button opens RegisterSuccessMessageActivity with request code 0, and
 * any result from it finishes this activity with RESULT_OK.
 */
package com.zalvato.android.dynohome.dyno.start.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.adapter.RiskFactorsListAdapter;
import com.zalvato.android.dynohome.dyno.settings.profile.entity.ProfileRiskFactorsInfoEntity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.GetRiskOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.api.OperationCallBack;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.GetRiskEntity;
import com.zalvato.android.dynohome.ui.ListviewUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RegisterChronicConditionActivity extends BaseActivity implements  View.OnClickListener {

    Button ok_btn;
    Button back_img;
    ListView lvRiskFactors;
    RiskFactorsListAdapter mRiskFactorsAdapter;
    List<ProfileRiskFactorsInfoEntity> risk_factors_list = new ArrayList<ProfileRiskFactorsInfoEntity>();
    ListviewUtility utility = new ListviewUtility();
    /**
     * Selected ids are kept as strings so they can be matched directly against the id token of
     * each array entry.
     */
    final List<String> risk_factors_selected = new ArrayList<>();
    /**
     * Set to true by any toggle made through the adapter listener.
     */
    boolean risk_factor_changed = false;

    @java.lang.Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_register_success_chronic_frag);
        initView();
    }

    void initView () {
        ok_btn = (Button) findViewById(R.id.ok_button);
        back_img = (Button) findViewById(R.id.icon_left_button);
        lvRiskFactors = (ListView) findViewById(R.id.chronic_conditions_list);
        ok_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);
        initRiskFactors();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_left_button: {
                finish();
                break;
            }
            case R.id.ok_button: {
                Intent intent = new Intent(this,RegisterSuccessMessageActivity.class);
                startActivityForResult(intent, 0);
                break;
            }
        }
    }

    private void initRiskFactors() {
        // Both lists are cleared first so a repeated call does not add duplicate rows or ids.
        if (risk_factors_list.size() > 0) {
            risk_factors_list.clear();
        }
        if (risk_factors_selected.size() > 0) {
            risk_factors_selected.clear();
        }
        GetRiskOperation getRiskOperation = new GetRiskOperation();
        getRiskOperation.run(null, new OperationCallBack<GetRiskEntity, DynoCloudUtils.ErrorEvent>() {
            @Override
            public void onSuccess(GetRiskEntity getRiskEntity) {
                int[] risk_factor = getRiskEntity.getRisk_factor();
                // A null or empty array leaves nothing selected; for example, [2, 5] adds "2" and
                // "5".
                if (risk_factor != null && risk_factor.length > 0) {
                    for (int i = 0; i < risk_factor.length; i++) {
                        risk_factors_selected.add(String.valueOf(risk_factor[i]));
                    }
                }
                Locale locale = getResources().getConfiguration().locale;
                locale.getLanguage();
                String[] risk_factors = getResources().getStringArray(R.array.risk_factors);
                // Stays false when no ids came back, so every entry below is unselected.
                boolean isSeclected = false;
                if (risk_factors_selected != null && risk_factors_selected.size() > 0) {
                    isSeclected = true;
                }
                for (int i = 0; i < risk_factors.length; i ++) {
                    ProfileRiskFactorsInfoEntity entity = new ProfileRiskFactorsInfoEntity();
                    // Each entry is "id,name"
                    String[] risk_factor_item = risk_factors[i].split(",");
                    // An id that is not numeric throws NumberFormatException, and an entry without
                    // a comma fails at index 1. Text after a second comma is dropped, so "4,a,b"
                    // gets the name "a".
                    entity.setId(Integer.valueOf(risk_factor_item[0]));
                    entity.setName(risk_factor_item[1]);
                    // With selected ids {"2","5"}, the entry "5,X" becomes id 5, name X, selected.
                    if (isSeclected && risk_factors_selected.contains(risk_factor_item[0])) {
                        entity.setSelected(true);
                    } else {
                        entity.setSelected(false);
                    }
                    risk_factors_list.add(entity);
                }
                mRiskFactorsAdapter = new RiskFactorsListAdapter(RegisterChronicConditionActivity.this, risk_factors_list, new RiskFactorsListAdapter.RiskFactorAdapterListener() {
                    @Override
                    public void updateRiskFactorSel(String id, boolean check) {
                        if (check) {
                            // remove(Object) drops only the first matching id string, and add does
                            // not check for an id already in the list.
                            risk_factors_selected.add(id);
                        } else {
                            risk_factors_selected.remove(id);
                        }
                        risk_factor_changed = true;
                    }
                });
                lvRiskFactors.setAdapter(mRiskFactorsAdapter);
                // The height is set after the adapter is attached, with zero-height dividers.
                lvRiskFactors.setDividerHeight(0);
                utility.setListViewHeightBasedOnChildren(lvRiskFactors);
            }

            @Override
            public void onFail(DynoCloudUtils.ErrorEvent errorEvent) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Unlike RegisterActivity, the result code is not checked, so even a cancelled
            // RegisterSuccessMessageActivity ends this screen with RESULT_OK.
            case 0:
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                finish();
                break;
            default:
                break;
        }
    }
}
