package com.ralsadex.eticket;

/**
 * A dependency handed to a DependencyProvider.
 */
interface Dependency {
}
