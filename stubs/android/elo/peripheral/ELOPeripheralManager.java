/*
 * Keeps in memory what the register's display, cash drawer and printer are sent, instead of
 * driving hardware. It holds the display text by index, the backlight flag, a count of drawer
 * openings and each print job as UTF-8 text. A job containing a PNo1 line also opens the drawer
 * that the printer shares with mCD_APIs.
 */
package android.elo.peripheral;

import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the "elo" system service of the register's platform (android.elo.peripheral is not
 * served). There is no device behind it: the customer facing display keeps the text and backlight
 * it is sent, the cash drawer counts the times it is opened, the built-in receipt printer (a Star
 * printer on the register's USB, found by the StarIO stand-in where this service answers) keeps
 * the jobs it receives, and each call logs that it is done.
 * It answers Context.getSystemService("elo") only where the run registers an instance under that
 * name.
 */
public class ELOPeripheralManager {
    private static final String TAG = "ELOPeripheralManager";

    public final CFD_APIs mCFD_APIs = new CFD_APIs();
    public final CD_APIs mCD_APIs = new CD_APIs();
    public final Printer mPrinter = new Printer(mCD_APIs);

    /** The customer facing display. */
    public static class CFD_APIs {
        private final Map<Integer, String> text = new HashMap<>();
        private boolean backlight;

        public void setCFDBacklight(boolean enabled) throws RemoteException {
            backlight = enabled;
            Log.d(TAG, "CFD backlight " + (enabled ? "on" : "off") + ": done");
        }

        public void setCFDText(int index, String value) throws RemoteException {
            text.put(index, value);
            Log.d(TAG, "CFD text " + index + " \"" + value + "\": done");
        }

        public void clearCFDDisplay() throws RemoteException {
            text.clear();
            Log.d(TAG, "CFD cleared: done");
        }

        /** What the display shows at index, or null when nothing is shown there. */
        public String getCFDText(int index) {
            return text.get(index);
        }

        public boolean isCFDBacklightOn() {
            return backlight;
        }
    }

    /** The cash drawer. */
    public static class CD_APIs {
        private int openCount;

        public void openCD() throws RemoteException {
            openCount++;
            Log.d(TAG, "Cash drawer opened (" + openCount + "): done");
        }

        /** How many times the drawer has been opened. */
        public int getOpenCount() {
            return openCount;
        }
    }

    /** The register's built-in receipt printer, on its USB; the cash drawer hangs on its drawer port. */
    public static class Printer {
        /** The port name the printer answers to on the register's USB. */
        public static final String PORT_NAME = "USB:TSP100 (Elo register)";
        private final List<String> jobs = new ArrayList<>();
        private final CD_APIs drawer;

        Printer(CD_APIs drawer) {
            this.drawer = drawer;
        }

        public void receive(byte[] data) throws RemoteException {
            String job = new String(data, java.nio.charset.StandardCharsets.UTF_8);
            jobs.add(job);
            Log.d(TAG, "Printer job of " + data.length + " bytes: done");
            if (job.contains("\nPNo1\n")) {
                // the drawer kick of the printer's peripheral channel 1
                drawer.openCD();
            }
        }

        /** The jobs received, each as the commands the StarIO stand-in records (one a line). */
        public List<String> getJobs() {
            return new ArrayList<>(jobs);
        }
    }
}
