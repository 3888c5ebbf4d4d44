package com.ralsadex.eticket;

/**
 * Helper shared by all tasks of one pipeline computation.
 *
 * @param <P_OUT> type of the pipeline's output elements
 */
abstract class PipelineHelper<P_OUT> {
}
