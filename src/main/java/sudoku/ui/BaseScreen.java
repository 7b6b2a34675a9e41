package sudoku.ui;

/**
 * Adds nothing to BaseCanvas; it only gives a concrete type to instantiate.
 */
public final class BaseScreen extends BaseCanvas {}
