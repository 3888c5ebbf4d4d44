package com.ralsadex.eticket;

/**
 * GET_CONTENTS in cached mode: builds the same task as GetContentsTask.
 */
public class CachedGetContentsTask extends GetContentsTask {
}
