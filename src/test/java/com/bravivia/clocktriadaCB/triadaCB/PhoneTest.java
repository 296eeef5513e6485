/*
 * Base of the Robolectric tests. Before each test it resets the static fields of watch, which a
 * test would otherwise inherit from the one before. It also sets the shadow clock to the real time
 * and saves the default uncaught-exception handler so it can be put back afterwards. trapExit lets
 * a test run code that calls System.exit by turning the exit into an exception.
 */
package com.bravivia.clocktriadaCB.triadaCB;

import android.app.Application;
import android.os.SystemClock;
import java.security.Permission;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Puts back, before each test, the state that a fresh process of the app would have. */
abstract class PhoneTest {
  Application app;
  private Thread.UncaughtExceptionHandler crashHandler;

  @Before
  public void freshProcess() {
    app = RuntimeEnvironment.getApplication();
    // Setting the shadow clock to the host's current time makes the widget show the real date.
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone shows today
    // Saving the handler keeps one installed by a test, such as the update service's, from leaking
    // into later tests.
    crashHandler = Thread.getDefaultUncaughtExceptionHandler();
    watch.triadaCBfirststart = true;
    watch.triadaCBextern_context = null;
    watch.updateIntent = null;
    watch.handlerStop = false;
    // -1 means no orientation has been seen yet, so OrientationUpdateRunnable only records the
    // first one.
    watch.oldOrientation = -1;
    watch.dateReceiver = null;
    watch.alarm1 = null;
  }

  @After
  public void restoreCrashHandler() {
    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
  }

  /** Runs what ends the process; its System.exit is turned into an exception that ends here. */
  static void trapExit(Runnable ending) {
    SecurityManager previous = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      // Every other permission check passes, so only exits are blocked while this manager is set.
      @Override public void checkPermission(Permission permission) {}
      @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      ending.run();
      // This is reached only when ending returns normally; AssertionError is not a
      // SecurityException, so it escapes the catch.
      throw new AssertionError("the process did not end");
    } catch (SecurityException exited) {
      // A SecurityException that is not from the exit check is rethrown.
      if (!exited.getMessage().startsWith("exit")) throw exited;
    } finally {
      System.setSecurityManager(previous);
    }
  }
}
