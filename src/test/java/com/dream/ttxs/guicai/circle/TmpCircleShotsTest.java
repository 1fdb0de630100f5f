package com.dream.ttxs.guicai.circle;

import static com.dream.ttxs.guicai.circle.CircleTest.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.model.*;
import com.dream.ttxs.guicai.discover.*;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpCircleShotsTest extends ServerTestCase {
	static void shot(Activity a, String name) throws Exception {
		waitFor(() -> true); Thread.sleep(300); waitFor(() -> true);
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/shots-circle/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
	@Test public void shots() throws Exception {
		new java.io.File("/tmp/shots-circle").mkdirs();
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(100, 0));
		login("101", "远山");
		shot(start(TabCircleListActivity.class, null, null), "tabcircle");
		ThemeModel t = new ThemeModel(); t.setId("1001");
		CircleMainActivity m = start(CircleMainActivity.class, CircleMainActivity.INTENT_KEY_CIRCLE, t);
		shot(m, "circlemain");
		Dynamic d = new Dynamic(); d.setStatus_id("2");
		shot(start(CircleDynamicMainActivity.class, CircleDynamicMainActivity.INTENT_KEY_DYNAMIC, d), "dynamic");
		shot(start(CircleDynamicPublishActivity.class, CircleDynamicPublishActivity.INTENT_KEY_CIRCLE_ID, "1001"), "publish");
		CircleMemberModel cm = new CircleMemberModel(); cm.setNick_name("远山"); cm.setInfo("十年人力资源经验");
		shot(start(CircleMemberHomeActivity.class, CircleMemberHomeActivity.INTENT_KEY_CIRCLE_MEMBER, cm), "member");
		shot(start(TabDiscoverListActivity.class, null, null), "discover");
		ShareModel s = new ShareModel(); s.setId("2"); s.setType("files");
		shot(start(FileDetailActivity.class, FileDetailActivity.INTENT_KEY_SHARE_MODEL, s), "file");
		s = new ShareModel(); s.setId("1"); s.setType("strategy");
		shot(start(StrategyDetailActivity.class, StrategyDetailActivity.INTENT_KEY_SHARE_MODEL, s), "strategy");
		shot(start(StrategyDetailRewardMemberListActivity.class, StrategyDetailRewardMemberListActivity.INTENT_KEY_CIRCLE, t), "rewardmembers");
		shot(start(StrategyFileDownloadListActivity.class, null, null), "myfiles");
		shot(start(TabDiscoverListActivity2.class, null, null), "discover2");
	}
}
