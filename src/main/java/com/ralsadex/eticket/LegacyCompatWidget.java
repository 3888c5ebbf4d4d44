/*
 * Deprecated empty subclass of LegacyBaseWidget, with no members of its own.
 */
package com.ralsadex.eticket;

@Deprecated
public class LegacyCompatWidget extends LegacyBaseWidget
{

}
