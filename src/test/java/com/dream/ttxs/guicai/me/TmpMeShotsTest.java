package com.dream.ttxs.guicai.me;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dream.ttxs.guicai.ServerTestCase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpMeShotsTest extends ServerTestCase {
	private static void shot(Activity a, String name) throws Exception {
		long end = System.currentTimeMillis() + 2500;
		waitFor(() -> System.currentTimeMillis() > end);
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("/tmp/me/shots").mkdirs();
		try (FileOutputStream out = new FileOutputStream("/tmp/me/shots/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
	@Test
	public void shots() throws Exception {
		MeRows.signIn("201");
		shot(Robolectric.buildActivity(TabMeActivity.class).setup().get(), "tab");
		shot(Robolectric.buildActivity(PersonInfoActivity.class).setup().get(), "person");
		shot(Robolectric.buildActivity(MyWalletActivity.class).setup().get(), "wallet");
		shot(Robolectric.buildActivity(ApplyConsultThemeActivity.class).setup().get(), "theme");
		shot(Robolectric.buildActivity(EvaluationConsultActivity.class).setup().get(), "eval");
		MeRows.signIn("202");
		shot(Robolectric.buildActivity(MyDateListActivity.class).setup().get(), "dates");
	}
}
