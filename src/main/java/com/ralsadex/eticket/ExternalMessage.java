/*
 * Carries an optional text value, an optional label and two integer lists, serialized by hand
 * through Externalizable. writeExternal and readExternal must keep the same field order: value
 * flag and text, first list count and items, second list count and items, then label flag and
 * text. For example, value "a", first list [3, 4], an empty second list and no label are written
 * as true, "a", 2, 3, 4, 0, false.
 */
package com.ralsadex.eticket;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class ExternalMessage implements Externalizable {

    /**
     * Each optional string pairs with a flag that only its setter raises, so a default empty
     * string is never written and reads back as the default.
     */
    private String              value      = "";
    private boolean             hasValue;
    private List<Integer>       firstList  = new ArrayList<>();
    private List<Integer>       secondList = new ArrayList<>();
    private String              label      = "";
    private boolean             hasLabel;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public int getFirstAt(int index) {
        return firstList.get(index);
    }

    public int firstCount() {
        return firstList.size();
    }

    /**
     * Returns the live list, so items a caller adds here are written by writeExternal.
     */
    public List<Integer> getFirstList() {
        return firstList;
    }

    public int secondCount() {
        return secondList.size();
    }

    public List<Integer> getSecondList() {
        return secondList;
    }

    public boolean hasLabelSet() {
        return hasLabel;
    }

    public ExternalMessage setLabel(String label) {
        this.hasLabel = true;
        this.label = label;
        return this;
    }

    public ExternalMessage setValue(String value) {
        this.hasValue = true;
        this.value = value;
        return this;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        if (in.readBoolean()) {
            setValue(in.readUTF());
        }
        int numberOfFirsts = in.readInt();
        for (int i = 0; i < numberOfFirsts; i++) {
            firstList.add(in.readInt());
        }
        int numberOfSeconds = in.readInt();
        for (int i = 0; i < numberOfSeconds; i++) {
            secondList.add(in.readInt());
        }

        if (in.readBoolean()) {
            this.setLabel(in.readUTF());
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeBoolean(hasValue);
        if (hasValue) {
            out.writeUTF(value);
        }
        int i;

        int noOfFirst = this.firstCount();
        out.writeInt(noOfFirst);
        for (i = 0; i < noOfFirst; i++) {
            out.writeInt(firstList.get(i));
        }

        int noOfSeconds = this.secondCount();
        out.writeInt(noOfSeconds);
        for (i = 0; i < noOfSeconds; i++) {
            out.writeInt(secondList.get(i));
        }

        out.writeBoolean(this.hasLabel);
        if (this.hasLabel) {
            out.writeUTF(label);
        }
    }
}
