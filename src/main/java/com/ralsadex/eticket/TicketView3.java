package com.ralsadex.eticket;

import java.util.Date;
import java.util.List;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * View contract for ticket screens; add accepts either a single cart item or a list.
 */
public interface TicketView3 extends ViewContract {
    void showTimeoutError();

    void refreshView();

    void resetView();

    void add(Product cartItem);

    void updateView();

    void showExpiryDate(Date expDate);

    void closeView();

    void showUser(BasicUser user, Record rec);

    void add(List<Product> items);

    void setActive(boolean isOn);

    void reloadView();

    void showItem(Product items);

    void setEnabled(boolean isEnabled);

    void setCharging(boolean isCharging);

    void setConnected(boolean connected);

    void showServerUnavailable();
}
