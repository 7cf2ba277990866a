/*
 * One test chooses Fahrenheit and pounds on the units screen, then opens the goal screen and reads
 * the unit suffix on its goal rows. Building the goal screen needs a signed-in profile, so a
 * short-lived access token is set on the shared profile and the earlier tokens are restored.
 * Opening the units screen again checks that the choice was stored. goalText finds a goal row by
 * its label.
 */
package com.zalvato.android.dynohome.dyno.settings.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.settings.goals.GoalsActivity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.UserTokens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The units job: a unit chosen here is the one the goal screen shows. */
@RunWith(RobolectricTestRunner.class)
public class UnitsActivityTest {

    /**
     * Scans the goal rows for the one whose name label equals the given string resource and
     * returns its value text; if no row matches, it fails with the label it looked for.
     */
    private static String goalText(GoalsActivity goals, int nameRes) {
        ViewGroup rows = (ViewGroup) goals.findViewById(R.id.data_lay);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name_tv)).getText().toString()
                    .equals(goals.getString(nameRes))) {
                return ((TextView) row.findViewById(R.id.value_goals_tv)).getText().toString();
            }
        }
        throw new AssertionError("no row " + goals.getString(nameRes));
    }

    @Test
    public void chosenUnitsAreWhatTheGoalScreenShows() {
        UnitsActivity units = Robolectric.buildActivity(UnitsActivity.class).setup().get();
        // Celsius is checked before any change, so the later checks see the user's own choice.
        assertEquals(R.id.units_temp_c, ((RadioGroup) units.findViewById(R.id.units_temp_group)).getCheckedRadioButtonId());
        units.findViewById(R.id.units_temp_f).performClick();
        units.findViewById(R.id.units_weight_lbs).performClick();

        // The goal screen is reached signed in; its own goal calls may fail, the units come from here.
        UserTokens tokens = new UserTokens();
        // Any non-empty access token serves, since only a signed-in profile is needed to build the
        // screen.
        tokens.setAccess_token("token");
        // The profile is shared, so the previous tokens are saved and restored in finally, even if
        // building the screen throws.
        UserTokens before = UserProfile.getUserProfile().getTokens();
        UserProfile.getUserProfile().setTokens(tokens);
        GoalsActivity goals;
        try {
            goals = Robolectric.buildActivity(GoalsActivity.class).setup().get();
        } finally {
            UserProfile.getUserProfile().setTokens(before);
        }
        // The actual text is the failure message, so a wrong suffix shows in the report.
        assertTrue(goalText(goals, R.string.param_oral_temp), goalText(goals, R.string.param_oral_temp).endsWith("℉"));
        goals.findViewById(R.id.adore_tv).performClick();
        // The weight row is read after the click on adore_tv and must end in the chosen pounds
        // unit.
        assertTrue(goalText(goals, R.string.param_weight), goalText(goals, R.string.param_weight).endsWith("lbs"));

        // Opened again, the screen shows the stored choice.
        UnitsActivity again = Robolectric.buildActivity(UnitsActivity.class).setup().get();
        // A new instance reads the stored choice and shows pounds checked.
        assertEquals(R.id.units_weight_lbs, ((RadioGroup) again.findViewById(R.id.units_weight_group)).getCheckedRadioButtonId());
    }
}
