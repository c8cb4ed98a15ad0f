/*
 * Renders the launched main screen off-device and dumps it two ways: a PNG of the whole window and
 * a depth-first listing of the visible widgets' texts. The window is measured and laid out by hand
 * at a fixed 1080 by 1920 before drawing, because an unsized view tree has nothing to draw into
 * the bitmap.
 */
package com.ralvador.doubleclick;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralvador.doubleclick.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches MainActivity in Robolectric as the launcher would, draws its window to
 * target/screen.png and prints the texts on the screen. Run it with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to the bitmap's size, whatever the content would ask
        // for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it;
        // try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(decor);
        System.out.println("Window drawn to target/screen.png");
    }

    private void print(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // CompoundButton is tested before TextView because it extends it. Switches print as [on ]
        // or [off] followed by their label, and the padded on keeps the labels lined up.
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            System.out.println("[" + (button.isChecked() ? "on " : "off") + "] " + button.getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Reached only for non-empty text. Empty text views fall through to the ViewGroup
            // test, which a TextView never passes, so they print nothing.
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
