/*
 * Reads ticket fields from a JSON object, where each field is an object whose Decoded.Value holds
 * the data, and turns them into dates, a display title, a contract match and a count. Expiry date,
 * start date and count are cached after the first successful read. Failures are logged and yield
 * null, an empty string, false or zero; nothing is cached then, so the next call reads again.
 * isActive relies on a Product supplied through setContract.
 */
package com.ralsadex.eticket;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class TicketValidation implements TicketData {

    /**
     * Holds the getStartDate result; null until a successful read.
     */
    private Date cachedEntranceDate = null;
    /**
     * Holds the getExpiryDate result.
     */
    private Date cachedValidationDate = null;
    /**
     * Holds the getCount result.
     */
    private Integer cachedFailureReason = null;
	private String language = "fr";

    private JSONObject ticketJson = null;
    private JSONObject validationJson = null;
    private JSONObject lineJson = null;
    private JSONObject contractJson = null;

    private Station context = null;
    private Product contract;

    public TicketValidation(JSONObject ticket, JSONObject validation, JSONObject line, JSONObject contract, Station context) {
        this.ticketJson = ticket;
        this.validationJson = validation;
        this.lineJson = line;
        this.contractJson = contract;
        this.context = context;
    }

    // --------------------------------------------------
    //                 Settings & Session managers
    // --------------------------------------------------

    @Override
    public Station getSettings() {
        return context;
    }

    // --------------------------------------------------
    //                   Override Methods
    // --------------------------------------------------

    @Override
    public Date getExpiryDate() {
        // Example: a duration Value of 90 gives 01:30 on the parsed day, because the date pattern
        // carries no time of day.
        if (cachedValidationDate != null) return cachedValidationDate;
        // Start end-date computation: end = start + duration
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
        try {
            // optJSONObject returns null for a missing key, so the chained call throws and the
            // catch leaves the result null.
            JSONObject start = ticketJson.optJSONObject("2088218758");
            String start0 = start.optJSONObject("Decoded").optString("Value", "27/02/1989");
            Date startDate = sdf.parse(start0);
            JSONObject duration = ticketJson.optJSONObject("-1921226553");
            int minutes = duration.optJSONObject("Decoded").optInt("Value", 0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.add(Calendar.MINUTE,minutes);
            cachedValidationDate = calendar.getTime();
        }catch(Exception exception) {
            EticketLog.error("getValidationDate", getClass(),exception);
        }
        return cachedValidationDate;
    }

    @Override
    public String getTitle() {
        String label = "";
        try {
            // getJSONObject and getInt throw on a missing field, so any gap gives an empty title
            // after logging.
            JSONObject lineNumber = ticketJson.getJSONObject("-524591485");
            int lineNumberValue = lineNumber.getJSONObject("Decoded").getInt("Value");
            JSONObject lineType = ticketJson.getJSONObject("-1812193412");
            int lineTypeValue = lineType.getJSONObject("Decoded").getInt("Value");
            String type = "METRO";
            // Codes not listed keep METRO. Example: type 64 with line number 3 gives "TRAM - ligne
            // 3".
            switch (lineTypeValue) {
                case 16:
                    type = "BUS";
                    break;
                case 48:
                    type = "METRO";
                    break;
                case 64:
                    type = "TRAM";
                    break;
                case 80:
                    type = "PARKING";
                    break;
            }
            label += type + " - ligne " + lineNumberValue;
        }catch(Exception exception) {
            EticketLog.error("getLine", getClass(),exception);
            label += "";
        }
        return label;
    }

    @Override
    public boolean isActive() {
        try {
            Date now = new Date();
            Calendar instance = Calendar.getInstance();
            // Without a contract this throws, and the catch returns false.
            instance.setTime(getTicket().getValidUntil());
            instance.add(Calendar.HOUR,1);
            instance.add(Calendar.MINUTE,10);
            Date endDate = instance.getTime();
            // true once now is past validUntil plus 1 hour 10 minutes; for a validUntil of 10:00
            // that is any time after 11:10.
            return (endDate.before(now));
        }catch(Exception error) {
            EticketLog.error("isExpired", getClass(),error);
            return false;// en cas d'erreur on dit que c'est pas expir.
        }
    }

    @Override
    public Date getStartDate() {
        if (cachedEntranceDate != null) return cachedEntranceDate;
        try {
            // Unless all three fields are present, nothing is computed and null is returned,
            // uncached, on every call.
            boolean success = ((ticketJson.has("2088218758")) && (ticketJson.has("1913526073")) && (ticketJson.has("-1921226553")));
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);

            if (success) {
                JSONObject duration = ticketJson.optJSONObject("-1921226553");
                Integer duration0 = duration.optJSONObject("Decoded").optInt("Value", 0);

                JSONObject length = ticketJson.getJSONObject("1913526073");
                Integer length0 = length.getJSONObject("Decoded").getInt("Value");

                JSONObject entrance = ticketJson.getJSONObject("2088218758");
                String entrance0 = entrance.getJSONObject("Decoded").getString("Value");
                cachedEntranceDate = sdf.parse(entrance0);

                // si la durée est inférieure à la longueur, on recule d'un jour
                if (duration0 < length0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(cachedEntranceDate.getTime());
                    calendar.add(Calendar.DAY_OF_MONTH,-1);
                    cachedEntranceDate = calendar.getTime();
                }
                // The length Value is added in minutes after any one-day step back. Example:
                // duration 30 with length 600 gives 10:00 on the day before the parsed date;
                // duration 600 with length 600 gives 10:00 on that date.
                Calendar instance = Calendar.getInstance();
                instance.setTime(cachedEntranceDate);
                instance.add(Calendar.MINUTE,length0);
                cachedEntranceDate = instance.getTime();
            }
        }catch(Exception exception) {
            EticketLog.error("getEntranceValidationDate", getClass(),exception);
        }
        return cachedEntranceDate;
    }

    @Override
    public boolean isAllowedFor(Product item) {
        try {
            // The label must parse as an int; a non-numeric label, a null item or a missing ticket
            // field each log and return false.
            String code = item.formatLabel("contractPointer");
            int itemPointer = Integer.parseInt(code);
            JSONObject contract = ticketJson.getJSONObject("-375383076");
            int ticketValue = contract.getJSONObject("Decoded").getInt("Value");
            return (itemPointer == ticketValue);
        }catch(Exception error) {
            EticketLog.error("matchesThisContract", getClass(),error);
            return false;
        }
    }

    @Override
    public int getCount() {
        if (cachedFailureReason != null) return cachedFailureReason;
        try {
            JSONObject reason = ticketJson.getJSONObject("-1635446292");
            // A missing Value gives 0. A missing field throws, logs and leaves the cache null, so
            // the next call reads again.
            cachedFailureReason = reason.getJSONObject("Decoded").optInt("Value", 0);
        }catch(Exception exception) {
            EticketLog.error("getValidationFailureReason", getClass(),exception);
        }
        return cachedFailureReason != null ? cachedFailureReason : 0;
    }

    @Override
    public JSONObject toJson() {
        // Returns the stored ticket object itself, so a caller's changes show in later reads that
        // are not cached.
        return ticketJson;
    }

    @Override
    public boolean isReady() {
        // Also true when the count field is missing, because getCount then falls back to 0.
        return getCount() == 0;
    }

    @Override
    public Product getTicket() {
        // Null until setContract is called.
        return contract;
    }

    public void setContract(Product contract) {
        this.contract = contract;
    }

    @Override
    public void setLanguage(String value) {
        this.language = value;
    }

}
