package com.ralsadex.eticket;

/**
 * A ticket entry that can be checked and compared with other entries.
 */
public interface TicketItem extends Comparable<TicketItem> {
    void setChecked(boolean checked);

    boolean isChecked();

    Long getStartTime();

    String getTitle();

    String getDescription();

    Long getEndTime();
}
