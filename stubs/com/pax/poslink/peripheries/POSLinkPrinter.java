package com.pax.poslink.peripheries;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/*
 * Stand-in for the terminal's built-in printer (a device; the library is not served). A job is
 * rendered to text lines and appended to pax-printer.txt in the app's files folder, and the
 * listener is told on the main thread, as a printer would when the paper is out.
 */
public final class POSLinkPrinter {
    /** Receipt width in characters. */
    static final int WIDTH = 32;
    private static POSLinkPrinter instance;
    private final File output;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Told when a job has printed or failed. */
    public interface PrintListener {
        void onSuccess();

        void onError(ProcessResult result);
    }

    /**
     * Builds a job: text with alignment marks ("\\L", "\\C", "\\R" before a piece) and line breaks.
     * Content before a right-aligned piece on the same line is kept left.
     */
    public static class PrintDataFormatter {
        private final StringBuilder data = new StringBuilder();

        public PrintDataFormatter addLeftAlign() {
            data.append("\\L");
            return this;
        }

        public PrintDataFormatter addCenterAlign() {
            data.append("\\C");
            return this;
        }

        public PrintDataFormatter addRightAlign() {
            data.append("\\R");
            return this;
        }

        public PrintDataFormatter addContent(String content) {
            data.append(content == null ? "" : content.replace("\\", "/"));
            return this;
        }

        public PrintDataFormatter addLineSeparator() {
            data.append('\n');
            return this;
        }

        /** Blank space that lets the printed part clear the tear bar. */
        public PrintDataFormatter addTrailer() {
            data.append("\n\n");
            return this;
        }

        public String build() {
            return data.toString();
        }

        public PrintDataFormatter clear() {
            data.setLength(0);
            return this;
        }
    }

    private POSLinkPrinter(Context context) {
        this.output = new File(context.getApplicationContext().getFilesDir(), "pax-printer.txt");
    }

    public static synchronized POSLinkPrinter getInstance(Context context) {
        if (instance == null) {
            instance = new POSLinkPrinter(context);
        }
        return instance;
    }

    public File getOutputFile() {
        return output;
    }

    public void print(String data, int lineGap, PrintListener listener) {
        StringBuilder text = new StringBuilder();
        for (String line : (data == null ? "" : data).split("\n", -1)) {
            text.append(render(line)).append('\n');
        }
        write(text.toString(), listener);
    }

    public void print(Bitmap bitmap, int lineGap, PrintListener listener) {
        if (bitmap == null) {
            report(listener, new ProcessResult("209901", "No image"));
            return;
        }
        write("[image " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]\n", listener);
    }

    /** One line laid out in WIDTH columns by its alignment marks. */
    static String render(String line) {
        String left = "";
        String center = "";
        String right = "";
        char mode = 'L';
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i <= line.length(); i++) {
            boolean mark = i + 1 < line.length() && line.charAt(i) == '\\' && "LCR".indexOf(line.charAt(i + 1)) >= 0;
            if (i == line.length() || mark) {
                if (mode == 'L') {
                    left += piece;
                } else if (mode == 'C') {
                    center += piece;
                } else {
                    right += piece;
                }
                piece.setLength(0);
                if (mark) {
                    mode = line.charAt(i + 1);
                    i++;
                }
            } else {
                piece.append(line.charAt(i));
            }
        }
        if (!center.isEmpty()) {
            int pad = Math.max(0, (WIDTH - center.length()) / 2);
            return left + repeat(' ', Math.max(0, pad - left.length())) + center;
        }
        int gap = Math.max(1, WIDTH - left.length() - right.length());
        return right.isEmpty() ? left : left + repeat(' ', gap) + right;
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    private void write(String text, PrintListener listener) {
        ProcessResult result;
        synchronized (this) {
            try (FileWriter writer = new FileWriter(output, true)) {
                writer.write(text);
                result = new ProcessResult(ProcessResult.CODE_OK, "OK");
            } catch (IOException e) {
                result = new ProcessResult("209900", "Printer error: " + e.getMessage());
            }
        }
        report(listener, result);
    }

    private void report(final PrintListener listener, final ProcessResult result) {
        if (listener == null) {
            return;
        }
        main.post(() -> {
            if (ProcessResult.CODE_OK.equals(result.getCode())) {
                listener.onSuccess();
            } else {
                listener.onError(result);
            }
        });
    }
}
