/*
 * Renders one program card in the to-do list and embeds that program's tasks in a nested vertical
 * RecyclerView. refresh paints the status colour and label, category and name, starts the icon
 * download, and hands the task list to an adapter built from TasksRecyclerViewFactory. The entity
 * shown is kept in mData, so the two click handlers act on the row currently on screen. Tapping
 * the card shows or hides the task list and records the folded flag on the entity. The explain
 * button opens ProgramDetailsActivity with the entity attached.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneProgramRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneTasksRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.ProgramType;
import com.zalvato.android.dynohome.dyno.settings.todolist.factory.RecyclerViewCallback;
import com.zalvato.android.dynohome.dyno.settings.todolist.factory.TasksRecyclerViewFactory;
import com.zalvato.android.dynohome.dyno.settings.todolist.todolist.ProgramDetailsActivity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.ui.recyclerview.BaseViewHolder;
import com.zalvato.android.dynohome.ui.recyclerview.CustomItemPaddingHeadDecoration;
import com.zalvato.android.dynohome.utils.LogUtils;

public class ProgramViewHolder extends BaseViewHolder<OneProgramRecyclerViewEntity, RecyclerViewCallback> {
    @BindView(R.id.program_layout)
    RelativeLayout mProgramLayout;
    @BindView(R.id.program_status)
    TextView mProgramStatus;
    @BindView(R.id.program_icon)
    ImageView mPrgramIcon;
    @BindView(R.id.program_category_name)
    TextView mCategoryName;
    @BindView(R.id.program_name)
    TextView mProgramName;
    @BindView(R.id.program_explain)
    Button mProgramExplain;
    @BindView(R.id.tasks_list)
    RecyclerView mTaskList;

    /**
     * One adapter per holder, reused on every refresh; it gets the same callback as this holder,
     * so task rows send marks and detail requests up the same path.
     */
    BaseRecyclerViewListAdapter<OneTasksRecyclerViewEntity> mAdapter;

    /**
     * Kept so refresh can remove the previous decoration before adding a new one; without that,
     * each rebind of a recycled holder would stack another padding decoration.
     */
    RecyclerView.ItemDecoration mDecoration;
    OneProgramRecyclerViewEntity mData;
    public ProgramViewHolder(ViewGroup parentView, RecyclerViewCallback callback) {
        super(R.layout.tasks_list_view_holder, parentView, callback);
        // The annotated views stay null until this bind runs, so it must come before mTaskList is
        // given its layout manager.
        ButterKnife.bind(this, itemView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mTaskList.setLayoutManager(layoutManager);
        // Built here but attached to mTaskList only in refresh, after its data has been set.
        mAdapter = new BaseRecyclerViewListAdapter<>(new TasksRecyclerViewFactory(), callback);
    }

    @Override
    public void refresh(OneProgramRecyclerViewEntity data) {
        this.mData = data;
        // Coming and Pending share the orange background and Completed gets blue; a type outside
        // these three leaves whatever background the recycled view already had.
        if (data.getProgramType().equals(ProgramType.Coming) || data.getProgramType().equals(ProgramType.Pending)) {
            mProgramLayout.setBackgroundResource(R.drawable.todo_list_background_orange_four_round_cornor);
        } else if (data.getProgramType().equals(ProgramType.Completed)) {
            mProgramLayout.setBackgroundResource(R.drawable.todo_list_background_blue_four_round_cornor);
        }
        // The status label follows the same three types, again with no change for any other type.
        if (data.getProgramType().equals(ProgramType.Pending)) {
            mProgramStatus.setText(mContext.getString(R.string.task_pending));
        } else if (data.getProgramType().equals(ProgramType.Completed)) {
            mProgramStatus.setText(mContext.getString(R.string.tasks_completed));
        } else if (data.getProgramType().equals(ProgramType.Coming)) {
            mProgramStatus.setText(mContext.getString(R.string.task_coming));
        }
        mCategoryName.setText(data.getCategory_name());
        mProgramName.setText(data.getProgram_name());
        mAdapter.setData(data.getTasksList());
        // The folded state lives on the entity rather than the holder, so a recycled holder
        // rebound to another program shows that program's own expanded or collapsed state.
        if (data.isFolded()) {
            mTaskList.setVisibility(View.GONE);
        } else {
            mTaskList.setVisibility(View.VISIBLE);
        }
        if (mData != null && mData.getIcon_url() != null) {
            LogUtils.LOGD(TAG, "start to download icon.");
            downloadIcon(mData.getIcon_url());
        }
        // Attached after setData, so the nested list lays out the current program's tasks.
        mTaskList.setAdapter(mAdapter);
        if (mDecoration != null) {
            mTaskList.removeItemDecoration(mDecoration);
        }
        // A new decoration is built on every refresh and the old one is removed just above, so
        // only one is attached at a time.
        mDecoration = new CustomItemPaddingHeadDecoration(mContext, 10);
        mTaskList.addItemDecoration(mDecoration);
    }

    /**
     * Glide loads and decodes the image in the background and sets it on mPrgramIcon once it is
     * ready.
     */
    private void downloadIcon(String url) {
        Glide.with(mContext).load(url).into(mPrgramIcon);
    }

    /**
     * Only the list visibility and the entity's folded flag change, and no rebind is requested;
     * because the flag is on the entity, the choice survives a later refresh of this row. Does
     * nothing before the first refresh.
     */
    @OnClick(R.id.program_layout)
    public void onRootLayoutClick() {
        if (mData != null) {
            if (mData.isFolded()) {
                mTaskList.setVisibility(View.VISIBLE);
                mData.setFolded(false);
            } else {
                mTaskList.setVisibility(View.GONE);
                mData.setFolded(true);
            }
        }
    }

    /**
     * The entity travels whole under the key "argument", which ProgramDetailsActivity has to read
     * back under the same key; putExtra takes it as a Serializable or Parcelable.
     */
    @OnClick(R.id.program_explain)
    public void onDetailsClick() {
        Intent intent = new Intent(mContext, ProgramDetailsActivity.class);
        intent.putExtra("argument", mData);
        mContext.startActivity(intent);
    }

}
