/*
 * Checks that an exception left uncaught on a worker thread makes the app upload a zipped device
 * log to the stub server. The log is expected as a single entry, log.txt, which starts with
 * logcat's main-buffer header line.
 */
package com.ralmelio.iliad.ynh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Scanner;
import java.util.zip.ZipInputStream;

/** A crash is reported to the server with the device log (logcat: stubs/bin/logcat here), zipped. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportJobTest {
    @Rule
    public final AppRun run = new AppRun();

    @Test
    public void crashOnAWorkerIsReportedWithTheLog() throws Exception {
        AppRun.openLogin();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("巡检数据异常");
        });
        worker.start();
        // The report is read right after join without any wait, so it must already be uploaded by
        // the time the thread has ended.
        worker.join();
        byte[] zip = run.server.uploaded("log.zip");
        assertNotNull(zip);
        ZipInputStream log = new ZipInputStream(new ByteArrayInputStream(zip));
        assertEquals("log.txt", log.getNextEntry().getName());
        assertEquals("--------- beginning of main", new Scanner(log, "UTF-8").nextLine());
    }
}
