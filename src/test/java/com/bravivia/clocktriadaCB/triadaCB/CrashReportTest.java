/*
 * Checks the uncaught-exception handler that creating watch.triadaCBUpdateService installs. A
 * crash on any thread is sent as a form POST to uploadUrl and then handed to the handler that was
 * the default before, which here records into passedOn. CrashReportServer stores each upload as a
 * file in a temporary folder, and the first test checks that file's name and content.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import host.CrashReportServer;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends PhoneTest {
  @Rule public TemporaryFolder reports = new TemporaryFolder();
  private final List<Throwable> passedOn = new CopyOnWriteArrayList<>();
  private watch.triadaCBUpdateService.CustomExceptionHandler handler;

  @Before
  public void createService() {
    // This recorder is set before the service is created, so the service's handler finds it as the
    // previous default and passes crashes on to it. PhoneTest puts the real default back after
    // each test.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
    Robolectric.buildService(watch.triadaCBUpdateService.class).create();
    // The cast fails if creating the service did not install its own handler.
    handler = (watch.triadaCBUpdateService.CustomExceptionHandler) Thread.getDefaultUncaughtExceptionHandler();
  }

  private void crash(RuntimeException e) throws InterruptedException {
    Thread thread = new Thread(() -> { throw e; });
    thread.start();
    // The uncaught handler runs on the dying thread before it ends, so after join passedOn is
    // complete.
    thread.join();
    // Exactly one pass-on is expected, and it must be the same exception object, not a wrapped
    // one.
    assertEquals(List.of(e), passedOn);
  }

  @Test
  public void aCrashIsUploadedAndPassedOn() throws Exception {
    // Port 0 lets the system choose a free port, which is read back below to build the URL.
    HttpServer server = CrashReportServer.start(0, reports.getRoot());
    try {
      handler.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload.php";
      crash(new IllegalStateException("the clock broke"));
      // This polls up to 100 times at 100 ms, about ten seconds, until a report file appears.
      for (int i = 0; i < 100 && reports.getRoot().list().length == 0; i++) Thread.sleep(100);
    } finally {
      server.stop(0);
    }
    File[] stored = reports.getRoot().listFiles();
    assertEquals(1, stored.length);
    assertTrue(stored[0].getName(),
        stored[0].getName().matches("\\d{8}_\\d\\d_\\d\\d_\\d\\d_com\\.bravivia\\.clocktriadaCB\\.triadaCB_\\.stacktrace"));
    assertTrue(new String(Files.readAllBytes(stored[0].toPath())).contains("IllegalStateException: the clock broke"));
  }

  @Test
  public void theHandlerIsInstalledOnceAndWithoutAnUrlOnlyPassesOn() throws Exception {
    // Creating the service a second time must keep the installed handler and not wrap it again.
    Robolectric.buildService(watch.triadaCBUpdateService.class).create();
    assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
    // With no URL nothing is sent, yet crash still requires the exception to reach passedOn.
    handler.uploadUrl = null;
    crash(new IllegalStateException("the clock broke"));
  }
}
