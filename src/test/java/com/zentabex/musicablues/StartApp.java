/*
 * Runs the app once under Robolectric on a 360x640 dp xhdpi screen and plays the top songs. It
 * prints each shown row, then the playing title next to the notification's title extra. It also
 * saves PNG images of the activity window and of the big notification under target/, and prints
 * each file's path.
 */
package com.zentabex.musicablues;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentabex.musicablues.extras.NotificationHandler;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: runs the app under Robolectric against the music server stand-in, prints
 * the Top songs it shows, plays them, and writes target/screenshot.png and target/notification.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        playTopSongs();
        RecyclerView list = songList(activity);
        System.out.println("Top songs:");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.item_song)).getText()
                    + " - " + ((TextView) list.getChildAt(i).findViewById(R.id.item_artist)).getText());
        }
        System.out.println("Playing: " + ((TextView) activity.findViewById(R.id.small_player_song)).getText()
                + "; notification: " + NotificationHandler.mNotification.extras.getString("android.title"));
        save(activity.getWindow().getDecorView(), "target/screenshot.png");
        // Waits only until the cover view holds any drawable; the view is inflated afresh
        // afterwards so the loaded image is included.
        waitFor(() -> ((ImageView) shownNotification().findViewById(R.id.not_image)).getDrawable() != null);
        View notification = shownNotification();
        // A view inflated outside a window has no size, so it is measured at exactly 720 px wide
        // (360 dp at xhdpi) with free height, then laid out at that size before drawing.
        notification.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        notification.layout(0, 0, notification.getMeasuredWidth(), notification.getMeasuredHeight());
        save(notification, "target/notification.png");
    }

    private static void save(View view, String file) throws Exception {
        // The bitmap takes the view's laid-out size, so the view must already have been measured
        // and laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
