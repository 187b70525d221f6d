package chain;

import com.vivo.vipc.common.database.action.base.DatabaseAction;

import processor.ActionProcessor;

/** Starts a chain of database actions with its first action. */
public final class ActionProcessorFactory {
    private ActionProcessorFactory() {
    }

    public static ActionProcessor create(DatabaseAction action) {
        return new ActionProcessor(action);
    }
}
