/*
 * Builds a CardContract from a hex APDU string read off a card, after checking the argument array.
 * It parses the APDU with a shared BdmProcessor, rejects any contract provider other than 1, then
 * parses the same bytes again for the contract fields. A ranking is taken from the record at
 * address 30, slot 1 of the initial read result, and the fare offer and trip source are attached
 * to the new contract.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

class ContractOnCardFactory extends ContractFactory {
	@Override
	public Product create(Context context, Object... args) throws Exception {
		// Expected order: APDU hex string, initial read JSON, ticket type Integer, fare offer JSON
		// or null, and optionally a TicketData trip source.
		if (args == null || args.length < 5)
			throw new Exception("parameter problem in ContractOnCardFactory's create: wrong number of args");

		// check context
		if (context == null)
			throw new Exception("problem in ContractOnCardFactory's create: context must not be null");

		// check first
		if (!(args[0] instanceof String))
			throw new Exception("problem in ContractOnCardFactory's create: 2nd arg must be string");

		// check second
		if (!(args[1] instanceof JSONObject))
			throw new Exception("problem in ContractOnCardFactory's create: 3rd arg must be JSON");

		// check third
		if (!(args[2] instanceof Integer))
			throw new Exception("problem in ContractOnCardFactory's create: 4th arg must be integer");

		// check fourth
		if (args[3] != null && !(args[3] instanceof JSONObject))
			throw new Exception("problem in ContractOnCardFactory's create: 5th arg must be JSON");

		// collect the arguments
		String apduS = (String)args[0];
		JSONObject initialReadResult = (JSONObject)args[1];
		Integer ticketType = (Integer)args[2];
		JSONObject fareOffer = (JSONObject)args[3];
		TicketData tripSource = null;
		// Any other value in the fifth slot, null included, leaves the trip source null.
		if (args[4] instanceof TicketData)
			tripSource = (TicketData)args[4];

		// parse APDU
		BdmProcessor bdmp = BdmProcessor.getOrCreate(TicketFieldLayouts.callbackSource());
		byte[] apdu = HexCodec.hexToBytes(apduS);
		// Used only to check the provider; the second parse below is what the contract receives.
		JSONObject  parsed = bdmp.parseResponse(apdu, "6dd68407b83c21fb4ad30f48254c75e7154aa153");
		JSONObject pcObj = parsed.getJSONObject("ContractProvider");
		pcObj = pcObj.getJSONObject("Decoded");
		final int contractProvider = pcObj.getInt("Value");
		if (contractProvider != 1)
			throw new Exception("contract provider " + contractProvider + " unkonwn ");

		// get the contract stuff
		parsed = bdmp.parseResponse(apdu, "780e868b7fdfa8f6f0e4855475df7b6c0f6d4ec2");
		// get pointer to the record of allowed usages
		String recordAddress = ContractFields.getRecord(initialReadResult, 30, 1);
		// 1000 means no ranking; it stays when the record is empty, is "NOREC", or no slot matches
		// the ticket type.
		int ranking = 1000;
		if (!ContractFields.isEmptyRecord(recordAddress) && !recordAddress.equals("NOREC")) {
			apdu = HexCodec.hexToBytes(recordAddress);
			JSONObject rec2Objs = bdmp.parseResponse(apdu, "5282a811b0680b47d3b94274370aa80e4a41314b");
			// Slots 1 to 4 are checked in order, and slots with no index key are skipped.
			for (int i = 1; i <= 4; ++i) {
				// get the ticket type
				if (!rec2Objs.has(ContractFields.indexKey(i)))
					continue;
				final String ticketTypeKey = ContractFields.valueKey(i);
				JSONObject ttObj = rec2Objs.getJSONObject(ticketTypeKey).getJSONObject("Decoded");
				final int continTicketType = ttObj.getInt("Value");
				ttObj = rec2Objs.getJSONObject(ContractFields.indexKey(i)).getJSONObject("Decoded").getJSONObject("Value");
				final String ranks = ttObj.getString("Priority");
				// Priority is hex, so "1F" gives 31; a malformed value throws
				// NumberFormatException out of create.
				ranking = Integer.parseInt(ranks, 16);
				// if we get a match with the ticket type required here then stop
				if (continTicketType == ticketType)
					break;
				// Resets the ranking so a priority read from a non-matching slot is not kept.
				ranking = 1000;
			}
		}

		// create the product
		CardContract c = new CardContract(parsed, initialReadResult, ticketType, ranking, BdmProcessor.getOrCreate(TicketFieldLayouts.callbackSource()));
		c.setFareOffer(fareOffer);
		c.setTripSource(tripSource);
		return c;
	}
}
