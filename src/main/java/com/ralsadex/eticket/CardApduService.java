/*
 * Abstract wrapper over the card APDU exchange. Subclasses supply command, select, record-read,
 * raw transmit, reset and disconnect. The three convenience methods here all funnel into
 * transmitApdu, each with a different argument layout. One shared instance is created lazily as a
 * DefaultCardApdu.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//封装一下APDU指令
public abstract   class CardApduService {
    /**
     * Set on the first getInstance call and reused by every later call.
     */
    private static CardApduService instance;

    public static CardApduService getInstance(Context context){
        if (instance==null){
            // The context must be a ContextWrapper or the cast throws ClassCastException; contexts
            // passed to later calls are ignored.
            instance= new DefaultCardApdu((ContextWrapper) context);
        }
        return instance;
    }

    //发送指令
    public abstract JSONObject sendCommand(int cla, String data, ContextWrapper ctx) throws InterruptedException, ExecutionException, TimeoutException, JSONException;
    //发送选择指令
    public abstract JSONObject sendSelect(String app_aid, String key_aid, ContextWrapper ctx) throws InterruptedException, ExecutionException, TimeoutException, JSONException;
    //读取记录
    public abstract JSONObject readRecord(int sfi, String recIndex, ContextWrapper ctx) throws InterruptedException, ExecutionException, TimeoutException, JSONException;
    //传输APDU
    public abstract JSONObject transmitApdu(String command, String result, String data, String length, String aes, JSONArray keyBin, ContextWrapper ctx) throws InterruptedException, ExecutionException, TimeoutException, JSONException;
    //重置命令
    public abstract void reset();
    //断开连接释放连接
    public abstract void disconnect();

    public JSONObject sendCommandWithData(String command, String result, String data, String length, ContextWrapper ctx) throws InterruptedException, ExecutionException, TimeoutException, JSONException {
        // Here result fills the result slot and length fills the length slot, with no aes value or
        // key list.
        return this.transmitApdu(command, result, data, length, null,  null, ctx);
    }

    public JSONObject sendCommandNoData(String command, String result, String data, ContextWrapper ctx) throws InterruptedException, ExecutionException, TimeoutException, JSONException {
        // Unlike sendCommandWithData, the caller's result string goes into the length slot and the
        // result slot is null.
        return this.transmitApdu(command, null, data, result, null, null,  ctx);
    }

    public JSONObject sendCommandOptional(String command, String result, String data, String aes, ContextWrapper ctx) throws InterruptedException, ExecutionException, TimeoutException, JSONException {
        // A null or empty aes becomes null, so both mean no aes; as in sendCommandNoData, result
        // fills the length slot.
        return this.transmitApdu(command, null, data, result, (aes == null || aes.equals("")) ? null : aes, null, ctx);
    }
}
