/*
 * Package-private subclass of ExecutorBase that adds nothing of its own.
 */
package com.ralsadex.eticket;

class DefaultLayer extends ExecutorBase  {
}
