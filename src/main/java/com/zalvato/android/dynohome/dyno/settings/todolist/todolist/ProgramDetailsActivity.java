/*
 * Shows one program's name, duration, description and the distinct action plan names of its tasks,
 * read from an OneProgramRecyclerViewEntity passed in the launching intent. onCreate binds the
 * views, reads the extra, then sets up the toolbar and fills the text views. The close area and
 * the toolbar back button both finish the activity.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.todolist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneProgramRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneTasksRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;

public class ProgramDetailsActivity extends BaseActivity {
    /**
     * Intent extra key for the parcelable program.
     */
    public final static String ARGUMENT = "argument";

    @BindView(R.id.program_name)
    TextView tvProgramName;

    @BindView(R.id.program_duration)
    TextView tvProgramDuration;

    @BindView(R.id.program_description)
    TextView tvPRogramDescription;

    @BindView(R.id.tasks_details)
    TextView tvTaskDetail;

    @BindView(R.id.icon_left)
    ImageView ivToolbarLeft;

    @BindView(R.id.icon_left_button)
    Button btnIconLeft;

    @BindView(R.id.text_middle)
    TextView tvToolbarMiddle;

    private OneProgramRecyclerViewEntity mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.program_detail_act);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, mData stays null and initView leaves every program field
            // with its layout text.
            mData = intent.getParcelableExtra(ARGUMENT);
        }
        initToolBar();
        initView();
    }

    private void initToolBar() {
        ivToolbarLeft.setVisibility(View.VISIBLE);
        ivToolbarLeft.setImageResource(R.drawable.common_icon_back);
        tvToolbarMiddle.setVisibility(View.VISIBLE);
        tvToolbarMiddle.setText(R.string.to_do_list);
    }

    private void initView() {
        if(mData != null){
            tvProgramName.setText(mData.getProgram_name());
            tvProgramDuration.setText(getString(R.string.program_duration, mData.getDuration()));
            tvPRogramDescription.setText(mData.getDescription());

            // format task details
            // get action plan names
            ArrayList<String> actionPlanList = new ArrayList<>();
            // Collects action plan names in first-seen order and drops repeats with a linear scan.
            // For example, tasks named A, B, A, C give A, B, C.
            for (OneTasksRecyclerViewEntity tasksRecyclerViewEntity : mData.getTasksList()) {
                String actionPlanName = tasksRecyclerViewEntity.getActionplan_name();
                // if exists, break
                boolean exist = false;
                for (String s : actionPlanList) {
                    if (s.equals(actionPlanName)) {
                        exist = true;
                        break;
                    }
                }
                // if not, add to the detail
                if (!exist) {
                    LogUtils.LOGD(TAG, "action: " + actionPlanName);
                    actionPlanList.add(actionPlanName);
                }
            }
            // Joins the names with a newline after each one, so A, B, C becomes "A\nB\nC\n".
            String taskDetails = "";
            for (String taskName : actionPlanList) {
                taskDetails += taskName + "\n";
            }

            // display details
            if (!taskDetails.isEmpty()) {
                // Trims the trailing newline. The isEmpty check keeps substring from running on an
                // empty string, and with no tasks the detail view keeps its layout text.
                taskDetails = taskDetails.substring(0, taskDetails.length() - 1);
                tvTaskDetail.setText(taskDetails);
            }
        }
    }

    @OnClick({R.id.close_layout, R.id.icon_left_button})
    public void onCloseClicked(){
        finish();
    }
}
