/*
 * Launches the start screen with no stored settings and checks which of its views are visible.
 */
package com.garrilio.Documentmanager;

import android.view.View;

import com.garrilio.Documentmanager.activity.StartActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** README's start command runs this: it starts the launcher activity that the manifest names. */
public class StartTest extends AppTestCase {

    @Test
    public void launcherShowsThreeButtonsAndHidesAdsByDefault() {
        StartActivity start = launch();

        assertEquals(View.VISIBLE, start.findViewById(R.id.Allfiles).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.doc_files).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.settings).getVisibility());
        // With nothing saved, the ad container is GONE rather than merely INVISIBLE.
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
    }
}
