// Stand-in for the UHF RFID reader of the device vendor's SDK (a .jar plus native library, not served by any
// registry): a device with no radio. A run presents a tag to it with presentTag(epc); an inventory
// (InventoryLables) reports the presented tag's EPC to m_handler as message 3 (obj = the EPC String), which
// is what the scan/ screens read. With no tag present the inventory stays silent until one is presented.
package android.hardware.uhf.magic;

import android.os.Handler;

public class reader {

    /** Message what for "a tag was read"; obj is its EPC. */
    public static final int MSG_INVENTORY = 3;

    public static Handler m_handler;
    public static String m_strPCEPC;

    private static String sPresentedTag;
    private static boolean sInventoryPending;

    public static synchronized void InventoryLables() {
        sInventoryPending = true;
        report();
    }

    /** Puts a tag with this EPC in the reader's field (null takes it away). */
    public static synchronized void presentTag(String epc) {
        sPresentedTag = epc;
        report();
    }

    private static void report() {
        if (sInventoryPending && sPresentedTag != null && m_handler != null) {
            sInventoryPending = false;
            // Sent, not handled in place: the caller resets its own state right after starting the inventory.
            m_handler.obtainMessage(MSG_INVENTORY, sPresentedTag).sendToTarget();
        }
    }
}
