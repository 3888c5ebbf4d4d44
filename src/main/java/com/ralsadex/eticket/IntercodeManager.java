/*
 * Keeps three alias-keyed registries (record schemas, field decoders, field encoders) and decodes
 * bitmapped records against them. The constructor settles the configuration, then installs the
 * generic field formats. reset() adds the record layouts and the case-specific field decoders.
 * parseResponse() can only find a record alias after reset() or validateEntry() has stored it; it
 * then passes that schema's "fields" array to a BitmapRecordParser that is created on first use
 * and reused.
 */
package com.ralsadex.eticket;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the Intercode record schemas and the field formats used to decode
 * and encode bitmapped records.
 */

public class IntercodeManager extends BdmProcessor {
    /**
     * Member attributes
     */
    private HashMap<String, JSONObject> recordSchemas = null;
    /**
     * Decoding formats by alias, filled by validateField and read by findField; an alias here is
     * independent of the same alias in encodingFormats.
     */
    private HashMap<String,ResponseParser> decodingFormats = null;
    private HashMap<String,EmptyMarker> encodingFormats = null;

    /**
     * Cached logger; setConfig clears it so that getLogger rebuilds it from the factory of the
     * current configuration.
     */
    private Logger logger = null;
    /**
     * Built on the first parseResponse call and kept for later calls; it is given this manager
     * when constructed.
     */
    private BitmapRecordParser decoder = null;

    /**
     * Constructor
     * @param context The shared configuration.
     */
    public IntercodeManager(AppContext context) {
        // intitalize config parent
        if ((context == null) && (getConfig() == null)) {
            // A default LoggerProvider is installed only when no context is passed and no
            // configuration is already set; a null context with an existing configuration keeps
            // that configuration.
            context = new LoggerProvider();
            this.setConfig(context);
        } else if (context != null) {
            this.setConfig(context);
        }
        // setup this environment
        setData(new JSONObject());
        // The maps are created before any registration below, because every add or validate method
        // writes into them.
        recordSchemas = new HashMap<String, JSONObject>();
        decodingFormats = new HashMap<String, ResponseParser>();
        encodingFormats = new HashMap<String, EmptyMarker>();
        // Created after setConfig because setConfig sets logger back to null.
        logger = this.getConfig().getFactory().create();
        // add the fixed fixed field models.
        DecoderBase fieldFormatter = new DecoderBase(getConfig());
        // One try covers every registration, so the first failure skips the remaining formats; the
        // exception is logged and construction still completes.
        try {
            getData().put("bitmapEndianness", "little");
            // Decoders and encoders are registered separately, so "Decimal" exists in both maps,
            // while "QRDate" and "Alphabetical" have only an encoder and the Reverse/Rel15 date
            // formats only a decoder.
            this.validateField("Decimal", fieldFormatter.decimalDecoder);
            this.validateField("Hexadecimal", fieldFormatter.hexadecimalDecoder);
            this.validateField("Boolean", fieldFormatter.booleanDecoder);
            this.validateField("ReverseDate", fieldFormatter.reverseDateDecoder);
            this.validateField("ReverseDateRel15", fieldFormatter.reverseDateRel15Decoder);
            this.validateField("DateRel15Additive", fieldFormatter.dateRel15AdditiveDecoder);
            this.validateField("Date", fieldFormatter.dateDecoder);
            this.validateField("Hour", fieldFormatter.hourDecoder);

            this.addEncodingFormat("Decimal", fieldFormatter.decimalEncoder);
            this.addEncodingFormat("QRDate", fieldFormatter.qrDateEncoder);
            this.addEncodingFormat("Alphabetical", fieldFormatter.alphabeticalEncoder);
            this.addEncodingFormat("Hexadecimal", fieldFormatter.hexadecimalEncoder);
            this.addEncodingFormat("Boolean", fieldFormatter.booleanEncoder);
            this.addEncodingFormat("Date", fieldFormatter.dateEncoder);
            this.addEncodingFormat("Hour", fieldFormatter.hourEncoder);
        } catch(Exception ex) {
            logger.logException("IntercodeManager", getClass(), ex);
        }
    }

    /**
     * Internal helper methods.
     */

    /**
     * create the decoder
     */
    private BitmapRecordParser getDecoder() {
        if (decoder == null) {
            decoder = new BitmapRecordParser(this);
        }
        return decoder;
    }

    private Logger getLogger() {
        if (logger == null) {
            logger = getConfig().getFactory().create();
        }
        return logger;
    }

    /**
     * add encoding format.
     *
     * @param alias the name of the record
     */
    public  boolean addEncodingFormat(String alias, EmptyMarker format) throws GenericException {
        // logger entry
        getLogger().log("ADDFORMAT", 8, "adding encoding Format at alias " + alias + " ");
        // The alias check runs before the map is touched, so a rejected alias leaves
        // encodingFormats unchanged.
        checkAliasForWrite(alias);
        // Result tells whether an existing format was replaced: adding "Date" twice returns false,
        // then true, with the second format kept.
        boolean result = encodingFormats.containsKey(alias);
        encodingFormats.put(alias, format);
        return result;
    }

    /**
     * retrieve the decoding schema for a bitmapped record
     *
     * @return the schema registered under the alias, or null
     */
    public JSONObject getRecordSchema(String alias) {
        return recordSchemas.get(alias);
    }

    @Override
    public boolean validateEntry (String alias, JSONObject schema) throws GenericException {
        getLogger().log("ADDBDM", 8, "adding BDM at alias " + alias + " ");
        // The schema is validated before it is stored, so a schema that fails validateBdm is never
        // put in recordSchemas.
        this.checkAlias(alias);
        this.validateBdm(schema);
        // True means an earlier schema under this alias was overwritten.
        boolean result = this.recordSchemas.containsKey(alias);
        recordSchemas.put(alias, schema);
        return result;
    }

    @Override
    public boolean validateField(String alias, ResponseParser format) throws GenericException {
        // logger entry
        getLogger().log("ADDFORMAT", 8, "adding decoding Format at alias " + alias + " ");
        // Same replace-and-report behaviour as addEncodingFormat, but on the decoding map.
        this.checkAliasForWrite(alias);
        boolean result = decodingFormats.containsKey(alias);
        decodingFormats.put(alias, format);
        return result;
    }
    /**
     * Perform decoding on the byte array source
     * @param source the data to be decoded.
     * @param alias the key to the data model format
     * @return the decoded data in JSON format
     */
    @Override
    public  JSONObject parseResponse(byte[] source, String alias) throws Exception {
        JSONObject result;
        // Checks run in order: null data, then null alias, then an unknown alias; each throws a
        // plain Exception with its own message.
        if (source == null) {
            throw new Exception("trying to decode null data");
        } else if (alias == null) {
            throw new Exception("must enter alias");
        } else if (recordSchemas.containsKey(alias)) {
            // logger entry
            getLogger().log("DECODING", 8, "decoding record " + HexCodec.bytesToHex(source) + " with alias " + alias + "  ");
            BitmapRecordParser decoder = getDecoder();
            JSONObject modelData = this.getRecordSchema(alias);
            // The stored schema must hold a "fields" array; otherwise getJSONArray throws and the
            // exception leaves parseResponse.
            result = decoder.parse(source, modelData.getJSONArray("fields"));
        } else {
            throw new Exception("alias not found");
        }
        return result;
    }

    @Override
    public ResponseParser findField(String alias) {
        // Returns null for an alias that has no decoding format.
        return decodingFormats.get(alias);
    }

    /**
     * set the config
     */
    @Override
    public BdmProcessor setConfig(AppContext config) {
        super.setConfig(config);
        // Forces the next getLogger call to create a logger from the new configuration's factory.
        logger = null;
        return this;
    }
    /**
     * setup the Intercode data model contents
     */
    @Override
    public void reset() {
        // add the Case specific decoders.
        EticketRecordDecoder decoder = new EticketRecordDecoder(getConfig());
        // Add the RECORD models into the case specific format data model
        CardRecordLayouts recordModeller = new CardRecordLayouts(getConfig());
        // As in the constructor, a single try means one failing layout or decoder stops all later
        // registrations; the error is logged, not rethrown.
        try {
            this.validateEntry("CounterModel", recordModeller.counterModelLayout());
            validateEntry("CounterModel_1", recordModeller.counterModel01hLayout());
            validateEntry("CounterModel_2", recordModeller.counterModel02hLayout());
            validateEntry("CounterModel_3", recordModeller.counterModel03hLayout());
            validateEntry("CounterModel_4", recordModeller.counterModel04hLayout());
            validateEntry("CounterModel_6", recordModeller.counterModel06hLayout());
            validateEntry("CounterModel_7", recordModeller.counterModel07hLayout());
            validateEntry("CounterModel_8", recordModeller.counterRelativeEvdLayout());
            validateEntry("CounterModelPeriodicity", recordModeller.counterPeriodLayout());
            validateEntry("CounterModel_12", recordModeller.counterRelativeSvdLayout());
            validateEntry("ContractModelFFh", recordModeller.contractFFhLayout());
            validateEntry("ContractModel46h",recordModeller.contract46hLayout());
            validateEntry("ContractModel17h",recordModeller.contract17hLayout());
            validateEntry("ContractModel20h",recordModeller.contract20hLayout());
            validateEntry("EnvironmentHolder", recordModeller.environmentHolderLayout());
            validateEntry("BestContracts", recordModeller.bestContractsLayout());
            validateEntry("EventModel",recordModeller.eventModelLayout());

            validateField("PassengerClass", decoder.passengerClass);
            validateField("VehicleClass", decoder.vehicleClass);
            validateField("PayMethod", decoder.paymentMethod);
            validateField("DataOVD1", decoder.originViaDestination);
            validateField("DataOD2", decoder.originDestination);
            validateField("DataSale", decoder.saleRecord);
            validateField("VehicleAllowed", decoder.vehicleAllowed);
            validateField("DataPeriodicity", decoder.endDateSold);
            validateField("ContractStatus", decoder.ticketStatus);
            validateField("ValidityZones", decoder.zoneCodes);
            validateField("DataSold", decoder.soldDebitCounter);
            // The same decoder is registered under two aliases, so both names decode identically.
            validateField("DataValidityJourney", decoder.soldAndCounter);
            validateField("ValidityJourney", decoder.soldAndCounter);
            validateField("PeriodJourney", decoder.soldAndCounterAlt);
            validateField("DataPay", decoder.paymentPriceBill);
            validateField("ProfileCode", decoder.intercodeProfile);
            validateField("DataCardStatus", decoder.cardStatus);
            validateField("Tariff", decoder.keyTypePriority);
            validateField("EventCode", decoder.transportTransaction);
            validateField("RouteDirection", decoder.routeDirection);
        } catch (Exception ex) {
            getLogger().logException("setupIntercodeDataModel", getClass(), ex);
        }
    }
}
