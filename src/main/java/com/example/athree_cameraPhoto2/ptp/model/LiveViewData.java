package com.example.athree_cameraPhoto2.ptp.model;

/**
 * A live-view frame as handed to CameraListener.onLiveViewData. Nothing here starts live view,
 * so no frame is ever made.
 */
public class LiveViewData {
}
