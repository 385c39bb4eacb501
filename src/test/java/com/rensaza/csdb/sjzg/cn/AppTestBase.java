package com.rensaza.csdb.sjzg.cn;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.rensaza.csdb.sjzg.cn.business.TabHostActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import stub.StatServer;

/**
 * Test helper: does the host's part (Robolectric in place of Android, see
 * ../shared/android-build.md) so that TabHostActivity starts its tab activities, and starts the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class,
		AppTestBase.NoSandboxActivity.class, AppTestBase.RealParentActivity.class,
		AppTestBase.RealFocusActivityGroup.class })
public abstract class AppTestBase {

	/** The port that online_android_url and download_region_data_url name. */
	protected static final int PORT = 18080;

	/** What ended one of the app's threads: on a device, each would stop the app. */
	private static final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
	private static HttpServer proxy;

	/** Lets the real TabHost run instead of Robolectric's recording shadow. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivity {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** Robolectric's ShadowActivity keeps a parent of its own; the tabs need the real one. */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}

		/** ShadowActivity answers from a field of its own that nothing sets; the window knows. */
		@Implementation
		protected View getCurrentFocus() {
			return real.getWindow().getCurrentFocus();
		}
	}

	/** TabHostActivity is an ActivityGroup, which Robolectric shadows apart: the same answers. */
	@Implements(ActivityGroup.class)
	public static class RealFocusActivityGroup extends RealParentActivity {
	}

	@BeforeClass
	public static void startServer() throws Exception {
		try {
			StatServer.start(PORT);
		} catch (BindException alreadyRunning) {
			// started by an earlier test class in this JVM
		}
	}

	@Before
	public void watchThreads() {
		crashes.clear();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
	}

	@After
	public void noThreadCrashed() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
		if (proxy != null) {
			proxy.stop(0);
			proxy = null;
		}
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	/**
	 * Sends the app's requests through a proxy on this machine, which passes them on to the server
	 * stand-in; the answer to a path that holds part comes delayMs late, changed by edit.
	 */
	protected static void proxy(String part, int delayMs, UnaryOperator<String> edit) throws Exception {
		if (proxy != null) {
			proxy.stop(0);
		}
		proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		proxy.setExecutor(Executors.newCachedThreadPool());
		proxy.createContext("/", ex -> {
			String path = ex.getRequestURI().getRawPath();
			HttpURLConnection stub = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path)
					.openConnection(Proxy.NO_PROXY);
			int status = stub.getResponseCode();
			String body = new String((status < 400 ? stub.getInputStream() : stub.getErrorStream()).readAllBytes(), UTF_8);
			if (path.contains(part)) {
				try {
					Thread.sleep(delayMs);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				body = edit.apply(body);
			}
			byte[] bytes = body.getBytes(UTF_8);
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		proxy.start();
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
	}

	/** The launcher, followed to TabHostActivity, as a user starts the app. */
	protected static TabHostActivity launch() throws Exception {
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(TabHostActivity.class, next).setup().get();
	}

	/** Checks the tab's radio button and returns the activity it shows. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T openTab(TabHostActivity host, int radioId) {
		host.findViewById(radioId).performClick();
		idle();
		TabHost tabs = (TabHost) host.findViewById(R.id.slide_tabhost);
		return (T) host.getLocalActivityManager().getActivity(tabs.getCurrentTabTag());
	}

	/** A finger put down at (x, y). */
	protected static MotionEvent down(int x, int y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the background download has answered, or fails after 10 s. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
