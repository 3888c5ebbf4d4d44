package com.ralsadex.eticket;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App log. Every entry goes to the Android log. While recording is on (debug log screen), entries
 * are also appended to a file in the app's files directory, and logged exceptions are kept for the
 * exception list.
 */
public class EticketLog {
    private static final String TAG = "Eticket";

    private static File logFile;
    private static boolean recording = false;
    private static JSONArray history = new JSONArray();

    public static synchronized void enable(Context context) {
        logFile = new File(context.getFilesDir(), "debug_logs.txt");
        recording = true;
    }

    public static synchronized void disable() {
        recording = false;
    }

    /**
     * Exceptions logged while recording, each with "XepText" and "timestamp".
     */
    public static synchronized JSONArray getHistory() {
        return history;
    }

    /**
     * Text of the recorded log file, empty if nothing was recorded. Each entry ends with the debug
     * screen's line marker, which the screen turns into a line break.
     */
    public static synchronized String getDebugInfo() {
        if (logFile == null || !logFile.exists()) return "";
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("<BR|R|N/>\n");
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "getDebugInfo", e);
            return "";
        }
    }

    public static synchronized void clearLogs(Context context) {
        new File(context.getFilesDir(), "debug_logs.txt").delete();
        history = new JSONArray();
    }

    /**
     * Priorities outside Android's range are logged as debug.
     */
    public static void log(String tag, int priority, String msg) {
        write(priority < Log.VERBOSE || priority > Log.ASSERT ? Log.DEBUG : priority, tag, msg, null);
    }

    public static void log(String method, Class cls, Throwable error, String detail) {
        write(Log.DEBUG, name(cls, method), detail, error);
    }

    public static void logMessage(String method, Class cls, Throwable error, String detail) {
        write(Log.INFO, name(cls, method), detail, error);
    }

    public static void logWarning(String method, Class cls, Throwable error) {
        logWarning(method, cls, error, null);
    }

    public static void logWarning(String method, Class cls, Throwable error, String detail) {
        write(Log.WARN, name(cls, method), detail, error);
    }

    public static void logError(String method, Class cls, Throwable error) {
        logErrorDetail(method, cls, error, null);
    }

    public static void logError(String method, Class cls, Throwable error, String detail) {
        logErrorDetail(method, cls, error, detail);
    }

    public static void error(String method, Class cls, Throwable error) {
        logErrorDetail(method, cls, error, null);
    }

    public static void logException(String method, Class cls, Throwable error) {
        logErrorDetail(method, cls, error, null);
    }

    public static void logErrorDetail(String method, Class cls, Throwable error, String detail) {
        write(Log.ERROR, name(cls, method), detail, error);
    }

    private static String name(Class cls, String method) {
        return (cls == null ? "" : cls.getSimpleName()) + "." + method;
    }

    private static synchronized void write(int priority, String tag, String msg, Throwable error) {
        String text = tag + (msg == null ? "" : " " + msg);
        if (error != null) {
            Log.println(priority, TAG, text + '\n' + Log.getStackTraceString(error));
        } else {
            Log.println(priority, TAG, text);
        }
        if (!recording) return;
        String time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + text + (error == null ? "" : " " + error) + '\n');
        } catch (IOException e) {
            Log.e(TAG, "write", e);
        }
        if (error != null) {
            try {
                history.put(new JSONObject().put("XepText", text + " " + error).put("timestamp", time));
            } catch (Exception ignored) {
            }
        }
    }
}
