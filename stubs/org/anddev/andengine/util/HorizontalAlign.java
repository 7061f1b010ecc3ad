// Stand-in for the AndEngine engine (GLES1): how a text's lines are aligned.
package org.anddev.andengine.util;

public enum HorizontalAlign {
	/**
	 * RIGHT is absent, unlike AndEngine's enum.
	 */
	LEFT, CENTER
}
