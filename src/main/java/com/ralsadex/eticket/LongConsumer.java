package com.ralsadex.eticket;

// Consumer type for long values.
public interface LongConsumer {}
