/*
 * Run by hand: it can set tablet qualifiers, starts the kiosk, builds and starts the launcher
 * activity, then idles three seconds so background loads land. Next it prints every visible
 * non-empty text by walking the view tree depth first, and draws the decor view into a PNG at the
 * path in the "screenshot" property. NATIVE graphics mode makes Canvas drawing produce real
 * pixels.
 */
package com.jaldatix.storyboard1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the kiosk stand-in, points the
 * app at it, starts StoryBoard1Activity under Robolectric, prints the texts on screen and writes a
 * screenshot. -Dtablet=true starts it on a large screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        if (Boolean.getBoolean("tablet"))
        {
            // Qualifiers must be set before the activity is built to take effect.
            RuntimeEnvironment.setQualifiers("w1024dp-h768dp-large-land");
        }
        AppTestSupport.startKiosk();
        StoryBoard1Activity activity = AppTestSupport.build(StoryBoard1Activity.class, null).setup().get();
        // A condition that never holds makes this a plain three-second idle.
        AppTestSupport.waitUntil(() -> false, 3000);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        String file = System.getProperty("screenshot", "target/storyboard1.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    private static void printTexts(View view)
    {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
