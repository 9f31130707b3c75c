/*
 * Checks that the activity the launcher intent resolves to shows a visible button reading START.
 */
package com.briravan.punisherhack;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void launcherIntentStartsTitleWithStartButton() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Looks up the name from the package's manifest rather than naming a class, so the test
        // follows whichever activity has the launcher filter.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        // Passes the launcher intent to the activity, as when the app starts from the home screen.
        Activity title = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().visible().get();
        Button start = title.findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals("START", start.getText().toString());
    }
}
