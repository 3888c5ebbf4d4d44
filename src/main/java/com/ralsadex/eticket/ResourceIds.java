package com.ralsadex.eticket;

/**
 * Holds one drawable id, assigned once when the class is first loaded, and the view tag id
 * under which ChildrenAlphaProperty keeps a group's children alpha.
 */
public final class ResourceIds {

    public static final int imageResId;

    public static final int childrenAlphaTag = R.id.children_alpha_tag;

    static {
        imageResId = R.drawable.loader_all_purpose;
    }
}
