/*
 * Binds a menu item click to a public method on a target object, found by name, that takes a
 * single MenuItem. The lookup happens once in the constructor, and each click invokes the resolved
 * method reflectively.
 */
package actionmode;

import android.view.InflateException;
import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemOnClickHandler implements MenuItem.OnMenuItemClickListener {

	public static final Class[] MENU_ITEM_PARAM_TYPES = {MenuItem.class};
	public final Method handlerMethod;
	public final Object target;


	public MenuItemOnClickHandler(final Object target, final String handlerName) {
		this.target = target;
		final Class clazz = target.getClass();

		try {
			// getMethod finds only public methods, inherited ones included; any lookup failure is
			// rethrown as an InflateException carrying the original cause.
			this.handlerMethod = clazz.getMethod(handlerName, MENU_ITEM_PARAM_TYPES);
		} catch (Exception e) {
			final InflateException ex = new InflateException("Couldn't resolve menu item onClick handler "
			                                                 + handlerName
			                                                 + " in class "
			                                                 + clazz.getName());
			ex.initCause(e);
			throw ex;
		}
	}


	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		try {
			// Only a primitive boolean return is passed through; a void method or any other return
			// type, Boolean included, counts as handled.
			if (handlerMethod.getReturnType() == Boolean.TYPE) {
				return ((Boolean) handlerMethod.invoke(target, item)).booleanValue();
			} else {
				handlerMethod.invoke(target, item);
				return true;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}



}
