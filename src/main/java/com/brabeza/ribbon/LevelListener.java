/*
 * A single callback that receives the number of outline levels.
 */
package com.brabeza.ribbon;

/**
 * Told of the outline depth of a newly loaded document.
 */
public interface LevelListener {
	void setLevelCount(int levels);
}
