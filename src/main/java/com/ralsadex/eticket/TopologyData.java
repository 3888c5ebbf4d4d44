package com.ralsadex.eticket;

import org.json.JSONObject;

/**
 * One topology file (stops or toll zones) from the server: its SHA-256 and, unless only the
 * header was asked for, its CSV text.
 */
public class TopologyData {
    private final String sha;
    private final String csv;

    public TopologyData(String sha, String csv) {
        this.sha = sha;
        this.csv = csv;
    }

    public String getSha() {
        return sha;
    }

    /**
     * A header alone names its hash ("sha256:..."), which tells the reader to keep the stored
     * file; a full topology carries the CSV text.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("e3c0e1ec842318f7832e603f500355c3", csv == null ? "sha256:" + sha : "csv");
            if (csv != null) json.put("53b9686867b40dda6d3447c9745fcd43", csv);
        } catch (Exception e) {
            EticketLog.logError("toJson", getClass(), e);
        }
        return json;
    }
}
