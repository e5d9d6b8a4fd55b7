package com.gardarel;

import android.content.Context;

import com.gardarel.base.AppManager;
import com.gardarel.standin.StandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the stand-in server (stubs/server): starts it once per JVM, resets
 * its store to the seed before each test, and points the app's stored addresses (EffectiveIP) at it.
 * HTTP threads post their results to the main looper: let them arrive with waitUntil(…) or settle().
 * A verification code "sent" to a phone is StandIn.smsCode(phone).
 */
@RunWith(StandInTestBase.Runner.class)
public abstract class StandInTestBase {

	/** Robolectric, with the stand-in (and the Gson it shares records in) loaded once for the whole JVM. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("com.gardarel.standin.").doNotAcquirePackage("com.google.gson.").build();
		}
	}

	@Before
	public void standInSetUp() {
		StandIn.start();
		StandIn.reset();
		String base = StandIn.base();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("EffectiveIP", Context.MODE_PRIVATE).edit().putString("name", "standin")
				.putString("ip_java", base + "java/").putString("ip_php", base + "php/")
				.putString("ip_file", base + "img/").putString("path", base + "ip/").commit();
		// WelcomeActivity clears the stored addresses on a first start (en_state unset).
		app.getSharedPreferences("ENVIRON_STATE", Context.MODE_PRIVATE).edit().putString("en_state", "0").commit();
		// As in a new process: no screen of an earlier test is open (AppManager's list is static, and
		// the old logins finish instead of opening the main screen when one is listed).
		AppManager.getInstance().AppExit(app);
	}

	/** Runs the main looper until cond holds; fails after 10 s. */
	protected static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			sleep(10);
		}
	}

	/** Runs the main looper until the stand-in has served nothing for 300 ms. */
	protected static void settle() {
		long start = System.currentTimeMillis();
		do {
			ShadowLooper.idleMainLooper();
			sleep(20);
		} while (!StandIn.quiet(start, 300) && System.currentTimeMillis() < start + 10000);
		ShadowLooper.idleMainLooper();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
