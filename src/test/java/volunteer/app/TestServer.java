package volunteer.app;

import java.io.IOException;
import java.net.BindException;

import volservice.VolService;

/**
 * Starts the web service replacement (stubs/volservice) on 127.0.0.1:18085 once per JVM, where
 * surefire's volservice.url points; tests share it and its data.
 */
public class TestServer {

	private static boolean started;

	public static synchronized void ensureStarted() {
		if (started)
			return;
		try {
			VolService.start(18085, "stubs/volservice/seed.json");
		} catch (BindException e) {
			// already running, started from another Robolectric class loader of this JVM
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		started = true;
	}
}
