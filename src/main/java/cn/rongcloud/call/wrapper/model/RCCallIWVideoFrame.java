/*
 * Carries one video frame with its size, rotation and timestamp, holding the pixels either as a
 * byte array or as a texture id plus a transform matrix. The constructor chosen decides which
 * payload is filled: the byte[] one leaves textureId at 0, and the int one leaves data null. The
 * transform matrix is the only field set after construction.
 */
package cn.rongcloud.call.wrapper.model;

/**
 * A video frame either as NV21 bytes or as an OES texture with its transform matrix.
 */
public class RCCallIWVideoFrame {

    public enum Type {
        BUFFER_NV21,
        TEXTURE_OES
    }

    private final Type type;
    private final int width;
    private final int height;
    private final int rotation;
    private final long timestamp;
    private byte[] data;
    private int textureId;
    private float[] transformMatrix;

    private RCCallIWVideoFrame(Type type, int width, int height, int rotation, long timestamp) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
    }

    /**
     * Keeps the array reference as given, so later writes to the array show through getData.
     */
    public RCCallIWVideoFrame(Type type, int width, int height, int rotation, long timestamp, byte[] data) {
        this(type, width, height, rotation, timestamp);
        this.data = data;
    }

    public RCCallIWVideoFrame(Type type, int width, int height, int rotation, long timestamp, int textureId) {
        this(type, width, height, rotation, timestamp);
        this.textureId = textureId;
    }

    public Type getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public int getTextureId() {
        return textureId;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    /**
     * The matrix is null until set, BUFFER_NV21 frames included, and the array is kept by
     * reference.
     */
    public void setTransformMatrix(float[] transformMatrix) {
        this.transformMatrix = transformMatrix;
    }
}
