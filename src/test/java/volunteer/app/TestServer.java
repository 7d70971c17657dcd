package volunteer.app;

import java.io.IOException;
import java.net.BindException;

import volservice.VolService;

/**
 * Starts the web service replacement (stubs/volservice) once per JVM, on the port of the
 * volservice.url that surefire sets; tests share it and its data.
 */
public class TestServer {

	private static boolean started;

	public static synchronized void ensureStarted() {
		if (started)
			return;
		try {
			VolService.start(java.net.URI.create(System.getProperty("volservice.url")).getPort(),
					"stubs/volservice/seed.json");
		} catch (BindException e) {
			// already running, started from another Robolectric class loader of this JVM
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		started = true;
	}
}
