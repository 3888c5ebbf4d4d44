/*
 * Maps each TaskType to the concrete CommandTask that carries it out, through the static factory
 * create, and leaves the work itself to the subclass's execute. The private mode checks pick
 * between alternative classes for three of the branches. Callers first obtain a task from create
 * and then run it by passing a Context, HTTP headers, a timeout, an attempt policy and any extra
 * arguments to execute.
 */
package com.ralsadex.eticket;

import android.content.Context;

import org.json.JSONObject;

public abstract class CommandTask {

    private static void validateTask(TaskType taskType) {}

    /**
     * These mode checks always return false, so create only ever builds GetInformationTaskFactory,
     * GetContentsTask and SynchronizationTask for those types.
     */
    private static boolean isNewProtocol() {
        return false;
    }

    private static boolean isCachedMode() {
        return false;
    }

    private static boolean isLegacyMode() {
        return false;
    }

    /**
     * validateTask runs before the switch, so any check added there would reject a type before an
     * object is built.
     */
    public static CommandTask create(TaskType taskType) throws Exception {
        validateTask(taskType);
        CommandTask task;
        // A type with no case falls to default and throws a checked Exception. A null taskType
        // throws NullPointerException here, because Java switches on an enum by calling ordinal().
        switch (taskType) {
            case GET_INFORMATION:
                task = isLegacyMode() ? new InformationTaskFactory() : new GetInformationTaskFactory();
                break;
            case GET_CONTENTS:
                task = isCachedMode() ? new CachedGetContentsTask() : isLegacyMode() ? new LegacyGetContentsTask() : new GetContentsTask();
                break;
            case ENROLLMENT:
                task = new EnrollmentTask();
                break;
            case SYNCRHONIZATION:
            // These five types share one task class, and create passes no type to its constructor,
            // so execute gets nothing from create that tells them apart.
            case AUTOSYNCRHONIZATION:
            case CANCEL_LAST_EVENT:
            case UNREGISTER:
            case CONTRACT_PRESELECTION:
                task = isNewProtocol() ? new NewProtocolSynchronizationTask() : new SynchronizationTask();
                break;
            case EDIT_SETTINGS:
                task = new EditSettingsTaskFactory();
                break;
            case ADD_CONTEXTUAL_INFO:
                task = new AddContextualInfoTask();
                break;
            case ADD_DEBUG_INFO:
                task = new AddDebugInfoTask();
                break;
            case GET_AMC_SCOPE_ID:
            case GET_AMC_IDENTIFIER:
                task = new AmcIdentifierTask();
                break;
            default:
                throw new Exception("unhandled task type");
        }
        return task;
    }

    /**
     * Subclasses do the work and return a Task. The extra varargs carry arguments whose meaning
     * each subclass defines.
     */
    public abstract Task execute(final Context context,
                                 JSONObject httpHeaders,
                                 int timeout, int attemptPolicy, Object... extra) throws Exception;
}
