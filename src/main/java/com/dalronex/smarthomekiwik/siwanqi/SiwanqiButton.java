package com.dalronex.smarthomekiwik.siwanqi;

/**
 * One key of a panel layout (assets/sklayout/sk_<type>.json). Position and size are in hundredths
 * of the panel's width (x, w) and height (y, h). codeOn is the key code sent to the panel; type 1
 * is a dimmer key, which opens the dimming dialog instead of sending at once.
 */
public class SiwanqiButton {
	public String name;
	public int x;
	public int y;
	public int w;
	public int h;
	public int codeOn;
	public int type;
}
