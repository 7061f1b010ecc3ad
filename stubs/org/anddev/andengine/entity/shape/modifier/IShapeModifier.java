// Stand-in for the AndEngine engine (GLES1): a change applied to a shape over time.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.util.modifier.IModifier;

public interface IShapeModifier extends IModifier<IShape> {
	/** Advances the modifier on pShape; true once it has ended. */
	boolean onUpdateShape(float pSecondsElapsed, Shape pShape);

	/** Starts the modifier again (for loops and sequences). */
	void restartShapeModifier();

	public interface IShapeModifierListener {
		void onModifierFinished(IModifier<IShape> pModifier, IShape pItem);
	}
}
