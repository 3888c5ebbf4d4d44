/*
 * Package-private subtype that adds nothing to DefaultLayer.
 */
package com.ralsadex.eticket;

class FallbackScreen extends DefaultLayer {
}
