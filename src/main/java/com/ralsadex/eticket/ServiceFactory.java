/*
 * Builds presenters, view models and a session task for the ticket screens. Each method asks
 * ProviderFactory for the dependencies its target needs, with ProviderKind.REAL wherever a kind is
 * taken, and passes them straight to the constructor. This class keeps no state, so each call
 * constructs a new presenter, task or view model.
 */
package com.ralsadex.eticket;

import android.content.Context;

public class ServiceFactory {
    /**
     * The more-details and enrollment presenters both depend only on the user data provider.
     */
    public static MoreDetailsPresenter createMoreDetailsPresenter(Context context) {
        return new MoreDetailsPresenter(ProviderFactory.createUserDataProvider(context, ProviderFactory.ProviderKind.REAL));
    }

    public static EnrollmentPresenter createEnrollmentPresenter(Context context) {
        return new EnrollmentPresenter(ProviderFactory.createUserDataProvider(context, ProviderFactory.ProviderKind.REAL));
    }

    /**
     * The session task gets just the session manager.
     */
    public static ShowSessionTask createShowSessionTask(Context context) {
        return new ShowSessionTask(ProviderFactory.createSessionManager(context, ProviderFactory.ProviderKind.REAL));
    }

    public static ValidationLandingPresenter createValidationLandingPresenter(Context context) {
        // Argument order must match the ValidationLandingPresenter constructor: session provider,
        // then session manager.
        return new ValidationLandingPresenter(ProviderFactory.createSessionProvider(context, ProviderFactory.ProviderKind.REAL), ProviderFactory.createSessionManager(context, ProviderFactory.ProviderKind.REAL));
    }

    public static BillingAddressEditionPresenter createBillingAddressPresenter(Context context) {
        // Every purchase data provider in this class is requested with an empty string as its
        // third argument.
        return new BillingAddressEditionPresenter(ProviderFactory.createPurchaseDataProvider(context, ProviderFactory.ProviderKind.REAL, ""), ProviderFactory.createUserDataProvider(context, ProviderFactory.ProviderKind.REAL));
    }

    public static ProductListPresenter createProductListPresenter(Context context) {
        return new ProductListPresenter(ProviderFactory.createPurchaseDataProvider(context, ProviderFactory.ProviderKind.REAL, ""), ProviderFactory.createSessionManager(context, ProviderFactory.ProviderKind.REAL));
    }

    /**
     * Purchase presenter constructor order: session provider, purchase data provider, user data
     * provider, source.
     */
    public static PurchasePresenter createPurchasePresenter(Context context) {
        return new PurchasePresenter(ProviderFactory.createSessionProvider(context, ProviderFactory.ProviderKind.REAL), ProviderFactory.createPurchaseDataProvider(context, ProviderFactory.ProviderKind.REAL, ""), ProviderFactory.createUserDataProvider(context, ProviderFactory.ProviderKind.REAL), ProviderFactory.createSource(context, ProviderFactory.ProviderKind.REAL));
    }

    public static NewsPresenter createNewsPresenter(Context context) {
        return new NewsPresenter(ProviderFactory.createPurchaseDataProvider(context, ProviderFactory.ProviderKind.REAL, ""), ProviderFactory.createUserDataProvider(context, ProviderFactory.ProviderKind.REAL));
    }

    public static ReceiptPresenter createReceiptPresenter(Context context) {
        return new ReceiptPresenter(ProviderFactory.createPurchaseDataProvider(context, ProviderFactory.ProviderKind.REAL, ""), ProviderFactory.createUserDataProvider(context, ProviderFactory.ProviderKind.REAL));
    }

    public static LogPresenter createLogPresenter(Context context) {
        // Both dependencies here are built from the application context instead of the passed
        // context, so they are tied to the application rather than to the caller.
        return new LogPresenter(ProviderFactory.createPlatformCompat(context.getApplicationContext()), ProviderFactory.createSource(context.getApplicationContext(), ProviderFactory.ProviderKind.REAL));
    }

    public static ControlViewModel createControlViewModel(Context context) {
        // The control view model takes the widest set: source, user data, purchase data, session
        // manager, session provider, and a network client that is created without a provider kind.
        return new ControlViewModel(ProviderFactory.createSource(context, ProviderFactory.ProviderKind.REAL), ProviderFactory.createUserDataProvider(context, ProviderFactory.ProviderKind.REAL), ProviderFactory.createPurchaseDataProvider(context, ProviderFactory.ProviderKind.REAL, ""), ProviderFactory.createSessionManager(context, ProviderFactory.ProviderKind.REAL), ProviderFactory.createSessionProvider(context, ProviderFactory.ProviderKind.REAL), ProviderFactory.createNetworkClient(context));
    }
}
