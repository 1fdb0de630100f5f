package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import com.dream.ttxs.guicai.R;
import com.easemob.chatuidemo.ChatTestCase;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShotTest extends ChatTestCase {
	@Test
	public void shots() throws Exception {
		String orderId = addOrder("2", "104", "");
		login("consult104");
		send("user2", "明天下午方便吗");
		send("user2", "我们可以先聊聊你的简历");
		login("user2");
		ChatAllHistoryActivity h = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup().get();
		waitFor(() -> true); Thread.sleep(1500); waitFor(() -> true);
		shot(h, "/tmp/shot-history.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", "consult104");
		intent.putExtra(ChatActivity.INTENT_KEY_ORDER_CONSULT, orderConsult(orderId, "user2", "consult104", "阿杰"));
		ChatActivity c = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((EditText) c.findViewById(R.id.edittext_content)).setText("好的，下午三点可以");
		c.findViewById(R.id.button_send).performClick();
		waitFor(() -> true);
		shot(c, "/tmp/shot-chat.png");
	}
	static void shot(Activity a, String f) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
}
