/*
 * Shared decoding helpers for ticket products, built on JSON trees that BdmProcessor.parseResponse
 * makes from hex record data read from a frame. calculateAmount chains getRecord, parseResponse
 * and getContractEndValidityDate to count what is left on a contract. The other helpers map a
 * product description's family, duration and requirements fields to Product enums. compareTo
 * orders tickets by priority, and countAvailable reads the shared EticketManager.items list. Most
 * failures are logged and turned into a neutral result (0, null, UNKOWN or an empty list) rather
 * than thrown.
 */
package com.ralsadex.eticket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public abstract class TicketBase {
    abstract public int getPriority();
    /**
     * Orders by ascending priority, as this priority minus the other's. When a CardContract meets
     * a FareOffer, the contract's effective state takes the place of its priority. other must be a
     * TicketBase or the cast throws.
     */
    public int compareTo(Product other) {
        TicketBase otherTicket = (TicketBase) other;
        int otherPriority = otherTicket.getPriority();
        int priority = getPriority();
        if(this instanceof CardContract && other instanceof FareOffer)
        {
            priority = ((CardContract) this).getEffectiveState();
        }
        else if(this instanceof FareOffer && other instanceof CardContract)
        {
            otherPriority = ((CardContract) other).getEffectiveState();
        }
        return priority - otherPriority;
    }

    /**
     * Returns the number of journeys left on the contract at baseIndex. Returns 0 if there is no
     * contract, the contract value does not match limitContractValue, or decoding fails. For a
     * limitPrice with durationType 4 and durationUnit 2, it returns 1 or 0 depending on the
     * contract's end date.
     */
    protected int calculateAmount(final int baseIndex, final JSONObject frame, final BdmProcessor bdmd, final JSONObject limitPrice, final Integer limitContractValue) {
        int nb = 0;
        try {
            String counterValue = ContractFields.getRecord(frame, 9, baseIndex);
            // A missing or empty contract record means nothing is held, so this is not an error.
            if(counterValue.equals("NOREC") || ContractFields.isEmptyRecord(counterValue))
                return 0;
            else {
                // The same bytes are parsed twice with different identifier strings. This first
                // pass only checks the provider, and any provider other than 1 ends in the catch
                // below with a result of 0.
                Integer value = bdmd.parseResponse(HexCodec.hexToBytes(counterValue),"6dd68407b83c21fb4ad30f48254c75e7154aa153").getJSONObject("ContractProvider").getJSONObject("Decoded").getInt("Value");
                if(value != 1) {
                    throw new Exception("contract provider " + value + " unkonwn ");
                }
                JSONObject json = bdmd.parseResponse(HexCodec.hexToBytes(counterValue),"780e868b7fdfa8f6f0e4855475df7b6c0f6d4ec2");
                JSONObject decontract = json.getJSONObject("-1938549215").getJSONObject("Decoded");
                int contractValue = decontract.getInt("Value");
                if(limitContractValue != null) {
                    if (contractValue != limitContractValue) // limiting through contractValue
                        return 0;
                }
                if(limitPrice != null && limitPrice.length() != 0 && limitPrice.getInt("durationType") == 4 && limitPrice.getInt("durationUnit") == 2) {
                    Date enddate = getContractEndValidityDate(json,true);
                    Date now = new Date();
                    // A contract with no readable end date counts as still valid.
                    if(enddate == null || enddate.after(now))
                        return 1;
                    else
                        return 0;
                }
                // The counter sits at a reference offset by the contract's own index, so baseIndex
                // 2 reads (11, 1). The catch logs any failure, and nb stays 0 because it is only
                // set on success.
                counterValue = ContractFields.getRecord(frame, baseIndex + 9, 1);
                if(counterValue.equals("NOREC"))
                    throw new Exception("no counter where we expected one. contract pointer" + baseIndex + " ");
                else {
                    json = bdmd.parseResponse(HexCodec.hexToBytes(counterValue), "0254eaae1708b923648ae007342378e3ab7685a5");
                    json = json.getJSONObject("EventTotalJourneys");
                    json = json.getJSONObject("Decoded");
                    nb = json.getInt("Value");
                }
            }
        }catch (Exception e) {
            EticketLog.logError("getAmount_", getClass(), e, "error in amount calculation");
        }
        return nb;
    }

    /**
     * Returns null when the end-date field is absent, its HexVal is "0", or parsing fails. With
     * endOfDay the date is moved from midnight to 23:50 of that same day.
     */
    protected Date getContractEndValidityDate(JSONObject decompressedContract, final boolean endOfDay) {
        Date enddate = null;
        try {
            if (decompressedContract.has("516487994") && !decompressedContract.getJSONObject("516487994").getString("HexVal").equals("0"))
            {
                enddate = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).parse(decompressedContract.getJSONObject("516487994").getJSONObject("Decoded").getString("Value"));
                if(endOfDay) {
                    Calendar endcal = Calendar.getInstance();
                    endcal.setTime(enddate);
                    endcal.add(Calendar.HOUR_OF_DAY,23);
                    endcal.add(Calendar.MINUTE,50);
                    enddate = endcal.getTime();
                }
            }
        }catch (Exception e) {
            EticketLog.logException("getContractEndValidityDate", getClass(), e);
        }
        return enddate;
    }

    /**
     * Family 0, 1 and 2 map to TICKET, SEASON and STORED_VALUE, and any other integer maps to
     * SPECIAL. A missing or non-integer family is logged and gives UNKOWN.
     */
    protected Product.ProductType getFamily(JSONObject item) {
        Product.ProductType family = Product.ProductType.UNKOWN;
        try {
            int typetemp = item.getInt("family");
            if(typetemp == 0)
                family = Product.ProductType.TICKET;
            else if(typetemp == 1)
                family = Product.ProductType.SEASON;
            else if(typetemp == 2)
                family = Product.ProductType.STORED_VALUE;
            else
                family = Product.ProductType.SPECIAL;
        }catch (Exception e) {
            EticketLog.logException("getFamily", getClass(), e);
        }
        return family;
    }

    /**
     * Only durationType 1 or 4 can give a repeating period. A durationUnit below 3, or a missing
     * one (-1), is DAILY. Units 3, 4 and 5 give weekly, monthly and yearly only with durationType
     * 1, so type 4 with unit 3 falls through to ONCE_FOR_ALL.
     */
    protected Product.Periodicity getPeriodicity(final Product.ProductType family,final JSONObject item) {
        if(family == Product.ProductType.TICKET)
            return Product.Periodicity.ONCE_FOR_ALL;
        if((item.optInt("durationType",-1) == 1 || item.optInt("durationType",-1) == 4))
        {
            if(item.optInt("durationUnit",-1) < 3)
                return Product.Periodicity.DAILY;
            else if(item.optInt("durationUnit") == 3 && item.optInt("durationType",-1) == 1)
                return Product.Periodicity.WEEKLY;
            else if(item.optInt("durationUnit") == 4 && item.optInt("durationType",-1) == 1)
                return Product.Periodicity.MONTHLY;
            else if(item.optInt("durationUnit") == 5 && item.optInt("durationType",-1) == 1)
                return Product.Periodicity.YEARLY;
        }
        return Product.Periodicity.ONCE_FOR_ALL;
    }

    /**
     * Ignores item. It starts from 4 and subtracts one per non-refundable entry, but only when the
     * shared list holds at most 4 entries. For example, 3 entries with 2 non-refundable give 2,
     * while 5 entries give 4.
     */
    protected int countAvailable(JSONObject item) {
        List<Product> updatablelist = EticketManager.items;
        int nb = 4;
        if(updatablelist != null && updatablelist.size() <= 4) {
            for(Product it : updatablelist) {
                if(!it.isRefundable())
                    nb--;
            }
        }
        return nb;
    }

    /**
     * A missing requirements object leaves the list empty. The values 0 and 255 for ageMax both
     * mean no upper age limit, so ageMax 18 adds AGE_GROUP.
     */
    protected List<Product.EligibilityType> getAccountRequirements(JSONObject item) {
        List<Product.EligibilityType> lof = new ArrayList<Product.EligibilityType>();
        try {
            JSONObject jsonObject = item.getJSONObject("requirements");
            if(jsonObject.optInt("nameRequired",0) != 0 || jsonObject.optInt("pictureRequired",0) != 0) {
                lof.add(Product.EligibilityType.IDENTITY);
            }
            if(jsonObject.optInt("ageMin",0) != 0 || (jsonObject.optInt("ageMax",255) != 255 && jsonObject.optInt("ageMax",255) != 0)) {
                lof.add(Product.EligibilityType.AGE_GROUP);
            }
        }catch (Exception e) {
            EticketLog.logException("getAccountRequirements", getClass(), e);
        }
        return lof;
    }
}
