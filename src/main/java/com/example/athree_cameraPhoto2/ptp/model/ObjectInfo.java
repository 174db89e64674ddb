/*
 * Reads the ObjectInfo fields at fixed offsets from the buffer's position without moving it, then
 * jumps to the filename and reads it and the capture date, so the position ends after those two
 * strings.
 */
package com.example.athree_cameraPhoto2.ptp.model;

import com.example.athree_cameraPhoto2.ptp.Camera;

import java.nio.ByteBuffer;

/**
 * The PTP ObjectInfo dataset (GetObjectInfo), read from the buffer's position on.
 */
public class ObjectInfo {
    public int objectFormat;
    public int objectCompressedSize;
    public int thumbCompressedSize;
    public int thumbPixWidth;
    public int thumbPixHeight;
    public int imagePixWidth;
    public int imagePixHeight;
    public String filename;
    public String captureDate;

    public ObjectInfo(ByteBuffer b) {
        int start = b.position();
        objectFormat = b.getShort(start + 4) & 0xffff;
        objectCompressedSize = b.getInt(start + 8);
        thumbCompressedSize = b.getInt(start + 14);
        thumbPixWidth = b.getInt(start + 18);
        thumbPixHeight = b.getInt(start + 22);
        imagePixWidth = b.getInt(start + 26);
        imagePixHeight = b.getInt(start + 30);
        // The fixed fields end at 52, where the Filename string begins.
        b.position(start + 52);
        filename = Camera.readString(b);
        captureDate = Camera.readString(b);
    }
}
