package com.tellazo.cabdegoa;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in backend (stubs/Backend.java) before the run, as surefire's listener, and
 * passes on what it prints; it stops with the test JVM.
 */
public class BackendListener extends RunListener {
	private static Process backend;

	@Override
	public void testRunStarted(Description description) throws Exception {
		if (backend != null)
			return;
		backend = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/Backend.java", System.getProperty("backend.keystore"), System.getProperty("backend.storepass"))
				.redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream()));
		// Its first line says that it is ready, or why it is not.
		System.out.println("backend: " + out.readLine());
		Thread pump = new Thread(() -> out.lines().forEach(line -> System.out.println("backend: " + line)));
		pump.setDaemon(true);
		pump.start();
	}
}
