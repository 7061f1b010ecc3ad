// Stand-in for the AndEngine engine (GLES1): the type that modifier listeners get their modifier as.
package org.anddev.andengine.util.modifier;

/**
 * Empty here, while AndEngine's declares the modifier's methods.
 */
public interface IModifier<T> {
}
