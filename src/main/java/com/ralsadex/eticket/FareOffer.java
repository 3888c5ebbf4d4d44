/*
 * Presents one fare, read from a JSON contract, as a Product: price, limits, names and
 * notification data all come from opt* reads with defaults. Many getters compute their value once
 * and keep it in a field, including category, renewal, eligibilities, currentQuantity,
 * maxQuantity, priority, name, description and sellability, so later setLanguage or setQuantity
 * calls do not refresh those. Amounts on the card come from calculateAmount over fareData and
 * ruleSource. getSellStatus combines these values with contractPoints and subFares and returns the
 * first reason the fare cannot be sold. Several Product methods only log and return a fixed value.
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

public class FareOffer extends TicketBase implements Product {
    /**
     * Almost every value is read from here with opt*, so a missing key yields the default given at
     * each call.
     */
    private JSONObject contract;
    /**
     * The constructor sets this to a new empty object, and formatLabel reads from it with null as
     * the default.
     */
    private JSONObject extras;
    private String language = "fr"; // default
    private JSONObject fareData;
    /**
     * Card entries. Each gives a code and a date through nested "Decoded" and "Value" objects, and
     * may carry "ADDED_ContractPointer".
     */
    private JSONArray contractPoints;
    private BdmProcessor ruleSource;
    /**
     * Set by setQuantity and returned by getPosition. computePrice multiplies the unit price by
     * it.
     */
    private int quantity = 1;
    private ProductType category = null;
    private Periodicity renewal = null;
    private SellStatus sellability = null;
    private Date startDate;
    private List<Product.EligibilityType> eligibilities;
    /**
     * Cache for getQuantity, filled on the first call and never cleared.
     */
    private Integer currentQuantity;
    private String name, description;
    /**
     * Cache for getMaxQuantityPerOrder, filled on the first call.
     */
    private Integer maxQuantity = null;
    private Integer priority;

    /**
     * Only isCardFull reads this. null counts as not full.
     */
    private List<Product> subFares;

    @Override
    public String formatLabel(String language) {
        // Returns null when extras has no entry for the given language.
        return extras.optString(language, null);
    }

    @Override
    public void setQuantity(int quantity) {
        this.quantity =  quantity;
    }

    // only constructor
    public FareOffer(JSONObject contract, JSONObject extras, JSONObject fareData, JSONArray contractPoints, BdmProcessor ruleSource) {
        this.contract = contract;
        this.extras = new JSONObject();
        this.fareData = fareData;
        this.contractPoints = contractPoints;
        this.ruleSource = ruleSource;
    }


    // helper function called by getDiscount
    private float computePrice() {
        // Quantity times the first priceList entry, divided by 100. For example, quantity 3 and
        // price 250 give 7.5. priceList must be present: optJSONArray returns null otherwise and
        // the call throws.
        return (float)(getPosition() * contract.optJSONArray("priceList").optDouble(0) / 100);
    }

    // full when exactly four contracts on the card are not expired
    private boolean isCardFull(){
        if(subFares != null){
            // Counts subFares whose isRefundable is false. Exactly 4 makes the card full, and 3 or
            // 5 does not.
            int counter = 0;
            for(Product item : subFares){
                if(!item.isRefundable()) counter++;
            }
            if(counter == 4) return true;
        }
        return false;
    }

    private JSONObject getExpNotifJson() {
        try {
            if(! contract.has("expNotifs") ) return null;
            // Returns the first expNotifs element. A non-array value or an empty array throws
            // inside the try, which is logged and returns null.
            return contract.optJSONArray("expNotifs").getJSONObject(0);
        } catch (Exception ex) {
            EticketLog.logError("getExpNotifs", this.getClass(),ex);
            return null;
        }
    }

    private int computeMaxQuantity() {
        // (unitMax − getQuantity()) / unitQuantity, truncated toward zero. For example, 10 and 4
        // with unitQuantity 2 give 3. With unitQuantity 0 the double division gives infinity,
        // which the cast turns into Integer.MAX_VALUE.
        return (int)((getMinQuantity() - getQuantity()) / contract.optDouble("unitQuantity", 1));
    }

    private int getPurchaseMax(){
        // Defaults to 1000 when missing. A value of 0 makes getSellStatus return
        // UNSELLABLE_OTHER_REASON.
        return contract.optInt("purchaseMax", 1000);
    }
    private int getProductId(){
        return contract.optInt("productId", -1);
    }
    // current year, or next year for a January fare bought in December
    private int getValidityYear() {
        Date date = new Date();
        Integer toi = Integer.parseInt(DateUtil.format(date, "yyyy"));
        Integer currentMonth = Integer.parseInt(DateUtil.format(date, "MM"));
        // The current date is read again here, through getValidityMonth's caller path. For
        // validityMonth 1 in month 12, the year is advanced by one.
        if(getValidityMonth() == 1 && currentMonth == 12){
            toi = toi + 1;
        }
        return toi;
    }

    private boolean isAlreadyBought() {
        // True when any card entry has the fare's contractCode and a dd/MM/yyyy date in the same
        // month and year as the fare's validity. Any missing key or unparsable date is logged and
        // returns false.
        try {
                boolean foundOne = false;
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
                SimpleDateFormat formatMonth = new SimpleDateFormat("MM", Locale.FRANCE);
                for(int i = 0; i < contractPoints.length(); i++) {
                    JSONObject point = contractPoints.getJSONObject(i);
                    int code = point.getJSONObject("-1938549215").getJSONObject("Decoded").getInt("Value");
                    String myDate = point.getJSONObject("-868328703").getJSONObject("Decoded").getString("Value");
                    Integer monthModel = Integer.parseInt(DateUtil.format(format.parse(myDate), "MM"));
                    Integer yearModel = Integer.parseInt(DateUtil.format(format.parse(myDate), "yyyy"));
                    if( code == getValidityDays() && (getValidityMonth() == monthModel) && (getValidityYear() == yearModel) ) {
                        foundOne = true;
                    }
                }
            return foundOne;
        } catch (Exception ex) {
            EticketLog.logError("isAlreadyBought", FareOffer.class, ex);
            return false;
        }
    }

    @Override
    public boolean isAvailable() {
        EticketLog.logError("isInUse", getClass(), new Exception("this method is not implemented in contract from fare offer"));
        return false;
    }

    @Override
    public int getMaxQuantity() {
        // endTime of the first expiry notification. It is -1 when there is none and 0 when the key
        // is missing.
        if (getExpNotifJson() == null) return -1;
        return getExpNotifJson().optInt("endTime");
    }

    @Override
    public int getQuantity() {
        // Sums calculateAmount for pointers 1 through 4 using this fare's contractCode, then
        // caches the total.
        if(currentQuantity != null) return currentQuantity.intValue();
        currentQuantity = 0;
        for (int i = 1; i <= 4; i++) {
            currentQuantity += calculateAmount(i, fareData, ruleSource, contract, getValidityDays());
        }
        return currentQuantity.intValue();
    }

    @Override
    public Date getStartDate() {
        return null;
    }

    @Override
    public boolean isGroupable() {
        // True only when expNotifs is present and is a non-empty array.
        if (contract.has("expNotifs")) {
            if(contract.optJSONArray("expNotifs") == null) return false;
            if(contract.optJSONArray("expNotifs").length() > 0)
                return true;
        }
        return false;
    }

    @Override
    public boolean isTransferable() {
        EticketLog.logError("isPreselected", this.getClass(), new Exception("this method is not implemented in contract from fare offer"));
        return false;
    }

    @Override
    public ProductType getProductType() {
        if(this.category != null ) return this.category;
        // Caches getFamily's result. A null result is computed again on every call.
        return this.category = getFamily( contract );
    }

    // extract appropriate Periodicity and store it
    @Override
    public Periodicity getPeriodicity() {
        if(this.renewal != null ) return this.renewal;
        // Calls the inherited two-argument getPeriodicity with the cached product type.
        return this.renewal = getPeriodicity(getProductType(), contract);
    }

    @Override
    public int getMinQuantity() {
        // Reads unitMax with default 1. getSellStatus blocks the sale once getQuantity() reaches
        // this value.
        return contract.optInt("unitMax", 1);
    }

    @Override
    public int getPurchaseLimit() {
        return 1;
    }

    public void checkQuantity(int oldQuantity) {
        // clone passes this object's getQuantity. The copy has an empty cache, so it recalculates
        // and the two totals are compared.
        if (oldQuantity != getQuantity())
            EticketLog.logError("setCurrentQuantityOnCard", getClass(), new Exception("weird. old way of calculating amount clashes with new."));
    }

    @Override
    public int getMaxPerCard() {
        if (getExpNotifJson() == null) return -1;
        // startTime of the first expiry notification, or -1 when there is none.
        return getExpNotifJson().optInt("startTime");
    }

    public void setSubFares(List<Product> subFares) {
        this.subFares = subFares;
    }

    @Override
    public float getPrice() {
        // The first priceList entry, in cents, converted to units. For example, 250 becomes 2.5.
        return (float)(contract.optJSONArray("priceList").optDouble(0) / 100);
    }

    @Override
    public List<EligibilityType> getEligibilityRequirements() {
        if(this.eligibilities != null ) return this.eligibilities;
        return this.eligibilities = getAccountRequirements( contract );
    }

    @Override
    public Date getEndDate() {
        return startDate;
    }

    @Override
    public boolean isActive() {
        EticketLog.logError("isNotValidableYet", getClass(), new Exception("this method is not implemented in contract from fare offer"));
        return false;
    }


    public String getLanguage() {
        return this.language;
    }

    public int getValidityMonth(){
        return contract.optInt("validityMonth", 0);
    }
    @Override
    public String getCode() {
        // Returns the euro sign, written as a Unicode escape.
        return "\u20ac";
    }

    public String getValidityMonthName() {
        if(getValidityMonth() <= 0) return "";
        // Month names come from the default locale, not from language. For example, validityMonth
        // 3 gives the third month's name, and 0 or a missing value gives "".
        return new DateFormatSymbols().getMonths()[(getValidityMonth() - 1)];
    }
    @Override
    public float getDiscount() {
        return computePrice();
    }
    @Override
    public int getSlot() {
        return contract.optInt("unitQuantity", 1);
    }
    @Override
    public int getSortOrder() {
        JSONArray durationList = contract.optJSONArray("durationList");
        // Returns the first durationList entry, or -1 when the list or its first entry is missing.
        return durationList == null ? -1 : durationList.optInt(0, -1);
    }

    @Override
    public int getPriority() {
        if (priority == null) priority = contract.optInt("priority", 0);
        return priority;
    }

    @Override
    public String getLocale() {
        if (getExpNotifJson() == null) return null;
        // The first notification must contain a content object, or optJSONObject returns null and
        // this throws. The text is picked with the current language on every call.
        return getExpNotifJson().optJSONObject("content").optString(language);
    }

    @Override
    public int getPosition() {
        return this.quantity;
    }

    @Override
    public int getValidityDays() {
        return contract.optInt("contractCode", -1);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // getDiscount rounded to whole cents. For example, 7.5 becomes 750.
            int price = (int) Math.round(getDiscount() * 100.0);
            json
               .put("productId",	  getProductId())	// productId
               .put("quantity",      getPosition())
               .put("price", 		  price)			// price int in cents
               .put("name",          getName())		// name
               .put("maxAm", 		  getMinQuantity())	// maxAm
               .put("am",            getQuantity())		// am
               .put("purchaseMax",   getPurchaseMax())  // allow purchase number
               .put("contractCode",  getValidityDays())
               .put("contractExcl",  contract.optJSONArray("contractExcluded"))
               .put("sec",           getDescription())	// description
               .put("prial",         getPriority())		// priority
              .put("forSale",        contract.optInt("isForSale", 123)) // is for sale
               .put(
                  "durations", 		   // durations info
                     contract.optString("durationUnit", "")
                     +  "-"
                     +  contract.optString("durationType", "")
            );
		} catch (Exception e) {
		    EticketLog.logError("toString", this.getClass(), e);
			// If building the JSON fails, the raw contract text is returned instead.
			return contract.toString();
		}
        return json.toString();
    }

    @Override
    public void setLanguage(String locale) {
        this.language = locale;
    }

    @Override
    public int getMaxQuantityPerOrder() {
        if(maxQuantity != null) return maxQuantity;
        int qtyperUnit = computeMaxQuantity();
        int qtyPurchaseMax = getPurchaseMax();
        int qtyAllowed = countAvailable( fareData );
        // Takes the smallest of purchaseMax, the unit room and countAvailable. For example, 1000,
        // 3 and 5 give 3, and that result is cached.
        return maxQuantity = Math.min(Math.min(qtyPurchaseMax, qtyperUnit),qtyAllowed);

    }

    @Override
    public Product clone() {
        JSONObject contract = new JSONObject(), childObj = new JSONObject();
        try{
            // Copies the contract by re-parsing its text, so the clone does not share it. If
            // parsing fails, the clone gets an empty contract.
            contract = new JSONObject(this.contract.toString());
        }
          catch (Exception ex) {
              EticketLog.logError("clone", this.getClass(), ex);
          }
        FareOffer fare = new FareOffer(contract, childObj, fareData, contractPoints, ruleSource );
        fare.setQuantity(getPosition());
        fare.setLanguage(getLanguage());
        fare.checkQuantity(getQuantity());
        return fare;
    }

    @Override
    public String getDescription() {

        if (description != null) return description;
        // description must be an object, or optJSONObject returns null and this throws. The cached
        // text keeps the language in use on the first call.
        description = contract.optJSONObject("description").optString(language, "no description");
        return description;

    }

    @Override
    public int getExpNotifRemaining() {
        if (getExpNotifJson() == null) return -1;
        return getExpNotifJson().optInt("remaining");
    }

    @Override
    public boolean isRefundable() {
        EticketLog.logError("isExpired", getClass(), new Exception("this method is not implemented in contract from fare offer"));
        // Logs and returns true. isCardFull therefore counts no FareOffer among subFares.
        return true;
    }

    @Override
    public Date getValidUntil() {
        EticketLog.logError("getTripEndValidityDate", getClass(), new Exception("this method is not implemented in contract from fare offer"));
        return null;
    }


    @Override
    public String getName() {
        String result;
        if (name != null) return name;
        // Season names replace _month_ with the validity month name and _year_ with
        // getValidityYear().
        if(getProductType() == ProductType.SEASON) {
            // For example, "_month_ _year_" with validityMonth 3 becomes the third month's name
            // followed by getValidityYear().
            result = contract.optJSONObject("name").optString(language, "no name");
            if(result.contains("_month_")) {
                result = result.replace("_month_", getValidityMonthName());
            }
            if(result.contains("_year_")) {
                result = result.replace("_year_", String.valueOf(getValidityYear()));
            }
            this.name = result;
            return this.name;
        } else {
            name = contract.optJSONObject("name").optString(language, "no name");
            return name;
        }



    }

  @Override
    public SellStatus getSellStatus() {
        if(this.sellability != null) return this.sellability;
        // Starts at SELLABLE. The checks run in order, the first match is returned, and the result
        // is cached. An exception in this first block is logged and returns SELLABLE.
        sellability = SellStatus.SELLABLE;
        JSONArray excluded;
        try {
        // Current time in seconds, compared with epochStart and epochEnd. 0 means that bound is
        // not set.
        long date = System.currentTimeMillis() / 1000;
        long epochStart = contract.optLong("epochStart", 0) ;
        long epochEnd = contract.optLong("epochEnd", 0);
        if (contract != null && contract.optInt("isForSale", 1) == 0) return sellability = SellStatus.UNSELLABLE_HIDDEN_CONTRACT;
        if (contract != null && epochStart !=0 && date < epochStart) return sellability = SellStatus.UNSELLABLE_HIDDEN_CONTRACT;
        if (contract != null && epochEnd !=0 && date > epochEnd) return sellability = SellStatus.UNSELLABLE_HIDDEN_CONTRACT;
        if (isCardFull()) return sellability = SellStatus.UNSELLABLE_CARD_FULL;
        if (getProductType() == ProductType.SEASON
                && (getPeriodicity() == Periodicity.MONTHLY || getPeriodicity() == Periodicity.YEARLY)
                && isAlreadyBought()) return sellability = SellStatus.UNSELLABLE_ALREADY_BOUGHT;
        if (getPurchaseMax() == 0) return sellability = SellStatus.UNSELLABLE_OTHER_REASON;
        // For example, unitMax 4 with 4 already on the card returns
        // UNSELLABLE_CONFLICTS_CARD_QUANTITY.
        if (getMaxQuantityPerOrder() == 0 || getQuantity() >= getMinQuantity()) return sellability = SellStatus.UNSELLABLE_CONFLICTS_CARD_QUANTITY;
        // With no card entries or no contractExcluded list, the fare stays SELLABLE.
        if (contractPoints == null || contractPoints.length() == 0 || contract == null || !contract.has("contractExcluded")) return sellability;
        excluded = contract.getJSONArray("contractExcluded");
    }catch (Exception ex){
            EticketLog.logError("getSellability", getClass(), ex);
            return sellability;
        }
        try {
            for (int i = 0; i < contractPoints.length(); i++) {
                JSONObject point = contractPoints.getJSONObject(i);
                int code = point.getJSONObject("-1938549215").getJSONObject("Decoded").getInt("Value");
                int pointer = point.optInt("ADDED_ContractPointer", -1);
                // The amount of this card entry's contract, found through its pointer, with -1
                // when the pointer is missing.
                int qty = calculateAmount(pointer, fareData, ruleSource, contract, code);
                // if the token is excluded from current fare pass
                for (int j = 0; j < excluded.length(); j++) {
                    // check also for quantity: only reject if quantity >= 1
                    if (code == excluded.getInt(j) && qty > 0) {
                        sellability = SellStatus.UNSELLABLE_CONFLICTS_CARD_CONTRACT;
                        return sellability;
                        // if the token is excluded and type is monthly season then check for year and month
                    } else if (code == excluded.getInt(j)
                            && getProductType() == ProductType.SEASON
                            && (getPeriodicity() == Periodicity.MONTHLY || getPeriodicity() == Periodicity.YEARLY)) {
                        // get the expiry date of the contract of the matching token from the json
                        Date date1 = getContractEndValidityDate(point, false);
                        // An entry without an end date skips the month and year comparison.
                        if (date1 != null) {
                            Integer monthModel = Integer.parseInt(DateUtil.format(date1, "MM"));
                            Integer yearModel = Integer.parseInt(DateUtil.format(date1, "yyyy"));
                            int month = getValidityMonth();
                            int year = getValidityYear();
                            // if the month and year of the card contract and the fare are the same
                            // then reject it
                            if (monthModel == month && yearModel == year) {
                                sellability = SellStatus.UNSELLABLE_CONFLICTS_CARD_CONTRACT;
                                return sellability;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Any exception during the scan ends it, and the current value, SELLABLE, is returned.
        return sellability;
    }
}
