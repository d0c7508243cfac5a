/*
 * Exposes the up offset and the shadow length that are used to draw a button's raised 3D look.
 */
package com.google.android.apps.bigwebquiz.app.interfaces;

/**
 * Interface for buttons that can display a 3D effect
 */
public interface Orthographic3DButton {
  int getUpOffset();

  int getShadowLength();
}
