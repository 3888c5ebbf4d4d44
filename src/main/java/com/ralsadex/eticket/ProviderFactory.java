/*
 * Static factory choosing service implementations by ProviderKind, plus a bootstrap that sets the
 * API client's callback to restart an activity after validation. Several factories ignore the kind
 * and always return the same class. For the purchase data and user data providers, ANDROID_SUPPORT
 * logs a warning and returns the DUMMY or the REAL implementation respectively. onValidationResult
 * is reached only after startPostValidation has registered it as the client's callback.
 */
package com.ralsadex.eticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * A simple component provider / bootstrapper.
 */
public class ProviderFactory {

    public enum ProviderKind {REAL, DUMMY, ANDROID_SUPPORT}

    public static NfcReaderApi createSessionManager(Context pCtx, ProviderKind pProviderKind) {
        return new NfcCompatibilityChecker(pCtx);
    }

    public static ProductRepository createSource(Context pCtx, ProviderKind pProviderKind) {
        // Only DUMMY gets ContractService; REAL and ANDROID_SUPPORT both get CardContractManager.
        if (pProviderKind == ProviderKind.DUMMY) {
            return new ContractService(pCtx);
        } else {
            return new CardContractManager(pCtx);
        }
    }

    public static DebugLogsContract createPlatformCompat(Context pActivity) {
        return new DebugLogsPresenter(pActivity);
    }

    public static NotificationScheduling createNetworkClient(Context pTarget) {
        return new NotificationScheduler(pTarget);
    }


    public static TicketService createPurchaseDataProvider(Context pCtx, ProviderKind pProviderKind, String pRawData) {
        if (pProviderKind == ProviderKind.DUMMY) {
            return new ContractLoader(pRawData ,pCtx);
        }else if(pProviderKind == ProviderKind.REAL) {
            return new TicketDataProvider(pCtx);
        }else {
                EticketLog.logWarning("createPurchaseDataProvider", ProviderFactory.class, null,"/!\\ no implemented Purchase Data Provider");
                return new ContractLoader(pRawData ,pCtx);
        }
    }

    public static TicketSource createSessionProvider(Context target, ProviderKind providerKind) {

        return new TicketLocationPresenter(target);
    }

    public static UserSessionManager createUserDataProvider(Context context, ProviderKind pProviderKind) {
        if (pProviderKind == ProviderKind.DUMMY) {
            return new StubSessionProvider(context);
        }else if(pProviderKind == ProviderKind.REAL) {

            return new ETicketEnrollmentService(context);
        }else {
            EticketLog.logWarning("createUserDataProvider",ProviderFactory.class,null,"/!\\ no implemented real User Data Provider");
            return new ETicketEnrollmentService(context);
        }
    }

    private static void onValidationResult(final Context pContext,final  Class<?> pActivityClass,final int pResource, final int pCheckResult,final JSONObject pAnswer) {
        // Only resource 0 with check result 326 triggers the restart; any other pair is ignored.
        // The answer and the current time are saved before the activity starts.
        if ( pResource == 0 &&( pCheckResult == 326) ) {
            //Store validation contents
            PreferenceStore.getInstance(pContext).putString("todohash:kPostValidationContents",pAnswer.toString());
            PreferenceStore.getInstance(pContext).putLong("todohash:kLastValidationTime", System.currentTimeMillis());
            Intent restartIntent = new Intent(pContext.getApplicationContext(), pActivityClass);
            restartIntent.putExtra("postValidation",  true);
            // NEW_TASK allows starting from the application context, and CLEAR_TASK clears the
            // existing task so the target activity starts it afresh.
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pContext.getApplicationContext().startActivity(restartIntent);
        }
    }
//Initializes the API client and restarts the given activity after a successful validation
    public static void startPostValidation(final Context context, final Activity activity, final String pServerUrl, final int pServiceId, final Class<?> pActivityClass) {
          // The client is initialized and the field layouts registered before the callback is set.
          ApiClient.getInstance().init(context.getApplicationContext(),pServerUrl,pServiceId);
        TicketFieldLayouts.registerLayouts(context);

        ApiClient.getInstance().setCallback((pResource,pCheckResult,pAnswer) -> onValidationResult(context,pActivityClass,pResource,pCheckResult,pAnswer));
    }
}
