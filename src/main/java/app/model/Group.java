/*
 * A Node2 item with no state; ItemHandler receives it through handleGroup.
 */
package app.model;

public class Group implements Node2 {
}
