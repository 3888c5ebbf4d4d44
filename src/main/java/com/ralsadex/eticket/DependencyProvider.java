package com.ralsadex.eticket;

/**
 * Provides a dependency; built through DependencyFactory.create.
 */
interface DependencyProvider {
}
