package app.cache;

import app.model.Command;
import app.model.Group;
import app.model.Leaf;
import app.model.Node2;

/**
 * Receives the items ListDispatcher hands out, one method per item kind, and keeps the registry
 * every handled item is registered in.
 */
public interface ItemHandler {

    Registry getRegistry();

    void handleCommand(Command command);

    void handleGroup(Group group);

    void handleLeaf(Leaf leaf);

    interface Registry {
        void register(Node2 item);
    }
}
