package com.bravalix.lunaticfree.track;

/** The scene state of one projection setup; only constructed so far. */
public final class Scene {
}
