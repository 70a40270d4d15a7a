/*
 * Reuses all of AbstractWidget_3x1's behaviour and swaps in the 3x3 layout.
 */
package at.lorvavik.remote.widget;

import at.lorvavik.remote.R;

/**
 * The 3x3 widget: as the 3x1 one, in its own layout.
 */
public abstract class AbstractWidget_3x3 extends AbstractWidget_3x1 {

	@Override
	protected int getLayout() {
		return R.layout.widget_3x3;
	}
}
