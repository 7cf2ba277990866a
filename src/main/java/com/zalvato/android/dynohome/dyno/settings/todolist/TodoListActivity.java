/*
 * Hosts the to-do list screen: a toolbar with a back button and title, and a bottom radio group
 * that switches between a to-do fragment and a history fragment in one frame layout. onCreate sets
 * the layout, binds the views, then sets up the toolbar and the radio group, in that order. Each
 * switch hides the other fragment, adds the chosen one only on first use, and shows it. Both
 * fragments therefore stay alive once created.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.todolist.history.HistoryFragment;
import com.zalvato.android.dynohome.dyno.settings.todolist.todolist.ToDoListFragment;
import com.zalvato.android.dynohome.dyno.ui.BaseActivity;

public class TodoListActivity extends BaseActivity {

    @BindView(R.id.icon_left)
    ImageView ivToolbarLeft;
    @BindView(R.id.icon_left_button)
    Button btnIconLeft;
    @BindView(R.id.text_middle)
    TextView tvToolbarMiddle;

    @BindView(R.id.to_do_list)
    RadioButton rdToDoList;
    @BindView(R.id.history)
    RadioButton rdHistory;
    @BindView(R.id.bottom_to_do_list_group)
    RadioGroup rgBottomGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mobile_to_do_list_act);
        // Binding has to follow setContentView, since the views are looked up in the content just
        // set.
        ButterKnife.bind(this);

        initToolBar();
        initRadioGroup();

    }

    private void initToolBar() {
        ivToolbarLeft.setImageResource(R.drawable.common_icon_back);
        ivToolbarLeft.setVisibility(View.VISIBLE);
        // The click listener sits on the separate button, not on the icon image; a click finishes
        // the activity.
        btnIconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvToolbarMiddle.setVisibility(View.VISIBLE);
        tvToolbarMiddle.setText(R.string.to_do_list);
    }

    private void initRadioGroup() {
        rgBottomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The toolbar title and the visible fragment change together; ids other than the
                // two buttons are ignored.
                switch (checkedId) {
                    case R.id.to_do_list:
                        tvToolbarMiddle.setText(R.string.to_do_list);
                        showToDoListFragment();
                        break;
                    case R.id.history:
                        tvToolbarMiddle.setText(R.string.history);
                        showHistoryFragment();
                        break;
                    default:
                        break;
                }
            }
        });
        // This runs after the listener is set, so the first check fires it and the to-do fragment
        // is shown on launch.
        rdToDoList.performClick(); // equal to rdToDoList.setChecked(true);
    }

    private void showToDoListFragment() {
        // hide HistoryFragment if needed
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Lookups use the class simple name, the same tag given when each fragment is added, so
        // both sides must keep using it.
        Fragment lastFragment = fragmentManager.findFragmentByTag(HistoryFragment.class.getSimpleName());
        if (lastFragment != null) {
            fragmentTransaction.hide(lastFragment);
        }
        // add ToDoListFragment
        Fragment fragment = fragmentManager.findFragmentByTag(ToDoListFragment.class.getSimpleName());
        // Adding only when the tag lookup fails keeps a single instance per fragment; adding each
        // time would stack copies in the frame.
        if (fragment == null) {
            fragment = new ToDoListFragment();
            fragmentTransaction.add(R.id.to_do_list_frame_layout, fragment, fragment.getClass().getSimpleName());
        }
        fragmentTransaction.show(fragment);
        try {
            // commit throws IllegalStateException once the activity state has been saved. Here the
            // exception is caught and logged, and the switch is not applied.
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as showToDoListFragment with the two fragments swapped: hide the to-do fragment,
     * add history once, then show it.
     */
    private void showHistoryFragment() {
        // hide ToDoListFragment if needed
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment lastFragment = fragmentManager.findFragmentByTag(ToDoListFragment.class.getSimpleName());
        if (lastFragment != null) {
            fragmentTransaction.hide(lastFragment);
        }
        // add HistoryFragment
        Fragment fragment = fragmentManager.findFragmentByTag(HistoryFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new HistoryFragment();
            fragmentTransaction.add(R.id.to_do_list_frame_layout, fragment, fragment.getClass().getSimpleName());
        }
        fragmentTransaction.show(fragment);
        try {
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
