/*
 * Holds the state of converting a voice message to text: a status, the converted text and whether
 * that text is shown. It travels across a Parcel as a status int, the text, then a visibility
 * byte. SpeechToTextStatus maps the status int to and from the enum.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeechToTextInfo implements Parcelable {

    private SpeechToTextStatus status;
    /**
     * The empty default applies only to the no-argument constructor. The other constructors set
     * text to whatever they receive, null included.
     */
    private String text = "";
    private boolean isVisible;

    protected SpeechToTextInfo(Parcel in) {
        status = SpeechToTextStatus.fromValue(in.readInt());
        text = in.readString();
        isVisible = in.readByte() != 0;
    }

    public static final Creator<SpeechToTextInfo> CREATOR =
            new Creator<SpeechToTextInfo>() {
                @Override
                public SpeechToTextInfo createFromParcel(Parcel in) {
                    return new SpeechToTextInfo(in);
                }

                @Override
                public SpeechToTextInfo[] newArray(int size) {
                    return new SpeechToTextInfo[size];
                }
            };

    /**
     * A new instance starts as NOT_CONVERTED with empty text and isVisible false.
     */
    public SpeechToTextInfo() {
        this.status = SpeechToTextStatus.NOT_CONVERTED;
    }

    public SpeechToTextInfo(SpeechToTextStatus status, String text, boolean isVisible) {
        this.status = status;
        this.text = text;
        this.isVisible = isVisible;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null status is written as NOT_CONVERTED's value 0, so it reads back as NOT_CONVERTED
        // rather than null.
        dest.writeInt(
                status != null ? status.getValue() : SpeechToTextStatus.NOT_CONVERTED.getValue());
        dest.writeString(text);
        // Written as 1 or 0; the Parcel constructor reads any non-zero byte as true.
        dest.writeByte((byte) (isVisible ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SpeechToTextStatus getStatus() {
        return status;
    }

    public void setStatus(SpeechToTextStatus status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    @Override
    public String toString() {
        return "SoundToTextInfo{"
                + "status="
                + status
                + ", text='"
                + text
                + '\''
                + ", visible="
                + isVisible
                + '}';
    }

    /** 语音转文字状态枚举类 */
    public enum SpeechToTextStatus {
        /** 未转换。 */
        NOT_CONVERTED(0),
        /** 正在转换。 */
        CONVERTING(1),
        /** 转换成功 */
        SUCCESS(2),
        /** 转换失败 */
        FAILED(3);

        private final int value;

        SpeechToTextStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Matches by stored value. An unknown value, such as 9, gives NOT_CONVERTED, the same
         * fallback that writeToParcel uses for a null status.
         */
        public static SpeechToTextStatus fromValue(int value) {
            for (SpeechToTextStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return NOT_CONVERTED;
        }
    }
}
