/*
 * Runs Bp1 once under Robolectric with native graphics, so the view tree can be drawn to a PNG. It
 * then reports the screen's text, the image path and the stub server's address.
 */
package app.bee.yours;

import java.io.File;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, against the stub server: launches Bp1, prints
 * the text the screen shows and writes target/screens/start.png. Not a *Test class, so the test
 * run skips it; run it with  mvn -q test-compile exec:exec@start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Harness {

    public static void main(String[] args) {
        // Runs start as an ordinary JUnit test and prints each failure with its trace. The exit
        // status is 0 only when everything passed.
        Result r = JUnitCore.runClasses(StartApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity a = start(Bp1.class);
        // Settles first so the dump and the PNG show the screen after its pending work has run.
        settle();
        View root = root(a);
        System.out.println("---- screen ----");
        System.out.print(dump(root));
        File png = png(root, new File("target/screens/start.png"));
        System.out.println("---- png: " + png.getAbsolutePath());
        System.out.println("---- stub server: " + stub.baseUrl());
    }
}
