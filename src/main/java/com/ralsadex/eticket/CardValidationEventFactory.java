/*
 * Builds a TicketData from one hex-encoded event record. It checks the positional arguments and
 * returns an inert placeholder when the record is empty and numRec is 1. Otherwise it decodes the
 * record through BdmProcessor and reads a ticket id and a station id from it. It then finds the
 * associated contract record in the card data, decodes it, and resolves a station. The event is
 * built before its contract, because ContractFactory receives the event and the finished contract
 * is attached afterwards.
 */
package com.ralsadex.eticket;

import android.content.Context;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CardValidationEventFactory {

	/**
	 * Index 0 must be a String and indexes 1 to 3 must be JSONObjects, while index 4 must be a
	 * List. Each of these may be null. Index 5 must be a non-null Integer, since null fails
	 * instanceof. Any mismatch throws Exception, and so does an event whose contract record is
	 * empty.
	 */
	public static TicketData create(Context context, Object... pars)
			throws Exception {
		// 0 - String, eventRecord
		// 1 - JSONObject, data
		// 2 - JSONObject, locationsMap
		// 3 - JSONObject, fareOffer
		// 4 - List<Station>,stations
		// 5 - Integer, numRec

		if (context == null) {
			throw new Exception(
					"CardValidationEventFactory create: context parameter cannot be null");
		}
		if ((pars == null) || (pars.length < 6)) {
			throw new Exception(
					"CardValidationEventFactory create : incorrect number of parameters ("
							+ pars.length + " minimum 6) ");
		} else if ((pars[0] != null) && (!(pars[0] instanceof String))) {
			throw new Exception(
					"CardValidationEventFactory create : 2nd parameter (event record) must be String");
		} else if ((pars[1] != null) && (!(pars[1] instanceof JSONObject))) {
			throw new Exception(
					"CardValidationEventFactory create : 3rd parameter (whole card data) must be JSON");
		} else if ((pars[2] != null) && (!(pars[2] instanceof JSONObject))) {
			throw new Exception(
					"CardValidationEventFactory create : 4th parameter (location map) must be JSON");
		} else if ((pars[3] != null) && (!(pars[3] instanceof JSONObject))) {
			throw new Exception(
					"CardValidationEventFactory create : 5th parameter (Fare offer) must be JSON");
		} else if ((pars[4] != null) && (!(pars[4] instanceof List))) {
			throw new Exception(
					"CardValidationEventFactory create : 6th parameter (list stations) must be List of stations");
		} else if (!(pars[5] instanceof Integer)) {
			throw new Exception(
					"CardValidationEventFactory create : 7th parameter (num rec) must be an integer");
		}

		// A null record becomes an empty string, so isEmptyRecord and hexToBytes never receive
		// null.
		String recordstr = "";
		if (pars[0] != null) {
			recordstr = (String) pars[0];
		}

		Integer numRec = (Integer) pars[5];
		// An empty record with any numRec other than 1 still goes on to be parsed.
		if ((ContractFields.isEmptyRecord(recordstr))
				&& (numRec.intValue() == 1)) {
			return (createNullEvent());
		}

		JSONObject data = (JSONObject) pars[1];
		JSONObject locationsMap = (JSONObject) pars[2];

		JSONObject structure = BdmProcessor.getDefault().parseResponse(
				HexCodec.hexToBytes(recordstr), "ff23dfba2ba06f80ebd49b9f6876d174031a2157");
		// Only the innermost Value defaults to 0, while missing enclosing objects fail with
		// NullPointerException.
		int idTicket = structure.optJSONObject("-375383076")
				.optJSONObject("Decoded").optInt("Value", 0);
			
		// Record 9 of the card data, selected by idTicket, holds the hex of the contract tied to
		// this event.
		String assIdContract = ContractFields.getRecord(data, 9, idTicket);

		JSONObject fareOffer = (JSONObject) pars[3];
		@SuppressWarnings("unchecked")
		List<Station> stations = (List<Station>) pars[4];
		// Unlike idTicket, the station id has no default, and getJSONObject or getInt throw when
		// it is absent.
		int idStation = structure.getJSONObject("1320573439")
				.getJSONObject("Decoded").getInt("Value");
		Station station = null;

		TicketValidation event = null;

		JSONObject cont = null;

		if (!ContractFields.isEmptyRecord(assIdContract)) {
			cont = BdmProcessor.getDefault().parseResponse(HexCodec.hexToBytes(assIdContract), "780e868b7fdfa8f6f0e4855475df7b6c0f6d4ec2");
			// station can still be null if no match exists and the StationFactory fallback fails.
			station = findStation(idStation, stations, context, structure);
			event = new TicketValidation(structure, cont, locationsMap,
					fareOffer, station);

			// The event is passed in here, and setContract then links the contract back into it.
			Product contract = ContractFactory.getFactory(0)
					.create(context, assIdContract, data, idTicket, fareOffer,
							event);

			event.setContract(contract);

		} else {
			throw new Exception(
					"impossible to find contract associated with event");

		}
		return (event);
	}

	/**
	 * Returns the first station whose id matches and whose METRO status agrees with the record's
	 * flag. For example, with the flag not equal to 0x30, a METRO station with the same id is
	 * skipped.
	 */
	private static Station findStation(int idStation, List<Station> stations,
			Context context, JSONObject structure) {
		Station result = null;
		boolean isMetro = ((structure.optJSONObject("-1812193412")
				.optJSONObject("Decoded").optInt("Value")) == 0x30);
		if (stations != null)
		for (Station es : stations) {
			if ((es.getStationId() == idStation)
					&& (((isMetro) && (es.getType() == Station.StationType.METRO)) || (!isMetro && (es
							.getType() != Station.StationType.METRO)))) {
				EticketLog.log("RETURN", 10, "found " + es + " ");
				result = es;
				break;
			}
		}
		// Without a match, a station is fabricated from the id, so id 7 gives {"7", "station 7",
		// "station 7", "station 7"}. Exceptions from the factory are swallowed and yield null.
		if (result == null) {
			String[] names = new String[4];
			names[0] = "" + idStation;
			names[1] = "station " + idStation;
			names[2] = "station " + idStation;
			names[3] = "station " + idStation;

			try {
				result = StationFactory.getInstance().create(context, names, 0);
			} catch (Exception e) {
				result = null;
			}

		}

		return (result);
	}

	/**
	 * The placeholder allows no product, has no ticket, reports not ready with count 0, and
	 * returns null from toJson. isActive still returns true.
	 */
	private static TicketData createNullEvent() {
		TicketData res = new TicketData() {
			@Override
			public boolean isAllowedFor(Product allowedTicket) {
				return (false);
			}

			@Override
			public Product getTicket() {
				return (null);
			}

			@Override
			public Station getSettings() {
				return (null);
			}

			@Override
			public JSONObject toJson() {
				return null;
			}

			@Override
			public void setLanguage(String language) {

			}

			@Override
			public Date getStartDate() {
				return null;
			}

			@Override
			public Date getExpiryDate() {
				return null;
			}

			@Override
			public String getTitle() {
				return null;
			}

			@Override
			public boolean isReady() {
				return false;
			}

			@Override
			public int getCount() {
				return 0;
			}

			@Override
			public boolean isActive() {
				return true;
			}

		};
		return (res);

	}
}
