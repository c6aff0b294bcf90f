package view;

/**
 * A source of per-activity frame metrics (LabelProvider is one); its members are the
 * implementor's own.
 */
public interface ViewHelper {
}
