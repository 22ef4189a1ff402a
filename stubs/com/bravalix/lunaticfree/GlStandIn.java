package com.bravalix.lunaticfree;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Plain stand-in for the device's OpenGL ES 1.x (a renderer, not rebuilt here): implements GL10, GL11 and
 * GL11Ext, draws nothing and answers defaults (0, false, null); glGenTextures hands out fresh ids.
 */
public final class GlStandIn {

	private static int nextTextureId = 1;

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, (proxy, method, args) -> {
					if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
						int[] ids = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++)
							ids[(Integer) args[2] + i] = nextTextureId++;
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class)
						return false;
					if (type == int.class)
						return 0;
					if (type == float.class)
						return 0f;
					// Draws nothing, and glGetString and other object results come back null,
					// whereas a device GL renders and returns its strings.
					return null;
				});
	}
}
