/*
 * Wraps one contract read from a card and answers product questions about it from three sources.
 * The first is the decoded contract fields. The second is a fare offer whose "contracts" array is
 * searched for the entry whose contractCode equals this contract's code. The third is an optional
 * trip source holding validation data. Most getters compute their value once and keep it in a
 * field, so setFareOffer should be called before the first query. Afterwards only setLanguage
 * clears cached values (name and description). Priority, refundability and availability build on
 * each other, and availability rests on getValidUntil: entrance time plus the fare contract's
 * duration.
 */
package com.ralsadex.eticket;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardContract extends TicketBase implements Product {


    /**
     * Set through setFareOffer; getFareContract searches its "contracts" array, and an empty or
     * missing offer leaves every fare-based getter on its defaults.
     */
    private JSONObject fareOffer;
    /**
     * Without a trip source isAvailable is false and getValidUntil returns null.
     */
    private TicketData tripSource;
    private Integer cachedAmount;
    private Date cachedContractDate;
    /**
     * Once assigned, even to an empty object when no offer or match exists, it is never
     * recomputed, so a fare offer set later is ignored.
     */
    private JSONObject selectedContract;
    private String language = "fr";
    private Integer cachedContractCode = null;
    private Integer cachedLevel = null;
    public ProductType contractType = null;
    private String cachedDescription = null;
    private String cachedName = null;
    private Date cachedEndDate = null;
    /**
     * -1 means "not yet read"; it also stays -1 when there is no expiry notification, so that case
     * is looked up again on every call.
     */
    private int cachedRemaining = -1;
    private String cachedContent = null;
    /**
     * Zero doubles as "not computed" for this and cachedEndTime, so a notification whose startTime
     * or endTime is 0 is read again on each call.
     */
    private int cachedStartTime = 0;
    private int cachedEndTime = 0;
    private Boolean validatedOnce = null;
    private JSONObject decodedContractData;
    private JSONObject cardData;
    private JSONObject pointerData;
    /**
     * Raw priority given by the caller; 1 makes the contract transferable, and 1000 makes it
     * refundable once it is unavailable.
     */
    private int priority;
    private int contractPointer;

    private BdmProcessor pricingContext;

    /**
     * pointerData keeps the pointer under "contractPointer" so formatLabel can return it and
     * toString can parse it back to an int.
     */
    public CardContract(JSONObject decodedContractData, JSONObject cardData, int contractPointer, int priority, BdmProcessor pricingContext) {
        this.decodedContractData = decodedContractData;

        this.cardData = cardData;
        this.pointerData = new JSONObject();

        this.priority = priority;

        this.contractPointer = contractPointer;

        this.pricingContext = pricingContext;
        try {
            this.pointerData.put("contractPointer", contractPointer);
        } catch (Exception ex) {
            EticketLog.logError("ContractFromCard", getClass(), ex);
        }
    }

    /**
     * True only when an offer is set, is not empty and has a non-empty "contracts" array.
     */
    private boolean hasContracts() {

        return fareOffer != null && fareOffer.length() != 0 && fareOffer.has("contracts") && fareOffer.optJSONArray("contracts").length() != 0;
    }

    /**
     * Picks the fare contract whose contractCode equals getValidityDays(), e.g. code 12 against
     * contracts coded 5 and 12 selects the second. Returns an empty object, never null, when
     * nothing matches or parsing fails.
     */
    private JSONObject getFareContract() {

        if (selectedContract != null) return selectedContract;
        selectedContract = new JSONObject();

        if (!hasContracts()) {

            return selectedContract;

        }

        int contractCode = getValidityDays();

        try {
            JSONArray contracts = fareOffer.getJSONArray("contracts");

            for (int i = 0; i < contracts.length(); i++) {

                JSONObject contract = contracts.getJSONObject(i);

                if (contract.getInt("contractCode") == contractCode) {

                    selectedContract = contract;
                    break;
                }
            }
        } catch (Exception ex) {
            EticketLog.logError("getContractFromFareOffer", getClass(), ex);
        }

        return selectedContract;
    }

    /**
     * Returns null unless the trip data holds all three required keys. Day-unit contracts
     * (durationUnit 2) start from getStartDate(), or from one day before it unless durationType is
     * 4. Otherwise the trip date (dd/MM/yyyy) is used, moved back one day when the time difference
     * is below durationMinutes. Every branch then adds durationMinutes, e.g. 600 minutes on a
     * midnight base gives 10:00.
     */
    private Date computeEntranceDate(JSONObject tripData) {


        Date entrance = null;
        try {


            boolean validated = tripData.has("2088218758") && tripData.has("1913526073") && tripData.has("-1921226553");

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);

            if (!validated) {
                return null;
            }


            int timeDiff = tripData.optJSONObject("-1921226553").optJSONObject("Decoded").optInt("Value", 0);

            int durationMinutes = tripData.getJSONObject("1913526073").getJSONObject("Decoded").getInt("Value");

            if (getFareContract().optInt("durationUnit", -1) == 2 && getFareContract().optInt("durationType", -1) == 4 && getStartDate() != null) {


                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(this.getStartDate().getTime());
                entrance = calendar.getTime();

            } else if (getFareContract().optInt("durationUnit", -1) == 2 && getStartDate() != null) {

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(this.getStartDate().getTime());
                calendar.add(Calendar.DATE, -1);
                entrance = calendar.getTime();
            } else {
                entrance = format.parse(tripData.getJSONObject("2088218758").getJSONObject("Decoded").getString("Value"));


                if (timeDiff < durationMinutes) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(entrance.getTime());
                    c.add(Calendar.DATE, -1);

                    entrance = c.getTime();
                }
            }


            Calendar c = Calendar.getInstance();
            c.setTime(entrance);
            c.add(Calendar.MINUTE, durationMinutes);
            entrance = c.getTime();

        } catch (Exception ex) {
            EticketLog.logError("getEntranceDate", getClass(), ex);
        }

        return entrance;
    }

    /**
     * First element of the matched fare contract's "expNotifs"; null when there are no contracts,
     * no match, or the array is missing (that failure is logged).
     */
    private JSONObject getExpNotif() {
        JSONObject notif = null;
        try {
            if (hasContracts()) {

                if (getFareContract().length() != 0) {
                    notif = getFareContract().optJSONArray("expNotifs").getJSONObject(0);
                }
            }

        } catch (Exception ex) {
            EticketLog.logError("getExpNotifs", getClass(), ex);
        }

        return notif;
    }

    /**
     * A missing key or any parse failure is logged and cached as false, so the error is reported
     * only once.
     */
    private Boolean wasValidatedOnce() {

        if (validatedOnce == null) {
            //cache
            try {
                if (!decodedContractData.has("-995771324"))
                    throw new Exception("no kContractDataUsed in decoded object");

                validatedOnce = decodedContractData.getJSONObject("-995771324").getJSONObject("Decoded").getBoolean("Value");

            } catch (Exception ex) {
                EticketLog.logError("hasBeenValidatedAtLeastOnce", getClass(), ex);
                validatedOnce = false;
            }

        }
        return validatedOnce;
    }

    /**
     * Requires a trip source, refuses ONCE_FOR_ALL contracts that were never validated, and
     * otherwise needs a validity end strictly after now.
     */
    @Override
    public boolean isAvailable() {


        if (tripSource == null) {

            return false;
        }

        if (!wasValidatedOnce() && this.getPeriodicity() == Periodicity.ONCE_FOR_ALL) {

            return false;
        }

        Date now = new Date();

        return this.getValidUntil() != null && this.getValidUntil().after(now);
    }

    /**
     * Returns the endTime of the first expiry notification, or 0 when there is none.
     */
    @Override
    public int getMaxQuantity() {
        if (cachedEndTime != 0) {
            return cachedEndTime;
        }

        if (getExpNotif() != null) {

            cachedEndTime = getExpNotif().optInt("endTime");

        }

        return cachedEndTime;
    }

    /**
     * Computed once by calculateAmount from the pointer, card data, pricing context, matched fare
     * contract and contract code, then cached even when 0.
     */
    @Override
    public int getQuantity() {
        if (cachedAmount != null) {
            return cachedAmount;
        }

        cachedAmount = calculateAmount(this.contractPointer, cardData, pricingContext, getFareContract(), getValidityDays());

        return cachedAmount;

    }

    /**
     * Only a non-null result is cached, so a contract without that date is decoded again on each
     * call.
     */
    @Override
    public Date getStartDate() {
        if (cachedContractDate == null)
            cachedContractDate = getContractEndValidityDate(decodedContractData, false);
        return cachedContractDate;
    }

    /**
     * True only when the matched fare contract has a non-empty "expNotifs" array.
     */
    @Override
    public boolean isGroupable() {
        return hasContracts() && getFareContract().length() > 0 && getFareContract().has("expNotifs") && getFareContract().optJSONArray("expNotifs") != null && getFareContract().optJSONArray("expNotifs").length() > 0;
    }

    @Override
    public boolean isTransferable() {
        return this.priority == 1;
    }

    /**
     * getFareContract never returns null, so the family is always derived from the matched
     * (possibly empty) fare contract and then cached.
     */
    @Override
    public ProductType getProductType() {

        if (contractType != null) return contractType;

        if (getFareContract() == null) return ProductType.UNKOWN;

        contractType = getFamily(getFareContract());

        return contractType;
    }

    @Override
    public Periodicity getPeriodicity() {

        return getPeriodicity(getProductType(), getFareContract());

    }

    @Override
    public float getPrice() {

        EticketLog.logMessage("getOriginalPrice", getClass(), null, "unavailable on contract from card");

        return -1;
    }

    @Override
    public List<EligibilityType> getEligibilityRequirements() {
        return getAccountRequirements(getFareContract());
    }

    /**
     * Returns null when the key is missing or its HexVal is "0". Otherwise the decoded value is
     * parsed as dd/MM/yyyy, and a parse failure is logged and also gives null.
     */
    @Override
    public Date getEndDate() {

        Date date = null;

        try {
            if (!decodedContractData.has("-868328703") || (decodedContractData.has("-868328703") && decodedContractData.getJSONObject("-868328703").getString("HexVal").equals("0"))) {
                return null;
            }

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
            date = format.parse(decodedContractData.getJSONObject("-868328703").getJSONObject("Decoded").getString("Value"));

        } catch (Exception ex) {

            EticketLog.logError("getContractStartValidityDate", getClass(), ex);

        }

        return date;
    }

    /**
     * A "transferTime" in minutes takes precedence, e.g. 90 gives 5,400,000 ms. Otherwise the
     * first durationList entry is multiplied by the unit length, e.g. unit 1 with duration 2 gives
     * 7,200,000 ms. Months count as 30 days and years as 365.
     */
    public long getDurationMillis() {

        if (getFareContract().has("transferTime")) {

            return getFareContract().optLong("transferTime", 0) * 60 * 1000;

        } else {

            int unit = getFareContract().optInt("durationUnit");
            long duration = getFareContract().optJSONArray("durationList").optLong(0);
            long multiplier = 0;

            // duration units: 0 minute, 1 hour, 2 day, 3 week, 4 month, 5 year; any other unit gives 0
            switch (unit) {

                case 0:
                    multiplier = 1000 * 60;
                    break;

                case 1:
                    multiplier = 1000 * 60 * 60;
                    break;

                case 2:
                    multiplier = 1000 * 60 * 60 * 24;
                    break;

                case 3:
                    multiplier = 1000 * 60 * 60 * 24 * 7;
                    break;

                case 4:
                    // 1000*60*60*24*30 is 2,592,000,000, above the int maximum of 2,147,483,647,
                    // so the long cast is needed before multiplying; the week product,
                    // 604,800,000, still fits an int.
                    multiplier = ((long) 1000 * 60 * 60 * 24 * 30);
                    break;

                case 5:
                    multiplier = ((long) 1000 * 60 * 60 * 24 * 365);
                    break;
            }

            return duration * multiplier;
        }
    }

    /**
     * When available this returns the raw priority. Otherwise getPriority returns 1001 for a
     * refundable contract or the raw priority, since its "available" branch cannot apply here.
     */
    public int getEffectiveState() {

        if (isAvailable()) {
            return priority;
        } else {
            return getPriority();
        }
    }

    /**
     * Zero-based Calendar month of the start date, or -1 without one.
     */
    public int getStartMonth() {

        if (getStartDate() == null) {

            return -1;

        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getStartDate());

        return calendar.get(Calendar.MONTH);
    }

    /**
     * Month names come from the default locale's DateFormatSymbols, not from the language field,
     * e.g. month 0 gives the locale's first month name.
     */
    public String getStartMonthName() {
        if (getStartMonth() < 0) {

            return "";
        }

        DateFormatSymbols dfs = new DateFormatSymbols();

        String[] months = dfs.getMonths();

        return months[getStartMonth()];

    }

    @Override
    public String getCode() {
        EticketLog.logMessage("getCurrency", getClass(), null, "unavailable on contract from card");

        return null;
    }

    @Override
    public float getDiscount() {

        EticketLog.logMessage("getPrice", getClass(), null, "unavailable on contract from card");

        return -1;
    }

    /**
     * getValidUntil caches its first non-null result, so a trip source set after that is not used
     * for the end date.
     */
    public void setTripSource(TicketData tripSource) {

        this.tripSource = tripSource;

    }

    /**
     * Reads "unitMax", default 1; toString prints it as "maxmount".
     */
    @Override
    public int getMinQuantity() {

        return getFareContract().optInt("unitMax", 1);

    }

    /**
     * Does not reset selectedContract, so it must run before the first call to any fare-based
     * getter.
     */
    public void setFareOffer(JSONObject fareOffer) {

        this.fareOffer = fareOffer;

    }

    @Override
    public int getPurchaseLimit() {

        EticketLog.logMessage("getMinQuantity", getClass(), null, "unavailable on contract from card");

        return -1;
    }

    @Override
    public int getMaxPerCard() {

        if (cachedStartTime != 0) {
            return cachedStartTime;
        }

        if (getExpNotif() != null) {

            cachedStartTime = getExpNotif().optInt("startTime");

        }

        return cachedStartTime;
    }

    /**
     * Only "contractPointer" is stored, so any other key returns null.
     */
    @Override
    public String formatLabel(String key) {

        return pointerData.optString(key, null);
    }

    @Override
    public Product clone() {

        EticketLog.logError("clone", getClass(), new Exception("unavailable from contract from card"));

        return null;
    }

    /**
     * Starts from a fallback text built from the contract code and language. The description
     * object's entry for the current language replaces it only when a fare contract matched.
     */
    @Override
    public String getDescription() {

        if (cachedDescription != null) return cachedDescription;

        cachedDescription = "description for contract no " + getValidityDays() + " in " + language + " ";

        if (hasContracts() && getFareContract().length() != 0) {
            cachedDescription = getFareContract().optJSONObject("description").optString(language, cachedDescription);
        }

        return cachedDescription;
    }

    @Override
    public int getExpNotifRemaining() {

        if (cachedRemaining != -1) {
            return cachedRemaining;
        }

        if (getExpNotif() != null) {

            cachedRemaining = getExpNotif().optInt("remaining");

        }

        return cachedRemaining;
    }

    /**
     * For SEASON products, "_month_" becomes the start month name and "_year_" becomes the start
     * year (the current year without a start date) at the first call. The result is cached until
     * setLanguage.
     */
    @Override
    public String getName() {

        if (cachedName != null) return cachedName;

        // Fallback used whenever no fare contract matched; a matched contract's name object
        // overrides it for the current language.
        cachedName = "contract no " + getValidityDays() + " (" + language + ")";

        if (hasContracts() && getFareContract().length() != 0) {
            String name = "";

            if (getProductType() == ProductType.SEASON) {
                name = getFareContract().optJSONObject("name").optString(language, cachedName);

                if (name.contains("_month_")) {

                    name = name.replace("_month_", getStartMonthName());
                }

                if (name.contains("_year_")) {
                    Calendar start = Calendar.getInstance();
                    if (getStartDate() != null) start.setTime(getStartDate());
                    name = name.replace("_year_", String.valueOf(start.get(Calendar.YEAR)));
                }

            } else {
                name = getFareContract().optJSONObject("name").optString(language, cachedName);
            }

            cachedName = name;
        }

        return cachedName;
    }

    @Override
    public int getSlot() {
        return getFareContract().optInt("unitQuantity", 1);
    }

    /**
     * First durationList entry, or -1 when the list or its first element is missing.
     */
    @Override
    public int getSortOrder() {

        JSONArray durationList = getFareContract().optJSONArray("durationList");
        return durationList == null ? -1 : durationList.optInt(0, -1);
    }

    /**
     * Refundable wins with 1001, an available contract gets 0, anything else keeps the raw
     * priority. isRefundable is false for an available contract, so the first two cases never
     * overlap.
     */
    @Override
    public int getPriority() {

        if (isRefundable()) {
            return 1001;
        }

        if (isAvailable()) {
            return 0;
        }

        return priority;
    }

    /**
     * Read in the language current at the first call; setLanguage does not clear this cache.
     */
    @Override
    public String getLocale() {

        if (cachedContent != null) return cachedContent;

        if (getExpNotif() != null) {

            cachedContent = getExpNotif().optJSONObject("content").optString(language);
        }

        return cachedContent;
    }

    @Override
    public int getPosition() {
        EticketLog.logMessage("getQuantity", getClass(), null, "unavailable on contract from card");

        return -1;
    }

    @Override
    public void setQuantity(int qty) {

        EticketLog.logMessage("setQuantity", getClass(), null, "unavailable on contract from card");

    }

    /**
     * Only SEASON contracts can be active, and only while their end date is after now.
     */
    @Override
    public boolean isActive() {

        if (getProductType() != ProductType.SEASON) {

            return false;
        } else {
            Date now = new Date();

            return getEndDate() != null && getEndDate().after(now);
        }
    }

    /**
     * On failure the cache stays null, so -1 is returned and the decoding is retried on each call.
     */
    @Override
    public int getValidityDays() {
        if (cachedContractCode != null) return cachedContractCode;

        try {

            cachedContractCode = decodedContractData.getJSONObject("-1938549215").getJSONObject("Decoded").getInt("Value");

        } catch (Exception ex) {

            EticketLog.logError("getContractCode", getClass(), ex);
        }

        return cachedContractCode != null ? cachedContractCode : -1;
    }

    /**
     * Clears only the cached name and description; the cached notification content keeps its old
     * language.
     */
    @Override
    public void setLanguage(String iso) {

        cachedName = null;
        cachedDescription = null;

        this.language = iso;

    }

    @Override
    public String toString() {

        int index = Integer.parseInt(formatLabel("contractPointer"));

        String name = "{'name': '" + getName() + "' ; 'pointeur': " + index + "; 'priority' : " + priority + "; 'contracEVD' : " + getStartDate() + "; 'tripEVD': " + getValidUntil() + "; 'amount': " + getQuantity() + " ; inuse : " + isAvailable() + " maxmount : " + getMinQuantity() + "} ";

        return name;
    }

    @Override
    public int getMaxQuantityPerOrder() {

        return -1;
    }

    @Override
    public SellStatus getSellStatus() {
        EticketLog.logMessage("getSellability", getClass(), null, "unavailable on contract from card");
        return SellStatus.UNSELLABLE_IMPLEMENTATION;
    }

    /**
     * Checks run in order. Available contracts are never refundable, and raw priority 1000 always
     * is. A non-season contract with amount 0 is refundable. A season contract starting on today's
     * calendar day is not, even if it started earlier today. Otherwise the contract is refundable
     * once its start date is past.
     */
    @Override
    public boolean isRefundable() {
        if (isAvailable()) {

            return false;
        }

        if (priority == 1000) {
            return true;
        }


        if (getQuantity() == 0 && getProductType() != ProductType.SEASON) {
            return true;
        }

        Date now = new Date();

        // Days are compared as yyyyMMdd strings, so any two times on the same calendar day are
        // equal here.
        if (getStartDate() != null && getProductType() == ProductType.SEASON && DateUtil.format(getStartDate(), "yyyyMMdd").equals(DateUtil.format(now, "yyyyMMdd"))) {
            return false;
        }
        return getStartDate() != null && getStartDate().before(now);
    }

    /**
     * Needs a trip source that allows this contract and is ready. The end is the entrance date
     * plus getDurationMillis(), and only a non-null result is cached. For day-unit contracts of
     * durationType 4 or 1, the time is then moved to 03:00 of the day after the computed end. For
     * example, a D 10:00 entrance with one day gives D+1 10:00 and then D+2 03:00.
     */
    @Override
    public Date getValidUntil() {
        if (cachedEndDate != null) {
            return cachedEndDate;
        }

        if (tripSource != null && tripSource.isAllowedFor(this) && tripSource.isReady()) {
            try {

                JSONObject data = tripSource.toJson();

                long duration = getDurationMillis();
                Date entranceDate = computeEntranceDate(data);
                Calendar c = Calendar.getInstance();
                // A null entrance date makes setTime throw; the error is logged and the result
                // stays null, to be tried again on the next call.
                c.setTime(entranceDate);
                c.setTimeInMillis(c.getTimeInMillis() + duration);

                if ((this.getFareContract().getInt("durationType") == 4 || this.getFareContract().getInt("durationType") == 1) && this.getFareContract().getInt("durationUnit") == 2) {
                    // hour 27 rolls over to 03:00 on the following day
                    c.set(Calendar.HOUR_OF_DAY, 27);
                    c.set(Calendar.MINUTE, 0);
                }

                cachedEndDate = c.getTime();

            } catch (Exception ex) {

                EticketLog.logError("getTripEndValidityDate", getClass(), ex);

            }
        }

        return cachedEndDate;
    }
}
