package com.valtavan.tuokebao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavan.tuokebao.login.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (run by name: mvn -B test -Dtest=StartApp): the host's part only. It starts the server
 * stand-in and the app's launcher under Robolectric, prints the text the screen shows and saves a
 * picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ServerSupport.start();
        try {
            Activity activity = Robolectric.buildActivity(Login.class).setup().get();
            View root = activity.getWindow().getDecorView();
            root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            System.out.println("Screen " + activity.getClass().getName() + ":");
            printText(root);
            Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bm));
            FileOutputStream out = new FileOutputStream("target/start.png");
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } finally {
            ServerSupport.stop();
        }
    }

    private void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (shown.length() > 0) {
                System.out.println("  " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
