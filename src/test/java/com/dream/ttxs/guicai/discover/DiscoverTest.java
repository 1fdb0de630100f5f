/*
 * Drives the discover tab's screens with Robolectric against the running test server. It covers
 * four flows: the shake-for-a-secret screen with its daily limit, a strategy's reward and its grid
 * of rewarders, a file's download and opening, and a circle's member grid with paging and joining.
 * Activities are started, followed and counted with the circle tests' static helpers, and each
 * asynchronous load is awaited with waitFor before anything is asserted. The @Before method gives
 * every test a default accelerometer and short shake sounds, and shake sends sensor events to the
 * listeners registered on that same manager.
 */
package com.dream.ttxs.guicai.discover;

import static com.dream.ttxs.guicai.circle.CircleTest.count;
import static com.dream.ttxs.guicai.circle.CircleTest.login;
import static com.dream.ttxs.guicai.circle.CircleTest.next;
import static com.dream.ttxs.guicai.circle.CircleTest.start;
import static com.dream.ttxs.guicai.circle.CircleTest.tapRow;
import static com.dream.ttxs.guicai.circle.CircleTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.consult.ConsultRewardMoneyChooseActivity;
import com.dream.ttxs.guicai.consult.RewardPayActivity;
import com.dream.ttxs.guicai.model.ShareModel;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** The discover tab's screens against the API replacement (seed: stubs/server/seed/circle.json). */
public class DiscoverTest extends ServerTestCase {

	/**
	 * Set before each test and read by shake, which sends its events to the listeners registered
	 * on this manager.
	 */
	private SensorManager sensors;

	/**
	 * Runs before each test so that the media player and the sensor manager are ready before any
	 * activity is started.
	 */
	@Before
	public void shakeSensorAndSounds() {
		// the shake sounds play as the 0.1 s of silence they are
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Taken from the application context, so the activity and shake share one sensor manager.
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added only when getDefaultSensor finds none, so shake always has a
		// default sensor to send from.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
	}

	/** One shake, then the time for the request thread to let the next one through. */
	private void shake(Callable<Boolean> answered) throws Exception {
		// A y reading of 20 is about twice the 9.8 of gravity at rest, enough to count as one
		// shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 3, 20, 9.8f }).build());
		// The caller's condition marks when the activity has handled this shake, so the next shake
		// is never sent before the answer.
		waitFor(answered);
		// A fixed pause after the answer; without it, a shake that follows straight away can
		// arrive before the next one is accepted.
		Thread.sleep(200);
	}

	@Test
	public void shakeOpensThreeSecretsADay() throws Exception {
		// Every shake needs a signed-in user; the sign-out near the end checks the opposite case.
		login("2", "小才");
		TabDiscoverListActivity activity = start(TabDiscoverListActivity.class, null, null);
		// The first of three daily shakes shows the result panel llSource.
		shake(() -> activity.llSource.getVisibility() == View.VISIBLE);
		// After one shake the notice says two books are still unopened today.
		assertEquals("今天还有2本秘籍没有打开哦～", activity.tvNotice.getText().toString());
		// Tapping the result opens the strategy detail, whose ShareModel title must match the name
		// on the panel.
		activity.llSource.performClick();
		ShareModel share = (ShareModel) next(activity).getSerializableExtra(StrategyDetailActivity.INTENT_KEY_SHARE_MODEL);
		assertEquals(activity.tvResourceName.getText().toString(), share.getTitle());

		// The second and third shakes count down to none left; each waits on the notice text, not
		// on the panel.
		shake(() -> activity.tvNotice.getText().toString().contains("还有1本"));
		shake(() -> activity.tvNotice.getText().toString().startsWith("今天机会已用完"));
		// A fourth shake gets only a toast saying today's chances are used up, and the result
		// panel is hidden.
		shake(() -> "今天机会已用完，客官明日再来~".equals(toast()));
		assertEquals(View.GONE, activity.llSource.getVisibility());

		// The next button leads to the list of downloaded files.
		activity.tvNext.performClick();
		assertEquals(StrategyFileDownloadListActivity.class.getName(), next(activity).getComponent().getClassName());
		// login(null, null) signs out, so the next shake goes to LoginActivity instead of the
		// server; the condition is true at once because nothing loads.
		login(null, null);
		shake(() -> true);
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void strategyRewardAndItsRewarders() throws Exception {
		login("1", "小贵");
		ShareModel share = new ShareModel();
		share.setId("4");
		share.setType("strategy");
		StrategyDetailActivity activity = start(StrategyDetailActivity.class, StrategyDetailActivity.INTENT_KEY_SHARE_MODEL, share);
		// The title arriving marks the end of the detail load, so the grid count taken next is
		// complete.
		waitFor(() -> "第一次融资怎么谈".equals(activity.tvResourceName.getText().toString()));
		// Counted rather than fixed, so the later check is relative: with 2 rewarders now, the
		// test waits for 3 and reads the cell at index 2.
		int rewarders = count(activity.gridViewReward);
		activity.tvReward.performClick();
		Intent reward = next(activity);
		assertEquals(ConsultRewardMoneyChooseActivity.class.getName(), reward.getComponent().getClassName());
		// The reward screen is told the type "3" through RewardPayActivity's key.
		assertEquals("3", reward.getStringExtra(RewardPayActivity.INTENT_KEY_TYPE));

		// once paid from the wallet, the payer is among the strategy's rewarders
		assertEquals("success", JSON.parseObject(WrapperInterFace.reward("3", "1", "1", "", "", "4", "1")).getString("app_return_flag"));
		// A fresh instance is needed because the first one loaded its rewarders before the
		// payment.
		StrategyDetailActivity again = start(StrategyDetailActivity.class, StrategyDetailActivity.INTENT_KEY_SHARE_MODEL, share);
		waitFor(() -> count(again.gridViewReward) == rewarders + 1);
		// The new rewarder is appended, so its cell is at index rewarders; a null convertView
		// makes the adapter build a fresh cell.
		View cell = again.gridViewReward.getAdapter().getView(rewarders, null, again.gridViewReward);
		assertEquals("小贵", ((TextView) cell.findViewById(R.id.textview_item_name)).getText().toString());
	}

	@Test
	public void fileDownloadsOpensAndIsListedInMyFiles() throws Exception {
		login("1", "小贵");
		ShareModel share = new ShareModel();
		share.setId("3");
		share.setType("files");
		FileDetailActivity activity = start(FileDetailActivity.class, FileDetailActivity.INTENT_KEY_SHARE_MODEL, share);
		waitFor(() -> "简历写作要点.txt".equals(activity.tvResourceName.getText().toString()));
		// The first tap downloads the file; the toast tells where it was saved.
		activity.tvDownload.performClick();
		waitFor(() -> toast() != null && toast().startsWith("文件保持在"));
		// The saved name differs from the displayed title, so the file is looked up by its stored
		// name under Utils.ROOT_SAVE_PATH.
		File file = new File(Utils.ROOT_SAVE_PATH, "resume_tips.txt");
		// The bytes are decoded as UTF-8 so that the Chinese heading can be compared.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("简历写作要点"));
		// Once the file exists, a second tap opens it with ACTION_VIEW on its file Uri instead of
		// downloading again.
		activity.tvDownload.performClick();
		Intent view = next(activity);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());

		StrategyFileDownloadListActivity mine = start(StrategyFileDownloadListActivity.class, null, null);
		ListView list = (ListView) mine.findViewById(R.id.listview_file);
		// The list holds one row, the file downloaded above, and tapping it opens the same Uri.
		assertEquals(1, count(list));
		tapRow(list, 0);
		assertEquals(Uri.fromFile(file), next(mine).getData());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void rewarderOpensTheCircleMembersWhichPageAndJoin() throws Exception {
		login("1", "小贵");
		// Pays first so that user 1 is a rewarder of strategy 4 and the grid has a cell to tap.
		assertEquals("success", JSON.parseObject(WrapperInterFace.reward("3", "1", "1", "", "", "4", "1")).getString("app_return_flag"));
		ShareModel share = new ShareModel();
		share.setId("4");
		StrategyDetailActivity strategy = start(StrategyDetailActivity.class, StrategyDetailActivity.INTENT_KEY_SHARE_MODEL, share);
		waitFor(() -> count(strategy.gridViewReward) > 0);
		// A null view and an id of 0 are enough, because only the position selects the rewarder.
		strategy.gridViewReward.performItemClick(null, 0, 0);
		Intent intent = next(strategy);
		// Tapping a rewarder opens the member list of the circle with id 1003.
		assertEquals("1003", ((ThemeModel) intent.getSerializableExtra(StrategyDetailRewardMemberListActivity.INTENT_KEY_CIRCLE)).getId());
		// Built from the captured intent so that the member screen receives the ThemeModel extra.
		StrategyDetailRewardMemberListActivity activity = Robolectric.buildActivity(StrategyDetailRewardMemberListActivity.class, intent).setup().get();
		GridView grid = activity.mPullToRefreshGridViewMembers.getRefreshableView();
		waitFor(() -> count(grid) == 2);
		// The pull-to-refresh listener is private, so reflection reads it and the test calls its
		// callbacks directly instead of simulating a drag.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<GridView> listener =
				(PullToRefreshBase.OnRefreshListener2<GridView>) field.get(activity.mPullToRefreshGridViewMembers);
		// BOTH means that both the pull-down and pull-up callbacks are active on this grid.
		assertEquals(PullToRefreshBase.Mode.BOTH, activity.mPullToRefreshGridViewMembers.getMode());
		// pulling up asks for the next page, which is empty, so nothing is repeated
		Dialog loaded = ShadowDialog.getLatestDialog();
		// The request for the next page shows a new dialog and closes it when the answer has been
		// handled.
		listener.onPullUpToRefresh(activity.mPullToRefreshGridViewMembers);
		// Comparing with the dialog captured before the pull is how the test tells that this
		// request's dialog appeared and then closed.
		waitFor(() -> ShadowDialog.getLatestDialog() != loaded && !ShadowDialog.getLatestDialog().isShowing());
		// The empty next page adds nothing, so the two members are not listed twice.
		assertEquals(2, count(grid));

		// The next button joins the circle, which adds the signed-in user as a third member.
		activity.findViewById(R.id.textview_next).performClick();
		waitFor(() -> count(grid) == 3);
		// The joined member is appended at index 2.
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("小贵", ((TextView) cell.findViewById(R.id.textview_item_name)).getText().toString());
		// Joining a second time is refused with a toast saying the user has already joined.
		activity.findViewById(R.id.textview_next).performClick();
		waitFor(() -> "您已经加入该圈子".equals(toast()));
		// pulling down loads the members again, the joined one among them
		listener.onPullDownToRefresh(activity.mPullToRefreshGridViewMembers);
		// Right after the pull-down, count reports -1, before the reload arrives.
		assertEquals(-1, count(grid));
		waitFor(() -> count(grid) == 3);
	}
}
