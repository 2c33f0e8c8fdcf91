/*
 * Callback interface with one no-argument method, onDataChanged, returning nothing.
 */
package app.backup;

public interface DataChangeListener {
    void onDataChanged();
}
