package com.sdk.tysdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command, outside the normal test run: opens TYActivity as the game would, on the server
 * stand-in, prints what the screen shows and saves a picture of the window under target/.
 * mvn -q test -Dtest=TYStart [-Dscreen=pay -Dmoney=100 | -Dscreen=game -Dchild=GiftCenterFra]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TYStart extends SdkTestBase {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "pay");
        // Any other value opens the game screen, and the value also names the saved file.
        if (screen.equals("pay")) {
            openPay(Double.parseDouble(System.getProperty("money", "100")));
        } else {
            open(new Intent().putExtra("child", System.getProperty("child")));
        }
        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a width or height of 0, as for a decor view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist.
        File png = new File("target/tysdk-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- " + screen + " ----\n" + texts(window) + "---- saved " + png);
    }
}
