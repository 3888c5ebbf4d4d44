package com.ralsadex.eticket;

import java.util.List;

import org.json.JSONObject;

/**
 * Responsible for writing a contract in a user's card
 */
public class ContractLoadingPresenter extends ScreenViewModel<ContractView> {

    /** Actions finales possibles une fois le chargement terminé. */
    public enum ContractOutcome {
        FULL_SUCCESS,
        CONTRACT_PAID_BUT_UNLOADED,
        BACK
    }

    /** Etape de chargement du contrat, pour restaurer l'affichage à la reprise. */
    private int stage = 0;
    /** True from a load request until its answer, so that a resume does not send it again. */
    private boolean loadInFlight;

    /** API receiving the contract load request */
    private TicketSource api;
    /** Service holding the cart and the app language */
    private TicketService view;

    private LoadingStage locationState;
    private enum LoadingStage {
        PERMISSION_NOT_ASKED,
        PERMISSION_ASKING,
        PERMISSION_OBTAINED,
        PERMISSION_REFUSED,
        LOCATION_ASKING,
        LOCATION_OBTAINED,
        LOCATION_FAILED
    }

    public ContractLoadingPresenter(TicketSource api, TicketService view) {
        this.api = api;
        this.view = view;
        this.clearEventPending();
    }

    @Override
    public void start() {

    }

    // Chargement ticket
    /**
     * Load tickets sold from API to write in card
     */
    private void loadPendingContracts() {
        if (!checkPreconditions()) {
            return;
        }
        Product itemToLoad;
        // Stage is set before the request is built. If building it throws, stage stays 0, so
        // onResume will start the load again.
        stage = 0; // etape 0 = en cours de chargement
        getScreen().showLoading();
        try { // passer l'objet à l'API
            JSONObject jsonTktLoad = new JSONObject();
            // Only the first cart item is loaded. checkPreconditions has already ensured the list
            // is non-null and not empty.
            itemToLoad = getPendingContracts().get(0);
            // tricky : donner en centimes pour achat inferieur à 1euro (arrondis float)
            int amountInCents = (int)Math.round((itemToLoad.getPrice()*100));
            jsonTktLoad.put("transaction", 1);
            // The price is sent in cents through Math.round. For example, 0.29 * 100 can come out
            // just under 29, which a plain cast would truncate to 28.
            jsonTktLoad.put("amount", amountInCents);
            // Whole seconds since the epoch.
            jsonTktLoad.put("loadTime", System.currentTimeMillis()/1000L);
            jsonTktLoad.put("quantity", itemToLoad.getQuantity());
            jsonTktLoad.put("contractCode", itemToLoad.getCode());
            loadInFlight = true;
            navigate(api.parseTicket(jsonTktLoad)
                    .subscribe(() -> onLocationObtained(itemToLoad),
                            failure -> onLocationFailed(itemToLoad, failure)));
        } catch (Exception ex) {
            EticketLog.logError("loadPendingContracts", getClass(), ex);
            getScreen().showError(ex.getMessage(), false);
        }
    }

    private void obtainLocation(Product item) {
        navigate(view.fetchConfig()
                .subscribe(() -> showContract(item),
                        err -> showLoadError(err)));
    }



    /**
     * Get liste of Items to be loaded
     * @return  List<Product>, or null if there is none
     */
    @SuppressWarnings("unchecked")
    private List<Product> getPendingContracts() {
        Object obj = view.getSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1");
        List<Product> items;
        // Returns null when the cached object is not a List, is empty, or starts with something
        // other than a Product. Only the first element is checked.
        if (obj instanceof List<?>) {
            items = (List<Product>)obj;
            if (items.size() == 0)
                return null;
            // Check the content of the generic collection.
            Object object = items.get(0);
            if (object instanceof Product) {
                // It is a collection of CartItems.
            }
            else
                return null;
        }
        else
            return null;
        return items;
    }

    /**
     * Check of instanciations preconditions.
     * @return true if ok, false if not
     */
    private boolean checkPreconditions() {
        // Without a screen this returns false and shows no error.
        if (this.isScreenEmpty())
            return false;
        // requirement 2: details list check.
        if (getPendingContracts() == null) {
            getScreen().showError("conditions initiales minimales de ContractLoadingPresenter non remplies", true);
            return false;
        }
        return true;
    }


    private void onLocationObtained(Product item) {
        // A callback that arrives with no screen is dropped and changes no state.
        if (this.isScreenEmpty()) return;
        this.locationState = LoadingStage.LOCATION_OBTAINED;
        obtainLocation(item);
    }


     //Called to manage a location loading failing
   private void onLocationFailed(Product item, Throwable ex) {
        // Like onLocationObtained, this goes on to obtainLocation. Only locationState differs.
        if (this.isScreenEmpty()) return;
        this.locationState = LoadingStage.LOCATION_FAILED;
        obtainLocation(item);

    }

    /**
     * Show contract after loading
     * @param item
     */
    private void showContract(Product item) {
        if (this.isScreenEmpty()) return;
        this.stage = 1; // chargement fini, en etape de validation
        loadInFlight = false;
        getScreen().showContractLoaded(item.getName(), item.getDescription(), item.getQuantity(), item.getPrice());
    }

    /**
     * Show loading error
     * @param ex the error
     */
    private void showLoadError(Throwable ex) {
        if (this.isScreenEmpty()) return;
        this.stage = 2; // problème, echec du chargement
        loadInFlight = false;
        getScreen().showLoadFailed();
    }

    /**
     * Manage onBack
     */
    public void onBack() {
        if (!checkPreconditions()) {
            return;
        }
        sendEvent(4, ContractOutcome.BACK);
    }

    //Manage onFullSuccess
    public void onFullSuccess() {
        if (!checkPreconditions()) {
            return;
        }
        sendEvent(4, ContractOutcome.FULL_SUCCESS);
    }

    //Manage OnPaidButUnloaded
    public void onPaidButUnloaded() {
        if (!checkPreconditions()) {
            return;
        }
        sendEvent(4, ContractOutcome.CONTRACT_PAID_BUT_UNLOADED);
    }

    //Start load pending contracts
    public void startLoading() {
        if (!checkPreconditions()) {
            return;
        }
        loadPendingContracts();
    }



    public void onResume() {
        if (!checkPreconditions()) {
            return;
        }
        // The language is pushed to the service on every resume, before the stage is redrawn.
        view.setLanguage(LanguageProvider.getLanguage());
        Product item;
        // A stage other than 0, 1 or 2 redraws nothing.
        switch(stage) {
            case 0:
                if (!loadInFlight) loadPendingContracts();
                break;
            case 1:
                // Reached only after checkPreconditions has confirmed the cart holds at least one
                // item.
                item = getPendingContracts().get(0);
                getScreen().showContractLoaded(item.getName(), item.getDescription(), item.getQuantity(), item.getPrice());
                break;
            case 2:
                getScreen().showLoadFailed();
                break;
        }
    }

    public int getStage() {
        return this.stage;
    }



    @Override
    public void clearScreen() {
        super.clearScreen();
        // An answer that finds no screen is dropped, so the next screen's resume loads again.
        loadInFlight = false;
    }

    //Manage eventPending facility
    @Override
    public void clearEventPending() {
        super.clearEventPending();
        // The constructor goes through here, so every new presenter starts at stage 0.
        stage = 0;
    }
}
