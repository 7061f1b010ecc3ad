// Stand-in for the AndEngine engine (GLES1): the engine's sound manager, only handed to SoundFactory.
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
