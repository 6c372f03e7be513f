/*
 * Rethrows an exception on a new thread so the uncaught-exception handler sees it while the caller
 * continues.
 */
package com.ralmelio.iliad.newstandard.util;

public class LogUtil {

    /**
     * 在新线程中把异常包装成RuntimeException抛出，交由未捕获异常处理器处理
     * @param e 需要抛出的异常
     */
    public static void sendLog(final Exception e){
        new Thread("log-thread"){
            @Override
            public void run() {
                throw new RuntimeException(e);
            }
        }.start();
    }
}
