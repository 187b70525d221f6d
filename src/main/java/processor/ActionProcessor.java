package processor;

import com.vivo.vipc.common.database.action.base.DatabaseAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The chain of database actions run as one job. Its result code is the number of actions chained
 * so far.
 */
public class ActionProcessor {
    private final List<DatabaseAction> actions = new ArrayList<>();

    public ActionProcessor(DatabaseAction first) {
        actions.add(first);
    }

    public ActionProcessor append(DatabaseAction action) {
        actions.add(action);
        return this;
    }

    public int getResultCode() {
        return actions.size();
    }

    @Override
    public String toString() {
        return "ActionProcessor{actions=" + actions.size() + '}';
    }
}
