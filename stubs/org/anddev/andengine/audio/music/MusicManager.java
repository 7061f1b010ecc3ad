// Stand-in for the AndEngine engine (GLES1): the engine's music manager, only handed to MusicFactory.
package org.anddev.andengine.audio.music;

public class MusicManager {
}
