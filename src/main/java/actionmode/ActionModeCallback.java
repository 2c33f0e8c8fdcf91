package actionmode;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Callback interface for action modes. Supplied to {@link ContextActionMode}, a
 * ActionModeCallback will be notified of major lifecycle events for action modes.
 * 
 * @see ActionModeBase
 *
 */
public interface ActionModeCallback {
	/**
	 * Called when action mode is first created. The menu supplied will be used to
	 * generate action buttons for the action mode.
	 * 
	 * @param mode ActionModeBase being created
	 * @param menu Menu used to populate action buttons
	 * @return true if the action mode should be created, false if entering this
	 *         mode should be aborted.
	 */
	public boolean onCreateActionMode(ActionModeBase mode, MenuBuilder menu);

	/**
	 * Called to refresh an action mode's action menu whenever it is invalidated.
	 * 
	 * @param mode ActionModeBase being prepared
	 * @param menu Menu used to populate action buttons
	 * @return true if the menu or action mode was updated, false otherwise.
	 */
	public boolean onPrepareActionMode(ActionModeBase mode, MenuBuilder menu);

	/**
	 * Called to report a user click on an action button.
	 * 
	 * @param mode The current ActionModeBase
	 * @param item The item that was clicked
	 * @return true if this callback handled the event, false if the standard
	 *         MenuItem invocation should continue.
	 */
	public boolean onActionItemClicked(ActionModeBase mode, MenuItem item);

	/**
	 * Called when an action mode is about to be exited and destroyed.
	 * 
	 * @param mode The current ActionModeBase
	 */
	public void onDestroyActionMode(ActionModeBase mode);
}
