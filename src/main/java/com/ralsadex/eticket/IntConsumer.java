package com.ralsadex.eticket;

// Consumer type for int values.
public interface IntConsumer {}
