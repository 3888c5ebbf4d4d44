/*
 * Wraps a JSON event record as a TicketItem. It reads start and end times in seconds, the title,
 * and a description link chosen by language. compareTo orders items by openRank, which puts some
 * events ahead of all others: those that are open now, have a description, and whose start time is
 * not listed in the stored testToClose preference.
 */
package com.ralsadex.eticket;

import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventItem implements TicketItem {
    public String className = getClass().getName();
    private JSONObject json;
    private boolean selected;

    public EventItem(JSONObject json) {
        this.json = json;
    }

    @Override
    public void setChecked(boolean select) {
        this.selected = select;
    }

    @Override
    public boolean isChecked() {
        return this.selected;
    }

    @Override
    public Long getStartTime() {
        // optLong yields 0 when dateStart is missing or not a number, and getEndTime does the same
        // for dateEnd.
        return this.json.optLong("dateStart");
    }

    @Override
    public String getTitle() {
        return this.json.optString("title", "");
    }

    @Override
    public int compareTo(TicketItem ticketItem) {
        // Ranks are only -1 or 1, so two open items, or two other items, compare as equal.
        return Integer.compare(openRank(this), openRank(ticketItem));
    }

    private int openRank(TicketItem ticketItem) {
        boolean test = false;
        try {
            // The preference holds a JSON array of start times. A parse error is printed and
            // leaves the item unflagged.
            String tempSet = PreferenceStore.getInstance().getString("testToClose");
            if (!tempSet.isEmpty()) {
                JSONArray jsonArray = new JSONArray(tempSet);
                for (int i = 0; i < jsonArray.length(); i++)
                    if (Long.valueOf(jsonArray.getLong(i)).equals(ticketItem.getStartTime())) {
                        test = true;
                    }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date now = new Date(System.currentTimeMillis());
        // Stored times are in seconds, which is why they are multiplied by 1000 to get
        // milliseconds.
        Date openDate = new Date(ticketItem.getStartTime() * 1000L);
        Date closeDate = new Date(ticketItem.getEndTime() * 1000L);
        return now.after(openDate) && now.before(closeDate) && ticketItem.getDescription() != null && !test ? -1 : 1;
    }

    @Override
    public String getDescription() {
        String desc;
        JSONObject urls = this.json.optJSONObject("url");
        // Uses the link for the device language, then the "en" entry, and otherwise null. A record
        // with no url object also gives null.
        desc = urls == null ? null : urls.optString(Locale.getDefault().getLanguage(), urls.optString("en", null));
        return desc;
    }

    @Override
    public Long getEndTime() {
        return this.json.optLong("dateEnd");
    }
}
