/*
 * Runs each client operation as one ServerApiClient request inside a TimedAsyncTask, then turns
 * the server's JSON answer into a result code and a payload for a ResponseCallback. A public
 * method checks the initialized flag and its arguments, then hands an anonymous TaskCallback to a
 * private perform method. That method's runRequest builds a fresh ServerApiClient from the fields
 * set by initialize, calls the server, stores any exception message as comment and passes both to
 * buildAnswer; the callback then maps the result through resultCode. Callers get the singleton
 * from getInstance and must call initialize before any operation. Product data and its version are
 * cached in PreferenceStore between calls.
 */
package com.ralsadex.eticket;

import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketManager {
  
  /**
   * Connection settings that every task reads when it builds its ServerApiClient; they stay empty
   * and zero until initialize replaces them.
   */
  private String serverUrl = "";
	private String accessKey = "";
  private int appId = 0;
  /**
   * Used both to build each ServerApiClient and as an argument to the server calls; the Context
   * passed to a public operation is never stored here.
   */
  private Context context;
  /**
   * Created on the first getInstance call and kept afterwards, so the settings given to initialize
   * are shared by every caller of getInstance.
   */
  private static TicketManager instance;
  /**
   * Checked first by every public operation, which throws before scheduling any task while this is
   * false.
   */
  private boolean initialized;

  /**
   * Private, so instances come only from getInstance.
   */
  private TicketManager() {
  	this.initialized = false;
  }
  
  /**
   * Each perform method runs one request in a TimedAsyncTask. A request that throws leaves serverAnswer
   * null and stores the exception message as comment, or the class name when there is no message.
   * buildAnswer and resultCode scan that comment for "timeout". buildAnswer catches its own
   * exceptions, so whatever it returns is what the callback receives.
   */
  private void performSpecialUpdating(final String previousMail, final String log,final String passwd,final String reqMail, final int language, TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
           ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);
            
            try {
              serverAnswer = apiClient.specialUpdate(previousMail, log, passwd, reqMail, language, context);
            } catch (Exception e) {
              try {
    			  // Example: an exception without a message stores text such as "class
    			  // java.net.SocketTimeoutException", which still contains timeout once
    			  // lower-cased and so later becomes 972.
    			  bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              } catch (Exception ee) {
                // If even this put fails, the answer goes back with neither result nor comment,
                // and resultCode reports -3 for it.
                return bgAnswer;
              }
            }
            
            try {
				// buildAnswer returns the same object it was given, so this assignment keeps every
				// field added there.
				bgAnswer = buildAnswer(serverAnswer, "performSpecialUpdatingInBackground", bgAnswer);
            } catch (Exception e) {
            }
			
				 return bgAnswer;
         }
     };
     // No parameters are passed; runRequest ignores them.
     task.executeWithTimeout(new Integer[]{});
  }

  /**
   * Same request shape as performSpecialUpdating, but it also logs a failure to record the comment
   * through EticketLog.
   */
  private void performUpdating(final String email, final Integer prefix, final String firstName, final String lastName, final String phone, final String complement, final String road, final String zipCode, final String town, final String country,TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
           ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);

            try {
				serverAnswer = apiClient.updateCustomer(email, prefix, firstName, lastName, phone, complement, road, zipCode, town, country, context);
            } catch (Exception e) {
              try {
    			  bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              } catch (Exception ee) {
                // Inside the anonymous class, getClass() is the TimedAsyncTask subclass, so the
                // log names that class and not TicketManager.
                EticketLog.logError("performUpdatingInBackground", getClass(), ee);
                return bgAnswer;
              }
            }
            
            try {
			  	// Returns directly; the return below is reached only if buildAnswer itself throws.
			  	return buildAnswer(serverAnswer, "performUpdatingInBackground", bgAnswer);
            } catch (Exception e) {
			  	EticketLog.logError("performUpdatingInBackground", getClass(), e);
				}
			
				return bgAnswer;
         }
     };
     task.executeWithTimeout(new Integer[]{});
  }

  /**
   * Examples: {result:-125, comment:"Read timeout"} gives 972; {result:-125, comment:"refused"}
   * gives -125; a null answer, or one without a result key, gives -3; an answer whose result is -1
   * gives 972 whatever its comment says.
   */
  private int resultCode(JSONObject result) {
    int code = (result!=null? result.optInt("result", -3) : -3);
    
    try {
      String comment = result!=null?result.optString("comment", ""):"";
      // Lower-casing first makes the match ignore letter case, so TimeOut or
      // SocketTimeoutException both count.
      if (comment.toLowerCase().contains("timeout")) {
        code = 972;
      }
      
      // Applied after the comment check, so a stored -1 always ends as 972.
      if(code == -1) code = 972;
    } catch (Exception e) {
      EticketLog.logError("resultCodeFromBackgroundProcessData", getClass(), e);
    }
    
    return code;
  }
  
  /**
   * Returns the same instance on every call after the first; a new instance starts uninitialized.
   */
  public static TicketManager getInstance() {
    if (instance == null) instance = new TicketManager();
    return instance;
  }


  
  /**
   * Maps one server answer onto the caller's answer object by the server's id field. For some ids
   * it also matches the method name passed in, so that string must equal exactly what each perform
   * method passes. Every path, including thrown ones, ends by returning bgAnswer. Exceptions are
   * logged with the method name and keep whatever result was set last.
   */
  private JSONObject buildAnswer(JSONObject serverAnswer, String method, JSONObject bgAnswer) {
    // Every built answer sets the shared ServerApiClient.timeoutMillis back to null. A value stored by
    // setServerMode therefore lasts only until the next answer from any operation is built.
    ServerApiClient.timeoutMillis = null;
    
    try {
      // Every perform method passes a non-null answer, but a null would be replaced here, so the
      // returned object is never null.
      if (bgAnswer==null) bgAnswer = new JSONObject();
      // Default kept when serverAnswer is null and the comment holds no timeout; every branch
      // below a non-null answer sets result again.
      bgAnswer.put("result", -125);

      String comment = bgAnswer.optString("comment", "");
      // A timeout recorded by the perform method survives only on the null-answer path, because
      // any non-null answer sets result again below.
      if (comment.toLowerCase().contains("timeout")) {
        bgAnswer.put("result", 972);
      }

      // Thrown only to reach the shared catch, which logs it and returns the answer with -125 or
      // 972.
      if (serverAnswer==null)
        throw new Exception("server could not answer for " + method + " ");

      // Ids 99 and 598 become the result as they are. message is read with optJSONObject, so a
      // message that is not a JSON object yields null, and JSONObject.put with null removes the
      // key instead of storing it.
      if (serverAnswer.optInt("id")==99 || serverAnswer.optInt("id")==598) {
          bgAnswer.put("result", serverAnswer.optInt("id"));
          if(serverAnswer.has("errorCode")) bgAnswer.put("additionalErrorCode", serverAnswer.optInt("errorCode"));
          bgAnswer.put("message", serverAnswer.optJSONObject("message"));
			
          return bgAnswer;
      }

      // Ids 505 and 503 count as success for any method name; a missing array or object again
      // leaves its key absent while the result is 0.
      if (serverAnswer.optInt("id")==505) {
        bgAnswer.put("result", 0);
        bgAnswer.put("purchases", serverAnswer.optJSONArray("purchases"));
        return bgAnswer;
      }

      if (serverAnswer.optInt("id")==503) {
        bgAnswer.put("result", 0);
        bgAnswer.put("customer", serverAnswer.optJSONObject("customer"));
        return bgAnswer;
      }

      // 504 counts only for the credit card request; for any other method name it falls through to
      // the -2 branch. A missing creditCards field gives an empty array rather than an absent key.
      if (serverAnswer.optInt("id")==504 && method.equals("performGetListOfCBInBackground")) {
        bgAnswer.put("result", 0);
        bgAnswer.put("creditCards", serverAnswer.has("creditCards")? serverAnswer.getJSONArray("creditCards"): new JSONArray());
        return bgAnswer;
      }

      // Unlike the other success branches, the result comes from the server's own result field, 0
      // when absent. paymentUrl defaults to noUrl, and getJSONObject throws into the catch when
      // info is present but not an object, after result is already set.
      if (serverAnswer.optInt("id")==502 && method.equals("performPurchaseInBackground")) {
        bgAnswer.put("result", serverAnswer.optInt("result", 0));
        if(serverAnswer.has("info")) bgAnswer.put("info", serverAnswer.getJSONObject("info"));
        bgAnswer.put("paymentUrl", serverAnswer.optString("paymentUrl", "noUrl"));
        return bgAnswer;
      }

      // Id 590 is matched per method name in the order below; the last 590 branch is the fallback
      // for every other name, such as the SMS check or receipt sending.
      if (serverAnswer.optInt("id")==590 && method.equals("performRecoveryInBackground")) {
        bgAnswer.put("result", 0);
        bgAnswer.put("purchases", serverAnswer.optJSONArray("purchases"));
        return bgAnswer;
      }

      if (serverAnswer.optInt("id")==501 && method.equals("performProductsInBackground")) {
        // Example: after the server acknowledged an aborted payment, a fresh product list yields
        // result 10 instead of 0.
        bgAnswer.put("result", bgAnswer.optBoolean("abortionNotified", false)? 10 : 0);
        bgAnswer.put("basins", serverAnswer.optJSONArray("basins"));
		
		// urbIntODs and news are cached as JSON text, so the 590 branch below can rebuild the same
		// answer later from PreferenceStore.
		if (serverAnswer.has("urbIntODs")) {
          bgAnswer.put("urbIntODs", serverAnswer.getJSONObject("urbIntODs"));
          PreferenceStore.getInstance().putString("SPTCHPREFURBINTODSYIRK", serverAnswer.getJSONObject("urbIntODs").toString());
        }
		
        // news is skipped when absent or JSON null, which leaves the news cached earlier in place.
        if (serverAnswer.has("news") && !serverAnswer.isNull("news")) {
          bgAnswer.put("news", serverAnswer.optJSONArray("news"));
          PreferenceStore.getInstance().putString("SPTCHPREFNEWSYIRK", serverAnswer.getJSONArray("news").toString() );
        }
        
        // The stored version is sent back with the next products and purchase requests. getLong
        // throws when productVersion is missing; result and basins are already set by then, so the
        // caller still receives them, but basins and the version are not cached.
        PreferenceStore.getInstance().putLong("SPTCHPREFVFO", serverAnswer.getLong("productVersion"));
        PreferenceStore.getInstance().getLong("SPTCHPREFVFO", 0L);
        PreferenceStore.getInstance().putString("SPTCHPREFBASSINYIRK", serverAnswer.getJSONArray("basins").toString() );
        return bgAnswer;
      }

      if (serverAnswer.optInt("id")==590 && method.equals("performProductsInBackground")) {
        // answer from the locally stored product data
        bgAnswer.put("result", bgAnswer.optBoolean("abortionNotified", false)? 10 : 0);
        // With nothing cached, urbIntODs defaults to an empty object and news to a one-element
        // array holding an empty object. basins is read without a default, and text that does not
        // parse as a JSON array throws into the catch after result is set.
        bgAnswer.put("basins", new JSONArray(PreferenceStore.getInstance().getString("SPTCHPREFBASSINYIRK")));
        bgAnswer.put("urbIntODs", new JSONObject(PreferenceStore.getInstance().getString("SPTCHPREFURBINTODSYIRK", "{}")));
        bgAnswer.put("news", new JSONArray(PreferenceStore.getInstance().getString("SPTCHPREFNEWSYIRK", "[{}]")));
        return bgAnswer;
      }

      // restoreDate is copied only when pendingRestore is present. optLong gives 0 when that
      // object lacks the date, and getJSONObject throws into the catch when pendingRestore is not
      // an object.
      if (serverAnswer.optInt("id")==590 && method.equals("performReenrollingInBackground")) {
        bgAnswer.put("result", 0);
        
        if (serverAnswer.has("pendingRestore")) {
          bgAnswer.put("restoreDate", serverAnswer.getJSONObject("pendingRestore").optLong("restoreDate"));
        }
        
        return bgAnswer;
      }

      if (serverAnswer.optInt("id")==590) {
        bgAnswer.put("result", 0);
        return bgAnswer;
      }

      // The server's errorCode becomes the result, 0 when absent. The throw only routes to the
      // logging catch, and the answer with that code is still returned.
      if (serverAnswer.optInt("id")==599) {
        bgAnswer.put("result", serverAnswer.optInt("errorCode"));
        throw new Exception("server signaled error :"+serverAnswer+" in "+method+" ");
      }

      // Any other id, including a missing id that optInt reads as 0, ends with result -2.
      bgAnswer.put("result", -2);
      throw new Exception("unexpected server answer :"+serverAnswer+" in "+method+" ");
    } catch (Exception e) {
      EticketLog.logErrorDetail("managerAnswerFromServerAnswer", getClass(), e, method);
    }
    
    return bgAnswer;
  }
  
  /**
   * On a hash match the header object from fetchTopologyHeader is itself the result passed to the
   * callback. Any exception, including a null header reaching getSha, yields null, which
   * downloadTopology reports as 971 with no data. The stored hash is only read here, never
   * written.
   */
  private void performDownloadTopology(final EncodedConstants.TollStopType tollStopType, TimedAsyncTask.TaskCallback<TopologyData> callback ) {
    TimedAsyncTask<Integer, Integer, TopologyData> task;
    task = new TimedAsyncTask<Integer, Integer, TopologyData>(callback, 20000){
      @Override
      public TopologyData runRequest(Integer... params) {
        TopologyData topology = null;
        ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);
         
         try {
           topology = apiClient.fetchTopologyHeader(tollStopType);
           
           // fetch the full topology only when its hash differs from the stored one
           String shaTopologyOnServer = topology.getSha();
           // Read through getInstance(context), while buildAnswer calls getInstance() without
           // arguments.
           String shaTopologyInDevice = PreferenceStore.getInstance(context).getString("SHA_TOP_ARRET", "");
           if (!shaTopologyInDevice.equals(shaTopologyOnServer)) {
             topology = apiClient.fetchTopology(tollStopType); // call for full topology parsing
           }
         } catch (Exception e) {
           try {
             EticketLog.logError("performDownloadTopology", getClass(), e);
             // The inner catch only guards the logging call; either way the callback receives
             // null.
             topology = null;
           } catch (Exception ee) {
             EticketLog.logError("performDownloadTopology", getClass(), ee);
             return null;
           }
         }
         
         return topology;
      }
    };
   
    task.executeWithTimeout(new Integer[]{});
  }
  
  private void performGetInfo(String previousMail, TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     // Uses 10000 where every other operation in this class passes 20000, and logs the failure
     // before storing the comment.
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 10000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
            ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);
            
            try {
              serverAnswer = apiClient.getInfo(previousMail, context);
            } catch (Exception e) {
              try {
                EticketLog.logError("performGetInfoInBackground", getClass(), e);
    			bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              } catch (Exception ee) {
                EticketLog.logError("performGetInfoInBackground", getClass(), ee);
                return bgAnswer;
              }
            }
            
            try {
			  bgAnswer = buildAnswer(serverAnswer, "performGetInfoInBackground", bgAnswer);
            } catch (Exception e) {
			  EticketLog.logError("performGetInfoInBackground", getClass(), e);
            }
			
			return bgAnswer;
         }
     };
     task.executeWithTimeout(new Integer[]{});
  }

  private void performGetListOfCB(TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
           ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);
            
         // logs whether this runs on the ui thread
         Looper uiLoop = Looper.getMainLooper();
         boolean isInUI = uiLoop.getThread() == Thread.currentThread();
         EticketLog.log( "LISTCBOEUF", 8, isInUI? "in ui thread" : "NOT in ui thread");

            try {
               serverAnswer = apiClient.getCreditCards(context);
            } catch (Exception e) {
              try {
    			bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              } catch (Exception ee) {
                return bgAnswer;
              }
            }
            
            try {
			  // Success here needs id 504, which buildAnswer accepts only with this exact method
			  // name.
			  bgAnswer = buildAnswer(serverAnswer, "performGetListOfCBInBackground", bgAnswer);
            } catch (Exception e) {
			}
            
			return bgAnswer;
         }
     };
     task.executeWithTimeout(new Integer[]{});
  }
  
  private void performGetPastPurchases(TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
            ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);
            
            try {
				serverAnswer = apiClient.getPastPurchases(context);
            } catch (Exception e) {
              try {
    			  bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              } catch (Exception ee) {
                return bgAnswer;
              }
            }
            
            try {
				
				// This name matches none of the name-specific branches in buildAnswer, so only the
				// checks on ids 99, 598, 505, 503, 590 and 599 apply.
				bgAnswer = buildAnswer(serverAnswer, "performGetPastPurchasesInBackground", bgAnswer);
				
            } catch (Exception e) {
            }
			
			return bgAnswer;

         }
     };
     task.executeWithTimeout(new Integer[]{});
  }

  private void performProducts(final boolean abortPayment, final boolean angularMode, TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
            ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);
            
            boolean abortionNotified = false;
            // With abortPayment set, the abort is reported first, and products are requested only
            // after the server answers 590. Any other answer is rewritten in place to id 599 with
            // errorCode 123456, and the throw skips getProducts, so buildAnswer takes the 599
            // branch and the caller receives 123456. A null status answer throws at optInt, so
            // serverAnswer stays null and the result is -125.
            try {
              if (abortPayment) {
              	serverAnswer = apiClient.sendPaymentStatus(305, "aborted", context);
                if (serverAnswer.optInt("id")!=590) {
                  serverAnswer.put("id", 599);
                  serverAnswer.put("errorCode", 123456);
                throw new Exception("payment abortion caused problem");
                
                }else {
                  abortionNotified = true;
                }
              
              }
              // Sends the cached product version, 0 before any 501 answer was stored. If this call
              // throws after an acknowledged abort, serverAnswer still holds the 590 status
              // answer, so buildAnswer answers from the cached product data with result 10.
              serverAnswer = apiClient.getProducts(context, PreferenceStore.getInstance(context).getLong("SPTCHPREFVFO", 0L), angularMode);
            } catch (Exception e) {
              try {
                EticketLog.logError("performProductsInBackground", getClass(), e);
    			bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              } catch (Exception ee) {
                EticketLog.logError("performProductsInBackground", getClass(), ee);
                return bgAnswer;
              }
            }
            
            try {
				// Must be stored before buildAnswer runs, because its 501 and 590 product branches
				// read this flag to choose 10 over 0.
				bgAnswer.put("abortionNotified", abortionNotified);
			  	return buildAnswer(serverAnswer, "performProductsInBackground", bgAnswer);
            } catch (Exception e) {
			  	EticketLog.logError("performProductsInBackground", getClass(), e);
			}
			
			return bgAnswer;
         }
     };
     task.executeWithTimeout(new Integer[]{});
  }

  private void performPurchase(boolean abortPayment, final JSONArray arrayPurchList, final int prefix, final String email, final boolean newsletter, final boolean angularMode, final String complement, final String town, final String road, final String zipCode, final String firstName, final String lastName, TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
            ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);


            try {
              // If recording the comment below fails, the early return keeps this -1, which
              // resultCode reports as 972; on the normal path buildAnswer replaces it.
              bgAnswer.put("result", -1);
              
              // abortPayment is not declared final, but the anonymous class may use it because it
              // is never reassigned. An unacknowledged abort is rewritten to id 599 with errorCode
              // 123456, the same as in performProducts.
              if (abortPayment){
                serverAnswer = apiClient.sendPaymentStatus(305, "aborted", context);
                if (serverAnswer.optInt("id")!=590) {
                serverAnswer.put("id", 599);
                serverAnswer.put("errorCode", 123456);
                throw new Exception("payment abortion caused problem");
              
              }
              
            }
              
              // The cached product version goes with every purchase request, 0 when none was
              // stored.
              long currentVersion = PreferenceStore.getInstance(context).getLong("SPTCHPREFVFO", 0L);
              // Without angularMode, prefix 1 and 3 send the address fields and prefix 2 sends
              // only email and newsletter. Any other prefix throws before a purchase call, leaving
              // serverAnswer null unless an abort answer was stored first.
              if (!angularMode) {
                if (prefix == 1) {
                  serverAnswer = apiClient.purchaseWithDetails(context, arrayPurchList, prefix, currentVersion, email, newsletter, complement, town, road, zipCode);
                }else if (prefix == 2) {
                  serverAnswer = apiClient.purchase(context,arrayPurchList , prefix, currentVersion, email, newsletter);
                  
                }else if (prefix == 3) {
                    serverAnswer = apiClient.purchaseWithDetails(context, arrayPurchList, prefix, currentVersion, email, newsletter, complement, town, road, zipCode);
                    
                }else {
                    throw new Exception("unknown payment mode");
                }
              }else {
                if (prefix == 3){
                  serverAnswer = apiClient.purchase(context,arrayPurchList , prefix, currentVersion, email, newsletter);
                  
                }else{
                  serverAnswer = apiClient.updateCustomer(null, null, firstName, lastName, null, complement, road, zipCode, town, null, context);
                  if (serverAnswer!=null && serverAnswer.optInt("id") == 590) {

                    serverAnswer = apiClient.purchase(context,arrayPurchList , prefix, currentVersion, email, newsletter);
                    
                  }
                 }
                
              }
            
            } catch (Exception e) {
              try {
                EticketLog.logError("performPurchaseInBackground", getClass(), e);
    			bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              } catch (Exception ee) {
                EticketLog.logError("performPurchaseInBackground", getClass(), ee);
                return bgAnswer;
              }
            }
            
            try {
            	// For this name a 502 answer takes the branch that copies the server's result,
            	// info and paymentUrl.
            	return buildAnswer(serverAnswer, "performPurchaseInBackground", bgAnswer);
            } catch (Exception e) {
			  	EticketLog.logError("performPurchaseInBackground", getClass(), e);
				}
			
				return bgAnswer;
       }
     };
     task.executeWithTimeout(new Integer[]{});
  }

  private void performReceiptSending(final String sessionToken, TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
            ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);


            try {
              serverAnswer = apiClient.sendReceipt(context, sessionToken);
            
            } catch (Exception e) {
              try {
                EticketLog.logError("performReceiptSendingInBackground", getClass(), e);
    			bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              } catch (Exception ee) {
                EticketLog.logError("performReceiptSendingInBackground", getClass(), ee);
                return bgAnswer;
              }
            }
            
            try {
            	return buildAnswer(serverAnswer, "performReceiptSendingInBackground", bgAnswer);
            } catch (Exception e) {
			  	EticketLog.logError("performReceiptSendingInBackground", getClass(), e);
				}
			
			return bgAnswer;
         }
     };
     task.executeWithTimeout(new Integer[]{});
  }

  private void performRecovery(TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
            ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);
            
            try {
			  serverAnswer = apiClient.recover(context);
            } catch (Exception e) {
              try {
    			bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              } catch (Exception ee) {
                return bgAnswer;
              }
            }
            
            try {
            	// For this name a 590 answer must carry purchases; a missing array leaves the key
            	// absent, while the result is still 0.
            	return buildAnswer(serverAnswer, "performRecoveryInBackground", bgAnswer);
            } catch (Exception e) {
            }
			
				return bgAnswer;
         }
     };
     task.executeWithTimeout(new Integer[]{});
  }

  private void performReenrolling(final String sessionToken, final int reactivation, TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
            ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);


            try {
				
				serverAnswer = apiClient.reenroll(sessionToken, reactivation, context);
				
            } catch (Exception e) {
              try {
                EticketLog.logError("performReenrollingInBackground", getClass(), e);
    			bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              } catch (Exception ee) {
                return bgAnswer;
              }
            }
            
            try {
			    	// For this name a 590 answer may add restoreDate taken from pendingRestore.
			    	return buildAnswer(serverAnswer, "performReenrollingInBackground", bgAnswer);
            } catch (Exception e) {
				}
			  
      		return bgAnswer;
         }
     };
    task.executeWithTimeout(new Integer[]{});
  }

  private void performRegistering(final JSONObject quoi, final Integer prefix, final String title, final String lastName, final String firstName, final String phone, final String ddi, final String mobile, final String address, final String zipCode, final String city, final String country, final int createAccount, final String email, final String password, TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
            ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);
            
            try {
			  serverAnswer = apiClient.register(prefix, title, lastName, firstName, phone, ddi, mobile, address, zipCode, city, country, createAccount, email, password, context);
            } catch (Exception e) {
              try {
                EticketLog.logError("performRegisteringInBackground", getClass(), e);
    			bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              } catch (Exception ee) {
                EticketLog.logError("performRegisteringInBackground", getClass(), ee);
                return bgAnswer;
              }
            }
            
            try {
			  	return buildAnswer(serverAnswer, "performRegisteringInBackground", bgAnswer);
            } catch (Exception e) {
			  	EticketLog.logError("performRegisteringInBackground", getClass(), e);
			}
			
			return bgAnswer;
         }
     };
     task.executeWithTimeout(new Integer[]{});
  }

  private void performSMSChecking(int code, TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
            ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);
            
            try {
              bgAnswer.put("result", -1);
              // The inner try keeps a failed checkSms from skipping buildAnswer. The outer one
              // matters only if recording the comment fails, and then returns the -1 preset above,
              // which resultCode reports as 972.
              try {
                serverAnswer = apiClient.checkSms(context, code);
              } catch (Exception e) {
                bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              }
              
              return buildAnswer(serverAnswer, "performSMSCheckingInBackground", bgAnswer);
            
            } catch (Exception e) {
            }
            
            return bgAnswer;
         }
     };
     task.executeWithTimeout(new Integer[]{});
  }

  private void performSendMessageToSAV(final int errorCode, final String comment, TimedAsyncTask.TaskCallback<JSONObject> callback ) {
     TimedAsyncTask<Integer, Integer, JSONObject> task;
     task = new TimedAsyncTask<Integer, Integer, JSONObject>(callback, 20000){
         @Override
         public JSONObject runRequest(Integer... params) {
           JSONObject bgAnswer = new JSONObject();
           JSONObject serverAnswer = null;
            ServerApiClient apiClient = new ServerApiClient(context, appId, serverUrl, accessKey);
            
            try {
              bgAnswer.put("result", -1);
              // Same layout as performSMSChecking: a failed send still reaches buildAnswer with
              // serverAnswer null, so the result is -125, or 972 for a timeout message.
              try {
				serverAnswer = apiClient.sendMessageToSav(errorCode, comment, context);
              } catch (Exception e) {
                bgAnswer.put("comment", e.getMessage()!=null? e.getMessage() : String.valueOf(e.getClass()));
              }
              
              return buildAnswer(serverAnswer, "performSendMessageToSAVInBackground", bgAnswer);
            
            } catch (Exception e) {
            }
            
            return bgAnswer;
         }
     };
     task.executeWithTimeout(new Integer[]{});
  }
   
  /**
   * All public operations share this shape. They throw before any task is scheduled when
   * initialize has not run or a required argument is null. They then report through
   * ResponseCallback with a code from resultCode, 972 from onError, or 971 when the callback
   * itself threw. The Context argument is only null-checked; requests use the context stored by
   * initialize. The second number is fixed per operation, here 404.
   */
  public void getProducts(final Context context, final boolean abortPayment, final boolean angularMode, final ResponseCallback callback) throws Exception { //callback can not be null... 
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    // The callback receives the same object that buildAnswer filled, including comment and
    // abortionNotified.
    performProducts(abortPayment, angularMode, new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 404, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            try {
              callback.onResponse(result, 404, bgAnswer);
            } catch (Exception e) {
              callback.onResponse(971, 404, new JSONObject());
            }
        }
    });
  }
  
  public void purchase(final Context context, boolean abortPayment, final JSONArray arrayPurchList, final int prefix, final String email, final boolean newsletter, final boolean angularMode, final String complement, final String town, final String road, final String zipCode, final String firstName, final String lastName, final ResponseCallback callback) throws Exception  { //callback cannot be null... 
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    // Every argument is passed on unchecked; only callback and context are tested above.
    performPurchase(abortPayment, arrayPurchList, prefix, email, newsletter, angularMode, complement, town, road, zipCode, firstName, lastName,  new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 405, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            try {
              callback.onResponse(result, 405, bgAnswer);
            } catch (Exception e) {
              callback.onResponse(971, 405, new JSONObject());
            }
        }
    });
  }
  
  public void recover(final Context context, final ResponseCallback callback) throws Exception { //callback can not be null... 
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    performRecovery(new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 403, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            try {
              callback.onResponse(result, 403, bgAnswer);
            } catch (Exception e) {
              callback.onResponse(971, 403, new JSONObject());
            }
        }
    });
  }
  
  /**
   * sessionToken and reactivation are not checked here and go to the server as given.
   */
  public void reenroll(final Context context, String sessionToken, int reactivation, final ResponseCallback callback) throws Exception { //callback can not be null... 
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    performReenrolling(sessionToken, reactivation, new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 408, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            try {
              callback.onResponse(result, 408, bgAnswer);
            } catch (Exception e) {
              callback.onResponse(971, 408, new JSONObject());
            }
        }
    });
  }
  
  public void register(final int prefix,final String title,final String lastName,final String firstName,final String phone,final String ddi,final String mobile,final String address,final String zipCode,final String city,final String country,final int createAccount,final String email,final String password,final Context context, final ResponseCallback callback) throws Exception {
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    // The callback receives an empty JSONObject instead of the built answer, so only the code
    // reaches the caller. This callback has no 971 wrapper, so an exception from
    // callback.onResponse propagates out of onResult.
    performRegistering(new JSONObject(), prefix, title, lastName, firstName, phone, ddi, mobile, address, zipCode, city, country, createAccount, email, password,  new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 401, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            callback.onResponse(result, 401, new JSONObject());
        }
    });
  }
  
  public void sendMessageToSAV(final Context context, int errorCode, final String comment, final ResponseCallback callback) throws Exception {
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    // Unlike the other operations, comment must also be non-null here.
    if (callback==null || context==null || comment==null )
      throw new Exception("params problem");
    
    performSendMessageToSAV(errorCode, comment, new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 413, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            // There is no 971 wrapper around this call either, so an exception from the callback
            // leaves onResult.
            callback.onResponse(result, 413, bgAnswer);
        }
    });
  }
  
  public void sendReceipt(final Context context, String token, final ResponseCallback callback) throws Exception { //callback can not be null... 
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    performReceiptSending(token, new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 411, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            try {
              callback.onResponse(result, 411, bgAnswer);
            } catch (Exception e) {
              callback.onResponse(971, 411, new JSONObject());
            }
        }
    });
  }
  
  /**
   * The value goes into the static ServerApiClient.timeoutMillis shared by every client. buildAnswer
   * sets it back to null after each answer.
   */
  public void setServerMode(int serverMode) {
    ServerApiClient.timeoutMillis = serverMode;
  }

  public void specialUpdate(final Context context, final String previousMail, final String log,final String passwd,final String reqMail, final int language, final ResponseCallback callback) throws Exception { //callback can not be null... 
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    performSpecialUpdating(previousMail, log, passwd, reqMail, language, new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 412, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            try {
              callback.onResponse(result, 499, bgAnswer);
            } catch (Exception e) {
              callback.onResponse(971, 499, new JSONObject());
            }
        }
    });
  }
  
  public void update(final Context context, final String email, final int prefix, final String firstName, final String lastName, final String phone, final String complement, final String road, final String zipCode, final String town, final String country, final ResponseCallback callback) throws Exception { //callback can not be null... 
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    performUpdating(email, prefix, firstName, lastName, phone, complement, road, zipCode, town, country, new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 402, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            try {
              callback.onResponse(result, 499, bgAnswer);
            } catch (Exception e) {
              callback.onResponse(971, 499, new JSONObject());
            }
        }
    });
  }
  
  public void checkSMS(final Context context, final int code, final ResponseCallback callback) throws Exception { //callback can not be null... 
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    performSMSChecking(code, new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 409, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            try {
              callback.onResponse(result, 409, bgAnswer);
            } catch (Exception e) {
              callback.onResponse(971, 409, new JSONObject());
            }
        }
    });
  }
  
  public void downloadTopology(final Context context, final EncodedConstants.TollStopType tollStopType, final ResponseCallback callback) throws Exception {
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    // tollStopType must be non-null because it selects both the header request and the full
    // topology request.
    if (callback==null || context==null || tollStopType==null)
      throw new Exception("params problem");

    performDownloadTopology(tollStopType, new TimedAsyncTask.TaskCallback<TopologyData>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 413, new JSONObject());
        }

        @Override public void onResult(TopologyData topology, String s) {
            // resultCode is not used for topology: any non-null topology gives 0 with
            // topology.toJson() as data, and null gives 971 with null data.
            int result = topology==null? 971 : 0;

            callback.onResponse(result, 413,  topology!=null? topology.toJson() : null);
        }
    });
  }
  
  public void getCreditCards(final Context context, final ResponseCallback callback) throws Exception { //callback can not be null... 
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    performGetListOfCB(new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 407, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            try {
              callback.onResponse(result, 407, bgAnswer);
            } catch (Exception e) {
              callback.onResponse(971, 407, new JSONObject());
            }
        }
    });
  }
  
  /**
   * previousMail may be null; only callback and context are checked before the request.
   */
  public void getInfo(final Context context, final String previousMail, final ResponseCallback callback) throws Exception { //callback can not be null... 
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    performGetInfo(previousMail, new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 406, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            try {
              callback.onResponse(result, 406, bgAnswer);
            } catch (Exception e) {
              callback.onResponse(971, 406, new JSONObject());
            }
        }
    });
  }

  /**
   * Marks the manager ready without checking its arguments. It may be called again. Every task
   * builds its ServerApiClient from these fields only when it runs, so a later call also affects tasks
   * that have not started yet.
   */
  public TicketManager initialize(final Context context, int appId, String recordedServerUrl, String recordedAccessKey) {
    this.initialized = true;
    this.accessKey = recordedAccessKey;
    this.serverUrl = recordedServerUrl;
    this.appId = appId;
    // Requests use this context, not the one passed to each operation.
    this.context = context;

    return this;
  }

  public void getPastPurchases(final Context context, final ResponseCallback callback) throws Exception { //callback can not be null... 
    if (!this.initialized) {
      throw new Exception("must call initialize first");
    }

    if (callback==null || context==null )
      throw new Exception("params problem");
    
    performGetPastPurchases(new TimedAsyncTask.TaskCallback<JSONObject>() {
        @Override public void onError(String s) {
            callback.onResponse(972, 410, new JSONObject());
        }
      
        @Override public void onResult(JSONObject bgAnswer, String s) {
            int result = resultCode(bgAnswer);
            try {
              callback.onResponse(result, 410, bgAnswer);
            } catch (Exception e) {
              callback.onResponse(971, 410, new JSONObject());
            }
        }
    });
  }
}
