/*
 * A ScrollView whose fling override just forwards the velocity to ScrollView, so flinging works
 * exactly as in the base class.
 */
package com.lormedex.classiclordol.util;

import android.content.Context;
import android.widget.ScrollView;

public final class FlingScrollView extends ScrollView {
	
	public FlingScrollView(Context context){
		super(context);
	}

	@Override
	public final void fling(int velocityY) {
		super.fling(velocityY);
	}
}
