package com.ralsadex.eticket;

/**
 * GET_CONTENTS in legacy mode: builds the same task as GetContentsTask.
 */
public class LegacyGetContentsTask extends GetContentsTask {
}
