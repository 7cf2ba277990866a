/*
 * Lets the user pick which stored scale records to upload, then runs a DELETE operation through
 * AdoreSyncManager. Records from AdoreBLEUtils start, sorted, in the unselected list. Tapping an
 * item's check icon moves it to the other list, and the upload button is enabled only while the
 * selected list is non-empty. Upload hands the selected list to the presenter, which calls back
 * uploadCompleted. On success a DELETE runs with up to ten retries and the activity then opens
 * HealthScaleActivity. The delete icon runs the same DELETE directly and keeps this screen open.
 */
package com.zalvato.android.dynohome.dyno.capture.sync;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.capture.HealthScaleActivity;
import com.zalvato.android.dynohome.dyno.capture.actions.AdoreSyncManager;
import com.zalvato.android.dynohome.dyno.utils.AdoreBLEUtils;
import com.zalvato.android.dynohome.dyno.utils.AdoreData;
import com.zalvato.android.dynohome.ui.loading.LoadingView;

import java.util.Collections;
import java.util.List;

public class AdoreSyncActivity extends AppCompatActivity implements AdoreSyncContract.View, View.OnClickListener {

    private static final String TAG = "AdoreSyncActivity";


    /**
     * Assigned in onCreate by constructing AdoreSyncPresenter, whose constructor also calls
     * setPresenter with itself; the presenter's start() runs from onResume and creates the
     * OperationManager its uploads use.
     */
    private AdoreSyncContract.Presenter mPresenter;


    //Titlebar
    private Button ivLeftBtn;
    private ImageView iconLeft;
    private TextView tvTitle;
    private ImageView ivArrowDown;

    private Button ivRightBtn;
    private ImageView iconRight;


    private RecyclerView adoreScoreList;

    private RecyclerView adoreScoreListUnselected;

    /**
     * Each adapter owns its list; items move between the two by reference, and every move resorts
     * both lists.
     */
    private BaseAdoreSyncDataListAdapter adoreSyncSelectedDataListAdapter;
    private BaseAdoreSyncDataListAdapter adoreSyncUnselectedDataListAdapter;

    private ImageView deleteUnselectedIcon;

    private LoadingView loadingView;

    /**
     * Set when the delete icon is used and never cleared in this class, so every later DELETE
     * completion on this activity stays on this screen instead of opening HealthScaleActivity.
     */
    private boolean deletedWithoutSync = false;

    /**
     * Retries left for a failing DELETE. Starting at 10, one attempt plus ten retries spaced 100
     * ms apart run before giving up. It is reset to 10 after a success or a final failure.
     */
    private int retryCounter = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adore_sync);

        bindView();

        // Comes after bindView because presenter callbacks drive loadingView, which bindView looks
        // up.
        mPresenter = new AdoreSyncPresenter(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.start();
        super.onResume();
    }

    private void bindView(){
        bindTitleBarViews();

        // Sorts the returned list in place with AdoreListComparator, the same order both adapters
        // keep after every change.
        List<AdoreData> adoreDataList = AdoreBLEUtils.getAdoreDataList();
        AdoreBLEUtils.AdoreListComparator adoreListComparator = new AdoreBLEUtils.AdoreListComparator();
        Collections.sort(adoreDataList, adoreListComparator);

        //adore score list
        adoreScoreList = (RecyclerView) this.findViewById(R.id.adore_sync_score_list);
        adoreSyncSelectedDataListAdapter = new AdoreSyncSelectedDataListAdapter();
        LinearLayoutManager adoreScoreListLayoutManager = new LinearLayoutManager(this);
        adoreScoreList.setLayoutManager(adoreScoreListLayoutManager);

        adoreScoreList.setAdapter(adoreSyncSelectedDataListAdapter);
        adoreSyncSelectedDataListAdapter.setOnItemClickListener(new AdoreDataSelectedItemClickedListener());

        deleteUnselectedIcon = (ImageView) this.findViewById(R.id.adore_sync_delete_unselected);
        deleteUnselectedIcon.setOnClickListener(this);

        //unselected adore list
        adoreScoreListUnselected = (RecyclerView) this.findViewById(R.id.adore_sync_score_list_unchecked);
        adoreSyncUnselectedDataListAdapter = new AdoreSyncUnSelectedDataListAdapter();
        adoreSyncUnselectedDataListAdapter.setOnItemClickListener(new AdoreDataUnelectedItemClickedListener());
        LinearLayoutManager adoreDataUnselectedLayoutManager = new LinearLayoutManager(this);
        adoreScoreListUnselected.setLayoutManager(adoreDataUnselectedLayoutManager);
        adoreScoreListUnselected.setAdapter(adoreSyncUnselectedDataListAdapter);
        // Copies every record into the unselected adapter's own list, so all records start
        // unselected and the selected adapter starts empty.
        adoreSyncUnselectedDataListAdapter.setAdoreDataList(adoreDataList);
        adoreSyncUnselectedDataListAdapter.notifyDataSetChanged();

        loadingView = (LoadingView) this.findViewById(R.id.adore_sync_loading);

        // Empties the list AdoreBLEUtils returned; the adapter keeps its own copy, so the rows
        // shown are unaffected.
        adoreDataList.clear();
    }


    private void bindTitleBarViews(){
        ivLeftBtn = (Button) this.findViewById(R.id.icon_left_button);
        iconLeft =  (ImageView) this.findViewById(R.id.icon_left);
        iconLeft.setImageResource(R.drawable.menu_close);
        ivLeftBtn.setOnClickListener(this);

        tvTitle = (TextView) this.findViewById(R.id.text_middle);
        tvTitle.setText("Select Data");
        ivArrowDown = (ImageView) this.findViewById(R.id.icon_middle);
        ivArrowDown.setVisibility(View.GONE);


        ivRightBtn = (Button) this.findViewById(R.id.icon_right_button);
        iconRight =  (ImageView) this.findViewById(R.id.icon_right);
        iconRight.setImageResource(R.drawable.upload_adore_data);
        ivRightBtn.setOnClickListener(this);

        // Upload starts disabled and dimmed because nothing is selected yet; toggleCloudIcon keeps
        // this in step with the selected list.
        ivRightBtn.setEnabled(false);
        iconRight.setAlpha(0.5f);
    }

    @Override
    public void showLoading(final boolean isShow) {
        // Posted to the UI thread because the presenter also calls this from its upload reply
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    loadingView.show();
                } else {
                    loadingView.hide();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon_right_button:
                //need to sync to cloud and delete from adore device
                mPresenter.uploadAdoreSyncData(adoreSyncSelectedDataListAdapter.getAdoreDataList());
                break;

            case R.id.icon_left_button:
                this.finish();
                break;


            case R.id.adore_sync_delete_unselected:
                // The DELETE callback hides loading; with deletedWithoutSync set, a success only
                // empties the unselected list and the activity stays open.
                showLoading(true);
                deleteAdoreData(true);
                deletedWithoutSync = true;
                break;

            default:
                break;

        }
    }

    /**
     * Moves the tapped record from the selected list to the unselected one. The record is read
     * before it is removed by index, then both lists are resorted and redrawn and the upload
     * button is re-evaluated.
     */
    private class AdoreDataSelectedItemClickedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AdoreData adoreData = adoreSyncSelectedDataListAdapter.getAdoreDataList().get(position);

            adoreSyncUnselectedDataListAdapter.getAdoreDataList().add(adoreData);
            adoreSyncSelectedDataListAdapter.getAdoreDataList().remove(position);

            adoreSyncSelectedDataListAdapter.updateRecyclerView();
            adoreSyncUnselectedDataListAdapter.updateRecyclerView();

            toggleCloudIcon();

        }
    }

    /**
     * Mirror of the selected listener: moves a record into the selected list, which can enable the
     * upload button.
     */
    private class AdoreDataUnelectedItemClickedListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AdoreData adoreData = adoreSyncUnselectedDataListAdapter.getAdoreDataList().get(position);

            adoreSyncSelectedDataListAdapter.getAdoreDataList().add(adoreData);
            adoreSyncUnselectedDataListAdapter.getAdoreDataList().remove(position);

            adoreSyncSelectedDataListAdapter.updateRecyclerView();
            adoreSyncUnselectedDataListAdapter.updateRecyclerView();

            toggleCloudIcon();

        }
    }

    @Override
    public void setPresenter(AdoreSyncContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Enables the upload button at full opacity when at least one record is selected, otherwise
     * disables it at half opacity.
     */
    private void toggleCloudIcon(){
        if(adoreSyncSelectedDataListAdapter.getAdoreDataList().size()>0){
            ivRightBtn.setEnabled(true);
            iconRight.setAlpha(1.0f);
        }else{
            ivRightBtn.setEnabled(false);
            iconRight.setAlpha(0.5f);
        }
    }

    @Override
    public void uploadCompleted(boolean successStatus) {

        // Only a fully successful batch goes on to the DELETE; after a failure the presenter has
        // already hidden loading and both lists stay as they were.
        if(successStatus){
            deleteAdoreData(false);
        }else{
            // Called on a network thread, so the toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AdoreSyncActivity.this, "Adore Cloud Sync failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Each call builds a fresh AdoreSyncManager and listener; retries call this method again and
     * share retryCounter.
     */
    private void deleteAdoreData(final boolean fromButton){
        final AdoreSyncManager adoreSyncManager = new AdoreSyncManager(this, AdoreSyncManager.AdoreOperation.DELETE);
        adoreSyncManager.setAdoreOperationListener(new AdoreSyncManager.AdoreOperationListener() {
            @Override
            public void onOperationComplete(AdoreSyncManager.AdoreOperation adoreOperation, AdoreSyncManager.AdoreOperationStatus adoreOperationStatus) {
                switch (adoreOperationStatus){
                    case SUCCESS:
                        // Restores the full retry budget for the next DELETE.
                        retryCounter=10;

                        if(AdoreSyncActivity.this != null) {
                            AdoreSyncActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoading(false);
                                    // Only the unselected list is cleared; selected records stay
                                    // until the activity finishes.
                                    adoreSyncUnselectedDataListAdapter.getAdoreDataList().clear();
                                    adoreSyncUnselectedDataListAdapter.updateRecyclerView();

                                    // After an upload, a successful DELETE opens
                                    // HealthScaleActivity with KEY_SHOW_SCORE set to true and
                                    // closes this activity.
                                    if(!deletedWithoutSync) {
                                        Intent intent = new Intent(AdoreSyncActivity.this, HealthScaleActivity.class);
                                        intent.putExtra("KEY_SHOW_SCORE", true);
                                        startActivity(intent);
                                        finish();
                                    }

                                }
                            });
                        }

                        break;

                    case FAILED:
                        // Traced from 10: each failure schedules a retry and decrements the
                        // counter, so the failure that finds 0 is the eleventh attempt and gives
                        // up.
                        if(retryCounter>0){
                            Log.d(TAG, "onOperationComplete: Retry "+ retryCounter);
                            // The retry is posted to the main looper 100 ms later rather than run
                            // directly inside this callback.
                            Handler retryHandler = new Handler(Looper.getMainLooper());
                            retryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    deleteAdoreData(fromButton);
                                }
                            }, 100);
                            retryCounter--;
                        }else{

                            if(AdoreSyncActivity.this != null) {
                                AdoreSyncActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        showLoading(false);
                                        Toast.makeText(AdoreSyncActivity.this, "Delete Failed", Toast.LENGTH_SHORT).show();

                                        // After an upload, the upload already succeeded, so the
                                        // flow moves on to HealthScaleActivity even when the
                                        // DELETE gives up.
                                        if(!deletedWithoutSync) {
                                            Intent intent = new Intent(AdoreSyncActivity.this, HealthScaleActivity.class);
                                            intent.putExtra("KEY_SHOW_SCORE", true);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }
                                });
                            }

                            retryCounter=10;
                        }

                        break;

                    default:
                        break;
                }
            }
        });

        adoreSyncManager.startOperation();
    }
}
