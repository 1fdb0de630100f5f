package com.dream.ttxs.guicai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.easemob.chat.EMChatManager;

/**
 * Base of the tests that run the app's own code against the API replacement (stubs/server): starts
 * it once per JVM on the port that the build's guicai.base_url names, outside Robolectric's
 * sandbox, so that every test class talks to the same server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	public static final int PORT = Integer.getInteger("guicai.port", 18080);

	@BeforeClass
	public static void startServer() throws Exception {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		system.loadClass("guicai.server.ApiServer").getMethod("ensureStarted", int.class).invoke(null, PORT);
	}

	/**
	 * Lets LocalActivityManager start the hosted tabs under Robolectric: on SDK 35 starting an
	 * activity first asks the system context whether the intent is an SDK-sandbox activity, and
	 * Robolectric has neither that context nor the package manager call behind it. The sandbox
	 * feature flags are answered "off", as on a device without the SDK sandbox.
	 */
	@Before
	public void allowHostedActivities() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(featureFlags.getClassLoader(),
				new Class<?>[] { featureFlags }, (proxy, method, args) -> Boolean.FALSE));
	}

	/**
	 * The chat stand-in outlives each test's application: its event listeners (the chat helper's
	 * and the screens') go with the test that registered them.
	 */
	@After
	public void dropChatListeners() {
		((Map<?, ?>) ReflectionHelpers.getField(EMChatManager.getInstance(), "eventListeners")).clear();
	}

	/**
	 * Runs the main looper, its clock moving on 100 ms a step, until the condition holds, giving the app's
	 * background threads time to answer; fails after ten seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			Thread.sleep(50);
		}
	}

	/** Waits for the threads that a screen started to end, then runs what they left on the main looper. */
	public static void settle(Class<?> screen) throws Exception {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == screen) {
				thread.join(10000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
