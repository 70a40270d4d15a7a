/*
 * Reuses all of AbstractWidget_3x1's behaviour and swaps in the 4x2 layout.
 */
package at.lorvavik.remote.widget;

import at.lorvavik.remote.R;

/**
 * The 4x2 widget: as the 3x1 one, in its own layout.
 */
public abstract class AbstractWidget_4x2 extends AbstractWidget_3x1 {

	@Override
	protected int getLayout() {
		return R.layout.widget_4x2;
	}
}
