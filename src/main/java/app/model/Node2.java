package app.model;

/**
 * An item in the list that ListDispatcher walks: a Command, a Group or a Leaf.
 */
public interface Node2 {
}
