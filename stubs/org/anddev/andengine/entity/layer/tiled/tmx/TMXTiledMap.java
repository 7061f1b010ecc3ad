// Stand-in for the AndEngine engine (GLES1): a tiled map type; nothing makes one.
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXTiledMap {
}
