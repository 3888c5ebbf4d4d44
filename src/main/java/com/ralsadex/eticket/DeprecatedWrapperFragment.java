package com.ralsadex.eticket;

/**
 * Declares nothing of its own and adds no members to Fragment.
 */
@Deprecated
public class DeprecatedWrapperFragment extends androidx.fragment.app.Fragment {}
