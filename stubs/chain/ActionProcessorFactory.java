package chain;

import com.vivo.vipc.common.database.action.base.DatabaseAction;

import processor.ActionProcessor;

/** Stand-in for the VIPC SDK's processor factory: starts a chain with its first action. */
public final class ActionProcessorFactory {
    private ActionProcessorFactory() {
    }

    public static ActionProcessor create(DatabaseAction action) {
        return new ActionProcessor(action);
    }
}
