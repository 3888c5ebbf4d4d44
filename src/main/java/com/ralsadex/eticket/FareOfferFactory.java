/*
 * Builds a FareOffer from the card records, metadata, API JSON and a fare schema. It first counts
 * the journeys the card already holds for the API's contractCode and hands that count to
 * checkQuantity. A sub-fare list is attached when one is passed. To count, each of the four
 * contract slots in record 9 is decoded with BdmProcessor layouts, and the provider must equal 1.
 * The slot's sales value is compared with the code, and a matching slot adds the journey total
 * decoded from its event counter record.
 */
package com.ralsadex.eticket;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import surpass.app.data.common.brick.model.BasicUser;

class FareOfferFactory extends ContractFactory {

    /**
     * Counts the journeys on the card for the given contract code.
     */
    private int countJourneysInCard(int contractCode, JSONObject cardRecords, Context context) {
        int amountOfContractInCard = 0;
        // Contract slot i is paired with event record i + 9. For example, slot 3 reads record 12,
        // entry 1.
        for (int i = 1; i <= 4; i++) {
            String contract = ContractFields.getRecord(cardRecords, 9, i);
            // Slots that hold "NOREC" or an empty record are skipped.
            if (contract.equals("NOREC") || ContractFields.isEmptyRecord(contract))
                continue;
            try {
                BdmProcessor processor = BdmProcessor.getOrCreate(TicketFieldLayouts
                        .callbackSource());
                JSONObject contractProvider = processor.parseResponse(HexCodec.hexToBytes(contract)
                        , "6dd68407b83c21fb4ad30f48254c75e7154aa153")
                        .getJSONObject("ContractProvider")
                        .getJSONObject("Decoded");
                Integer contractProviderValue = contractProvider.getInt("Value");
                // Any provider value other than 1 throws. The catch below logs it and moves on, so
                // that slot adds nothing.
                if (contractProviderValue != 1) {
                    throw new Exception("contract provider " + contractProviderValue + " unkonwn ");
                }
                JSONObject contractPointer = processor.parseResponse(HexCodec.hexToBytes(contract)
                        , "780e868b7fdfa8f6f0e4855475df7b6c0f6d4ec2");
                JSONObject decodedValue = contractPointer.getJSONObject("-1938549215")
                        .getJSONObject("Decoded");
                int contractSalesValue = decodedValue.getInt("Value");

                if (contractSalesValue == contractCode) {
                    int saleEvent = i + 10 - 1;
                    String eventCounter = ContractFields.getRecord(cardRecords,
                            saleEvent, 1);
                    if (eventCounter.equals("NOREC") || ContractFields.isEmptyRecord(eventCounter))
                        continue;
                    // Totals from every matching slot are added together, so two slots that both
                    // carry the code count twice.
                    amountOfContractInCard += processor.parseResponse(HexCodec.hexToBytes(eventCounter)
                            , "0254eaae1708b923648ae007342378e3ab7685a5")
                            .getJSONObject("EventTotalJourneys")
                            .getJSONObject("Decoded")
                            .getInt("Value");
                }
            } catch (Exception e) {
                // An exception in one slot is logged, and the count keeps whatever the earlier
                // slots added.
                EticketLog.error("getAmountOfContractInCard", getClass(), e);
            }
        }
        return amountOfContractInCard;
    }

    @Override
    public Product create(Context ctx, Object... args) throws Exception {
        // At least four args are required; the fifth and sixth are optional.
        if (args == null || args.length < 4)
            throw new Exception("parameter problem in ContractFromFOFactory's create: wrong number " +
                    "of args");
        if (ctx == null)
            throw new Exception("parameter problem in ContractFromFOFactory's create context " +
                    "cannot be null");
        if (!(args[0] instanceof JSONObject))
            throw new Exception("problem in ContractFromFOFactory's create: 2nd arg must be JSON");
        if (!(args[1] instanceof JSONObject))
            throw new Exception("problem in ContractFromFOFactory's create: 3rd arg must be JSON");
        if (!(args[2] instanceof JSONObject))
            throw new Exception("problem in ContractFromFOFactory's create: 4th arg must be JSON");
        if (!(args[3] instanceof JSONArray))
            throw new Exception("problem in ContractFromFOFactory's create: 5th arg must be JSONArray");

        JSONObject cardRecords = (JSONObject) args[0];
        JSONObject meta = (JSONObject) args[1];
        JSONObject api = (JSONObject) args[2];
        JSONArray fareSchema = (JSONArray) args[3];
        // A missing contractCode becomes -1, so only slots whose decoded sales value is -1 would
        // be counted.
        int amount = countJourneysInCard(api.optInt("contractCode", -1), cardRecords, ctx);
        List subFares = null;
        // A fifth argument that is missing or not a List leaves subFares null, and null is then
        // passed to setSubFares.
        if (args.length >= 5 && args[4] instanceof List) {
            subFares = (List) args[4];
        }
        if (args.length >= 6 && args[5] instanceof BasicUser) {
            BasicUser passenger = (BasicUser) args[5];
        }
        FareOffer fareOffer = new FareOffer(api, meta, cardRecords, fareSchema
                , BdmProcessor.getOrCreate(TicketFieldLayouts.callbackSource()));
        // The quantity is checked against the journeys counted on the card before the sub-fares
        // are set.
        fareOffer.checkQuantity(amount);
        fareOffer.setSubFares(subFares);

        return fareOffer;
    }
}
