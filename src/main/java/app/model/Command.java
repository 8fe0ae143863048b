/*
 * A Node2 item with no state; ItemHandler receives it through handleCommand.
 */
package app.model;

public class Command implements Node2 {
}
