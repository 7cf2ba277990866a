/*
 * Shows past to-do tasks as a pull-to-refresh timeline. Creating the view builds a
 * HistoryPresenter and an adapter, then requests tasks starting at the current list size. The
 * presenter answers through two callbacks that move to the UI thread and stop the spinners. They
 * then either prepend the new rows to taskList or show an error dialog. mIsDestroy keeps late
 * answers from touching views after onDestroy.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.history;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.todolist.entity.OneTasksRecyclerViewEntity;
import com.zalvato.android.dynohome.dyno.settings.todolist.factory.TimlineRecyclerViewFactory;
import com.zalvato.android.dynohome.dyno.ui.BaseFragment;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.ui.loading.LoadingView;
import com.zalvato.android.dynohome.ui.recyclerview.BaseRecyclerViewListAdapter;
import com.zalvato.android.dynohome.ui.recyclerview.CustomItemDecoration;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment implements HistoryContract.HistoryViewInt {
    @BindView(R.id.warning_text_view)
    TextView mMsgText;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    @BindView(R.id.timeline_recycler_view)
    RecyclerView mRecyclerView;

    BaseRecyclerViewListAdapter<OneTasksRecyclerViewEntity> mAdapter;

    RecyclerView.ItemDecoration mDecoration;

    HistoryContract.HistoryPresenterInt mHistoryPresenter;

    /**
     * Belongs to the fragment rather than its view, and the adapter is given this same list. Its
     * size also serves as the offset for the next request.
     */
    ArrayList<OneTasksRecyclerViewEntity> taskList = new ArrayList<>();

    /**
     * Set in onDestroy. The callbacks check it before touching views, because a request can answer
     * after the fragment is gone.
     */
    boolean mIsDestroy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.history_list_frag, container, false);
        ButterKnife.bind(this, root);

        mHistoryPresenter = new HistoryPresenter(this);

        mAdapter = new BaseRecyclerViewListAdapter<>(new TimlineRecyclerViewFactory(), null);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        if (mDecoration != null) {
            mRecyclerView.removeItemDecoration(mDecoration);
        }

        mDecoration = new CustomItemDecoration(getActivity(), 10);
        mRecyclerView.addItemDecoration(mDecoration);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                // Asks only for tasks after the ones already held. With 12 rows shown, the request
                // starts at offset 12.
                mHistoryPresenter.getHistoryTaskList(taskList.size());
            }
        });

        mLoadingView.show();
        mHistoryPresenter.getHistoryTaskList(taskList.size());
        return root;
    }

    @Override
    public void onDestroy() {
        // Set before the presenter clears its operations, so an answer already on its way is
        // dropped by the checks below.
        mIsDestroy = true;
        mHistoryPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGetHistoryListSuccess(final ArrayList<OneTasksRecyclerViewEntity> list, final int serverSize) {
        if (!mIsDestroy) {
            // Answers may arrive off the main thread, so all view work is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.hide();
                    mSwipeRefreshLayout.setRefreshing(false);

                    // A null or empty page changes nothing except the spinners. Existing rows and
                    // the message text stay as they are.
                    if (list != null && list.size() == 0) {
                        if (taskList != null && taskList.size() == 0) {
                        }
                    } else if (list != null && list.size() != 0){
                        mMsgText.setVisibility(View.INVISIBLE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // New rows go in front of the old ones. With 5 rows held and a page of 3,
                        // the page takes positions 0 to 2 and the old rows move to 3 to 7.
                        taskList.addAll(0, list);
                        // The adapter gets the same list object each time, and the whole list is
                        // rebound, not just the inserted range.
                        mAdapter.setData(taskList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onGetHistoryListFail(DynoCloudUtils.ErrorEvent errorEvent) {
        if (!mIsDestroy) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.hide();
                    mSwipeRefreshLayout.setRefreshing(false);

                    showServerErrorDialog();
                }
            });
        }
    }

    private void showServerErrorDialog() {
        // The single button has no listener, so pressing it only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.server_error)
                .setMessage(R.string.server_error_msg)
                .setPositiveButton(R.string.server_error_positive, null)
                .create();
        dialog.show();
    }
}
