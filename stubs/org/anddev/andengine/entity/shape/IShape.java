// Stand-in for the AndEngine engine (GLES1): the type that modifier listeners get their shape as.
package org.anddev.andengine.entity.shape;

public interface IShape {
}
