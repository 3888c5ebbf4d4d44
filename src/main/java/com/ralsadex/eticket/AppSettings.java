package com.ralsadex.eticket;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The timed tasks as the debug screen lists them: per task name, the total time of its runs in
 * milliseconds and the number of runs.
 */
public class AppSettings {
    private static AppSettings instance;
    private final Map<String, double[]> tasks = new LinkedHashMap<>();

    public static synchronized AppSettings getInstance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }

    public synchronized void addTaskRun(String name, double millis) {
        double[] task = tasks.get(name);
        if (task == null) tasks.put(name, task = new double[2]);
        task[0] += millis;
        task[1]++;
    }

    public synchronized JSONArray getConfig() {
        JSONArray config = new JSONArray();
        try {
            for (Map.Entry<String, double[]> task : tasks.entrySet()) {
                config.put(new JSONObject().put("name", task.getKey()).put("time", task.getValue()[0]).put("occurences", (int) task.getValue()[1]));
            }
        } catch (Exception e) {
            EticketLog.logError("getConfig", getClass(), e);
        }
        return config;
    }
}
