/*
 * Opens the app's launcher activity as the launcher would, prints the visible texts and saves a
 * screenshot. It also holds `useServer`, which the other tests call to aim every network URL at a
 * local server.
 */
package com.briravan.punisherhack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrinia.infomulti.InfoPanelController;
import com.talrinia.common.RankingRead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Starts the app as the launcher would: the activity of the manifest's MAIN/LAUNCHER intent on a
 * landscape screen. Prints the texts that it shows and writes target/start.png.
 * Run: mvn -q test -Dtest=Start [-Dserver=http://localhost:8080]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Start {
    /**
     * Points the ranking, rate and weather URLs at a stand-in server.
     */
    static void useServer(String server) throws Exception {
        // Ranking, rate and forecast share one base, so a single local server answers all three
        // paths.
        RankingRead.serverUrl = server + "/ranking";
        InfoPanelController.apiUrl = server + "/rate";
        // The forecast URL field is set by reflection; `setAccessible` allows a non-public field,
        // and `set(null, …)` writes it as a static.
        Field weather = InfoPanelController.class.getDeclaredField("weatherApiUrl");
        weather.setAccessible(true);
        // The `%s`, `%s`, `%d` placeholders stay in the format string; only the `/forecast` path
        // matters to the counting server.
        weather.set(null, server + "/forecast?latitude=%s&longitude=%s&rand=%d");
    }

    @Test
    public void start() throws Exception {
        // Without `-Dserver`, the app keeps whatever URLs it already holds.
        if (System.getProperty("server") != null) {
            useServer(System.getProperty("server"));
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves this package's MAIN/LAUNCHER activity from the manifest instead of naming a
        // class.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().visible().get();
        System.out.println("started " + type.getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // Sized from the decor view after `visible()` has laid it out; with native graphics the
        // drawn pixels are real.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png " + root.getWidth() + "x" + root.getHeight());
    }

    private static void print(View view) {
        // An invisible or gone view stops the walk, so texts inside a hidden group are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; the rest print depth-first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  shows: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
