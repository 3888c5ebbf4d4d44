/*
 * Provides fixed layout descriptions for card records: a contract list, four contract shapes,
 * several counter shapes, an environment-and-holder record and an event record. Each is returned
 * as a JSONObject whose "fields" array lists entries with a name, a size, a bitmap flag, a format
 * tag and, on two entries, a specialFieldMaxValue. Every method parses its own string literal into
 * a new object on each call, so callers never share an instance. The only state is the logger made
 * in the constructor, and a parse failure is passed to it before the method returns null.
 */
package com.ralsadex.eticket;

import org.json.JSONObject;

/**
 * Nothing is cached between calls, so an edit to a literal shows up in every later result and the
 * methods can be called in any order.
 */
public class CardRecordLayouts {

    /**
     * Set once by the constructor and afterwards only read, by the catch blocks, which pass it a
     * per-layout tag, this class and the caught exception.
     */
    private Logger reporter;

    /**
     * The context must not be null; the logger is obtained here once, so later layout calls never
     * touch the context again.
     */
    public CardRecordLayouts(AppContext context) {
        reporter = context.getFactory().create();
    }

    /**
     * Describes a list of up to eight contract entries: a leading ContractList bitmap entry, then
     * eight groups numbered 1 to 8. Each group is a size-3 bitmap followed by exactly three plain
     * entries (network id, tariff group, pointer), so each group bitmap's size matches the count
     * it heads, and each group's sizes add to 3 + 24 + 16 + 5 = 48.
     */
    public JSONObject bestContractsLayout() {
        try {
            // ContractList is the only entry here with specialFieldMaxValue, given as the string
            // "15" rather than a number, and unlike the group bitmaps its size of 4 does not equal
            // the eight groups after it. The embedded line breaks are whitespace to the parser and
            // only group the text visually.
            return new JSONObject("{\"fields\":[\n" +
                    "{\"name\":\"ContractList\",\"size\":4,\"bitmap\":true,\"format\":\"Hexadecimal\",\"specialFieldMaxValue\":\"15\"},\n" +
                    "\n" +
                    "{\"name\":\"ContractListBitmap1\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},\n" +
                    "{\"name\":\"ContractListNetworkId1\",\"size\":24,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "{\"name\":\"ContractListTariffGroup1\",\"size\":16,\"bitmap\":false,\"format\":\"Tariff\"},\n" +
                    "{\"name\":\"ContractListPointer1\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "\n" +
                    "{\"name\":\"ContractListBitmap2\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},\n" +
                    "{\"name\":\"ContractListNetworkId2\",\"size\":24,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "{\"name\":\"ContractListTariffGroup2\",\"size\":16,\"bitmap\":false,\"format\":\"Tariff\"},\n" +
                    "{\"name\":\"ContractListPointer2\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "\n" +
                    "{\"name\":\"ContractListBitmap3\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},\n" +
                    "{\"name\":\"ContractListNetworkId3\",\"size\":24,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "{\"name\":\"ContractListTariffGroup3\",\"size\":16,\"bitmap\":false,\"format\":\"Tariff\"},\n" +
                    "{\"name\":\"ContractListPointer3\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "\n" +
                    "{\"name\":\"ContractListBitmap4\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},\n" +
                    "{\"name\":\"ContractListNetworkId4\",\"size\":24,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "{\"name\":\"ContractListTariffGroup4\",\"size\":16,\"bitmap\":false,\"format\":\"Tariff\"},\n" +
                    "{\"name\":\"ContractListPointer4\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "\n" +
                    "{\"name\":\"ContractListBitmap5\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},\n" +
                    "{\"name\":\"ContractListNetworkId5\",\"size\":24,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "{\"name\":\"ContractListTariffGroup5\",\"size\":16,\"bitmap\":false,\"format\":\"Tariff\"},\n" +
                    "{\"name\":\"ContractListPointer5\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "\n" +
                    "{\"name\":\"ContractListBitmap6\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},\n" +
                    "{\"name\":\"ContractListNetworkId6\",\"size\":24,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "{\"name\":\"ContractListTariffGroup6\",\"size\":16,\"bitmap\":false,\"format\":\"Tariff\"},\n" +
                    "{\"name\":\"ContractListPointer6\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "\n" +
                    "{\"name\":\"ContractListBitmap7\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},\n" +
                    "{\"name\":\"ContractListNetworkId7\",\"size\":24,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "{\"name\":\"ContractListTariffGroup7\",\"size\":16,\"bitmap\":false,\"format\":\"Tariff\"},\n" +
                    "{\"name\":\"ContractListPointer7\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "\n" +
                    "{\"name\":\"ContractListBitmap8\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},\n" +
                    "{\"name\":\"ContractListNetworkId8\",\"size\":24,\"bitmap\":false,\"format\":\"Decimal\"},\n" +
                    "{\"name\":\"ContractListTariffGroup8\",\"size\":16,\"bitmap\":false,\"format\":\"Tariff\"},\n" +
                    "{\"name\":\"ContractListPointer8\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"}\n" +
                    "\n" +
                    "]}");
        } catch (Exception ex) {
            // The catch here does not return; control falls through to the final return, which
            // gives the same null result as the other methods.
            reporter.logException("bestContracts", CardRecordLayouts.class, ex);
        }
        // Reached only after a logged failure, because a successful parse returns from inside the
        // try.
        return null;
    }


    /**
     * PTCBmp of size 7 opens the record, followed by provider, tariff, serial number and passenger
     * class. ContractValidityInfoBmp has size 2 and is followed by exactly the start and end
     * dates, and CDEMappingBmp, placed after a size-0 ContractData entry, has size 12 and heads
     * the twelve entries from JourneyOrigin through VehicleAllowed.
     */
    public JSONObject contract17hLayout() {
        try {
            // The twelve mapped entries use inline formats such as PayMethod, Date, Boolean and
            // VehicleAllowed rather than the grouped formats of contract20hLayout; their sizes add
            // to 16 + 16 + 8 + 8 + 11 + 16 + 14 + 8 + 16 + 5 + 1 + 4 = 123.
            return new JSONObject("{\"fields\":[{\"name\":\"PTCBmp\",\"size\":7,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractProvider\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractTariff\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractSerialNumber\",\"size\":32,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractPassengerClass\",\"size\":8,\"bitmap\":false,\"format\":\"PassengerClass\"},{\"name\":\"ContractValidityInfoBmp\",\"size\":2,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractValidityStartDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractValidityEndDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractStatus\",\"size\":8,\"bitmap\":false,\"format\":\"ContractStatus\"},{\"name\":\"ContractData\",\"size\":0,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"CDEMappingBmp\",\"size\":12,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataJourneyOrigin\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataJourneyDestination\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataValidityZoneOrigin\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataValidityZoneDestination\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataPayMethod\",\"size\":11,\"bitmap\":false,\"format\":\"PayMethod\"},{\"name\":\"ContractDataPriceAmount\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractDataSaleDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractDataSaleAgent\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataSaleDevice\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataLinkedContract\",\"size\":5,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataReceiptDelivered\",\"size\":1,\"bitmap\":false,\"format\":\"Boolean\"},{\"name\":\"ContractDataVehicleAllowed\",\"size\":4,\"bitmap\":false,\"format\":\"VehicleAllowed\"}]}");
        } catch (Exception ex) {
            // Logged under "contract17h"; because null is returned instead of a partial object,
            // callers must check for null before reading the fields array.
            reporter.logException("contract17h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * Shares its first nine entries, PTCBmp through ContractStatus, with contract17hLayout at
     * identical sizes and formats, then goes straight to CDataBmp with no size-0 ContractData
     * entry. CDataBmp's size of 10 matches the ten entries after it, and counting the validity and
     * data blocks as one entry each, seven entries follow PTCBmp, matching its size of 7.
     */
    public JSONObject contract20hLayout() {
        try {
            // Grouped formats such as DataOVD1, DataOD2, DataSale, DataPay, DataPeriodicity and
            // DataSold each appear as one entry with a single size, for example 48 for
            // ContractDataOVD1 and 38 for ContractDataSale. ContractDataPeriodicity is 20 here and
            // 22 in contract46hLayout.
            return new JSONObject("{\"fields\":[{\"name\":\"PTCBmp\",\"size\":7,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractProvider\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractTariff\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractSerialNumber\",\"size\":32,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractPassengerClass\",\"size\":8,\"bitmap\":false,\"format\":\"PassengerClass\"},{\"name\":\"ContractValidityInfoBmp\",\"size\":2,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractValidityStartDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractValidityEndDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractStatus\",\"size\":8,\"bitmap\":false,\"format\":\"ContractStatus\"},{\"name\":\"CDataBmp\",\"size\":10,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataOVD1\",\"size\":48,\"bitmap\":false,\"format\":\"DataOVD1\"},{\"name\":\"ContractDataOD2\",\"size\":32,\"bitmap\":false,\"format\":\"DataOD2\"},{\"name\":\"ContractDataValidityZones\",\"size\":16,\"bitmap\":false,\"format\":\"ValidityZones\"},{\"name\":\"ContractDataSale\",\"size\":38,\"bitmap\":false,\"format\":\"DataSale\"},{\"name\":\"ContractDataPay\",\"size\":28,\"bitmap\":false,\"format\":\"DataPay\"},{\"name\":\"ContractDataPassengerTotal\",\"size\":6,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractDataPeriodicity\",\"size\":20,\"bitmap\":false,\"format\":\"DataPeriodicity\"},{\"name\":\"ContractDataSold\",\"size\":13,\"bitmap\":false,\"format\":\"DataSold\"},{\"name\":\"ContractDataVehicleAllowed\",\"size\":4,\"bitmap\":false,\"format\":\"VehicleAllowed\"},{\"name\":\"ContractDataLinkedContract\",\"size\":5,\"bitmap\":false,\"format\":\"Hexadecimal\"}]}");
        } catch (Exception ex) {
            // Logged under "contract20h" before null is returned.
            reporter.logException("contract20h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * CDEMappingBmp has size 17: it heads the same ten grouped entries as contract20hLayout, then
     * seven more from ContractValidityStartTime to ContractDataSaleSecureDevice, giving 10 + 7 =
     * 17. Other differences from contract20hLayout are that ContractPassengerClass uses
     * Hexadecimal instead of PassengerClass, and that a size-0 ContractData entry sits before the
     * mapping bitmap as in contract17hLayout.
     */
    public JSONObject contract46hLayout() {
        try {
            // ContractValidityStartTime and ContractValidityEndTime are listed after
            // ContractDataLinkedContract, inside the block headed by CDEMappingBmp, not beside the
            // validity dates, so ContractValidityInfoBmp stays at size 2.
            return new JSONObject("{\"fields\":[{\"name\":\"PTCBmp\",\"size\":7,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractProvider\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractTariff\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractSerialNumber\",\"size\":32,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractPassengerClass\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractValidityInfoBmp\",\"size\":2,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractValidityStartDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractValidityEndDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractStatus\",\"size\":8,\"bitmap\":false,\"format\":\"ContractStatus\"},{\"name\":\"ContractData\",\"size\":0,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"CDEMappingBmp\",\"size\":17,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataOVD1\",\"size\":48,\"bitmap\":false,\"format\":\"DataOVD1\"},{\"name\":\"ContractDataOD2\",\"size\":32,\"bitmap\":false,\"format\":\"DataOD2\"},{\"name\":\"ContractDataValidityZones\",\"size\":16,\"bitmap\":false,\"format\":\"ValidityZones\"},{\"name\":\"ContractDataSale\",\"size\":38,\"bitmap\":false,\"format\":\"DataSale\"},{\"name\":\"ContractDataPay\",\"size\":28,\"bitmap\":false,\"format\":\"DataPay\"},{\"name\":\"ContractDataPassengerTotal\",\"size\":6,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractDataPeriodicity\",\"size\":22,\"bitmap\":false,\"format\":\"DataPeriodicity\"},{\"name\":\"ContractDataSold\",\"size\":13,\"bitmap\":false,\"format\":\"DataSold\"},{\"name\":\"ContractDataVehicleAllowed\",\"size\":4,\"bitmap\":false,\"format\":\"VehicleAllowed\"},{\"name\":\"ContractDataLinkedContract\",\"size\":5,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractValidityStartTime\",\"size\":11,\"bitmap\":false,\"format\":\"Hour\"},{\"name\":\"ContractValidityEndTime\",\"size\":11,\"bitmap\":false,\"format\":\"Hour\"},{\"name\":\"ContractDataEndInhibitionDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractDataValidityLimitDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractDataGeoLine\",\"size\":28,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataValidityJourneys\",\"size\":16,\"bitmap\":false,\"format\":\"DataValidityJourney\"},{\"name\":\"ContractDataSaleSecureDevice\",\"size\":32,\"bitmap\":false,\"format\":\"Decimal\"}]}");
        } catch (Exception ex) {
            // Logged under "contract46h" before null is returned.
            reporter.logException("contract46h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * The Contract bitmap of size 20 matches the 20 entries at its level when each nested bitmap
     * block counts as one. These are network id, provider, tariff, serial number, the two info
     * blocks, six plain entries from vehicle class to price unit, four blocks (restriction,
     * validity, journey, sale) and four trailing entries ending with the size-0 ContractDataETC: 4
     * + 2 + 6 + 4 + 4 = 20.
     */
    public JSONObject contractFFhLayout() {
        try {
            // Each nested bitmap's size equals the number of entries it heads: CCInfoBmp 2,
            // CPassengerInfoBmp 2, ContractRestrictionBmp 7, ContractValidityInfoBmp 9,
            // ContractJourneyDataBmp 8, ContractSaleDataBmp 4. Unlike the other contract layouts,
            // ContractStatus comes after the sale block, and ContractPassengerTotal is 8 where
            // contract20hLayout's data-block passenger total is 6.
            return new JSONObject("{\"fields\":[{\"name\":\"Contract\",\"size\":20,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractNetworkId\",\"size\":24,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractProvider\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractTariff\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractSerialNumber\",\"size\":32,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"CCInfoBmp\",\"size\":2,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractCustomerProfile\",\"size\":6,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractCustomerNumber\",\"size\":32,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"CPassengerInfoBmp\",\"size\":2,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractPassengerClass\",\"size\":8,\"bitmap\":false,\"format\":\"PassengerClass\"},{\"name\":\"ContractPassengerTotal\",\"size\":8,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractVehicleClassAllowed\",\"size\":6,\"bitmap\":false,\"format\":\"VehicleClass\"},{\"name\":\"ContractPaymentPointer\",\"size\":32,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractPayMethod\",\"size\":11,\"bitmap\":false,\"format\":\"PayMethod\"},{\"name\":\"ContractServices\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractPriceAmount\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractPriceUnit\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractRestrictionBmp\",\"size\":7,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractRestrictStart\",\"size\":11,\"bitmap\":false,\"format\":\"Hour\"},{\"name\":\"ContractRestrictEnd\",\"size\":11,\"bitmap\":false,\"format\":\"Hour\"},{\"name\":\"ContractRestrictDay\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractRestrictTimeCode\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractRestrictCode\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractRestrictProduct\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractRestrictLocation\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractValidityInfoBmp\",\"size\":9,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractValidityStartDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractValidityStartTime\",\"size\":11,\"bitmap\":false,\"format\":\"Hour\"},{\"name\":\"ContractValidityEndDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractValidityEndTime\",\"size\":11,\"bitmap\":false,\"format\":\"Hour\"},{\"name\":\"ContractValidityDuration\",\"size\":8,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractValidityLimiteDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractValidityZones\",\"size\":8,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractValidityJourneys\",\"size\":16,\"bitmap\":false,\"format\":\"ValidityJourney\"},{\"name\":\"ContractPeriodJourneys\",\"size\":16,\"bitmap\":false,\"format\":\"PeriodJourney\"},{\"name\":\"ContractJourneyDataBmp\",\"size\":8,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractJourneyOrigin\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractJourneyDestination\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractJourneyRouteNumbers\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractJourneyRouteVariants\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractJourneyRi,\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractJourneyVia\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractJourneyDistance\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractJourneyInterchanges\",\"size\":8,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractSaleDataBmp\",\"size\":4,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"ContractSaleDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"ContractSaleTime\",\"size\":11,\"bitmap\":false,\"format\":\"Hour\"},{\"name\":\"ContractSaleAgent\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractSaleDevice\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractStatus\",\"size\":8,\"bitmap\":false,\"format\":\"ContractStatus\"},{\"name\":\"ContractLoyaltyPoints\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"ContractAuthenticator\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataETC\",\"size\":0,\"bitmap\":false,\"format\":\"Hexadecimal\"}]}");
        } catch (Exception ex) {
            // Logged under "contractFFh" before null is returned.
            reporter.logException("contractFFh", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * A single Decimal CounterVal fills the whole size of 24. Every counter layout in this class
     * has sizes that sum to the same 24, which makes a quick check when editing one.
     */
    public JSONObject counterModelLayout() {
        try {
            return new JSONObject("{\"fields\":[{\"name\":\"CounterVal\",\"size\":24,\"bitmap\":false,\"format\":\"Decimal\"}]}");
        } catch (Exception ex) {
            reporter.logException("counterModel", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * An 8-sized CounterContractCount precedes a 16-sized CounterVal: 8 + 16 = 24.
     */
    public JSONObject counterModel01hLayout() {
        try {
            return new JSONObject("{\"fields\":[{\"name\":\"CounterContractCount\",\"size\":8,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"CounterVal\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"}]}");
        } catch (Exception ex) {
            reporter.logException("counterModel01h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * Same 8 and 16 widths as counterModel01hLayout but with CounterVal as the leading 8-sized
     * entry and CounterCountZone taking the remaining 16.
     */
    public JSONObject counterModel02hLayout() {
        try {
            return new JSONObject("{\"fields\":[{\"name\":\"CounterVal\",\"size\":8,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"CounterCountZone\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"}]}");
        } catch (Exception ex) {
            reporter.logException("counterModel02h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * CounterVal is cut to 10, leaving 14 for a Date-format validity end: 10 + 14 = 24.
     */
    public JSONObject counterModel03hLayout() {
        try {
            return new JSONObject("{\"fields\":[{\"name\":\"CounterVal\",\"size\":10,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"CounterValidityEndDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"}]}");
        } catch (Exception ex) {
            reporter.logException("counterModel03h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * Three entries, 5 + 14 + 5 = 24: a contract count, a period end Date and CounterVal, which is
     * listed last here.
     */
    public JSONObject counterModel04hLayout() {
        try {
            return new JSONObject("{\"fields\":[{\"name\":\"CounterContractCount\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"CounterValidityPeriodEndDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"CounterVal\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"}]}");
        } catch (Exception ex) {
            reporter.logException("counterModel04h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * A 7-sized CounterVal followed by a 17-sized CounterRelativeEVD in the ReverseDateRel15
     * format, 7 + 17 = 24; counterRelativeEvdLayout reuses the same 17-sized entry.
     */
    public JSONObject counterModel06hLayout() {
        try {
            return new JSONObject("{\"fields\":[{\"name\":\"CounterVal\",\"size\":7,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"CounterRelativeEVD\",\"size\":17,\"bitmap\":false,\"format\":\"ReverseDateRel15\"}]}");
        } catch (Exception ex) {
            reporter.logException("counterModel06h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * Same 5, 14 and 5 widths as counterModel04hLayout in a different order: CounterVal first, the
     * end Date in the middle and CounterPassengerTotal last.
     */
    public JSONObject counterModel07hLayout() {
        try {
            return new JSONObject("{\"fields\":[{\"name\":\"CounterVal\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"CounterValidityEndDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"CounterPassengerTotal\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"}]}");
        } catch (Exception ex) {
            reporter.logException("counterModel07h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * Fits a 4-sized CounterVal and a 3-sized CounterPassengerTotal around the 17-sized relative
     * date, 4 + 17 + 3 = 24, against 7 + 17 in counterModel06hLayout.
     */
    public JSONObject counterRelativeEvdLayout() {
        try {
            return new JSONObject("{\"fields\":[{\"name\":\"CounterVal\",\"size\":4,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"CounterRelativeEVD\",\"size\":17,\"bitmap\":false,\"format\":\"ReverseDateRel15\"},{\"name\":\"CounterPassengerTotal\",\"size\":3,\"bitmap\":false,\"format\":\"Decimal\"}]}");
        } catch (Exception ex) {
            reporter.logException("counterModel08h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * A 6-sized CounterVal plus an 18-sized CounterRelativeSVD, 6 + 18 = 24. The relative date is
     * one wider than the 17 of the EVD layouts and uses the DateRel15Additive format tag instead
     * of ReverseDateRel15.
     */
    public JSONObject counterRelativeSvdLayout() {
        try {
            return new JSONObject("{\"fields\":[{\"name\":\"CounterVal\",\"size\":6,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"CounterRelativeSVD\",\"size\":18,\"bitmap\":false,\"format\":\"DateRel15Additive\"}]}");
        } catch (Exception ex) {
            reporter.logException("counterModel08h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * Opens with a 4-sized Hexadecimal entry named dummy, then a 14-sized ContractDataPeriod Date
     * and a 6-sized CounterVal, 4 + 14 + 6 = 24. Removing dummy would drop the sum to 20, unlike
     * every other counter layout here.
     */
    public JSONObject counterPeriodLayout() {
        try {
            return new JSONObject("{\"fields\":[{\"name\":\"dummy\",\"size\":4,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"ContractDataPeriod\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"CounterVal\",\"size\":6,\"bitmap\":false,\"format\":\"Decimal\"}]}");
        } catch (Exception ex) {
            reporter.logException("counterModel08h", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * Holds environment data followed by holder data. EnvApplicationVersionNumber, size 6, comes
     * before any bitmap. BmpGenerale, size 7, then heads six plain entries plus the EnvDataBmp
     * block, whose size 2 matches EnvDataCardStatus and the size-0 EnvData2.
     */
    public JSONObject environmentHolderLayout() {
        try {
            // HolderBmp (8) heads the name block, the birth block, four plain entries from
            // HolderBirthName to HolderCompany, the profile block and HolderDataBmp: 2 + 4 + 2 =
            // 8. HolderProfiles04Bmp, size 4 with specialFieldMaxValue "4", is followed by four
            // groups, each a size-3 bitmap over network id, profile number and date; group 1 has
            // unsuffixed names, groups 2 to 4 end in their number. HolderDataBmp (12) covers eight
            // data entries plus ProfileStartDate1 to 4.
            return new JSONObject("{\"fields\":[{\"name\":\"EnvApplicationVersionNumber\",\"size\":6,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"BmpGenerale\",\"size\":7,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"EnvNetworkId\",\"size\":24,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"EnvApplicationIssuerId\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"EnvApplicationValidityEndDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"EnvPayMethod\",\"size\":11,\"bitmap\":false,\"format\":\"PayMethod\"},{\"name\":\"EnvAuthenticator\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"EnvSelectList\",\"size\":32,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"EnvDataBmp\",\"size\":2,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"EnvDataCardStatus\",\"size\":1,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"EnvData2\",\"size\":0,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderBmp\",\"size\":8,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"HolderNameBmp\",\"size\":2,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"HolderSurname\",\"size\":85,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderForename\",\"size\":85,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderBirthBmp\",\"size\":2,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"HolderBirthDate\",\"size\":32,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderBirthPlace\",\"size\":115,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderBirthName\",\"size\":85,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderIdNumber\",\"size\":32,\"bitmap\":false,\"format\":\"Decimal\"},{\"name\":\"HolderCountryAlpha\",\"size\":24,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderCompany\",\"size\":32,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderProfiles04Bmp\",\"size\":4,\"bitmap\":true,\"format\":\"Hexadecimal\",\"specialFieldMaxValue\":\"4\"},{\"name\":\"HolderProfileBmp\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"HolderNetworkId\",\"size\":24,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderProfileNumber\",\"size\":8,\"bitmap\":false,\"format\":\"ProfileCode\"},{\"name\":\"HolderProfileDate\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"HolderProfileBmp2\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"HolderNetworkId2\",\"size\":24,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderProfileNumber2\",\"size\":8,\"bitmap\":false,\"format\":\"ProfileCode\"},{\"name\":\"HolderProfileDate2\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"HolderProfileBmp3\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"HolderNetworkId3\",\"size\":24,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderProfileNumber3\",\"size\":8,\"bitmap\":false,\"format\":\"ProfileCode\"},{\"name\":\"HolderProfileDate3\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"HolderProfileBmp4\",\"size\":3,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"HolderNetworkId4\",\"size\":24,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderProfileNumber4\",\"size\":8,\"bitmap\":false,\"format\":\"ProfileCode\"},{\"name\":\"HolderProfileDate4\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"HolderDataBmp\",\"size\":12,\"bitmap\":true,\"format\":\"Hexadecimal\"},{\"name\":\"HolderDataCardStatus\",\"size\":4,\"bitmap\":false,\"format\":\"DataCardStatus\"},{\"name\":\"HolderDataTelereglement\",\"size\":4,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderDataResidence\",\"size\":17,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderDataCommercialID\",\"size\":6,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderDataWorkPlace\",\"size\":17,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderDataStudyPlace\",\"size\":17,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderDataSaleDevice\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderDataAuthenticator\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"},{\"name\":\"HolderDataProfileStartDate1\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"HolderDataProfileStartDate2\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"HolderDataProfileStartDate3\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"},{\"name\":\"HolderDataProfileStartDate4\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"}]}");
        } catch (Exception ex) {
            // Logged under "environmentHolder" before null is returned.
            reporter.logException("environmentHolder", CardRecordLayouts.class, ex);
            return null;
        }
    }

    /**
     * Date and Hour stamps come first, outside any bitmap. GenBmp, size 28, then heads 27 plain
     * entries plus the EventDataBmp block, 27 + 1 = 28, and EventDataBmp, size 5, heads the
     * first-stamp Date and Hour, EventDataSimulation, EventDataTrip and EventDataRouteDirection.
     */
    public JSONObject eventModelLayout() {
        try {
            // The text starts with a space and puts each separating comma at the head of the next
            // line, both of which the parser accepts. A new entry can therefore be added as one
            // more line in the same style before the closing bracket. EventEmployee, at 240, is
            // the widest entry in any layout here.
            return new JSONObject(" {\"fields\":[\n{\"name\":\"EventDateStamp\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"}\n" +
                    ",{\"name\":\"EventTimeStamp\",\"size\":11,\"bitmap\":false,\"format\":\"Hour\"}\n" +
                    ",{\"name\":\"GenBmp\",\"size\":28,\"bitmap\":true,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventDisplayData\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventNetworkId\",\"size\":24,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventCode\",\"size\":8,\"bitmap\":false,\"format\":\"EventCode\"}\n" +
                    ",{\"name\":\"EventResult\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventServiceProvider\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventNotokCounter\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventSerialNumber\",\"size\":24,\"bitmap\":false,\"format\":\"Decimal\"}\n" +
                    ",{\"name\":\"EventDestination\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventLocationId\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventLocationGate\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventDevice\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventRouteNumber\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventRouteVariant\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventRouteJourneyRun\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventVehicleId\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventVehicleClass\",\"size\":8,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventLocationType\",\"size\":5,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventEmployee\",\"size\":240,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventLocationReference\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventJourneyInterchanges\",\"size\":8,\"bitmap\":false,\"format\":\"Decimal\"}\n" +
                    ",{\"name\":\"EventPeriodJourneys\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"}\n" +
                    ",{\"name\":\"EventTotalJourneys\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"}\n" +
                    ",{\"name\":\"EventJourneyDistance\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"}\n" +
                    ",{\"name\":\"EventPriceAmount\",\"size\":16,\"bitmap\":false,\"format\":\"Decimal\"}\n" +
                    ",{\"name\":\"EventPriceUnit\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventContractPointer\",\"size\":5,\"bitmap\":false,\"format\":\"Decimal\"}\n" +
                    ",{\"name\":\"EventAuthenticator\",\"size\":16,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventDataBmp\",\"size\":5,\"bitmap\":true,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventDataDateFirstStamp\",\"size\":14,\"bitmap\":false,\"format\":\"Date\"}\n" +
                    ",{\"name\":\"EventDataTimeFirstStamp\",\"size\":11,\"bitmap\":false,\"format\":\"Hour\"}\n" +
                    ",{\"name\":\"EventDataSimulation\",\"size\":1,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventDataTrip\",\"size\":2,\"bitmap\":false,\"format\":\"Hexadecimal\"}\n" +
                    ",{\"name\":\"EventDataRouteDirection\",\"size\":2,\"bitmap\":false,\"format\":\"RouteDirection\"}\n" +
                    "]}");
        } catch (Exception ex) {
            // Logged under "eventModel"; as in every method here, any Exception from parsing is
            // caught and never rethrown, so the caller sees only the null result.
            reporter.logException("eventModel", CardRecordLayouts.class, ex);
            return null;
        }
    }
}
