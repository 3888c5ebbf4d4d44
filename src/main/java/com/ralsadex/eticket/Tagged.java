package com.ralsadex.eticket;

// Marker interface.
public interface Tagged {}
