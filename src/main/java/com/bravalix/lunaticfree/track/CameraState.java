package com.bravalix.lunaticfree.track;

/** The camera state of one projection setup; only constructed so far. */
public final class CameraState {
}
