/*
 * Stand-in for the host program's GUI utilities: the host icon is a blank image.
 */
package com.st.microxplorer.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class GuiUtils {
	public static Image getMicroXplorerIcon() {
		return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	}
}
