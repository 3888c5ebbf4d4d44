package com.ralsadex.eticket;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;

/**
 * Presenter for the debug log screen. Each request takes its data immediately and delivers it to
 * the callback after a fixed delay.
 */
public class DebugLogsPresenter extends EticketManager implements DebugLogsContract {
    private Context context2;
    public DebugLogsPresenter(Context c) {
        super(c);
        // Keeps only the application context, so the presenter does not hold the activity.
        context2 = c.getApplicationContext();
    }

    @Override
    public void setLoggingEnabled(boolean enabled) {
        if(enabled) {
            EticketLog.enable(context2);
        } else {
            EticketLog.disable();
        }
    }

    @Override
    public void requestConfig(ConfigCallback callback) {
        // The config is captured now. The callback receives this snapshot after 4 s, even if
        // settings change in the meantime.
        final JSONArray config = AppSettings.getInstance().getConfig();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                callback.onConfig(config);
            }
        }, 4000);
    }

    @Override
    public void requestHistory(HistoryCallback callback) {
        final JSONArray items = EticketLog.getHistory();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                callback.onHistory(items);
            }
        }, 5000);
    }

    @Override
    public void requestDebugInfo(InfoCallback callback) {
        final String info = EticketLog.getDebugInfo();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                callback.onInfo(info);
            }
        }, 3000);
    }

    @Override
    public void clearLogFiles() {
        EticketLog.clearLogs(context2);
    }

    @Override
    public Context getAppContext() {
        return context2;
    }

    /**
     * Overwrites logs.txt on each call. Returns the directory path, not the file path, or null on
     * any failure.
     */
    @Override
    public String writeLogsToFile(String logs) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MuverLogs");
        file.mkdirs();
        File debug = new File(file,"logs.txt");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(debug);
            PrintWriter pw = new PrintWriter(fileOutputStream);
            pw.print(logs);
            pw.flush();
            fileOutputStream.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            EticketLog.logException("writeLogsToFile", this.getClass(), e);
            return null;
        }
    }
}
