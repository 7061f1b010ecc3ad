// Stand-in for the AndEngine engine (GLES1): a sprite of a texture region.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite extends Shape {
	public Sprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
		// The region is dropped, so nothing is drawn, unlike AndEngine's sprite.
		super(pX, pY, pWidth, pHeight);
	}
}
