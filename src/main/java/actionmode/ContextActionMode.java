/*
 * Drives a context action mode by forwarding title, subtitle and custom-view changes to an
 * ActionBarContextView and routing menu events to an ActionModeCallback. The constructor builds a
 * MenuBuilder with this object as its callback, so item selections reach onActionItemClicked and
 * menu mode changes re-run onPrepareActionMode through invalidate. finish notifies the callback
 * and marks the mode finished, after which further finish calls do nothing.
 */
package actionmode;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ContextActionMode extends ActionModeBase implements MenuBuilder.Callback {

	public final Context context;
	public final ActionBarContextView contextView;
	public final ActionModeCallback callback;
	public boolean finished;
	public final MenuBuilder menu;
	/**
	 * Held weakly, so getCustomView returns null once the view has been garbage collected, as well
	 * as after setCustomView(null).
	 */
	public WeakReference customViewRef;


	public ContextActionMode(
			final Context context, final ActionBarContextView contextView, final ActionModeCallback callback
	) {
		this.context = context;
		this.contextView = contextView;
		this.callback = callback;
		// Items added without an explicit show-as-action flag are shown as action buttons when
		// there is room.
		this.menu = new MenuBuilder(contextView.getContext())
				.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.setCallback(this);
	}


	@Override
	public void setCustomView(final View view) {
		this.contextView.setCustomView(view);
		this.customViewRef = view != null ? new WeakReference(view) : null;
	}


	@Override
	public void setSubtitle(final CharSequence subtitle) {
		this.contextView.setSubtitle(subtitle);
	}


	@Override
	public void setTitle(final CharSequence title) {
		this.contextView.setTitle(title);
	}


	@Override
	public void setSubtitle(final int resId) {
		setSubtitle(this.context.getString(resId));
	}


	@Override
	public void setTitle(final int resId) {
		setTitle(this.context.getString(resId));
	}


	@Override
	public void setTitleOptionalHint(final boolean titleOptional) {
		titleOptionalHint = titleOptional;
		contextView.setTitleOptional(titleOptional);
	}


	@Override
	public View getCustomView() {
		return this.customViewRef != null ? (View) this.customViewRef.get() : null;
	}


	@Override
	public CharSequence getSubtitle() {
		return this.contextView.getSubtitle();
	}


	@Override
	public CharSequence getTitle() {
		return this.contextView.getTitle();
	}


	@Override
	public void finish() {
		// The finished flag makes repeated finish calls no-ops, so onDestroyActionMode runs at
		// most once per mode.
		if (finished) {
			return;
		}
		this.finished = true;
		this.contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		this.callback.onDestroyActionMode(this);
	}


	@Override
	public MenuBuilder getMenu() { return menu; }


	@Override
	public MenuInflater getMenuInflater() {
		// A new inflater is built on every call, from the context view's context rather than the
		// context field.
		return new ActionModeMenuInflater(this.contextView.getContext());
	}


	@Override
	public void invalidate() {
		// The boolean returned by onPrepareActionMode is ignored, so the menu is re-prepared
		// regardless of whether the callback changed anything.
		this.callback.onPrepareActionMode(this, menu);
	}


	@Override
	public boolean isTitleOptional() {
		return contextView.r;
	}


	@Override
	public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
		return callback.onActionItemClicked(this, item);
	}


	@Override
	public void onMenuModeChange(MenuBuilder menu) {
		invalidate();
		androidx.appcompat.widget.n mainMenuPresenter = contextView.d_4;
		if (mainMenuPresenter != null) {
			mainMenuPresenter.d();
		}
	}

}
