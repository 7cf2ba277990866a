/*
 * One Robolectric test clicks each of the four rows of the tutorials list in turn. For each row it
 * checks the VideoActivity intent and its extras, builds that activity, and checks which raw clip
 * the player was given and that the clip starts with an MP4 header. It then completes playback and
 * checks that the screen closes with RESULT_OK. A set of URIs shows that the four rows play four
 * different clips.
 */
package com.zalvato.android.dynohome.dyno.settings.tutorials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.VideoView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.dyno.start.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/** The tutorials job: each row starts VideoActivity with its device and video type, which plays its clip. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsListActivityTest {

    @Test
    public void eachTutorialPlaysItsOwnSetupVideo() throws Exception {
        TutorialsListActivity list = Robolectric.buildActivity(TutorialsListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.tutorials_list);
        // The list must have exactly the four rows that the expected table covers.
        assertEquals(4, rows.getCount());

        // Each entry is {deviceType, videoType, raw clip}; the second device type has two clips,
        // told apart by a videoType of 0 or 1.
        int[][] expected = {{1, 0, R.raw.sensor_ideal_initial}, {2, 0, R.raw.insole1},
                {2, 1, R.raw.insole2}, {3, 0, R.raw.belt_initial}};
        Set<String> played = new HashSet<>();
        for (int i = 0; i < expected.length; i++) {
            shadowOf(rows).performItemClick(i);
            // Taking the intent removes it from the queue, so each pass reads only the intent its
            // own click started.
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
            // A default of -1 makes a missing extra fail the test.
            assertEquals(expected[i][0], intent.getIntExtra("deviceType", -1));
            assertEquals(expected[i][1], intent.getIntExtra("videoType", -1));

            VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
            ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
            // START means playback was started when the activity was set up.
            assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
            Uri uri = Uri.parse(player.getVideoURIString());
            assertEquals("android.resource://" + video.getPackageName() + "/" + expected[i][2], uri.toString());
            // The clip is an MP4: its first box is "ftyp".
            try (InputStream in = video.getResources().openRawResource(expected[i][2])) {
                // An MP4 file starts with a box: 4 bytes of size then 4 ASCII bytes of type, so
                // bytes 4 to 7 must read "ftyp".
                byte[] head = new byte[8];
                assertEquals(8, in.read(head));
                assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));
            }
            played.add(uri.toString());

            // The end of the clip closes the screen with RESULT_OK.
            player.getOnCompletionListener().onCompletion(null);
            assertTrue(video.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        }
        // Four distinct URIs show that no two rows play the same clip.
        assertEquals(4, played.size());
    }
}
