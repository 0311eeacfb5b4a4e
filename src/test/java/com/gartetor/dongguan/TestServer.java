package com.gartetor.dongguan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.LibraryServer;

/**
 * Shared test helper: the stubs/ library server behind the JVM proxy setting, waiting for the
 * app's tasks, and the services that the host binds.
 */
public class TestServer {

	private static LibraryServer server;

	public static synchronized LibraryServer start() {
		if (server == null) {
			try {
				server = LibraryServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/**
	 * Points the proxy at a closed port: every request fails as with no server.
	 */
	public static void noServer() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
	}

	/**
	 * Idles the main looper until the condition holds (10 s at most).
	 */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets bindService hand out the real service's binder, as the Android host does.
	 */
	public static <T extends Service> T bind(Class<T> serviceClass) {
		Application app = RuntimeEnvironment.getApplication();
		T service = Robolectric.setupService(serviceClass);
		Intent intent = new Intent(app, serviceClass);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, serviceClass), service.onBind(intent));
		return service;
	}
}
