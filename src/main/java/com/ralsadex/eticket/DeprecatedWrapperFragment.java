package com.ralsadex.eticket;

/**
 * Declares nothing of its own and adds no members to m7.
 */
@Deprecated
public class DeprecatedWrapperFragment extends m7 {}
