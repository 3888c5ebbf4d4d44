/*
 * Runs a request in the background and reports to a callback, racing it against a timer.
 * executeWithTimeout starts the task and posts a check after timeoutMillis. If no result has
 * arrived by then, the task is cancelled and onError("") is sent. A result that arrives first sets
 * resultReceived. A non-null result goes to onResult with describeResult's text, and a null result
 * goes to onResult with "immediate failure".
 */
package com.ralsadex.eticket;

import android.os.AsyncTask;
import android.os.Handler;

public abstract class TimedAsyncTask<Params, Progress, ResponseType> extends AsyncTask<Params, Progress, ResponseType> {

    public interface TaskCallback<ResponseT> {
        void onResult(ResponseT result, String message);
        void onError(String error);
    }

    /**
     * Set by the timer before cancelling, so onPostExecute skips the callback for a result that
     * arrives after the timeout.
     */
    private Boolean timedOut = false;
    public boolean resultReceived = false;
    private long timeoutMillis = 1000*60;
    private TaskCallback<ResponseType> callback = null;

    protected TimedAsyncTask(TaskCallback<ResponseType> callback, long timeoutMillis) {
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
    }

    private TaskCallback<ResponseType> getCallback() {
        return callback;
    }

    private void reset() {

        this.timedOut = false;
        this.resultReceived = false;
    }

    /**
     * Subclasses may override this to supply the message passed with a non-null result; the
     * default is empty.
     */
    protected String describeResult(ResponseType result) {
        return "";
    }

    @Override
    protected ResponseType doInBackground(Params... requestData) {
        ResponseType result = null;
        try {
            reset();
            long start = System.nanoTime();
            result = runRequest(requestData);
            // Each run counts for the debug screen's timed tasks under the method that made the task.
            AppSettings.getInstance().addTaskRun(getClass().getEnclosingMethod().getName(), (System.nanoTime() - start) / 1e6);
        } catch (Exception error) {
        }
        return result;
    }

    public void executeWithTimeout(Params ... parameters) {

        super.execute(parameters);

        // new Handler() binds to the calling thread's Looper, so executeWithTimeout must be called
        // from a thread that has one, such as the main thread.
        Handler h = new Handler();

        h.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (resultReceived == false) {

                    timedOut = true;

                    TimedAsyncTask.this.cancel(true);

                    if (TimedAsyncTask.this.getCallback() != null) TimedAsyncTask.this.getCallback().onError("");

                }

            }

        }, timeoutMillis);

    }

    public abstract ResponseType runRequest(Params ... parameters);

    @Override
    protected void onPostExecute(ResponseType result) {

        synchronized(timedOut) {

            if (timedOut == true) {
                return;
            } else {
                resultReceived = true;

                if (result != null && getCallback() != null) {

                    getCallback().onResult(result, describeResult(result));

                } else if (getCallback() != null) {

                    getCallback().onResult(null, "immediate failure");
                }
            }
        }
    }
}
