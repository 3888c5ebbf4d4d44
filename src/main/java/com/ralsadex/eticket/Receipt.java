package com.ralsadex.eticket;

import java.util.Date;

/**
 * One past purchase, as listed on the receipts screen.
 */
public interface Receipt {
    String getCurrency();

    double getAmount();

    int getResult();

    Date getPurchaseDate();

    String getContractName(int index);

    int getQuantity(int index);

    long getId();

    void setLanguage(String language);
}
