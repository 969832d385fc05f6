/*
 * Appends timestamped lines to the config's log_path file, which is opened only once; trace needs
 * level 4 and error level 1, and lines past the size cap or after a failed write are dropped.
 */
package standin;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.LocalDateTime;

/**
 * Part of the stand-in device (not the maker's library): its own log, written where the
 * configuration's set_log_path points, at its log level (1 errors ... 4 every call), up to its
 * log size.
 */
final class StandinLog {

    private static Writer out;
    private static int level;
    private static long size;
    private static long written;

    private StandinLog() {
    }

    static synchronized void open(Obj config) {
        String path = config.str("log_path");
        if (out != null || path == null) {
            return;
        }
        try {
            out = new FileWriter(path, true);
            level = config.f.get("log_level") == null ? 0 : (Integer) config.f.get("log_level");
            size = config.f.get("log_size") == null ? Long.MAX_VALUE : (Integer) config.f.get("log_size");
            write(3, "stand-in device log opened");
        } catch (IOException e) {
            out = null;
        }
    }

    static void trace(String message) {
        if (out != null && level >= 4) {
            write(4, message);
        }
    }

    static void error(String message) {
        if (out != null && level >= 1) {
            write(1, message);
        }
    }

    private static synchronized void write(int at, String message) {
        String line = LocalDateTime.now() + " [" + at + "] " + message + System.lineSeparator();
        if (out == null || written + line.length() > size) {
            return;
        }
        try {
            out.write(line);
            out.flush();
            written += line.length();
        } catch (IOException e) {
            out = null;
        }
    }
}
