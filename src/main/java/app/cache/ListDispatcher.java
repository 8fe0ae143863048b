/*
 * Dispatches a list of nodes in order, handing each Command, Group or Leaf to the handler and
 * registering it in the handler's registry. The list and the current position live in fields, so
 * insertAll can add items while dispatch is running.
 */
package app.cache;

import app.model.Command;
import app.model.Group;
import app.model.Leaf;
import app.model.Node2;

import java.util.ArrayList;
import java.util.List;

public class ListDispatcher {
    final ItemHandler handler;
    List<Node2> items;
    int index;

    public ListDispatcher(ItemHandler handler) {
        super();
        this.handler = handler;
    }

    // Inserts relative to the item currently being dispatched.
    public void insertAll(List<Node2> items, int i) {
        this.items.addAll(index + i, items);
    }

    public void dispatch(List<Node2> items) {
        this.items = items;
        // The size is read again on each pass, so items inserted during dispatch are still
        // visited.
        for (index = 0; index < this.items.size(); index++) {
            var item = this.items.get(index);
            if (item instanceof Command) {
                handler.handleCommand((Command) item);
                // Commands are registered after they are handled, while groups and leaves are
                // registered before.
                handler.getRegistry().register(item);
            }
            if (item instanceof Group) {
                handler.getRegistry().register(item);
                handler.handleGroup((Group) item);
            }
            if (item instanceof Leaf) {
                handler.getRegistry().register(item);
                handler.handleLeaf((Leaf) item);
            }
        }
    }

    /**
     * Get a copy of the item list.
     */
    public List<Node2> getItems() {
        return new ArrayList<>(items);
    }

}
