package com.ralsadex.eticket;

/**
 * The commands CommandTask.create builds a task for.
 */
public enum TaskType {
    GET_INFORMATION,
    GET_CONTENTS,
    ENROLLMENT,
    SYNCRHONIZATION,
    AUTOSYNCRHONIZATION,
    CANCEL_LAST_EVENT,
    UNREGISTER,
    CONTRACT_PRESELECTION,
    EDIT_SETTINGS,
    ADD_CONTEXTUAL_INFO,
    ADD_DEBUG_INFO,
    GET_AMC_SCOPE_ID,
    GET_AMC_IDENTIFIER
}
