/*
 * InformationTask subclass that passes its four arguments straight to the parent constructor and
 * reports isEnabled as false.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

public class JsonCardDialog extends InformationTask
{
  public JsonCardDialog(Context context, JSONObject payload, int errorId, int returnId) {
    super(context, payload, errorId, returnId);
  }
  
  @Override
  protected boolean isEnabled()
  {
    return false;
  }
}
