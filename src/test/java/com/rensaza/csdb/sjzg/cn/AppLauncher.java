package com.rensaza.csdb.sjzg.cn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, as the host would, and writes a picture of the screen to
 * target/screen.png: mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

	@Test
	public void start() throws Exception {
		TabHostActivity host = launch();
		Thread.sleep(1500);
		idle();
		View screen = host.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
