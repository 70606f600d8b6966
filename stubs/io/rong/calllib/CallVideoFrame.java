// Stand-in for the native call library's video frame.
package io.rong.calllib;

public class CallVideoFrame {
    private int width;
    private int height;
    private int rotation;
    private long timestamp;
    private byte[] data;
    private int oesTextureId;
    private float[] transformMatrix;
    private boolean currentCaptureDataType;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getOesTextureId() {
        return oesTextureId;
    }

    public void setOesTextureId(int oesTextureId) {
        this.oesTextureId = oesTextureId;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public void setTransformMatrix(float[] transformMatrix) {
        this.transformMatrix = transformMatrix;
    }

    /**
     * @return true for an OES texture frame, false for NV21 bytes
     */
    public boolean getCurrentCaptureDataType() {
        return currentCaptureDataType;
    }

    public void setCurrentCaptureDataType(boolean texture) {
        currentCaptureDataType = texture;
    }
}
