package com.dalronex.device.camera;

import java.util.ArrayList;

/**
 * Receives the cameras CameraDriver found, on its worker thread.
 */
public interface ResultListener {

	void receive(ArrayList<Object> list);
}
