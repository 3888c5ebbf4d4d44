/*
 * Order data with a title, subtitle, list of item strings, optional extra and label, and a flag,
 * serialized by hand through Externalizable. Setters return this for chaining and mark their field
 * as set. writeExternal uses the extra and label marks to decide what to write, and readExternal
 * must read the fields in exactly the same order.
 */
package com.ralsadex.eticket;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * Externalizable needs the implicit public no-arg constructor, which deserialization calls before
 * readExternal.
 */
public class SerializableOrder implements Externalizable {
    private boolean titleSet;
    private String title = "";
    private boolean subtitleSet;
    private String subtitle = "";
    private List<String> items = new ArrayList<>();
    private boolean extraSet;
    private String extra = "";
    private boolean flagSet;
    private boolean flag = false;
    private boolean labelSet;
    private String label = "";

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getItem(int position) {
        return items.get(position);
    }

    public String getExtra() {
        return extra;
    }

    public boolean isFlag() {
        return flag;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLabelSet() {
        return labelSet;
    }

    public int getItemCount() {
        return items.size();
    }

    public SerializableOrder setLabel(String label) {
        this.labelSet = true;
        this.label = label;
        return this;
    }

    public SerializableOrder setSubtitle(String subtitle) {
        this.subtitleSet = true;
        this.subtitle = subtitle;
        return this;
    }


    public SerializableOrder setExtra(String extra) {
        this.extraSet = true;
        this.extra = extra;
        return this;
    }

    public SerializableOrder setFlag(boolean flag) {
        this.flagSet = true;
        this.flag = flag;
        return this;
    }

    public SerializableOrder setTitle(String title) {
        this.titleSet = true;
        this.title = title;
        return this;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // Reading through the setters marks title, subtitle and flag as set, and extra or label
        // only when their presence boolean is true.
        this.setTitle(in.readUTF());
        this.setSubtitle(in.readUTF());
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Appends to the current list; a fresh instance starts empty.
            items.add(in.readUTF());
        }
        if (in.readBoolean()) {
            this.setExtra(in.readUTF());
        }
        if (in.readBoolean()) {
            this.setLabel(in.readUTF());
        }
        this.setFlag(in.readBoolean());
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Example: title "A", items "x" and "y", extra unset, label "L", flag true give UTF "A",
        // UTF subtitle, int 2, UTF "x", UTF "y", false, true, UTF "L", true. writeUTF rejects null
        // strings and strings over 65535 encoded bytes.
        out.writeUTF(title);
        out.writeUTF(subtitle);
        int count = getItemCount();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            out.writeUTF(items.get(i));
        }
        out.writeBoolean(extraSet);
        if (extraSet) {
            out.writeUTF(extra);
        }
        out.writeBoolean(labelSet);
        if (labelSet) {
            out.writeUTF(label);
        }
        out.writeBoolean(flag);
    }
}
