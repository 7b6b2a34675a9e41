package sudoku.ui;

/**
 * Adds nothing to Screen; it only gives a concrete type to instantiate.
 */
public final class BaseScreen extends Screen {}
