/*
 * Drives a news screen: it reads session news items, shows one picked by its start time, and turns
 * link taps into a page load or a contract lookup. Each public method but the constructor first
 * calls checkPreconditions, which needs the session news value to be a list of only TicketItem
 * objects and reports to the screen otherwise. A link carrying a contract id marks the cached news
 * as seen, fetches products and routes to purchase, registration or an unpurchasable notice.
 * Closing paths go through performAction, which clears the session news and cart and opens the
 * main screen.
 */
package com.ralsadex.eticket;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsPresenter extends ScreenViewModel<NewsView>
{
    /**
     * Source of the preference store for seen-news records, of the session values written here,
     * and of the product fetch.
     */
    private TicketService dataManager;
    /**
     * Supplies the user and session state for the registration checks, and the news value that
     * checkPreconditions inspects.
     */
    private UserSessionManager preferences;
    /**
     * Only CLOSING_LAST_NEWS_WITH_NO_ACTION has its own branch in performAction; the other values
     * take the default and get just the shared reset.
     */
    private enum NewsAction {
        XEPTIONAL_CONTRACT_LOADED,
        XEPTIONAL_CONTRACT_FAILURE,
        PREPURCHASE_REGISTRATION_FAILURE,
        CLOSING_LAST_NEWS_WITH_NO_ACTION
    }

    /**
     * liste des news
     */
    private List<TicketItem> newsList = new ArrayList<>();

    public NewsPresenter(final TicketService dataManager, final UserSessionManager preferences)
    {
        this.dataManager = dataManager;
        this.preferences = preferences;
    }

    /**
     * Returns without any reset when preconditions fail. Otherwise every action ends by clearing
     * the session news and cart and opening the main screen, and only the closing action first
     * records the cached news as seen.
     */
    private void performAction(final NewsAction action)
    {
        if (!this.checkPreconditions())
        {
            return;
        }

        switch (action)
        {
            case CLOSING_LAST_NEWS_WITH_NO_ACTION:
                // enregistre les dates des news comme deja vues
                try
                {
                    // Existing records are read back with an empty array as default, and each
                    // item's start and end times are appended, so records pile up across calls and
                    // repeats are not merged. Any exception, such as stored text that is not a
                    // JSON array, drops the whole write while the reset below still runs.
                    JSONArray jsonArray = new JSONArray(this.dataManager.getPreferenceStore().getString("65f956c905bb31fa264b74f853bd783079a9167a", "[]"));
                    if (newsList != null)
                    {
                        for (TicketItem current : newsList)
                        {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("TODOHASH:kNewsStartDate", current.getStartTime());
                            jsonObject.put("TODOHASH:kNewsEndDate", current.getEndTime());
                            jsonArray.put(jsonObject);
                        }
                    }
                    this.dataManager.getPreferenceStore().putString("65f956c905bb31fa264b74f853bd783079a9167a", jsonArray.toString());
                } catch (Exception exc)
                {

                }
                break;

            default:
                break;
        }

        // dans tous les cas, on remet a zero la liste des news
        dataManager.putSessionValue("defea9a80f280107e3b9f1395b6f53b20e02488d", null);
        // et pareil pour les products en cours d'achat
        dataManager.putSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1", null);

        // Reached only after the reset, so the main screen opens with no session news or cart
        // left.
        getScreen().openMainScreen();
    }

    /**
     * Does nothing when no screen is attached. A non-ApiException is shown as code 0; ApiException
     * codes -124 and 972 go to onTimeout, 3 goes to onNoInternet, and any other code, say 500, is
     * passed to onErrorCode as is.
     */
    private void handleError(final Throwable error)
    {
        if (this.isScreenEmpty())
        {
            return;
        }

        if (!(error instanceof ApiException))
        {
            getScreen().onErrorCode(0);
            return;
        }
        ApiException apiExc = (ApiException) error;
        switch (apiExc.getCode())
        {
            case -124:
            case 972:
                getScreen().onTimeout();
                break;

            case 3:
                getScreen().onNoInternet();
                break;

            default:
                getScreen().onErrorCode(((ApiException) error).getCode());
                break;
        }
    }

    /**
     * Matches the id against the start time. If several items share a start time, the last one
     * wins. Returns null when nothing matches or the list is null, and that null is passed on to
     * showNewsItem.
     */
    private TicketItem findNewsById(final Long id)
    {
        TicketItem thisOne = null;
        if (newsList != null)
        {
            for (TicketItem news : newsList)
            {
                if (news.getStartTime().equals(id))
                {
                    thisOne = news;
                }
            }
        }
        return thisOne;
    }

    /**
     * Requires an attached screen and a session news value that is a List whose elements are all
     * TicketItem; an empty list passes. On failure it reports the value and reason through
     * onResult, e.g. a list [item, null] stops at index 1, since null fails the instanceof test.
     */
    private boolean checkPreconditions()
    {
        if (isScreenEmpty())
        {
            return false;
        }

        Object aux = preferences.getSessionValue("defea9a80f280107e3b9f1395b6f53b20e02488d");
        String logError = "conditions initiales minimales de NewsPresenter non remplies: list of news = " + aux + " ";
        if (aux == null)
        {
            getScreen().onResult(logError + "(is null)", true);
            return false;
        }
        if (!(aux instanceof List))
        {
            getScreen().onResult(logError + " (is not List) ", true);
            return false;
        }
        List<Object> list = (List<Object>)aux;
        if (list.size() == 0)
        {
            return true;
        }

        for (int i = 0; i < list.size(); i++)
        {
            if (!(list.get(i) instanceof TicketItem))
            {
                getScreen().onResult(logError + " (inside list " +
                        "there is null object " +
                        "of object of wrong type " + i + ") ", true);
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the loading state, then keeps a clone of the first sellable product whose
     * getValidityDays equals instanceId, so the stored cart holds one product at most. A match is
     * stored as the session cart and routed to purchase or, when registration is needed, to
     * registration with its type stored; no match shows the unpurchasable notice.
     */
    private void onContractsLoaded(int instanceId, final List<Product> carts)
    {
        getScreen().onReady();

        // trouver un contrat de code instanceId
        List<Product> result = new ArrayList<>();
        for (Product cart : carts)
        {
            EticketLog.log("BROWSING", 6, "checking contract " + cart.getValidityDays() + " in FO if they are of CCode " + instanceId + " ");
            if (cart.getValidityDays() == instanceId && cart.getSellStatus() == Product.SellStatus.SELLABLE)
            {
                result.add(cart.clone());
                break;
            }
        }

        if (result.size() != 0)
        {
            // s'il le trouve, le mettre en memoire
            dataManager.putSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1", result);
            if (!RegistrationHelper.shouldRegister(result, preferences.getUser(), preferences.hasUserSession()))
            {
                getScreen().openPurchase();
            } else
            {
                Integer regType = RegistrationHelper.getRegistrationType(result, preferences.getUser(), preferences.hasUserSession());
                // An undecidable type stops here with the cart already stored in session and no
                // screen opened.
                if (regType == null)
                {
                    getScreen().onResult("can't go to registering because registering type was undecidable", false);
                    return;
                }
                dataManager.putSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3", regType);

                getScreen().openRegister();
            }
        } else
        {
            getScreen().showUnpurchasable();
        }
    }

    private void onContractsFailed(Throwable error)
    {
        getScreen().onReady();
        handleError(error);
    }

    /**
     * The seen-news record is written before the fetch, with the same steps as the closing branch
     * of performAction, so it is kept even when the fetch fails; the screen shows loading until
     * either callback calls onReady.
     */
    private void loadContract(int instanceId)
    {
        if (isScreenEmpty())
        {
            return;
        }

        // enregistre les news comme deja vues avant de charger le contrat
        try
        {
            JSONArray jsonArray = new JSONArray(this.dataManager.getPreferenceStore().getString("65f956c905bb31fa264b74f853bd783079a9167a", "[]"));
            if (newsList != null)
            {
                for (TicketItem current : newsList)
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("TODOHASH:kNewsStartDate", current.getStartTime());
                    jsonObject.put("TODOHASH:kNewsEndDate", current.getEndTime());
                    jsonArray.put(jsonObject);
                }
            }
            this.dataManager.getPreferenceStore().putString("65f956c905bb31fa264b74f853bd783079a9167a", jsonArray.toString());
        } catch (Exception exc)
        { }

        getScreen().showLoading();
        navigate(dataManager.fetchOptions()
                .subscribe(itemsList -> this.onContractsLoaded(instanceId, itemsList), error -> this.onContractsFailed(error)));
    }

    /**
     * Records the cached news as seen, then resets session state and opens the main screen through
     * performAction.
     */
    public void closeLastNews()
    {
        if (!this.checkPreconditions())
        {
            return;
        }

        performAction(NewsAction.CLOSING_LAST_NEWS_WITH_NO_ACTION);
    }

    // retour de l'ecran de connexion
    public void onLoginResult(boolean hasLoggedIn)
    {
        if (!this.checkPreconditions())
        {
            return;
        }

        // A cart stored by onContractsLoaded is expected here; a failed login goes through the
        // default path of performAction, clearing news and cart without recording the news as
        // seen.
        if (dataManager.getSessionValue("55b15af9930ba145559783b2b74b772c9b12cfb1") != null)
        {
            // remet a zero le type d'enregistrement
            dataManager.putSessionValue("d807a82d429414e94bc542c5f5bc78e4b96ff7d3", null);

            if (hasLoggedIn)
            {
                getScreen().openPurchase();
            } else {
                performAction(NewsAction.PREPURCHASE_REGISTRATION_FAILURE);
            }
        } else {
            getScreen().onResult("comment se fait-il qu'on n'ait pas de cart en retour d'un login depuis la News feature???", false);
        }

    }

    /**
     * Both outcomes map to actions without a dedicated branch, so either way the session news and
     * cart are cleared and the main screen opens.
     */
    public void onExceptionalContract(boolean hasNoFailure) {

        if (!this.checkPreconditions())
        {
            return;
        }

        performAction(hasNoFailure ? NewsAction.XEPTIONAL_CONTRACT_LOADED
                : NewsAction.XEPTIONAL_CONTRACT_FAILURE);
    }

    public void handleUrl(final String url)
    {
        if (!this.checkPreconditions())
        {
            return;
        }
        // The marker is found case-insensitively anywhere in the URL, and the id is read from its
        // value up to the next "&" or "#". So "page?CONTRAT=42" and "page?contrat=42&x=3" both give 42.
        Pattern pattern = Pattern.compile(Pattern.quote("?contrat=") + "([^&#]*)", Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(url);
        if (match.find())
        {
            try
            {
                // An empty value, a non-numeric one such as "?contrat=abc", or a number beyond int
                // range throws here and is reported instead of loaded.
                int contractID = Integer.parseInt(match.group(1));
                loadContract(contractID);
            } catch (NumberFormatException exc)
            {
                getScreen().onResult("Comment se fait-il qu'on n'arrive pas a parser le prod id?", false);
            }
        } else
        {
            // sinon, l'url est ouverte telle quelle
            getScreen().loadPage(url);
        }
    }

    /**
     * Caches the session news list for later lookups and seen records; if preconditions fail,
     * newsList keeps its previous content, at first an empty list.
     */
    @Override
    public void start()
    {
        if (!checkPreconditions())
        {
            return;
        }
        newsList = (List<TicketItem>) dataManager.getSessionValue("defea9a80f280107e3b9f1395b6f53b20e02488d");
    }

    /**
     * Reloads newsList from session before each lookup, so a list replaced since start is still
     * matched by start time.
     */
    public void selectNews(final Long itemID)
    {
        if (!this.checkPreconditions())
        {
            return;
        }
        newsList = (List<TicketItem>) dataManager.getSessionValue("defea9a80f280107e3b9f1395b6f53b20e02488d");
        getScreen().showNewsItem(findNewsById(itemID));
    }

    /**
     * Checks preconditions and then only hands back navigation to the screen, changing no state.
     */
    public void showNews()
    {
        if (!this.checkPreconditions())
        {
            return;
        }
        getScreen().onBackRequested();
    }
}
