/*
 * A Node2 item with no state; ItemHandler receives it through handleLeaf.
 */
package app.model;

public class Leaf implements Node2 {
}
