package com.ralsadex.eticket;

/**
 * Base of DefaultLayer; declares nothing of its own.
 */
class ExecutorBase {
}
